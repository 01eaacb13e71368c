/*
 * Links one radio button and one element value in both directions. Selecting the button writes its
 * value into the attribute, or into the node value when attributeName is null. DOM attribute and
 * subtree events re-run setSelection. valueChangingFlag marks selection made from the DOM, so the
 * item listener does not write it back. cleanup detaches both listeners.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Binds a radio button to a value of an element: the button is selected while the value equals
 * its value (the client property YFCXMLBinding.radioValue, else its action command), and
 * selecting it writes that value.
 */
public class YFCRadioBinder implements ItemListener, EventListener {
	private JRadioButton button;
	private YFCElement element;
	private String attributeName;
	private boolean valueChangingFlag = false;

	public YFCRadioBinder(JRadioButton button, YFCElement element, String attributeName) {
		this.button = button;
		this.element = element;
		this.attributeName = attributeName;
		button.addItemListener(this);
		element.addEventListener("DOMAttrModified", this, false);
		// Subtree events cover changes other than attributes, such as the node value used when
		// attributeName is null.
		element.addEventListener("DOMSubtreeModified", this, false);
		setSelection();
	}

	private String getValue() {
		return attributeName == null ? element.getNodeValue() : element.getAttribute(attributeName);
	}

	private String getButtonValue() {
		// The client property takes precedence, so a button's value can differ from its action
		// command.
		Object value = button.getClientProperty("YFCXMLBinding.radioValue");
		return value != null ? (String) value : button.getActionCommand();
	}

	private void setSelection() {
		valueChangingFlag = true;
		try {
			// This only ever selects; a mismatch leaves the button as it is.
			if (YFCCommon.equals(getButtonValue(), getValue()))
				button.setSelected(true);
		} finally {
			valueChangingFlag = false;
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselection writes nothing; only a button becoming selected writes its value.
		if (valueChangingFlag || e.getStateChange() != ItemEvent.SELECTED)
			return;
		if (attributeName == null)
			element.setNodeValue(getButtonValue());
		else
			element.setAttribute(attributeName, getButtonValue());
	}

	public void handleEvent(Event event) {
		setSelection();
	}

	void cleanup() {
		button.removeItemListener(this);
		element.removeEventListener("DOMAttrModified", this, false);
		element.removeEventListener("DOMSubtreeModified", this, false);
	}
}
