/*
 * Serves administration requests for tracing, running servers and caches, taking XML documents in
 * and returning XML documents. Most public methods check the input root, then broadcast a named
 * method on the "Logger", "Server" or "CacheManager" component through YFCRemoteManager, to one
 * server id or to "ALL". They turn the returned map of server id to reply into an output document.
 * Trace handling merges rows stored in YFS_Trace_Component with traceables reported live by
 * servers, keyed by type plus name. modifyTraces pushes each change to the servers first and then
 * records it in that table. Failures are rethrown wrapped in YFCException.
 */
package com.pelmevel.ycp.sys;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Trace_ComponentDBHome;
import com.pelmevel.shared.dbi.YFS_Trace_Component;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One shared instance is handed out by getInstance and holds no per-request fields, so every
 * method works only from its arguments and from what the remote calls return.
 */
public class YSYSAdminManager implements PLTErrorCodes {

    private static YFCLogCategory cat = YFCLogCategory
            .instance(YSYSAdminManager.class);
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static YSYSAdminManager _instance = new YSYSAdminManager();
    /**
     * The only Type values accepted by verifyManageTraceListInput and getTraceableComponentList;
     * List.contains compares with equals, so "api" is rejected where "API" is accepted.
     */
    private static final List<String> componentTypes;
    /**
     * Types whose CategorySet verifyManageTraceListInput blanks on the input element, so for these
     * types the category set sent to the servers and stored in the table is empty.
     */
    private static final Set<String> logCategoryDisabledTypes;
    static {
        componentTypes = new ArrayList<String>();
        componentTypes.add("API");
        componentTypes.add("UE");
        componentTypes.add("IntegrationAgentServer");
        componentTypes.add("AGENTS");
        componentTypes.add("FLOWS");
        componentTypes.add("YantraConsole");
        componentTypes.add("WUFConsole");
        componentTypes.add("ActivityTracking");
        componentTypes.add("HealthMonitor");
        componentTypes.add("BP");
        componentTypes.add("CALLOUT");
        componentTypes.add("TransactionTracing");
        componentTypes.add("UserTracing");
        componentTypes.add("RestService");

        logCategoryDisabledTypes = new HashSet<String>();
        logCategoryDisabledTypes.add("IntegrationAgentServer");
        logCategoryDisabledTypes.add("BP");
        logCategoryDisabledTypes.add("CALLOUT");
        logCategoryDisabledTypes.add("TransactionTracing");
        logCategoryDisabledTypes.add("UserTracing");
        logCategoryDisabledTypes.add("RestService");
    }

    protected YSYSAdminManager() {
        super();
    }

    public static YSYSAdminManager getInstance() {
        return _instance;
    }

