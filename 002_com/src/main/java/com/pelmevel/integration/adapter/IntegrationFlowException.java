package com.pelmevel.integration.adapter;

import com.pelmevel.yfc.util.YFCException;

/**
 * A synchronous service flow could not be built or run.
 */
public class IntegrationFlowException extends YFCException {

	/**
	 * Built from an error code alone, with no cause.
	 */
	public IntegrationFlowException(String errorCode) {
		super(errorCode);
	}

	/**
	 * Wraps the failure that stopped the flow.
	 */
	public IntegrationFlowException(Exception ex) {
		super(ex);
	}
}
