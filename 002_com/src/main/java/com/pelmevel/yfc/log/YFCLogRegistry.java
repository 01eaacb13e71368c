/*
 * Keeps per-thread logging context: a map of sets of context values per type, a parallel
 * insertion-ordered list per type, and stacks for the current traceable, API, group and tenant.
 * add and remove are used as a pair around a unit of work: add records the value in the sets and
 * pushes onto the stacks, and remove undoes this. Named timers and a per-transaction trace Level
 * are also held per thread. The static getters and setters let callers read or replace a thread's
 * whole context at once.
 */
package com.pelmevel.yfc.log;

import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Level;

public class YFCLogRegistry {
	private static ThreadLocal logContext = new ThreadLocal();
	private static ThreadLocal timers = new ThreadLocal();
	private static ThreadLocal<Stack<String>> curTrcable = new ThreadLocal<Stack<String>>();
	private static ThreadLocal currentApiStack = new ThreadLocal();
	private static ThreadLocal curGroup = new ThreadLocal();
	private static ThreadLocal<Stack<String>>  tenantContext = new ThreadLocal<Stack<String>> ();
	
	// Log context entries per type, kept in insertion order
	private static ThreadLocal<Map<String, List<String>>> logContextSorted = new ThreadLocal<Map<String, List<String>>>();
	
	// Context-Tracing
    private static ThreadLocal<LogContextTraceable> logContextTraceable = new ThreadLocal<LogContextTraceable>();
    /**
     * Holds a Level only while enableTraceForCurrentTransaction is in effect for this thread;
     * disableTraceForCurrentTransaction removes it entirely.
     */
    private static ThreadLocal<Level> transactionTracing = new ThreadLocal<Level>();
	
	
	static void enableTraceForCurrentTransaction(Level level) {
		transactionTracing.set(level);
	}
	
	static void disableTraceForCurrentTransaction() {
		transactionTracing.remove();
	}
	
	private static Level getTraceLevelForCurrentTransaction() {
		return transactionTracing.get();
	}
	
	/**
	 * Returns a tri-state result: null when no transaction level is set for this thread, otherwise
	 * whether that level's int value is at or below lev.
	 */
	public static Boolean isCurrentTransactionLevelLessThanEqualTo(int lev) {
		Level transactionTraceLevel = getTraceLevelForCurrentTransaction();
		if(!YFCCommon.isVoid(transactionTraceLevel)) {
			return getTraceLevelForCurrentTransaction().toInt() <= lev;
		}
		return null;
	}
	
	public static Map getLogContextMap() {
		Map oMap = (Map) logContext.get();
		if (oMap == null) {
			oMap = new HashMap();
			logContext.set(oMap);
		}
		return oMap;
	}

	/**
	 * Creates and stores an empty set on first use, so callers get a live set whose changes are
	 * seen by later calls for the same type.
	 */
	public static Set getLogContext(String type) {
		Map oMap = getLogContextMap();
		Set oSet = null;
		if (oMap.containsKey(type)) {
			oSet = (Set) oMap.get(type);
		} else {
			oSet = new HashSet();
			oMap.put(type, oSet);
		}
		return oSet;
	}
	
	
	public static Map<String, List<String>> getLogContextMapSorted() {
		Map<String, List<String>> oMap = logContextSorted.get();
		if (oMap == null) {
			oMap = new HashMap<String, List<String>>();
			logContextSorted.set(oMap);
		}
		return oMap;
	}
	
	public static List<String> getLogContextSorted(String type) {
		Map<String, List<String>> oMap = getLogContextMapSorted();
		List<String> oList = null;
		if (oMap.containsKey(type)) {
			oList = oMap.get(type);
		} else {
			oList = new ArrayList<String>();
			oMap.put(type, oList);
		}
		return oList;
	}

	private static Map getTimerMap() {
		Map oMap = (Map) timers.get();
		if (oMap == null) {
			oMap = new HashMap();
			timers.set(oMap);
		}
		return oMap;
	}

	/**
	 * The first start for a name stores a bare Long; a second start before the matching
	 * timerRemove turns the entry into a Stack holding both start times, so nested timers with one
	 * name are timed innermost-first.
	 */
	public static void timerAdd(String o) {
		Map oMap = getTimerMap();
		long beginTime = System.currentTimeMillis();
		Long beginLong = new Long(beginTime);
		if (oMap.containsKey(o) == false) {
			oMap.put(o, beginLong);
		} else {
			Object x = oMap.get(o);
			Stack oStack;
			if (x instanceof Long) {
				oStack = new Stack();
				oStack.push(x);
				oMap.put(o, oStack);
			} else {
				oStack = (Stack) x;
			}
			oStack.push(beginLong);
		}
	}

