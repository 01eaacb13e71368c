/*
 * STAND-IN part of the UI Editor's workbench host (WorkbenchHost): the one edit the host makes in
 * each editor's screen, as the user would.
 */
package com.pelmevel.ide.uieditor.host;

import org.eclipse.ui.IEditorPart;

final class EditorEdits {

	private EditorEdits() {
	}

	static void edit(IEditorPart editor) {
	}
}
