/*
 * Holds the health monitor's single shared state: one model map per kind of monitor data element,
 * rebuilt from each getHMSystemInfo answer by systemRefresh, plus listeners told when groups
 * appear or disappear, the open monitor screens and refresh progress counters. countTotalGroups
 * sets the total that updatedObjects climbs toward as refresh and the models' own updates call
 * objectUpdated. Screens read the maps directly, so what they see changes with each refresh.
 */
package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The monitor's data: the models of the monitor data document (getHMSystemInfo's answer
 * &lt;HMSystemInfo&gt; with &lt;Client&gt;, &lt;Database&gt;, &lt;AppServerGroup&gt;,
 * &lt;ApiGroup&gt;, &lt;AgentIntegrationServerGroup&gt; and &lt;JMSGroup&gt; children), kept by
 * name and refreshed in place, the monitor screens open by id, and the refresh's progress.
 */
public class YHMMonitorRepository {
	private static final YHMMonitorRepository instance = new YHMMonitorRepository();

	// element name, entity type of the group change events
	private static final String[][] GROUPS = { { "AppServerGroup", "AppServerGroup" }, { "ApiGroup", "ApiGroup" },
			{ "AgentIntegrationServerGroup", "AgentIntegrationServerGroup" }, { "JMSGroup", "JMSGroup" } };

	/**
	 * Models are keyed by Name and kept in the order of the last data received, because refresh
	 * refills each map from scratch.
	 */
	private final Map clientGroups = new LinkedHashMap();
	private final Map databaseGroups = new LinkedHashMap();
	private final Map appServerGroups = new LinkedHashMap();
	private final Map apiGroups = new LinkedHashMap();
	private final Map agentServerGroups = new LinkedHashMap();
	private final Map jmsQueueGroups = new LinkedHashMap();
	/**
	 * Screens are kept by their unique key; addOpenForm with a key already present replaces the
	 * earlier screen.
	 */
	private final Map openForms = new HashMap();
	private final List groupListeners = new ArrayList();
	private Date lastRefreshTime = new Date();
	/**
	 * Only setUpdatedObjects resets updatedObjects; refresh and the models only increment it.
	 */
	private int updatedObjects;
	private int totalObjects;

	public static YHMMonitorRepository getInstance() {
		return instance;
	}

	/** The input of getHMSystemInfo for the timer's refresh. */
	public YFCElement getTimerRefreshInputElement() {
		return YFCDocument.createDocument("HMSystemInfo").getDocumentElement();
	}

	/** Counts the monitorables of the monitor data: each group, member, client and database. */
	public void countTotalGroups(YFCDocument data) {
		int count = 0;
		for (Iterator i = data.getDocumentElement().getChildren(); i.hasNext();) {
			YFCElement e = (YFCElement) i.next();
			// Each child of the root counts once, and each of its own children that is not a
			// Statistic counts once more; an ApiGroup with a Statistic and two Api children counts
			// 3. Deeper elements are not counted.
			count++;
			for (Iterator j = e.getChildren(); j.hasNext();)
				if (!"Statistic".equals(((YFCElement) j.next()).getNodeName()))
					count++;
		}
		totalObjects = count;
	}

	/**
	 * Brings the models up to the monitor data: models of new names are made (the group change
	 * listeners hear "ADD"), known ones updated, and groups no longer sent dropped ("DELETE").
	 */
	public void systemRefresh(YFCDocument data) {
		// Clients and databases go first and raise no group change events; the four group kinds
		// follow in GROUPS order.
		YFCElement root = data.getDocumentElement();
		refresh(root, "Client", clientGroups, null);
		refresh(root, "Database", databaseGroups, null);
		refresh(root, GROUPS[0][0], appServerGroups, GROUPS[0][1]);
		refresh(root, GROUPS[1][0], apiGroups, GROUPS[1][1]);
		refresh(root, GROUPS[2][0], agentServerGroups, GROUPS[2][1]);
		refresh(root, GROUPS[3][0], jmsQueueGroups, GROUPS[3][1]);
	}

