package com.pelmevel.yfc.ui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;

/**
 * The text field delegate of the YFC look and feel (installed by name by the EXUI applet).
 */
public class YFCTextFieldUI extends MetalTextFieldUI {
	public static ComponentUI createUI(JComponent c) {
		// A new delegate per field, since a text delegate holds the field it is installed on.
		return new YFCTextFieldUI();
	}
}
