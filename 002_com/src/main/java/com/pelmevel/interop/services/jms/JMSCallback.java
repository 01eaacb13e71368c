/*
 * Turns consumer-side requests into calls on the mediator and the consumer that were fixed at
 * construction. Both send overloads end in the mediator's dispatchMessage; the overload taking
 * transport properties and a DOM first builds a JMSServiceMessage from them. acknowledgeMessage
 * maps an integer status onto one of three consumer calls, and any JMSException from those calls
 * comes back as a MessagingException.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.jms.JMSException;

import org.w3c.dom.Document;

/**
 * Forwards incoming messages to the JMSContextMediator and acknowledges
 * them through the associated consumer.
 */
class JMSCallback implements ServiceCallback
{
	private static YFCLogCategory cat = YFCLogCategory.instance(
		JMSCallback.class);

	// consumer object associated with this callback
	private JMSConsumer consumer;

	// mediator to which we will send messages
	private JMSContextMediator mediator;

	/** Constructor creates a new callback object */
	JMSCallback(JMSConsumer consumer, JMSContextMediator mediator)
	{
		// Neither argument is checked here. getServiceDescriptor and acknowledgeMessage assert
		// that consumer is non-null, but sendMessage uses mediator without a check.
		this.mediator = mediator;
		this.consumer = consumer;
	}

	/** Description copied from interface: ServiceCallback */
	@Override
	public ServiceMessage createMessage() throws MessagingException
	{
		return new JMSServiceMessage();
	}

	/** Description copied from interface: ServiceCallback */
	@Override
	public ServiceDescriptor getServiceDescriptor()
	{
		cat.assertLog(null != consumer, "Consumer cannot be null here");
		return consumer.getServiceDescriptor();
	}

	/** Description copied from interface: ServiceCallback */
	@Override
	public void sendMessage(TransportProperties prop, org.w3c.dom.Document doc, YFSEnvironment env) throws MessagingException {
		ServiceMessage msg = createMessage();
		msg.setStatus("00");
		// The service id comes from the properties object's toString, so it depends on how the
		// given TransportProperties class formats itself.
		msg.setServiceId(prop.toString());
		msg.setFlowName(prop.getFlowName());
		msg.setSubFlowName(prop.getSubFlowName());
		// The DOM is serialised to an XML string through YFCDocument, because the message carries
		// its payload as text.
		msg.setXMLData(YFCDocument.getDocumentFor(doc).getString());
		
		// The mediator's reply from the other overload is discarded, which is why this overload
		// returns void.
		sendMessage(msg, env);
	}
	
	/** Description copied from interface: ServiceCallback */
	@Override
	public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env)
		throws MessagingException
	{
		try
		{
			ServiceMessage outMsg = mediator.dispatchMessage(m, env);
			return outMsg;
		}
		catch (ServiceException e) {
			cat.fatal
				(G11N.getString
				 ("resources/afc", "Service Exception while dispatching message to mediator"), e);
			// Wrapping the ServiceException means callers only ever see MessagingException from
			// dispatching.
			throw new MessagingException(e);
		}
	}

	/** Description copied from interface: ServiceCallback */
	@Override
	public void sendError(ServiceMessage m) throws MessagingException
	{
		// not implemented
		cat.warn("This message is not implemented yet and should not be invoked");
	}

	/** Description copied from interface: ServiceCallback */
	@Override
	public void acknowledgeMessage(int status) throws MessagingException
	{
		cat.assertLog(null != consumer,
			"Consumer cannot be null while acknowledging message receipt");

		try
		{
			// 0 = success, 1 = fatal error (rollback), 2 = suspend
			if (0 == status) {
				// Each recognised status returns at once. An unrecognised value such as 3 makes no
				// consumer call and reaches the assertLog(false) at the end without an exception.
				consumer.acknowledgeSuccess(); return;}

			else if (1 == status) {
				cat.fatal
					(G11N.getString
					 ("resources/afc", 
					  "Rolling back message due to serious error"));
				consumer.acknowledgeFailure(); return;}

			else if (2 == status){
				consumer.notifySuspend(); return;}
		}
		catch (JMSException e) {
			cat.fatal
				(G11N.getString
				 ("resources/afc", 
				  "Consumer could not commit/rollback the session"));
			Exception ex = e.getLinkedException();
			if (null != ex) {
				cat.fatal
					(G11N.getString("resources/afc", "Linked exception\twas: "), ex);}
			// The linked exception is logged before rethrowing, since the MessagingException is
			// built from the JMSException plus the "JMSCallback1" key only.
			throw new MessagingException(e,"JMSCallback1");
		}

		cat.assertLog(false, "Logical flaw, Should not be executing code here");
	}

}
