package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

/**
 * A transport node of a flow: the receiver a flow begins with hands the message on unchanged;
 * a sender sends it through its transport's service context and hands it to the next component.
 */
public class TransportFlowComponent implements FlowComponent {

	private final TransportProperties transportProperties;

	private final ServiceContext serviceContext;

	private FlowComponent nextComponent;

	public TransportFlowComponent(TransportProperties transportProperties, ServiceContext serviceContext) {
		this.transportProperties = transportProperties;
		this.serviceContext = serviceContext;
	}

	public TransportProperties getTransportProperties() {
		return transportProperties;
	}

	public FlowComponent getNextComponent() {
		return nextComponent;
	}

	/**
	 * Replaces any earlier next component; a component has at most one.
	 */
	public void addNextComponent(FlowComponent nextComponent) {
		this.nextComponent = nextComponent;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		// A receiver only passes the message on; only a sender calls its transport, through a new
		// callback on each send.
		if (!transportProperties.getIsReceiver()) {
			serviceContext.createCallback().sendMessage(transportProperties, inMsg.getXMLDoc(), env);
		}
		// The last component returns the message it was given. Otherwise the result is the next
		// component's, and the next component gets the same inMsg.
		return nextComponent != null ? nextComponent.send(env, inMsg) : inMsg;
	}
}
