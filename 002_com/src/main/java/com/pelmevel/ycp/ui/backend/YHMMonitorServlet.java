package com.pelmevel.ycp.ui.backend;

import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.sql.DatabaseMetaData;
import java.util.Iterator;

/**
 * The health monitor's data servlet (posted to as ...ycp.ui.backend.YHMMonitorServlet): the
 * server's locale, and the monitor data built from the program's own state: the database of the
 * call's context and the servers of the directory (getServerList), the application servers in
 * one group and the agent and integration servers in another. A running server is Good, a
 * suspended one Warning.
 */
public class YHMMonitorServlet extends YFSServlet {

    /** getBackendLocale: the server's system locale as &lt;Locale LocaleCode/&gt;. */
    public YFCDocument getBackendLocale(YFCDocument inDoc) {
        YFCDocument outDoc = YFCDocument.createDocument("Locale");
        outDoc.getDocumentElement().setAttribute("LocaleCode", YFCLocale.getSysYFCLocale().getLocaleCode());
        return outDoc;
    }

    /** getHMSystemInfo: &lt;HMSystemInfo&gt; with the database and the server groups. */
    public YFCDocument getHMSystemInfo(YFCDocument inDoc) {
        YFCDocument outDoc = YFCDocument.createDocument("HMSystemInfo");
        YFCElement root = outDoc.getDocumentElement();
        try {
            DatabaseMetaData meta = getContext().getConnection().getMetaData();
            YFCElement db = root.createChild("Database");
            db.setAttribute("Name", meta.getDatabaseProductName());
            db.setAttribute("Version", meta.getDatabaseProductVersion());
            db.setAttribute("JdbcDriverName", meta.getDriverName());
            db.setAttribute("JdbcDriverVersion", meta.getDriverVersion());
            db.setAttribute("Status", "Good");
            YFCElement servers = YFCDocument.getDocumentFor(YIFClientFactory.getInstance().getLocalApi().invoke(getContext(),
                    "getServerList", YFCDocument.createDocument("Servers").getDocument())).getDocumentElement();
            YFCElement appGroup = null;
            YFCElement agentGroup = null;
            for (Iterator i = servers.getChildren(); i.hasNext();) {
                YFCElement server = (YFCElement) i.next();
                String status = "Active".equals(server.getAttribute("Status")) ? "Good" : "Warning";
                if ("ApplicationServer".equals(server.getAttribute("Type"))) {
                    if (appGroup == null) {
                        appGroup = root.createChild("AppServerGroup");
                        appGroup.setAttribute("Name", "UNGROUPED");
                    }
                    YFCElement appServer = appGroup.createChild("AppServer");
                    appServer.setAttribute("ServerID", server.getAttribute("Id"));
                    appServer.setAttribute("Name", server.getAttribute("Name"));
                    appServer.setAttribute("Status", status);
                } else {
                    if (agentGroup == null) {
                        agentGroup = root.createChild("AgentIntegrationServerGroup");
                        agentGroup.setAttribute("Name", "UNGROUPED");
                    }
                    YFCElement agent = agentGroup.createChild("Agent");
                    agent.setAttribute("Name", server.getAttribute("Name"));
                    agent.setAttribute("Status", status);
                }
            }
        } catch (YFCException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        return outDoc;
    }
}
