package com.pelmevel.yfc.ui.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Metal look and feel under the YFC name; its colours and fonts come from the current
 * YFCTheme.
 */
public class YFCLookAndFeel extends MetalLookAndFeel {
	/**
	 * Only the naming differs from Metal; painting is inherited.
	 */
	public String getName() {
		return "YFC";
	}

	public String getID() {
		return "YFC";
	}

	public String getDescription() {
		return "YFC look and feel";
	}
}
