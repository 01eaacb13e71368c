package com.pelmevel.yfc.rmi;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls a method of a named object on the servers. Only this server is known here (no other
 * server registers with it), so a broadcast runs on it, unless it is to be left out, and the
 * answer is keyed by its name.
 */
public class YFCRemoteUtils {

	private static final YFCRemoteUtils instance = new YFCRemoteUtils();

	public static YFCRemoteUtils getInstance() {
		return instance;
	}

	public Map broadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args,
			boolean ignoreCurrentServer) {
		Map<String, Object> ret = new HashMap<String, Object>();
		YFCRemoteManager mgr = YFCRemoteManager.getCurrentInstance();
		if (!ignoreCurrentServer && (serverName == null || serverName.equals(mgr.getServerName()))) {
			ret.put(mgr.getName(), mgr.invoke(objName, methodName, ca, args));
		}
		return ret;
	}

	/**
	 * No external cache is configured in this program.
	 */
	public void initializeExternalCache() {
	}
}
