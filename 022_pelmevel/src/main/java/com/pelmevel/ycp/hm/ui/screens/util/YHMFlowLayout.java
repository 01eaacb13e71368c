package com.pelmevel.ycp.hm.ui.screens.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout whose preferred size wraps the components into rows at the width of the
 * container, so a panel of monitorables grows downwards instead of past its right edge.
 */
public class YHMFlowLayout extends FlowLayout {

	public YHMFlowLayout(int align) {
		super(align);
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			int maxWidth = target.getWidth();
			// Before the container has a width there is nothing to wrap at, so the plain
			// single-row size is used.
			if (maxWidth <= 0)
				return super.preferredLayoutSize(target);
			Insets insets = target.getInsets();
			// Two hgaps allow for the gap at each end of a row.
			maxWidth -= insets.left + insets.right + getHgap() * 2;
			int width = 0, rowWidth = 0, rowHeight = 0, height = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Dimension d = target.getComponent(i).getPreferredSize();
				if (!target.getComponent(i).isVisible())
					continue;
				// A new row starts only when the row already holds a component; a component wider
				// than the row gets a row to itself.
				if (rowWidth > 0 && rowWidth + d.width > maxWidth) {
					width = Math.max(width, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += d.width + getHgap();
				rowHeight = Math.max(rowHeight, d.height);
			}
			width = Math.max(width, rowWidth);
			// With two 20-pixel rows and vgap 5 the height is 20 + 5 + 20 + 10 = 55: a gap above,
			// between and below.
			height += rowHeight + getVgap() * 2;
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}
}
