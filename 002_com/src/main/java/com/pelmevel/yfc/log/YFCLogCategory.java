/*
 * A log4j Logger whose instances come from a custom factory. The low-detail levels (verbose,
 * debug, sqldebug, timer, commtrace, ALL) go through lowLevelLogVerified, which also asks
 * YFCLogManager for level and category approval unless logAll applies. INFO and above go straight
 * to lowLevelLog, which applies only the repository threshold and the effective level. forcedLog
 * puts user, tenant and marker values in the MDC around each event. logException splits an
 * exception into a main line and a detail line. A separate per-thread list gathers xmltrace
 * messages, which getTraceXML drains into a Trace element.
 */
package com.pelmevel.yfc.log;

import com.ibm.icu.util.UResourceBundle;
import com.obbenor.woodstock.util.frame.log.LogMessage;
import com.obbenor.woodstock.util.frame.log.base.ISCILogger;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.Fmt;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.Priority;

public class YFCLogCategory extends Logger implements ISCILogger {
	
	/**
	 * Passed to log4j as the caller's class name so that location information skips frames inside
	 * this class.
	 */
	private static final String FQCN = YFCLogCategory.class.getName();

	/**
	 * Given to Logger.getLogger so the repository creates YFCLogCategory instances. If a plain
	 * Logger with that name already exists, log4j returns it and the cast fails.
	 */
	private static YFCLogCategoryFactory fac = new YFCLogCategoryFactory();

	private static UResourceBundle bundle;

	public YFCLogCategory(String name) {
		super(name);
	}

	public static YFCLogCategory instance(Class clazz) {
		return instance(clazz.getName());
	}

	public static YFCLogCategory instance(String name) {
		YFCLogCategory cat = (YFCLogCategory) Logger.getLogger(name, fac);
		return cat;
	}

	public static Logger getLogger(String name) {
		return (YFCLogCategory) Logger.getLogger(name, fac);
	}

	public void verbose(String message) {
		lowLevelLogVerified(message, YFCLogLevel.VERBOSE);
	}

	/**
	 * Logs the text and then the exception. The exception uses VERBOSE for both its main and its
	 * detail line.
	 */
	public void verbose(String message, Exception e) {
		verbose(message);
		verbose(e);
	}

	public void verbose(Exception ex) {
		logException(FQCN, YFCLogLevel.VERBOSE, YFCLogLevel.VERBOSE, ex);
	}

	public void debug(String message) {
		lowLevelLogVerified(message, YFCLogLevel.DEBUG);
	}

	/**
	 * These overloads run Fmt only when YFCLogUtil.isDebugEnabled is true, which skips the
	 * formatting cost when debug is off. lowLevelLogVerified still applies its own checks.
	 */
	public void debug(String message, String o1) {
		if (YFCLogUtil.isDebugEnabled()) {
			message = Fmt.fmt(message, new Object[] { o1 });
			lowLevelLogVerified(message, YFCLogLevel.DEBUG);
		}
	}

	public void debug(String message, boolean b) {
		if (YFCLogUtil.isDebugEnabled()) {
			Boolean o = Boolean.valueOf(b);
			message = Fmt.fmt(message, new Object[] { o });
			lowLevelLogVerified(message, YFCLogLevel.DEBUG);
		}
	}

	/**
	 * The int is turned into a string before formatting, so Fmt receives text rather than a
	 * number.
	 */
	public void debug(String message, int numberValue) {
		if (YFCLogUtil.isDebugEnabled()) {
			String numberAsString = Integer.toString(numberValue);
			message = Fmt.fmt(message, new Object[] { numberAsString });
			lowLevelLogVerified(message, YFCLogLevel.DEBUG);
		}
	}

	public void debug(String message, Object o1, Object o2) {
		if (YFCLogUtil.isDebugEnabled()) {
			message = Fmt.fmt(message, new Object[] { o1, o2 });
			lowLevelLogVerified(message, YFCLogLevel.DEBUG);
		}
	}

	public void debug(String message, Object o1, Object o2, Object o3) {
		if (YFCLogUtil.isDebugEnabled()) {
			message = Fmt.fmt(message, new Object[] { o1, o2, o3 });
			lowLevelLogVerified(message, YFCLogLevel.DEBUG);
		}
	}

