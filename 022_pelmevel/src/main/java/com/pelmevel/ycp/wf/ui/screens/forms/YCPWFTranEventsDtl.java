package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The events a transaction raises (its EventList); a double click opens an event's handler graph.
 */
public class YCPWFTranEventsDtl extends YFCPanel {
	public JTable tblEvents;

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// The table is built before super.init(obj) runs, and its column headers come from
		// getString, which reads the strings of the form's frame.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// Attributes and headers pair by index (@Eventid under Event_ID, @EventName under
		// Event_Name, @ActiveFlag under Active), so both arrays must keep the same length and
		// order.
		tblEvents = YCPWFFormLayout.table("xml:/Transaction/EventList/@Event", new String[] {"@Eventid", "@EventName", "@ActiveFlag"},
				new String[] {getString("Event_ID"), getString("Event_Name"), getString("Active")});
		add(new JScrollPane(tblEvents), BorderLayout.CENTER);
	}
}
