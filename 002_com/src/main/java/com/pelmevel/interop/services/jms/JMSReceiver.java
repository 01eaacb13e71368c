/*
 * Opens a JMS consumer on the configured reply queue, found through JNDI, and reads at most one
 * message per receive call. The constructor does the lookup, creates the session and a consumer
 * with the configured message selector, and starts the caller's connection. close releases the
 * consumer and session but leaves the connection open for its owner.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSReceiver
{
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSReceiver.class);
    private Context      _ctx;
    private Destination _queue;
    private Session      _qSession;
    private Connection   _qConnection;
    private JMSTransportProperties    _transportProperties;
    private MessageConsumer      _qReceiver;

    public JMSReceiver (
                        Context ctx,
                        Connection c,
                        JMSTransportProperties properties
                       )
        throws NamingException, JMSException
    {
        _ctx             = ctx;
        _qConnection     = c;
        _transportProperties  = properties;
        initialize();
    }

    private void initialize() throws NamingException, JMSException
    {
        cat.debug("Setting up a message receiver");
        setUpConnection();
    }

    private void setUpConnection() throws NamingException, JMSException
    {
        cat.debug ("Looking up queue " + _transportProperties.getReplyQName() + " via JNDI");
        // A void reply queue name is only logged, and the lookup below still runs with it.
        if (YFCCommon.isVoid(_transportProperties.getReplyQName())) {
            cat.fatal (G11N.getString("resources/afc","ReplyQueueName cannot be null here"));
        }
        _queue = (Destination) _ctx.lookup (_transportProperties.getReplyQName());
        cat.assertLog (null != _queue, "Could not retrieve queue from JNDI" );
        cat.debug ("Creating a queue session");
        // Persistent transport properties give a transacted session; in that case JMS ignores the
        // acknowledge mode, and a received message is consumed only on commit.
        if (_transportProperties.getPersistent()) {
            _qSession = _qConnection.createSession (true, Session.AUTO_ACKNOWLEDGE);
        } else {
            _qSession= _qConnection.createSession (false, Session.AUTO_ACKNOWLEDGE);
        }
        cat.assertLog(null != _qSession, "Could not create a queue session");
        cat.debug ("Creating a receiver for: " + _transportProperties.getReplyQName() + " with selector: " +  _transportProperties.getMessageSelector());
        _qReceiver = _qSession.createConsumer (_queue, _transportProperties.getMessageSelector());
        cat.assertLog (null != _qReceiver,   "Could not create a queue receiver");
        // JMS delivers nothing to consumers until the connection is started.
        _qConnection.start();
    }

    public void close() throws JMSException
    {
        _qReceiver.close();
        _qSession.close();
    }

    public Message receive() throws JMSException
    {
    	cat.debug("In JMSReceiver.receive");
    	// The timeout is configured in seconds, so 30 becomes 30000 ms. A null result means
    	// nothing arrived in time, and a timeout of 0 makes JMS wait without limit.
    	Message msg = _qReceiver.receive(_transportProperties.getResponseTimeOut() * 1000L);
    	// The commit is made only after a message arrives, which consumes it in a transacted
    	// session; an empty receive has nothing to commit.
    	if (null != msg && _qSession.getTransacted()) {
    		_qSession.commit();
    	}
    	return msg;
    }
}