	public void debug(String message, Object o1, Object o2, Object o3, Object o4) {
		if (YFCLogUtil.isDebugEnabled()) {
			message = Fmt.fmt(message, new Object[] { o1, o2, o3, o4 });
			lowLevelLogVerified(message, YFCLogLevel.DEBUG);
		}
	}

	public void sqldebug(String message) {
		lowLevelLogVerified(message, YFCLogLevel.SQLDEBUG);
	}

	public void beginTimer(String methodName) {
		if (YFCLogUtil.isTimerEnabled()) {
			YFCLogRegistry.timerAdd(methodName);
			lowLevelLogVerified(methodName + " - Begin", YFCLogLevel.TIMER);
		}
	}

	/**
	 * Logs whatever YFCLogRegistry.timerRemove returns for the name, so a beginTimer with the same
	 * name is expected to come first.
	 */
	public void endTimer(String methodName) {
		if (YFCLogUtil.isTimerEnabled()) {
			long endValue = YFCLogRegistry.timerRemove(methodName);
			lowLevelLogVerified(methodName + " - End -  [" + endValue + "]",
					YFCLogLevel.TIMER);
		}
	}

	public void timer(String message) {
		lowLevelLogVerified(message, YFCLogLevel.TIMER);
	}

	public void info(String message) {
		lowLevelLog(message, YFCLogLevel.INFO);
	}

	public void warn(String message) {
		lowLevelLog(message, YFCLogLevel.WARN);
	}

	public void error(String message) {
		lowLevelLog(message, YFCLogLevel.ERROR);
	}

	/**
	 * Unlike the debug overloads these format with no enabled check, because ERROR goes down the
	 * unverified path.
	 */
	public void error(String message, Object o1, Object o2) {
		message = Fmt.fmt(message, new Object[] { o1, o2 });
		lowLevelLog(message, YFCLogLevel.ERROR);
	}

	public void error(String message, Object o1, Object o2, Object o3) {
		message = Fmt.fmt(message, new Object[] { o1, o2, o3 });
		lowLevelLog(message, YFCLogLevel.ERROR);
	}

	public void error(String message, Object o1, Object o2, Object o3, Object o4) {
		message = Fmt.fmt(message, new Object[] { o1, o2, o3, o4 });
		lowLevelLog(message, YFCLogLevel.ERROR);
	}

	public void errordtl(String message) {
		lowLevelLog(message, YFCLogLevel.ERRORDTL);
	}

	public void error(Exception ex) {
		logException(FQCN, YFCLogLevel.ERROR, YFCLogLevel.ERRORDTL, ex);
	}

	private void logException(String callerFQCN, Level mainLogLevel,
			Level detailLogLevel, Exception ex) {
		// One millisecond stamp prefixes both the main line and the detail line, so the two can be
		// paired in the log.
		long time = System.currentTimeMillis();
		String timeStr = "[" + time + "]";

		String name = ex.getClass().getName();
		// Compared by exact class name, not instanceof, so subclasses of that class fall through
		// to the later branches.
		if ("com.pelmevel.yfs.japi.YFSException".equals(name)) {
			handleYFSException(callerFQCN, mainLogLevel, detailLogLevel, ex,
					timeStr);

		} else if (ex instanceof YFCException) {

			// Construct description string.
			// Construct detailed description...

			String errorCode = ((YFCException) ex).getAttribute("ErrorCode");
			// The error code and tenant are set before both lines and removed after them, so both
			// the description and the XML detail carry them.
			MDC.put("YantraErrorCode", errorCode);
			MDC.put("TenantId", YFCLogRegistry.getTenantId());
			lowLevelLogEx(callerFQCN, timeStr
					+ ((YFCException) ex).getAttribute("ErrorDescription"),
					mainLogLevel);
			lowLevelLogEx(callerFQCN, timeStr
					+ ((YFCException) ex).getXMLErrorBuf(), detailLogLevel);
			MDC.remove("TenantId");
			MDC.remove("YantraErrorCode");
		} else {
			lowLevelLogEx(callerFQCN, timeStr + " " + ex.getMessage(),
					mainLogLevel);
			// A plain exception gives its message at the main level and its full printed stack
			// trace at the detail level.
			java.io.StringWriter sw = new java.io.StringWriter();
			ex.printStackTrace(new java.io.PrintWriter(sw));
			lowLevelLogEx(callerFQCN, timeStr + sw.toString(), detailLogLevel);
		}
	}

