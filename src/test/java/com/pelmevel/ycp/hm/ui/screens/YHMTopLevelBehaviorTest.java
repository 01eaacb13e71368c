/*
 * Checks that the mouse listener of YHMTopLevelBehavior opens a group's popup menu on a
 * right-button press that is flagged as the popup trigger. It also checks that the listener
 * records the pressed panel as the last one clicked. The test is skipped on a headless display
 * because it needs a shown frame.
 */
package com.pelmevel.ycp.hm.ui.screens;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * 022 health monitor: the right click menu of a group (Modify and Delete Monitor Group) opens on
 * the platform's popup trigger, which on X11 is the press.
 */
public class YHMTopLevelBehaviorTest {

	@Test
	public void aGroupsMenuOpensOnThePopupTriggerPress() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		YHMTopLevelBehavior behavior = new YHMTopLevelBehavior();
		JPopupMenu menu = new JPopupMenu();
		menu.add("Modify Monitor Group");
		final JPanel group = new JPanel();
		group.addMouseListener(behavior.new YHMTopLevelMouseListener(menu));
		final JFrame frame = new JFrame();
		// Builds and shows the frame on the event thread and waits for it, so the press below
		// reaches a showing component.
		SwingUtilities.invokeAndWait(() -> {
			frame.add(group);
			frame.setSize(200, 100);
			frame.setVisible(true);
		});
		try {
			// Dispatching on the event thread and waiting for it lets the menu's visibility be
			// asserted right after; the true argument marks the press as the popup trigger.
			SwingUtilities.invokeAndWait(() -> group.dispatchEvent(new MouseEvent(group, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
			assertTrue(menu.isVisible());
			assertSame(group, behavior.getLastClickedPanel());
		} finally {
			frame.dispose();
		}
	}
}
