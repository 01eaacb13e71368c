package com.pelmevel.interop.services;

import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The settings of a transport (JMS, FTP, ...) of a service flow: each kind reads its own from
 * the flow's link (init), for the flow and sub-flow it belongs to.
 */
public abstract class TransportProperties {

	private boolean isAgentApi;

	public abstract void init(YIFUILink uiLink);

	public abstract String getFlowName();

	public abstract void setFlowName(String flowName);

	public abstract String getSubFlowName();

	public abstract void setSubFlowName(String subFlowName);

	/** The number of threads that serve the transport. */
	public abstract int getNumThreads();

	/** Whether the flow is an agent's (flow type "01"). */
	public boolean getIsAgentApi() {
		return isAgentApi;
	}

	public void setIsAgentApi(boolean isAgentApi) {
		this.isAgentApi = isAgentApi;
	}

	/**
	 * What the service does on failure, read from the link's exception element (may be null).
	 */
	protected ExceptionProperties getExceptionProperties(YFCElement exceptionElem) {
		return new ExceptionProperties(exceptionElem);
	}
}