	private void handleYFSException(String callerFQCN, Level mainLogLevel,
			Level detailLogLevel, Exception ex, String timeStr) {
		try {
			// Treats the exception message as an XML document with an Error child. Any parse or
			// lookup failure lands in the catch, which logs a fixed text plus the raw message.
			YFCDocument aDoc = YFCDocument.getDocumentFor(ex.getMessage());
			YFCElement aElm = aDoc.getDocumentElement().getChildElement("Error"); //$NON-NLS-1$
			if (aElm != null) {
				String errorCode = aElm.getAttribute("ErrorCode");
				MDC.put("YantraErrorCode", errorCode);
				MDC.put("TenantId", YFCLogRegistry.getTenantId());
				String sErrorMessage = aElm.getAttribute("ErrorDescription"); //$NON-NLS-1$
				// A placeholder description is replaced by the error code so the main line still
				// identifies the error.
				if ("Error description not available".equals(sErrorMessage)) {
					sErrorMessage = aElm.getAttribute("ErrorCode"); //$NON-NLS-1$
				}
				lowLevelLogEx(callerFQCN, timeStr + " " + sErrorMessage,
						mainLogLevel);
			} else {
				lowLevelLogEx(callerFQCN, timeStr + " YFS Exception",
						mainLogLevel);
			}
			lowLevelLogEx(callerFQCN, timeStr + ex.getMessage(), detailLogLevel);
		} catch (Exception aEx) {
			lowLevelLogEx(callerFQCN, timeStr + "  YFS Exception", mainLogLevel);
			lowLevelLogEx(callerFQCN, timeStr + ex.getMessage(), detailLogLevel);
		} finally {
			// Runs on every path, including the catch path where the keys were never set.
			MDC.remove("TenantId");
			MDC.remove("YantraErrorCode");
		}
	}

	private void lowLevelLogEx(String callerFQCN, String msg, Level logLevel) {
		// INFO and above skip the level/category verification
		if (logLevel.isGreaterOrEqual(YFCLogLevel.INFO))
			lowLevelLog(callerFQCN, msg, logLevel);
		else
			lowLevelLogVerified(callerFQCN, msg, logLevel);
	}

	private void lowLevelLogVerified(Object message, Level level) {
		lowLevelLogVerified(FQCN, message, level);
	}

	private void lowLevelLogVerified(String callerFQCN, Object message,
			Level level) {
		lowLevelLogVerified(callerFQCN, message, level, null);
	}

	private void lowLevelLogVerified(String callerFQCN, Object message,
			Level level, Throwable t) {
		// An example: with logAll off, a DEBUG event needs both YFCLogManager.isLevelEnabled and
		// isCategoryEnabled(this). With logAll on, or at ALL, both checks are bypassed.
		// lowLevelLog then still applies log4j's thresholds.
		if (logAll()
				|| (YFCLogManager.isLevelEnabled(level.toInt()) && YFCLogManager
						.isCategoryEnabled(this)) || level == YFCLogLevel.ALL) {
			// YantraComponent holds the current traceable only while this one event is written.
			String trc = YFCLogManager.getCurrentTraceable();
			MDC.put("YantraComponent", trc);
			MDC.put("TenantId", YFCLogRegistry.getTenantId());
			lowLevelLog(callerFQCN, message, level, t);
			MDC.remove("TenantId");
			MDC.remove("YantraComponent");
		}
	}

	private void lowLevelLog(Object message, Level level) {
		lowLevelLog(FQCN, message, level);
	}

	private void lowLevelLog(String callerFQCN, Object message, Level level) {
		lowLevelLog(callerFQCN, message, level, null);
	}

	private void lowLevelLog(String callerFQCN, Object message, Level level,
			Throwable t) {
		// The repository-wide threshold is checked first. ALL bypasses only the effective-level
		// test after it.
		if (getLoggerRepository().isDisabled(level.toInt()))
			return;

		if (level.isGreaterOrEqual(getEffectiveLevel())
				|| level == YFCLogLevel.ALL)
			forcedLog(callerFQCN, level, message, t);
	}

	protected void forcedLog(String fqcn, Priority level, Object message,
			Throwable t) {
		// A missing user id is logged as "system", so AppUserId is never null in the MDC.
		String userid = (YFCUserContext.getInstance()).getUserId();
		if (userid == null) {
			userid = "system";
		}
		MDC.put("AppUserId", userid);
		MDC.put("YFCLogCat", Boolean.TRUE);
		MDC.put("TenantId", YFCLogRegistry.getTenantId());
		// The throwable is passed on so its stack trace reaches the log.
		super.forcedLog(fqcn, level, message, t);

		MDC.remove("TenantId");
		MDC.remove("YFCLogCat");
		MDC.remove("AppUserId");
	}

