package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCElement;

import javax.swing.SwingUtilities;

/**
 * The behavior of a screen that edits an element given to it (no API of its own): the element
 * with attributes is changed (mode 1), an empty one created (mode 0). Subclasses fill in
 * setDefaults and their event handlers and hand the element back to the opening screen.
 */
public abstract class YCPSimpleBehavior extends YCPBehavior {
	private int mode;

	public void init(Object initArg) {
		final YFCElement elem = (YFCElement) initArg;
		// Mode 1 (change) needs a non-null element with at least one attribute; a null or
		// attribute-less element means mode 0 (create).
		mode = elem != null && !elem.getAttributes().isEmpty() ? 1 : 0;
		try {
			// init must run off the event dispatch thread, because invokeAndWait refuses to be
			// called from it; init returns only once the element is shown.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Defaults go in before setModel so that the bound fields show them.
					setDefaults(elem);
					setModel(elem);
				}
			});
		} catch (Exception ex) {
			// An interruption, or an exception thrown inside the runnable, ends up as the
			// behavior's init failure.
			YCPUISystem.throwBehaviorInitYFCException(ex);
		}
	}

	/** Sets the defaults of the screen before the element is shown. */
	public void setDefaults(YFCElement elem) {
	}

	public int getMode() {
		return mode;
	}
}