	/**
	 * Returns 0 for an unknown name. For example, timerAdd at 1000, timerAdd at 1500 and
	 * timerRemove at 2000 returns 500 by popping the later start. A stack entry is never removed
	 * from the map, and once it is empty the start time is taken as 0, so the result is the raw
	 * current time.
	 */
	public static long timerRemove(String o) {
		Map oMap = getTimerMap();
		if (oMap.containsKey(o) == false) {
			return 0;
		}
		long endTime = System.currentTimeMillis();
		long beginTime = 0;
		Object x = oMap.get(o);
		if (x instanceof Long) {
			beginTime = ((Long) x).longValue();
			oMap.remove(o);
		} else {
			if (((Stack) x).isEmpty() == true) {
				beginTime = 0;
			} else {
				beginTime = ((Long) ((Stack) x).pop()).longValue();
			}
		}
		return endTime - beginTime;
	}


	/**
	 * Static and shared by all threads; it is incremented for every add call, whatever the type.
	 */
	private static int _oneUpCounter = 0;

	public static void add(String type, String o) {
		  add(type, o, null);
	}

	/**
	 * The context set and sorted list skip duplicates, but the traceable and group stacks are
	 * pushed on every call. The context traceable registers contextTracingName when given and
	 * falls back to o otherwise.
	 */
	public static void add(String type, String o, String contextTracingName) {
		Set oSet = getLogContext(type);
		if (oSet.contains(o) == false) {
			oSet.add(o);
			addIntoSorted(type, o);
		}
		addCurrentTracable(type, o);
		addCurrentApi(type, o);
		addGroup(type);
		
        if(!YFCCommon.isVoid(contextTracingName)) {
            addLogContextTraceableForCategories(type, contextTracingName);
        } else {
            addLogContextTraceableForCategories(type, o);
        }

	}

	
	private static void addLogContextTraceableForCategories(String type, String o) {
		LogContextTraceable contextTraceable = logContextTraceable.get();
		if(contextTraceable==null) {
			contextTraceable = LogContextTraceable.newInstance();
			logContextTraceable.set(contextTraceable);
		}
		contextTraceable.addRegistry(type, o);
	}

	
	/**
	 * A category is filtered out only when this thread's traceable has at least one category and
	 * lacks this one; a void name or no traceable always allows logging.
	 */
	public static boolean isCategoryEnabled(String categoryName) {
		if(YFCCommon.isVoid(categoryName)) {
			return true;
		}
		LogContextTraceable contextTraceable = logContextTraceable.get();
		if(contextTraceable ==  null) {
			return true; 
		}
		if(contextTraceable.categorySize()>0&&!contextTraceable.containsCategory(categoryName)) {
			return false;
		} else {
			return true;
		}
	}
	
	private static void removeLogContextTraceableForCategories(String type, String o) {
		LogContextTraceable contextTraceable = logContextTraceable.get();
		if(contextTraceable == null) {
			return;
		}
		contextTraceable.removeRegistry(type, o);
		
	}

	/**
	 * Each stack pop here pairs with a push in add, so add and remove calls must nest. The
	 * traceable stack is popped whatever type and o are, while the API stack is popped only for
	 * type "API".
	 */
	public static void remove(String type, String o) {
		Set oSet = getLogContext(type);
		if (oSet == null) {
			return;
		}
		if (oSet.contains(o)) {
			oSet.remove(o);
			removeFromSorted(type, o);
		}
		removeCurrentTraceable();
		removeCurrentApi(type, o);
		removeGroup(type);
		removeLogContextTraceableForCategories(type, o);
	}

	
	public static void addIntoSorted(String type, String o) {
		List<String> oList = getLogContextSorted(type);
		if(o==null)return;
		if (!oList.contains(o)) {
			oList.add(o);
		}
	}
	
	public static void removeFromSorted(String type, String o) {
		List oList = getLogContextSorted(type);
		if(oList == null || o == null)return;
		
		if (oList.contains(o)) {
			oList.remove(o);
		}
	}
	
	public static String getCurrentTraceable() {
		Stack<String> oStk = curTrcable.get();
		if (oStk == null || oStk.empty() == true) {
			return " ";
		}
		return oStk.peek();
	}

	private static void addCurrentTracable(String type, String o) {
		Stack<String> oStk = getTraceableStack();
		oStk.push(o);
	}

	private static void removeCurrentTraceable() {
		Stack<String> oStk = curTrcable.get();
		if (oStk == null || oStk.empty() == true) {
			return;
		}
		oStk.pop();
	}