    /**
     * Type is optional here, and a null Type means all types. inDoc must still be non-null with a
     * root, because getServerIdList reads the root's children and attributes without a check.
     */
    public YFCDocument getTraceList(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            String type = null;
            if (inDoc != null && inDoc.getDocumentElement() != null) {
                type = inDoc.getDocumentElement().getAttribute("Type");
            }
            // The list is empty unless the request's ServerName or ServerId matches a running
            // server; an empty list makes createTraceListXML query every server and filter by the
            // root's attributes instead.
            ArrayList serverIdList = getServerIdList(oCtx, inDoc);
            cat.debug("ServerIdList:" + serverIdList.toString());
            YFCDocument oDoc = createTraceListXML(serverIdList, oCtx, type,
                    inDoc);
            return oDoc;
        } catch (Exception ex) {
            // Any failure, including one already wrapped further down, leaves this method as a
            // YFCException.
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Works in one of two modes. If server ids were resolved, only those servers are asked and
     * every trace of the type is listed. Otherwise all servers are asked, and the root's ServerId,
     * ServerName and Name attributes choose which traces are written out. Each chosen trace
     * becomes a Trace element carrying Name, Type, Level, CategorySet, TraceKey and, when known,
     * ServerName and ServerId.
     */
    private YFCDocument createTraceListXML(ArrayList lServerId,
            YFSContext oCtx, String type, YFCDocument inDoc) {
        YFCDocument oDoc = YFCDocument.createDocument("Traces");
        YFCElement root = oDoc.getDocumentElement();
        Traceable oTrc;
        String key;
        Map oTraceMap = getBeingTracedMap(null, type, oCtx);
        if (!lServerId.isEmpty()) {
            // Restricts the Logger broadcast to the resolved ids, so traces held only by other
            // servers are left out, apart from table rows, which are merged in regardless.
            oTraceMap = getBeingTracedMap(lServerId, type, oCtx);
            for (Iterator i = oTraceMap.keySet().iterator(); i.hasNext(); ) {
                key = (String) i.next();
                oTrc = (Traceable) oTraceMap.get(key);
                // In this branch a null type lists every type; otherwise the match ignores case.
                if (type == null || type.equalsIgnoreCase(oTrc.aType)) {
                    YFCElement traceElm = root.createChild("Trace");
                    traceElm.setAttribute("Name", oTrc.aName);
                    traceElm.setAttribute("Type", oTrc.aType);
                    traceElm.setAttribute("Level", oTrc.aLevel);
                    traceElm.setAttribute("CategorySet", oTrc.strCategories);
                    if (oTrc.aServerName != null)
                        traceElm.setAttribute("ServerName", oTrc.aServerName);
                    if (oTrc.aSeverId != null)
                        traceElm.setAttribute("ServerId", oTrc.aSeverId);
                    traceElm.setAttribute("TraceKey", oTrc.aKey);
                }
            }

        } else {
            oTraceMap.putAll(getBeingTracedMap(null, type, oCtx));
            for (Iterator i = oTraceMap.keySet().iterator(); i.hasNext();
                 ) {
                key = (String) i.next();
                oTrc = (Traceable) oTraceMap.get(key);
                // Unlike the other branch, the type match here is exact, so "api" lists nothing
                // for traces of type "API".
                if (type == null || type.equals(oTrc.aType)) {

                    // With none of the four filter attributes on the root, every trace of the type
                    // is listed. If the root has Level or Name without ServerName or ServerId,
                    // this test fails and no later branch can match either. For example, a root
                    // with only Level="DEBUG" yields an empty Traces document.
                    if (!inDoc.getDocumentElement().hasAttribute("ServerId")
                            && !inDoc.getDocumentElement().hasAttribute("Name")
                            && !inDoc.getDocumentElement().hasAttribute("ServerName")
                            && !inDoc.getDocumentElement().hasAttribute("Level")) {
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name", oTrc.aName);
                        traceElm.setAttribute("Type", oTrc.aType);
                        traceElm.setAttribute("Level", oTrc.aLevel);
                        traceElm.setAttribute("CategorySet", oTrc.strCategories);
                        if (oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",
                                    oTrc.aServerName);
                        if (oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId", oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey", oTrc.aKey);
                    } else if (inDoc.getDocumentElement().hasAttribute("ServerName") &&
                            inDoc.getDocumentElement().hasAttribute("ServerId") &&
                            inDoc.getDocumentElement().getAttribute("ServerName").equals(oTrc.aServerName) &&
                            inDoc.getDocumentElement().getAttribute("ServerId").equals
                            (oTrc.aSeverId)) {
                        // Taken when the root carries both ServerName and ServerId and both equal
                        // the trace's values; a trace read only from the table has no ServerId and
                        // cannot match here.
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name", oTrc.aName);
                        traceElm.setAttribute("Type", oTrc.aType);
                        traceElm.setAttribute("Level", oTrc.aLevel);
                        traceElm.setAttribute("CategorySet", oTrc.strCategories);
                        if (oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",
                                    oTrc.aServerName);
                        if (oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId", oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey", oTrc.aKey);
                    } else if (inDoc.getDocumentElement().hasAttribute("ServerName") &&
                            (inDoc.getDocumentElement().hasAttribute("Name") &&
                                    oTrc.aName.equals(inDoc.getDocumentElement().getAttribute
                                            ("Name")))) {
                        // When ServerName comes with Name, only the trace name is compared. A
                        // trace named by the root is listed whatever server name it holds.
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name", oTrc.aName);
                        traceElm.setAttribute("Type", oTrc.aType);
                        traceElm.setAttribute("Level", oTrc.aLevel);
                        traceElm.setAttribute("CategorySet", oTrc.strCategories);
                        if (oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",
                                    oTrc.aServerName);
                        if (oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId", oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey", oTrc.aKey);
                    } else if (inDoc.getDocumentElement()
                            .hasAttribute("ServerName") &&
                            inDoc.getDocumentElement().getAttribute("ServerName").equals
                                    (oTrc.aServerName)) {
                        // ServerName alone, or ServerName with a Name that did not match above, is
                        // compared with the server name stored on the trace.
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name", oTrc.aName);
                        traceElm.setAttribute("Type", oTrc.aType);
                        traceElm.setAttribute("Level", oTrc.aLevel);
                        traceElm.setAttribute("CategorySet", oTrc.strCategories);
                        if (oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",
                                    oTrc.aServerName);
                        if (oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId", oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey", oTrc.aKey);
                    } else if (inDoc.getDocumentElement()
                            .hasAttribute("ServerId") &&
                            inDoc.getDocumentElement().getAttribute("ServerId")
                                    .equals(oTrc.aSeverId)) {
                        // The trace's ServerId comes from the broadcast key stamped on it in
                        // getBeingTracedMap, so this matches the server that last reported the
                        // trace.
                        YFCElement traceElm = root.createChild("Trace");
                        traceElm.setAttribute("Name", oTrc.aName);
                        traceElm.setAttribute("Type", oTrc.aType);
                        traceElm.setAttribute("Level", oTrc.aLevel);
                        traceElm.setAttribute("CategorySet", oTrc.strCategories);
                        if (oTrc.aServerName != null)
                            traceElm.setAttribute("ServerName",
                                    oTrc.aServerName);
                        if (oTrc.aSeverId != null)
                            traceElm.setAttribute("ServerId", oTrc.aSeverId);
                        traceElm.setAttribute("TraceKey", oTrc.aKey);
                    }

                }

            }
        }
        return oDoc;
    }

    /**
     * Builds the map of "type+name" to Traceable used by listing and by modifyTraces.
     * Logger.getTraceables(type) is asked of each listed server, or of all servers when the list
     * is null or empty. Rows from the table are merged first, then each server's reply, so a key
     * seen in both keeps the table's TraceKey and server name.
     */
    private Map getBeingTracedMap(List serverList, String type,
            YFSContext oCtx) {

        Map oTraceMap = new HashMap();
        YFCRemoteManager oMgr = getRemoteManager();
        // The same one-element argument array is reused for every broadcast; a null type is passed
        // through as the String argument.
        Object[] arr = new Object[]{type};
        cat.verbose("Object Array" + arr[0]);
        try {
            Map oMap = new HashMap();
            if (serverList != null && !serverList.isEmpty()) {
                // Each id is sent its own broadcast and the replies are merged by server id, so an
                // id listed twice adds nothing new.
                for (Iterator i = serverList.iterator(); i.hasNext(); ) {
                    oMap.putAll(oMgr.broadcast((String) i.next(), "Logger",
                            "getTraceables",
                            new Class[]{String.class}, arr)
                    );
                }
            } else {
                oMap = oMgr.broadcast("All", "Logger", "getTraceables",
                        new Class[]{String.class}, arr);
            }

            // fetch the cached Trace List from the DB and update the map
            YFCDocument traceDoc = getTraceListFromDb(oCtx, null);
            // Table rows go in before live replies because handleTraceListMap keeps the first
            // entry's key, name, level and server name for a duplicate key. Loading the table
            // first is what carries the stored TraceKey onto a trace that a server also reports.
            handleTraceListMap(oTraceMap, traceDoc);
            // The broadcast can yield null; the map then holds only the table rows, and none of
            // the traces gets a ServerId.
            if (oMap == null) {
                return oTraceMap;
            }
            // Each value is expected to be an XML string whose root has Trace children; a null
            // value adds nothing, because handleTraceListMap returns at once for a null document.
            for (Iterator i = oMap.keySet().iterator(); i.hasNext(); ) {
                String server = (String) i.next();
                String oVal = (String) oMap.get(server);
                YFCDocument aDoc = (oVal != null) ? YFCDocument
                        .getDocumentFor(oVal) : null;
                if (aDoc != null) {
                    YFCElement root = aDoc.getDocumentElement();
                    YFCIterable<YFCElement> itr = root.getChildren("Trace");
                    while (itr.hasNext()) {
                        YFCElement next = itr.next();
                        // Stamps the reporting server's id on each Trace child so that
                        // handleTraceListMap records it. Children under other tag names are still
                        // merged but carry whatever ServerId they already had.
                        next.setAttribute("ServerId", server);
                    }
                }
                handleTraceListMap(oTraceMap, aDoc);
            }
            return oTraceMap;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Reads every row of YFS_Trace_Component, using a blank where clause and Integer.MAX_VALUE as
     * the row limit, and appends each row's XML under a Traceable root. When filterList is void
     * all rows are kept; otherwise only rows whose component type is in the list are kept. Called
     * from getBeingTracedMap with a null filter, so every stored trace is merged there.
     */
    public static YFCDocument getTraceListFromDb(YFSContext oCtx,
            ArrayList filterList) {
        YFCDocument doc = YFCDocument.createDocument("Traceable");
        YFCElement root = doc.getDocumentElement();
        List traceList = YFS_Trace_ComponentDBHome.getInstance()
                .listWithWhere(oCtx, " ", Integer.MAX_VALUE);
        if (traceList != null) {
            for (Iterator iterator = traceList.iterator(); iterator.hasNext(); ) {
                YFS_Trace_Component traceComponent = (YFS_Trace_Component) iterator.next();
                // Void entries returned by the list call are skipped, not turned into elements.
                if (true == YFCCommon.isVoid(traceComponent)) {
                    continue;
                }
                if (YFCCommon.isVoid(filterList)) {
                    YFCElement element = traceComponent.getXML(doc, null);
                    root.appendChild(element);
                } else {
                    if (filterList.contains(traceComponent.getComponent_Type
                            ())) {
                        YFCElement element = traceComponent.getXML(doc, null);
                        root.appendChild(element);
                    }
                }
            }
        }
        return doc;
    }

    /**
     * Builds the map key shared by handleTraceListMap and handleTraceElement, for example type
     * "API" and name "X" give "API+X". String concatenation turns a null type into "null+X" rather
     * than failing.
     */
    private String getTraceKey(String type, String name) {
        return type + "+" + name;
    }

    /**
     * Folds one document's children into the map. The first element for a key creates a Traceable
     * from its own attributes. A later element for the same key is replaced by a copy that keeps
     * the earlier server name, type, name, level and key but takes the new ServerId and
     * CategorySet. Its level then becomes the incoming one if the kept level is void, or if the
     * incoming level has the smaller YFCLogLevel.toInt().
     */
    private void handleTraceListMap(Map oTraceMap, YFCDocument aDoc) {
        if (aDoc == null) {
            return;
        }
        YFCElement root = aDoc.getDocumentElement();

        for (Iterator i = root.getChildren(); i.hasNext(); ) {
            YFCElement traceElm = (YFCElement)i.next();
            String level = traceElm.getAttribute("Level");
            String name = traceElm.getAttribute("Name");
            String type = traceElm.getAttribute("Type");
            String server_name = traceElm.getAttribute("ServerName");
            String server_id = traceElm.getAttribute("ServerId");

            String strCategories = traceElm.getAttribute("CategorySet");

            String traceKey = null;
            // Without a TraceKey attribute the key stays null. handleTraceElement then passes a
            // null key, and updateTraceModificationsToDb inserts a new row instead of updating
            // one.
            if (traceElm.hasAttribute("TraceKey")) {
                traceKey = traceElm.getAttribute("TraceKey");
            }

            String key = getTraceKey(type, name);
            if (!oTraceMap.containsKey(key)) {
                Traceable oTrc = new Traceable(server_name, type, name, level,
                        traceKey, server_id);

                oTrc.strCategories = strCategories;
                oTraceMap.put(key, oTrc);
            } else {
                Traceable oTrc1 = (Traceable) oTraceMap.get(key);
                // The replacement takes server_id and strCategories from the current element even
                // when the level below is kept. A second report thus always moves the trace's
                // ServerId to the latest server merged.
                Traceable oTrc = new Traceable(oTrc1.aServerName,
                        oTrc1.aType, oTrc1.aName, oTrc1.aLevel, oTrc1.aKey,
                        server_id);
                oTrc.strCategories = strCategories;
                oTraceMap.remove(key);
                oTraceMap.put(key, oTrc);
                // A void incoming level leaves the copied level unchanged. For example, an
                // existing "DEBUG" with an incoming blank Level stays "DEBUG".
                if (YFCObject.isVoid(level)) {
                    continue;
                }
                // Two worked cases: an existing void level with incoming "VERBOSE" becomes
                // "VERBOSE". Existing "TIMER" with incoming "DEBUG" becomes "DEBUG" only if
                // DEBUG's toInt() is the smaller of the two.
                if (YFCObject.isVoid(oTrc.aLevel)) {
                    oTrc.aLevel = level;
                } else if (YFCLogLevel.toLevel(level)
                        .toInt() < YFCLogLevel.toLevel(oTrc.aLevel)
                        .toInt()) {
                    oTrc.aLevel = level;
                }
            }
        }
    }

    /**
     * Asks every server for its trace levels with no arguments; the reply map holds a String[] per
     * server, which createTraceLevelsXML turns into TraceLevel elements. inDoc is not read.
     */
    public YFCDocument getTraceLevels(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            Map oMap = getRemoteManager().broadcast("ALL", "Logger",
                    "getTraceLevels", null, null);
            YFCDocument oDoc = createTraceLevelsXML(oCtx, oMap);
            return oDoc;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Each level string is written as both Name and Level of its TraceLevel element. An empty
     * reply map gives a TraceLevels root with no children.
     */
    private YFCDocument createTraceLevelsXML(YFSContext oCtx, Map oMap) {
        try {
            YFCDocument oDoc = YFCDocument.createDocument("TraceLevels");
            YFCElement root = oDoc.getDocumentElement();
            // only the first server's levels are used
            for (Iterator i = oMap.keySet().iterator(); i.hasNext(); ) {
                String oName = (String) i.next();
                String arr[] = (String[]) oMap.get(oName);
                for (int j = 0; j < arr.length; j++) {
                    YFCElement aElm = root.createChild("TraceLevel");
                    String level = arr[j];
                    aElm.setAttribute("Name", level);
                    aElm.setAttribute("Level", level);
                }
                break;
            }
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Applies the Traces request document: it validates the input, resolves any named servers,
     * loads the current trace map and then handles each child. The type passed on stays null, so
     * the map holds traces of every type; handleTraceElement needs it to find stored TraceKeys and
     * to know which traces already exist. Returns null on success.
     */
    public YFCDocument modifyTraces(YFSContext oCtx,
            YFCDocument inDoc) {
        cat.verbose("Beigin Modify Traces");

        try {
            verifyManageTraceListInput(oCtx, inDoc);
            String type = null;
            List serverIdList = getServerIdList(oCtx, inDoc);
            // An empty server list is turned into null, which makes getBeingTracedMap ask all
            // servers.
            Map oTraceMap = getBeingTracedMap(
                    (!serverIdList.isEmpty()) ? serverIdList : null,
                    type, oCtx);

            manageTraces(oCtx, inDoc, oTraceMap);
            return null;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        } finally {
            cat.endTimer("modifyTraces");
        }
    }

    /**
     * Turns ServerName and ServerId attributes into server ids by broadcasting
     * Server.getServerDetails to all servers. Each reply is an XML string whose root carries Id,
     * Name and Type. Children of the root are checked first and the root itself last, and every
     * match appends the server's Id, so the same id can appear more than once. The result is empty
     * when nothing matches.
     */
    private ArrayList getServerIdList(YFSContext oCtx,
            YFCDocument inDoc) {
        cat.verbose("Inside ServerIdList");
        ArrayList lServerName = new ArrayList();
        YFCElement root = inDoc.getDocumentElement();
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            Map oMap = oMgr.broadcast("ALL", "Server", "getServerDetails",
                    null, null);
            cat.verbose("MAP:" + oMap);
            for (Iterator i = root.getChildren(); i.hasNext(); ) {
                YFCElement ele = (YFCElement) i.next();

                // A child with ServerName matches servers of the same Type whose Name equals the
                // child's Name attribute; the ServerName value itself is not compared.
                if (ele.hasAttribute("ServerName")) {
                    String type = ele.getAttribute("Type");
                    for (Iterator j = oMap.keySet().iterator(); j.hasNext(); ) {
                        String serverId = (String) j.next();
                        String oVal = (String) oMap.get(serverId);
                        if (oVal == null) {
                            continue;
                        }

                        YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                        YFCElement element = aDoc.getDocumentElement();

                        if (type.equals(element.getAttribute("Type")) &&
                                ele.hasAttribute("Name") &&
                                ele.getAttribute("Name").equals(element.getAttribute("Name")))

                        {
                            // The Id recorded comes from the server's detail document, not from
                            // the broadcast map key.
                            lServerName.add(element.getAttribute("Id"));

                        }
                    }

                } else if (ele.hasAttribute("ServerId")) {
                    String type = ele.getAttribute("Type");
                    for (Iterator j = oMap.keySet().iterator(); j.hasNext(); ) {
                        String serverId = (String) j.next();
                        String oVal = (String) oMap.get(serverId);
                        if (oVal == null) {
                            continue;
                        }

                        YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                        YFCElement element = aDoc.getDocumentElement();

                        // A child with ServerId, and no ServerName, matches a server of the same
                        // Type whose Id equals it; Name is not consulted here.
                        if (type.equals(element.getAttribute("Type")) &&
                                ele.getAttribute("ServerId").
                                        equals(element.getAttribute("Id")))
                            lServerName.add(element.getAttribute("Id"));
                    }

                }

            }
            // The root is matched in the same way; with ServerId it must also match Name when one
            // is given, unlike the child elements.
            if (root.hasAttribute("ServerName")) {
                for (Iterator j = oMap.keySet().iterator(); j.hasNext(); ) {
                    String type = root.getAttribute("Type");
                    String serverId = (String) j.next();
                    String oVal = (String) oMap.get(serverId);

                    if (oVal == null)
                        continue;
                    YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                    YFCElement element = aDoc.getDocumentElement();

                    if (element.getAttribute("Type").equals(type) &&
                            root.hasAttribute("Name") &&
                            root.getAttribute("Name").
                                    equals(element.getAttribute("Name")))
                        lServerName.add(element.getAttribute("Id"));

                }
            } else if (root.hasAttribute("ServerId")) {
                String type = root.getAttribute("Type");
                for (Iterator j = oMap.keySet().iterator(); j.hasNext(); ) {
                    String serverId = (String) j.next();
                    String oVal = (String) oMap.get(serverId);

                    if (oVal == null)
                        continue;
                    YFCDocument aDoc = YFCDocument.getDocumentFor(oVal);
                    YFCElement element = aDoc.getDocumentElement();

                    if (element.getAttribute("Type").equals(type) &&
                            root.getAttribute("ServerId").equals(element.getAttribute("Id"))
                            && (!root.hasAttribute("Name") || root.getAttribute("Name").equals
                            (element.getAttribute("Name"))))
                        lServerName.add(element.getAttribute("Id"));

                }
            }
        } catch (Exception e) {
            YFCException yex = new YFCException(e);
            throw yex;
        }

        cat.verbose("ServerList:" + lServerName.toString());
        return lServerName;
    }

    /**
     * Checks a Traces request before anything is sent. For each child it requires a Type in
     * componentTypes and a non-void Name, and it accepts only the string forms of VERBOSE, DEBUG,
     * SQLDEBUG or TIMER as a Level. The checks run in that order, so a child missing both Type and
     * Name fails with YSYS004 on Type. It also mutates the input, blanking CategorySet for the
     * types in logCategoryDisabledTypes.
     */
    private void verifyManageTraceListInput(YFSContext oCtx,
            YFCDocument inDoc) {
        if (inDoc == null) {
            throw new YFCException("YCP0042");
        }
        // The tag comparison is exact; a root named "traces" is rejected with YCP0042.
        if (!inDoc.getDocumentElement().getTagName().equals("Traces"))
            throw new YFCException("YCP0042");
        YFCElement root = inDoc.getDocumentElement();
        for (Iterator i = root.getChildren(); i.hasNext(); ) {
            YFCElement aElm = (YFCElement) i.next();
            if (YFCObject.isVoid(aElm.getAttribute("Type")))
                throw new YFCException("YSYS004");
            String type = aElm.getAttribute("Type");
            if (!componentTypes.contains(type)) {
                throw new YFCException("YSYS008", type);
            }
            if (logCategoryDisabledTypes.contains(type)) {
                aElm.setAttribute("CategorySet", "");
            }
            if (YFCObject.isVoid(aElm.getAttribute("Name")))
                throw new YFCException("YSYS004");
            // A Level that is absent or void passes; only a non-empty value outside the four
            // accepted levels raises YSYS003 with that value.
            if (aElm.hasAttribute("Level") &&
                    !YFCObject.isVoid(aElm.getAttribute("Level"))) {
                String level = aElm.getAttribute("Level");
                if (!(YFCObject.equals(YFCLogLevel.VERBOSE.toString(),
                        level) ||
                        YFCObject.equals(YFCLogLevel.DEBUG.toString(),
                                level) ||
                        YFCObject.equals(YFCLogLevel.SQLDEBUG.toString(),
                                level) ||
                        YFCObject.equals(YFCLogLevel.TIMER.toString(),
                                level))) {
                    throw new YFCException("YSYS003", level);
                }
            }
        }
    }

    /**
     * Children are handled one at a time in document order. If one throws, the broadcasts and
     * table writes already made for earlier children are not undone by this code.
     */
    private void manageTraces(YFSContext oCtx, YFCDocument inDoc,
            Map oMap) {
        cat.debug("In ManageTraces method");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Manage traces document is " +
                    YFCLogUtil.toString(inDoc));
        }
        YFCElement root = inDoc.getDocumentElement();
        for (Iterator i = root.getChildren(); i.hasNext();
                ) {
            YFCElement aTraceElm = (YFCElement) i.next();
            handleTraceElement(oCtx, aTraceElm, oMap);
        }
    }

    /**
     * Decides whether a child triggers a change. A present Level attribute always does. Without
     * Level, a change is made only when the trace is not yet in the map or the action is DELETE,
     * and the level is then empty. So a trace already known, with no Level and no DELETE action,
     * is left as it is. The stored TraceKey comes from the map, and a null key leads to an insert.
     */
    private void handleTraceElement(YFSContext oCtx,
            YFCElement aTraceElm, Map oMap) {
        String type = aTraceElm.getAttribute("Type");
        String name = aTraceElm.getAttribute("Name");
        String action = aTraceElm.getAttribute("Action");
        String server_name = aTraceElm.getAttribute("ServerName");
        String serverId = aTraceElm.getAttribute("ServerId");
        String traceKey = null;
        String categorySet = aTraceElm.getAttribute("CategorySet");

        String key = getTraceKey(type, name);
        // oMap from getBeingTracedMap is never null. A void map, or a key missing from it, simply
        // leaves traceKey null.
        if (!YFCCommon.isVoid(oMap)) {
            Traceable traceable = (Traceable) oMap.get(key);
            if (!YFCCommon.isVoid(traceable)) {
                traceKey = traceable.aKey;
            }
        }

        String level = "";
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("In handleTraceElement " + type + " " + name + " " + action + " " + categorySet);
        }
        // A missing Action counts as MODIFY, which handleTraceModifyAction treats like any action
        // other than DELETE.
        if (YFCObject.isVoid(action))
            action = "MODIFY";

        if (YFCObject.isVoid(type))
            throw new YFCException("YSYS004");
        if (aTraceElm.hasAttribute("Level")) {
            level = aTraceElm.getAttribute("Level");

            // ServerName takes precedence over ServerId, and ServerId over "ALL". Only the
            // ServerName case passes true, which is what makes the server name get stored on the
            // table row.
            if (!YFCObject.isVoid(server_name))
                handleTraceModifyAction(server_name, type, name, level, categorySet, action, traceKey, oCtx, true);
            else if (!YFCObject.isVoid(serverId))
                handleTraceModifyAction(serverId, type, name, level, categorySet, action, traceKey, oCtx, false);
            else
                handleTraceModifyAction("ALL", type, name, level, categorySet, action, traceKey, oCtx, false);
        } else if (!oMap.containsKey(key) ||
                "DELETE".equalsIgnoreCase(action)) {
            // Example: Type="API", Name="X", no Level and no Action, for a trace not yet known.
            // setTraceLevel is broadcast with an empty level and a new row is inserted.
            level = "";
            if (!YFCObject.isVoid(server_name))
                handleTraceModifyAction(server_name, type, name, level, categorySet, action, traceKey, oCtx, true);
            else if (!YFCObject.isVoid(serverId))
                handleTraceModifyAction(serverId, type, name, level, categorySet, action, traceKey, oCtx, false);
            else
                handleTraceModifyAction("ALL", type, name, level, categorySet, action, traceKey, oCtx, false);
        }
    }

    /**
     * Delegates with an empty category set, so setTraceLevel is broadcast with the three-argument
     * signature.
     */
    private void handleTraceModifyAction(String server,
            String type,
            String name,
            String level,
            String action,
            String key,
            YFSContext oCtx,
            boolean isServerName) {
        handleTraceModifyAction(server, type, name, level, "",
                action, key, oCtx, isServerName);
    }

    /**
     * Every broadcast here targets "ALL". The server argument only feeds the Server_Name written
     * to the table, and only when isServerName is true. DELETE calls Logger.removeTraceable(type,
     * name). Any other action calls Logger.setTraceLevel, with the category set as a fourth
     * argument only when it is non-void. The table is written after the broadcast, so a failed
     * broadcast leaves the table untouched.
     */
    private void handleTraceModifyAction(String server,
            String type,
            String name,
            String level,
            String categorySet,
            String action,
            String key,
            YFSContext oCtx,
            boolean isServerName) {
        try {
            cat.debug("In HandleTraceModifyAction"
                    + type
                    + " "
                    + name
                    + " "
                    + level
                    + " "
                    + action
                    + " "
                    + key
                    + " [" + categorySet + "]"
            );
            YFCRemoteManager oMgr = getRemoteManager();
            if ("DELETE".equalsIgnoreCase(action)) {
                oMgr.broadcast("ALL", "Logger",
                        "removeTraceable", // broadcast Method
                        new Class[]{String.class, String.class},
                        new Object[]{type, name});
            } else {
                if (YFCCommon.isVoid(categorySet)) {
                    oMgr.broadcast("ALL", "Logger",
                            "setTraceLevel",
                            new Class[]{String.class, String.class, String.class},
                            new Object[]{type, name, level});
                } else {
                    oMgr.broadcast("ALL", "Logger",
                            "setTraceLevel",
                            new Class[]{String.class, String.class, String.class, String.class},
                            new Object[]{type, name, level, categorySet});
                }
            }
            // Passing null when the target was a ServerId or "ALL" means an update clears any
            // server name stored on the existing row.
            updateTraceModificationsToDb((isServerName
                    ? server
                    : null),
                    key,
                    type, name, level, categorySet, action, oCtx);

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Delegates with an empty category set.
     */
    private void updateTraceModificationsToDb(String server_name,
            String key, String type,
            String name, String level,
            String action,
            YFSContext oCtx) {
        updateTraceModificationsToDb(server_name, key, type, name, level,
                "", action, oCtx);
    }

    /**
     * Mirrors a change into YFS_Trace_Component. DELETE removes the row with the given key, and
     * does nothing when the key is void because no row was ever found for that trace. Another
     * action with a key loads that row, overwrites name, level, type, server name and category
     * set, and writes it only if something changed. Without a key, a new row is inserted.
     */
    private void updateTraceModificationsToDb(String server_name,
            String key, String type,
            String name, String level,
            String categorySet,
            String action,
            YFSContext oCtx) {
        cat.debug("In updateTraceModificationsInDb" + key + " " + type + " " + name +
                " " + level + " " + action);
        cat.debug("category set: [" + categorySet + "]");
        YFS_Trace_Component entity;
        if ("DELETE".equalsIgnoreCase(action)) {
            if (!YFCCommon.isVoid(key)) {
                cat.debug("Deleting entity with key = " + key +
                        " from YFS_Trace_Component");
                YFCEntity deletedEntity = YFS_Trace_ComponentDBHome
                        .getInstance().selectEntityWithPK(oCtx, key);
                deletedEntity.delete();
            }
        } else if (!YFCCommon.isVoid(key)) {
            entity = (YFS_Trace_Component) YFS_Trace_ComponentDBHome
                    .getInstance().selectEntityWithPK(oCtx, key);
            entity.setComponent_Name(name);
            entity.setComponent_Level(level);
            entity.setComponent_Type(type);
            entity.setServer_Name(server_name);
            entity.setCategory_Set(categorySet);
            // Skips the database write when the request restates the stored values, for example
            // setting "DEBUG" again on a row already at "DEBUG".
            if (entity.hasChanged()) {
                cat.debug("Updating entity with key = " + key +
                        " in YFS_Trace_Component");
                entity.update();
            }
        } else {
            // A new row comes from newInstance rather than from oCtx, so the context is attached
            // before insert.
            entity = YFS_Trace_Component.newInstance();
            entity.setComponent_Name(name);
            entity.setComponent_Level(level);
            entity.setComponent_Type(type);
            entity.setServer_Name(server_name);
            entity.setCategory_Set(categorySet);
            entity.setDBContext(oCtx);
            cat.debug("Inserting entity  in YFS_Trace_Component");
            entity.insert();
        }
    }

    /**
     * Expects a Server root with a non-void Id, and returns that server's properties as Name/Value
     * pairs under a Properties root.
     */
    public YFCDocument getServerProperties(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            validateServerXML(oCtx, inDoc);
            String serverId = inDoc.getDocumentElement()
                    .getAttribute("Id");
            YFCDocument oDoc = createServerPropertiesXML(oCtx, serverId);
            return oDoc;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Unlike the other server calls, this reads ServerId, and it skips validateServerXML. inDoc
     * must be non-null because its string is logged first. If the server is missing from the reply
     * or replies null, the empty Server document created at the start is returned. Otherwise the
     * returned document is tagged with ServerId.
     */
    public YFCDocument getServerCachePercent(YFCDocument inDoc) {
        cat.debug("inDoc is: " + inDoc.getString());
        YFCDocument outDoc = YFCDocument.createDocument("Server");
        outDoc.getDocumentElement();

        try {
            String serverId = inDoc.getDocumentElement().getAttribute("ServerId");
            if (YFCCommon.isVoid(serverId)) {
                // Thrown inside the try, so the catch below wraps it in a second YFCException.
                throw new YFCException("ServerId cannot be null");
            }

            YFCRemoteManager oMgr = getRemoteManager();
            Map oMap = oMgr.broadcast(serverId, "Server", "getServerCachePercent",
                    null, null);
            if (oMap.containsKey(serverId) && oMap.get(serverId) != null) {
                String oVal = (String) oMap.get(serverId);
                if (oVal != null) {
                    outDoc = YFCDocument.getDocumentFor(oVal);
                    outDoc.getDocumentElement().setAttribute("ServerId", serverId);
                }
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }

        return outDoc;
    }

    /**
     * Asks only the given server. Its reply value must be a java.util.Properties, and each key
     * becomes a Property element in the Properties' own iteration order. A missing or null reply
     * raises YCP0426, which the catch below wraps again.
     */
    private YFCDocument createServerPropertiesXML(YFSContext oCtx,
            String serverId) {
        YFCDocument oDoc = YFCDocument.createDocument("Properties");
        YFCElement root = oDoc.getDocumentElement();
        root.setAttribute("Id", serverId);
        Map oMap;
        YFCRemoteManager oMgr = getRemoteManager();
        try {
            oMap = oMgr.broadcast(serverId, "Server", "getServerProperties",
                    null, null);
            if (!oMap.containsKey(serverId) || oMap.get(serverId) == null) {
                throw new YFCException("YCP0426");
            } else {
                Properties oProp = (Properties) oMap.get(serverId);
                for (Iterator i = oProp.keySet().iterator(); i.hasNext();) {
                    String key = (String) i.next();
                    String value = oProp.getProperty(key);
                    YFCElement aPropElm = root.createChild("Property");
                    aPropElm.setAttribute("Name", key);
                    aPropElm.setAttribute("Value", value);
                }
            }
            return oDoc;

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }

    }

    /**
     * Type is required and must be one of componentTypes, failing with YSYS004 or YSYS008
     * otherwise. The reply lists the components of that type that the chosen server can trace.
     */
    public YFCDocument getTraceableComponentList(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            if (inDoc == null || inDoc.getDocumentElement() == null) {
                throw new YFCException("YCP0042");
            }
            String type = inDoc.getDocumentElement().getAttribute("Type");

            if (YFCObject.isVoid(type))
                throw new YFCException("YSYS004");
            if (!componentTypes.contains(type))
                throw new YFCException("YSYS008");
            YFCDocument oDoc = createTraceableComponentListXML(oCtx, type);
            return oDoc;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * The broadcast targets the server named by the remote manager itself. The result map is then
     * read under that same name, or under the first key the map yields if that name is absent. An
     * empty reply gives an empty TraceComponents document.
     */
    private YFCDocument createTraceableComponentListXML(YFSContext oCtx,
            String type) {
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            String server = oMgr.getName();

            Object[] arr = new Object[]{type};
            Map oMap = oMgr.broadcast(server, "Server", "getTraceableComponents",
                    new Class[]{String.class}, arr);
            // choose the first serverid for which the traceables were obtained
            if (!oMap.containsKey(server) && oMap.size() != 0) {
                for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
                    server = (String) i.next();
                    break;
                }
            }
            if (oMap.containsKey(server)) {
                String retVal = (String) oMap.get(server);
                YFCDocument outDoc = YFCDocument.getDocumentFor(retVal);
                return outDoc;
            } else {
                YFCDocument outDoc = YFCDocument.createDocument("TraceComponents");
                return outDoc;
            }

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Type is an optional filter: with no Type attribute every server is listed, otherwise only
     * servers whose details carry exactly that Type.
     */
    public YFCDocument getServerList(YFSContext oCtx, YFCDocument inDoc) {
        try {
            if (inDoc == null || inDoc.getDocumentElement() == null) {
                throw new YFCException("YCP0042");

            }
            String type = inDoc.getDocumentElement().getAttribute("Type");
            YFCDocument oDoc = createServerListXML(oCtx, type);
            return oDoc;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }

    }

    /**
     * Id is taken from the broadcast map key, while Name, Type and Status come from each server's
     * detail document. Servers that replied null are left out, and the filter comparison is
     * case-sensitive.
     */
    private YFCDocument createServerListXML(YFSContext oCtx, String type) {
        try {
            YFCDocument oDoc = YFCDocument.createDocument("Servers");
            YFCElement root = oDoc.getDocumentElement();
            YFCRemoteManager oMgr = getRemoteManager();
            Map oMap = oMgr.broadcast("ALL", "Server", "getServerDetails",
                    null, null);
            for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
                String server = (String) i.next();
                String oVal = (String) oMap.get(server);
                if (oVal != null) {
                    YFCDocument dtlDoc = YFCDocument.getDocumentFor(oVal);
                    YFCElement dtlRoot = dtlDoc.getDocumentElement();
                    if (type != null &&
                            !type.equals(dtlRoot.getAttribute("Type")))
                        continue;
                    YFCElement aServerElm = root.createChild("Server");
                    aServerElm.setAttribute("Id", server);
                    aServerElm.setAttribute("Name",
                            dtlRoot.getAttribute("Name"));
                    aServerElm.setAttribute("Type",
                            dtlRoot.getAttribute("Type"));
                    aServerElm.setAttribute("Status",
                            dtlRoot.getAttribute("Status"));
                }
            }
            return oDoc;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }

    }

    /**
     * Validation runs outside the try, so a bad input surfaces with its own code. Only a failure
     * while fetching the details is wrapped as YCP0315, carrying the requested Id.
     */
    public YFCDocument getServerDetails(YFSContext oCtx, YFCDocument inDoc)

    {
        validateServerXML(oCtx, inDoc);
        String serverId = inDoc.getDocumentElement().getAttribute("Id");
        try {
            YFCDocument oDoc = createServerDetailsXML(oCtx, serverId);
            return oDoc;
        } catch (Exception e) {
            YFCException ex = new YFCException(e, "YCP0315");
            ex.setAttribute("Id", serverId);
            throw ex;
        }
    }

    /**
     * Returns the server's own detail document unchanged; a missing or null reply raises "Server
     * not found", which the catch wraps again.
     */
    private YFCDocument createServerDetailsXML(YFSContext oCtx,
            String serverId) {
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            Map oMap = oMgr.broadcast(serverId, "Server", "getServerDetails",
                    null, null);
            Object oVal = oMap.get(serverId);
            if (oVal == null) {
                throw new YFCException("Server not found");
            } else {
                YFCDocument oDoc = YFCDocument.getDocumentFor((String) oVal);
                return oDoc;
            }
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Validates the Server root, checks that the server answers a details request, then forwards
     * the whole input document as a string to that server's Server.modifyServer. Returns null on
     * success.
     */
    public YFCDocument modifyServer(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            validateServerXML(oCtx, inDoc);
            String serverId = inDoc.getDocumentElement().getAttribute("Id");
            String serverType = inDoc.getDocumentElement().getAttribute("Type");

            if (!YFCCommon.isVoid(serverId)) {

                // validateServerXML has already required a non-void Id, so this check always runs
                // once validation passes.
                validateServerIdIsRunning(oCtx, serverId, serverType);
            }

            invokeModifyServer(oCtx, serverId, inDoc);
            return null;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Fails, through getServerDetails, with YCP0315 when the server cannot be reached. The
     * requested type is only logged and is never compared with the type found.
     */
    private void validateServerIdIsRunning(YFSContext oCtx, String serverId, String serverType) {
        YFCDocument inDocForDetail = YFCDocument.createDocument("Server");
        inDocForDetail.getDocumentElement().setAttribute("Id", serverId);
        YFCDocument serverDetail = getServerDetails(oCtx, inDocForDetail);
        if (cat.isVerboseEnabled()) {
            cat.verbose("Found running server: " + serverId);
            cat.verbose("Requested Type: " + serverType);
            cat.verbose("Found Type: " + serverDetail.getDocumentElement().getAttribute("Type"));
        }
    }

    /**
     * Unwraps an InvocationTargetException so that the YFCException is built from the remote
     * method's own exception rather than from the reflection wrapper.
     */
    private void invokeModifyServer(YFSContext oCtx, String serverId, YFCDocument inDoc) {
        try {
            YFCRemoteManager oMgr = getRemoteManager();
            Object[] arr = new Object[]{inDoc.toString()};
            oMgr.broadcast(serverId, "Server", "modifyServer",
                    new Class[]{String.class}, arr);
        } catch (Exception ex) {
            if (ex instanceof InvocationTargetException) {
                Throwable yt = ((InvocationTargetException) ex).getTargetException();
                YFCException yex = new YFCException((Exception) yt);
                throw yex;
            }
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Accepts only a CachedGroups root; on a mismatch the YCP0042 error reports the expected and
     * found tag names.
     */
    private void validateGetCachedDetailsDocument(YFSContext oCtx,
            YFCDocument inDoc) {
        if (inDoc == null || inDoc.getDocumentElement() == null) {
            throw new YFCException("YCP0042");
        }
        if (!inDoc.getDocumentElement().getTagName().equals("CachedGroups")) {
            YFCException yex = new YFCException("YCP0042");
            yex.setAttribute("ExpectedNode", "CachedGroups");
            yex.setAttribute("FoundNode", inDoc.getDocumentElement()
                    .getTagName());
            throw yex;
        }

    }

    /**
     * Maps each element child's Name to that element, for use as a filter in getCachedDetails.
     * Non-element nodes are skipped. A child without Name raises YCP0042, and when two children
     * share a Name the later one wins.
     */
    private Map getRequestedCacheMap(YFSContext oCtx,
            YFCDocument inDoc) {
        Map oNameMap = new HashMap();
        YFCNodeList oNd = ((YFCNode) inDoc.getDocumentElement())
                .getChildNodes();
        if (oNd != null) {
            for (int i = 0; i < oNd.getLength(); i++) {
                YFCNode aElm = oNd.item(i);
                // 1 is the element node type
                if (aElm.getNodeType() == 1) {
                    YFCElement bElm = (YFCElement) aElm;
                    if (YFCObject.isVoid(bElm.getAttribute("Name"))) {
                        throw new YFCException("YCP0042");
                    }
                    String aName = bElm.getAttribute("Name");
                    oNameMap.put(aName, bElm);
                }
            }
        }
        return oNameMap;
    }

    /**
     * Reads cache details from one server, its own when the root has no ServerId, and copies the
     * requested groups into a CachedGroups reply. When the request names no groups, every group in
     * the reply is copied whole. A named group with no child elements is also copied whole.
     * Otherwise only the entries whose Class matches one of the request child's Class values are
     * kept.
     */
    public YFCDocument getCachedDetails(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            try {
                boolean includeAll = true;
                cat.debug("In getCachedDetails");
                validateGetCachedDetailsDocument(oCtx, inDoc);
                Map oNameMap = getRequestedCacheMap(oCtx, inDoc);
                // A request with at least one element child turns off includeAll, so groups that
                // are not named are dropped.
                if (oNameMap.size() > 0)
                    includeAll = false;
                String serverId = inDoc.getDocumentElement().getAttribute("ServerId");
                if (YFCCommon.isVoid(serverId)) {
                    serverId = YFCRemoteManager.getInstance().getServerId();
                }
                // Added to display additional info
                boolean details = false;
                if (!YFCCommon.isVoid(inDoc.getDocumentElement()
                        .getAttribute("AdditionalInfo"))) {
                    details = inDoc.getDocumentElement().getBooleanAttribute("AdditionalInfo");
                }
                YFCRemoteManager oMgr = getRemoteManager();
                Map oMap = null;
                // The Boolean argument is sent only when AdditionalInfo is true; otherwise the
                // no-argument getCachedDetails is invoked.
                if (details) {
                    oMap = oMgr.broadcast(serverId,
                            "CacheManager",
                            "getCachedDetails",
                            new Class[]{Boolean.class},
                            new Object[]{new Boolean(details)});
                } else {
                    oMap = oMgr.broadcast(serverId,
                            "CacheManager",
                            "getCachedDetails",
                            null,
                            null);
                }
                YFCDocument outDoc = YFCDocument
                        .createDocument("CachedGroups");
                YFCElement outRoot = outDoc.getDocumentElement();

                YFCDocument tempDoc = null;
                String oVal = (String) oMap.get(serverId);
                // A null reply is treated as an empty CacheDetails document, giving an empty
                // CachedGroups result instead of an error.
                if (oVal == null) {
                    tempDoc = YFCDocument.createDocument("CacheDetails");
                } else {
                    tempDoc = YFCDocument.getDocumentFor(oVal);
                }

                YFCElement root = tempDoc.getDocumentElement();
                YFCNodeList oNdd = ((YFCNode) root).getChildNodes();

                for (int i = 0; i < oNdd.getLength(); i++) {
                    YFCNode aElm = oNdd.item(i);
                    // 1 is the element node type
                    if (aElm.getNodeType() == 1) {
                        String aName = ((YFCElement) aElm)
                                .getAttribute("Name");
                        if (oNameMap.containsKey(aName) || includeAll) {
                            YFCElement inElm = (YFCElement) oNameMap.get(aName);
                            // inElm is null when includeAll admitted a group the request did not
                            // name, so such groups are copied deep with all their entries.
                            if (inElm == null ||
                                    inElm.getFirstChildElement() == null) {
                                YFCElement outElm = (YFCElement) outDoc
                                        .importNode(aElm, true);
                                outRoot.appendChild((YFCNode) outElm);
                                continue;
                            }
                            // Copies the group element shallowly; only the entries that pass the
                            // class filter below are appended to it.
                            YFCElement outElm = (YFCElement) outDoc
                                    .importNode(aElm, false);
                            outRoot.appendChild((YFCNode) outElm);
                            Set classSet = new HashSet();
                            for (Iterator it = inElm.getChildren(); it
                                    .hasNext();) {
                                YFCElement chElm = (YFCElement) it.next();
                                String className = chElm.getAttribute("Class");
                                classSet.add(className);
                            }

                            for (Iterator it = aElm.getChildren(); it
                                    .hasNext();) {
                                YFCElement chElm = (YFCElement) it.next();
                                String className = chElm.getAttribute("Class");
                                // Example: the request names group G with one child of Class "A",
                                // and the server's G holds entries of Class "A" and "B". The
                                // output G then holds only the "A" entry.
                                if (classSet.contains(className)) {
                                    YFCElement newElm = outDoc.importNode(chElm,
                                            true);
                                    outElm.appendChild((YFCNode) newElm);
                                }
                            }

                        }
                    }
                }
                return outDoc;
            } catch (Exception ex) {
                YFCException yex = new YFCException(ex);
                throw yex;
            }
        } catch (Throwable e) {

            throw e;
        }
    }

    /**
     * Applies clear and modify actions from a CachedGroups document; the attribute names on the
     * wrong-root error are looked up through YFSSystem.getString for the caller's context. Returns
     * null on success.
     */
    public YFCDocument modifyCache(YFSContext oCtx,
            YFCDocument inDoc) {
        try {
            cat.debug("In modifyCache");
            if (inDoc == null || inDoc.getDocumentElement() == null) {
                throw new YFCException("YCP0042");
            } else if (!"CachedGroups".equals(inDoc.getDocumentElement()
                    .getNodeName())) {
                YFCException yex = new YFCException("YCP0042");
                yex.setAttribute(YFSSystem.getString(oCtx, "Expected"),
                        "CachedGroups");
                yex
                        .setAttribute(YFSSystem.getString(oCtx, "Found"),
                                inDoc.getDocumentElement().getNodeName());
                throw yex;
            }
            YFCElement root = inDoc.getDocumentElement();
            handleCacheXML(oCtx, root);
            return null;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * A void ServerId on the root sends every cache action to "ALL"; otherwise each action goes
     * only to that server.
     */
    private void handleCacheXML(YFSContext oCtx, YFCElement root) {
        String serverId = root.getAttribute("ServerId");
        for (Iterator i = root.getChildren(); i.hasNext();) {
            YFCElement aGroupElm = (YFCElement) i.next();
            handleCacheGroup(oCtx, aGroupElm, serverId);
        }
    }

    /**
     * Name is required, raising YSYS005. Action is optional, but when present it must be "Clear"
     * in any case, or YSYS006 is raised. The group is refreshed before its children are handled,
     * and the children are processed even when the group has no action.
     */
    private void handleCacheGroup(YFSContext oCtx, YFCElement aGroupElm,
            String serverId) {
        try {
            String aGroupName = aGroupElm.getAttribute("Name");
            String aGroupAction = aGroupElm.getAttribute("Action");
            if (YFCObject.isVoid(aGroupName))
                throw new YFCException("YSYS005");
            if (!YFCObject.isVoid(aGroupAction)) {
                if (!"Clear".equalsIgnoreCase(aGroupAction))
                    throw new YFCException("YSYS006");
                YFCRemoteManager oMgr = getRemoteManager();
                if (YFCCommon.isVoid(serverId)) {
                    oMgr.broadcast("ALL", "CacheManager", "refreshGroup",
                            new Class[] { String.class }, new Object[] { aGroupName });
                } else {
                    cat.debug("Clearing cache for " + serverId);
                    oMgr.broadcast(serverId, "CacheManager", "refreshGroup",
                            new Class[] { String.class }, new Object[] { aGroupName });
                }
            }
            for (Iterator i = aGroupElm.getChildren(); i.hasNext();) {
                YFCElement aCacheClassElm = (YFCElement) i.next();
                handleCacheClass(oCtx, aGroupName, aCacheClassElm, serverId);
            }
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Action and Class are both required. "Clear" refreshes one class within the group. "Modify"
     * re-initialises it from a settings map. Any other action raises YSYS007.
     */
    private void handleCacheClass(YFSContext oCtx, String aGroupName,
            YFCElement aCacheClassElm, String serverId) {
        try {
            String aClassName = aCacheClassElm.getAttribute("Class");
            String aClassAction = aCacheClassElm.getAttribute("Action");
            if (YFCObject.isVoid(aClassAction))
                throw new YFCException("YSYS007");
            if (YFCObject.isVoid(aClassName)) {
                YFCException yex = new YFCException("YCP0046");
                yex.setAttribute("Field", "ClassName");
                throw yex;
            }
            if ("Clear".equalsIgnoreCase(aClassAction)) {
                YFCRemoteManager oMgr = getRemoteManager();
                if (YFCCommon.isVoid(serverId)) {
                    oMgr.broadcast("ALL", "CacheManager", "refresh",
                            new Class[]{String.class, String.class},
                            new Object[]{aClassName, aGroupName});
                } else {
                    oMgr.broadcast(serverId, "CacheManager", "refresh",
                            new Class[]{String.class, String.class},
                            new Object[]{aClassName, aGroupName}
                    );
                }
            } else if ("Modify".equalsIgnoreCase(aClassAction)) {
                String sEnabled = null;
                String isSizeBasedAlgo = null;
                // Any Enabled value that Utils.isTrue does not accept is sent as "false".
                if (Utils.isTrue(aCacheClassElm.getAttribute("Enabled"))) {
                    sEnabled = "true";
                } else {
                    sEnabled = "false";
                }
                int limit = aCacheClassElm.getIntAttribute("Limit");

                String sizebasedAlgo = aCacheClassElm.getAttribute("isSizeBasedAlgo");

                // sizedBasedAlgo goes into the settings only when the attribute is present, so an
                // omitted attribute leaves that setting out of the map.
                if (!YFCCommon.isVoid(sizebasedAlgo)) {
                    if (Utils.isTrue(sizebasedAlgo)) {
                        isSizeBasedAlgo = "true";
                    } else {
                        isSizeBasedAlgo = "false";
                    }
                }

                // Size limit in above is in KB, need to convert to bytes
                int sizelimit = 1024 * (aCacheClassElm.getIntAttribute("SizeLimit"));

                Map oMap = new HashMap();
                oMap.put("enabled", sEnabled);
                oMap.put("limit.rows", String.valueOf(limit));
                oMap.put("limit.maxsize", String.valueOf(sizelimit));
                if (!YFCCommon.isVoid(sizebasedAlgo)) {
                    oMap.put("sizedBasedAlgo", isSizeBasedAlgo);
                }
                YFCRemoteManager oMgr = getRemoteManager();

                if (YFCCommon.isVoid(serverId))
                    oMgr.broadcast("ALL", "CacheManager", "init",
                            new Class[]{String.class, String.class, Map.class},
                            new Object[]{aClassName, aGroupName, oMap});
                else
                    oMgr.broadcast(serverId, "CacheManager", "init",
                            new Class[]{String.class, String.class, Map.class},
                            new Object[]{aClassName, aGroupName, oMap}
                    );
            } else {
                throw new YFCException("YSYS007");
            }
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * Shared by the server requests: the root must be named exactly Server (YCP0042 otherwise),
     * and it must carry a non-void Id (YSYS001 otherwise).
     */
    private void validateServerXML(YFSContext oCtx, YFCDocument inDoc)

    {
        if (inDoc == null || inDoc.getDocumentElement() == null) {
            throw new YFCException("YCP0042");
        }
        if (!"Server".equals(inDoc.getDocumentElement().getTagName())) {
            throw new YFCException("YCP0042");
        }
        if (YFCObject.isVoid(inDoc.getDocumentElement().getAttribute("Id"))) {
            throw new YFCException("YSYS001");
        }

    }

    /**
     * Any failure to obtain the remote manager surfaces as YSYS002, so callers never get a null
     * manager from here.
     */
    private YFCRemoteManager getRemoteManager() {
        try {
            return YFCRemoteManager.getInstance();
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YSYS002");
            throw yex;
        }
    }
    /**
     * Holds one merged trace entry for the map built by handleTraceListMap. aLevel is raised or
     * lowered there after construction, and strCategories is set by the caller. The constructor
     * takes the server name first and the server id last, an order that differs from the field
     * order.
     */
    static class Traceable {

        private String aName = null;
        private String aType = null;
        private String aLevel = null;
        private String aServerName = null;
        private String aSeverId = null;

        String strCategories = null;

        private String aKey = null;

        Traceable(String aServerName, String aType, String aName,
                String aLevel, String aKey, String aServerId) {
            this.aName = aName;

            this.aType = aType;
            this.aLevel = aLevel;
            this.aKey = aKey;
            this.aServerName = aServerName;
            this.aSeverId = aServerId;

        }
    }

}
