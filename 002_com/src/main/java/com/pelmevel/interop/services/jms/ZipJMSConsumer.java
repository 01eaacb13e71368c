/*
 * Receives zipped BytesMessages. onMessage converts each one through MessageUtil, using the
 * JMSMessageID as correlation ID when the transport properties ask for it. It passes the result to
 * the mediator, handles the reply queue, and commits if the session is transacted. Any other
 * message type is logged and dropped.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.Context;

public class ZipJMSConsumer extends JMSConsumer {

    private static YFCLogCategory cat = YFCLogCategory.instance(ZipJMSConsumer.class);
    
    /**
     * Constructor uses superclass constructor for initialization
     * 
     * @param ctx
     * @param c
     * @param props
     * @param m
     * @throws MessagingException
     * @throws ServiceException
     */
    public ZipJMSConsumer(Context ctx, Connection c, JMSTransportProperties props, JMSContextMediator m) throws MessagingException,
            ServiceException {
        super(ctx, c, props, m);
    }
    /*
     *  (non-Javadoc)
     * @see com.pelmevel.interop.services.jms.JMSConsumer#onMessage(javax.jms.Message)
     */
    @Override
    public void onMessage(Message m) {
        // Non-bytes messages only get a fatal log line; no mediator call and no rollback happen
        // for them.
        if (m instanceof BytesMessage) {
            try {
                cat.debug("Received a bytes message. will try to uncompress");
                // When set, the inbound JMSMessageID replaces JMSCorrelationID as the service
                // message's correlation ID.
                boolean isCorrelationIdSameAsMsgId = getTransportProperties().isCorrelationIdSameAsMsgId();
                JMSServiceMessage msg = null;
                if (isCorrelationIdSameAsMsgId) {
                    msg = MessageUtil.createServiceMessage((BytesMessage) m, true);
                } else {
                    msg = MessageUtil.createServiceMessage((BytesMessage) m);
                }
                getMediator().processMessage(this, msg);
                processReplyQ(msg);
                // Commit happens only after processing and the reply succeed; any caught exception
                // skips it and rolls back a transacted session, and nothing is
                // rethrown.
                if (getSession().getTransacted())
                    getSession().commit();
            } catch (IOException e) {
                // Raised while reading or unzipping the bytes body.
                cat.fatal(G11N.getString("resources/afc", "IO Exception while unzipping bytesmessage perhaps"), e);
                rollbackIfTransacted();
            } catch (JMSException e) {
                // A provider's linked exception, if any, is logged as well, since it often carries
                // the underlying cause.
                cat.fatal(G11N.getString("resources/afc", "JMS Exception while commiting to the session perhaps"), e);
                Exception le = e.getLinkedException();
                if (le != null) {
                    cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
                }
                rollbackIfTransacted();
            } catch (ServiceException e) {
                cat.fatal(G11N.getString("resources/afc", "Could not process message successfully"), e);
                rollbackIfTransacted();
            }
        } else {
            cat.fatal(G11N.getString("resources/afc", "Received message is not an instance of a text message"));
        }

    }

    /**
     * Rolls back only transacted sessions; a failure during rollback is logged and not rethrown,
     * so onMessage always returns normally.
     */
    private void rollbackIfTransacted() {
        try {
            if (getSession().getTransacted())
                getSession().rollback();
        } catch (JMSException e) {
            cat.fatal("JMS Exception while rolling back the session", e);
        }
    }
}
