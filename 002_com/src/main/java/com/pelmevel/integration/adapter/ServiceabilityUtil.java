/*
 * Collects serviceability information per thread, with one tracker per nested API call, and does
 * so only when the property "yfs.enable.serviceability.log" is true. `start` pushes a new tracker
 * onto this thread's stack. The add methods attach data to the innermost tracker, the one on top.
 * `end` pops that tracker and dumps it, so each `start` must be matched by one `end` on the same
 * thread.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Stack;

public class ServiceabilityUtil implements YIFJAPILiterals,  PLTLiterals {
	/**
	 * Read once, when the class loads; while it is false, every method returns without touching
	 * the thread-local.
	 */
	private static final boolean enabled = YFCConfigurator.getInstance().getBooleanProperty("yfs.enable.serviceability.log", false);
	/**
	 * The stack is created lazily by `start` and dropped by `end` once it is empty, so a thread
	 * with no open calls holds no stack.
	 */
	private static ThreadLocal<Stack<ServiceabilityTracker>> currTracker = new ThreadLocal<Stack<ServiceabilityTracker>>();
	
	public static void start(String apiMethodName) {
		if (enabled) {
			Stack<ServiceabilityTracker> curr = currTracker.get();
			if (curr == null) {
				curr = new Stack<ServiceabilityTracker>();
				currTracker.set(curr);
			}
			ServiceabilityTracker tracker = new ServiceabilityTracker(apiMethodName);
			curr.push(tracker);
		}
	}
	
	public static void end() {
		if (enabled) {
			// Set only after the last tracker has been popped and dumped; the thread-local is then
			// cleared in the finally block.
			boolean remove = false;
			try {
				Stack<ServiceabilityTracker> curr = currTracker.get();
				if (curr != null) {
					ServiceabilityTracker tracker = curr.pop();
					tracker.dumpServiceabilityInfo();
					if (curr.size() == 0) {
						remove = true;
					}
				}				
			} finally {
				if (remove) {
					currTracker.remove();
				}
			}
		}
	}
	
	public static void addUserExitToLog(Object retVal, String userExitPropName) {
		if (enabled) {
			Stack<ServiceabilityTracker> curr = currTracker.get();
			if (curr != null) {
				// Data goes to the top tracker only, so it is logged under the most recently
				// started call that has not ended; with no stack on this thread, the call does
				// nothing.
				ServiceabilityTracker tracker = curr.peek();
				tracker.addUserExitToLog(retVal, userExitPropName);
			}
		}
	}
	
	public static void addTemplateToLog(YFCDocument oDoc, String userExitName) {
		if (enabled) {
			Stack<ServiceabilityTracker> curr = currTracker.get();
			if (curr != null) {
				ServiceabilityTracker tracker = curr.peek();
				tracker.addTemplateToLog(oDoc, userExitName);
			} 
		}
	}
	
	public static void addEventInfoToLog(Object eventInfo) {
		if (enabled) {
			Stack<ServiceabilityTracker> curr = currTracker.get();
			if (curr != null) {
				ServiceabilityTracker tracker = curr.peek();
				tracker.addEventInfoToLog(eventInfo);
			} 
		}
	}

}
