/*
 * Lazily creates one ServiceFlowFactory by reflectively loading a fixed implementation class name
 * and caches it in a static field. If loading fails, it logs and returns null without caching
 * anything, so the next getInstance call tries again.
 */
package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.InteropException;
import com.pelmevel.yfc.log.YFCLogCategory;

public abstract class ServiceFlowFactory {
	private final static String IMPLCLASS = 
	"com.pelmevel.integration.adapter.ServiceFlowFactoryImpl";
	private static ServiceFlowFactory impl = null;
	private static YFCLogCategory cat = 
		YFCLogCategory.instance(ServiceFlowFactory.class);

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public synchronized static ServiceFlowFactory getInstance() {
		if (null != impl) {
			return impl;
		}
		try {
			Class implClass = 
				Class.forName(IMPLCLASS);
			impl = (ServiceFlowFactory) implClass.newInstance();
			return impl;
		} catch (Exception e) {
			cat.fatal(
				G11N.getString("resources/afc", "Could not instantiate the ServiceFlowFactory"));
			cat.fatal(
				G11N.getString("resources/afc", "Will return a null factory"));
			
		}
		return null;
	}
	public abstract  IntegrationFlow  getIntegrationFlow( String envCode )
		throws InteropException;
	
}
