package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MutationEvent;

/**
 * Keeps the text of a text component and a value of an element, its attribute or its node
 * value, the same in both directions.
 */
public class YFCTextXMLBinder implements DocumentListener, EventListener {
	private JTextComponent text;
	private YFCElement element;
	private String attributeName;
	/**
	 * Set while the text is being updated from the DOM, so the document events do not write the
	 * same value back.
	 */
	private boolean valueChangingFlag = false;

	public YFCTextXMLBinder(JTextComponent text, YFCElement element, String attributeName) {
		this.text = text;
		this.element = element;
		this.attributeName = attributeName;
		// Filled before the document listener is added, so the first value is not written back.
		setText();
		text.getDocument().addDocumentListener(this);
		element.addEventListener("DOMAttrModified", this, false);
		// Registered for capture so that changes to the element's child text nodes, which target
		// those children, reach the binder.
		element.addEventListener("DOMCharacterDataModified", this, true);
		element.addEventListener("DOMNodeInserted", this, true);
	}

	private void setText() {
		String value = attributeName == null ? element.getNodeValue() : element.getAttribute(attributeName);
		if (value == null)
			value = "";
		// Equal text returns early, so no document events fire and the caret stays put.
		if (value.equals(text.getText()))
			return;
		// setText fires a remove and then an insert; without the flag, the remove would write an
		// empty value into the element.
		valueChangingFlag = true;
		try {
			text.setText(value);
		} finally {
			valueChangingFlag = false;
		}
	}

	private void writeValue() {
		if (valueChangingFlag)
			return;
		// Set while writing so the DOM events that follow do not call setText back.
		valueChangingFlag = true;
		try {
			if (attributeName == null)
				element.setNodeValue(text.getText());
			else
				element.setAttribute(attributeName, text.getText());
		} finally {
			valueChangingFlag = false;
		}
	}

	public void insertUpdate(DocumentEvent e) {
		writeValue();
	}

	public void removeUpdate(DocumentEvent e) {
		writeValue();
	}

	public void changedUpdate(DocumentEvent e) {
		writeValue();
	}

	public void handleEvent(Event event) {
		if (valueChangingFlag)
			return;
		// With an attribute bound, events about other attributes are ignored.
		if (event instanceof MutationEvent && attributeName != null
				&& !YFCCommon.equals(attributeName, ((MutationEvent) event).getAttrName()))
			return;
		setText();
	}

	void cleanup() {
		// Each removal repeats its add's capture flag; with a different flag the listener stays
		// registered.
		text.getDocument().removeDocumentListener(this);
		element.removeEventListener("DOMAttrModified", this, false);
		element.removeEventListener("DOMCharacterDataModified", this, true);
		element.removeEventListener("DOMNodeInserted", this, true);
	}

	/**
	 * The label of a component: the one set as its client property
	 * "YFCXMLBinding.associatedLabel", else the label of its container whose labelFor it is.
	 */
	public static JLabel getComponentLabel(JComponent c) {
		// The client property wins; otherwise only labels in the direct parent are checked.
		Object o = c.getClientProperty("YFCXMLBinding.associatedLabel");
		if (o instanceof JLabel)
			return (JLabel) o;
		Container parent = c.getParent();
		if (parent == null)
			return null;
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JLabel && ((JLabel) comps[i]).getLabelFor() == c)
				return (JLabel) comps[i];
		}
		return null;
	}
}
