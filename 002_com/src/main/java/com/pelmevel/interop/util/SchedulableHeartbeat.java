/*
 * Records this server's liveness in the YFS_Heartbeat table and refreshes it on a timer. A caller
 * first runs createRecord, which inserts one row per service key in the map, or
 * createAppServerRecord, which inserts a single row for the app server. Each insert's primary key
 * is kept in _keyMap or _appServerKey. Every timer tick, run() reselects those rows by key and
 * rewrites the timestamp, cache usage, status and server id. All four public operations open their
 * own context, commit it and close it. Updates before any create find no keys, so they update
 * nothing.
 */
package com.pelmevel.interop.util;

import com.pelmevel.integration.adapter.EOFUtil;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.shared.dbclasses.YFS_HeartbeatDBHome;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_Object_LockImpl;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public class SchedulableHeartbeat extends TimerTask
{

    private static YFCLogCategory cat = YFCLogCategory.instance(SchedulableHeartbeat.class);
    /**
     * Status codes written to the STATUS column; getNewServerId's query matches the same "00"
     * literal as running rows.
     */
    private static String RUNNING = "00";
    private static String STOPPED = "01";
    private static String TERMINATED = "02";
    /**
     * Most characters a generated server id may have; getNewServerId shortens the base name to
     * fit.
     */
    private static int SERVER_ID_COL_SIZE = 40;

    /**
     * Only the keys are read, as service names; the values are never used.
     */
    private Map _serviceMap;
    private String _serverName;
    private String _baseServerID;
    private String _hostName;
    private String _type;

    private ServiceContext _serviceContext;
    /**
     * Service name to heartbeat primary key, filled by createRecord and read by updateRecord. It
     * is emptied when the create commit fails, so later ticks skip those rows.
     */
    private Map _keyMap = new HashMap();
    
    /**
     * Primary key of the app server row, set by createAppServerRecord. It is reset to "" if that
     * commit fails.
     */
    private String _appServerKey;

    /**
     * When true, a server id takes its suffix from a database-generated unique key instead of the
     * lowest free counter.
     */
    private static final boolean useGeneratedKeyForServerId = YFCConfigurator.getInstance().getBooleanProperty("heartbeat.serverid.usegeneratedkey", false);
    /**
     * The parameterized ctor
     * 
     * @param sc
     *            the ServiceContext used to look up the thread count of each service.
     * @param serverName
     *            the server name stored with each heartbeat record.
     * @param serviceID
     *            the first part of the server id that is created by this class.
     * @param hostName
     *            the host name used unless yfs.heartbeat.hostname selects the canonical name or the IP address.
     * @param serviceMap
     *            the map whose keys are the service names to create heartbeat records for.
     * @param type
     *            the server type; "APPSERVER" makes the heartbeat update the single app server record.
     */
    public SchedulableHeartbeat(ServiceContext sc, String serverName, String serviceID, String hostName, Map serviceMap, String type)
    {
        _serviceContext = sc;
        _serviceMap = serviceMap;
        _serverName = serverName;
        _baseServerID = serviceID;
        _hostName = hostName;
        _type = type;
        
        // The property defaults to "hostname", so unless it is set, the hostName argument is
        // stored as given.
        String heatbeatHostname = YFCConfigurator.getInstance().getProperty("yfs.heartbeat.hostname","hostname");
        if(!YFCCommon.isVoid(heatbeatHostname) )
        {
        	// "canonical" and "ip" replace the given host name with a local lookup; any other
        	// value keeps it. A failed lookup falls back to the argument, so _hostName is always
        	// set.
        	if (heatbeatHostname.equals("canonical"))
        	{
           	 	cat.debug("Using canonical HostName rather that Hostname.");
				try {
					_hostName =  InetAddress.getLocalHost().getCanonicalHostName();
				} catch (UnknownHostException e) {
					_hostName = hostName;
					e.printStackTrace();
				}
        	}
        	else if (heatbeatHostname.equals("ip"))
        	{
        		cat.debug("Using IP Address rather that Hostname.");
				try {
					_hostName =  InetAddress.getLocalHost().getHostAddress();
				} catch (UnknownHostException e) {
					_hostName = hostName;
					e.printStackTrace();
				}
        	}
        	else
        	{
        		_hostName = hostName;
			}
        }
        else
        {
        	_hostName = hostName;
		}
        
    }

    /**
     * Each timer tick marks the rows as RUNNING. Only the path that matches the server type
     * touches rows: _appServerKey for "APPSERVER", otherwise the _keyMap entries.
     */
    public void run()
    {
    	if ("APPSERVER".equals(_type))
    		updateAppServerRecord(RUNNING);
    	else
    		updateRecord(RUNNING);
    }

    /**
     * returns a new Server id based on the baseName provide.
     * 
     * @param ctx
     * @param baseName
     * @return the new server id, or the current server id when baseName is null
     */
    private String getNewServerId(YFSContext ctx, String baseName)
    {

        cat.beginTimer("getNewServerId");
        try
        {

            // A null base name reuses the id already held by the remote manager and does not store
            // a new one.
            if (baseName == null)
            {
                return YFCRemoteManager.getCurrentInstance().getServerId();
            } else
            {

                String generatedSeq;
                if (useGeneratedKeyForServerId)
                {
                    // The first eight characters of the generated key are dropped, and the rest
                    // becomes the suffix.
                    generatedSeq = YFS_HeartbeatDBHome.getInstance().getUniqueKey(ctx);
                    // note: sub stringed sequence
                    generatedSeq = generatedSeq.substring(8, generatedSeq.length());
                    cat.debug("using generated sequence for server id:" + generatedSeq);
                } else
                {

                    // get a DB lock and the list of running server ids, then
                    // find the first free number for the baseName
                    PLTQueryBuilder pltQryBuilder = null;
                    pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
                    // Only rows in RUNNING status count as taken, so ids from stopped or
                    // terminated servers can be handed out again.
                    pltQryBuilder.appendString("STATUS", "=", "00");
                    PLTQueryBuilderHelper.log("WHERE STATUS='00'");
                    // get lock to avoid concurrency issues.
                    YFS_Object_LockImpl.lockRecord(ctx, "HEARTBEAT", "SERVER_ID", null, true);

                    // The lock is taken through ctx before this listing is read. All running rows
                    // are fetched with no row limit.
                    List beatlist = YFS_HeartbeatDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);

                    Set serverIds = new HashSet();

                    Iterator i = beatlist.iterator();
                    while (i.hasNext())
                    {
                        YFS_Heartbeat beat = (YFS_Heartbeat) i.next();

                        serverIds.add(beat.getServerId());
                    }
                    // Finds the lowest unused suffix. For example, if running ids are svc_0, svc_1
                    // and svc_3, then count stops at 2 and the result is svc_2.
                    int count = 0;
                    while (serverIds.contains(baseName + '_' + count))
                        count++;
                    generatedSeq = String.valueOf(count);
                }
                String ret = baseName + '_' + generatedSeq;

                // check length of ret
                int numOfCharsOverColSize = ret.length() - SERVER_ID_COL_SIZE;
                // The base name is shortened, never the suffix. For example, a 42-character base
                // with suffix "3" gives 44 characters, 4 over, so the first 38 base characters
                // plus "_3" make exactly 40.
                if (numOfCharsOverColSize > 0)
                    ret = baseName.substring(0, baseName.length() - numOfCharsOverColSize) + '_' + generatedSeq;
                // The new id is stored on the current remote manager so that later callers that
                // pass a null base name get this id back.
                YFCRemoteManager.getCurrentInstance().setServerId(ret);
                return ret;
            }
        } finally
        {
            cat.endTimer("getNewServerId");
        }
    }

    /**
     * This method will create a single YFS_Heartbeat record for the app server.
     * 
     * @return the server id of the new record
     */
    public String createAppServerRecord()
    {
        cat.debug("Creating a new YFS_Heartbeat record.");
        String serverId = null;
        YFSContext ctx = null;

        try
        {
            InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "createRecord");
            ctx = YFSContextManager.getInstance().getContextFor(env);
        } catch (Exception e)
        {
            throw new YFCException(e);
        }

        try
        {
                // One server id for the single app server row.
                serverId = getNewServerId(ctx, _baseServerID);

                // get a new unique value for the heartbeat key field
                YFS_Heartbeat heartBeat = YFS_Heartbeat.newInstance(ctx);

                // Start time and first heartbeat come from the database clock through ctx, not the
                // local clock, and both get the same value.
                YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
                heartBeat.setServerId(serverId);
                heartBeat.setLastHeartbeat(startTime);
                heartBeat.setServerStartTime(startTime);
                heartBeat.setServerName(_serverName);
                heartBeat.setHostName(_hostName);
                heartBeat.setServerType(_type);

                // The app server row uses the server name as its service name, and _keyMap is
                // keyed the same way.
                heartBeat.setServiceName(_serverName);
                heartBeat.setStatus(RUNNING);
                heartBeat.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));

                YFCRemoteManager rem = YFCRemoteManager.getInstance();
                // The server's RMI stub, if one exists, is serialized into the row; otherwise the
                // column is set to null.
                Remote appRmiObj = rem.getRemoteStub();
                byte[] byteVal = null;
                if (appRmiObj != null)
                {
                    byteVal = objectToByte(appRmiObj);
                }

                heartBeat.setRmiObject(byteVal);

                YFS_HeartbeatDBHome.getInstance().insert(ctx, heartBeat);

                // add the heartbeat key(the PK for the inserted record) to a map so we can
                // reference it later for updates instead of going back to the database for
                // this record.
                _appServerKey = heartBeat.getHeartbeatKey();
                // This _keyMap entry is not read when the type is "APPSERVER", because run() then
                // updates through _appServerKey alone.
                _keyMap.put(_serverName, _appServerKey);
                cat.debug("Inserted record into YFS_Heartbeat for serviceName: " + _serverName + " Key is: " + _appServerKey);

            try
            {
                // Only an SQLException from the commit is caught. Exceptions from the insert steps
                // propagate to the caller after the finally closes ctx.
                ctx.commit();
            } catch (SQLException ex)
            {
                cat.error(ex);
                _appServerKey = "";
            }

        } finally
        {
            if (ctx != null)
            {
                ctx.close();
            }
        }

        return serverId;
    }
    
    public void updateAppServerRecord(String status)
    {
        YFSContext ctx = null;
        try
        {
            InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "updateRecord");
            ctx = YFSContextManager.getInstance().getContextFor(env);
        } catch (Exception ex)
        {
            cat.fatal(ex);
            return;
        }

        try
        {
            cat.debug("SchedulableHeartbeat update with STATUS: " + status);

            YFS_Heartbeat hb = null;

            // Selects the app server row by key for update and waits for the row lock. If the
            // create failed, the key is null or "".
            hb = YFS_HeartbeatDBHome.getInstance().selectWithPKForUpdWait(ctx, _appServerKey);

            if (!YFCObject.isVoid(hb))
            {
                YTimestamp hbTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());

                hb.setLastHeartbeat(hbTime);
                hb.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));
                hb.setStatus(status);

                // The stored server id is overwritten with the remote manager's name on each tick,
                // if a manager exists.
                YFCRemoteManager oMgr = YFCRemoteManager.getCurrentInstance();
                if (oMgr != null)
                {
                    String serverName = oMgr.getName();
                    hb.setServerId(serverName);
                }

                YFS_HeartbeatDBHome.getInstance().update(ctx, hb);
            } else
            {
                cat.debug("Heartbeat object hb is null");
            }
            // Every exception in this block is logged, not rethrown, so a failed tick does not
            // escape to the timer thread.
            if (ctx != null)
            {
                ctx.commit();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            cat.fatal(e);

        } finally
        {
            if (ctx != null)
            {
                ctx.close();
            }
        }
    }

    /**
     * This method will create a YFS_Heartbeat record for every serviceName found in the _serviceMap.
     * 
     * @return the server id shared by the new records
     */
    public String createRecord()
    {
        cat.debug("Creating a new YFS_Heartbeat record.");
        String serverId = null;
        YFSContext ctx = null;

        try
        {
            InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "createRecord");
            ctx = YFSContextManager.getInstance().getContextFor(env);
        } catch (Exception e)
        {
            throw new YFCException(e);
        }

        try
        {
            // With an empty map, the loop never runs. No id is generated, no row is written, and
            // the method returns null.
            Iterator it = _serviceMap.keySet().iterator();
            while (it.hasNext())
            {
                // The server id is generated once, on the first service, and shared by every row
                // of this server.
                if (serverId == null)
                    serverId = getNewServerId(ctx, _baseServerID);

                // get a new unique value for the heartbeat key field
                YFS_Heartbeat heartBeat = YFS_Heartbeat.newInstance(ctx);

                YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
                heartBeat.setServerId(serverId);
                heartBeat.setLastHeartbeat(startTime);
                heartBeat.setServerStartTime(startTime);
                heartBeat.setServerName(_serverName);
                heartBeat.setHostName(_hostName);
                heartBeat.setServerType(_type);

                // The service name is taken from the iterator here, after the common fields are
                // set, and it is used for this row alone.
                String serviceName = (String) it.next();

                heartBeat.setServiceName(serviceName);
                heartBeat.setStatus(RUNNING);
                heartBeat.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));

                // With no ServiceContext, both thread counts default to 1. Otherwise both start at
                // the service's thread count.
                heartBeat.setActiveThreads(_serviceContext == null ? 1 : _serviceContext.getThreadCount(serviceName));
                heartBeat.setThreadsConfigured(_serviceContext == null ? 1 : _serviceContext.getThreadCount(serviceName));

                YFCRemoteManager rem = YFCRemoteManager.getInstance();
                Remote appRmiObj = rem.getRemoteStub();
                byte[] byteVal = null;
                if (appRmiObj != null)
                {
                    byteVal = objectToByte(appRmiObj);
                }

                heartBeat.setRmiObject(byteVal);

                YFS_HeartbeatDBHome.getInstance().insert(ctx, heartBeat);

                // add the heartbeat key(the PK for the inserted record) to a map so we can
                // reference it later for updates instead of going back to the database for
                // this record.
                String key = heartBeat.getHeartbeatKey();
                // Remembers the key so that updateRecord can select the row by primary key on each
                // tick.
                _keyMap.put(serviceName, key);

                cat.debug("Inserted record into YFS_Heartbeat for serviceName: " + serviceName + " Key is: " + key);
            }

            try
            {
                ctx.commit();
            } catch (SQLException ex)
            {
                cat.error(ex);
                // Forgets every key after a failed commit, so updates do not look up rows that
                // were never committed.
                _keyMap.clear();
            }

        } finally
        {
            if (ctx != null)
            {
                ctx.close();
            }
        }

        return serverId;
    }

    /**
     * This method will update every YFS_Heartbeat record contained in the _keyMap.
     */
    public void updateRecord(String status)
    {
        YFSContext ctx = null;
        try
        {
            InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "updateRecord");
            ctx = YFSContextManager.getInstance().getContextFor(env);
        } catch (Exception ex)
        {
            cat.fatal(ex);
            return;
        }

        try
        {
            cat.debug("SchedulableHeartbeat update with STATUS: " + status);

            if (_keyMap == null)
            {
                return;
            }

            YFS_Heartbeat hb = null;

            String serverName = null;
            Iterator it = _keyMap.keySet().iterator();
            // Each row is selected with a row lock, updated and committed before the next one, so
            // each row's update is committed as soon as it is done.
            while (it.hasNext())
            {
                String serviceName = (String) it.next();
                String key = (String) _keyMap.get(serviceName);

                hb = YFS_HeartbeatDBHome.getInstance().selectWithPKForUpdWait(ctx, key);
                YTimestamp hbTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
                hb.setLastHeartbeat(hbTime);
                hb.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));
                // Active threads are refreshed on every tick from the ServiceContext; threads
                // configured stays as it was at creation.
                hb.setActiveThreads(_serviceContext == null ? 1 : _serviceContext.getThreadCount(serviceName));
                hb.setStatus(status);

                // serverName keeps the manager name from the last row processed. It stays null if
                // there is no manager or no keys.
                YFCRemoteManager oMgr = YFCRemoteManager.getCurrentInstance();
                if (oMgr != null)
                {
                    serverName = oMgr.getName();
                    hb.setServerId(serverName);
                }

                YFS_HeartbeatDBHome.getInstance().update(ctx, hb);
                if (ctx != null)
                {
                    ctx.commit();
                }
            }
            // Stop cleanup runs once, after all rows are updated, and only when a STOPPED update
            // found a manager name.
            if (STOPPED.equals(status) && serverName != null)
            {
                EOFUtil.getInstance().cleanup(ctx, serverName);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            cat.fatal(e);

        } finally
        {
            if (ctx != null)
            {
                ctx.close();
            }
        }
    }

    /**
     * Java-serializes the object into a byte array for the RMI object column. A write failure is
     * rethrown as YFCException, and close failures are ignored.
     */
    private byte[] objectToByte(Object obj)
    {
        byte[] byteval = null;
        ByteArrayOutputStream bStream = null;
        ObjectOutputStream oStream = null;

        try
        {
            bStream = new ByteArrayOutputStream();
            oStream = new ObjectOutputStream(bStream);
            oStream.writeObject(obj);
            // The bytes are taken before the streams are closed in the finally block.
            byteval = bStream.toByteArray();
        } catch (IOException ioEx1)
        {
            throw new YFCException(ioEx1);
        } finally
        {
            try
            {
                if (oStream != null)
                    oStream.close();
            } catch (IOException ioEx3)
            {
            }
            try
            {
                if (bStream != null)
                    bStream.close();
            } catch (IOException ioEx2)
            {
            }
        }

        return byteval;
    }

    public static void main(String[] args)
    {

    }

}
