/*
 * Consumes text messages from a JMS destination on a dedicated thread, hands each one to a
 * mediator, optionally sends a reply, and commits when the session is transacted. The constructor
 * registers the consumer with the mediator. initialize builds the session and receiver through
 * setUpConnection, and startService launches run, which loops on a timed receive for as long as
 * isRunning stays set. Receive failures are wrapped in RetryConsumerException and handled by
 * reconnecting through reconnectForRetry. An agent consumer that has a backup available, and is
 * not already on it, switches to the backup through the mediator; other consumers retry with a
 * growing interval until they succeed. Shutdown is coordinated between stopService or
 * notifySuspend and the consumer thread through the consumerDone condition variable and the
 * monitor on this, and a connection exception listener sets a flag that makes the loop tear down
 * and rebuild its connection.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSException;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TransactionRolledBackException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Runnable supplies the consumer thread body and Service lets the mediator manage the consumer.
 * Besides being a MessageListener, onMessage is called directly by run for each message received
 * synchronously.
 */
class JMSConsumer implements Runnable, Service, MessageListener {
    /**
     * Starting wait in milliseconds for the open-ended retry loop in run, default 128. It is
     * doubled by nextRetryInterval and restored after each receive that returns normally.
     */
    private static final int MIN_RETRY_INTERVAL = YFCConfigurator.
        getInstance().
        getIntProperty("yfs.jms.backup.minRetryInterval", 128);
    /**
     * Recreated on every reconnect and shared with other threads through acknowledgeSuccess,
     * acknowledgeFailure, notifySuspend and stopService.
     */
    private Session session;
    private Destination queue;
    /**
     * A null receiver tells run to rebuild the connection through reconnectForRetry before its
     * next receive.
     */
    private MessageConsumer receiver;
    private JMSContextMediator mediator;
    private JMSTransportProperties txnProps;
    private Thread consumerThread; //The consumer thread
    /**
     * Cleared by stopService and notifySuspend from other threads; run and the retry loops check
     * it to stop.
     */
    private boolean isRunning; //Are we running
    /**
     * Replaced by a new connection from the mediator on each reconnect, and nulled by
     * onConnectionReset.
     */
    private Connection qConnection;
    private Context ctx;
    /**
     * False while a loop iteration is in progress; set true in run's finally block and just before
     * a backup switch. stopService waits on it.
     */
    private ConditionVar consumerDone; //Conditional variable, which will be set when the consumer finishes
    /**
     * Marks a failure that is handled by reconnecting rather than by ending the thread.
     * reconnectForRetry returns it instead of throwing, so the retry loops can keep trying.
     */
    private class RetryConsumerException extends Exception{
        private Exception _containedEx;
        public RetryConsumerException(Exception e){
            super(e);
            _containedEx=e;
        }
        public Exception getContainedException(){
            return _containedEx;
        }
    }
    /**
     * Set only by initBackUpJMS; together with isAgent and _isRunningOnBackup it selects the
     * backup retry branch in run.
     */
    private boolean _isBackupAvailable=false;
    /**
     * Passed to reconnectContext and blocks a second switch to the backup.
     */
    private boolean _isRunningOnBackup=false;
    /**
     * Together with _beginWaiting, lets callers of isWaiting and timeSpentWaiting see how long the
     * consumer has been blocked in receive.
     */
    private boolean _isWaiting =false;
    private long _beginWaiting=0;
    /**
     * Set from the provider's exception listener thread and consumed at the top of the next loop
     * iteration in run.
     */
    private boolean connectionResetDone=false;
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSConsumer.class);
    /**
     * Receive timeout in milliseconds; the default 1800000 is 30 minutes. When it expires, receive
     * returns null and onMessage rolls the session back.
     */
    private static long _receiverTimeout = YFCConfigurator.getInstance().getLongProperty("yantra.jms.receive.timeout", 1800000);
    /**
     * Passed to ConditionVar.waitForTrue in stopService; the default is 0.
     */
    private static long _shutdownWaitTimeout = YFCConfigurator.getInstance().getLongProperty("yantra.shutdown.wait.timeout", 0);
    /**
     * Constructor for the JMS Consumer. It registers with the mediator
     * as a service. Once the call returns, the service is all ready
     * to go and awaiting initialization
     * 
     * @param c The connection
     * @param props
     * @throws MessagingException 
     * @throws ServiceException 
     */
    public JMSConsumer(Context ctx, Connection c, JMSTransportProperties props, JMSContextMediator m)
        throws MessagingException, ServiceException 
    {
        mediator = m;
        txnProps = props;
        this.ctx = ctx;
        this.qConnection = c;
        //Initialize the condition variable to default to true
        consumerDone = new ConditionVar(true);
        // Registration comes after the fields are set, and initBackUpJMS reads txnProps, so it
        // must follow the assignment above.
        mediator.registerService(this);
        initBackUpJMS();
    }

    /**
     * The sub-flow name also appears in the thread name and in the per-sub-flow configuration keys
     * read by createConsumer.
     */
    public String getServiceId() {
        return txnProps.getSubFlowName();
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new JMSServiceDescriptor(txnProps);
    }

    public JMSTransportProperties getTransportProperties() {
        return txnProps;
    }

    public void setTransportProperties(JMSTransportProperties props) {
        this.txnProps = props;
    }


    /**
     * Commits the session
     * @throws JMSException
     */    
    public void acknowledgeSuccess() throws   JMSException {
        cat.debug("Commiting to session on successful ackowledgement");
        if (session == null) return; //Nothing to do here
        if (session.getTransacted()) {
            session.commit();
        }
    }

    /**
     * Rolls back a session on suspension
     * 
     * @throws JMSException
     */
    public void notifySuspend() throws JMSException {
        cat.info(G11N.getString("resources/afc", "Rolling back transaction due to suspend notification"));
        isRunning = false;
        cat.debug("Notifying server of stopped status");
        //Wake up a consumer thread waiting between reconnect attempts so it
        //  notices the stop without waiting out the full retry interval
        this.notifyWaitingThread();
        if (session == null) return; //Nothing to do here
        if (session.getTransacted()) {
            session.rollback();
        }
    }

    /**
     * Rolls back the current session
     * @throws JMSException
     */
    public void acknowledgeFailure() throws JMSException {
        cat.warn(G11N.getString("resources/afc", "Message has not been successfully processed, rolling back"));
        if (session == null) return; //nothing to do here
        if (session.getTransacted()) {
            session.rollback();
        }
    }

    /**
     * The main caller into the mediator.
     * 
     * @param m
     */
    public void onMessage(Message m) {
        if(m==null){
            try{
                // Rolling back on an idle timeout releases any transaction left open by this
                // session.
                session.rollback();
            }catch(Exception ee){
                cat.debug("Exception occured in onMessage:" + ee.getMessage());
            }
            return;
        }
        if (m instanceof TextMessage) {
            try {
                cat.debug("received a text message");
                if (cat.isVerboseEnabled()) {
                    cat.verbose("message content is: " + ((TextMessage) m).getText());
                }
                boolean isCorrelationIdSameAsMsgId =txnProps.isCorrelationIdSameAsMsgId();
                JMSServiceMessage msg = null;
                // The boolean overload is chosen only when the transport properties ask for the
                // correlation id to match the message id.
                if(isCorrelationIdSameAsMsgId){
                    msg = MessageUtil.createServiceMessage((TextMessage) m,true);
                }else{
                    msg = MessageUtil.createServiceMessage((TextMessage) m);
                }
                //Let the mediator handle the message
                mediator.processMessage(this, msg);
                if(txnProps.isCopyHeaderPropsToReplyQ()){
                    // Headers are copied after processing and before processReplyQ, so the reply
                    // built from msg carries the incoming headers.
                    MessageUtil.copyHeaders(m, msg);
                }
                // The reply producer is created from the same session, so in transacted mode the
                // reply send and the message consumption are committed together below.
                this.processReplyQ(msg);
                //We commit the session only *after* we have successfully completed
                //  all other interactions. 
                if (session.getTransacted()) {
                    session.commit();
                }                 
            } catch (JMSException e) {
                cat.fatal(G11N.getString("resources/afc", "JMS Exception while commiting to the session perhaps"), e);
                Exception le = e.getLinkedException();
                if (le != null) {
                    cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
                }                

            } catch (ServiceException e) {
                cat.fatal(G11N.getString("resources/afc", "Could not process message successfully"), e);
            } catch (Exception e) {
                cat.fatal(G11N.getString("resources/afc", "Could not process message successfully - Exception thrown "), e);
            }
        } else {
            // A non-text message is only logged; the session is neither committed nor rolled back
            // here.
            cat.fatal(G11N.getString("resources/afc", "Received message is not an instance of a text message: {1}",new String[]{m.getClass().toString()}));
        }
    }

    /**
     * Begins the service
     * 
     * @throws MessagingException 
     */
    public void startService() throws MessagingException {
        consumerThread = new Thread(this);
        // isRunning is set before the thread starts, so the first loop check in run sees it as
        // true.
        isRunning = true;
        consumerThread.start();
    }

    /**
     * Issues a stop on the service
     * 
     * @throws MessagingException 
     */
    public void stopService() throws MessagingException {
        try {
            final String subFlowName = txnProps.getSubFlowName();
            final String flowName = txnProps.getFlowName();
            cat.info(G11N.getString("resources/afc", "Stopping JMS consumer for subFlow [{1}] in Flow [{2}]",new String[] {subFlowName,flowName} ));
            isRunning = false;
            cat.debug("Notifying server of stopped status");
            //Wake up a consumer thread waiting between reconnect attempts so it
            //  notices the stop without waiting out the full retry interval
            this.notifyWaitingThread();
            cat.debug("Closing the queue receiver");
            if (receiver != null){
                receiver.close();
            }
            receiver=null;
            cat.debug("Successfully closed the queue receiver");
            cat.debug("Waiting for the consumer thread to finish");
            // Blocks for at most _shutdownWaitTimeout for run to report that its current iteration
            // is done.
            consumerDone.waitForTrue(_shutdownWaitTimeout);
            // If the thread is still inside an iteration, rolling back returns its uncommitted
            // message to the destination for redelivery.
            if (!consumerDone.isTrue()){
                //Force it to rollback the changes if the session is not null
                if (session != null){
                    try{
                        acknowledgeFailure();
                    }
                    catch(Exception e){
                        cat.debug("Failed to rollback the session....");
                    }
                }
            }
            cat.debug("Closing the session for this consumer");
            if (session != null) session.close();
            session = null;
            cat.debug("Consumer thread has completed successfully");
        } catch (JMSException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not stop the consumer cleanly"));
            Exception le = e.getLinkedException();
            if (le != null) {
                cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
            }


            // JMS failures are rethrown as MessagingException, while an interruption during the
            // wait is only logged.
            throw new MessagingException(e, "JMSConsumer3");

        } catch (InterruptedException e) {
            cat.fatal(G11N.getString("resources/afc", "Interrupted exception while waiting for consumer to finish"), e);
        }


    }

    /**
     * Initialize the service. This creates the consumer and moves it to the state
     * where it can start processing service requests.
     */
    public void initialize() throws MessagingException {
        try {
            if(ctx!=null && qConnection!=null)
            {
                cat.debug("Setting up a message receiver");
                this.setUpConnection();  
            }
            else{
                cat.debug("Initial connection failed, will retry on per-thread basis");
            }
           
        } catch (NamingException e) {
            cat.fatal(G11N.getString("resources/afc", "Naming exception while configuring JMS Consumer"), e);

        } catch (JMSException e) {
            cat.fatal(G11N.getString("resources/afc", "JMS Exception while configuring JMS Consumer"));
            Exception le = e.getLinkedException();

            if (le != null) {
                cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
            }
        }

    }

    /**
     * Wakes up any thread waiting in waitForNotification, so a stop is
     * noticed without waiting out the full retry interval
     */
    private void notifyWaitingThread() {
        synchronized (this) {
            this.notifyAll();
        }

    }

    /**
     * Waits for a specific amount of time
     * 
     * @param ms
     */
    private void waitForNotification(long ms) {
        try {
                synchronized(this) {
                this.wait(ms);
            }
        } catch (InterruptedException e) {
        }

    }

    

    /**
     * Main consumer loop. Each iteration repairs the connection if needed, receives, and
     * dispatches to onMessage. A JMSException that survives the retry handling ends the loop and,
     * if the consumer is still running, deregisters it from the mediator.
     */
    public void run() {
        //Set the thread name to incorporate the message name
        Thread.currentThread().setName(Thread.currentThread().getName() + "_" + txnProps.getSubFlowName());
        //Split the logging into trees
        final boolean isAgent = txnProps.getIsAgentApi();
        // The registry entry added here is removed in the finally block, whichever way the loop
        // ends.
        if (isAgent) {
            YFCLogRegistry.add("AGENTS", txnProps.getFlowName());
        } else {
            YFCLogRegistry.add("FLOWS", txnProps.getFlowName());
        }

        try {
        
            // Both values persist across iterations and are reset only after a receive returns
            // normally.
            int retryCount=0;
            long retryInterval=MIN_RETRY_INTERVAL;
            while (isRunning) {
                // Marks an iteration as in progress so stopService knows work may be pending.
                consumerDone.setFalse();
                Message m = null;
                
                try {
                    // The listener only sets the flag; the teardown happens here on the consumer
                    // thread, and the null receiver it leaves causes the reconnect just below.
                    if(connectionResetDone){
                        onConnectionReset();
                        connectionResetDone=false;
                    }                    
                    if (receiver==null) {
                        RetryConsumerException ex=reconnectForRetry();
                        if (ex!=null) throw ex;
                    }
                    // Set just before blocking and cleared only when receive returns normally.
                    _isWaiting =true;
                    _beginWaiting = System.currentTimeMillis();
                    try {
                        m = receiver.receive(_receiverTimeout); //Use default timeout
                    }
                    catch(TransactionRolledBackException e) {
                        throw e;
                    }
                    catch(JMSException e) {
                        throw new RetryConsumerException(e);
                    }
                    catch(RuntimeException e) {
                        //The WebSphere SIB exception is matched by class name so its classes are not needed here
                        final String name = e.getClass().getName();
                        if("com.ibm.websphere.sib.exception.SIErrorException".equals(name))
                            throw new RetryConsumerException(e);
                        throw e;
                    }
                    // A null return from a timeout also counts as success and resets the retry
                    // state.
                    _isWaiting =false;
                    retryCount=0;
                    retryInterval=MIN_RETRY_INTERVAL;
                    if (m != null){
                        cat.debug("Received JMSMessage ID: ["+m.getJMSMessageID()+"]");
                    }
                    onMessage(m);
                }catch(TransactionRolledBackException e){
                    // The rollback failure is ignored and the loop simply continues with the same
                    // receiver.
                    cat.warn(G11N.getString("resources/afc", "Did not recieve any messages for the transaction time out period in this session, doing a rollback on the session"));
                    try{
                        session.rollback();
                    }catch(Exception ee){
                        cat.verbose("Ignoring exception during session rollback",ee);
                    }
                }
                catch(RetryConsumerException retryex) {
                    Exception ex=retryex.getContainedException();
                    // The backup path applies only to a running agent consumer that has a backup
                    // available and is not already on it; every other case takes the open-ended
                    // retry path below.
                    if (isRunning && _isBackupAvailable && (!_isRunningOnBackup) && isAgent){           
                        cat.error(ex);
                        final String retryCt = String.valueOf(txnProps.getRetryCount());
                        cat.warn(G11N.getString("resources/afc", "Exception during receiving. Will retry {1} times", new String[]{retryCt}));
                        // Each pass waits getRetryInterval milliseconds and reconnects. A failed
                        // reconnect switches to the backup at once, and a successful one ends the
                        // loop with ex null. With a retry count of 0 the loop never runs, ex stays
                        // set, and the block below rethrows it.
                        while(isRunning && (ex!=null) && retryCount<txnProps.getRetryCount()) {
                            if(YFCLogUtil.isDebugEnabled()) {
                                cat.debug("Exception during receiving. Will retry in " + txnProps.getRetryInterval() + "ms");
                                cat.debug(ex.getMessage());
                                cat.verbose(ex);
                            }
                            this.waitForNotification(txnProps.getRetryInterval());
                            if (isRunning) {
                                RetryConsumerException rex=reconnectForRetry();
                                ex=(rex==null?null:rex.getContainedException());
                            }
                            if (isRunning) {
                                if (ex!=null) {
                                        cat.error(G11N.getString("resources/afc", "JMSException while receiving message, Using the backup JMS Server."), ex);
                                        // Setting consumerDone first keeps a pending stopService
                                        // wait from blocking on this thread. After the break, ex
                                        // is still set, so the block below rethrows it and the
                                        // thread ends through the outer handler.
                                        consumerDone.setTrue();
                                        // These system properties are JVM-wide and record both the
                                        // backup mode and the flow that switched.
                                        System.setProperty("yfs.agent.in.backup.mode","Y");
                                        System.setProperty("yfs.agent.backup."+txnProps.getFlowName(),txnProps.getFlowName());
                                        this.mediator.connectToBackup(txnProps);
                                        break;
                                }

                            }
                            retryCount++;

                        }


                        

                     }else {
                        //Agent and flow consumers handled differently
                        if (isRunning && txnProps.isReceiverRetrySupported()) {
                            cat.error(ex);
                            cat.warn(G11N.getString("resources/afc", "Exception during receiving. Will retry until successful."));
                            // For example, with the default starting interval of 128 and a maximum
                            // of 1000, the waits are 128, 256, 512, 1000, 1000 and so on until a
                            // reconnect succeeds or the consumer stops.
                            while (isRunning && ex!=null) {
                                if(YFCLogUtil.isDebugEnabled()) {
                                    cat.debug("Exception during receiving. Will retry in " + retryInterval + "ms");
                                    cat.debug(ex.getMessage());
                                }
                                this.waitForNotification(retryInterval);
                                retryInterval=nextRetryInterval(retryInterval);
                                if (isRunning){
                                    RetryConsumerException rex=reconnectForRetry();
                                    ex=(rex==null?null:rex.getContainedException());
                                }            

                            }
                            if (isRunning && ex==null) {
                                cat.info(G11N.getString("resources/afc", "Successfully reconnected to JMS server"));
                            }
                        }

                    }
                    // A JMSException reaches the outer handler and ends the loop. RuntimeException
                    // and ServiceException (unchecked, since run declares no exceptions) propagate
                    // out of run after the finally block.
                    if (ex!=null) {
                        if (ex instanceof JMSException) {
                            throw (JMSException)ex;
                        }
                        if (ex instanceof RuntimeException) {
                            throw (RuntimeException)ex;
                        }
                        throw new ServiceException(ex);
                    }

                }
            }
        }catch(JMSException e){
            // After a stop, an exception from the closed receiver is expected, so it ends the
            // thread without deregistering.
            if (isRunning) {
                    cat.fatal(G11N.getString("resources/afc", "Could not successfully process message"), e);
                    final Exception le = e.getLinkedException();
                    if (le != null) {
                        cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
                    }
                    //Remove from the mediator
                    cat.fatal(G11N.getString("resources/afc", "Deregistering this service from the mediator"));
                    mediator.deregisterService(this);
            }
            
        }finally{
                // Releases stopService's wait however the loop ended.
                consumerDone.setTrue();
                if (isAgent) {
                    YFCLogRegistry.remove("AGENTS", txnProps.getFlowName());
                } else {
                    YFCLogRegistry.remove("FLOWS", txnProps.getFlowName());
                }            
        }
    }

    
    protected Session getSession() {
        return this.session;
    }

    protected JMSContextMediator getMediator() {
        return mediator;
    }

    /**
     * Doubles the interval, capped at the maximum. For example, with a maximum of 1000: 300
     * becomes 600, then 1200 is capped to 1000, and an interval equal to the maximum is returned
     * unchanged.
     */
    private long nextRetryInterval(long interval) {
        long ret=interval;
        if (interval!=txnProps.getMaxRetryInterval()) {
            ret=(ret*2);
            if (ret>txnProps.getMaxRetryInterval()) {
                ret=txnProps.getMaxRetryInterval();
            }
        }
        return ret;
    }

    /**
     * Closes the receiver, session and connection in that order. Each close failure is only
     * logged, and a field is nulled only when its close succeeds. It then obtains a new context
     * and connection from the mediator and rebuilds the receiver. JMS and naming failures are
     * returned as a RetryConsumerException, null means success, and a ServiceException with any
     * other cause is rethrown.
     */
    private RetryConsumerException reconnectForRetry() {
        RetryConsumerException ret;
        try {
            if (receiver!=null) {
                try {
                    receiver.close();
                    receiver=null;

                }catch(JMSException e) {
                    cat.debug("Unable to close queue receiver");
                }
            }
            if (session!=null) {
                try {
                    session.close();
                    session=null;
                }catch(JMSException e) {
                    cat.debug("Unable to close queue session");
                }
            }
            if (qConnection!=null) {
                try {
                    qConnection.close();
                    qConnection=null;
                }catch(JMSException e) {
                    cat.debug("Unable to close queue connection");
                }
            }

            // The current backup state is passed so the mediator reconnects to the server now in
            // use; index 0 holds the context and index 1 the connection.
            Object[] params=getMediator().reconnectContext(txnProps,_isRunningOnBackup);
            ctx=(Context)params[0];
            qConnection=(Connection)params[1];
            setUpConnection();
            ret=null;
        }catch(JMSException e) {
            ret=new RetryConsumerException(e);
        }catch(NamingException e) {
            ret=new RetryConsumerException(e);
        }catch(ServiceException e) {
            if (e.getContainedException() instanceof NamingException) {
                ret=new RetryConsumerException(e.getContainedException());
            }else if (e.getContainedException() instanceof JMSException) {
                ret=new RetryConsumerException(e.getContainedException());
            }else {
                throw e;
            }
        }
        return ret;
    }

    /**
     * Looks up the main queue and creates the session and the receiver
     * listening on it
     * 
     * @throws NamingException
     * @throws JMSException
     */
    private void setUpConnection() throws NamingException, JMSException 
    {        
        performInitialSetupForQueueConnection();
        final String listentingQueue;
        listentingQueue=txnProps.getMainQueueName();
        cat.debug("Looking up queue " + listentingQueue + " via JNDI");
        queue = (Destination) ctx.lookup(listentingQueue);
        cat.assertLog(null != queue, "Could not retrieve queue from JNDI");
        String messageSelector = null;
        cat.debug("Creating a queue session");
        // An empty selector stays null, which makes createConsumer build an unfiltered consumer.
        if (!YFCCommon.isVoid(txnProps.getMessageSelector())) {
            messageSelector = YFCVariableResolver.getResolvedString(txnProps.getMessageSelector(), false);
        }
        // For a transacted session, JMS ignores the acknowledge mode argument, and messages are
        // settled only by commit or rollback.
        if (txnProps.getTransacted()) {
            this.session = qConnection.createSession(true, Session.AUTO_ACKNOWLEDGE);            
        } else {
            this.session = qConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);            
           
        }
        cat.assertLog(null != session, "Could not create a queue session");
        // Only the log line differs between these branches; the lookup above always uses the main
        // queue name.
        if (txnProps.isBackupInUse()) {
            cat.debug("Creating a receiver for: " + txnProps.getBackupQueueName() + " with selector:\n" + messageSelector + " Provider is: " + txnProps.getBackupProviderURL());

        } else {
            cat.debug("Creating a receiver for: " + txnProps.getMainQueueName() + " with selector:\n" + messageSelector + " Provider is: " + txnProps.getMainProviderURL());

        }

        receiver = createConsumer(this.txnProps, this.session, queue, messageSelector);
        cat.assertLog(null != receiver, "Could not create a queue receiver");
    }
    
    /**
     * This is to allow us to look for a Durable Client ID for the destination
     * 
     * @param props
     * @param session
     * @param d
     * @param selector
     * @return
     * @throws JMSException
     */
    private static MessageConsumer createConsumer(final JMSTransportProperties props, final Session session, final Destination d, final String selector) throws JMSException {
        if(props != null && d instanceof Topic ) {
            String durableName = props.getDurableClientId();
            final String overrideDurableName = YFCConfigurator.getInstance().getProperty("interop.jms."+props.getSubFlowName() + ".durableName");
            if(!YFCCommon.isVoid(overrideDurableName))
                durableName = overrideDurableName;
            
            final boolean noLocal = YFCConfigurator.getInstance().getBooleanProperty("interop.jms."+props.getSubFlowName() + ".noLocal", false);
            
            if(!YFCCommon.isVoid(durableName)) {
                if(YFCCommon.isVoid(selector))
                    return session.createDurableSubscriber((Topic) d, durableName);
                else
                    return session.createDurableSubscriber((Topic) d, durableName, selector, noLocal);
            }
        }
        if (props!=null && props.getDurableClientId()!=null) {
            cat.debug("Destination of type " + d.getClass() + " is not a Topic, ignoring requested Durable Client ID");
        }
        if(YFCCommon.isVoid(selector))
            return session.createConsumer(d);
        else
            return session.createConsumer(d, selector);
    }
    /**
     * A backup counts as available for an agent when all three backup settings are non-empty, or
     * for any consumer whose transport properties report a backup.
     */
    private void initBackUpJMS(){
           YFCConfigurator c = YFCConfigurator.getInstance();
            String backupQcf = c.getProperty("yfs.agent.backup.qcf");
           String backupUrl = c.getProperty("yfs.agent.backup.providerurl");
           String backupIcf = c.getProperty("yfs.agent.backup.icf");
           if(txnProps.getIsAgentApi() && !YFCCommon.isVoid(backupQcf) && !YFCCommon.isVoid(backupIcf) && !YFCCommon.isVoid(backupUrl)){
                _isBackupAvailable=true;
           }if(txnProps.isBackupAvailable()){
                _isBackupAvailable=true;
           }
           
    }
    /**
     * The value is passed to reconnectContext and stops run from switching to the backup again.
     */
    public void isRunningOnBackup(boolean b){
        _isRunningOnBackup=b;
    }
    public boolean isWaiting() {
        return _isWaiting ;
    }
    /**
     * Meaningful only while isWaiting is true; otherwise it measures from the start of the last
     * receive, or from 0 if no receive has started yet.
     */
    public long timeSpentWaiting() {
        return System.currentTimeMillis()-_beginWaiting;
    }
    
    /**
     * Does nothing unless reply processing is enabled. The destination is the message's JMSReplyTo
     * if present, otherwise the trimmed default reply queue looked up by name; with neither,
     * nothing is sent. The body is the exception XML, with the original input added under an Input
     * child, when exception data exists, and otherwise the message document. The producer is
     * closed in the finally block even when the send fails.
     */
    protected  void processReplyQ(JMSServiceMessage msg) throws JMSException
    {
        boolean processReplyTo = this.txnProps.getProcessReplyToQ();
        String defaultReplyQName = this.txnProps.getDefaultReplyToQName();
        
        if (processReplyTo) {
            MessageProducer oSender = null;
            try {
                if (msg.getJMSReplyTo() != null) {
                    oSender = session.createProducer(msg.getJMSReplyTo());                    
                } else {
                    if (!YFCCommon.isVoid(defaultReplyQName)) {
                        defaultReplyQName = defaultReplyQName.trim();
                        Destination replyQ= null;
                        try {
                            replyQ= (Destination) this.ctx.lookup(defaultReplyQName);
                        } catch (NamingException nex) {
                            throw new MessagingException(nex, "JMSReceiverReplyBack1");
                        }
                        
                        oSender = session.createProducer(replyQ);
                    }
                }
                cat.verbose(  "created QueueSender for sending message to reply queue. QueueSender:" + oSender);
                if (oSender != null) {
                    TextMessage oReplyMessage = MessageUtil.getOutboundMessage(session,msg); 
                    org.w3c.dom.Document doc =  msg.getXMLDoc();
                    YFCDocument msgDoc = null;
                    // A DOM document already on the message is used directly; otherwise the raw
                    // XML text is parsed. On a parse failure msgDoc stays null and no document
                    // text is added.
                    if(doc!= null){
                          msgDoc = YFCDocument.getDocumentFor(doc);
                    } else {
                          try{
                              msgDoc = YFCDocument.parse(msg.getXMLData());
                          }catch(org.xml.sax.SAXException ex) {
                             cat.verbose(G11N.getString("resources/afc", "Not valid XML Data"), ex);
                          }catch(java.io.IOException ex) {
                                cat.fatal(G11N.getString("resources/afc", "IOException while parsing msg.getXMLData()"), ex);                              
                          }
                    }
                     if(msg.getExceptionXMLData()!=null){
                        String  exceptionXMLData = msg.getExceptionXMLData();
                        
                        YFCElement exceptionXMLEle = null;
                        try {
                            exceptionXMLEle = YFCDocument.getDocumentFor(exceptionXMLData).getDocumentElement();
                        }catch(Exception ee){
                            YFSException oException = new YFSException();
                            exceptionXMLEle = YFCDocument.getDocumentFor(oException.getMessage()).getDocumentElement();
                        }
                        
                        
                        if(exceptionXMLEle != null){
                            if(msgDoc!=null) {
                                YFCElement incomingXMLEle= exceptionXMLEle.createChild("Input");
                                incomingXMLEle.addXMLToNode(msgDoc.getString());
                            }    
                            oReplyMessage.setText((exceptionXMLEle.getString()));
                        }
                    }else{
                        if(msgDoc!= null) {
                            oReplyMessage.setText((msgDoc.toString()));
                        }
                    }
                    oReplyMessage.setJMSReplyTo (null);
                     
                    if (oReplyMessage != null) {
                        try {
                            // Sent as persistent, with the reply message's own priority and the
                            // configured time-to-live. A send failure rolls back a transacted
                            // session, which also undoes the consumption of the incoming message,
                            // before the exception is rethrown.
                            oSender.send(oReplyMessage,DeliveryMode.PERSISTENT, oReplyMessage.getJMSPriority(),this.txnProps.getReplyMessageTimeToLive());
                            cat.verbose(  "sent message to Reply Queue.");
                        }  catch(javax.jms.JMSException ee) {
                            if(session.getTransacted()){
                                session.rollback();
                            }
                            throw ee;
                        }

                    }
                }
            } finally {
                try {
                    cat.verbose(  "closing QueueSender:" + oSender);
                    if (oSender != null) oSender.close();
                }catch(javax.jms.JMSException e) {
                    cat.verbose("Ignoring exception during QueueSender.close");
                }
               oSender = null;
            }
        }

    }
    /**
     * Called at the start of each setUpConnection. A registration failure is logged and does not
     * stop setup, though that connection then cannot trigger a reset.
     */
    private void performInitialSetupForQueueConnection(){
        if(qConnection!=null){
            try{
               qConnection.setExceptionListener(new ReceivingQueueConnectionListener());
            }catch(javax.jms.JMSException e){
                cat.warn(G11N.getString("resources/afc", "Was unable to register JMS Exception listener to QueueConnection"));           
            }
        }    
    }
  /**
   * Runs on the provider's thread and only sets a flag. The consumer thread acts on it at its next
   * iteration, which may be up to _receiverTimeout later if it is blocked in receive.
   */
  private class ReceivingQueueConnectionListener implements javax.jms.ExceptionListener{
        public void onException(javax.jms.JMSException jmsex){
                cat.warn(G11N.getString("resources/afc", "Actual cause for connection failure propagated from queue server to the client"));           
                jmsex.printStackTrace();
                cat.warn(G11N.getString("resources/afc", "Above exception needs to be analyzed on the queue server side"));
                connectionResetDone=true;
        }
    }
    /**
     * Each close is tried separately, and any failure, including a null field, is ignored. The
     * fields are nulled in the finally block, so the next receiver check reconnects, and
     * reconnectForRetry then finds nothing left to close.
     */
    private void onConnectionReset(){
        cat.warn(G11N.getString("resources/afc", " Exception occurred in QueueConnection. Resetting receiver, session and queueconnection "));           
        try{
            try{
                receiver.close();
            }catch(Exception e){}
            try{
                session.close();
            }catch(Exception e){}
            try{
                qConnection.close();
            }catch(Exception e){}
            
        }finally{
            receiver = null;
            session = null;
            qConnection = null;
        }
    }    


}
