/*
 * Draws tree nodes for the monitor screens with a transparent background, padded text in the theme
 * color, and an icon that reflects each YHMMonitorable's current state. A node whose text is
 * "UNGROUPED" shows the localized string for that key instead. When the tree's
 * "YHMShowDisabledIconOnTree" client property is true, nodes below level 1 that have no graphable
 * stats for their default type get the disabled icon and the disabled label color, though a
 * selected one keeps the theme color.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
public class YHMTreeRenderer extends DefaultTreeCellRenderer {
	public YHMTreeRenderer() {
		// An alpha of 0 makes the background of unselected nodes fully transparent.
		setBackgroundNonSelectionColor(new Color(1, 1, 1, 0));
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		boolean expanded, boolean leaf, int row, boolean hasFocus) {

		String displayValue = value.toString();
		if("UNGROUPED".equals(displayValue)) {
			YHMScreenUtils.getFrame();
			displayValue = YFCFrame.getString(displayValue);
		}

		// The superclass sets the text, icon and colors first; the settings after this call
		// override them on every cell.
		super.getTreeCellRendererComponent(tree, displayValue, sel, expanded, leaf,
			row, hasFocus);

		setOpaque(false);
		setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
		setForeground(YHMScreenUtils.getThemeForeground());

		if (value instanceof DefaultMutableTreeNode) {
			Object nodeUserObj = ((DefaultMutableTreeNode) value).getUserObject();
			if (nodeUserObj instanceof YHMMonitorable) {
				YHMMonitorable monitorableToRender = (YHMMonitorable)nodeUserObj;
				// A void icon name leaves the default icon chosen by the superclass.
				String iconName = monitorableToRender.getSmallIconName(monitorableToRender.getState());
				if (!YFCCommon.isVoid(iconName)) {
				   setIcon(YHMScreenUtils.getIcon(iconName));
				}			
				
				// Below the first level, nodes without graphable stats for their default
				// stat type are shown disabled when the tree asks for it.
				String showDisabledIconOnTree = (String)tree.getClientProperty("YHMShowDisabledIconOnTree");
				if (Utils.isTrue(showDisabledIconOnTree) && (((DefaultMutableTreeNode) value).getLevel() != 1)) {
					if(!monitorableToRender.hasGraphableStats(monitorableToRender.getDefaultStatType())) {
						YCPUISystem.trace(monitorableToRender.getName()+" does not have any graphable stats.. disabling");
						setIcon(getDisabledIcon());
						setForeground(UIManager.getColor("Label.disabledForeground"));
						if(sel)
						{
							setForeground(YHMScreenUtils.getThemeForeground());
						}
					}
				}
			}
		}

		return this;
	}
}
