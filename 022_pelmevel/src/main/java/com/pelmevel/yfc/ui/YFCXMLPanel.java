package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCXMLBinder;

import javax.swing.JPanel;

/**
 * A panel whose components are bound by their names to an XML model through its binder.
 */
public class YFCXMLPanel extends JPanel {
	public YFCXMLBinder binder;

	public YFCXMLPanel() {
		// Each panel gets its own binder built on itself. The field is public, so subclasses reach
		// it directly.
		binder = new YFCXMLBinder(this);
	}

	public YFCElement getModel() {
		return binder.getModel();
	}

	public void setModel(YFCElement element) {
		binder.setModel(element);
	}

	/**
	 * The element of the model last changed, when the binder watches the changes.
	 */
	public YFCElement getChangedModel() {
		return binder.getChangedElement();
	}
}
