/*
 * Static helpers that expose server administration to the MBeans by building XML requests, calling
 * PLTJMXUtils.invokeAPI and turning the returned documents into strings, Properties or maps.
 * getServerList supplies PLTJMXInitializer with the id and type of each active server. The detail
 * methods query one server by id and add this machine's host name. The remaining methods delegate
 * to API call statistics, the API list and SQL proxy switches. Several methods wrap failures in
 * RuntimeMBeanException.
 */
package com.ibm.sterling.afc.jmx;

import com.pelmevel.integration.adapter.ApiCallStats;
import com.pelmevel.jdbc.proxy.ProxyProviderImpl;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.RuntimeMBeanException;

import org.w3c.dom.Document;

class PLTJMXServerAdmin {

	private PLTJMXServerAdmin() {
	}

	/**
	 * The id is checked before the action, so a blank id fails first. Action matching ignores
	 * case, and numThreads and serviceName are used only for modifyThreadNumbers.
	 */
	static void modifyServer(String serverId, String action, String numThreads, String serviceName) {
		if (YFCCommon.isStringVoid(serverId)) {
			throw new RuntimeMBeanException(new RuntimeException("modifyServer:Invalid Server ID"));
		}
		String serverReq = null;
		if (action != null && action.equalsIgnoreCase("Suspend")) {
			serverReq = "<Server Action='Suspend' Id='" + serverId + "'/>";

		} else if (action != null && action.equalsIgnoreCase("Resume")) {
			serverReq = "<Server Action='Resume' Id='" + serverId + "'/>";

		} else if (action != null && action.equalsIgnoreCase("modifyThreadNumbers")) {
			serverReq =
					"<Server Id='" + serverId + "'>" + "<Service Action='Modify' Name='" + serviceName + "' NoOfThreads='" + numThreads + "'/>"
							+ "</Server>";
		} else {
			// A null or unknown action throws before any API call is made.
			throw new RuntimeMBeanException(new RuntimeException("modifyServer:Invalid Action Name"));
		}

		PLTJMXUtils.invokeAPI("modifyServer", serverReq);
	}

	/*
	 * Invoke getServerList API and iterates through all the servers for getting
	 * Server Id and server Type for adding Active Servers in the map.
	 */
	static Map<String, String> getServerList() {
		final Map<String, String> serverTypeMap = new HashMap<String, String>();
		final Document doc = PLTJMXUtils.invokeAPI("getServerList", "<Servers/>");

		final YFCElement root = YFCDocument.getDocumentFor(doc).getDocumentElement();

		// Only the first entry for each server name is considered, so duplicate
		// names in the list are skipped.
		final Set<String> nameSet = new HashSet <String>();
		for(final YFCElement e : root.getChildren()) {
			final String serverName = e.getAttribute("Name");
			if(!nameSet.contains(serverName))
			{
				nameSet.add(serverName);
				final String serverStatus = e.getAttribute("Status");

				// A name is marked as seen even when its first entry is not Active. So an Inactive
				// entry followed by an Active entry with the same name produces no map entry at
				// all.
				if (serverStatus.equalsIgnoreCase("Active")) {
					final String serverId = e.getAttribute("Id");
					final String serverType = e.getAttribute("Type");
					// The map is keyed by Id, so two entries sharing an Id keep only the later
					// type.
					serverTypeMap.put(serverId, serverType);
				}
			}
		}
		return serverTypeMap;
	}

	/**
	 * Get all server properties.
	 */

	static Properties getServerProperties(String serverId) {
		final Properties properties = new Properties();
		// Each child element becomes one Name=Value property, and a repeated Name keeps the last
		// value.
		final Document doc = PLTJMXUtils.invokeAPI("getServerProperties", "<Server Id='" + serverId + "'/>");

		final YFCElement root = YFCDocument.getDocumentFor(doc).getDocumentElement();

		for(final YFCElement e : root.getChildren()) {
			final String name = e.getAttribute("Name");
			final String value = e.getAttribute("Value");
			properties.setProperty(name, value);
		}

		return properties;
	}

	static String getApiList() {

		final YFCDocument apiListDoc = YCPBackendUtils.getAPIListWithVersions();

		return apiListDoc.getString();
	}

