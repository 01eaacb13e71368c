/*
 * Gathers every member of the monitor's API, agent and JMS queue groups into one list for the
 * group detail form, with the members of the group named by OldName preselected. On OK it sends
 * the chosen name and members to the monitor servlet's modifyHMGroups and then has the top level
 * behavior refresh. getData fills three parallel lists that setData shows and that actionPerformed
 * reads back by list index.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorableModel;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMonitorGroupDetail;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Modifies a monitor group (the input &lt;Groups OldName/&gt;): its name and which of the
 * monitor's APIs, agents and JMS queues are its members, saved with modifyHMGroups; the monitor
 * is then refreshed.
 */
public class YHMMonitorGroupDetailBehavior extends YHMBehavior implements ActionListener {

	private String oldName;
	/**
	 * Member elements in list order; labels holds their text at the same index, so one list index
	 * picks both.
	 */
	private final List components = new ArrayList();
	private final List labels = new ArrayList();
	/**
	 * Indexes into components of the rows that start selected.
	 */
	private final List members = new ArrayList();
	private YHMMonitorGroupDetail myForm;

	public void getData(YFCElement inElem) {
		oldName = inElem.getAttribute("OldName");
		YHMMonitorRepository repository = YHMMonitorRepository.getInstance();
		Map[] groupLists = { repository.getApiGroups(), repository.getAgentServerGroups(), repository.getJmsQueueGroups() };
		for (int i = 0; i < groupLists.length; i++) {
			for (Iterator groups = groupLists[i].values().iterator(); groups.hasNext();) {
				YHMMonitorableModel group = (YHMMonitorableModel) groups.next();
				for (Iterator j = group.getMonitorableChildren().values().iterator(); j.hasNext();) {
					YFCElement component = ((YHMMonitorableModel) j.next()).getElement();
					// The index is taken before the add, so it is the new row's index: with 2 rows
					// listed before a member of the named group, 2 is recorded. A component in
					// several groups gets one row per group.
					if (oldName.equals(group.getName())) {
						members.add(Integer.valueOf(components.size()));
					}
					components.add(component);
					labels.add(component.getNodeName() + ": " + component.getAttribute("Name"));
				}
			}
		}
	}

	public void setData() {
		myForm = (YHMMonitorGroupDetail) getForm();
		myForm.setTitle(getString("YHM_Modify_Monitor_Group"));
		myForm.txtName.setText(oldName);
		myForm.lstComponents.setListData(labels.toArray());
		int[] selected = new int[members.size()];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = ((Integer) members.get(i)).intValue();
		}
		myForm.lstComponents.setSelectedIndices(selected);
		myForm.btnOK.addActionListener(this);
		myForm.btnCancel.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			YFCDocument groupsDoc = YFCDocument.createDocument("Groups");
			YFCElement groups = groupsDoc.getDocumentElement();
			groups.setAttribute("OldName", oldName);
			// Name is the edited text, trimmed; OldName tells the servlet which group to change.
			groups.setAttribute("Name", myForm.txtName.getText().trim());
			int[] selected = myForm.lstComponents.getSelectedIndices();
			for (int i = 0; i < selected.length; i++) {
				YFCElement component = (YFCElement) components.get(selected[i]);
				groups.createChild(component.getNodeName()).setAttribute("Name", component.getAttribute("Name"));
			}
			getFrame().callMonitorServlet("modifyHMGroups", groupsDoc);
			myForm.close();
			getFrame().getTopLevelBehavior().performUpdate();
		} else {
			myForm.close();
		}
	}
}
