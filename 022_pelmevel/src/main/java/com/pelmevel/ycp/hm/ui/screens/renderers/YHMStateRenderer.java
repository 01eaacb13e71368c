package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a monitorable on the top level screen in its panel: the icon of its state over its
 * (truncated) name, the full name as tool tip; the icon follows the state. The panel is marked as
 * a top level monitorable panel, so clicks on its labels reach the panel's menu.
 */
public class YHMStateRenderer implements YHMStateChangeListener {
	protected JPanel statePanel;
	protected YHMMonitorable model;
	protected final JLabel iconLabel = new JLabel();

	/**
	 * Must run before setModel, which adds the labels to this panel.
	 */
	public void setStatePanel(JPanel panel) {
		statePanel = panel;
		statePanel.setLayout(new BorderLayout());
		statePanel.setOpaque(false);
		statePanel.putClientProperty("com.pelmevel.HMTopLevelPanel", "Y");
	}

	public void setModel(YHMMonitorable model) {
		this.model = model;
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statePanel.add(iconLabel, BorderLayout.CENTER);
		statePanel.add(createNameLabel(), BorderLayout.SOUTH);
		statePanel.setToolTipText(model.getName());
		// The current state is shown before the listener is added, so the icon is set even if the
		// state never changes.
		showState();
		model.addStateChangeListener(this);
	}

	protected JLabel createNameLabel() {
		JLabel name = new JLabel(YHMScreenUtils.formatAndTruncateLabelText(model.getName(), null));
		name.setHorizontalAlignment(SwingConstants.CENTER);
		return name;
	}

	protected void showState() {
		// The icon is looked up by the state's icon name each time, so it tracks the current
		// state.
		iconLabel.setIcon(YHMScreenUtils.getIcon(model.getIconName(model.getState())));
	}

	public void handleStateChange(YHMStateChangeEvent e) {
		// The icon is set on the Swing event thread, whatever thread reports the change.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showState();
				statePanel.repaint();
			}
		});
	}
}
