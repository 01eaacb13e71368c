/*
 * Keeps, for each traceable identifier, the set of log categories configured for it, plus one
 * merged set of all those categories that containsCategory checks. addRegistry adds an entry only
 * when category-based logging is configured globally, timer logging is on and YFCLogManager finds
 * the traceable. removeRegistry drops an entry and then rebuilds the merged set from the entries
 * that remain. The merged set stays null until the first successful add.
 */
package com.pelmevel.yfc.log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LogContextTraceable {

	private Set<String> logContextCategories;
	private Map<String, Set<String>> _categoriesForTraceableMap = new HashMap<String, Set<String>>();
	
	private LogContextTraceable() {}

	static LogContextTraceable newInstance() {
		return new LogContextTraceable();
	}
	
	// This is where _categoriesForTraceableMap and logContextCategories get filled up
	boolean addRegistry(String type, String name) {
		if (!YFCLogManager.isCategoryBasedLoggingConfiguredGlobally())
			return false;
		if (!YFCLogUtil.isTimerEnabled())
			return false;
		YFCLogManager.Traceable oTrc = YFCLogManager.getTraceable(type, name);
		if (oTrc == null)
			return false;
		
		Set<String> configuredCatSet = oTrc.getConfiguredCategories(); 
		_categoriesForTraceableMap.put(YFCLogManager.Traceable.getIdentifier(type, name), configuredCatSet);
		
		if (logContextCategories == null)
			logContextCategories = new HashSet<String>();
		logContextCategories.addAll(configuredCatSet);
		return true;
	}
	
	boolean removeRegistry(String type, String name) {
		Set<String> categorySet = _categoriesForTraceableMap.remove(YFCLogManager.Traceable.getIdentifier(type, name));
		if (categorySet == null)
			return false;
		
		initCategoriesSet();
		return true;
	}
	
	/**
	 * Returns -1 while nothing was ever registered, which is distinct from 0: registrations
	 * existed but every one was removed.
	 */
	int categorySize() {
		return logContextCategories == null ? -1 : logContextCategories.size();
	}
	
	boolean containsCategory(String category) {
		if (logContextCategories == null)
			return false;
		
		boolean ret = logContextCategories.contains(category);
		if (ret)
			return true;
			
		// Checks for a wildcard one level up only: "a.b.c" also matches "a.b.*" but not "a.*". The
		// test is > 0, so a name with a leading dot, such as ".x", gets no wildcard lookup.
		if (category != null && category.indexOf('.') > 0)
		{
			return logContextCategories.contains(category.substring(0, category.lastIndexOf(".")) + ".*"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return false;
	}
	
	/**
	 * Builds a new set from the current map entries rather than subtracting, so a category shared
	 * by two traceables survives removing one of them.
	 */
	void initCategoriesSet() {
		logContextCategories = new HashSet<String>();
		for (Iterator<String> itr = _categoriesForTraceableMap.keySet().iterator(); itr.hasNext();)
		{
			String traceableKey = itr.next();
			if (traceableKey != null)
				logContextCategories.addAll(_categoriesForTraceableMap.get(traceableKey));
		}
	}
}
