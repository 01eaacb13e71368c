package com.pelmevel.ycp.ui.backend;

import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.ycp.statistics.YCPStatProperty;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The health monitor's data servlet (posted to as ...ycp.ui.backend.YHMMonitorServlet): the
 * server's locale, and the monitor data built from the program's own state: the HTTP requests of
 * the servers' statistics (YFS_SNAPSHOT) as the clients, the database of the call's context and
 * the servers of the directory (getServerList), the application servers in one group and the
 * agent and integration servers in their monitor groups, and the JMS queues
 * whose depths the queue monitor stored (YFS_SNAPSHOT) in theirs. A running server is Good, a
 * suspended one Warning; a queue is Bad while its last depth is at or over its threshold.
 * Thresholds and monitor groups are settings of the server: yfs.hm.&lt;type&gt;.&lt;name&gt;.threshold
 * (as YHMUtils reads them) and yfs.hm.&lt;type&gt;.&lt;name&gt;.group, the type being the element
 * name of the component in the monitor data (Api, Agent, JMS); without a group a component is
 * UNGROUPED.
 */
public class YHMMonitorServlet extends YFSServlet {

    /** getBackendLocale: the server's system locale as &lt;Locale LocaleCode/&gt;. */
    public YFCDocument getBackendLocale(YFCDocument inDoc) {
        YFCDocument outDoc = YFCDocument.createDocument("Locale");
        outDoc.getDocumentElement().setAttribute("LocaleCode", YFCLocale.getSysYFCLocale().getLocaleCode());
        return outDoc;
    }

