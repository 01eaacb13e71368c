package com.pelmevel.ide.core.ui;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user for one line of text, checked by the validator as it is typed.
 */
public class YDEInputDialog extends InputDialog {

	/**
	 * A null validator accepts any text. Otherwise the validator's non-null message is shown and
	 * blocks OK.
	 */
	public YDEInputDialog(Shell parentShell, String title, String message, String initialValue,
			IInputValidator validator) {
		super(parentShell, title, message, initialValue, validator);
	}
}
