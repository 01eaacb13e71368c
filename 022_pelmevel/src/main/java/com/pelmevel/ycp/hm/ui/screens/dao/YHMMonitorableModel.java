package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the monitor models share: a monitorable read from its element of the monitor data
 * (&lt;AppServer ServerID=".." Status="Good|Warning|Bad"&gt;&lt;Statistic Type="Average"
 * ThresholdValue=".."&gt;&lt;Stat Time=".." Value=".."/&gt;...), its statistics by type, and, for a
 * group, its members (the child elements of the member element name) whose worst state is the
 * group's state.
 */
public abstract class YHMMonitorableModel implements YHMMonitorable {
	static final String ICON_PATH = "com/pelmevel/ycp/hm/ui/icons/";

	private final String idAttribute;
	private final String memberElement;
	private YFCElement element;
	private String state = "0";
	private final Map graphableData = new LinkedHashMap();
	private final Map children = new LinkedHashMap();
	private final List monitorableListeners = new ArrayList();
	private final List stateListeners = new ArrayList();

	protected YHMMonitorableModel(YFCElement elem, String idAttribute, String memberElement) {
		this.idAttribute = idAttribute;
		this.memberElement = memberElement;
		update(elem);
	}

	/** Makes the model of a member element of this group. */
	protected YHMMonitorableModel createMember(YFCElement memberElem) {
		return null;
	}

	/**
	 * Takes the new element: the statistics of each type are added to (one Stat) or replace (several)
	 * the series held, members are added, updated or dropped, and the listeners hear of the change;
	 * state listeners only when the state moved.
	 */
	public void update(YFCElement elem) {
		element = elem;
		if (elem == null)
			return;
		for (Iterator i = elem.getChildren("Statistic"); i.hasNext();) {
			YFCElement statElem = (YFCElement) i.next();
			YHMGraphableData data = (YHMGraphableData) graphableData.get(statElem.getAttribute("Type"));
			if (data == null)
				graphableData.put(statElem.getAttribute("Type"), new YHMGraphableData(statElem));
			else
				data.updateDataPoints(statElem.getElementsByTagName("Stat"));
		}
		if (memberElement != null) {
			Map seen = new LinkedHashMap();
			for (Iterator i = elem.getChildren(memberElement); i.hasNext();) {
				YFCElement memberElem = (YFCElement) i.next();
				YHMMonitorableModel member = (YHMMonitorableModel) children.get(memberElem.getAttribute(getMemberIdAttribute()));
				if (member == null)
					member = createMember(memberElem);
				else
					member.update(memberElem);
				seen.put(member.getId(), member);
				YHMMonitorRepository.getInstance().objectUpdated();
			}
			children.clear();
			children.putAll(seen);
		}
		String newState = computeState();
		boolean changed = !newState.equals(state);
		state = newState;
		fireDataChange();
		if (changed)
			fireStateChange();
	}

	protected String getMemberIdAttribute() {
		return "Name";
	}

	/** Good is "0", Warning "1", Bad "2"; a group is as bad as its worst member. */
	private String computeState() {
		int worst = stateOf(element.getAttribute("Status"));
		for (Iterator i = children.values().iterator(); i.hasNext();)
			worst = Math.max(worst, Integer.parseInt(((YHMMonitorable) i.next()).getState()));
		return String.valueOf(worst);
	}

	static int stateOf(String status) {
		if ("Bad".equals(status))
			return 2;
		if ("Warning".equals(status))
			return 1;
		return 0;
	}

	public YFCElement getElement() {
		return element;
	}

	public String getId() {
		return element.getAttribute(idAttribute);
	}

	public String getName() {
		return element.getAttribute("Name", getId());
	}

	public String getState() {
		return state;
	}

	/** The icon of a state: good, warning or bad. */
	public String getIconName(String state) {
		return ICON_PATH + new String[] { "good", "warning", "bad" }[Integer.parseInt(state)] + ".gif";
	}

	public String getSmallIconName(String state) {
		return getIconName(state).replace(".gif", "_small.gif");
	}

	public YHMGraphableData getGraphableData(String statType) {
		return (YHMGraphableData) graphableData.get(statType);
	}

	public boolean hasGraphableStats(String statType) {
		YHMGraphableData data = getGraphableData(statType);
		return data != null && data.hasGraphableStats(null);
	}

	public Map getMonitorableChildren() {
		return children;
	}

	public void addMonitorableListener(YHMMonitorableListener l) {
		if (!monitorableListeners.contains(l))
			monitorableListeners.add(l);
	}

	public void addStateChangeListener(YHMStateChangeListener l) {
		if (!stateListeners.contains(l))
			stateListeners.add(l);
	}

	/** Drops a listener of a screen that closed: the model outlives its screens. */
	public void removeStateChangeListener(YHMStateChangeListener l) {
		stateListeners.remove(l);
	}

	private void fireDataChange() {
		YHMEvent e = new YHMEvent(this);
		for (Iterator i = new ArrayList(monitorableListeners).iterator(); i.hasNext();)
			((YHMMonitorableListener) i.next()).handleDataChange(e);
	}

	private void fireStateChange() {
		YHMStateChangeEvent e = new YHMStateChangeEvent(this);
		for (Iterator i = new ArrayList(stateListeners).iterator(); i.hasNext();)
			((YHMStateChangeListener) i.next()).handleStateChange(e);
	}

	public String toString() {
		return getName();
	}
}
