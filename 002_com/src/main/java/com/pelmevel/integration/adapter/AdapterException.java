package com.pelmevel.integration.adapter;

import com.pelmevel.yfc.util.YFCException;

/**
 * The integration adapter could not be configured or started.
 */
public class AdapterException extends YFCException {

	public AdapterException(Exception ex) {
		// Only wraps the cause.
		super(ex);
	}
}