	/**
	 * Events reaching log4j's generic entry point with an Exception write the message without the
	 * throwable, then log the exception through logException. ERROR uses the ERROR/ERRORDTL pair;
	 * any other level uses the converted level for both lines. Everything else is routed by level:
	 * INFO and above go direct, lower levels go verified.
	 */
	public void log(String callerFQCN, Priority level, Object message,
			Throwable t) {
		if (t != null && t instanceof Exception) {
			if (logAll() || YFCLogManager.isLevelEnabled(level.toInt())
					|| level == YFCLogLevel.ALL
					|| level.isGreaterOrEqual(YFCLogLevel.INFO)) {
				super.log(callerFQCN, level, message, null);
				if (Level.ERROR.equals(level)) {
					logException(callerFQCN, YFCLogLevel.ERROR,
							YFCLogLevel.ERRORDTL, (Exception) t);
				} else {
					Level ylevel = YFCLogLevel.toLevel(level.toInt());
					logException(callerFQCN, ylevel, ylevel, (Exception) t);
				}
			}
		} else {
			if (level.isGreaterOrEqual(YFCLogLevel.INFO))
				lowLevelLog(callerFQCN, message,
						YFCLogLevel.toLevel(level.toInt()), t);
			else
				lowLevelLogVerified(callerFQCN, message,
						YFCLogLevel.toLevel(level.toInt()), t);
		}
	}

	public void fatal(Object message, Throwable t) {
		// A String message with an Exception is logged at ERROR, not FATAL. Other combinations go
		// to log4j's own error method.
		if (message instanceof String && t instanceof Exception) {
			error(message);
			error((Exception) t);
		} else
			super.error(message, t);
	}

	/**
	 * Only the message is written at DEBUG. The exception goes through error(Exception), so its
	 * lines appear at ERROR and ERRORDTL. warn and info below behave the same way.
	 */
	public void debug(Object message, Throwable t) {
		if (message instanceof String && t instanceof Exception) {
			debug(message);
			error((Exception) t);
		} else
			super.debug(message, t);
	}

	public void error(Object message, Throwable t) {
		// Unlike the other pairs, this one also accepts a LogMessage, which errorLogMessage relies
		// on.
		if ((message instanceof String || message instanceof LogMessage)
				&& t instanceof Exception) {
			error(message);
			error((Exception) t);
		} else
			super.error(message, t);
	}

	/**
	 * Only the description becomes the message text. The transaction id and error code travel in
	 * the MDC and are removed in reverse order.
	 */
	public void warn(String tranId, YFCException ex) {
		MDC.put("YantraTranId", tranId);
		String errorCode = ex.getAttribute("ErrorCode");
		String sErrorMessage = ex.getAttribute("ErrorDescription"); //$NON-NLS-1$
		MDC.put("YantraErrorCode", errorCode);
		MDC.put("TenantId", YFCLogRegistry.getTenantId());
		lowLevelLog(sErrorMessage, YFCLogLevel.WARN);
		MDC.remove("TenantId");
		MDC.remove("YantraErrorCode");
		MDC.remove("YantraTranId");
	}

	public void warn(Object message, Throwable t) {
		if (message instanceof String && t instanceof Exception) {
			warn(message);
			error((Exception) t);
		} else
			super.warn(message, t);
	}

	public void info(Object message, Throwable t) {
		if (message instanceof String && t instanceof Exception) {
			info(message);
			error((Exception) t);
		} else
			super.info(message, t);
	}

	public void commtrace(String msg) {
		lowLevelLogVerified(msg, YFCLogLevel.COMMTRACE);
	}

	public void forceLog(String msg) {
		lowLevelLogVerified(msg, YFCLogLevel.ALL);
	}

	/**
	 * Logs the localized message for the given key at ERROR level.
	 * 
	 * @param errorCode
	 * @param t
	 */
	public void log(String errorCode, Throwable t) {
		// log4j looks up errorCode as a key in this logger's resource bundle.
		super.l7dlog(Level.ERROR, errorCode, t);
	}

