/*
 * Holds one servlet's settings. Init parameters are copied at load, and lookups fall back to
 * "xapirest" properties, first with the servlet id prefix and then without it. The class also
 * derives the API client properties and counts refreshes as a version id that clients compare
 * against. The extension and filter are created lazily under the instance lock.
 */
package com.ibm.sterling.afc.restx;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class RestConfig {

	private final ServletConfig cfg;
	private final String propPrefix;
	private final Map<String,String> paramMap;
	private final AuthConfig authConfig;
	/**
	 * The "id" init parameter becomes the property prefix; a blank id is stored as null, which
	 * disables prefixed lookups.
	 */
	public static RestConfig load(ServletConfig cfg) throws ServletException {
		Map<String, String> paramMap = new HashMap<String, String>();
		Enumeration<?> e = cfg.getInitParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			paramMap.put(name, cfg.getInitParameter(name));
		}
		String prefix = paramMap.get("id");
		if (YFCCommon.isVoid(prefix)) prefix=null;
		RestConfig ret = new RestConfig(cfg, prefix, paramMap);
		//Initialize the link generator with this config
		ApiLinkGenerator.getInstance(ret);
		return ret;
	}
	private RestConfig(ServletConfig cfg, String prefix, Map<String,String> paramMap) throws ServletException {
		this.cfg = cfg;
		this.propPrefix = prefix;
		this.paramMap = paramMap;
		this.authConfig = new AuthConfig(this);
	}
	/**
	 * Any non-blank value is judged by Utils.isTrue; a missing or blank value yields defVal.
	 */
	public final boolean getConfigParam(String name, boolean defVal) {
		String val = getConfigParam(name);
		if (!YFCCommon.isVoid(val)) {
			return Utils.isTrue(val);
		}
		return defVal;
	}
	public final String getConfigParam(String name, String defVal) {
		String val = getConfigParam(name);
		if (!YFCCommon.isVoid(val)) return val;
		return defVal;
	}
	/**
	 * Lookup order is the init parameter, then servlet.<id>.<name>, then servlet.<name>. For
	 * example, with id "a", "doc.enabled" tries servlet.a.doc.enabled, then servlet.doc.enabled.
	 * Blank values count as absent, so the result is never an empty string.
	 */
	public final String getConfigParam(String param) {
		String val = paramMap.get(param);
		if (YFCCommon.isVoid(val) && propPrefix != null) val = Manager.getProperty("xapirest", "servlet."+ propPrefix + "." +param);
		if (YFCCommon.isVoid(val)) val = Manager.getProperty("xapirest", "servlet."+param);
		return YFCCommon.isVoid(val) ? null : val;
	}
	/**
	 * Drops servlet.* keys and any override.* key not for this id. override.<id>.<key> is stored
	 * under <key> and wins over a plain <key> in either iteration order. For example, with id "a",
	 * override.a.timeout=5 and timeout=9 give timeout=5.
	 */
	public Properties getApiProperties() {
		Properties p = Manager.getProperties("xapirest");
		if (p == null) return null;
		Properties ret = new Properties();
		Set<String> ignoreSet = new HashSet<String>();
		for (Map.Entry<?, ?> entry : p.entrySet()) {
			String key = (String) entry.getKey();
			if (key.startsWith("servlet.")) continue;
			if (ignoreSet.contains(key)) continue;
			if (propPrefix != null && key.startsWith("override." + propPrefix+ ".")) {
				key = key.substring(("override." + propPrefix + ".").length());
				ignoreSet.add(key);
			}
			if (!key.startsWith("override.")) ret.put(key,entry.getValue());
		}
		return ret;
	}
	public AuthConfig getAuthConfig() {
		return authConfig;
	}
	private AtomicInteger configId = new AtomicInteger();
	/**
	 * Bumps the version id, reloads the properties from disk and clears the extension so the next
	 * getExtension builds a new one.
	 */
	public synchronized void refresh() {
		configId.incrementAndGet();
		Manager.refreshPropertiesFromDisk("xapirest");
		synchronized (this) {
			extension = null;
		}
	}
	
	public int getConfigVersionId() {
		return configId.get();
	}
	
	
	public String getServletId() {
		return propPrefix;
	}
	private IRestExtension extension = null; 
	private RestXAPIFilter filter;
	/**
	 * The class named by "extension" is loaded with this class's loader; a missing name gives the
	 * default adapter, and a load failure is logged and also falls back to it. init is called on
	 * each newly created extension.
	 */
	public IRestExtension getExtension() {
		synchronized(this) {
			if (extension == null) {
				String className = getConfigParam("extension");
				if (className == null) extension = new RestExtensionAdapter();
				else {
					try {
						extension = (IRestExtension)Class.forName(className, true, RestConfig.class.getClassLoader()).newInstance();
					} catch (Exception e) {
						YFCLogCategory.instance(RestConfig.class).error(e);
						extension = new RestExtensionAdapter();
					}
				}
				extension.init(this);
			}
			return extension;
		}
	}
	public ServletConfig getServletConfig() {
		return cfg;
	}
	public RestXAPIFilter getFilter() {
		synchronized(this) {
			if (filter == null) filter = getExtension().getNewAPIFilter();
		}
		return filter;
	}
}
