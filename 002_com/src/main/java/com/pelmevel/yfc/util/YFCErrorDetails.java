package com.pelmevel.yfc.util;

/**
 * One error to raise or to add to a YFCException: its code and the details that go with it
 * (ErrorRelatedMoreInfo).
 */
public class YFCErrorDetails {

	private final String errorCode;
	private final String additionalDetails;

	/**
	 * Both values are kept as given, null included; the class checks neither of them.
	 */
	public YFCErrorDetails(String errorCode, String additionalDetails) {
		this.errorCode = errorCode;
		this.additionalDetails = additionalDetails;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getAdditionalDetails() {
		return additionalDetails;
	}
}
