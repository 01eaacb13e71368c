package com.pelmevel.yfc.rmi;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a registered object's method on the servers of the installation. The servers of this
 * program run in one JVM, so a broadcast reaches the current server's remote manager.
 */
public class YFCRemoteUtils
{
    private static final YFCRemoteUtils instance = new YFCRemoteUtils();

    private YFCRemoteUtils()
    {
    }

    public static YFCRemoteUtils getInstance()
    {
        return instance;
    }

    /**
     * Invokes objName.methodName(args) on the server named serverName ("All" for every server)
     * and returns each server's result by server name.
     */
    public Map broadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args,
            boolean ignoreCurrentServer) throws RemoteException
    {
        Map results = new HashMap();
        YFCRemoteManager current = YFCRemoteManager.getCurrentInstance();
        if (current == null || ignoreCurrentServer)
        {
            return results;
        }
        if ("All".equalsIgnoreCase(serverName) || current.getName().equals(serverName))
        {
            results.put(current.getName(), current.invoke(objName, methodName, ca, args));
        }
        return results;
    }

    /**
     * Starts the cache shared between servers; the servers of this program share one JVM and
     * its caches, so there is nothing to start.
     */
    public void initializeExternalCache()
    {
    }
}
