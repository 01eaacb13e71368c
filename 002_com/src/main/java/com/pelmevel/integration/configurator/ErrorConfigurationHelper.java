/*
 * Builds, from a server's sub flows, a JMS configuration descriptor with one sender for each JMS
 * receiver that names an exception queue. readConfiguration must run before
 * getConfigurationDescriptor, which returns null until then. Each call to readConfiguration
 * replaces the descriptor and does not add to the old one.
 */
package com.pelmevel.integration.configurator;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.jms.JMSConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;

/**
 * The configuration of a server's error context: a JMS sender to the exception queue
 * (ExceptionQueue of the link's exception settings) of each JMS receiver of its sub flows, on
 * the receiver's JMS server.
 */
public class ErrorConfigurationHelper {

	private final Collection subFlowTrees;

	private JMSConfigurationDescriptor descriptor;

	public ErrorConfigurationHelper(Collection subFlowTrees, String adapterName, int configType, String serverType) {
		this.subFlowTrees = subFlowTrees;
	}

	public void readConfiguration() {
		descriptor = new JMSConfigurationDescriptor();
		for (Object o : subFlowTrees) {
			TransportProperties tp = ((SubFlowTree) o).getTransportProperties();
			// Receivers of other transports are skipped, and so are sub flows with no receiver,
			// since instanceof is false for null.
			if (!(tp instanceof JMSTransportProperties))
				continue;
			JMSTransportProperties in = (JMSTransportProperties) tp;
			ExceptionProperties ep = in.getExceptionProperties();
			// A receiver with no exception settings, or with a void exception queue, gets no
			// sender.
			if (ep == null || YFCCommon.isVoid(ep.getExceptionQueue()))
				continue;
			// The sender is built from a one-off link document marked IsReceiver N. It targets the
			// exception queue through the receiver's own initial context factory, provider URL and
			// queue connection factory.
			YFCElement link = YFCDocument.createDocument("Link").getDocumentElement();
			link.setAttribute("IsReceiver", "N");
			YFCElement props = link.createChild("Properties");
			props.setAttribute("QName", ep.getExceptionQueue());
			props.setAttribute("InitialContextFactory", in.getMainIcfName());
			props.setAttribute("ProviderURL", in.getMainProviderURL());
			props.setAttribute("QCFLookup", in.getMainQcfLookup());
			JMSTransportProperties out = new JMSTransportProperties();
			out.init(new YIFUILink(link));
			// Copying the receiver's flow and sub flow names onto the sender ties the sender to
			// that receiver's sub flow.
			out.setFlowName(in.getFlowName());
			out.setSubFlowName(in.getSubFlowName());
			descriptor.addTransportProperties(out);
		}
	}

	public ConfigurationDescriptor getConfigurationDescriptor() {
		return descriptor;
	}
}
