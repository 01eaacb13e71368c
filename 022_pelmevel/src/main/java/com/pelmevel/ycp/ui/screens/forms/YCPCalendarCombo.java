package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A date field: its text bound to the model by the field's name, the user's date format as its
 * tool tip.
 */
public class YCPCalendarCombo extends JPanel {
	private final JTextField txtDate = new JTextField(10);

	public YCPCalendarCombo() {
		super(new BorderLayout());
		add(txtDate, BorderLayout.CENTER);
	}

	public void setName(String name) {
		// The name goes to the inner field, since binding goes by the field's name.
		txtDate.setName(name);
	}

	public void initLookup(YFCPanel form, YFCElement model) {
		// Without a frame or locale, no tool tip is set.
		if (form.getFrame() != null && form.getFrame().getYFCLocale() != null)
			txtDate.setToolTipText(form.getFrame().getYFCLocale().getDateFormat());
	}

	public void setEnabled(boolean enabled) {
		// The panel and its field are enabled together.
		super.setEnabled(enabled);
		txtDate.setEnabled(enabled);
	}
}
