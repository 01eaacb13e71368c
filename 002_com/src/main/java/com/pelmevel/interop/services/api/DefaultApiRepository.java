package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The static API map of the installed modules (used when the dynamic repository service is off):
 * each API name with the method of its module's API interface that an API class of the module
 * implements; for the documentation the deprecated APIs are left out.
 */
public class DefaultApiRepository {

	private DefaultApiRepository() {
	}

	/**
	 * Keyed by method name, so overloads and same-named APIs in later modules replace earlier ones
	 * and the map holds one Method per name.
	 */
	public static Map<String, Method> getApiMap(boolean docOnly) {
		Map<String, Method> apiMap = new HashMap<String, Method>();
		for (Module module : ModuleManager.getInstance().modules()) {
			if (YFCCommon.isVoid(module.getApiInterface())) {
				continue;
			}
			try {
				Class<?> iface = Class.forName(module.getApiInterface());
				for (Iterator<?> i = module.getApiImpls(); i.hasNext();) {
					Class<?> impl = Class.forName((String) i.next());
					for (Method m : iface.getMethods()) {
						if (docOnly && m.isAnnotationPresent(Deprecated.class)) {
							continue;
						}
						try {
							// Public methods only, inherited ones included; every interface method
							// is checked against every implementation class.
							impl.getMethod(m.getName(), m.getParameterTypes());
							apiMap.put(m.getName(), m);
						} catch (NoSuchMethodException e) {
							// another API class of the module implements it
						}
					}
				}
			} catch (ClassNotFoundException e) {
				// One module naming a class that is not on the classpath fails the whole map.
				throw new YFCException(e);
			}
		}
		return apiMap;
	}
}
