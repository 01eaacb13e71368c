/*
 * Builds the monitor's top level screen from seven public panels, all created empty here, placed
 * on a gradient background in a GridBagLayout and wrapped in a scroll pane. The top row holds four
 * cells side by side: clients, the arrows panel, application server groups and database. Each of
 * the three group panels below spans all four columns on a row of its own. One GridBagConstraints
 * object is reused throughout, so every setting carries into later cells until it is reset.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The monitor's top level screen: the clients, the request flow between clients and application
 * servers, the application server groups and the database in the top row; the API groups, the
 * agent and integration server groups and the JMS queue groups below.
 */
public class YHMTopLevel extends YFCPanel {
	public JPanel pnlClients = new JPanel();
	public JPanel pnlClientAppArrows = new JPanel(new GridBagLayout());
	public JPanel pnlAppServerGroups = new JPanel();
	public JPanel pnlDatabase = new JPanel();
	public JPanel pnlApiGroups = new JPanel();
	public JPanel pnlAgentGroups = new JPanel();
	public JPanel pnlJmsQueueGroups = new JPanel();

	public YHMTopLevel() {
		setTitle(YFCFrame.getString("Yantra_System_Management"));
		// The gradient colors come from the look and feel; setLayout then replaces the panel's own
		// layout so the cells below can be placed by constraints.
		JPanel content = YHMScreenUtils.createGradientPanel(YHMScreenUtils.getGradientStart(), YHMScreenUtils.getGradientEnd());
		content.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		// Set once and never changed, so all four rows get an equal 0.3 share of any extra height.
		gbc.weighty = 0.3;
		content.add(titled(pnlClients, "YHM_Clients"), gbc);
		gbc.gridx = 1;
		content.add(titled(pnlClientAppArrows, null), gbc);
		gbc.gridx = 2;
		// Only the application server groups cell in the top row takes extra width; resetting
		// weightx to 0 below keeps the database cell at its preferred width.
		gbc.weightx = 1;
		content.add(titled(pnlAppServerGroups, "YHM_App_Server_Groups"), gbc);
		gbc.gridx = 3;
		gbc.weightx = 0;
		content.add(titled(pnlDatabase, "YHM_Database"), gbc);
		gbc.gridx = 0;
		// Spanning four columns with weightx 1 stretches each group panel under the whole top row.
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.gridy = 1;
		content.add(titled(pnlApiGroups, "YHM_Api_Groups"), gbc);
		gbc.gridy = 2;
		content.add(titled(pnlAgentGroups, "YHM_Agent_Groups"), gbc);
		gbc.gridy = 3;
		content.add(titled(pnlJmsQueueGroups, "YHM_Jms_Queue_Groups"), gbc);
		// The scroll pane lets the grid scroll when the window is smaller than its preferred size.
		add(new JScrollPane(content), BorderLayout.CENTER);
	}

	/**
	 * Clears opacity so the gradient shows through; a null key adds no border, as for the arrows
	 * panel, and the same panel is returned for use inline.
	 */
	private JPanel titled(JPanel p, String titleKey) {
		p.setOpaque(false);
		if (titleKey != null)
			p.setBorder(BorderFactory.createTitledBorder(YFCFrame.getString(titleKey)));
		return p;
	}
}
