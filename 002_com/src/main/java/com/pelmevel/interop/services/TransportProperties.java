package com.pelmevel.interop.services;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The settings of a transport (JMS, FTP, ...) of a service flow, for the flow and sub-flow it
 * belongs to: read from the flow's link (init). Here the link's receiver flag, properties element
 * and exception settings are kept as they are; the transports that read more override init.
 */
public abstract class TransportProperties {

	private boolean isAgentApi;
	private String flowName;
	private String subFlowName;
	private boolean isReceiver;
	private YFCElement propElem;
	private ExceptionProperties exceptionProperties;

	/**
	 * Flow and sub-flow names are not read from the link; they come only through setFlowName and
	 * setSubFlowName.
	 */
	public void init(YIFUILink uiLink) {
		isReceiver = Utils.isTrue(uiLink.getIsReceiver());
		propElem = uiLink.getPropElem();
		exceptionProperties = getExceptionProperties(uiLink.getExceptionElem());
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getSubFlowName() {
		return subFlowName;
	}

	public void setSubFlowName(String subFlowName) {
		this.subFlowName = subFlowName;
	}

	/** The number of threads that serve the transport. */
	public int getNumThreads() {
		// One thread unless a transport overrides this.
		return 1;
	}

	public boolean getIsReceiver() {
		return isReceiver;
	}

	public YFCElement getPropElem() {
		return propElem;
	}

	public ExceptionProperties getExceptionProperties() {
		return exceptionProperties;
	}

	/** Whether the flow is an agent's (flow type "01"). */
	public boolean getIsAgentApi() {
		return isAgentApi;
	}

	public void setIsAgentApi(boolean isAgentApi) {
		this.isAgentApi = isAgentApi;
	}

	/** Whether an agent's flow is triggered on a schedule (the link's ScheduleTrigger="Y"). */
	public boolean getScheduleTrigger() {
		// False when the link has no properties element.
		return propElem != null && Utils.isTrue(propElem.getAttribute("ScheduleTrigger"));
	}

	/** The minutes between two scheduled triggers (ScheduleTriggerTimeInterval, 0 when not set). */
	public int getScheduleTriggerTimeInterval() {
		// " 15 " gives 15; null or blank gives 0; a value that is not an integer throws
		// NumberFormatException.
		String s = propElem == null ? null : propElem.getAttribute("ScheduleTriggerTimeInterval");
		return s == null || s.trim().length() == 0 ? 0 : Integer.parseInt(s.trim());
	}

	/**
	 * What the service does on failure, read from the link's exception element (may be null).
	 */
	protected ExceptionProperties getExceptionProperties(YFCElement exceptionElem) {
		// Transports override this to read their own exception settings; the element is passed on
		// as it is, even when null.
		return new ExceptionProperties(exceptionElem);
	}
}
