/*
 * Singleton that owns one daemon Timer and schedules the heartbeat and statistics tasks on it. The
 * constructor reads the persist and collection intervals into YCPStatProperty objects.
 * createHeartbeat must run before scheduleHeartbeat, because it stores the heartbeat that
 * scheduleHeartbeat runs. annihilate marks that heartbeat down, or only logs a warning if none was
 * created. schedule installs the collector and persist timer when collection is enabled, loads the
 * configured consumer classes, and starts the publish timer.
 */
package com.pelmevel.ycp.statistics;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.appserver.ServerCleanupManager;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.PLTStatisticsTimer;
import com.pelmevel.yfc.statistics.YFCStatisticsContextData;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.statistics.interfaces.PLTStatisticsConsumer;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;

public class YCPStatisticsScheduler {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPStatisticsScheduler.class);

	/**
	 * A daemon timer does not keep the JVM alive, and every task in this class shares it.
	 */
	private static Timer oTimer = new Timer(true);

	private YCPStatProperty _oProp;

	private YCPStatProperty statCollectionProp;

	private SchedulableHeartbeat _hb = null;

	private final List<PLTStatisticsConsumer> statConsumerList = new ArrayList<PLTStatisticsConsumer>();
	
	/**
	 * Created eagerly, so the constructor's property reads happen at class initialization.
	 */
	private static YCPStatisticsScheduler _instance = new YCPStatisticsScheduler();

	private YCPStatisticsScheduler() {
		String prop = YFCConfigurator.getInstance().getProperty(
				"yantra.statistics.persist.interval");
		_oProp = new YCPStatProperty(prop);

		String statProp = YFCConfigurator.getInstance().getProperty(
				"plt.statistics.collection.interval");
		statCollectionProp = new YCPStatProperty(statProp);

		ServerCleanupManager.getInstance().registerTimer(oTimer);
	}


	public static YCPStatisticsScheduler getInstance() {
		return _instance;
	}


	/**
	 * Any failure, including the local host lookup, is rethrown as YFCException.
	 */
	public String createHeartbeat(String serverName, String baseServerID) {
		try {
			_hb = new SchedulableHeartbeat(null, serverName, baseServerID,
					InetAddress.getLocalHost().getHostName(), null,
					"APPSERVER");
			return _hb.createAppServerRecord();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}


    public void scheduleHeartbeat() {
   		scheduleHeartbeat(_hb);
    }


   private void scheduleHeartbeat(SchedulableHeartbeat hb) {
        if (_oProp == null)
            return;

        // Starts at once with a fixed delay of half the persist period; for example, a 60000 ms
        // period gives a beat every 30000 ms.
        oTimer.schedule(hb, 0, _oProp.getPeriod() / 2);
    }


	public void schedule() {
		String prop = YFCConfigurator.getInstance().getProperty(
				"yantra.statistics.collect");

		// Collection runs only when "yantra.statistics.collect" is present and true.
		if (!YFCCommon.isVoid(prop) && Utils.isTrue(prop)) {
			if (_oProp == null)
				return;

			YFCStatisticsContextFactory
					.setStatisticsCollector(YCPStatisticsCollectorImpl
							.getInstance());
			YCPStatisticsTimer oStatTimer = new YCPStatisticsTimer();
			oTimer.scheduleAtFixedRate(oStatTimer, _oProp.getDelay(), _oProp
					.getPeriod());
		}

		String statConsumerClasses = YFCConfigurator.getInstance().getProperty(
				"plt.statistics.consumer.classname");

		StringTokenizer st = null;

		if (!YFCCommon.isVoid(statConsumerClasses)) {
			// Export is enabled as soon as the property is non-void, before any consumer class is
			// loaded.
			YFCStatisticsContextData.setExportStatEnabled(true);
			st = new StringTokenizer(statConsumerClasses, ",");
		}
		// The void check covers an empty property, where st stays null. For example, "a.B,c.D"
		// registers two consumers.
		while (!YFCCommon.isVoid(st) && st.hasMoreElements()) {
			String statConsumerClass = st.nextElement().toString();
			cat.debug(G11N.getString("resources/afc", "Registering the statistics plug-in agent:{1}", new String[] { statConsumerClass }));

			if (!YFCObject.isVoid(statConsumerClass)) {
				registerStatisticsConsumers(statConsumerClass);
			} else {
				cat.debug(G11N.getString("resources/afc", "WARN: NULL statistics plug-in class"));
			}
		}

		// The publish timer is scheduled whether or not collection was enabled above.
		if (statCollectionProp != null) {
			PLTStatisticsTimer statPublishTimer = new PLTStatisticsTimer();
			oTimer.scheduleAtFixedRate(statPublishTimer, statCollectionProp
					.getDelay(), statCollectionProp.getPeriod());
		}

	}


	/**
	 * Any failure (class not found, instantiation error, wrong type) becomes a RuntimeException,
	 * which leaves the remaining consumers and the publish timer unscheduled.
	 */
	private void registerStatisticsConsumers(String statConsumerClass) {
		try {
			Class<?> statClass = Class.forName(statConsumerClass);
			PLTStatisticsConsumer statPublisher = (PLTStatisticsConsumer) statClass
					.newInstance();
			statConsumerList.add(statPublisher);
			cat.info(G11N.getString("resources/afc",
					"Registered the statistics consumer class {1}",
					new String[] { statConsumerClass }));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


    public List<PLTStatisticsConsumer> getStatisticsConsumers() {
        // Returns the live list rather than a copy.
        return statConsumerList;
    }


	/**
	 * Guarded by SHUTDOWN_LOCK so the heartbeat record is set to "01" at most once.
	 */
	private boolean annihilated = false;
	private final Object SHUTDOWN_LOCK = new Object();

    public void annihilate() {
        if (_hb != null) {
			synchronized (SHUTDOWN_LOCK) {
				if (!annihilated) {
					_hb.updateAppServerRecord("01");
					annihilated = true;
				}
			}
		} else {
			cat.warn("Unable to update the heartbeat to down.");
		}
    }
}
