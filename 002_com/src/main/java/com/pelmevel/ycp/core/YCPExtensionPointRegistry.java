package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The extension points: the classes of an extension point are named in the yfs property
 * yfs.extensionpoint.&lt;name&gt; (comma separated); each has a public method
 * invoke(YFCDBContext, Object) that is called with the extension point's input, in order.
 */
public class YCPExtensionPointRegistry extends YFCExtensionPointRegistry {

	private final Map<String, List<Object>> extensions = new HashMap<String, List<Object>>();

	static {
		setInstance(new YCPExtensionPointRegistry());
	}

	public static YCPExtensionPointRegistry getInstance() {
		return (YCPExtensionPointRegistry) YFCExtensionPointRegistry.getInstance();
	}

	private synchronized List<Object> getExtensions(String name) {
		List<Object> list = extensions.get(name);
		if (list == null) {
			list = new ArrayList<Object>();
			String classes = YFCConfigurator.getInstance().getProperty("yfs.extensionpoint." + name, "");
			for (String className : classes.split(",")) {
				if (!YFCCommon.isVoid(className.trim())) {
					try {
						list.add(Class.forName(className.trim()).newInstance());
					} catch (Exception e) {
						throw new YFCException(e);
					}
				}
			}
			extensions.put(name, list);
		}
		return list;
	}

	@Override
	public boolean isImplemented(String extensionPointName) {
		return !getExtensions(extensionPointName).isEmpty();
	}

	public void invokeExtensions(YFSContext ctx, String extensionPointName, HashMap input) {
		invokeExtensions((YFCDBContext) ctx, extensionPointName, (Object) input);
	}

	@Override
	public void invokeExtensions(YFCDBContext dbContext, String extensionPointName, Object inputData) {
		invokeExtensions(dbContext, extensionPointName, inputData, false);
	}

	@Override
	public void invokeExtensions(YFCDBContext dbContext, String extensionPointName, Object inputData, boolean isAPI) {
		for (Object ext : getExtensions(extensionPointName)) {
			try {
				Method m = ext.getClass().getMethod("invoke", YFCDBContext.class, Object.class);
				m.invoke(ext, dbContext, inputData);
			} catch (java.lang.reflect.InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException) {
					throw (RuntimeException) e.getCause();
				}
				throw new YFCException((Exception) e.getCause());
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
	}
}
