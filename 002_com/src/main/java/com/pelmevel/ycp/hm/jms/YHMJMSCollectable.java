/*
 * Samples one JMS queue's depth on each collection, stores each sample as a snapshot row and
 * raises a threshold alert when recent samples stay high. collect builds a queue browser once from
 * the property element, choosing the JBoss, WebLogic, MQ or ActiveMQ implementation by its JMSType
 * attribute, then reads the depth, persists it, adds to health-monitor statistics and passes the
 * value to monitor. The property element and name must be set before the first collect; the
 * browser and the sample window are kept across calls.
 */
package com.pelmevel.ycp.hm.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.Collectable;
import com.pelmevel.ycp.hm.QueueBrowser;
import com.pelmevel.ycp.hm.util.Queue;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

/**
 * Class to monitor JMS queues by reading the queue depth at regular intervals and
 * persisting the metric data. This also raises alert based on the configured
 * threshold values for the Collectable.
 * 
 */
public class YHMJMSCollectable implements Collectable {

    private static YFCLogCategory cat = YFCLogCategory.instance(YHMJMSCollectable.class);

    /**
     * These four codes are the accepted values of the JMSType attribute, matched exactly and
     * case-sensitively.
     */
    private static String YHM_MQ_JMS = "MQ";

    private static String YHM_WLS_JMS = "WLS";

    private static String YHM_AMQ_JMS = "AMQ";

    private static String YHM_JBOSS_JMS = "JBS";

    private QueueBrowser _jmsBrowser;

    private YFCElement _propElem;

    private String _name;

    /**
     * Reloaded from configuration on every monitor call, so a changed threshold applies from the
     * next sample.
     */
    private long _threshold = 0;

    private Queue _thresholdQueue = new Queue();

    /**
     * Accepts property element that contains the configured
     * QueueBrowser/JMSCollectable properties
     * 
     * @param elem
     *            : XML element containing all Jms Queue specific configuration
     */
    public void setPropElem(YFCElement elem) {
        this._propElem = elem;
    }

    /**
     * Accepts name of the JMSCollectable
     * 
     * @param name
     */
    public void setName(String name) {
        this._name = name;
    }

    /**
     * This method implements the Colletable interface method invoked by the
     * framework to collect stats and monitor.
     */
    @Override
    public void collect() {
        // The browser is built on the first call and kept. If building returns null, the field
        // stays null, the depth read below fails inside the try and is only logged, and building
        // is tried again next time. Building runs outside the try, so an exception from it, such
        // as a non-numeric MQ PortNumber, leaves collect.
        if (_jmsBrowser == null) {
            _jmsBrowser = getJMSBrowser();
        }
    	try {
			// A failed depth read skips persisting, the statistics and monitoring for this round.
			long qDepth = _jmsBrowser.getQueueDepth();
			persistData("JMS", qDepth);
			YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("JMSQueuesMonitored", 1.0);
            YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("Invocations", 1.0);
			monitor(qDepth);
		} catch (Exception e) {
			cat.error(e);
		}
    }

    /**
     * This method implements a sliding window to raise an alert when all
     * observations in the window have reached the configured threshold.
     * 
     * @param value
     *            : Latest value of the parameter being monitored
     */
    public void monitor(long value) {
        try {
            _threshold = YHMUtils.getThreshold(_name, "JMS");
            cat.debug("threshold is: " + _threshold + " for Agent: " + _name);
            // The sample enters the window before the threshold test, so a low value is still
            // remembered and blocks alerts while it stays in the window.
            _thresholdQueue.add(value);
            if (value < _threshold) {
                return;
            }
            // An alert needs the window to hold at least the alert interval's number of samples,
            // all at or above the threshold; for example, with threshold 100 and samples 120, 150,
            // 90, the 90 stops the alert. Clearing the window after an alert means it must fill
            // again before the next one.
            if (_thresholdQueue.getQueueLength() >= _thresholdQueue.getAlertInterval()) {
                boolean raiseAlert = true;
                for (int i = 0; i < _thresholdQueue.getQueueLength(); i++) {
                    long currValue = _thresholdQueue.getValueByIndex(i);
                    if (currValue < _threshold) {
                        raiseAlert = false;
                        break;
                    }
                }
                if (raiseAlert) {
                    cat.debug("Raising Threshold Reached Alert for: " + _name);
                    YHMUtils.raiseAlert(_name, value, _threshold, "JMS", null);
                    _thresholdQueue.clearQueue();
                }
            }
            return;
        } catch (Exception e) {
    		cat.error(e);
        }
    }

