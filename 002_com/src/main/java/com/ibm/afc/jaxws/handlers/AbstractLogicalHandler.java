package com.ibm.afc.jaxws.handlers;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Set;

import javax.xml.ws.handler.LogicalHandler;
import javax.xml.ws.handler.LogicalMessageContext;
import javax.xml.ws.handler.MessageContext;

/**
 * Base of the JAX-WS logical handlers of a web service's handler chain: each message goes to
 * handleInboundMessage or handleOutboundMessage by its direction; faults pass on unchanged.
 */
public abstract class AbstractLogicalHandler implements LogicalHandler<LogicalMessageContext> {

	/**
	 * This uses getClass() rather than this class, so debug output is logged under the concrete
	 * handler's category.
	 */
	private final YFCLogCategory cat = YFCLogCategory.instance(getClass());

	/**
	 * @return true to go on along the chain, false to stop it
	 */
	public abstract boolean handleInboundMessage(LogicalMessageContext context);

	public abstract boolean handleOutboundMessage(LogicalMessageContext context);

	public boolean handleMessage(LogicalMessageContext context) {
		// When the property is absent (null), the message counts as inbound; only an explicit TRUE
		// goes outbound.
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		if (Boolean.TRUE.equals(outbound)) {
			return handleOutboundMessage(context);
		}
		return handleInboundMessage(context);
	}

	/**
	 * Returning true lets fault processing go on along the chain.
	 */
	public boolean handleFault(LogicalMessageContext context) {
		return true;
	}

	public void close(MessageContext context) {
	}

	protected void debug(String message) {
		cat.debug(message);
	}
}
