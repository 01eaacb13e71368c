/*
 * Resolves an API name by scanning the installed modules in order. A module counts only if its
 * interface has a public method of that name, and the first of its implementation classes that
 * itself declares one is returned. The method name is the API name.
 */
package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * The APIs of the installed modules for an API version: an API is the public method of that
 * name that a module's API implementation class declares, where the module's API interface
 * declares it too.
 */
public class VersionAwareRepository implements ApiRepository {

	private final String version;

	private VersionAwareRepository(String version) {
		this.version = version;
	}

	public static ApiRepository getRepositoryForCurrentVersion() {
		return new VersionAwareRepository("");
	}

	public static ApiRepository getRepositoryForVersion(String version) {
		// A null or void version becomes the empty string, the same as the current version.
		return new VersionAwareRepository(YFCCommon.isVoid(version) ? "" : version);
	}

	@Override
	public Class<?> resolveClassName(String apiName) throws YFSException {
		for (Module module : ModuleManager.getInstance().modules()) {
			if (YFCCommon.isVoid(module.getApiInterface())) {
				continue;
			}
			try {
				Class<?> iface = Class.forName(module.getApiInterface());
				if (!declares(iface.getMethods(), apiName)) {
					continue;
				}
				for (Iterator<?> i = module.getApiImpls(); i.hasNext();) {
					Class<?> impl = Class.forName((String) i.next());
					// getDeclaredMethods skips inherited methods, so a class that only inherits
					// the API is passed over.
					if (declares(impl.getDeclaredMethods(), apiName)) {
						return impl;
					}
				}
			} catch (ClassNotFoundException e) {
				throw new YFCException(e);
			}
		}
		throw new YFSException(new YFCException("YCP0229", apiName).getXMLErrorBuf());
	}

	private static boolean declares(Method[] methods, String apiName) {
		for (Method m : methods) {
			if (m.getName().equals(apiName) && Modifier.isPublic(m.getModifiers())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String resolveMethodName(String apiName) throws YFSException {
		// Called only as a check: an unknown API throws YCP0229 here.
		resolveClassName(apiName);
		return apiName;
	}

	@Override
	public String getVersion() {
		return version;
	}
}
