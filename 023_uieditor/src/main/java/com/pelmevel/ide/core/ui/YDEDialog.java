package com.pelmevel.ide.core.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that shows one panel. The dialog's shell is made first, so that the panel can be
 * built on it (new XPanel(dialog.getShell(), ...)); open then shows it and returns when the shell
 * is disposed, by the panel's own buttons or by the window's close box.
 */
public class YDEDialog {

	private Shell shell;

	public YDEDialog(Shell parent) {
		// APPLICATION_MODAL blocks input to every other window of the application until this shell
		// is disposed.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setLayout(new FillLayout());
	}

	/**
	 * The dialog's shell, the parent of its panel.
	 */
	public Shell getShell() {
		return shell;
	}

	/**
	 * Shows the panel under the title and image in a window of the given size, centred on its
	 * parent, and waits until it is closed.
	 */
	public void open(String title, Image image, Composite panel, int width, int height) {
		if (title != null)
			shell.setText(title);
		if (image != null)
			shell.setImage(image);
		shell.setSize(width, height);
		Rectangle bounds = shell.getParent() != null ? shell.getParent().getBounds()
				: shell.getDisplay().getPrimaryMonitor().getBounds();
		// Centres on the parent, or on the primary monitor when there is none. Example: parent at
		// (100, 50) sized 800x600 and a 400x300 dialog gives (300, 200). A dialog larger than the
		// parent gets a smaller x or y than the parent's own.
		shell.setLocation(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2);
		shell.layout();
		shell.open();
		Display display = shell.getDisplay();
		// Blocks the caller but keeps dispatching events, so the panel's buttons and the close box
		// still work.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
