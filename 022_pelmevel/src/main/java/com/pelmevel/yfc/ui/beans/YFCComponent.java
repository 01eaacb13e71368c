package com.pelmevel.yfc.ui.beans;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the YFC beans: a panel holding the parts of the bean, with the label that names it
 * and the gap (filler) between the parts.
 */
public class YFCComponent extends JPanel {
	private JLabel componentLabel = new JLabel();
	/**
	 * 0 until set.
	 */
	private int filler;

	public JLabel getComponentLabel() {
		return componentLabel;
	}

	/**
	 * The panel the parts of the bean are added to: the bean itself.
	 */
	public JPanel getPanel() {
		// Returns this, so parts added to the panel go straight into the bean's own layout.
		return this;
	}

	public int getFiller() {
		return filler;
	}

	public void setFiller(int filler) {
		this.filler = filler;
	}
}