	/**
	 * Logs the message as an error if the assertion is false.
	 * 
	 * @param assertion
	 * @param msg
	 */
	public void assertLog(boolean assertion, String msg) {
		super.assertLog(assertion, msg);
	}

	public String getCurrentLevel() {
		// Reports the root logger's level, not this logger's own or effective level.
		return Logger.getRootLogger().getLevel().toString();
	}

	/**
	 * A per-instance flag. logAll() walks up the parent chain, so setting it on "a.b" also enables
	 * "a.b.c" but not "a". The walk stops at the first parent that is not a YFCLogCategory.
	 */
	private boolean logAll = false;

	public void setLogAll(boolean b) {
		logAll = b;
	}

	protected boolean logAll() {
		if (logAll)
			return true;
		Category parent = getParent();
		if (parent != null && parent instanceof YFCLogCategory)
			return ((YFCLogCategory) parent).logAll();
		return false;
	}

	/**
	 * Two stages: the logger's level must allow VERBOSE, and then either logAll or the global
	 * YFCLogUtil flag must be on. The three methods that follow use the same pattern.
	 */
	public boolean isVerboseEnabled() {
		if (isEnabledFor(YFCLogLevel.VERBOSE)) {
			if (logAll())
				return true;
			return YFCLogUtil.isVerboseEnabled();
		}
		return false;
	}

	public boolean isDebugEnabled() {
		if (super.isDebugEnabled()) {
			if (logAll())
				return true;
			return YFCLogUtil.isDebugEnabled();
		}
		return false;
	}

	public boolean isSqldebugEnabled() {
		if (isEnabledFor(YFCLogLevel.SQLDEBUG)) {
			if (logAll())
				return true;
			return YFCLogUtil.isSqldebugEnabled();
		}
		return false;
	}

	public boolean isTimerEnabled() {
		if (isEnabledFor(YFCLogLevel.TIMER)) {
			if (logAll())
				return true;
			return YFCLogUtil.isTimerEnabled();
		}
		return false;
	}

	public void setResourceBundle(UResourceBundle bundle) {
		super.setResourceBundle(bundle);
	}

	/**
	 * Holds one list per thread. While it is null, xmltrace and xmlTraceDetail do nothing.
	 */
	private static ThreadLocal trace = new ThreadLocal();

	/**
	 * An existing list is kept, so a second start call does not discard messages already gathered.
	 */
	public static void startXMLTrace() {

		List traceList = (List) trace.get();
		if (traceList == null) {
			traceList = new ArrayList();
			trace.set(traceList);
		}
	}

	public static void endXMLTrace() {

		trace.set(null);
	}

	/**
	 * Returns null when tracing is off for this thread. Otherwise it builds one LogMessage child
	 * per entry. An entry with details has its Message set to the string form of a nested
	 * LogMessage element holding Key/Value LogMessageDetail children, with ReferenceType TraceXML;
	 * a plain entry gets TEXT.
	 */
	public static YFCElement getTraceXML() {
		List traceList = (List) trace.get();
		YFCElement traceDoc = null;
		YFCTraceMessageHolder infoMessageHolder = null;
		YFCTraceMessageHolder childMessageHolder = null;
		YFCElement logMessageElem = null;

		YFCDocument messageDoc = null;
		YFCElement messageElem = null;
		YFCElement detailMessageElem = null;
		if (traceList != null) {
			traceDoc = YFCDocument.createDocument("Trace").getDocumentElement();
			int numMessages = traceList.size();
			for (int i = 0; i < numMessages; i++) {
				infoMessageHolder = (YFCTraceMessageHolder) traceList.get(i);
				logMessageElem = traceDoc.createChild("LogMessage");
				if (infoMessageHolder.hasDetailMessages()) {
					messageDoc = YFCDocument.createDocument("LogMessage");
					messageElem = messageDoc.getDocumentElement();
					List childMessages = infoMessageHolder.getDetailMessages();
					for (Iterator iter = childMessages.iterator(); iter
							.hasNext();) {
						childMessageHolder = (YFCTraceMessageHolder) iter
								.next();
						detailMessageElem = messageElem
								.createChild("LogMessageDetail");
						detailMessageElem.setAttribute("Key",
								childMessageHolder.getMessageIdentifier());
						detailMessageElem.setAttribute("Value",
								childMessageHolder.getMessageString());
					}
					messageElem.setAttribute("Message",
							infoMessageHolder.getMessageString());
					logMessageElem.setAttribute("Message",
							messageElem.toString());
					logMessageElem.setAttribute("ReferenceType", "TraceXML");
				} else {
					logMessageElem.setAttribute("Message",
							infoMessageHolder.getMessageString());
					logMessageElem.setAttribute("ReferenceType", "TEXT");
				}
			}
			// Ending and restarting swaps in an empty list, so each call returns only the messages
			// added since the previous call.
			endXMLTrace();
			startXMLTrace();
		}

		return traceDoc;
	}

