package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The advanced query builder: the buttons of the entities a condition is built on (made by the
 * behavior) beside the query's conditions, one row each (&lt;Query&gt;&lt;QueryDefinition&gt;
 * &lt;ConditionList&gt;&lt;Condition UserInfo&gt;). AND, AND NOT, modify and delete are the form's
 * actions.
 */
public class YCPQueryBuilder extends YFCPanel {
	public JPanel pnlEntities = new JPanel(new GridBagLayout());
	public JTable tblConditions = new JTable(new DefaultTableModel(
			new Object[][] { { "@UserInfo" }, { "String" }, { "N" } },
			new String[] { YFCFrame.getString("Condition") }));

	public YCPQueryBuilder() {
		// The table is bound by its name: this XML path ties its rows to the Condition elements of
		// the query's ConditionList.
		tblConditions.setName("xml:/Query/QueryDefinition/ConditionList/@Condition");
		add(pnlEntities, BorderLayout.WEST);
		add(new JScrollPane(tblConditions), BorderLayout.CENTER);
	}
}
