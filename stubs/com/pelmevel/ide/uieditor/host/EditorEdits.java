/*
 * STAND-IN part of the UI Editor's workbench host (WorkbenchHost): the one edit the host makes in
 * each editor's screen, as the user would: in the commands and locations editors the tree's top
 * item is selected and its context menu's first action chosen (a new form, a new location), in
 * the theme editor Insert is pressed on the tree (a new theme entry); the name each asks for is
 * typed into its input dialog and OK pressed.
 */
package com.pelmevel.ide.uieditor.host;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.command.editors.CommandXMLEditor;
import com.pelmevel.ide.uieditor.config.editors.ConfigEditor;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;

final class EditorEdits {

	private EditorEdits() {
	}

	/**
	 * The edit of the editor's kind in its screen (in the window's shell): a form "OrderEntry",
	 * a location "STAGING" or a theme entry "OrderTitle".
	 */
	static void edit(IEditorPart editor, Shell shell) {
		Tree tree = visibleTree(shell);
		if (tree == null)
			throw new IllegalStateException("no tree in " + editor.getTitle());
		tree.setSelection(tree.getItem(0));
		Event selected = new Event();
		selected.item = tree.getItem(0);
		tree.notifyListeners(SWT.Selection, selected);
		if (editor instanceof CommandXMLEditor) {
			answerInputDialog(shell.getDisplay(), "OrderEntry");
			chooseMenuItem(tree, UieditorPlugin.getResourceString("AddNewForm"));
		} else if (editor instanceof ConfigEditor) {
			answerInputDialog(shell.getDisplay(), "STAGING");
			chooseMenuItem(tree, UieditorPlugin.getResourceString("AddNewLocation"));
		} else {
			answerInputDialog(shell.getDisplay(), "OrderTitle");
			Event key = new Event();
			key.keyCode = SWT.INSERT;
			tree.notifyListeners(SWT.KeyUp, key);
		}
	}

	private static Tree visibleTree(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (!c.isVisible())
				continue;
			if (c instanceof Tree)
				return (Tree) c;
			if (c instanceof Composite) {
				Tree t = visibleTree((Composite) c);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Opens the tree's context menu and chooses the item with that text. */
	private static void chooseMenuItem(Tree tree, String text) {
		Menu menu = tree.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new IllegalStateException("no menu item " + text);
	}

	/**
	 * Types the value into the input dialog that opens next and presses OK.
	 */
	private static void answerInputDialog(final Display display, final String value) {
		display.timerExec(500, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (s.getData() instanceof InputDialog && s.isVisible()) {
						find(s, Text.class).setText(value);
						pressButton(s, "OK");
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/** Presses the button with that text (mnemonics aside); false if there is none. */
	static boolean pressButton(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(text) && c.isEnabled()) {
				c.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (c instanceof Composite && pressButton((Composite) c, text))
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				return (T) c;
			if (c instanceof Composite) {
				T t = find((Composite) c, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