	/**
	 * Returns a shallow copy made by Stack.clone, so callers can read or change it without
	 * touching this thread's stack; with no stack set it returns an empty one.
	 */
	public static Stack getCurrentApiStack() {
		Stack oStack = (Stack) currentApiStack.get();
		if (oStack == null) {
			oStack = new Stack();
		}

		return (Stack) oStack.clone();
	}

	public static String getCurrentApi() {
		Stack oStk = (Stack) currentApiStack.get();
		if (oStk == null || oStk.empty() == true) {
			return " ";
		}
		return (String) oStk.peek();
	}

	/**
	 * API entries are stored as name, ':', time in millis, then the counter appended as text, so a
	 * name of "getOrder" at time 1700 with counter 5 gives "getOrder:17005".
	 */
	private static void addCurrentApi(String type, String o) {
		_oneUpCounter++;
		if ("API".equals(type) == false) {
			return;
		}

		Stack oStk = (Stack) currentApiStack.get();
		if (oStk == null) {
			oStk = new Stack();
			currentApiStack.set(oStk);
		}
		oStk.push(o + ":" + System.currentTimeMillis() + _oneUpCounter);
	}

	private static void removeCurrentApi(String type, String o) {
		if ("API".equals(type) == false) {
			return;
		}
		Stack oStk = (Stack) currentApiStack.get();
		if (oStk == null || oStk.empty() == true) {
			return;
		}
		oStk.pop();
	}

	/**
	 * A single space stands for "no tenant", the same as the empty case of the other current-value
	 * getters.
	 */
	public static String getTenantId() {
	    String tenantId = " ";
		Stack<String> curr = tenantContext.get();
		if(curr!=null && curr.size()>0 ) {
			tenantId = curr.peek();
			return tenantId;
		}
		return " ";
	}
	
	public static String getCurrentGroup() {
		Stack oStk = (Stack) curGroup.get();
		if (oStk == null || oStk.empty() == true) {
			return " ";
		}
		return (String) oStk.peek();
	}
	
	
	public static void removeTenantId() {
		Stack<String> curr = tenantContext.get();
		if(curr!=null && curr.size()>0 ) {
			curr.pop();
		}
	}
	
	/**
	 * Pops only when the top group equals type, so an unmatched remove leaves the stack alone.
	 * Once the group stack is empty, all of this thread's timers are cleared.
	 */
	private static void removeGroup(String type) {
		Stack oStk = (Stack) curGroup.get();
		if (oStk != null && oStk.empty() == false) {
			String curType = (String) oStk.peek();
				if(curType !=null && curType.equals(type)){
					oStk.pop();
				}
			}
		if ((oStk != null) && (oStk.empty() == true)) {
			getTimerMap().clear();
		}

	}
	
	/**
	 * Null or all-whitespace IDs are stored as a single space, so getTenantId reports them the
	 * same as having no tenant.
	 */
	public static void addTenantId(String tenantId) {
		if(tenantId==null || tenantId.trim().length()==0){
			tenantId = " ";
		}
		Stack<String> curr = tenantContext.get();
		if(curr==null){
			curr = new Stack<String>();
			tenantContext.set(curr);
		}
		curr.push(tenantId);
	}


	private static void addGroup(String type) {
		Stack oStk = (Stack) curGroup.get();
		if (oStk == null) {
			oStk = new Stack();
			curGroup.set(oStk);
		}

		oStk.push(type);
	}

	/**
	 * Replaces the whole traceable stack with a one-entry stack; o must be a String or the cast
	 * throws ClassCastException.
	 */
	public static void setCurrentTraceable(Object o) {
		Stack<String> oStk = new Stack<String>();
		oStk.push((String) o);
		curTrcable.set(oStk);
	}

	/**
	 * These setters replace the thread's stored object as given, without copying or type checks.
	 */
	public static void setCurrentApiStack(Object o) {
		currentApiStack.set(o);
	}

	public static void setLogContextMap(Object o) {

		logContext.set(o);
	}

	public static void setGroup(Object o) {
		Stack oStk = new Stack();
		oStk.push(o);
		curGroup.set(oStk);
	}

	static Stack<String> getTraceableStack() {
		Stack<String> oStk = curTrcable.get();
		if (oStk == null) {
			oStk = new Stack<String>();
			curTrcable.set(oStk);
		}
		return oStk;
	}

	// Returns the API name part (before the first ':') of the current API entry
	public static String getCurrentApiName() {
		// With no current API, getCurrentApi returns " ", which has no ':', so the result is null.
		String api = getCurrentApi();
		String curApiName = null;
		if(api != null && api.contains(":")) {
			curApiName = api.substring(0, api.indexOf(":"));	
		}
			
		return curApiName;
	}
}
