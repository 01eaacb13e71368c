package com.pelmevel.ycp.ui.screens.util;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The name of a weekday at the head of a calendar page.
 */
public class YCPDayLabel extends JLabel {

	public YCPDayLabel(String text) {
		// Centered so each name sits over its column of day buttons.
		super(text, SwingConstants.CENTER);
	}
}
