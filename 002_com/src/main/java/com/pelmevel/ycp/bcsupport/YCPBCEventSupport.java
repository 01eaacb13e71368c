package com.pelmevel.ycp.bcsupport;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Converts an event's data (a YFCDataBuf or a YFCDocument) and its template from the form of one
 * release to the form of the release before it. One subclass per release, transaction and event
 * (YCPBCEventRepository).
 */
public abstract class YCPBCEventSupport {

	/**
	 * Returns the data in the form of the release before.
	 */
	public abstract Object convertData(YFSContext oEnv, Object data);

	/**
	 * Returns the template in the form of the release before.
	 */
	public abstract YFCDocument convertTemplate(YFSContext oEnv, YFCDocument template);
}
