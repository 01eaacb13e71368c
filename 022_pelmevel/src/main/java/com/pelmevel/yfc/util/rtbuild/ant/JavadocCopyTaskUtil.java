/*
 * Gives the Ant task the names of exposed APIs and user exits by running the repository lookup
 * inside a given class loader. The ClassLoader overloads load this class again through that loader
 * and call the no-argument methods on that copy by reflection. Those methods set the configurator
 * to non-standalone and initialize modules before querying ApiRepositoryUtil.
 */
package com.pelmevel.yfc.util.rtbuild.ant;

import com.ibm.sterling.afc.fwk.module.util.ModuleInitializer;
import com.pelmevel.interop.services.api.ApiRepositoryUtil;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class JavadocCopyTaskUtil {
	public static Set<String> getApiNames(ClassLoader cl) throws Exception
	{
		// Loading by name through cl gives a separate copy of this class, so its static calls
		// resolve against cl's classes rather than the caller's.
		Class clazz = Class.forName(JavadocCopyTaskUtil.class.getName(), true, cl);
		Method m = clazz.getMethod("getApiNames");
		m.setAccessible(true);
		return (Set<String>)m.invoke(null);
	}
	
	public static Set<String>	getUENames(ClassLoader cl) throws Exception
	{
		Class clazz = Class.forName(JavadocCopyTaskUtil.class.getName(), true, cl);
		Method m = clazz.getMethod("getUENames");
		m.setAccessible(true);
		return (Set<String>)m.invoke(null);
	}
	
	public static Set<String> getApiNames() 
	{
		YFCConfigurator.getInstance().setStandalone(false);
		new ModuleInitializer().initialize();
		Set<String> names = new HashSet<String>(ApiRepositoryUtil.getApiNames());
		return names;
	}
	
	public static Set<String>	getUENames() 
	{
		YFCConfigurator.getInstance().setStandalone(false);
		new ModuleInitializer().initialize();
		// Each contains call asks the repository directly; iterating or sizing throws, so callers
		// may only test membership.
		Set<String> ret = new AbstractSet<String>() {
			
			@Override
			public boolean contains(Object o) {
				boolean retval;
				if(!(o instanceof String))
				{
					retval = false;
				}
				else
				{
					retval = ApiRepositoryUtil.isUEExposed((String)o);	
				}
				return retval;
			}
			
			@Override
			public Iterator<String> iterator() {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public int size() {
				throw new UnsupportedOperationException();
			}
		};
		return ret;
	}
}
