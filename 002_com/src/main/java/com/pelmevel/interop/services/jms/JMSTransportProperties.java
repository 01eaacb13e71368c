/*
 * Reads one JMS link's settings from its properties element into fields and hands them to the
 * transport through getters. init must run first; until then the fields hold their declared
 * defaults. Each attribute is read through one of three helpers: resolve gives text, flag gives
 * booleans and number gives numbers. Each helper falls back when the attribute is blank. The three
 * getters that take a boolean pick the main or the backup server's values. isBackupAvailable tells
 * whether the backup is fully configured, and isBackupInUse records whether it is in use. The
 * header and security maps are filled by init and returned by reference.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.util.HashMap;
import java.util.Properties;

/**
 * The settings of one JMS receiver or sender of a flow, read from the properties element of its
 * link (the names the workflow editor's JMS panel writes): the queue and the JMS server it is on
 * (JNDI context factory, provider URL, connection factory name), an optional backup server, and how
 * messages are received and sent.
 * <pre>
 * &lt;Properties QName="" InitialContextFactory="" ProviderURL="" QCFLookup=""
 *   BackupQName="" BackupInitialContextFactory="" BackupProviderURL="" BackupQCFLookup=""
 *   NumThreads="1" MessageSelector="" IsTransacted="Y" DeliveryMode="Persistent|NonPersistent"
 *   Compressible="N" TimeToLive="0" ...&gt;
 *   &lt;HeaderProperties&gt;&lt;Property Name="" Value=""/&gt;&lt;/HeaderProperties&gt;
 *   &lt;JMSSecurity ...security properties.../&gt;
 * &lt;/Properties&gt;
 * </pre>
 * Times are in milliseconds.
 */
public class JMSTransportProperties extends TransportProperties implements Cloneable {

	/**
	 * init never sets these two; only callers change them through their setters.
	 */
	private boolean isReqResp;
	private boolean isBackupInUse;

	private String mainQueueName;
	private String mainIcfName;
	private String mainProviderURL;
	private String mainQcfLookup;
	private String backupQueueName;
	private String backupIcfName;
	private String backupProviderURL;
	private String backupQcfLookup;

	/**
	 * These defaults hold only until init, which overwrites each of these fields.
	 */
	private int numThreads = 1;
	private String messageSelector;
	private boolean transacted = true;
	private boolean persistent = true;
	private long timeToLive;
	private String replyQName;
	private String defaultReplyToQName;
	private long responseTimeOut;
	private int retryCount;
	private int retryInterval;
	private long maxRetryInterval;
	private long reconnectToPrimaryInterval;
	private boolean compressable;
	private boolean synchronous;
	private String durableClientId;
	private boolean processReplyToQ;
	private boolean copyHeaderPropsToReplyQ;
	private boolean correlationIdSameAsMsgId;
	private boolean receiverRetrySupported;
	private long replyMessageTimeToLive;
	/**
	 * init adds to both maps without clearing them, so a second init on the same object keeps the
	 * entries of the first.
	 */
	private Properties headerProperties = new Properties();
	private boolean isJmsSecurityEnabled;
	private HashMap jmsSecurityProperties = new HashMap();

	public void init(YIFUILink uiLink) {
		super.init(uiLink);
		YFCElement p = uiLink.getPropElem();
		mainQueueName = resolve(p, "QName");
		mainIcfName = resolve(p, "InitialContextFactory");
		mainProviderURL = resolve(p, "ProviderURL");
		mainQcfLookup = resolve(p, "QCFLookup");
		backupQueueName = resolve(p, "BackupQName");
		backupIcfName = resolve(p, "BackupInitialContextFactory");
		backupProviderURL = resolve(p, "BackupProviderURL");
		backupQcfLookup = resolve(p, "BackupQCFLookup");
		// The long from number is cast to int, so values beyond int range wrap. Non-numeric text
		// makes Long.parseLong throw NumberFormatException.
		numThreads = (int) number(p, "NumThreads", 1);
		// Read as the raw attribute: no variable resolution, and a blank value is not turned into
		// null.
		messageSelector = p.getAttribute("MessageSelector");
		transacted = flag(p, "IsTransacted", true);
		// Only the exact text "NonPersistent" turns persistence off. An absent attribute,
		// "Persistent" or any other text keeps messages persistent.
		persistent = !"NonPersistent".equals(p.getAttribute("DeliveryMode"));
		timeToLive = number(p, "TimeToLive", 0);
		replyQName = resolve(p, "ReplyQName");
		defaultReplyToQName = resolve(p, "DefaultReplyToQName");
		// When blank, the timeout is 60000 ms, which is one minute.
		responseTimeOut = number(p, "ResponseTimeOut", 60000);
		retryCount = (int) number(p, "RetryCount", 0);
		retryInterval = (int) number(p, "RetryInterval", 1000);
		maxRetryInterval = number(p, "MaxRetryInterval", 60000);
		reconnectToPrimaryInterval = number(p, "ReconnectToPrimaryInterval", 0);
		compressable = flag(p, "Compressible", false);
		synchronous = flag(p, "Synchronous", false);
		durableClientId = p.getAttribute("DurableClientId");
		// A blank client id becomes null, so callers only need a null test.
		if (YFCCommon.isVoid(durableClientId)) {
			durableClientId = null;
		}
		processReplyToQ = flag(p, "ProcessReplyToQ", false);
		copyHeaderPropsToReplyQ = flag(p, "CopyHeaderPropsToReplyQ", false);
		correlationIdSameAsMsgId = flag(p, "CorrelationIdSameAsMsgId", false);
		// The attribute is named ReceiverRetry, not ReceiverRetrySupported.
		receiverRetrySupported = flag(p, "ReceiverRetry", false);
		replyMessageTimeToLive = number(p, "ReplyMessageTimeToLive", 0);
		YFCElement headers = p.getChildElement("HeaderProperties");
		if (headers != null) {
			// A later Property with the same Name replaces the value of an earlier one.
			for (YFCElement h : headers.getChildren("Property")) {
				headerProperties.setProperty(h.getAttribute("Name"), h.getAttribute("Value"));
			}
		}
		YFCElement security = p.getChildElement("JMSSecurity");
		// The mere presence of a JMSSecurity element enables security, even when it has no
		// attributes.
		isJmsSecurityEnabled = security != null;
		if (security != null) {
			jmsSecurityProperties.putAll(security.getAttributes());
		}
	}