    /**
     * This method returns a concrete QueueBrowser based on the configured JMS
     * type: JBoss/Weblogic/MQ/ActiveMQ
     * 
     * @return QueueBrowser
     */
    private QueueBrowser getJMSBrowser() {
        // Provider URLs and all MQ connection settings pass through the variable resolver, while
        // queue names and the JBoss provider are used as written. ActiveMQ always looks up the
        // factory named ConnectionFactory.
        String jmsType = _propElem.getAttribute("JMSType");
        QueueBrowser qb = null;
        if (YHM_JBOSS_JMS.equals(jmsType)) {
            JbossQueueBrowser jbossQueueBrowser = new JbossQueueBrowser();
            jbossQueueBrowser.setJmsProvider(_propElem.getAttribute("JBSJMSProvider"));
            jbossQueueBrowser.setProviderURl(YFCVariableResolver.getResolvedString(_propElem.getAttribute("ProviderURL")));
            jbossQueueBrowser.setQueuename(_propElem.getAttribute("QName"));
            qb = jbossQueueBrowser;
        } else if (YHM_WLS_JMS.equals(jmsType)) {
            WLSQueueBrowser wlqb = new WLSQueueBrowser();
            wlqb.setProviderURL(YFCVariableResolver.getResolvedString(_propElem.getAttribute("ProviderURL")));
            // getICFForWeblogic both sets the factory on the browser and returns it, so the queue
            // lookup here and the later depth reads use the same factory; a null Destination
            // yields no browser.
            Destination wlsQueue = lookupQueueName(getICFForWeblogic(wlqb));
            if (wlsQueue == null) {
                return null;
            }
            wlqb.setQueue(wlsQueue);
            qb = wlqb;
        } else if (YHM_MQ_JMS.equals(jmsType)) {
            MQQueueBrowser mqQb = new MQQueueBrowser();
            mqQb.setChannel(YFCVariableResolver.getResolvedString(_propElem.getAttribute("ChannelName")));
            mqQb.setHostName(YFCVariableResolver.getResolvedString(_propElem.getAttribute("HostName")));
            mqQb.setPort(Integer.parseInt(YFCVariableResolver.getResolvedString(_propElem.getAttribute("PortNumber"))));
            mqQb.setQManagerName(YFCVariableResolver.getResolvedString(_propElem.getAttribute("QueueManagerName")));
            mqQb.setQName(_propElem.getAttribute("QName"));
            qb = mqQb;
        } else if (YHM_AMQ_JMS.equals(jmsType)) {
            AMQQueueBrowser amqqb = new AMQQueueBrowser();
            amqqb.setProviderURL(YFCVariableResolver.getResolvedString(_propElem.getAttribute("ProviderURL")));
            amqqb.setQueueName(_propElem.getAttribute("QName"));
            amqqb.setQueueConnectionFactory("ConnectionFactory");
            qb = amqqb;
        } else {
            // An unknown or missing type is logged and returns null, so each later collect tries
            // again and logs again.
            cat.error(G11N.getString("resources/afc", "Unsupported JMSType: {1} specified.",
                    new String[] { jmsType }));
        }
        return qb;
    }

    /**
     * Persists the collected statistic as a snapshot.
     * 
     * @param value
     * @param statType
     *            : JMS
     */
    private void persistData(String statType, long value) {
        // Persist failures are logged and not rethrown, so the sample still reaches monitor; a
        // commit failure is logged on its own, and the context is closed whenever one was
        // obtained.
        YFSContext ctx = null;
        try {
            ctx = YFSContextManager.getInstance().getContextFor(
                    new InteropEnvStub("HM", "HM"));
            YFS_Snapshot snapshot = YFS_Snapshot.newInstance(ctx);
            // The snapshot time comes from the database clock, not the local one.
            YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
            snapshot.setStatTimeStamp(startTime);
            snapshot.setServiceName(_name);
            snapshot.setStatisticsName(statType);
            snapshot.setStatisticsValue(value);
            YFS_SnapshotDBHome.getInstance().insert(ctx, snapshot);
            try {
                ctx.commit();
            } catch (SQLException ex) {
                cat.error(ex);
            }
        } catch (Exception e) {
            cat.error(e);
        } finally {
            if (ctx != null) {
                ctx.close();
            }
        }
    }

    /**
     * A non-blank yfs.hm.jmsMonitorable.naming.factory.initial property overrides the WebLogic
     * default; a value of only spaces trims to length 0 and keeps the default.
     */
    private String getICFForWeblogic(WLSQueueBrowser browser) {
        String icf = "weblogic.jndi.WLInitialContextFactory";
    	String configuredICF = YFSSystem
				.getProperty("yfs.hm.jmsMonitorable.naming.factory.initial");
		if (configuredICF != null && configuredICF.trim().length() != 0) {
			icf = configuredICF;
		}
		browser.setICF(icf);
		return icf;
    }
    
    private Destination lookupQueueName(String icfNameForServer) {
        try {
            Hashtable<String, String> environment = new Hashtable<String, String>();
            environment.put(Context.INITIAL_CONTEXT_FACTORY, icfNameForServer);
            environment.put(Context.PROVIDER_URL, YFCVariableResolver.getResolvedString(_propElem
                    .getAttribute("ProviderURL")));
            // Only the factory and provider URL are set here, without the URL package prefixes
            // that the browser adds for its own context.
            InitialDirContext initContext = new InitialDirContext(environment);
            Destination queue = (Destination) initContext.lookup(_propElem.getAttribute("QName"));
            // Any lookup failure yields null, so no browser is kept and the lookup is retried on
            // the next collection.
            if (queue == null) {
                return null;
            }
            cat.debug("looked up monitored Queue :" + queue);
            return queue;
        } catch (Exception e) {
    		cat.error(e);
        }
        return null;
    }
}
