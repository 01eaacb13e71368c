/*
 * Keeps a JCheckBox and one value of an XML element in step, in both directions. The value is
 * either a named attribute or, when the attribute name is null, the element's node value. A
 * checkbox action writes "Y" or "N" into the element, and DOM mutation events on the element
 * reload the box through setValue. cleanup removes the three listeners added by the constructor.
 */
package com.pelmevel.yfc.ui.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MutationEvent;

public class YFCCheckBoxBinder implements ActionListener, EventListener{
    private JCheckBox checkBox = null;
    private YFCElement element = null;
    private String attributeName = null;
    /**
     * Set while setValue changes the selection, so that actionPerformed does not write the value
     * back into the element during a programmatic update.
     */
    private boolean valueChangingFlag = false;
    
    public YFCCheckBoxBinder(JCheckBox aCheckBox, YFCElement el, String at){
        checkBox = aCheckBox;
        element = el;
        attributeName = at;
        
        checkBox.addActionListener(this);
        // Attribute changes and subtree changes are both registered, to cover the attribute case
        // and the node-value case.
        element.addEventListener("DOMAttrModified", this, false);
        element.addEventListener("DOMSubtreeModified", this, false);
        
        // Initial sync from the element to the box.
        setValue();
    }

    public YFCElement getElement() {
        return element;
    }

    public void setElement(YFCElement element) {
        this.element = element;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void handleEvent(Event event) {
        if(event instanceof MutationEvent) {
            MutationEvent me = (MutationEvent) event;
            // Only changes to this element's own bound attribute, or to its content when the node value
            // is bound, refresh the box, because mutation events from other attributes or nodes may also
            // reach this listener.
            if(attributeName == null ? "DOMSubtreeModified".equals(me.getType())
                    : me.getTarget() == element.getDOMNode() && YFCCommon.equals(attributeName, me.getAttrName())) {
                setValue();
            }
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if(!valueChangingFlag) {
            getValue();
        }
    }

    private void setValue() {
        String value = null;
        if(attributeName == null){
            value = element.getNodeValue();
        }else{
            value = element.getAttribute(attributeName);
        }
        
        valueChangingFlag = true;
        checkBox.setSelected(Utils.isTrue(value));
        valueChangingFlag = false;
    }

    private void getValue() {
        // Writing to the element fires a mutation event, which reloads the box from the value just
        // written.
        String value = checkBox.isSelected() ? "Y" : "N";
        if(attributeName == null){
            element.setNodeValue(value);
        }else{
            element.setAttribute(attributeName, value);
        }
    }

    /**
     * Removes the same registrations the constructor made.
     */
    void cleanup() {
        checkBox.removeActionListener(this);
        element.removeEventListener("DOMAttrModified", this, false);
        element.removeEventListener("DOMSubtreeModified", this, false);
    }
}
