/*
 * Caches one property manager per class name, creating it by reflection on the first request and
 * returning that same instance afterwards.
 */
package com.obbenor.woodstock.util.frame;

import com.obbenor.baseutil.ISCPropertyManager;
import com.obbenor.baseutil.ISCPropertyManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class SCIPropertyManagerFactory implements ISCPropertyManagerFactory {
	/**
	 * names and instances are parallel lists: the manager for names.get(i) is instances.get(i),
	 * and both are appended together.
	 */
	private List<String> names = new ArrayList<String>();
	
	private List<ISCPropertyManager> instances = new ArrayList<ISCPropertyManager>();
	
	public SCIPropertyManagerFactory() {
		
	}

	public synchronized ISCPropertyManager getPropertyManager(String name) {
		ISCPropertyManager mgr = null;
		// Lookup and creation run under the factory lock, so the parallel lists stay aligned.
		int index = names.indexOf(name);
		if ( index >= 0) {	
			mgr = instances.get(index);
		} else {
			mgr = createPropertyManger(name);
		}
		return mgr;
	}
	
	/**
	 * The class needs a public no-arg constructor; on failure nothing is recorded, so the next
	 * request tries again.
	 */
	private ISCPropertyManager createPropertyManger(String name) {
		ISCPropertyManager mgr = null;
		try {
			mgr = (ISCPropertyManager)Class.forName(name).newInstance();
			names.add(name);
			instances.add(mgr);
		} catch (Exception e) {
			throw new RuntimeException("error in loading property manager: " + name, e);
		}
		return mgr;
	}
}
