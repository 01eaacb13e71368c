/*
 * Sends a request over JMS and waits synchronously for its reply. Each send attaches the JNDI
 * reply queue as reply-to and lets the JMSProducer superclass send the request. It then narrows
 * the message selector held in the shared transport properties to the request's ids, so a freshly
 * built JMSReceiver picks only the matching reply. Receiving is retried up to the configured
 * count, and between attempts the context and connection are dropped and reconnected through the
 * mediator.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSReqRespProducer extends JMSProducer implements Service
{
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSReqRespProducer.class);
    private boolean _isWaiting = false;
    private long _beginWaiting = 0;
    private Context      _ctx;
    private Connection   _qConnection;
    private JMSTransportProperties    _transportProperties;
    /**
     * Holds the selector as configured at construction; every send starts again from it, so
     * clauses from earlier requests never pile up.
     */
    private String	_sOrigMessageSelector;
    private JMSContextMediator _mediator;
    
    public JMSReqRespProducer (
                               Context ctx,
                               Connection c,
                               JMSTransportProperties properties,
                               JMSContextMediator m
                              )
        throws MessagingException, ServiceException
    {
        // The superclass gets no connection; this class keeps its own in _qConnection and replaces
        // it on reconnect.
        super (ctx,null, properties,m);
        _ctx             = ctx;
        _qConnection     = c;
        _transportProperties  = properties;
        _sOrigMessageSelector = _transportProperties.getMessageSelector();
        _mediator = m;
    }

    // Doubles single quotes so the value stays a literal inside a message selector.
    private static String escapeSelectorValue(String value) {
        // Example: O'Brien becomes O''Brien, so a quote inside an id cannot end the string literal
        // early.
        return value == null ? null : value.replace("'", "''");
    }

    // Adds the clause to the configured selector, or uses the clause alone when none is configured.
    private String narrowSelector(String clause) {
        // Example: a configured Type='A' plus the clause (MESSAGEID='42' or JMSCorrelationID='42')
        // gives Type='A' and (MESSAGEID='42' or JMSCorrelationID='42').
        return YFCCommon.isVoid(_sOrigMessageSelector) ? clause : _sOrigMessageSelector + " and " + clause;
    }
    
    @Override
    public synchronized ServiceMessage send(ServiceMessage msg, YFSEnvironment env) throws MessagingException{
    	// In rollback-only mode nothing is sent, and the request itself comes back as the result.
    	if(env!=null && env.isRollbackOnly()){
    		cat.debug("In rollback only mode, so returning from sync JMS component.");
    		return msg;
    	}
    	// Unless the deadlock config retries everything, the context is marked not rollback-safe
    	// before anything goes out.
    	if(env!=null && !YFCDeadLockConfig.isRetryEverythingEnabled()){
    		((YFSContext)env).setRollbackSafe(false);
    	}
    	String replyQName = _transportProperties.getReplyQName();
        if (YFCCommon.isVoid(replyQName) == false) {
            try {
    			cat.debug("Looking up queue " + _transportProperties.getReplyQName() + " via JNDI");
				// The context is null after an earlier failure; the mediator then supplies a new
				// Context at index 0 and a new Connection at index 1.
				if(_ctx == null){
					cat.debug("jms context is null.Reconnecting the context..");
					Object[] args =  _mediator.reconnectContext(_transportProperties,false);
					_ctx = (Context) args[0];
			        _qConnection = (Connection) args[1];
					cat.debug("reconnected the jms context as:"+_ctx);
				}
    	        Destination replyToQ = (Destination)_ctx.lookup(replyQName);
    			// A queue that cannot be found is only logged, so the request goes out with no
    			// reply-to.
    			if(replyToQ!=null){
					msg.setJMSReplyTo(replyToQ);
				} else {
					cat.debug("Could not retrieve queue " + replyQName + " from JNDI");
				}
			} catch (NamingException ex) {
				cat.debug("Exception while retrieving queue " + replyQName + " from JNDI");
				throw new MessagingException(ex, "JMSReqRespProducer1");
			} catch (JMSException e) {
				cat.debug("Exception while reconnecting context for looking up reply queue" + replyQName);
				throw new MessagingException(e, "JMSReqRespProducer3");
			}
        }
        // Resets the selector first, so that if neither id is set below, the reply is matched by
        // the configured selector alone rather than by the previous request's ids.
        _transportProperties.setMessageSelector(_sOrigMessageSelector);
        ServiceMessage outmsg = null;
        if(_transportProperties.isCorrelationIdSameAsMsgId()){
        	// This will be thread safe as send is synchronized method.
        	JMSMessageIDHolder msgIdHldr = new JMSMessageIDHolder();
        	// The holder collects the JMS message id of the outgoing request, and the selector
        	// below matches it against the reply's JMSCorrelationID.
        	super.send(msg,env,msgIdHldr);
        	//Updating message selector with JMS message id.
        	if(!YFCCommon.isVoid(msg.getMessageId()) || !YFCCommon.isVoid(msg.getCorrelationID())){
        	_transportProperties.setMessageSelector(narrowSelector(
    										"(" + "MESSAGEID='" + escapeSelectorValue(msg.getMessageId())+ "' or JMSCorrelationID='" + escapeSelectorValue(msgIdHldr.getJmsMessageID()) + "'" + ")"));
        	}
        }else{
        	super.send(msg,env);
        	//Updating message selector so that caller can receive the correct reponse message.
        	if(!YFCCommon.isVoid(msg.getMessageId()) || !YFCCommon.isVoid(msg.getCorrelationID())){
        		// Here the reply is matched by the request's own correlation id, or by its message
        		// id through the MESSAGEID property.
        		_transportProperties.setMessageSelector(narrowSelector(
						"(" + "MESSAGEID='" + escapeSelectorValue(msg.getMessageId())+ "' or JMSCorrelationID='" + escapeSelectorValue(msg.getCorrelationID()) + "'" + ")"));
        	}
        }
        if(cat.isVerboseEnabled()){
        	cat.verbose("Listening with Message Selector : " + _transportProperties.getMessageSelector());
        }
        int count =0;
		Exception ex  = null;
		// The do-while makes at least one attempt, even with a retry count of 0 or less. With a
		// count of 3 there are up to three attempts, and each one after the first is preceded by a
		// pause of retryInterval ms and a reconnect.
		do{
			 try 
	        {
				//If exception occurs establish new context or if context is null.
				if(ex!=null){
						// Both handles are dropped so the reconnect just below always runs after a
						// failed attempt.
						_ctx = null;
						_qConnection = null;
						cat.debug("Got an exception while receiving. Will reconnect in " + _transportProperties.getRetryInterval() + "ms");
						cat.verbose(ex);
						// Sleep for some time
						try {
			               Thread.sleep(_transportProperties.getRetryInterval());
			          } catch (InterruptedException inte) {
			               // An interrupted sleep is logged, and the retry goes ahead anyway.
			               cat.debug("Interruped while sleeping. Will continue");
			               cat.verbose(inte);
			          }
				}
				if (_ctx==null || _qConnection==null) {
					cat.debug("Found jms context null. Reconnecting context for Receiving message..");
					Object[] args =  _mediator.reconnectContext(_transportProperties,false);
					_ctx = (Context) args[0];
			        _qConnection = (Connection) args[1];
	            }
				  
		        // The receiver reads the selector from _transportProperties when it is built, so
		        // it must be created after the selector is narrowed above.
		        JMSReceiver receiver = new JMSReceiver (_ctx, _qConnection, _transportProperties);
		        TextMessage m = (TextMessage) receiver.receive();
		        receiver.close();
		        if (m == null) {
		        	//No response arrived within the response timeout.
		        	throw new YFCException ("JMSRequest timed-out");
		        }
		        outmsg = MessageUtil.createServiceMessage(m);
		        // Clear the exception once the response has been received.
		    	ex = null;
	        }
	        catch (NamingException e)
	        {
	            ex =e;
	        }
	        catch (JMSException e)
	        {
	            ex =e;
	        }	        
	        catch (ServiceConfigurationException e)
	        {
	            // A ServiceConfigurationException is unwrapped to its contained exception when
	            // there is one, so the final reporting classifies the underlying cause.
	            ex = e.getContainedException();
	            if (ex == null) {
	                ex = e;   
	            }	            
	        }
			
			count++;
		}while(ex!=null && count<_transportProperties.getRetryCount());
        // The last failure decides the outcome: it is wrapped in a MessagingException according to
        // its type, and for a JMSException its linked exception is logged as well.
        if(ex!=null){
        //	Setting these to null so that the next call reconnects.
        	_ctx = null;
            _qConnection = null;
            if (ex instanceof NamingException)
            {
                cat.fatal (G11N.getString("resources/afc","Received a NamingException"), ex);
                throw new MessagingException (ex.toString());
            }
            else if (ex instanceof JMSException)
            {
				cat.fatal(G11N.getString("resources/afc",  "Received a JMSException"), ex);
				Exception le = ((JMSException)ex).getLinkedException();
				if(le == null)cat.fatal(ex);
				else {
				cat.fatal(G11N.getString("resources/afc", "Linked Exception is"));
				cat.fatal(le);
				}
				throw new MessagingException (ex, "JMSReqRespProducer2");
			}
			else{
				// A ServiceConfigurationException or the exception it contained.
				throw new MessagingException(ex);
			}
        }
        return outmsg;
    }

    @Override
    public boolean isWaiting() {
        return _isWaiting;
    }

    @Override
    public long timeSpentWaiting() {
        return System.currentTimeMillis() - _beginWaiting;
    }
}