	/**
	 * Returns the whole getServerDetails response as an XML string without picking out fields.
	 */
	public static String getServerDetails(String serverId) {
		try {
			final Document doc = PLTJMXUtils.invokeAPI("getServerDetails", "<Server Id='" + serverId + "'/>");
			final YFCDocument oDoc = YFCDocument.getDocumentFor(doc);
			final String oBuf = oDoc.getString();
			return oBuf;
		} catch (Exception ex) {
			throw new RuntimeMBeanException(new RuntimeException(ex));
		}
	}

	/**
	 * The result holds one property keyed by serverId whose value is the list's toString, for
	 * example [Name:S1, Type:ApplicationServer, Status:Active, Host:h1].
	 */
	public static Properties getServerDetailsList(String serverId) {
		Map<String, List <String> >serverInfoMap = null;
		Properties properties = null;
		
		serverInfoMap = getServerInfoMap(serverId);
		properties = getServerProps(serverInfoMap);
		return properties;
	}

	private static Map<String, List <String> > getServerInfoMap(String serverId) {
		final Map <String, List <String> > serverInfoMap = new HashMap <String, List <String>>();
		serverInfoMap.clear();

		try {
			final Document doc = PLTJMXUtils.invokeAPI("getServerDetails", "<Server Id='" + serverId + "'/>");
			final YFCDocument oDoc = YFCDocument.getDocumentFor(doc);
			final String serverName = oDoc.getDocumentElement().getAttribute("Name");
			final String serverType = oDoc.getDocumentElement().getAttribute("Type");
			final String serverStatus = oDoc.getDocumentElement().getAttribute("Status");
			final List <String> valSet = new ArrayList <String>();

			valSet.add ("Name:" + serverName);
			valSet.add ("Type:" + serverType);
			valSet.add ("Status:" + serverStatus);
			// Host is this JVM's local host name, not a value taken from the response.
			valSet.add ("Host:" + getHostName());
			
			serverInfoMap.put (serverId, valSet);
			return serverInfoMap;
		} catch (Exception ex) {
			throw new RuntimeMBeanException(new RuntimeException(ex));
		}
	}

	private static Properties getServerProps (Map<String, List <String>>serverInfoMap) {
		final Properties properties = new Properties();
		properties.clear();
		try {
		
			final Set <String> keys = serverInfoMap.keySet();
			
			for (String key : keys) {
				// List.toString gives the bracketed, comma-separated form of the four prefixed
				// entries.
				properties.setProperty(key,serverInfoMap.get(key).toString());
			}

			return properties;
		} catch (Exception ex) {
			throw new RuntimeMBeanException(new RuntimeException(ex));
		}
	}

    private static String getHostName()
    {
        try
        {
            // An unresolvable local host gives an empty string instead of an exception.
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            return "";
        }
    }
    
	/**
	 * Same lookup as getServerInfoMap, but with one property per field under fixed keys instead of
	 * a single list value.
	 */
	public static Properties getServerMap(String serverId) {
		final Properties serverMap = new Properties();

		try {
			final Document doc = PLTJMXUtils.invokeAPI("getServerDetails", "<Server Id='" + serverId + "'/>");
			final YFCDocument oDoc = YFCDocument.getDocumentFor(doc);
			final String serverName = oDoc.getDocumentElement().getAttribute("Name");
			final String serverType = oDoc.getDocumentElement().getAttribute("Type");
			final String serverStatus = oDoc.getDocumentElement().getAttribute("Status");

			serverMap.put("ServerId", serverId);
			serverMap.put("ServerName", serverName);
			serverMap.put("Type", serverType);
			serverMap.put("Status", serverStatus);
			serverMap.put("Host", getHostName());

			return serverMap;
		} catch (Exception ex) {
			throw new RuntimeMBeanException(new RuntimeException(ex));
		}
	}

   /**
	 * Returns the API call counts collected by ApiCallStats.
	 */
	public static Map<String, Long> getApiCallCountMap() {
		return ApiCallStats.getApiCallCountMap();
	}

	/**
	 * Passes the API name straight to ProxyProviderImpl; disableSqlProxy does the same for the
	 * opposite switch.
	 */
	public static void enableSqlProxy(String apiName) {
		ProxyProviderImpl.enableProxyConnection(apiName);
	}

	public static void disableSqlProxy(String apiName) {
		ProxyProviderImpl.disableProxyConnection(apiName);
	}
}
