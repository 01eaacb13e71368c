package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * The API a context is running: its name and input document.
 */
public class APIInfoHolder {

	private final String apiName;
	private final YFCDocument inputDoc;

	/**
	 * Both values are kept as given; the document is not copied.
	 */
	public APIInfoHolder(String apiName, YFCDocument inputDoc) {
		this.apiName = apiName;
		this.inputDoc = inputDoc;
	}

	public String getApiName() {
		return apiName;
	}

	public YFCDocument getInputDoc() {
		return inputDoc;
	}
}
