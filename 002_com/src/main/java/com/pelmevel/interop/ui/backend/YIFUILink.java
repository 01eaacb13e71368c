package com.pelmevel.interop.ui.backend;

import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A link of a service flow's diagram, from one node to another, as the flow's configuration
 * holds it: {@code <Link FromNode="" ToNode="" IsReceiver="Y|N"><Properties .../>
 * <Exception .../></Link>}. The transport properties made from it are kept on it.
 */
public class YIFUILink {

	private final YFCElement linkElem;

	/**
	 * Null until setTransportProperties is called.
	 */
	private TransportProperties transportProperties;

	public YIFUILink(YFCElement linkElem) {
		this.linkElem = linkElem;
	}

	public String getFromNodeId() {
		return linkElem.getAttribute("FromNode");
	}

	public String getToNodeId() {
		return linkElem.getAttribute("ToNode");
	}

	/**
	 * The raw attribute, "Y" or "N", not a boolean.
	 */
	public String getIsReceiver() {
		return linkElem.getAttribute("IsReceiver");
	}

	/**
	 * The element that transport settings such as JMSTransportProperties.init read from.
	 */
	public YFCElement getPropElem() {
		return linkElem.getChildElement("Properties");
	}

	public YFCElement getExceptionElem() {
		return linkElem.getChildElement("Exception");
	}

	public TransportProperties getTransportProperties() {
		return transportProperties;
	}

	public void setTransportProperties(TransportProperties transportProperties) {
		this.transportProperties = transportProperties;
	}
}
