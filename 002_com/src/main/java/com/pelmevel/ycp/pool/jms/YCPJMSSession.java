/*
 * Wraps a vendor JMS Session so that close hands it back to YCPJMSPoolManager instead of closing
 * it, while the other Session methods forward straight to the wrapped session. The key is used as
 * the pool key on close and in toString. closeSession is the call that really closes the vendor
 * session, and the factory's destroyObject uses it. Three flags steer close: _pooled chooses pool
 * or direct destruction, _invalidateOnClose chooses invalidate over return, and isExternal tells
 * the factory whether to leave the connection open.
 */
package com.pelmevel.ycp.pool.jms;

import com.pelmevel.interop.services.jms.MessageUtil;
import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 *  Wrapper class for JMS queue session
 */
public class YCPJMSSession implements Session {
    
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPJMSSession.class);
    
    /**
     * The factory sets this from the pool key; when it is true, destroying the session leaves its
     * connection open.
     */
    private boolean isExternal = false;
	/**
	 * This is null when the factory's "JUnit.temp.test.pool" property is "Y".
	 */
	Session _session;
    YCPPoolableObjectKey _key;

    public static void main(String[] args) {
    }

    public YCPJMSSession(Object key,Session s) {
        // Wrappers made this way are treated as pooled.
        this(key, s, true);
    }

    public YCPJMSSession(Object key,Session s, boolean isPooled) {
        super();
        _session = s;
        _pooled = isPooled;
        // Any other key, including null, is rejected, so _key is always non-null after
        // construction.
        if (key instanceof YCPPoolableObjectKey) {
            _key = (YCPPoolableObjectKey)key;
        } else {
            throw new YFCException("Object not instance of YCPPoolableObjectKey " + key);
        }
    }
    
	public boolean getIsExternal() {
		return isExternal;
	}
	
	
	public void setIsExternal(boolean b) {
		isExternal = b;
	}
	
	
	public QueueBrowser createBrowser(Queue queue) throws JMSException{
		return _session.createBrowser(queue);
	}
	
	public QueueBrowser createBrowser(Queue queue,String messageSelector)
		throws JMSException{
		return _session.createBrowser(queue,messageSelector);
	}
	
	public Queue createQueue(String queueName) throws JMSException{
		return _session.createQueue(queueName);
	}
	
	public TemporaryQueue createTemporaryQueue() throws JMSException{
		return _session.createTemporaryQueue();
	}
	
	private boolean _invalidateOnClose=false;


	/**
	 * When set, closing this session invalidates it instead of returning it to the pool.
	 * @param b
	 */
	public void setInvalidateOnClose(boolean b) {
		_invalidateOnClose=b;
		// Clearing the external flag means that when this session is destroyed, its connection is
		// closed too.
		this.setIsExternal(false);
	}
	
	private final boolean _pooled;
	public void close() throws JMSException{
		// A pooled session goes back to the manager; the vendor session stays open unless the
		// manager destroys it.
		if (_pooled) {
	        cat.debug("returning object to pool (key is: " + _key + " object is: " + this +")");
			if (_invalidateOnClose) {
				cat.debug("Invalidating during close");
		    	// Invalidating makes the manager destroy the session through the factory instead
		    	// of keeping it for reuse.
		    	YCPJMSPoolManager.getInstance().invalidateObject(_key,this);			
			}else{
	    		// In pooled mode the session is kept for reuse; when pooling is disabled by
	    		// configuration, the manager destroys it instead.
	    		YCPJMSPoolManager.getInstance().returnObject(_key,this);
	    	}		
		} else {
	    	// A non-pooled session is destroyed directly with a new factory, which closes the
	    	// session and, unless it is external, the connection.
	    	try {
				// not pooled, so destroy the session directly
	    		new YCPJMSPoolableObjectFactory().destroyObject(_key, this);
	    	} catch (YFCException e) {
	    		// YFCException and JMSException are rethrown as they are, and other checked
	    		// exceptions are wrapped in YFCException.
	    		throw e;
	    	} catch (JMSException e) {
	    		throw e;
	    	} catch (Exception e) {
	    		throw new YFCException(e);
	    	}
		}

    }

    /**
     * This is what is actually called out to the JMS vendor
     */
    public void closeSession() throws JMSException{
        cat.debug("closing session (key is: " + _key + " object is: " + this +")");
        // This is the real vendor close, which close itself does not reach for pooled sessions.
        _session.close();
    }

	public void commit() throws JMSException{
		_session.commit();
	}
	
	public BytesMessage createBytesMessage() throws JMSException{
		return _session.createBytesMessage();
	}
	
	public MapMessage createMapMessage() throws JMSException{
		return _session.createMapMessage();
	}
	
	public Message createMessage() throws JMSException{
		return _session.createMessage();
	}
	
	public ObjectMessage createObjectMessage() throws JMSException{
		return _session.createObjectMessage();
	}
	
	public ObjectMessage createObjectMessage(Serializable object) throws JMSException{
		return _session.createObjectMessage(object);
	}
	
	public StreamMessage createStreamMessage() throws JMSException{
		return _session.createStreamMessage();
	}
	
	public TextMessage createTextMessage() throws JMSException{
		return _session.createTextMessage();
	}
	
	
	public TextMessage createTextMessage(String text) throws JMSException{
		return _session.createTextMessage(text);
	}
	
	public MessageListener getMessageListener() throws JMSException{
		return _session.getMessageListener();
	}
	
	public boolean getTransacted() throws JMSException{
		return _session.getTransacted();
	}
	
	public void recover() throws JMSException{
		_session.recover();
	}
	
	public void rollback() throws JMSException{
		_session.rollback();		
	}
	
	public void run(){
		_session.run();
	}
	
	public void setMessageListener(MessageListener listener) throws JMSException{
		_session.setMessageListener(listener);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Joins the key, the type and Object's class@hash so that log lines from the manager and
		// factory name both the pool key and the instance.
		return _key.getKey() + "_" + _key.getType() + "_" + super.toString();
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#getAcknowledgeMode()
	 */
	public int getAcknowledgeMode() throws JMSException {
		return _session.getAcknowledgeMode();
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createProducer(javax.jms.Destination)
	 */
	public MessageProducer createProducer(Destination destination)
		throws JMSException {
		// Unlike the other forwarding methods, producer creation is timed and logged through
		// MessageUtil.
		long startTime=MessageUtil.starTimer();
		MessageProducer p =_session.createProducer(destination);
        long timeTaken =MessageUtil.endTimer(startTime);
        MessageUtil.logJMSTimer(cat, "Time taken to create new producer in ms:"+timeTaken);
		return p;
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createConsumer(javax.jms.Destination)
	 */
	public MessageConsumer createConsumer(Destination destination)
		throws JMSException {
		return _session.createConsumer(destination);
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createConsumer(javax.jms.Destination, java.lang.String)
	 */
	public MessageConsumer createConsumer(
		Destination destination,
		String messageSelector)
		throws JMSException {
		return _session.createConsumer(destination, messageSelector);
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createConsumer(javax.jms.Destination, java.lang.String, boolean)
	 */
	public MessageConsumer createConsumer(
		Destination destination,
		String messageSelector,
		boolean noLocal)
		throws JMSException {
		return _session.createConsumer(destination, messageSelector, noLocal);
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createTopic(java.lang.String)
	 */
	public Topic createTopic(String topicName) throws JMSException {
		return _session.createTopic(topicName);
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createDurableSubscriber(javax.jms.Topic, java.lang.String)
	 */
	public TopicSubscriber createDurableSubscriber(Topic topic, String name)
		throws JMSException {
		return _session.createDurableSubscriber(topic, name);
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createDurableSubscriber(javax.jms.Topic, java.lang.String, java.lang.String, boolean)
	 */
	public TopicSubscriber createDurableSubscriber(
		Topic topic,
		String name,
		String messageSelector,
		boolean noLocal)
		throws JMSException {
		return _session.createDurableSubscriber(
			topic,
			name,
			messageSelector,
			noLocal);
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#createTemporaryTopic()
	 */
	public TemporaryTopic createTemporaryTopic() throws JMSException {
		return _session.createTemporaryTopic();
	}

	/* (non-Javadoc)
	 * @see javax.jms.Session#unsubscribe(java.lang.String)
	 */
	public void unsubscribe(String name) throws JMSException {
		_session.unsubscribe(name);
	}
	
}
