package com.pelmevel.interop.services.msmq;

import com.pelmevel.interop.services.TransportProperties;

/**
 * The settings of an MSMQ queue of a flow (Windows only, through MSMQJNIApi): the properties
 * element of its link, read when the transport starts.
 */
public class MSMQTransportProperties extends TransportProperties {

	/**
	 * Not read from the properties element; false until setIsReqResp sets it.
	 */
	private boolean isReqResp;

	public boolean getIsReqResp() {
		return isReqResp;
	}

	public void setIsReqResp(boolean isReqResp) {
		this.isReqResp = isReqResp;
	}
}
