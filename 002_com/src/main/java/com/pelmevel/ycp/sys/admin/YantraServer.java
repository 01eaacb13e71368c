/*
 * Holds process-wide server identity (type, name, id and an active flag) in a replaceable shared
 * instance and answers admin queries as XML strings. getServerProperties merges the configurator's
 * properties with database connection settings read from the woodstock frame, and both paths pass
 * through addProperties and addSafeProperty, which drop keys by prefix or by password-like
 * wording. getTraceableComponents opens a YCPContext, dispatches on the requested type to builder
 * methods that each append TraceableComponent children to one shared root, and closes the context
 * in a finally block. Two static lists collect WUF console and activity tracking names registered
 * at runtime, so a name shows up only in listings built after it was added.
 */
package com.pelmevel.ycp.sys.admin;

import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.interop.services.api.ApiRepositoryUtil;
import com.pelmevel.shared.dbclasses.PLT_CallOutDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ExitDBHome;
import com.pelmevel.shared.dbi.PLT_CallOut;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_User_Exit;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Provides information about the server and some of the things it manages.
 * A single shared instance is obtained through {@link #getInstance()}.
 */
public class YantraServer {
	/**
	 * Shared by static and instance methods; property filtering reports each skipped key at
	 * verbose level.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YantraServer.class);

	/**
	 * Created eagerly when the class loads, so getInstance never needs a null check unless
	 * setInstance is later given null.
	 */
	private static YantraServer _instance = new YantraServer();

	/**
	 * Type of the server process.
	 */
	private String _type = null;
	/**
	 * Also forwarded to YFCRemoteManager by setServerName.
	 */
	private String _name = null;
	/**
	 * Stored and returned by getServerId only; getServerDetails takes its Id attribute from
	 * YFCRemoteManager instead.
	 */
	private String _id = null;
	/**
	 * Starts true, so a server reports Active in getServerDetails until setStatus(false) is
	 * called.
	 */
	private boolean active = true;

	/**
	 * Protected in order to allow subclass instantiation.
	 */
	protected YantraServer() {

	}

	/**
	 * Obtain the instance of the server.
	 *
	 * @return the current server instance
	 */
	public static YantraServer getInstance() {
		// Returns whichever instance was last passed to setInstance, or the eagerly created one.
		return _instance;
	}

	/**
	 * Replaces the server instance, allowing a subclass to be used.
	 *
	 * @param instance
	 */
	public static void setInstance(YantraServer instance) {
		// Later getInstance calls return this object, while callers that already hold the previous
		// instance keep using it.
		_instance = instance;
	}

	/**
	 * Returns the environment properties of this server
	 *
	 * @return the configured properties merged with the system properties
	 */
	public Properties getServerProperties() {
		// A new Properties object is built on every call, so callers may modify the result freely.
		Properties aProp = new Properties();

		// Configurator properties go in first without a vendor prefix and with password filtering;
		// loadProps is applied afterwards, so a key present in both sources ends up with the
		// loadProps value.
		addProperties(aProp, null, YFCConfigurator.getInstance().getProperties(), true);
		aProp.putAll(loadProps());
		return aProp;
	}

	/**
	 * Loads the system properties that are maintained by woodstock system
	 * properties
	 *
	 * @return the database and system properties
	 */
	private static Properties loadProps()  {
		// Database settings are copied under fixed yfs.dblogin.* names so readers need not know
		// the pool name.
		Properties prop = new Properties();
		DBProps p = Manager.getDBProperties();

		// Force the database parameter keys to a standard strings
		String poolName = YFCConfigurator.getInstance().getProperty("dbPool");
		// Lowercased, so the type reads the same regardless of how the connection service spells
		// it.
		prop.put("yfs.dblogin.dbtype", ConnectionService.getInstance().getDBType().toLowerCase());
		// Keys are built from the configured pool name, e.g. pool "main" reads "main.user"; if
		// dbPool is unset the string concatenation yields "null.user".
		prop.put("yfs.dblogin.userid", p.getProperty(poolName + ".user"));
		prop.put("yfs.dblogin.jdbcurl", p.getProperty(poolName + ".url"));
		prop.put("yfs.dblogin.driverclass", p.getProperty(poolName + ".driver"));

		// A pool-specific datasource is preferred; the bare "datasource" key is the fallback.
		String datasource = p.getProperty(poolName + ".datasource");
        if (YFCCommon.isStringVoid(datasource))
    		datasource = p.getProperty( "datasource");

		// Only set when non-void, because Properties is a Hashtable and would throw on a null
		// value.
		if (!YFCCommon.isStringVoid(datasource))
		    prop.put("yfs.dblogin.datasource", datasource);

		// add some system attributes to the list
		prop.put("yfs.vendor", Manager.getVendor());


		// add only needed parts from the system properties
		addProperties(prop, null, Manager.getProperties("dbclassCache"), false);
		// dbclassCache entries are copied with safeFilter off, so password-like keys there are
		// kept; xapirest entries are filtered and stored with a "xapirest." prefix, except those
		// whose raw key already starts with "xapirest.", which addSafeProperty drops.
		addProperties(prop, "xapirest", Manager.getProperties("xapirest"), true);

		return prop;
	}

	// Any addProperty prefixs that should be ignored during the copy process
	private final static String[] ignorePrefixes = {"xapirest."};

	/**
	 * Add properties to the Config passed, protecting against unintended exposures
	 * @param aProp
	 * @param vendor
	 * @param key
	 * @param val
	 */
	private static void addSafeProperty(Properties aProp, String vendor, String key, String val, boolean safeFilter) {
		// do we want to exclude the prefix
		for (String prefix: ignorePrefixes) {
			// The prefix test runs on the raw key before any vendor prefix is added, and applies
			// whether or not safeFilter is set.
			if (key.startsWith(prefix)) {
				// Only the key is logged, never the value.
				cat.verbose("Ignoring property key due to prefix: " + key );
				return;
			}
		}
		// if passwords should be filtered, ignore them
		if (safeFilter && (key.toLowerCase().contains("password") || key.toLowerCase().contains("credentials"))) {
			// skip password properties
			cat.verbose("Ignoring property key: " + key );

		} else if (vendor == null) {
			// no vendor assignment
			aProp.put(key, val);

		} else {
			// prefix with the vendor
			aProp.put(vendor + "." + key, val);
		}
	}

	/**
	 * Adds the properties from one set to another
	 *
	 * @param prop
	 * @param newprops
	 */
	private static void addProperties(Properties prop, String vendor, Properties newprops, boolean safeFilter) {
		// A missing source contributes nothing instead of failing.
		if (newprops == null) {
			return;
		}
		// NOTE This is returning properties from different sources and losing
		// their source
		for (Map.Entry<?, ?> entry : newprops.entrySet()) {
			// Assumes String keys and values; any other entry type fails here with a
			// ClassCastException.
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();

             // Each entry is filtered on its own, so one skipped key does not stop the rest of the
             // copy.
             addSafeProperty(prop, vendor, key, val, safeFilter);
		}
	}

	/**
	 * Returns the server details.
	 *
	 * @return XML document as a String
	 */
	public String getServerDetails() {
		// Produces a single element, e.g. <Server Type="..." Name="..." Id="..."
		// Status="Active"/>.
		YFCDocument oDoc = YFCDocument.createDocument("Server");
		YFCElement root = oDoc.getDocumentElement();

		root.setAttribute("Type", _type);
		root.setAttribute("Name", _name);

		// The Id comes from the current remote manager's name, not from _id.
		root.setAttribute("Id", YFCRemoteManager.getCurrentInstance().getName());

		// Status is derived from the active flag, which only setStatus changes.
		if (active) {
			root.setAttribute("Status", "Active");
		} else {
			root.setAttribute("Status", "Suspended");
		}

		return oDoc.getString();
	}

	/**
    * Get the percentage of the database cache that is currently used
	 * @return XML document as a String
	 */
	public String getServerCachePercent() {
	  YFCDocument outDoc = YFCDocument.createDocument("Server");
	  YFCElement outElem = outDoc.getDocumentElement();
    // Asks the cache manager how much of the "Database" cache is in use.
    double cacheUsed = YFCCacheManager.getInstance().getPercentUsed("Database");
    // The cast drops the fraction, so 57.9 percent is reported as 57.
    outElem.setAttribute("PercentCacheUsed", (long) cacheUsed);

	  return outDoc.getString();
	}

	/**
	 * Not supported at this time
	 *
	 * @param inVal
	 */
	public void modifyServer(String inVal) {
		// Every call fails; the UnsupportedOperationException is wrapped so callers see a
		// YFCException.
		UnsupportedOperationException ex = new UnsupportedOperationException();
		YFCException yex = new YFCException(ex);
		throw yex;
	}

	public void setServerType(String type) {
		_type = type;
	}

	public void setServerName(String name) {
		// The name is kept locally and also handed to YFCRemoteManager, so both hold the same
		// value.
		_name = name;
		YFCRemoteManager.getInstance().setServerName(name);
	}

	public String getServerName() {
		return _name;
	}

	public void setServerId(String id) {
		_id = id;
	}

	public String getServerId() {
		return _id;
	}

	/**
	 * Call this method to get a XML document which describes the
	 * traceable components of the given type, or of all types when the
	 * type is not recognized.
	 *
	 * @return XML document as a String
	 * <P><PRE><code>
	 *  format of output buffer:
	 *  <TraceableComponents>
	 *  <TraceableComponent Name="" Type=""/>
	 *  </TraceableComponents>
	 * </PRE></code>
	 */

	public String getTraceableComponents(String type) {
		// Declared outside the try so that the finally block can close whatever context was
		// opened.
		YFSContext oCtx = null;
		try {

			cat.debug("In getTraceableComponents method in YantraServer");
			cat.debug("Type is  = " + type);
			// Created inside the try, so if the constructor throws, oCtx stays null and no close
			// is attempted.
			oCtx = new YCPContext("Admin", "YantraServer");

			YFCDocument aDoc = YFCDocument.createDocument("TraceableComponents");
			YFCElement root = aDoc.getDocumentElement();

            // Matching ignores case, and a null type matches no branch, which sends it to the
            // final else.
            if ("UE".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForUE(oCtx, root);
			} else if ("API".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForAPI(oCtx, root);
			} else if ("AGENTS".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForAgents(oCtx, root);
			} else if ("FLOWS".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForFlows(oCtx, root);
			} else if ("YANTRACONSOLE".equalsIgnoreCase(type)){
				// YantraConsole is reachable only through this explicit type; the all-types branch
				// below leaves it out.
				createTraceableComponentsXMLForYantraConsole(oCtx, root);
			} else if ("WUFCONSOLE".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForWUFConsole(oCtx, root);
			} else if ("ACTIVITYTRACKING".equalsIgnoreCase(type)){
			    createTraceableComponentsXMLForActivityTracking(oCtx, root);
			} else if ("HEALTHMONITOR".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForHealthMonitor(oCtx, root);
			} else if ("BP".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForBP(oCtx, root);
			} else if ("CALLOUT".equalsIgnoreCase(type)){
				createTraceableComponentsXMLForCallOut(oCtx, root);
			} else if ("TransactionTracing".equalsIgnoreCase(type)){
                createTraceableComponentsXMLForTransactionTracing(oCtx, root);
            } else if ("UserTracing".equalsIgnoreCase(type)){
                createTraceableComponentsXMLForUserTracing(oCtx, root);
			} else {
				// Unrecognized or null types list every group except YantraConsole, appended to
				// the same root in this order.
				createTraceableComponentsXMLForUE(oCtx, root);
				// The API builder sorts every child already under root, so the UE entries added
				// just before are merged into its Name order, while groups added afterwards stay
				// in call order.
				createTraceableComponentsXMLForAPI(oCtx, root);
				createTraceableComponentsXMLForAgents(oCtx, root);
				createTraceableComponentsXMLForFlows(oCtx, root);
				createTraceableComponentsXMLForHealthMonitor(oCtx, root);
				createTraceableComponentsXMLForBP(oCtx, root);
				createTraceableComponentsXMLForWUFConsole(oCtx, root);
				createTraceableComponentsXMLForActivityTracking(oCtx, root);
				createTraceableComponentsXMLForCallOut(oCtx, root);
				createTraceableComponentsXMLForTransactionTracing(oCtx, root);
				createTraceableComponentsXMLForUserTracing(oCtx, root);
			}

			return aDoc.getString();

		} catch (Exception ex) {
			// Any failure, including one that is already a YFCException, is wrapped again, logged
			// and rethrown.
			YFCException yex = new YFCException(ex);
			cat.error(yex);
			throw yex;
		} finally {
			// Runs after both a normal return and an exception, so the context is closed on every
			// path.
			if (oCtx != null)
				oCtx.close();
		}
	}


	private void createTraceableComponentsXMLForUserTracing(YFSContext oCtx, YFCElement root) {
		// The single empty string yields exactly one entry whose Name is "".
		String[] option = {""};
		for (int i = 0;i < option.length ; i++) {
			YFCElement elem = root.createChild("TraceableComponent");
			elem.setAttribute("Type", "UserTracing");
			elem.setAttribute("Name", option[i]);
		}

	}

    private void createTraceableComponentsXMLForTransactionTracing(YFSContext oCtx, YFCElement root) {
        // One fixed entry whose Name equals its Type.
        String[] option = {"TransactionTracing"};
        for (int i = 0; i < option.length; i++) {
            YFCElement elem = root.createChild("TraceableComponent");
            elem.setAttribute("Type", "TransactionTracing");
            elem.setAttribute("Name", option[i]);
        }
    }

	private void createTraceableComponentsXMLForHealthMonitor(
			YFSContext oCtx, YFCElement root) {
		// Eight fixed HealthMonitor names, emitted in this order.
		String[] option = {"All", "APIMonitor",
				"AppServerMonitor", "AgentMonitor",
				"HeartbeatMonitor", "JMSMonitor",
				"JNDICleanup", "HealthMonitorPurge"} ;
		for (int i = 0;i < option.length ; i++) {
			YFCElement elem = root.createChild("TraceableComponent");
			elem.setAttribute("Type", "HealthMonitor");
			elem.setAttribute("Name", option[i]);
		}
	}

	private void createTraceableComponentsXMLForYantraConsole(
			YFSContext oCtx, YFCElement root) {

		// Two fixed entries, JSP then Servlets.
		YFCElement aElm = root.createChild("TraceableComponent");
		aElm.setAttribute("Type", "YantraConsole");
		aElm.setAttribute("Name", "JSP");
		aElm = root.createChild("TraceableComponent");
		aElm.setAttribute("Type", "YantraConsole");
		aElm.setAttribute("Name", "Servlets");
	}

	/**
	 * Static, so names registered through any instance or before setInstance are shared by all of
	 * them.
	 */
	private static List<String> traceableComponentsForWUFConsole = new ArrayList<String>();

	public static void addTraceableComponentsForWUFConsole(String name) {
		// Null or empty names are rejected with an exception instead of being skipped.
		if (YFCCommon.isVoid(name)) {
			throw new YFCException("Cannot add traceable component for empty or null string for WUF Console");
		}
		// The contains check uses a linear search and keeps each name at most once, so adding "X"
		// twice leaves one entry.
		if (traceableComponentsForWUFConsole.contains(name)) {
			if (cat.isDebugEnabled()) {
				cat.debug("Traceable component \"" + name + "\" already exists for WUF Console. Hence not adding it again.");
			}
		} else {
			traceableComponentsForWUFConsole.add(name);
		}
	}

	private void createTraceableComponentsXMLForWUFConsole(
			YFSContext oCtx, YFCElement root) {

		// WUFAll always comes first, then the registered names in the order they were added.
		YFCElement pltElm = root.createChild("TraceableComponent");
		pltElm.setAttribute("Type", "WUFConsole");
		pltElm.setAttribute("Name", "WUFAll");

		for (int i = 0;i < traceableComponentsForWUFConsole.size() ; i++) {
			YFCElement otherElm = root.createChild("TraceableComponent");
			otherElm.setAttribute("Type", "WUFConsole");
			otherElm.setAttribute("Name", traceableComponentsForWUFConsole.get(i));
		}
	}

	/**
	 * Same registration rules as the WUF console list, kept separately.
	 */
	private static List<String> traceableComponentsForActivityTracking = new ArrayList<String>();

    public static void addTraceableComponentsForActivityTracking(String name) {

        // Null or empty names fail rather than being ignored.
        if (YFCCommon.isVoid(name)) {
            throw new YFCException(
                    "Cannot add traceable component for empty or null string for Activity Tracking");
        }
        if (traceableComponentsForActivityTracking.contains(name)) {
            if (cat.isDebugEnabled()) {
                cat.debug("Traceable component \"" + name
                        + "\" already exists for Activity Tracking. Hence not adding it again.");
            }
        } else {
            traceableComponentsForActivityTracking.add(name);
        }
    }

    private void createTraceableComponentsXMLForActivityTracking(
            YFSContext oCtx, YFCElement root) {

        // ActivityTrackingAll always leads, followed by registered names in insertion order.
        YFCElement pltElm = root.createChild("TraceableComponent");
        pltElm.setAttribute("Type", "ActivityTracking");
        pltElm.setAttribute("Name", "ActivityTrackingAll");

        for (int i = 0; i < traceableComponentsForActivityTracking
                .size(); i++) {
            YFCElement otherElm = root.createChild("TraceableComponent");
            otherElm.setAttribute("Type", "ActivityTracking");
            otherElm.setAttribute("Name",
                    traceableComponentsForActivityTracking.get(i));
        }
    }

	private void createTraceableComponentsXMLForCallOut(
			YFSContext oCtx, YFCElement root) {

			PLTQueryBuilder pltQueryBuilder = null;

			// No where clause, so every call-out row is listed.
			pltQueryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilderWithoutWhere();

			pltQueryBuilder.appendOrderBy(" ORDER BY CALLOUT_NAME");

			// Integer.MAX_VALUE as the row limit means the list is effectively unbounded.
			List oList = PLT_CallOutDBHome.getInstance().listWithWhere(oCtx,
					pltQueryBuilder, Integer.MAX_VALUE);

			for (int i = 0; i < oList.size(); i++) {
				PLT_CallOut callOut = (PLT_CallOut)oList.get(i);

				YFCElement aElm = root.createChild("TraceableComponent");
				aElm.setAttribute("Type", "CALLOUT");
				aElm.setAttribute("Name", callOut.getCallOut_Name());
			}
		}

	private void createTraceableComponentsXMLForAgents(YFSContext oCtx,
			YFCElement root) {

		PLTQueryBuilder pltQueryBuilder = null;

		pltQueryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		// Agents and flows share one table; rows with FLOW_TYPE "01" are reported here as AGENT.
		pltQueryBuilder.appendString("FLOW_TYPE", "=", "01");
		pltQueryBuilder.appendOrderBy(" ORDER BY FLOW_NAME");

		List oList = YFS_FlowDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			YFS_Flow of = (YFS_Flow)oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "AGENT");
			aElm.setAttribute("Name", of.getFlowName());
		}
	}

	private void createTraceableComponentsXMLForFlows(YFSContext oCtx,
			YFCElement root) {

		PLTQueryBuilder pltQueryBuilder = null;

		pltQueryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		// Rows with FLOW_TYPE "00" are reported as FLOW, ordered by name like the agents.
		pltQueryBuilder.appendString("FLOW_TYPE", "=", "00");
		pltQueryBuilder.appendOrderBy(" ORDER BY FLOW_NAME");

		List oList = YFS_FlowDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			YFS_Flow of = (YFS_Flow)oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "FLOW");
			aElm.setAttribute("Name", of.getFlowName());
		}
	}

	private void createTraceableComponentsXMLForUE(YFSContext oCtx,
			YFCElement root) {

		PLTQueryBuilder pltQueryBuilder = null;

		// No where clause, so every user exit row is listed, ordered by name.
		pltQueryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilderWithoutWhere();

		pltQueryBuilder.appendOrderBy(" ORDER BY USER_EXIT_NAME");

		List oList = YFS_User_ExitDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			YFS_User_Exit oUe = (YFS_User_Exit)oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "UE");
			aElm.setAttribute("Name", oUe.getUser_Exit_Name());
		}
	}

	private void createTraceableComponentsXMLForAPI(YFSContext oCtx,
			YFCElement root) {
		String type = "API";
        // These four API names are never listed even if the repository returns them.
        Set<String> ignoreSet = new HashSet<String>(Arrays.asList("invoke",
                "executeFlow", "createEnvironment", "releaseEnvironment")) ;
        cat.debug("in createTraceableComponentsXMLForAPI method>>>>>>>>>");
        // API names come from the API repository rather than from a database query, so no context
        // is used.
        Collection<String>  oSet = ApiRepositoryUtil.getApiNames();
        for (String name : oSet) {
            if (!ignoreSet.contains(name)) {
    			YFCElement aElm = root.createChild("TraceableComponent");
    			aElm.setAttribute("Type", type);
    			aElm.setAttribute("Name", name);
            }
		}
        // Sorts all current children of root by Name, not only the API entries just added.
        root.sortChildren(new String[] { "Name" });

	}

	private void createTraceableComponentsXMLForBP(YFSContext oCtx,
			YFCElement root) {
		String type ="BP";
		// Each name in the returned array becomes one BP entry, in array order.
		String[] bpname = BPTraceHelper.getBPList();
		for (int i = 0;i < bpname.length ; i++) {
			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", type);
			aElm.setAttribute("Name", bpname[i]);
		}
	}

	/**
	 * Reflects the flag that getServerDetails reports as Active or Suspended.
	 */
	public boolean getStatus() {
		return active;
	}

	public void setStatus(boolean aStatus) {
        // Takes effect on the next getServerDetails call; nothing else in the class reads the
        // flag.
        active = aStatus;
	}

}
