package com.pelmevel.ycp.ui.screens.util;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * A day of a calendar page; without text it is a blank cell outside the month. Its background is
 * the day type's color; the selected day is shown in bold.
 */
public class YCPDayButton extends JToggleButton {

	/**
	 * A blank cell outside the month is disabled and borderless, so it cannot be picked and does
	 * not look like a day.
	 */
	public YCPDayButton() {
		this("");
		setEnabled(false);
		setBorderPainted(false);
	}

	public YCPDayButton(String day) {
		super(day);
		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
		// Bold follows selection both ways; deselecting restores the plain face.
		addItemListener(e -> setFont(getFont().deriveFont(isSelected() ? java.awt.Font.BOLD : java.awt.Font.PLAIN)));
	}

	public void setBackgroundColor(Color color) {
		setBackground(color);
		// Opaque must be set, or the background color is not painted.
		setOpaque(true);
	}

	/**
	 * This bolds the day without selecting it; the next deselection sets the plain face again.
	 */
	public void setSelectedState() {
		setFont(getFont().deriveFont(java.awt.Font.BOLD));
	}
}
