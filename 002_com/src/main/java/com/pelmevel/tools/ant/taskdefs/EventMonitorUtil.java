/*
 * Collects platform events per thread, so a caller can see which events a transaction raised. A
 * caller passes "TRAN_ID.EVENT_ID" to listenForEvent, which registers ExposedMonitor once per key
 * with PCAEventCallbackHandler and gives the calling thread an empty list. ExposedMonitor forwards
 * each callback to the shared EventCallbackMonitor, which appends an EventInfo to the current
 * thread's list when one exists. getAndResetEventList then returns the collected list and stops
 * collection on that thread until listenForEvent is called again.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallback;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallbackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventMonitorUtil {
	
	/**
	 * Single shared instance; ExposedMonitor reaches the monitor through it.
	 */
	private static final EventMonitorUtil instance = new EventMonitorUtil();
	
	public static EventMonitorUtil getInstance() {
		return instance;
	}
	
	/**
	 * Keys already registered with the handler. Access is synchronized on the set itself, so two
	 * threads cannot both register or unregister the same key.
	 */
	private final Set<String> registeredSet = new HashSet<String>();
	
	private final EventCallbackMonitor monitor = new EventCallbackMonitor();
	
	public PCAEventCallback getCallback() {
		return monitor;
	}
	
	public void listenForEvent(String tranAndEventId) {
		// Splits at the last dot, so "A.B.C" gives tran id "A.B" and event id "C". No dot (-1), a
		// leading dot (0) or a trailing dot is rejected.
		int pos = tranAndEventId.lastIndexOf(".");
		if (pos <= 0 || pos >= (tranAndEventId.length()-1)) {
			throw new IllegalArgumentException(G11N.getString("resources/afc", "Expected") + " " + "TRAN_ID.EVENT_ID");
		}
		synchronized (registeredSet) {
			if (!registeredSet.contains(tranAndEventId)) {
				String tranId = tranAndEventId.substring(0, pos);
				String eventId = tranAndEventId.substring(pos+1);
				try {
					PCAEventCallbackHandler.getInstance().registerPreEventCallback(eventId, tranId, ExposedMonitor.class.getName());
				} catch (Exception e) {
					throw new YFCException(e);
				}
				// The key is added only after registration succeeds, so a failed call leaves it
				// unregistered and a later call tries again.
				registeredSet.add(tranAndEventId);
			}
		}
		// Set on every call, even for a key already registered, which discards anything this
		// thread had collected so far.
		monitor.eventInfo.set(new ArrayList<EventInfo>());
	}
	
	public void unlistenForEvent(String tranAndEventId) {
		int pos = tranAndEventId.lastIndexOf(".");
		if (pos <= 0 || pos >= (tranAndEventId.length()-1)) {
			throw new IllegalArgumentException(G11N.getString("resources/afc", "Expected") + " " + "TRAN_ID.EVENT_ID");
		}
		synchronized (registeredSet) {
			if (registeredSet.contains(tranAndEventId)) {
				String tranId = tranAndEventId.substring(0, pos);
				String eventId = tranAndEventId.substring(pos+1);
				try {
					PCAEventCallbackHandler.getInstance().unregisterPreEventCallback(eventId, tranId, ExposedMonitor.class.getName());
				} catch (Exception e) {
					throw new YFCException(e);
				}
				registeredSet.remove(tranAndEventId);
			}
		}
	}
	
	public List<EventInfo> getAndResetEventList() {
		List<EventInfo> list = monitor.eventInfo.get();
		// Clearing the thread-local stops collection on this thread; without a prior
		// listenForEvent the result is an empty list.
		monitor.eventInfo.set(null);
		if (list == null) {
			list = Collections.emptyList();
		}
		return list;
	}
	
	public static class EventInfo {
		private String tranId;
		private String eventId;
		private YFCDocument eventData;
		private Map<String,?> keyData;
		
		public EventInfo(String tranId, String eventId, Map<String,?> keyData, YFCDocument data) {
			this.tranId = tranId;
			this.eventId = eventId;
			this.keyData = keyData;
			this.eventData = data;
		}

		public String getTranId() {
			return tranId;
		}
		
		public String getEventId() {
			return eventId;
		}
		
		public YFCDocument getEventDoc() {
			return eventData;
		}
		
		public Map<String,?> getKeyData() {
			return keyData;
		}
	}
	
	private static class EventCallbackMonitor implements PCAEventCallback {

		/**
		 * Holds one list per thread, so a caller never sees events raised on other threads; null
		 * means this thread is not collecting.
		 */
		ThreadLocal<List<EventInfo>> eventInfo = new ThreadLocal<List<EventInfo>>(); 
		
		@Override
		public boolean doAction(YFSEnvironment env, String transactionId,
				String actionCode, Map keyData, int DataType, Object data)
				throws YFSException {
			List<EventInfo> dest = eventInfo.get();
			if (dest != null) {
				YFCDocument doc = null;
				// Data that is not a YFCDocument is recorded with a null document; the callback
				// returns true whether or not it recorded anything.
				if (data instanceof YFCDocument) {
					doc = (YFCDocument) data;
				}
				dest.add(new EventInfo(transactionId, actionCode, keyData, doc));
			}
			return true;
		}
		
	}
	
	/**
	 * Registered with the handler by class name; it holds no state and forwards each call to the
	 * singleton's monitor.
	 */
	public static class ExposedMonitor implements PCAEventCallback { 
		@Override
		public boolean doAction(YFSEnvironment env, String transactionId,
				String actionCode, Map keyData, int DataType, Object data)
				throws YFSException {
			return EventMonitorUtil.getInstance().getCallback().doAction(env, transactionId, actionCode, keyData, DataType, data);
		}
	}
	
}
