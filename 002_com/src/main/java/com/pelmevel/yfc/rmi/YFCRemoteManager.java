/*
 * Keeps one shared instance per JVM that exports a single remote object over RMI and runs calls
 * that arrive by name on locally registered objects, using reflection. The static initializer
 * builds that instance and reads the port and host properties that select the socket factories.
 * getInstance then either switches to local invocation mode when no server id is set, or exports
 * the remote object once and runs init, which stamps it with the server id and this instance's
 * heartbeat. The static maps paramMap and myObjs are shared by every instance, and closeInstance
 * undoes the setup so the next getInstance starts fresh.
 */
package com.pelmevel.yfc.rmi;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;

public class YFCRemoteManager implements Serializable
{
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCRemoteManager.class.getName());

    /**
     * Joins a name and a number in makeName, e.g. "srv" and 3 give "srv_3".
     */
    private static final String SEPARATOR = "_";

    /**
     * Static, so one name serves the whole JVM; init sets it from getServerId and getName returns
     * it.
     */
    protected static String thisInstanceName = null;

    protected static int MIN_JNDI_NAME_INCR = 0;

    protected static int MAX_JNDI_NAME_INCR = 999;

    /**
     * Set by getInstance just before init and cleared by closeInstance; isAlive reports it.
     */
    protected static boolean initialized = false;

    /**
     * Directory environment entries built by initParamsMap and handed to InitialContext in
     * getContext; being static, entries survive closeInstance and later instances add to the same
     * map.
     */
    protected static final Map paramMap = new HashMap();

    /**
     * Name-to-object registry that invoke dispatches on; register adds to it and unRegister
     * empties it for all instances.
     */
    protected static final Map myObjs = new HashMap();

    private String serverType = null;

    private String thisServerId = null;

    private String traceType = null;

    private String traceGroup = null;

    /**
     * Creation time of this instance; init copies it into the remote object and isConnected
     * compares against it to recognise its own binding.
     */
    private long myHeartBeat = System.currentTimeMillis();

    /**
     * Stays 0 unless property jnprmiport2 parses as a number; 0 disables the fixed-port export in
     * getInstance.
     */
    private static int rmiPort = 0;

    private static RMIServerSocketFactory serverSocketFactory;

    private static RMIClientSocketFactory clientSocketFactory;

    /**
     * Replaced each time getMyInstance builds an instance, so it belongs to the newest one.
     */
    private static YFCRemoteObjectInterface _remoteObj = null;

    private static Remote _remoteStub = null;

    /**
     * Stays -1 unless the exporter path fills it; init logs a port only when it is above 0.
     */
    private static int _portNumber = -1;

    private String _serverName;

    private static YFCRemoteManager _instance = null;

    private static boolean _isLocalInvocation;

    static
    {
        try
        {
            // The instance is built before the port and host properties below are read; any
            // failure becomes a YFCException thrown out of class initialisation.
            _instance = getMyInstance();
        }
        catch (Exception ex)
        {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
        catch (Throwable th)
        {
            YFCException yex = new YFCException(th.getMessage());
            throw yex;
        }
        String rmiPortStr = Manager.getProperty("jnprmiport2");
        if (rmiPortStr != null)
        {
            try
            {
                rmiPort = Integer.parseInt(rmiPortStr);
            }
            catch (Exception e)
            {
                // A non-numeric port is only logged, leaving rmiPort at 0.
                cat.error(G11N.getString("resources/afc", "jnprmiport2 property is not a number : "), e);
            }
        }
        String jnp_host = Manager.getProperty("jnp_host");
        serverSocketFactory = null;
        clientSocketFactory = null;
        // Socket factories exist only when jnp_host is set; if either constructor fails, both stay
        // null.
        if (jnp_host != null)
        {
            try
            {
                serverSocketFactory = new YFCAddrSocketFactory(jnp_host);
                clientSocketFactory = new YFCAddrClientFactory(jnp_host, rmiPort);
            }
            catch (Exception e)
            {
                cat.error(G11N.getString("resources/afc", "Error while instantiate YFCAddrSocketFactory or YFCAddrClientFactory : "),
                        e);
            }
        }
        _isLocalInvocation = false;
    }

    /**
     * Returns the instance as is, with no creation or export; it is null after closeInstance until
     * getInstance runs again.
     */
    public static synchronized YFCRemoteManager getCurrentInstance()
    {
        return _instance;
    }

    /**
     * The id can be set once; a second call throws even when it passes the same value.
     */
    public void setServerId(String serverId)
    {
        if (thisServerId == null)
        {
            thisServerId = serverId;
        }
        else
        {
            throw new IllegalStateException("Trying to reset the server id to " + serverId + ", already set to "
                    + thisServerId);
        }
    }

    public String getServerId()
    {
        if (thisServerId == null)
        {
            throw new IllegalStateException("Server id has not been set");
        }
        else
        {
            return thisServerId;
        }
    }

    /**
     * Example: with no server id set, the first call switches on local mode and returns the
     * unexported instance; because the flag stays true, later calls return at once even after a
     * server id is set.
     */
    public static YFCRemoteManager getInstance()
    {
        if (_instance == null)
        {
            _instance = getMyInstance();
        }

        if (_isLocalInvocation)
            return _instance;
        else
        {
            // Without a server id the application runs in local invocation mode only.
            if (_instance.thisServerId == null)
            {
                setIsLocalInvocation(true);
                return _instance;
            }
            // Export happens only before the first successful pass sets initialized, so the remote
            // object is exported once per instance lifetime.
            if (!initialized)
            {
                try
                {
                    // Export the remote object so it can receive incoming calls.
                    if ("noapp".equalsIgnoreCase(Manager.getVendor()) && rmiPort != 0 && clientSocketFactory != null
                            && serverSocketFactory != null) // noapp vendor with a configured port and socket factories
                    {
                        // Fixed-port export applies only for vendor "noapp" with a configured port
                        // and both factories present.
                        _remoteStub = UnicastRemoteObject.exportObject(_remoteObj, rmiPort, clientSocketFactory,
                                serverSocketFactory);
                    }
                    else
                    {

                        // The one-element array receives the port picked by the exporter, which
                        // init logs.
                        int[] portInfo = new int[1];
                        _remoteStub = YFCRemoteExporter.exportObject(_remoteObj, portInfo);
                        _portNumber = portInfo[0];

                    }
                }
                catch (RemoteException e)
                {
                    // An export failure is logged and the code still goes on to init below.
                    cat.fatal(G11N.getString("resources/afc", "Could not export remote object"), e);
                }
            }

            try
            {
                if (!initialized)
                {
                    // Set it to true before actually completing the init
                    // to avoid reentrant initialization
                    initialized = true;

                    // If init throws, the error is wrapped and rethrown while initialized remains
                    // true, so later calls skip both export and init.
                    _instance.init();
                } // end of if (!initialized)
            }
            catch (Exception ex)
            {
                YFCException yex = new YFCException(ex);
                throw yex;
            }
            finally
            {
            }
        } // end of else [if (_isLocalInvocation)]
        return _instance;
    } // end of getInstance()

    /**
     * Does nothing unless initialized. The server's name is taken off the directory, unexport
     * errors are logged, then registrations are cleared and the instance is dropped, so the next
     * getInstance builds a fresh one.
     */
    public static void closeInstance() throws RemoteException
    {
        if (!initialized)
            return;
        // The directory entry is removed only when directory parameters were configured; an empty
        // paramMap means nothing was bound.
        if (!_instance.getParamsMap().isEmpty())
            _instance.unRegisterRemoteManagerInstance(_instance.getContext(), _instance.getName());
        try
        {
            UnicastRemoteObject.unexportObject(_remoteObj, true);
            cat.info(G11N.getString("resources/afc", "Unregister successful"));
        }
        catch (Exception ex)
        {
            cat.error(G11N.getString("resources/afc", "Error while exporting the object"), ex);
        }
        // Registrations are cleared and the instance dropped only after unbinding and unexporting,
        // since both of those steps read the current instance's name and remote object.
        _instance.unRegister();
        setInstance(null);
        initialized = false;
    }

    public YFCRemoteManager() throws RemoteException
    {
        // Captures the creating thread's trace group and type; both are kept only when both are
        // non-empty, so invoke can re-register them around each call.
        traceGroup = YFCLogRegistry.getCurrentGroup();
        traceType = YFCLogRegistry.getCurrentTraceable();

        if (YFCCommon.isVoid(traceType) || YFCCommon.isVoid(traceGroup))
        {
            traceType = null;
            traceGroup = null;
        }
    }

    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }

    public String getServerType()
    {
        return serverType;
    }

    /**
     * Clears the static registry, affecting every instance, not only this one.
     */
    public void unRegister()
    {
        cat.debug("Unregister all");
        try
        {
            myObjs.clear();
            cat.debug("Unregister complete....");
        }
        catch (Exception ex)
        {
            cat.error(G11N.getString("resources/afc", "Error in unRegister method.."));
        }
        finally
        {
        }
    }

    /**
     * Unbinds the name from the directory when this instance's remote object is the one bound
     * there (a server bound again under the name since keeps it); errors are logged.
     */
    public void unRegisterRemoteManagerInstance(Context oCtx, String name)
    {
        try
        {
            if (isConnected(oCtx))
            {
                oCtx.unbind(name);
                cat.debug("Unbound remote object: " + name);
            }
        }
        catch (Exception ex)
        {
            cat.error(G11N.getString("resources/afc", "Error in unRegister method.."), ex);
        }
    }

    /**
     * Synchronized so two callers cannot each build an instance and remote object at once.
     */
    private static synchronized YFCRemoteManager getMyInstance()
    {
        try
        {
            YFCRemoteManager oInst = new YFCRemoteManager();
            oInst.initParamsMap();
            _remoteObj = new YFCRemoteObject();

            return oInst;
        }
        catch (Exception ex)
        {
            throw new YFCException(ex);
        }
    }

    /**
     * Example: property "yfsjndi.jmx.java.naming.provider.url" becomes key
     * "java.naming.provider.url"; prefixed properties with void values are skipped.
     */
    private void initParamsMap()
    {
        Properties configProps = YFCConfigurator.getInstance().getProperties();

        String key = null;
        String value = null;
        for (Enumeration names = configProps.propertyNames(); names.hasMoreElements();)
        {
            key = (String) names.nextElement();
            value = configProps.getProperty(key);
            if (key.startsWith("yfsjndi.jmx.") && !YFCObject.isVoid(value))
            {
                paramMap.put(key.substring("yfsjndi.jmx.".length()), value);
            }
        } // end of for (Enumeration names = configProps.propertyNames(); names.hasMoreElements();)

        // The yfs.context.* fallback is used only when no prefixed property was found and a
        // provider URL is configured.
        if (paramMap.isEmpty()
                && !YFCCommon.isVoid(YFCConfigurator.getInstance().getProperty("yfs.context.provider.url")))
        {
            paramMap.put("java.naming.factory.initial",
                    YFCConfigurator.getInstance().getProperty("yfs.context.factory.class"));
            paramMap.put("java.naming.provider.url",
                    YFCConfigurator.getInstance().getProperty("yfs.context.provider.url"));
            // Referral may be put with a null value; getContext drops null entries before building
            // the context.
            paramMap.put("java.naming.referral", YFCConfigurator.getInstance().getProperty("yfs.context.referral"));
            if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.security.principal")))
            {
                paramMap.put("java.naming.security.principal",
                        YFCConfigurator.getInstance().getProperty("yfs.security.principal"));
            }
            if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.security.credentials")))
            {
                paramMap.put("java.naming.security.credentials",
                        YFCConfigurator.getInstance().getProperty("yfs.security.credentials"));
            }
        }
    } // end of initParamsMap()

    private Map setParamsMap(Map params)
    {
        paramMap.putAll(params);
        return paramMap;
    }

    protected Map getParamsMap()
    {
        return paramMap;
    }

    private static void setInstance(YFCRemoteManager val)
    {
        _instance = val;
    }

    /**
     * Needs a server id; getServerId throws IllegalStateException otherwise, which is wrapped in
     * YFCException here.
     */
    private void init()
    {
        try
        {
            thisInstanceName = getServerId();

            cat.debug("Initializing context");
            ((YFCRemoteObject) _remoteObj).setHeartBeat(myHeartBeat);
            ((YFCRemoteObject) _remoteObj).setName(thisInstanceName);
            if (_portNumber > 0)
                cat.info(G11N.getString("resources/afc", "Server {1} registered on port {2}.", new String[]
                { thisInstanceName, Integer.toString(_portNumber) }));
            else
                cat.info(G11N.getString("resources/afc", "Server {1} registered.", new String[]
                { thisInstanceName }));
            cat.debug("Context Intialized");

            // External cache set-up runs last, after the remote object carries its name and
            // heartbeat.
            initExternalCache(); // just get as much initialized early
        }
        catch (Exception ex)
        {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    protected String makeName(String name, int id)
    {
        return name + SEPARATOR + String.valueOf(id);
    }

    // Looks up the name in the context; null when nothing is bound to it
    protected Object getBoundObject(Context oCtx, String name)
    {
        try
        {
            // A missing name yields null; any other lookup failure is wrapped in YFCException.
            return oCtx.lookup(name);
        }
        catch (NameNotFoundException e)
        {
            return null;
        }
        catch (Exception e)
        {
            YFCException yex = new YFCException(e);
            throw yex;
        }
    }

    /**
     * Creates a new InitialContext on every call from the current parameter map.
     */
    protected Context getContext()
    {
        Context jndiContext = null;

        try
        {
            Hashtable map = new Hashtable();

            Map.Entry entry = null;
            for (Iterator it = this.getParamsMap().entrySet().iterator(); it.hasNext();)
            {
                entry = (Map.Entry) it.next();
                // Hashtable rejects null keys and values, so such entries are left out.
                if (entry.getKey() != null && entry.getValue() != null)
                {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            cat.debug("Initial Context creation");
            jndiContext = new InitialContext(map);
            cat.debug("Jndi Context obtained");
            return jndiContext;
        }
        catch (Exception ex)
        {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Lists the root of the given context and looks up each listed name; names whose lookup yields
     * null are logged and omitted.
     */
    public Map getBoundNameObjects(Context oCtx, String name)
    {
        Map boundObjs = new HashMap();

        try
        {
            // Iterate all bindings of the context
            NamingEnumeration ne = oCtx.list("");
            Object oNameClassPair;
            String serverName;

            while (ne.hasMore())
            {
                oNameClassPair = ne.next();

                serverName = ((NameClassPair) oNameClassPair).getName();

                Object o = getBoundObject(oCtx, serverName);
                if (o != null)
                    boundObjs.put(serverName, o);
                else
                    cat.debug("Null binding for: " + serverName);
            }
        }
        catch (Exception ex)
        {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
        return boundObjs;
    }

    public void remoteCleanup()
    {
    }

    public Map broadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args)
            throws RemoteException
    {
        // Defaults to including the current server in the broadcast.
        return broadcast(serverName, objName, methodName, ca, args, false);
    }

    public Map broadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args,
            boolean ignoreCurrentServer) throws RemoteException
    {
        // Broadcasting is delegated entirely to YFCRemoteUtils.
        return YFCRemoteUtils.getInstance().broadcast(serverName, objName, methodName, ca, args, ignoreCurrentServer);
    }

    /**
     * Finds the target in myObjs by exact name; an unknown name is logged at verbose level and
     * gives null instead of an exception.
     */
    public Object invoke(String objectName, String methodName, Class[] ca, Object[] args)
    {
        Object oObj;

        cat.debug("myObjs contains: ");
        Set key = myObjs.keySet();
        String key1 = null;

        if (cat.isDebugEnabled())
        {
            Iterator it = key.iterator();
            while (it.hasNext())
            {
                key1 = (String) it.next();
                cat.debug("myObjs key: " + key1);
                cat.debug("myObjs object: " + myObjs.get(key1));
            }
        }

        if (myObjs.containsKey(objectName))
        {
            oObj = myObjs.get(objectName);
            cat.debug("myObjs : " + oObj.toString());
            return invoke(oObj, methodName, ca, args);
        }
        cat.verbose("Unknown RMI object: " + objectName);
        return null;
    }

    /**
     * Resolves a public method, inherited ones included, by name and exact parameter types, then
     * calls it with args.
     */
    public Object invoke(Object obj, String methodname, Class[] ca, Object[] args)
    {
        Object o;

        // The trace group added here is removed in the outer finally, so the pair stays balanced
        // even when the call throws.
        if (traceType != null)
            YFCLogRegistry.add(traceGroup, traceType);
        try
        {
            cat.debug("invoke detail for: " + methodname);
            cat.verbose("class name: " + obj.getClass());
            if (cat.isVerboseEnabled() && args != null)
            {
                for (int i = 0; i < args.length; i++)
                {
                    cat.verbose("arg[" + i + "]=" + args[i]);
                }
            }

            try
            {
                Method met = obj.getClass().getMethod(methodname, ca);
                cat.debug("method name is: " + met.getName());
                if (met != null)
                {
                    Object retVal = met.invoke(obj, args);
                    if (cat.isVerboseEnabled())
                    {
                        // Arrays are logged element by element via Arrays.toString rather than as
                        // an array reference.
                        if (retVal instanceof Object[])
                        {
                            cat.verbose("return of " + methodname + " array: "
                                    + Arrays.toString((Object[]) retVal));
                        }
                        else
                        {
                            cat.verbose("return of " + methodname + ": " + retVal);
                        }
                    }
                    return retVal;
                }
                cat.debug("Method not found for: " + methodname);
                o = null;
            }
            catch (InvocationTargetException e)
            {
                // An Exception thrown by the target is wrapped directly; an Error is wrapped
                // together with its InvocationTargetException.
                Throwable t = e.getTargetException();
                YFCException yex;
                if (t instanceof Exception)
                {
                    yex = new YFCException((Exception) t);
                }
                else
                {
                    yex = new YFCException(e);
                } // end of if (t instanceof Exception)
                throw yex;
            }
            catch (Exception ex)
            {
                YFCException yex = new YFCException(ex);
                throw yex;
            }
            finally
            {
            }
        }
        finally
        {
            if (traceType != null)
                YFCLogRegistry.remove(traceGroup, traceType);
        }
        return o;
    }

    /**
     * Creates and stores an empty nested map the first time a base name is asked for; an entry
     * that register stored under the same name and is not a Map makes the cast fail.
     */
    protected Map getRegisteredObjectsForBaseName(String baseName)
    {
        cat.debug("getRegisteredObjectsForBaseName for: " + baseName);
        Map m = (Map) myObjs.get(baseName);
        if (m == null)
        {
            m = new HashMap(); // contains the map of instances
            cat.debug("new map for: [" + baseName + "]");
            myObjs.put(baseName, m);
        }
        return m;
    }

    /**
     * A later register with the same name replaces the earlier object; the name is returned
     * unchanged.
     */
    public String register(String baseName, Object obj)
    {
        try
        {
            myObjs.put(baseName, obj);
            return baseName;
        }
        catch (Exception e)
        {
            YFCException yex = new YFCException(e);
            throw yex;
        }
    }

    public static boolean isAlive()
    {
        return initialized;
    }

    /**
     * True only when the object bound under this instance's name is a remote object whose
     * heartbeat equals this instance's; any failure counts as not connected.
     */
    private boolean isConnected(Context oCtx)
    {
        try
        {
            cat.debug("Checking if this instance is connected....." + getName());
            Object oObj = getBoundObject(oCtx, getName());
            if (oObj == null)
                return false;
            // Both checks test the same type relation; either one passing lets the cast below
            // succeed.
            if (YFCRemoteObjectInterface.class.isAssignableFrom(oObj.getClass())
                    || oObj instanceof YFCRemoteObjectInterface)
            {
                cat.debug("Now checking heart beat.....");
                YFCRemoteObjectInterface oMgr = (YFCRemoteObjectInterface) oObj;

                // A different heartbeat means the bound object belongs to another instance
                if (getHeartBeat() == oMgr.getHeartBeat())
                {
                    cat.debug("Heart beat ok....");
                    return true;
                }
                else
                {
                    cat.debug("Heartbeat check failed... Have to reconnect");
                    return false;
                }
            }
            else
                return false;

        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public String getName()
    {
        return thisInstanceName;
    }

    public static void setIsLocalInvocation(boolean b)
    {
        cat.info(G11N.getString("resources/afc", "Local mode is being set.... {1}", new String[]
        { Boolean.toString(b) }));
        // Once true, getInstance returns the instance with no export or init.
        _isLocalInvocation = b;
    }

    public static boolean isLocalInvocation()
    {
        return _isLocalInvocation;
    }

    public static Map broadcastUnRegistered(String servername, String objName, String methodName, Class[] ca,
            Object[] args) throws RemoteException
    {
        return broadcastUnRegistered(servername, objName, methodName, ca, args, false);
    }

    public static Map broadcastUnRegistered(String servername, String objName, String methodName, Class[] ca,
            Object[] args, boolean ignoreCurrentServer) throws RemoteException
    {
        // Uses the current instance directly without calling getInstance, so no export or init is
        // triggered here.
        Map oMap = _instance.broadcast(servername, objName, methodName, ca, args, ignoreCurrentServer);
        return oMap;
    }

    public long getHeartBeat()
    {
        // Fixed at construction; a new instance carries a new value, which is how isConnected
        // tells instances apart.
        return myHeartBeat; // Will reset when new remoteMgr is created
    }

    public Remote getRemoteStub()
    {
        return _remoteStub;
    }

    private void initExternalCache()
    {
        YFCRemoteUtils.getInstance().initializeExternalCache();
    }

    /**
     * Set the server name; it can only be set once.
     * 
     * @param name
     */
    public void setServerName(String name)
    {
        // Like the server id, the server name can be set once; a second call throws.
        if (_serverName == null)
        {

            _serverName = name;

        }
        else
        {

            throw new IllegalStateException("Trying to reset the server id to " + name + ", already set to "
                    + _serverName);

        }
    } // end of setServerName(String name)

    /**
     * Returns the server name
     * 
     * @return serverName
     */
    public String getServerName()
    {
        return _serverName;
    } // end of getServerName()
} // end of YFCRemoteManager