	private void refresh(YFCElement root, String elementName, Map models, String entityType) {
		// seen collects this answer's models in data order and replaces the map's content at the
		// end.
		Map seen = new LinkedHashMap();
		List added = new ArrayList();
		for (Iterator i = root.getChildren(elementName); i.hasNext();) {
			YFCElement e = (YFCElement) i.next();
			// A known name is reused and updated in place, keeping its listeners and statistics.
			// If two new elements share a name, both are announced as added, but only the later
			// one is kept.
			YHMMonitorableModel model = (YHMMonitorableModel) models.get(e.getAttribute("Name"));
			if (model == null) {
				model = createModel(elementName, e);
				added.add(model);
			} else {
				model.update(e);
			}
			seen.put(model.getName(), model);
			objectUpdated();
		}
		// Taken before the map is cleared: the old models not seen again, found by identity, since
		// reused models are the same objects.
		List deleted = new ArrayList(models.values());
		deleted.removeAll(seen.values());
		models.clear();
		models.putAll(seen);
		// Events fire after the map is replaced, so a listener reading the map sees the new
		// content.
		if (entityType != null) {
			for (Iterator i = added.iterator(); i.hasNext();)
				fireGroupChange((YHMMonitorable) i.next(), "ADD", entityType);
			for (Iterator i = deleted.iterator(); i.hasNext();)
				fireGroupChange((YHMMonitorable) i.next(), "DELETE", entityType);
		}
	}

	/**
	 * Any name not matched earlier, not just JMSGroup, gets a JMS group model.
	 */
	private YHMMonitorableModel createModel(String elementName, YFCElement e) {
		if ("Client".equals(elementName))
			return new YHMClientModel(e);
		if ("Database".equals(elementName))
			return new YHMDatabaseModel(e);
		if ("AppServerGroup".equals(elementName))
			return new YHMAppServerGroupModel(e);
		if ("ApiGroup".equals(elementName))
			return new YHMApiGroupModel(e);
		if ("AgentIntegrationServerGroup".equals(elementName))
			return new YHMAgentIntegrationServerGroupModel(e);
		return new YHMJmsGroupModel(e);
	}

	/**
	 * Drops the data of a group: with deleteGroup the group of that name is removed from the
	 * models of the entity type and the group change listeners hear "DELETE".
	 */
	public void registerDataUnLoaded(String entityType, String name, String id, boolean deleteGroup) {
		// Nothing happens without deleteGroup, for an unknown name, or for the Client and Database
		// types, for which getGroups answers null.
		Map models = getGroups(entityType);
		if (deleteGroup && models != null && models.containsKey(name)) {
			YHMMonitorable group = (YHMMonitorable) models.remove(name);
			fireGroupChange(group, "DELETE", entityType);
		}
	}

	private Map getGroups(String entityType) {
		if ("AppServerGroup".equals(entityType))
			return appServerGroups;
		if ("ApiGroup".equals(entityType))
			return apiGroups;
		if ("AgentIntegrationServerGroup".equals(entityType))
			return agentServerGroups;
		if ("JMSGroup".equals(entityType))
			return jmsQueueGroups;
		return null;
	}

	private void fireGroupChange(YHMMonitorable group, String type, String entityType) {
		YHMMonitorGroupChangeEvent e = new YHMMonitorGroupChangeEvent(group, type, entityType);
		// Iterates a copy, so a listener may add or remove listeners while it is being notified.
		for (Iterator i = new ArrayList(groupListeners).iterator(); i.hasNext();)
			((YHMMonitorGroupChangeListener) i.next()).handleMonitorGroupChange(e);
	}

	public void addMonitorGroupChangeListener(YHMMonitorGroupChangeListener l) {
		if (!groupListeners.contains(l))
			groupListeners.add(l);
	}

	public void removeMonitorGroupChangeListener(YHMMonitorGroupChangeListener l) {
		groupListeners.remove(l);
	}

	/**
	 * These getters hand out the live maps, which each refresh clears and refills.
	 */
	public Map getClientGroups() {
		return clientGroups;
	}

	public Map getDatabaseGroups() {
		return databaseGroups;
	}

	public Map getAppServerGroups() {
		return appServerGroups;
	}

	public Map getApiGroups() {
		return apiGroups;
	}

	public Map getAgentServerGroups() {
		return agentServerGroups;
	}

	public Map getJmsQueueGroups() {
		return jmsQueueGroups;
	}

	public YFCPanel getOpenForm(String id) {
		return (YFCPanel) openForms.get(id);
	}

	public void addOpenForm(YFCPanel form) {
		openForms.put(form.getUniqueKey(), form);
	}

	public YFCPanel removeOpenForm(Object id) {
		return (YFCPanel) openForms.remove(id);
	}

	public Date getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(Date lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	/**
	 * Synchronized with its getter and setter. It is called once per refreshed model here and once
	 * per member from the models' update.
	 */
	synchronized void objectUpdated() {
		updatedObjects++;
	}

	public synchronized int getUpdatedObjects() {
		return updatedObjects;
	}

	public synchronized void setUpdatedObjects(int updatedObjects) {
		this.updatedObjects = updatedObjects;
	}

	public int getTotalObjects() {
		return totalObjects;
	}
}