    /** getHMSystemInfo: &lt;HMSystemInfo&gt; with the clients, the database and the server groups. */
    public YFCDocument getHMSystemInfo(YFCDocument inDoc) {
        YFCDocument outDoc = YFCDocument.createDocument("HMSystemInfo");
        YFCElement root = outDoc.getDocumentElement();
        try {
            // The client and the database come first, then the server groups, then the queues, in
            // that order in the document.
            addClient(root);
            // The connection of the call's context, so the database shown is the one this request
            // uses.
            DatabaseMetaData meta = getContext().getConnection().getMetaData();
            YFCElement db = root.createChild("Database");
            db.setAttribute("Name", meta.getDatabaseProductName());
            db.setAttribute("Version", meta.getDatabaseProductVersion());
            db.setAttribute("JdbcDriverName", meta.getDriverName());
            db.setAttribute("JdbcDriverVersion", meta.getDriverVersion());
            // Good whenever the metadata could be read; a failure here fails the whole call
            // instead.
            db.setAttribute("Status", "Good");
            // getServerList through the local API with an empty Servers input.
            YFCElement servers = YFCDocument.getDocumentFor(YIFClientFactory.getInstance().getLocalApi().invoke(getContext(),
                    "getServerList", YFCDocument.createDocument("Servers").getDocument())).getDocumentElement();
            YFCElement appGroup = null;
            Map agentGroups = new LinkedHashMap();
            for (Iterator i = servers.getChildren(); i.hasNext();) {
                YFCElement server = (YFCElement) i.next();
                // Only Status Active is Good; any other status, a missing one included, is
                // Warning.
                String status = "Active".equals(server.getAttribute("Status")) ? "Good" : "Warning";
                if ("ApplicationServer".equals(server.getAttribute("Type"))) {
                    // All application servers share one UNGROUPED group; their group settings are
                    // not read.
                    if (appGroup == null) {
                        appGroup = root.createChild("AppServerGroup");
                        appGroup.setAttribute("Name", "UNGROUPED");
                    }
                    YFCElement appServer = appGroup.createChild("AppServer");
                    appServer.setAttribute("ServerID", server.getAttribute("Id"));
                    appServer.setAttribute("Name", server.getAttribute("Name"));
                    appServer.setAttribute("Status", status);
                } else {
                    YFCElement agent = getGroup(root, agentGroups, "AgentIntegrationServerGroup", "Agent",
                            server.getAttribute("Name")).createChild("Agent");
                    agent.setAttribute("Name", server.getAttribute("Name"));
                    agent.setAttribute("Status", status);
                }
            }
            addJMSQueues(root);
        } catch (YFCException ex) {
            // A YFCException keeps its error; others, such as an SQLException from the metadata,
            // are wrapped.
            throw ex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        return outDoc;
    }

    /**
     * The clients (&lt;Client Name="Client" RequestsPerSecond AverageResponseTime Status/&gt;) from
     * the HTTP request statistics of the last persist period (yantra.statistics.persist.interval)
     * that the servers' statistics collectors stored in YFS_SNAPSHOT: the requests (Invocations)
     * a second and their average time (ResponseTime, ms), Bad at or over the threshold
     * yfs.hm.Client.Client.threshold (ms).
     */
    private void addClient(YFCElement root) {
        // Newest first and at most 500 rows, so in a busy period the oldest rows may be left out.
        List rows = latestSnapshots(YFS_Snapshot.SERVICE_NAME, "HTTP");
        long period = new YCPStatProperty(YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval")).getPeriod();
        // The window reaches one period back from the newest row, not from now: with 15 minutes
        // and the newest row at 12:15, rows after 12:00 count. Without rows since is 0 and the
        // loop has nothing to read.
        long since = rows.isEmpty() ? 0 : ((YFS_Snapshot) rows.get(0)).getStatTimeStamp().getTime() - period;
        double requests = 0, time = 0;
        for (Iterator i = rows.iterator(); i.hasNext();) {
            YFS_Snapshot row = (YFS_Snapshot) i.next();
            // Rows come newest first, so the first one at or before the start of the window ends
            // the loop.
            if (row.getStatTimeStamp().getTime() <= since)
                break;
            if ("Invocations".equals(row.getStatisticsName()))
                requests += row.getStatisticsValue();
            else if ("ResponseTime".equals(row.getStatisticsName()))
                time += row.getStatisticsValue();
        }
        // No requests gives 0 instead of a division by zero. Example: 30 invocations taking 6000
        // ms in all average 200 ms.
        long average = requests == 0 ? 0 : Math.round(time / requests);
        YFCElement client = root.createChild("Client");
        client.setAttribute("Name", "Client");
        // Spread over the whole period: 1800 requests in 15 minutes (900000 ms) give "2.0".
        client.setAttribute("RequestsPerSecond", String.valueOf(requests * 1000 / period));
        client.setAttribute("AverageResponseTime", String.valueOf(average));
        // Bad also when the average equals the threshold.
        client.setAttribute("Status", average >= YHMUtils.getThreshold("Client", "Client") ? "Bad" : "Good");
    }

    /** The latest 500 statistics rows (YFS_SNAPSHOT) whose column has the value, newest first. */
    private List latestSnapshots(String column, String value) {
        PLTQueryBuilder query = PLTQueryBuilderHelper.createPLTQueryBuilder();
        query.appendString(column, "=", value);
        // Newest first: addClient stops at its first old row, and addJMSQueues walks backwards to
        // get oldest first.
        query.appendOrderBy(" ORDER BY " + YFS_Snapshot.STAT_TIMESTAMP + " DESC");
        return YFS_SnapshotDBHome.getInstance().listWithWhere(getContext(), query, 500);
    }

    /** The group element of a component's monitor group, made under the root on first use. */
    private static YFCElement getGroup(YFCElement root, Map groups, String groupElement, String type, String name) {
        String groupName = getGroupName(type, name);
        YFCElement group = (YFCElement) groups.get(groupName);
        // Made on first use and kept by name, so components of one group share one element, in the
        // order the groups are first met.
        if (group == null) {
            group = root.createChild(groupElement);
            group.setAttribute("Name", groupName);
            groups.put(groupName, group);
        }
        return group;
    }

    private static String getGroupName(String type, String name) {
        // An empty setting, which modifyHMGroups leaves when it deletes a group, counts as no
        // group.
        String group = YFCConfigurator.getInstance().getProperty("yfs.hm." + type + "." + name + ".group");
        return YFCCommon.isVoid(group) ? "UNGROUPED" : group;
    }

    /**
     * The queues of the queue monitor's readings (the latest 500) in their groups, each with its
     * depths as the QueueDepth statistic, oldest first.
     */
    private void addJMSQueues(YFCElement root) {
        // Queue readings are the rows whose statistic name is JMS; their service name is the
        // queue.
        List readings = latestSnapshots(YFS_Snapshot.STATISTICS_NAME, "JMS");
        Map queues = new LinkedHashMap();
        // Walked backwards, so each queue's depths are oldest first and queues appear in the order
        // of their oldest reading.
        for (int i = readings.size() - 1; i >= 0; i--) {
            YFS_Snapshot reading = (YFS_Snapshot) readings.get(i);
            List depths = (List) queues.get(reading.getServiceName());
            if (depths == null) {
                depths = new ArrayList();
                queues.put(reading.getServiceName(), depths);
            }
            depths.add(reading);
        }
        Map groups = new LinkedHashMap();
        for (Iterator i = queues.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            List depths = (List) queues.get(name);
            long threshold = YHMUtils.getThreshold(name, "JMS");
            YFCElement queue = getGroup(root, groups, "JMSGroup", "JMS", name).createChild("JMS");
            queue.setAttribute("Name", name);
            queue.setAttribute("Status",
                    ((YFS_Snapshot) depths.get(depths.size() - 1)).getStatisticsValue() >= threshold ? "Bad" : "Good");
            YFCElement statistic = queue.createChild("Statistic");
            statistic.setAttribute("Type", "QueueDepth");
            // A threshold of Long.MAX_VALUE is not written out as ThresholdValue.
            if (threshold != Long.MAX_VALUE) {
                statistic.setAttribute("ThresholdValue", String.valueOf(threshold));
            }
            for (Iterator j = depths.iterator(); j.hasNext();) {
                YFS_Snapshot reading = (YFS_Snapshot) j.next();
                YFCElement stat = statistic.createChild("Stat");
                stat.setDateTimeAttribute("Time", reading.getStatTimeStamp());
                stat.setAttribute("Value", String.valueOf(reading.getStatisticsValue()));
            }
        }
    }

    /**
     * updateHMThreshold: &lt;Component Type Name Threshold/&gt; sets the threshold of the component
     * (whole units; milliseconds for times).
     */
    public YFCDocument updateHMThreshold(YFCDocument inDoc) {
        YFCElement component = inDoc.getDocumentElement();
        YFCConfigurator.getInstance().setProperty(
                "yfs.hm." + component.getAttribute("Type") + "." + component.getAttribute("Name") + ".threshold",
                String.valueOf((long) component.getDoubleAttribute("Threshold")));
        // The input is the answer.
        return inDoc;
    }

    /**
     * modifyHMGroups: &lt;Groups OldName Name&gt; changes the monitor group OldName, of every type:
     * without Name it is deleted (its components become UNGROUPED), else it is named Name; the
     * children (&lt;Api|Agent|JMS Name/&gt;), when given, are its components from now on.
     * Without OldName the group Name is made with the children.
     */
    public YFCDocument modifyHMGroups(YFCDocument inDoc) {
        YFCElement groups = inDoc.getDocumentElement();
        String oldName = groups.getAttribute("OldName");
        String newName = groups.getAttribute("Name");
        YFCConfigurator settings = YFCConfigurator.getInstance();
        List members = new ArrayList();
        for (Iterator i = settings.getProperties().entrySet().iterator(); i.hasNext();) {
            Map.Entry setting = (Map.Entry) i.next();
            String key = (String) setting.getKey();
            // Every group setting holding OldName is emptied, whatever its type, and kept as a
            // member; without OldName nothing matches, so only the children join.
            if (key.startsWith("yfs.hm.") && key.endsWith(".group") && !YFCCommon.isVoid(oldName)
                    && oldName.equals(setting.getValue())) {
                settings.setProperty(key, "");
                members.add(key);
            }
        }
        // Without Name the emptied settings stay empty: the group is deleted.
        if (!YFCCommon.isVoid(newName)) {
            // Given children replace the old members, so old members not listed stay UNGROUPED;
            // without children the old members move to the new name, a rename.
            if (groups.getChildren().hasNext()) {
                members.clear();
                for (Iterator i = groups.getChildren(); i.hasNext();) {
                    YFCElement member = (YFCElement) i.next();
                    // The child's element name is the type: <Agent Name="A1"/> sets
                    // yfs.hm.Agent.A1.group.
                    members.add("yfs.hm." + member.getNodeName() + "." + member.getAttribute("Name") + ".group");
                }
            }
            for (Iterator i = members.iterator(); i.hasNext();) {
                settings.setProperty((String) i.next(), newName);
            }
        }
        return inDoc;
    }
}
