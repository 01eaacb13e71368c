/*
 * Serves combo box rows taken from the child elements of one list element that carry a given tag
 * name. The constructor makes sure a blank row exists, installs a renderer, and listens for
 * subtree changes that rebuild the list. After setPeon and then setRoot, choosing a row writes its
 * code into the bound attribute. A change to that attribute in the model selects the matching row,
 * and the settingValue flag stops this model from reacting to its own writes. cleanUp removes both
 * DOM listeners.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import org.w3c.dom.events.EventListener;

public class YFCXMLComboModel extends javax.swing.DefaultComboBoxModel implements org.w3c.dom.events.EventListener {

	/**
	 * Shows the description attribute, or else the code in brackets, or else a single space. A row
	 * with code "A" and no description shows "[A]".
	 */
	private class MyRenderer extends javax.swing.DefaultListCellRenderer {
		public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			java.awt.Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof YFCElement) {
				YFCElement el = (YFCElement) value;
				String attr = descAttrName == null?null:el.getAttribute(descAttrName);
				if (YFCCommon.isVoid(attr)) {
					attr = codeAttrName == null?null:el.getAttribute(codeAttrName);
					if (YFCCommon.isVoid(attr)) {
						attr = " ";
					} else {
						attr = "[" + attr + "]";
					}
				}
				setText(attr);
			}
			return c;
		}
	}

	public YFCXMLComboModel(javax.swing.JComboBox combo, YFCElement anElement, String anElementName, String aCodeAttrName, String aDescAttrName) {
		this.element = anElement;
		this.combo = combo;
		this.rowElementName = anElementName;
		this.codeAttrName = aCodeAttrName;
		this.descAttrName = aDescAttrName;

		//First, let's add the " " element if necessary:
		YFCElement firstChild = this.element.getChildElement(this.rowElementName, false);
		// A blank row is inserted at the front, in the DOM itself, unless the first matching child
		// already has an empty code. It is tagged YFCXMLComboModel="Y".
		if (firstChild == null || !YFCCommon.isVoid(firstChild.getAttribute(this.codeAttrName))) {
			//Add a " " node
			YFCElement emptyChild = this.element.getOwnerDocument().createElement(this.rowElementName);
			emptyChild.setAttribute(codeAttrName, "");
			emptyChild.setAttribute(descAttrName, " ");
			emptyChild.setAttribute("YFCXMLComboModel", "Y");
			if (firstChild == null) {
				this.element.appendChild(emptyChild);
			} else {
				this.element.insertBefore(emptyChild, firstChild);
			}
		}
		
		combo.setRenderer(new MyRenderer());
		// When the code attribute name is void, the description name is made the same void value
		// from here on.
		if(YFCCommon.isVoid(codeAttrName)) {
			descAttrName = codeAttrName; 
		}
		
		// The listener is registered before the first fill, so any later DOM change under the list
		// element rebuilds the rows.
		element.addEventListener("DOMSubtreeModified", this, false);
		resetList();
	}

	private void resetList() {
		// The current selection is saved and restored, so a rebuild does not lose it.
		Object selectedItem = this.getSelectedItem();
		java.util.List l = new java.util.ArrayList();
		java.util.Iterator i = this.element.getChildren();
		while(i.hasNext()) {
			YFCElement child = (YFCElement) i.next();
			if (child.getTagName().equals(this.rowElementName)) {
				l.add(child);
			}
		}
		this.removeAllElements();
		i = l.iterator();
		while(i.hasNext()) {
			this.addElement(i.next());
		}

		this.setSelectedItem(selectedItem);
		
	}

	/**
	 * A String is taken as a code and matched against every child, whatever its tag. An unknown
	 * code such as "X" is appended as a new row with code and description both "X". The chosen
	 * code is then written to the model while settingValue is set. Input that is neither a String
	 * nor an element, null included, changes nothing.
	 */
	public void setSelectedItem(Object anItem) {
		combo.putClientProperty("YFC.HasError", null);
		if(anItem instanceof String) {
			String val = (String) anItem;
			java.util.Iterator i = this.element.getChildren();
			while(i.hasNext()) {
				YFCElement child = (YFCElement) i.next();
				if (YFCObject.equals(val, child.getAttribute(this.codeAttrName))) {
					anItem = child;
					break;
				}
			}
			if (anItem instanceof String) {
				//No row has this code, add one for it
				YFCElement emptyChild = this.element.getOwnerDocument().createElement(this.rowElementName);
				emptyChild.setAttribute(this.codeAttrName, val);
				emptyChild.setAttribute(this.descAttrName, val);
				emptyChild.setAttribute("YFCXMLComboModel", "Y");
				this.element.appendChild(emptyChild);
				anItem = emptyChild;
			}
		}
		if(anItem instanceof YFCElement) {
			YFCElement element = (YFCElement) anItem;
			if(peon != null && root != null){
				settingValue = true;
				peon.setValue(this.getRoot(), element.getAttribute(codeAttrName));
				settingValue = false;
			}
			super.setSelectedItem(anItem);
		}
		
	}

	public void handleEvent(org.w3c.dom.events.Event event) {
		this.resetList();
	}

	YFCElement element = null;

	String rowElementName = null;

	String codeAttrName = null;

	String descAttrName = null;

	int selectedIndex = 0;

	javax.swing.JComboBox combo = null;
	
	/**
	 * Getter for property root.
	 * @return Value of property root.
	 */
	public YFCElement getRoot() {
		return root;
	}
	
	/******** TARGET ELEMENT OF THE COMBOBOX (Target of PEON) *********/
	YFCElement targetElement = null;
	private EventListener rootEventListener = new EventListener(){
		public void handleEvent(org.w3c.dom.events.Event evt) {
			// Reacts only to mutations on the bound target element. When the binding names an
			// attribute, changes to other attributes are ignored, and so are changes this model
			// makes itself.
			if(evt.getTarget() == targetElement.getDOMNode() && evt instanceof org.w3c.dom.events.MutationEvent){
				String attrName = peon.getBinding().getAttribute();
				org.w3c.dom.events.MutationEvent me = (org.w3c.dom.events.MutationEvent)evt;
				if(attrName != null && !me.getAttrName().equals(attrName))
					return;
				
				if (settingValue) return;
				String selectedValue = peon.getValue(getRoot());
				YFCXMLComboModel.this.setSelectedItem(selectedValue);
			}
			
		}		
	};
	/**
	 * Requires setPeon to have been called first. The attribute listener is moved from the old
	 * target element to the new one.
	 */
	public void setRoot(YFCElement root) {
		this.root = root;
		if(targetElement != null){
			targetElement.removeEventListener("DOMAttrModified",this.rootEventListener, false);
		}
		targetElement = peon.getTargetElement(getRoot());
		targetElement.addEventListener("DOMAttrModified",this.rootEventListener, false);
	}
	
	/**
	 * Getter for property peon.
	 * @return Value of property peon.
	 */
	public XMLPeon getPeon() {
		return peon;
	}
	
	/**
	 * Setter for property peon.
	 * @param peon New value of property peon.
	 */
	public void setPeon(XMLPeon peon) {
		this.peon = peon;
	}
	
	public String getSelectedCode(){
		// Assumes the selection is an element; null gives null.
		YFCElement element = (YFCElement)this.getSelectedItem();
		if(element != null){
			return element.getAttribute(this.codeAttrName);
		}
		return null;
	}

	public String getSelectedDescription(){
		YFCElement element = (YFCElement)this.getSelectedItem();
		if(element != null){
			return element.getAttribute(this.descAttrName);
		}
		return null;
	}

	
	private YFCElement root;
	private XMLPeon peon;
	private boolean settingValue = false;	


	/**
	 * Removes both listeners, which lets a rebind drop this model without it still reacting to DOM
	 * changes.
	 */
	public void cleanUp(){
		if(targetElement != null){
			targetElement.removeEventListener("DOMAttrModified",this.rootEventListener, false);
		}
		element.removeEventListener("DOMSubtreeModified", this, false);		
	}
}