	public void xmltrace(String message) {
		List traceList = (List) trace.get();
		if (traceList != null) {
			traceList.add(new YFCTraceMessageHolder(message));
		}
	}

	/**
	 * A detail attaches to the most recent message. If none exists yet, it becomes a top-level
	 * message: key "Order", value "42" gives "Order|42".
	 */
	public void xmlTraceDetail(String key, String value) {
		List traceList = (List) trace.get();
		if (traceList != null) {
			YFCTraceMessageHolder previousMessageHolder = null;
			int numMessages = traceList.size();
			if (numMessages > 0) {
				previousMessageHolder = (YFCTraceMessageHolder) traceList
						.get(numMessages - 1);
				previousMessageHolder.addDetailInformation(key, value);
			} else {
				xmltrace(key + "|" + value);
			}
		}
	}

	/**
	 * Top-level entries from xmltrace have a null identifier. Detail entries carry the key as the
	 * identifier and the value as the message.
	 */
	private class YFCTraceMessageHolder {
		private String messageIdentifier = null;
		private String messageString = null;
		private YFCTraceMessageHolder parentMessage = null;
		private List detailMessages = null;

		public YFCTraceMessageHolder(String message) {
			this(null, message);
		}

		public YFCTraceMessageHolder(String identifier, String message) {
			messageIdentifier = identifier;
			messageString = message;
		}

		public String getMessageIdentifier() {
			return messageIdentifier;
		}

		public String getMessageString() {
			return messageString;
		}

		public YFCTraceMessageHolder getParentMessage() {
			return parentMessage;
		}

		public boolean isParentMessage() {
			return (getParentMessage() == null);
		}

		public List getDetailMessages() {
			return detailMessages;
		}

		public boolean hasDetailMessages() {
			return (detailMessages != null && detailMessages.size() > 0);
		}

		public void addDetailInformation(String identifier, String message) {
			if (detailMessages == null) {
				detailMessages = new ArrayList();
			}
			detailMessages.add(new YFCTraceMessageHolder(identifier, message));
		}
	}

	/**
	 * These Object overloads replace log4j's and follow the same split: debug, timer, commTrace
	 * and forceLog are verified, while error, fatal, warn and info go direct.
	 */
	public void debug(Object message) {
		lowLevelLogVerified(message, YFCLogLevel.DEBUG);
	}

	public void error(Object message) {
		lowLevelLog(message, YFCLogLevel.ERROR);
	}

	public void fatal(Object message) {
		lowLevelLog(message, YFCLogLevel.FATAL);
	}

	public void warn(Object message) {
		lowLevelLog(message, YFCLogLevel.WARN);
	}

	public void timer(Object message) {
		lowLevelLogVerified(message, YFCLogLevel.TIMER);
	}

	public void commTrace(Object message) {
		lowLevelLogVerified(message, YFCLogLevel.COMMTRACE);
	}

	public void forceLog(Object message) {
		lowLevelLogVerified(message, YFCLogLevel.ALL);
	}

	public void info(Object message) {
		lowLevelLog(message, YFCLogLevel.INFO);
	}

	/**
	 * The LogMessage adapters delegate to the Object overloads above, so they follow the same
	 * routing.
	 */
	public void errorLogMessage(LogMessage message) {
		error(message);
	}

	public void errorLogMessage(LogMessage message, Throwable t) {
		error(message, t);
	}

	public void fatalLogMessage(LogMessage message) {
		fatal(message);
	}

	public void timerLogMessage(LogMessage message) {
		timer(message);
	}

	public void debugLogMessage(LogMessage message) {
		debug(message);
	}

	public void warnLogMessage(LogMessage message) {
		warn(message);
	}

	public void commTraceLogMessage(LogMessage message) {
		commTrace(message);
	}

	public void infoLogMessage(LogMessage message) {
		info(message);
	}

	public void forceLogMessage(LogMessage message) {
		forceLog(message);
	}
}
