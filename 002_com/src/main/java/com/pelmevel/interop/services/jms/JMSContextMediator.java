/*
 * Routes JMS services through one shared connection context. registerService files producers into
 * pools by key, and dispatchMessage borrows a producer from the pool found by the message's
 * service id, then returns it after sending. processMessage hands consumer messages to the
 * framework with a JMSCallback. Setting up, reconnecting and clearing the context are delegated to
 * the wrapped JMSContext under the mediator's lock. connectToBackup stops a flow's services,
 * reconfigures the context for the backup server and starts them again, once per flow name.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

class JMSContextMediator extends ServiceContextMediatorBase
{
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSContextMediator.class); 
	/**
	 * Both values are read once when the class loads; pooling defaults to off and the pool size to
	 * Integer.MAX_VALUE.
	 */
	private static final boolean enablePooling = YFCConfigurator.getInstance().getBooleanProperty("yfs.jms.sender.multiThreaded", false);
	private static final int poolSize = YFCConfigurator.getInstance().getIntProperty("yfs.jms.sender.multiThreaded.poolSize", Integer.MAX_VALUE);
    JMSContext _jmsContext;
	/**
	 * Holds the flow names of agents already switched to the backup server.
	 */
	ArrayList _agentsUsingBackup = new ArrayList();

    public JMSContextMediator (JMSContext jmsctx)
    {
        _jmsContext = jmsctx;
    }
	
	
	@Override
	public void registerService(Service s) throws ServiceException {

		// JMSReqRespProducer extends JMSProducer, so it must be tested first or it would fall into
		// the pooled branch below. Each registration here replaces any earlier pool under the same
		// transport-properties key.
		if (s instanceof JMSReqRespProducer) {
			JMSReqRespProducer producer = (JMSReqRespProducer) s;
			String key = producer.getTransportProperties().toString();
			JMSProducerPool pool = new JMSProducerPool(this, null, 1);
			pool.disable(producer);
			producerMap.put(key, pool);

		} else if (s instanceof JMSProducer) {
			JMSProducer producer = (JMSProducer) s;
			String key = producer.getServiceId();
			// A second producer with a service id that is already registered is ignored, and the
			// first one stays in use.
			if (!producerMap.containsKey(key)) {
				JMSProducerPool pool;
				// With pooling on, the pool is seeded with this producer and built from its
				// transport properties, up to poolSize. Otherwise a one-slot pool wraps just this
				// producer.
				if (enablePooling) {
					pool = new JMSProducerPool(this,
							producer.getTransportProperties(), poolSize);
					pool.init(new JMSProducer[] { producer });
				} else {
					pool = new JMSProducerPool(this, null, 1);
					pool.disable(producer);
				}
				producerMap.put(key, pool);
			}
		} else {
			super.registerService(s);
		}
	}

    @Override
    public void processMessage (Service s, ServiceMessage m) throws ServiceException
    {
        if (s instanceof JMSConsumer)
        {
            JMSConsumer consumer = (JMSConsumer)s;
            JMSTransportProperties props = consumer.getTransportProperties();
			// A ClientException is logged and swallowed, so the consumer's caller sees normal
			// completion.
			try {
			    ac.onMessage (props.getSubFlowName(), new JMSCallback (consumer, this), m);
			}
			catch (ClientException e) {
			    cat.fatal (G11N.getString("resources/afc","Framework client has thrown an exception !!"));
			}
        }
        else
        {
            cat.error(G11N.getString("resources/afc"," A non-consumer shouldnt be calling the mediator"));
            throw new ServiceException ("JMSContextMediator3");
        }
    }

    public synchronized ServiceMessage createMessage () throws MessagingException
    {
    	return new JMSServiceMessage();
    }

	@Override
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env)
			throws ServiceException {
		if (!(m instanceof JMSServiceMessage)) {
			cat
					.fatal(G11N
							.getString("resources/afc",
									"Unexpected message type while dispatching message"));
			throw new MessagingException("JMSContextMediator5");
		}

		String serviceId = m.getServiceId();

		cat
				.assertLog(null != serviceId,
						"Service Id for this message should not be null");

		if (null == serviceId) {
			cat.fatal(G11N.getString("resources/afc",
					"Service id for this message is null"));
			throw new MessagingException("JMSContextMediator6");
		}

		// The lookup key is the service id, which is the key used for plain JMSProducer
		// registrations.
		if (!producerMap.containsKey(serviceId)) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not find serviceId: {1}",
					new String[] { serviceId }));
			throw new MessagingException("JMSContextMediator7");
		}

		JMSProducerPool pool = producerMap.get(serviceId);
		// The finally block hands the producer back to the pool whether send returns or throws.
		JMSProducer producer = pool.reserve();
		try {
			return producer.send(m, env);
		} finally {
			pool.release(producer);
		}
	}

    public synchronized void clearConnectionCache (JMSTransportProperties props, boolean isBackup)
    {
        _jmsContext.clearConnectionCache(props, isBackup);
    }

    public synchronized Object[] setupContext (JMSTransportProperties props, boolean isBackup) throws JMSException
    {
        return _jmsContext.getContextForService(props,isBackup);
    }
    
    /**
     * The returned array carries the Context at index 0 and the Connection at index 1, which is
     * how JMSReqRespProducer reads it.
     */
    public synchronized Object[] reconnectContext (JMSTransportProperties props,boolean isBackup) throws JMSException
    {
        return _jmsContext.reconnect (props,isBackup);
    }
    
    
    public synchronized Object[] reconnectContextForConsumerRetry (JMSTransportProperties props,boolean isBackup) throws JMSException
    {
    	return _jmsContext.reconnectForConsumerRetry(props,isBackup);
    }
    
    public synchronized void connectToBackup(JMSTransportProperties props) {
        // Each agent is switched to the backup server only once; the list records
        // the agents that have already been switched.
        if (_agentsUsingBackup.contains(props.getFlowName())) {
            return;
        }
        // Set the system properties
        System.setProperty("yfs.agent.in.backup.mode", "Y");
        // These are JVM-wide settings, so backup mode becomes visible to all code in the process;
        // the per-flow property records this flow's name.
        System.setProperty("yfs.agent.backup." + props.getFlowName(), props.getFlowName());
        cat.debug("connectToBackup JMSServer for agent: " + props.getFlowName());
        // Stop the consumers and producers and start them
        stopServices(props);
        _jmsContext.configureService(props,true);
        // Start the producers and consumers
        startServices(props);
        // The flow is recorded only after the restart finishes, so an exception from stop,
        // configure or start leaves it eligible for another switch attempt.
        _agentsUsingBackup.add(props.getFlowName());
    }

    private void stopServices(JMSTransportProperties props) {
        String serviceId = props.getSubFlowName();
        // Services are grouped by sub-flow name, and a flow with none registered makes this method
        // throw YFCException.
        List serviceList = (List)servicesByDescriptor.get(serviceId);
        if (serviceList == null)
            throw new YFCException("SeviceList is null for service: " + props.getSubFlowName());
        
        Iterator it = serviceList.iterator();
        while (it.hasNext()) {
            Service s = (Service)it.next();
            try {
                // A failure to stop one service is logged only in verbose mode and does not keep
                // the rest from stopping.
                s.stopService();
            } catch (Exception e) {
                if (YFCLogUtil.isVerboseEnabled()) {
                    cat.error(G11N.getString("resources/afc", "exception stoppingService"), e);
                }
            }
        }
        // The producer pool is removed under the transport properties' string form, the key used
        // for JMSReqRespProducer registrations.
        servicesByDescriptor.remove(serviceId);
        producerMap.remove(props.toString());
    }


	public void startServices(JMSTransportProperties props) {
		String serviceId = props.getSubFlowName();
		List serviceList = (List) servicesByDescriptor.get(serviceId);
		if (serviceList == null)
			throw new YFCException("SeviceList is null for service: "
					+ props.getSubFlowName());

		Iterator it = serviceList.iterator();
		while (it.hasNext()) {
			Service s = (Service) it.next();
			s.initialize();
			s.startService();
		}

	}

	/**
	 * Holds pools keyed by service id for plain producers and by transport-properties string for
	 * request-reply producers. It is a plain HashMap, so it gives no synchronization of its own.
	 */
	private Map<String, JMSProducerPool> producerMap = new HashMap<>();
}
