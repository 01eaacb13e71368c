package com.pelmevel.yfc.rmi;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;

/**
 * The servers' directory: each server binds its remote object under its id in the naming context
 * of the remote manager's settings (yfsjndi.jmx.*, for example an RMI registry), and a broadcast
 * calls a registered object on the servers found there.
 */
public class YFCRemoteUtils
{
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCRemoteUtils.class.getName());

    private static final YFCRemoteUtils _instance = new YFCRemoteUtils();

    public static YFCRemoteUtils getInstance()
    {
        return _instance;
    }

    private static boolean hasDirectory(YFCRemoteManager mgr)
    {
        // An empty parameter map means no naming directory is configured.
        return !mgr.getParamsMap().isEmpty();
    }

    /**
     * Binds this server's remote object under its name, replacing what an earlier run left there.
     */
    public void initializeExternalCache()
    {
        YFCRemoteManager mgr = YFCRemoteManager.getCurrentInstance();
        // With no directory or no exported stub there is nothing to bind, and the method does
        // nothing.
        if (!hasDirectory(mgr) || mgr.getRemoteStub() == null)
        {
            cat.debug("No naming directory for the remote object");
            return;
        }
        Context ctx = mgr.getContext();
        try
        {
            // rebind rather than bind, so an entry of the same name is replaced instead of
            // failing.
            ctx.rebind(mgr.getName(), mgr.getRemoteStub());
            cat.debug("Bound remote object: " + mgr.getName());
        }
        catch (Exception ex)
        {
            // Naming errors are rethrown unchecked.
            throw new YFCException(ex);
        }
    }

    /**
     * Calls objName.methodName on every server whose id is serverName ("ALL" in any case: every
     * server), this one included unless ignoreCurrentServer; returns the results by server id. A
     * server that cannot be reached is left out. Without a directory only this JVM is called; in
     * local mode this JVM and the servers of the directory.
     */
    public Map broadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args,
            boolean ignoreCurrentServer) throws RemoteException
    {
        YFCRemoteManager mgr = YFCRemoteManager.getCurrentInstance();
        boolean all = "ALL".equalsIgnoreCase(serverName);
        Map result = new HashMap();
        if (YFCRemoteManager.isLocalInvocation() || !hasDirectory(mgr))
        {
            // "LOCAL" is the result key of a server that has no name.
            String name = mgr.getName() == null ? "LOCAL" : mgr.getName();
            // this server by its name, which is null for a server without an id
            if (!ignoreCurrentServer && (all || name.equals(serverName) || serverName == null && mgr.getName() == null))
            {
                // A null serverName matches only a server without a name. && binds tighter than
                // ||.
                result.put(name, mgr.invoke(objName, methodName, ca, args));
            }
            // a JVM in local mode (not bound itself, like a client of the local API) still
            // reaches the servers of the directory
            if (!hasDirectory(mgr))
            {
                return result;
            }
        }
        Context ctx = mgr.getContext();
        // Every bound name with its object. Entries that are not remote objects are skipped below.
        Map servers = mgr.getBoundNameObjects(ctx, null);
        for (Iterator it = servers.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            String id = (String) e.getKey();
            if (!(e.getValue() instanceof YFCRemoteObjectInterface) || !(all || id.equals(serverName)))
            {
                continue;
            }
            // This server's own entry is called directly, not through its stub.
            if (id.equals(mgr.getName()))
            {
                if (!ignoreCurrentServer)
                {
                    result.put(id, mgr.invoke(objName, methodName, ca, args));
                }
                continue;
            }
            try
            {
                result.put(id, ((YFCRemoteObjectInterface) e.getValue()).invoke(objName, methodName, ca, args));
            }
            catch (RemoteException ex)
            {
                // Only RemoteException is caught and logged. Any other exception ends the
                // broadcast.
                cat.warn("Server " + id + " not reachable: " + ex.getMessage());
            }
        }
        return result;
    }
}
