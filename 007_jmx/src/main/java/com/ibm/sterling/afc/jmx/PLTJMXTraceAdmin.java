package com.ibm.sterling.afc.jmx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

class PLTJMXTraceAdmin {

	private PLTJMXTraceAdmin() {
    }

	/*
	 * Invoke modifyTraces to set the trace level based on type, trace name, log level and server id
	 */
	static void setTraceLevel(String type, String aTraceable, String level, String serverId)
			throws RemoteException {
		String setTraceReq = null;
		// Without a server id, the trace change is sent with no ServerName attribute.
		if (serverId == null) {
			setTraceReq =
					"<Traces><Trace" + " Action='MODIFY' Level='" + level + "'" + " Name='" + aTraceable + "'"
							+ " Type='" + type + "'" + "/>" + "</Traces>";
		} else {
			setTraceReq =
					"<Traces><Trace" + " Action='MODIFY' Level='" + level + "'" + " Name='" + aTraceable + "'"
							+ " ServerName='" + serverId + "'" + " Type='" + type + "'" + "/>" + "</Traces>";
		}
		PLTJMXUtils.invokeAPI("modifyTraces", setTraceReq);
	}

	/*
	 * Invoke getTraceList for the given server name; a null or blank server name
	 * lists the traces of every server.
	 */

	static String getTraceList(String serverName) throws RemoteException {
		// Without a server name the request has no ServerName attribute, as in setTraceLevel.
		final String getTraceListReq = (serverName == null || serverName.trim().isEmpty()) ? "<Traces />"
				: "<Traces" + " ServerName='" + serverName +"'" + " />";

		final Document doc = PLTJMXUtils.invokeAPI("getTraceList", getTraceListReq);
      final String oBuf = YFCDocument.getDocumentFor(doc).getString();

      return oBuf;
	}

	static void resetAllTraces() throws RemoteException {
		// Broadcasts a Logger reset to ALL servers rather than calling the modifyTraces API.
		YFCRemoteManager.getInstance().broadcast("ALL", "Logger", "reset", null,
				null);
	}
}
