package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows a monitorable as its state's icon with its whole name below, unshortened (the clients).
 */
public class YHMIconStateRenderer extends YHMStateRenderer {

	/**
	 * Unlike the base renderer, keeps the whole name, formatted with the label font, centred under
	 * the icon.
	 */
	protected JLabel createNameLabel() {
		JLabel name = new JLabel(YHMScreenUtils.formatLabelText(model.getName(), YHMScreenUtils.getLabelFont()));
		name.setHorizontalAlignment(SwingConstants.CENTER);
		return name;
	}
}