	/**
	 * Blank text becomes null, which isBackupAvailable relies on. Any other text has its variables
	 * resolved.
	 */
	private static String resolve(YFCElement p, String name) {
		String value = p.getAttribute(name);
		return YFCCommon.isVoid(value) ? null : YFCVariableResolver.getResolvedString(value);
	}

	/**
	 * The default applies only to a blank attribute; otherwise Utils.isTrue decides the value.
	 */
	private static boolean flag(YFCElement p, String name, boolean dflt) {
		String value = p.getAttribute(name);
		return YFCCommon.isVoid(value) ? dflt : Utils.isTrue(value);
	}

	/**
	 * The text is trimmed before parsing, so " 1500 " gives 1500, and a blank attribute gives the
	 * default.
	 */
	private static long number(YFCElement p, String name, long dflt) {
		String value = p.getAttribute(name);
		return YFCCommon.isVoid(value) ? dflt : Long.parseLong(value.trim());
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** The service's name for its producers and messages: the flow and sub-flow, sender or receiver. */
	public String toString() {
		// For example, flow "Orders", sub flow "Create" and a sender on queue "Q1" give
		// "Orders_Create_S_Q1". A queue that was never set shows as "null".
		return getFlowName() + "_" + getSubFlowName() + "_" + (getIsReceiver() ? "R" : "S") + "_" + mainQueueName;
	}

	public String getTransactionName() { return getSubFlowName(); }
	public int getNumThreads() { return numThreads; }
	public boolean getIsReqResp() { return isReqResp; }
	public void setIsReqResp(boolean isReqResp) { this.isReqResp = isReqResp; }

	public String getMainQueueName() { return mainQueueName; }
	public String getMainIcfName() { return mainIcfName; }
	public String getMainProviderURL() { return mainProviderURL; }
	public String getMainQcfLookup() { return mainQcfLookup; }
	public String getBackupQueueName() { return backupQueueName; }
	public String getBackupIcfName() { return backupIcfName; }
	public String getBackupProviderURL() { return backupProviderURL; }
	public String getBackupQcfLookup() { return backupQcfLookup; }
	/**
	 * With backup true these return the backup fields even when the backup is not configured,
	 * possibly null, so check isBackupAvailable first.
	 */
	public String getIcfName(boolean backup) { return backup ? backupIcfName : mainIcfName; }
	public String getProviderURL(boolean backup) { return backup ? backupProviderURL : mainProviderURL; }
	public String getQcfLookup(boolean backup) { return backup ? backupQcfLookup : mainQcfLookup; }

	/** A backup server is set up when its queue, context factory, URL and factory name are all given. */
	public boolean isBackupAvailable() {
		// A backup value left blank in the configuration is null here, so any one of the four
		// missing makes the backup unavailable.
		return backupQueueName != null && backupIcfName != null && backupProviderURL != null && backupQcfLookup != null;
	}
	public boolean isBackupInUse() { return isBackupInUse; }
	public void setIsBackupInUse(boolean isBackupInUse) { this.isBackupInUse = isBackupInUse; }
	/** Whether a sender on the backup server goes back to the main one after a while. */
	public boolean reconnectToPrimary() { return reconnectToPrimaryInterval > 0; }
	public long getReconnectToPrimaryInterval() { return reconnectToPrimaryInterval; }

	public String getMessageSelector() { return messageSelector; }
	public void setMessageSelector(String messageSelector) { this.messageSelector = messageSelector; }
	public boolean getTransacted() { return transacted; }
	public void setTransacted(boolean transacted) { this.transacted = transacted; }
	public boolean getPersistent() { return persistent; }
	public long getTimeToLive() { return timeToLive; }
	public String getReplyQName() { return replyQName; }
	public String getDefaultReplyToQName() { return defaultReplyToQName; }
	public long getResponseTimeOut() { return responseTimeOut; }
	public int getRetryCount() { return retryCount; }
	public int getRetryInterval() { return retryInterval; }
	public long getMaxRetryInterval() { return maxRetryInterval; }
	public boolean getCompressable() { return compressable; }
	public boolean getSynchronous() { return synchronous; }
	public String getDurableClientId() { return durableClientId; }
	public boolean getProcessReplyToQ() { return processReplyToQ; }
	public boolean isCopyHeaderPropsToReplyQ() { return copyHeaderPropsToReplyQ; }
	public boolean isCorrelationIdSameAsMsgId() { return correlationIdSameAsMsgId; }
	public boolean isReceiverRetrySupported() { return receiverRetrySupported; }
	public long getReplyMessageTimeToLive() { return replyMessageTimeToLive; }
	public Properties getHeaderProperties() { return headerProperties; }
	public boolean getIsJmsSecurityEnabled() { return isJmsSecurityEnabled; }
	public HashMap getJmsSecurityProperties() { return jmsSecurityProperties; }
}
