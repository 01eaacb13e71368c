package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.TransportProperties;

/**
 * The settings of a database (DB, DBINFC) transport of a flow: the properties element of its
 * link, read when the transport starts.
 */
public class DBTransportProperties extends TransportProperties {

	/**
	 * False until set; init does not read it from the link.
	 */
	private boolean isReqResp;

	public boolean getIsReqResp() {
		return isReqResp;
	}

	public void setIsReqResp(boolean isReqResp) {
		this.isReqResp = isReqResp;
	}
}
