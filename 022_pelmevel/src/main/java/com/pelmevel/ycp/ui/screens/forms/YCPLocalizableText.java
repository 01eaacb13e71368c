package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.YCPBehavior;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text whose value is localized per locale; its text is bound to the model by the field's name
 * and the form's behavior is known to it once initialized.
 */
public class YCPLocalizableText extends JPanel {
	private final JTextField txtValue = new JTextField(20);
	private YFCPanel form;
	private YCPBehavior behavior;

	public YCPLocalizableText() {
		super(new BorderLayout());
		add(txtValue, BorderLayout.CENTER);
	}

	public void setName(String name) {
		// The name goes to the inner field, since binding goes by the field's name.
		txtValue.setName(name);
	}

	public void init(YFCPanel form, YCPBehavior behavior) {
		this.form = form;
		this.behavior = behavior;
	}

	public void setEnabled(boolean enabled) {
		// The panel and its field are enabled together.
		super.setEnabled(enabled);
		txtValue.setEnabled(enabled);
	}
}
