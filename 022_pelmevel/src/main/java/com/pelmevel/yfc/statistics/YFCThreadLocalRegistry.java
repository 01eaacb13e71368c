package com.pelmevel.yfc.statistics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The statistics contexts of the current thread: those cached by key, and the stack of services
 * (contexts) the thread is running, innermost on top. Each thread sees only its own.
 */
public class YFCThreadLocalRegistry {

	/**
	 * There is one instance for the whole process. All per-thread state lives in data, so threads
	 * never see each other's contexts.
	 */
	private static final YFCThreadLocalRegistry instance = new YFCThreadLocalRegistry();

	private static class ThreadData {
		final Map<String, YFCStatisticsContext> contexts = new HashMap<String, YFCStatisticsContext>();
		final Deque<YFCStatisticsContext> services = new ArrayDeque<YFCStatisticsContext>();
	}

	/**
	 * initialValue gives each thread its own ThreadData on first use, so data.get() never returns
	 * null. The entries live as long as the thread, until clear or popService takes them off.
	 */
	private final ThreadLocal<ThreadData> data = new ThreadLocal<ThreadData>() {
		@Override
		protected ThreadData initialValue() {
			return new ThreadData();
		}
	};

	public static YFCThreadLocalRegistry getInstance() {
		return instance;
	}

	private YFCThreadLocalRegistry() {
	}

	public YFCStatisticsContext getStatisticsContext(String key) {
		return data.get().contexts.get(key);
	}

	public void setStatisticsContext(String key, YFCStatisticsContext sc) {
		data.get().contexts.put(key, sc);
	}

	/**
	 * A cached context whose name is the one given, or null.
	 */
	public YFCStatisticsContext findStatisticsContextByName(String name) {
		for (Iterator<YFCStatisticsContext> i = data.get().contexts.values().iterator(); i.hasNext();) {
			YFCStatisticsContext sc = i.next();
			// A null name matches nothing, and contexts without data are skipped. Iteration order
			// is HashMap order, so if two contexts share a name, which one is returned is not
			// defined.
			if (sc.getData() != null && name != null && name.equals(sc.getData().getContextName())) {
				return sc;
			}
		}
		return null;
	}

	/**
	 * Drops the cached context of that key, so the next request for it starts a new one.
	 */
	public void clear(String key) {
		data.get().contexts.remove(key);
	}

	public void pushService(YFCStatisticsContext sc) {
		data.get().services.push(sc);
	}

	/**
	 * Takes the service off the stack, with any service pushed after it and not popped.
	 */
	public void popService(YFCStatisticsContext sc) {
		Deque<YFCStatisticsContext> services = data.get().services;
		// A context that is not on the stack leaves the stack unchanged. With A, B, C pushed,
		// popService(B) pops C and B and leaves A.
		if (services.contains(sc)) {
			while (services.pop() != sc) {
				// services started inside this one
			}
		}
	}

	/**
	 * The context of the service the thread runs now, or null.
	 */
	public YFCStatisticsContext getContext() {
		// Returns null when the thread runs no service, because peek on an empty deque gives null.
		return data.get().services.peek();
	}

	/**
	 * The name of the service the thread runs now, or null.
	 */
	public String getServiceName() {
		YFCStatisticsContext sc = getContext();
		return (sc == null || sc.getData() == null) ? null : sc.getData().getServiceName();
	}
}
