package com.pelmevel.ycp.core;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * A simple listener interface to subscribe to when data has been published.
 */
public interface IDataPublishListener {
	/**
	 * Notification callback that data has been published; this is invoked AFTER the data has been published.
	 * 
	 * @param publishedData The document that has been published.
	 */
	public void onPublish(YFCDocument publishedData);
}
