/*
 * Drives PassGUI's passphrase dialog from outside. The blocking dialog call runs on a
 * single-thread executor while the test thread finds the showing JFrame, fills its password fields
 * and clicks its first button on the Swing event thread. The first round enters two different
 * passphrases and expects an error label with the frame still open. The second round enters
 * matching ones and reads the result from the Future. A last call to getPass uses a single field.
 */
package com.obbenor.woodstock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Runs on a display (Xvfb in CI) and skips without one.
 */
public class PassGUITest {

	/**
	 * Depth-first walk: each child is checked before its own children, so index 0 is the first
	 * match in tree order.
	 */
	private static <T> void collect(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				collect((Container) child, type, found);
			}
		}
	}

	/**
	 * Polls up to 100 times, 50 ms apart, giving about five seconds for the dialog to appear
	 * before failing.
	 */
	private static JFrame openFrame() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && f instanceof JFrame) {
					return (JFrame) f;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no passphrase dialog");
	}

	private static void type(JFrame frame, String p1, String p2) throws Exception {
		// invokeAndWait runs the edits on the event thread and returns only after the click has
		// been fired.
		SwingUtilities.invokeAndWait(() -> {
			List<JPasswordField> fields = new ArrayList<JPasswordField>();
			collect(frame.getContentPane(), JPasswordField.class, fields);
			fields.get(0).setText(p1);
			// A null second passphrase means a one-field dialog, where fields.get(1) would throw.
			if (p2 != null) {
				fields.get(1).setText(p2);
			}
			List<JButton> buttons = new ArrayList<JButton>();
			collect(frame.getContentPane(), JButton.class, buttons);
			buttons.get(0).doClick();
		});
	}

	@Test
	public void theDialogAsksTwiceUntilBothPassphrasesMatch() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ExecutorService caller = Executors.newSingleThreadExecutor();
		try {
			Future<String> pass = caller.submit(() -> new PassGUI().enterPass());
			JFrame frame = openFrame();
			assertEquals("Enter Security Passphrase", frame.getTitle());

			type(frame, "secret", "other");
			List<JLabel> labels = new ArrayList<JLabel>();
			collect(frame.getContentPane(), JLabel.class, labels);
			// The third label in tree order is the one expected to show the mismatch message.
			assertTrue(labels.get(2).getText().contains("don't match"));
			assertTrue(frame.isShowing());

			type(frame, "secret", "secret");
			assertEquals("secret", pass.get(10, TimeUnit.SECONDS));

			// main's dialog asks once
			Future<String> once = caller.submit(() -> new PassGUI().getPass());
			type(openFrame(), "", null);
			assertEquals("", once.get(10, TimeUnit.SECONDS));
		} finally {
			// shutdownNow interrupts a dialog call that is still waiting if an assertion failed
			// first.
			caller.shutdownNow();
		}
	}
}
