/*
 * Sends service messages to a JMS queue, keeping a main server and an optional backup, with
 * failover and an optional timed return to the main server. send() locks the shared
 * JMSSenderState, may swap in a transacted copy of the transport properties, and calls
 * connectAndSend. connectAndSend tries the current server through executeWithRetry, and on failure
 * lets notifyFailure decide whether to switch servers and try once more. Each attempt obtains a
 * session from the JMS pool or from the YFSContext, builds a producer, and hands both back through
 * a JMSSenderHolderRef so send() can close them afterwards. The isWaiting and timeSpentWaiting
 * methods expose whether a sender.send call is in progress.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.ycp.pool.jms.YCPJMSPoolManager;
import com.pelmevel.ycp.pool.jms.YCPJMSSession;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class JMSProducer implements Service
{
	/**
	 * Prefix for the fatal log entry written whenever a failing JMSException carries a linked
	 * provider exception.
	 */
	private static final String LINKED_EXCEPTION = "Linked Exception was: ";

	/**
	 * Read once in the constructor from the configuration key "<flow
	 * name>.suppress.ApplicationContextInfo", which defaults to false; when true, sendJMSMessage
	 * skips copying application context info onto the outgoing message.
	 */
	private final boolean suppressAppContextInfo;
    /**
     * Pairs the session with the producer created on it for one send attempt; sendBulkMessage may
     * replace the producer midway through a batch through setSender.
     */
    private class JMSSenderHolder {
        private javax.jms.MessageProducer sender;
        private javax.jms.Session session;

        JMSSenderHolder(Session session, javax.jms.MessageProducer sender) {
            this.session = session;
            this.sender = sender;
        }

        public javax.jms.MessageProducer getSender() {
            return sender;
        }

        public javax.jms.Session getSession() {
            return session;
        }

        public void setSender(javax.jms.MessageProducer sender) {
            this.sender = sender;
        }
    }

    /**
     * Mutable out-parameter shared by send() and the retry callback. The callback stores the
     * holder before sending so send()'s finally block can close it, and resets it to null after
     * closing it itself on failure, so send() never closes the same resources twice.
     */
    private class JMSSenderHolderRef {
        private JMSSenderHolder holder = null;
        
        JMSSenderHolderRef() {
        }
        
        public void setHolder(JMSSenderHolder h) {
        	this.holder = h;
        }
        
        public JMSSenderHolder getHolder() {
        	return holder;
        }
    }
    
    /**
     * Failover state for this producer: which server is active, when the backup was last switched
     * to, and the destinations and connections cached for each server. Every call made from send()
     * reaches it while holding the lock on _state.
     */
    private class JMSSenderState {
        private boolean isOnBackup = false;
        private boolean isSingleTesting = false;
        private long lastRetry = 0;
        

        /**
         * Runs once per send before connecting and only acts when reconnect-to-primary is enabled.
         * Example with an interval of 60000 ms: if the switch to backup set lastRetry at t=0 and a
         * message arrives at t=61000, then ms=61000 > 60000, so this message makes one trial on
         * the main server.
         */
        public void notifyNewMessage() {
            if(props.reconnectToPrimary() == false)
                return;
            
            if(isSingleTesting)
            {
                //The single retry on the main server is over; if it did not
                //stick, drop the cached backup resources
                if(isOnBackup == false)
                {
                    backupQueue = null;
                    backupQueueConnection = null;
                }
                // The trial flag covers only the one message sent after the interval, so it is
                // cleared on the next call whatever that trial's outcome was.
                isSingleTesting = false;
            }

            // lastRetry stays 0 until the first switch to backup, so a producer that has only ever
            // used the main server returns here.
            if(lastRetry == 0 || isOnBackup == false)
            {
                isOnBackup = false;
                return;
            }

            long ms = System.currentTimeMillis() - lastRetry;
            if(ms > props.getReconnectToPrimaryInterval())
            {
        //force one attempt to connect to main jms server!!
                isOnBackup = false;
                // While isSingleTesting is set and the state is on main, isRetryAttempt reports
                // true and connectAndSendToCurrentServer lowers the retry count to zero for the
                // trial.
                isSingleTesting = true;
                cat.debug("Auto-retrying the main JMS server");
            }
        }

        public boolean isOnBackup() {
            return isOnBackup;
        }
        
	/**
	 * True only during a trial on the main server that notifyNewMessage forced; becomes false once
	 * a failure flips the state back to backup.
	 */
	public boolean isRetryAttempt() {
        	return isSingleTesting && isOnBackup == false;
        }

        /**
         * Called with true only by connectAndSend after the first server failed; the false calls
         * come from cleanup paths that must not change the active server. Example: on main with a
         * backup available and firstTry true, the main resources are cleared, isOnBackup becomes
         * true, lastRetry is set to now, and true is returned.
         */
        public boolean notifyFailure(boolean firstTry) {
        	/*
        	 *  When the firstTry param is false, no switch to the other
        	 *  server is made; only the current server's state is cleared.
            */
            boolean switched = false;

            /*
            * First, clean up property of the current server
            */
            if(isOnBackup)
            {
                backupQueue = null;
                backupQueueConnection = null;
            }
            else
            {
                mainQueue = null;
                mainQueueConnection = null;
                isExternalConnection = false;
            }

            boolean backupAvailable = false;
            if(firstTry)
            {
                // A backup counts as available either when the system property
                // "yfs.agent.backup.<flow name>" equals the flow name or when the transport
                // properties report one.
                String backUpUsed = System.getProperty("yfs.agent.backup." + props.getFlowName());
                backupAvailable = props.getFlowName().equals(backUpUsed) ||
                		props.isBackupAvailable();
            }

            // With reconnect-to-primary enabled, the switch also happens from backup back to main.
            // lastRetry is only reset when moving onto the backup, so the interval is measured
            // from the latest switch to backup.
            if( firstTry &&
                ((backupAvailable && isOnBackup == false) ||
                props.reconnectToPrimary() == true))
            {
        		isOnBackup = !isOnBackup;
        		switched = true;

        		if(isOnBackup)
                {
        			lastRetry = System.currentTimeMillis();	
                }
            }

            return switched;
        }

        /**
         * isExternalConnection is copied into the pool key built by getMainJMSObjectKey. The
         * destinations and connections stay cached across sends until notifyFailure or the connect
         * methods reset them.
         */
        public boolean isExternalConnection = false;
        public Destination mainQueue = null;
        public Connection mainQueueConnection = null;
        public Destination backupQueue = null;
        public Connection backupQueueConnection = null;
    }

    /**
     * Marks a failure that may succeed on a later attempt; callers unwrap getCause() to log and
     * rethrow the underlying exception.
     */
    private class RetryException extends Exception
    {
	public RetryException(Exception parent) { super(parent); }
    }
    
    private static final YFCLogCategory cat = YFCLogCategory.instance(JMSProducer.class);
    private JMSTransportProperties props;
    private JMSContextMediator mediator;
    /**
     * Set around each sender.send call and read without the lock by isWaiting and
     * timeSpentWaiting.
     */
    private boolean _isWaiting = false;
    private long _beginWaiting = 0;
    private JMSSenderState _state = new JMSSenderState();
    /**
     * Read once at class load and defaults to true; consulted by closeInitialDirContext only when
     * JMS security is enabled.
     */
    private static final boolean CLOSE_SECURE_JNDI_CONTEXT = (YFCConfigurator.getInstance().getBooleanProperty("yfs.close.secure.jndicontext", true));

    /**
     * When an existing connection c is supplied, it becomes the cached main connection and the
     * main queue is looked up in ctx, so getMainJMSObjectKey reuses it instead of creating its
     * own. A JNDI failure is rethrown as a MessagingException with key "JMSProducer1".
     */
    public JMSProducer (Context ctx, Connection c, JMSTransportProperties properties, JMSContextMediator m) throws MessagingException, ServiceException
    {
        mediator = m;

        try
        {
            props = properties;
            if (c != null)
            {
                _state.isExternalConnection = true;
                _state.mainQueueConnection = c;
                _state.mainQueue = (Destination) ctx.lookup(props.getMainQueueName());
            }
            mediator.registerService(this);
        }
        catch(NamingException e)
        {
            throw new MessagingException(e,"JMSProducer1");
        }
		/**
		  * Condition to suppress setting application context info 
		  * on the JMS Message.
		 */  


	suppressAppContextInfo =YFCConfigurator.getInstance().getBooleanProperty(props.getFlowName()+".suppress.ApplicationContextInfo", false);

    }

    public void initialize()
    {
    }

    public String getServiceId()
    {
        // The string form of the transport properties serves as the service identifier.
        return props.toString();
    }

   
    public ServiceDescriptor getServiceDescriptor()
    {
        return new JMSServiceDescriptor(props);
    }

    public JMSTransportProperties getTransportProperties()
    {
        return props;
    }

    public ServiceMessage send(ServiceMessage msg, YFSEnvironment env) throws MessagingException
    {

        // Sends without recording the JMS message ID.
        return send(msg, env,null);
    }

    /**
     * Returns the same msg object; sendJMSMessage may set its message ID from the correlation ID.
     * In a rollback-only environment nothing is sent. Failures surface as the YFCException thrown
     * by connectAndSend, or as a MessagingException when closing the resources fails after a
     * successful send.
     */
    public ServiceMessage send(ServiceMessage msg, YFSEnvironment env, JMSMessageIDHolder msgIdHldr) throws MessagingException
    {
		if (env != null && env.isRollbackOnly())
		{   
			cat.debug("In rollback only mode, so returning from JMS producer.");
			return msg;
		}

		// Unless retry-everything is enabled, a sent message makes the context unsafe to roll back.
		if (env != null && !YFCDeadLockConfig.isRetryEverythingEnabled())
		{
			((YFSContext)env).setRollbackSafe(false);
		}
        // The lock serializes all sends through this producer, which the temporary replacement of
        // the shared props field below relies on.
        synchronized(_state)
        {
            _state.notifyNewMessage();
            if(YFCLogUtil.isVerboseEnabled())
            {
            	cat.verbose("Input XML to JMSProducer is: " + msg.getXMLData());
            }

            JMSSenderHolderRef holderRef =  new JMSSenderHolderRef();
            boolean isSuccess = false;
            // Kept so the finally block can restore the shared properties after a per-call
            // override.
            JMSTransportProperties oldProp = props;
            JMSTransportProperties newProp = null;
            boolean isPropOverriden = false;
            
            try
            {
                // A transactional YFSContext forces transacted sending for this call only. The
                // clone is changed rather than the original so the configured value is intact when
                // oldProp is restored.
                if( (env instanceof YFSContext) )
                {
                    YFSContext tempCtx = (YFSContext) env;
                    if( ! YFCCommon.isVoid(tempCtx) && tempCtx.isTransactional() ) 
                    {
                        newProp = (JMSTransportProperties) oldProp.clone();
						newProp.setTransacted(tempCtx.isTransactional());
						cat.debug("Overriden isTransacted value temporarly.");
						props = newProp;
						isPropOverriden = true;
                    }
                }
            } 
            catch (CloneNotSupportedException cloneEx)
            {
                throw new YFCException(cloneEx);
            }
			    
            cat.debug("isTransacted property = "+props.getTransacted());
            
            try
            {
                connectAndSend(env, msg, holderRef, msgIdHldr);
                isSuccess = true;
            }
            finally
            {
                try
                {
                    // The holder is null when the callback already closed it after a failure, or
                    // when no connection was obtained.
                    if (holderRef.getHolder() != null)
                    {
                	try
                	{
                	    if (holderRef.getHolder().getSender() != null)
                	    {
                		(holderRef.getHolder().getSender()).close();
                	    }
                	}
                	finally
                	{
                	    // In transacted mode the session is kept on the YFSContext by the connect
                	    // methods and reused by later sends in that context, so only the producer
                	    // is closed here.
                	    if (!props.getTransacted())
                	    {
							holderRef.getHolder().getSession().close();
                	    }
                	}
                    }
                }
                catch (JMSException e)
                {
                	// A close failure clears the current server's cached resources without
                	// switching servers, so the next send reconnects.
                	_state.notifyFailure(false);
                	
                    Exception le = e.getLinkedException();

                    if (le != null)
                    {
                        cat.fatal(LINKED_EXCEPTION, le);
                    }

                    // If connectAndSend threw, its exception keeps propagating and the close
                    // failure is only logged, so the original error is not masked.
                    if (isSuccess)
                    {
                        throw new MessagingException(e);
                    }
                }
                finally
                {
					// Runs even when sending or closing failed, so a transactional override never
					// leaks into later sends.
					if(isPropOverriden)
					{
						props = oldProp;
						cat.debug("RESETing back to OLD JMSProperties");
					}
                }
            }

        }
        return msg;
    }

    
    /**
     * Calls the callback until it completes without a RetryException, sleeping retryInterval ms
     * between attempts. Other exceptions propagate at once. The returned value is whatever the
     * successful call returned, which may be null.
     */
    private Object executeWithRetry(JMSRetryCallback callback, int retryCount, int retryInterval) throws RetryException
    {
        Object ret = null;
        int failCount = 0;
        boolean hadError = false;
        do
        {
            try
            {
                ret = callback.retry();
                hadError = false;
            }
            catch(RetryException e)
            {
                hadError = true;
                // Trace for retryCount=3 on a non-agent flow: the fourth failure gives failCount=4
                // > 3 and rethrows, so there are four attempts in all. With retryCount=0 on an
                // agent API flow, the first failure (failCount=1) is not rethrown because
                // failCount > 1 is false; the second one is.
                failCount++;

                //Agent API calls always get at least one retry
                if(failCount > retryCount && (props.getIsAgentApi() == false || failCount > 1))
                    throw e;
                            
                try
                {
                    cat.debug("Exception while sending message: " + e.getMessage());
                    cat.debug("Will retry in " + retryInterval + " ms");
                    // An interrupt during the pause is only logged and the retries continue.
                    Thread.sleep(retryInterval);
                }
                catch(InterruptedException ie)
                {
                    cat.verbose("Ignored exception: ",ie);
                }
            }
        } while (hadError == true && ret == null);

        return ret;
    }
    
    /**
     * First sends to whichever server the state marks as current. If all retries there fail and
     * notifyFailure(true) switches servers, it sends once more through a full retry cycle on the
     * other server. Any failure ends as a YFCException wrapping the cause of the last
     * RetryException.
     */
    private void connectAndSend(final YFSEnvironment env, final ServiceMessage msg, JMSSenderHolderRef holderRef, JMSMessageIDHolder msgIdHldr)
    {
	try
	{
            connectAndSendToCurrentServer(env, msg, null, holderRef, msgIdHldr);
            return;
	}
        catch(RetryException e)
        {
            // Holds the exception whose cause is reported: the first one when no switch happens,
            // or the backup's when both servers fail.
            RetryException ex = e;

            //Now try backup if any!!
            if(_state.notifyFailure(true) == true)
            {
                try
                {
					ex = null;
					cat.error(G11N.getString("resources/afc", "Exception using main server, will try backup."));
					cat.error(e);
 					// The main server's exception is passed along so connectToBackupJMS can wrap
 					// it when no backup is configured.
 					connectAndSendToCurrentServer(env, msg, e,holderRef,msgIdHldr);
                    return;
                }
                catch(RetryException rex)
                {
                    cat.error(G11N.getString("resources/afc", "Exception using backup server."));
                    // The backup also failed, so its cached resources are cleared without
                    // switching again.
                    _state.notifyFailure(false);
                    ex =  rex;
                }
            }
            else
                cat.error(G11N.getString("resources/afc", "Exception while sending message"), e);

            //If exception, populate log!!
			Exception newEx  = (Exception) ex.getCause();
	    	if(newEx instanceof JMSException)
			{	
				Exception le  = ((JMSException)newEx).getLinkedException();

				if (le != null)
				{
					cat.fatal(LINKED_EXCEPTION, le);
				}
			}
            // Only the cause is wrapped, so the RetryException wrapper never reaches callers.
            throw new YFCException((Exception) ex.getCause());
        }
    }

    /**
     * Best-effort release after a failed or unpooled attempt; every JMSException is logged and
     * swallowed. It does not null the cached connection fields; the caller follows it with
     * notifyFailure(false), which does.
     */
    private void safeClose(JMSSenderState state, JMSSenderHolder holder)
    {
        try
        {
            if (holder != null)
            {
                javax.jms.MessageProducer sender = holder.getSender();
                if (sender != null)
                {
                    sender.close();
                }
            }
        }
        catch(JMSException e)
        {
		        cat.verbose("Ignoring exception during QueueSender.close");
        }

		boolean allowConnClose	= true;
		// For a YCPJMSSession, setInvalidateOnClose(true) is set before it is closed and the
		// connection close below is skipped.
		if(holder != null && holder.getSession() != null && holder.getSession() instanceof YCPJMSSession)
		{
			allowConnClose = false;
			((YCPJMSSession)holder.getSession()).setInvalidateOnClose(true);
		}
		
                // Transacted sessions are kept on the YFSContext, so neither the session nor the
                // connection is closed for them.
                if (props.getTransacted() == false)
                {
                    try
                    {
                        if (holder != null)
                        {
                            Session session = holder.getSession();
                            if (session != null)
                            {
                                session.close();
                            }
                        }
                    }
                    catch(JMSException s)
                    {
                        cat.verbose("Ignoring exception during Session.close");
                    }

                    try
                    {
			if(allowConnClose)
			{
				        Connection qc = null;
				        // The connection closed is the one cached for the current server, matching
				        // the server the holder was opened against.
				        if (state.isOnBackup())
				        {
				            qc = state.backupQueueConnection;
				        }
				        else
				        {
				            qc = state.mainQueueConnection;
				        }
				        if (qc != null)
				        {
				            qc.close();
				        }
			}
                    }
                    catch(JMSException t)
                    {
                        cat.verbose("Ignoring exception during QueueConnection.close");
                    }
                }
    }

    /**
     * Performs one retry cycle against the server the state currently marks as active. IOException
     * is turned into a YFCException rather than a RetryException, so executeWithRetry does not
     * retry it. JMS, naming and configuration errors are retried.
     */
    private void connectAndSendToCurrentServer(final YFSEnvironment env, final ServiceMessage msg, final Exception ex, final JMSSenderHolderRef holderRef, final JMSMessageIDHolder msgIdHldr) throws RetryException
    {
		int retryCount = props.getRetryCount();
	
		if(_state.isRetryAttempt() == true)
		{
			//Programmatically override retries!!
			retryCount = 0;
		}
	        executeWithRetry(new JMSRetryCallback()
	        {
	            public Object retry() throws RetryException
	            {
                    JMSSenderHolder holder = null;
                    boolean isSuccess = false;
	    		try	    		
    			{
					// The active server is chosen on each attempt, so a notifyFailure call made
					// inside the cycle can redirect later attempts.
					holder = _state.isOnBackup() ? connectToBackupJMS(env, ex) : connectToMainJMS(env);
					// Recorded before sending so send()'s finally block can close the producer and
					// session even if sending throws.
					holderRef.setHolder(holder);
                   	// Bulk sending applies only when "agent.bulk.sender.enabled" is true,
                   	// defaulting to false, and the message itself is marked as bulk.
                   	if( YFCConfigurator.getInstance().getBooleanProperty("agent.bulk.sender.enabled", false) && msg.isBulkMessage() )
                    {
                    	sendBulkMessage(env, msg, holder, msgIdHldr);
                    }
                    else
                    {
                        sendJMSMessage(env, msg, holder.getSession(), holder.getSender(),msgIdHldr);
                    }
                    isSuccess = true;
    			}
    			catch(JMSException e)
    			{
    				throw new RetryException(e);
    			}
			catch(NamingException e)
			{
				throw new RetryException(e);
			}
			catch(IOException e)
			{
                throw new YFCException(e);
			}
            catch(ServiceConfigurationException e)
            {
                throw new RetryException(e);
                
			}
			finally
			{
                // Release the resources on failure, or always when session pooling is disabled
                if(!isSuccess || !YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling")) && 
                        Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) 
				{
					// The condition reads as failure, or pooling disabled through
					// "yfs.jms.session.disable.pooling". After a success with pooling disabled,
					// notifyFailure(false) clears the cached connection, so the next send builds a
					// new one.
					if(YFCLogUtil.isVerboseEnabled()) cat.verbose("Releasing QueueConnection");
					holderRef.setHolder(null);
				    safeClose(_state, holder);
                                    _state.notifyFailure(false);
                                    holder = null;
				}
			}
                     
                    // Non-null only after a pooled success; the loop in executeWithRetry ends on
                    // any call that did not throw, regardless of this value.
                    return holder;
	            }
	        },retryCount, props.getRetryInterval());
    }

    /**
     * Drains the message's queued entries with consumeNextMessage and sends each on the same
     * session. Example with "agent.bulk.sender.batch.size"=3: after the third send count reaches 4
     * > 3, so the producer is recreated and count reset to 1. The default of 1 recreates it after
     * every message, and a value of 0 or less never does.
     */
    private void sendBulkMessage(YFSEnvironment env, ServiceMessage msg, JMSSenderHolder holder, JMSMessageIDHolder msgIdHldr) throws IOException, RetryException
    {
        int count = 1;
        cat.debug("sending bulk message");
        // Set the size of the batch of the bulk messages, after which the sender
        // will be recreated
        int senderBatchSize = YFCConfigurator.getInstance().getIntProperty("agent.bulk.sender.batch.size",1);
        try {

            // Get the next message
            ServiceMessage m;
            while((m=msg.consumeNextMessage()) != null) {
                //Send the message
                sendJMSMessage(env, m, holder.getSession(), holder.getSender(),msgIdHldr);
                count++;
                if (senderBatchSize>0 && count > senderBatchSize) {
                    //  recreate the sender
                    count = 1;
                    recreateSender(holder);
                }
            }   
        }
        catch(JMSException e) {
            throw new RetryException(e);    
        }
	}
    
    /**
     * Closes the old producer and opens a new one on the same session for the active server's
     * cached destination, updating the holder so later sends and the final close use the new
     * producer.
     */
    private void recreateSender(JMSSenderHolder holder) throws JMSException
    {
        cat.debug("Recreating the sender");
        MessageProducer sender = holder.getSender();
        //close the existing sender
        sender.close();
        Session session = holder.getSession();
        //create a new sender
        MessageProducer newsender = null;
        if (_state.isOnBackup()) {
            newsender = session.createProducer(_state.backupQueue); 
        }
        else {
            newsender = session.createProducer(_state.mainQueue);
        }
        holder.setSender(newsender);
    }
    
	/**
	 * Transacted sends need a YFSContext and reuse the session stored on it for the main server
	 * settings. Otherwise a session is borrowed from the pool and stored there so later sends in
	 * the same context share it. Non-transacted sends always borrow from the pool. The holder's
	 * session is closed by send() when not transacted.
	 */
	private JMSSenderHolder connectToMainJMS(YFSEnvironment env) throws JMSException, NamingException
    {
        javax.jms.Session session = null;
        javax.jms.MessageProducer sender = null;
        YCPPoolableObjectKey objKey = null;
        boolean isFromPool = false;
        boolean isFromEnv = false;
        try
		{
	        if(props.getTransacted())
	        {
	        	YFSContext ctx = null;
	        	JMSConfigurationDescriptor.JMSServer jmsProps = new JMSConfigurationDescriptor.JMSServer(props.getMainQcfLookup(), 
	        									   props.getMainIcfName(),
	        									   props.getMainProviderURL(),
													props.getIsJmsSecurityEnabled(), 
													props.getJmsSecurityProperties());
	        	if(env == null || ! (env instanceof YFSContext) ) 
	        		throw new MessagingException("Environment passed should be an instance of YFSContext");
	        	
	        	ctx = (YFSContext) env;
				session = (javax.jms.Session)ctx.getJMSSessionObject(jmsProps);
	        	if( session == null)
	        	{
					objKey = getMainJMSObjectKey();
					cat.debug("getting a transacted session from the pool.");
					session = (javax.jms.Session)YCPJMSPoolManager.getInstance().borrowObject(objKey);
					isFromPool = true;
					sender = session.createProducer(_state.mainQueue);
	    			ctx.setJMSSessionObject(jmsProps, session);
	        	}
	        	else
	        	{
	        		isFromEnv = true;
					// A session taken from the context may have been opened on an earlier call, so
					// the main queue is looked up afresh before a producer is created on it.
					Context jmsCtx = getInitialDirContext(props.getMainIcfName(),props.getMainProviderURL(),props);
	        		_state.mainQueue = (Destination) jmsCtx.lookup(props.getMainQueueName());
					sender = session.createProducer(_state.mainQueue);			
					closeInitialDirContext(jmsCtx);
	        	}
	        }
	        else // not transacted
	        {
				objKey = getMainJMSObjectKey();
				session = (javax.jms.Session)YCPJMSPoolManager.getInstance().borrowObject(objKey);
				isFromPool = true;
				sender = session.createProducer(_state.mainQueue);
	        }
        }
        catch(JMSException je)
        {
			// A pooled session is invalidated so the pool does not hand it out again. When nothing
			// was borrowed, the failure came from building the key or connection, so the cached
			// main connection and queue are dropped to force a rebuild next time.
			if(isFromPool)
			{
				YCPJMSPoolManager.getInstance().invalidateObject(objKey, session);
			}
			else 
			{
				if(!isFromEnv)
				{
					_state.mainQueueConnection =  null;
					_state.mainQueue = null;
					_state.isExternalConnection = false;
				}
			}
			throw je;
        }
        return new JMSSenderHolder(session, sender);
    }
	
	/**
	 * Opens a JNDI context for the main server and, when needed, creates the main connection and
	 * looks up the main queue into the shared state. It then builds the pool key from that
	 * connection, the transacted flag, the sub-flow name and type "JMS". The JNDI context is
	 * closed according to closeInitialDirContext's rules.
	 */
	private YCPPoolableObjectKey getMainJMSObjectKey() throws NamingException, JMSException
	{
		// code to get Queue Connection Factory and then connection and make YCPPoolableObjectKey object.
		Context jmsCtx = getInitialDirContext(props.getMainIcfName(),props.getMainProviderURL(),props);
		if(_state.mainQueueConnection == null || newConnectionRequired()) // it was not set externally, so continue.
		{
			ConnectionFactory qcFactory = getConnectionFactoryFromJNDI(jmsCtx, props.getMainQcfLookup());
			_state.mainQueueConnection = JMSResourceProxy.createConnection(qcFactory, props.getJmsSecurityProperties());
			_state.mainQueue = (Destination) jmsCtx.lookup(props.getMainQueueName());
			// A connection created here is flagged as external in the pool key.
			_state.isExternalConnection = true;
		}
		YCPPoolableObjectKey objKey = new YCPPoolableObjectKey();
		objKey.setIsExternal(_state.isExternalConnection);
		objKey.setConfigObj(_state.mainQueueConnection);
		objKey.setIsTransacted(props.getTransacted());
		objKey.setKey(props.getSubFlowName());
		objKey.setType("JMS");
		closeInitialDirContext(jmsCtx);
		return objKey;
	}
		
    /**
     * Repeats notifyFailure's availability test and throws a MessagingException with key
     * "JMSProducer2", wrapping the main server's error, when no backup exists. Transacted sends
     * keep the session on the YFSContext. Non-transacted sends cache only the backup connection in
     * the state and open a new session per call.
     */
    private JMSSenderHolder connectToBackupJMS(YFSEnvironment env, Exception e) throws NamingException, JMSException
    {
        String backUpUsed = System.getProperty("yfs.agent.backup." + props.getFlowName());
        if(props.getFlowName().equals(backUpUsed) == false &&
            props.isBackupAvailable() == false)
            throw new MessagingException(e,"JMSProducer2");

        if(YFCLogUtil.isDebugEnabled())
        {
            cat.debug("Using backup JMS Server for Service: " + props.getFlowName());
            String qcf2Use = props.getBackupQcfLookup();
            String providerURL2Use = props.getBackupProviderURL();
            String icf2Use = props.getBackupIcfName();
            String queue2Use = props.getBackupQueueName();

            cat.debug("backupQcf is: [" + qcf2Use + "] backupUrl is: [" + providerURL2Use +
                  "] backupIcf is: [" + icf2Use + "] queueName is: [" + queue2Use + "]");
        }

        Session session;
        if(props.getTransacted())
        {	
			if(env == null || ! (env instanceof YFSContext) ) 
					throw new MessagingException("Environment passed should be an instance of YFSContext");
			
			JMSConfigurationDescriptor.JMSServer jmsProps = new JMSConfigurationDescriptor.JMSServer(props.getBackupQcfLookup(),props.getBackupIcfName(),props.getBackupProviderURL(),
											   props.getIsJmsSecurityEnabled(), props.getJmsSecurityProperties());
			
			YFSContext ctx = (YFSContext) env;
            session =  (javax.jms.Session)ctx.getJMSSessionObject(jmsProps);

            // First transacted use in this context: creates a connection and session directly
            // rather than borrowing from the pool, then stores the session on the context.
            if (session == null)
            {
		        Context jmsCtx = getInitialDirContext(props.getBackupIcfName(), props.getBackupProviderURL(), props);
				ConnectionFactory qcFactory = getConnectionFactoryFromJNDI(jmsCtx, props.getBackupQcfLookup());
                Connection qc = JMSResourceProxy.createConnection(qcFactory, props.getJmsSecurityProperties());
				session = createSession(qc);
				_state.backupQueue = (Destination) jmsCtx.lookup(props.getBackupQueueName());
				YCPPoolableObjectKey objKey = new YCPPoolableObjectKey();   
				objKey.setIsExternal(true);
				objKey.setConfigObj(qc);
				objKey.setIsTransacted(props.getTransacted());
				objKey.setKey(props.getSubFlowName());
				objKey.setType("JMS");
				// The raw session is wrapped in a YCPJMSSession keyed like a pooled main session
				// but flagged external, so safeClose recognises it and skips closing the
				// connection.
				session = new YCPJMSSession(objKey, session, false);
				
				ctx.setJMSSessionObject(jmsProps, session);
				closeInitialDirContext(jmsCtx);
            }
            else if (_state.backupQueue == null)
			{
		        Context jmsCtx = getInitialDirContext(props.getBackupIcfName(), props.getBackupProviderURL(), props);
				_state.backupQueue = (Destination) jmsCtx.lookup(props.getBackupQueueName());
				closeInitialDirContext(jmsCtx);
            }
        }
        else
        {
            if (_state.backupQueueConnection == null)
            {
		        Context jmsCtx = getInitialDirContext(props.getBackupIcfName(), props.getBackupProviderURL(), props);
				ConnectionFactory qcFactory = getConnectionFactoryFromJNDI(jmsCtx, props.getBackupQcfLookup());
                Connection qc = JMSResourceProxy.createConnection(qcFactory, props.getJmsSecurityProperties());
				_state.backupQueue = (Destination) jmsCtx.lookup(props.getBackupQueueName());
				_state.backupQueueConnection = qc;
				closeInitialDirContext(jmsCtx);
            }
	        else if ( _state.backupQueue == null)
	        {
		        Context jmsCtx = getInitialDirContext(props.getBackupIcfName(), props.getBackupProviderURL(), props);
				_state.backupQueue = (Destination) jmsCtx.lookup(props.getBackupQueueName());
				closeInitialDirContext(jmsCtx);
	        }
            // If createSession fails it closes this connection, which stays cached until the
            // callback's cleanup calls notifyFailure(false).
            session = createSession(_state.backupQueueConnection);
        }

		MessageProducer sender = session.createProducer(_state.backupQueue);

        return new JMSSenderHolder(session, sender);
    }

    /**
     * The session is transacted according to the current props, which may be the per-call override
     * from send(), and uses AUTO_ACKNOWLEDGE. On failure the connection is closed, with any close
     * error only logged, and the original exception is rethrown.
     */
    private Session createSession(Connection qc) throws JMSException
    {
        try
        {
            return qc.createSession(props.getTransacted(), Session.AUTO_ACKNOWLEDGE);
        }
        catch(JMSException origErr)
		{
		    try
		    {
			    qc.close();
		    }
		    catch(JMSException ex)
		    {
			    cat.verbose("Failed to close queue connection from createSession", ex);
		    }
		    throw origErr;
		}
    }

    /**
     * Builds the outbound message, compressed or plain depending on the transport properties. It
     * then sets ID, routing and header properties, chooses the delivery mode, and sends with an
     * explicit mode, priority and time to live. Only JMSServiceMessage instances are accepted. Any
     * JMSException becomes a RetryException so the caller retries.
     */
    private void sendJMSMessage(YFSEnvironment env, ServiceMessage msg, Session session, MessageProducer sender, JMSMessageIDHolder msgIdHldr) throws IOException, RetryException
    {
        try
        {
			Message m = null;
            if ( ! (msg instanceof JMSServiceMessage) )
            {
            	cat.fatal(G11N.getString("resources/afc", "Producer received unexpected message type"));
                throw new MessagingException("JMSProducer4");
            }
        
            cat.debug("Sending Message to the Messaging system");

            /**
             * If the Environment is a YFSContext, set the application
             * context info on the message
             */
            
            if (env instanceof YFSContext )
            {
            	if(!suppressAppContextInfo){
                cat.debug("setting application context info on the jms message..");
				AppContextInfoUtil.setAppContextInfoOnServiceMessage((YFSContext)env,msg);
				}
            }
            if (props.getCompressable())
            {
                m = MessageUtil.getZippedOutboundMessage(session, (JMSServiceMessage)msg);
            }
            else
            {
                m = MessageUtil.getOutboundMessage(session, (JMSServiceMessage)msg);
            }
            // The configured value is in seconds; see setAndGetTimeToLive for the conversion.
            long timeToLive = setAndGetTimeToLive(m, sender, props.getTimeToLive());
					// The MESSAGEID property takes the message ID if present, otherwise the
					// correlation ID, which is also copied back as the message ID; with neither,
					// no property is set.
					if (!YFCCommon.isVoid(msg.getMessageId()))
					{
						m.setStringProperty("MESSAGEID", msg.getMessageId());
					}
					else
					{
						if (!YFCCommon.isVoid(msg.getCorrelationID()))
						{
						    m.setStringProperty("MESSAGEID", msg.getCorrelationID());
							msg.setMessageId(msg.getCorrelationID());
						}
					}
            // The factory name decides the delivery-mode branch below; the backup one is used when
            // the properties report the backup in use.
            String icf = props.getMainIcfName();
            if ( props.isBackupInUse() )
                icf = props.getBackupIcfName();
           
            if( props.getIsAgentApi() )
            {
                // Agent API messages are always non-persistent, set on both the producer and the
                // message.
                sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);// non-persistent set for agent
                m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
            }
            else
            {
                // For this one initial context factory class the mode is set on the producer as
                // well as the message. Other providers get it only on the message, which send()
                // passes explicitly below.
                if( "com.tibco.tibjms.naming.TibjmsInitialContextFactory".equals(icf) )
                {
                    if( props.getPersistent() )
                    {
                        sender.setDeliveryMode(DeliveryMode.PERSISTENT);
                        m.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
                    }
                    else
                    {
                        sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
                        m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
                    }
                }
                else if( props.getPersistent() )
                {
                    m.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
                }
                else if( props.getIsAgentApi() == false ) // Set non-persistent only of not agent.
                {
                    m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
                }
            }

            Properties headerProps = props.getHeaderProperties();
            //Set Flow Name and Subflow Name to msg for interceptor
            m.setStringProperty("FlowName", msg.getFlowName());
            m.setStringProperty("SubFlowName", msg.getSubFlowName());

            // Header Property
            YFCDocument inDoc = null;
            // A prepared DOM is used directly; otherwise the raw data is parsed, and a parse
            // failure leaves inDoc null so the data is sent as is.
            Document doc = msg.getXMLDoc();
            if (doc != null)
                inDoc = YFCDocument.getDocumentFor(doc);
            else 
            {
                try
                {
                    inDoc = YFCDocument.parse(msg.getXMLData());
                }
                catch (SAXException ex)
                {
		    cat.debug("Sending non-XML data to JMS Queue");
                    if (YFCLogUtil.isVerboseEnabled()) cat.verbose("SAXException while parsing msg.getXMLData() [ignored]", ex);
                }
                catch (IOException ex)
                {
                    cat.fatal(G11N.getString("resources/afc", "IOException while parsing msg.getXMLData()"),ex);
                }
            }
            // A document whose root element is named EOF is marked with MessageType=EOF.
            if (inDoc != null && "EOF".equals(inDoc.getDocumentElement().getNodeName()))
            {
                m.setStringProperty("MessageType", "EOF");
            }

            if (headerProps != null)
            {
                Enumeration e = headerProps.propertyNames();
                while (e.hasMoreElements())
                {
                    String key = (String) e.nextElement();
                    // Both keys and values pass through YFCVariableResolver before being set as
                    // string properties.
                    String resolvedKey = YFCVariableResolver.getResolvedString(key, false);
                    String value = YFCVariableResolver.getResolvedString(headerProps.getProperty(key), false);
                    // Header values starting with xml: are evaluated against the message document,
                    // and an empty or missing result becomes "", as does any such value when the
                    // data is not XML (inDoc is null then).
                    if (value.startsWith("xml:"))
                    {
                        XMLPeon xmlPeon = new XMLPeon(value);
                        xmlPeon.setCreateNodes(false);
                        String xmlValue = inDoc == null ? null : (String) xmlPeon.getValue(inDoc.getDocumentElement());
                        if (!YFCCommon.isVoid(xmlValue))
                        {
                            m.setStringProperty(resolvedKey, xmlValue);
                        }
                        else
                        {
                            m.setStringProperty(resolvedKey, "");
                        }
                    }
                    else
                    {
                        m.setStringProperty(resolvedKey, value);
                    }
                }
            }
            // Header Property
            
            //Track when sender.send is in progress so that
            //agents can only wait for senders that are really waiting!!
            _isWaiting = true;
            // Marks the start of the blocking send for timeSpentWaiting.
            _beginWaiting = System.currentTimeMillis();
            long startTime = MessageUtil.starTimer();
            // Mode and priority are read back from the message so the delivery mode chosen above
            // applies even where the producer's default was not changed.
            sender.send(m,m.getJMSDeliveryMode(),m.getJMSPriority(),timeToLive);
            long timeTaken = MessageUtil.endTimer(startTime);
            MessageUtil.logJMSTimer(cat,"Time taken in sender.send() in ms:"+timeTaken);
            if(msgIdHldr!=null)
            {
            	// The JMS message ID is only readable after send, since the provider assigns it
            	// while sending.
            	msgIdHldr.setJmsMessageID(m.getJMSMessageID());
            }
            _isWaiting = false;
            cat.debug("Sent message successfully");
            if(cat.isVerboseEnabled()) cat.verbose("Sent JMSMessage ID:" + m.getJMSMessageID());

        }
        catch(JMSException e)
		{
			throw new RetryException(e);
		}
    }

    public void startService() throws MessagingException
    {
    }

    public void stopService() throws MessagingException
    {
    }

    /**
     * Looks up a connection factory by JNDI name; naming errors propagate unchanged.
     */
    private ConnectionFactory getConnectionFactoryFromJNDI(Context ctx, String name) throws NamingException
    {
        ConnectionFactory factory = null;
        try
        {
            factory = (ConnectionFactory) ctx.lookup(name);
            cat.debug("Retrieved Queue Connection Factory: "+name+" from JNDI");
            return factory;
        }
        catch(NamingException e)
        {
            throw e;
        }
    }

    /**
     * Builds a JNDI context for the given factory and URL, with referrals set to throw.
     * Credentials come, in order of precedence, from the JNDI-security entries, the queue-security
     * entries, or the system-wide queue security user and password when both are non-empty. A
     * missing entry becomes an empty string.
     */
    private InitialDirContext getInitialDirContext(String icf, String url, JMSTransportProperties props) throws NamingException
    {
        InitialDirContext ctx = null;
        Hashtable environment = new Hashtable();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, icf);
		environment.put(Context.PROVIDER_URL, url);
		environment.put(Context.REFERRAL, "throw");
		
		String sUserName = YFSSystem.getProperty("sci.queuebasedsecurity.userid");
		String sPassword = YFSSystem.getProperty("sci.queuebasedsecurity.password");
		// JNDI security applies only when JMS security is enabled and the security properties have
		// "isJNDISecEnabled" set to "Y".
		if(props.getJmsSecurityProperties()!=null && (props.getIsJmsSecurityEnabled())&& "Y".equals(props.getJmsSecurityProperties().get("isJNDISecEnabled"))){
			environment.put(Context.SECURITY_PRINCIPAL, props.getJmsSecurityProperties().get(Context.SECURITY_PRINCIPAL)==null?"":props.getJmsSecurityProperties().get(Context.SECURITY_PRINCIPAL));
			environment.put(Context.SECURITY_CREDENTIALS, props.getJmsSecurityProperties().get(Context.SECURITY_CREDENTIALS)==null?"":props.getJmsSecurityProperties().get(Context.SECURITY_CREDENTIALS));
			populateAdditionalJMSSecurityProperties(props,environment);
		}
		else if(props.getJmsSecurityProperties()!=null && (props.getIsJmsSecurityEnabled()) && "Y".equals(props.getJmsSecurityProperties().get("isQueueSecEnabled"))){
			environment.put(Context.SECURITY_PRINCIPAL, props.getJmsSecurityProperties().get("sci.queuebasedsecurity.userid")==null?"":props.getJmsSecurityProperties().get("sci.queuebasedsecurity.userid"));
			environment.put(Context.SECURITY_CREDENTIALS, props.getJmsSecurityProperties().get("sci.queuebasedsecurity.password")==null?"":props.getJmsSecurityProperties().get("sci.queuebasedsecurity.password"));
			populateAdditionalJMSSecurityProperties(props,environment);
		}
		else if(!YFCCommon.isVoid(sUserName) && !YFCCommon.isVoid(sPassword)){
			environment.put(Context.SECURITY_PRINCIPAL,sUserName);
			environment.put(Context.SECURITY_CREDENTIALS,sPassword);	
		}
		// When the system property USE_APPSERVER_CONTEXT is "true", the environment built above is
		// ignored and a default InitialDirContext is returned.
		if(Boolean.getBoolean("USE_APPSERVER_CONTEXT")){
		    cat.info("Using appservers context.");
		    ctx = new InitialDirContext();
		}else{
        ctx = new InitialDirContext(environment);
		}
	    return ctx;
    }

    public boolean isWaiting()
    {
        // True while sendJMSMessage is inside sender.send.
        return _isWaiting;
    }
    
    public long timeSpentWaiting()
    {
        // Measured from the start of the most recent send; meaningful while isWaiting() is true.
        return System.currentTimeMillis() - _beginWaiting;
    }

    /**
     * One attempt for executeWithRetry; a RetryException requests another attempt.
     */
    private interface JMSRetryCallback
    {
        public Object retry() throws RetryException;
    }
	
    /**
     * Returns true when no main connection is cached, or for non-transacted agent API flows when
     * "yfs.jms.session.disable.pooling" is true. In every other case the cached connection is
     * reused.
     */
    private boolean newConnectionRequired()
    {
    	if(_state.mainQueueConnection==null)	// no reusable object. Create new.
    	{
    		return true;
    	}
    	if(props.getIsAgentApi() && !props.getTransacted())
    	{
    		String sessionPoolDisabled	=	YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling");
    		if(Utils.isTrue(sessionPoolDisabled))
    		{
    			return true;	// sessions should not be pooled. So create new. Don't close though.
    		}
    		return false; // use reusable object and use properties from YFCConfigurator
    	}
    	return false; // use reusable object and use properties from YFCConfigurator
    }
      /**
       * Copies every security entry except the four user and password keys, which
       * getInitialDirContext has already set explicitly.
       */
      private void populateAdditionalJMSSecurityProperties(JMSTransportProperties props, Hashtable environment){
		    Iterator<String> iter = props.getJmsSecurityProperties().keySet().iterator();
			while(iter.hasNext()){
				String nextKey = iter.next();
				if(Context.SECURITY_PRINCIPAL.equals(nextKey) || Context.SECURITY_CREDENTIALS.equals(nextKey) || "sci.queuebasedsecurity.userid".equals(nextKey) || "sci.queuebasedsecurity.password".equals(nextKey))
					continue;
				environment.put(nextKey, props.getJmsSecurityProperties().get(nextKey));
			}
			
		}
       /**
        * Without JMS security the context is always closed; with it, only when
        * "yfs.close.secure.jndicontext" is true, which is the default.
        */
       private void closeInitialDirContext(Context jmsCtx) throws NamingException{
		    if(!props.getIsJmsSecurityEnabled())
			{
				jmsCtx.close();
			}
				else if(CLOSE_SECURE_JNDI_CONTEXT){
					    jmsCtx.close();
				}
			
	
		}
	
		/**
		 * Converts seconds to milliseconds and applies the result to both the message expiration
		 * and the producer. Example: 60 gives 60000. A value of 0 gives 0, which JMS treats as no
		 * time limit for the producer's time to live.
		 */
		private long setAndGetTimeToLive(Message msg, MessageProducer producer, long time) throws JMSException
		{
			long real = time*1000;
			msg.setJMSExpiration(real);
			producer.setTimeToLive(real);
			return real;
		} 
}
