package com.pelmevel.yfc.ui.laf;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * The button delegate of the YFC look and feel; action buttons are shown in bold.
 */
public class YFCButtonUI extends MetalButtonUI {
	/**
	 * One delegate serves every button, so it must hold no per-button state.
	 */
	private static final YFCButtonUI buttonUI = new YFCButtonUI();

	public static ComponentUI createUI(JComponent c) {
		return buttonUI;
	}

	public static void setActionButtonLF(JButton btn) {
		// Derived from Button.font, so only the weight changes.
		btn.setFont(UIManager.getFont("Button.font").deriveFont(java.awt.Font.BOLD));
	}
}
