package com.pelmevel.yfc.ui.util;

import java.awt.Container;

import javax.swing.BoxLayout;

/**
 * The box layout of the YFC beans (axis 0 lays the parts out from left to right).
 */
public class YFCBoxLayout extends BoxLayout {
	public YFCBoxLayout(Container target, int axis) {
		// The axis is as in BoxLayout: 0 is X_AXIS, 1 is Y_AXIS.
		super(target, axis);
	}
}
