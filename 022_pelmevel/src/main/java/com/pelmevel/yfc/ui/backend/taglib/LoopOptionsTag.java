/*
 * Builds HTML option elements for a select list from the child elements of an XML node located
 * through a binding. doStartTag finds the namespace and target element and emits one option per
 * child, using each child's Value and Name attributes unless other attribute names are set. It
 * marks the option that matches the selected value and prepends a blank or bracketed placeholder
 * option as needed. doEndTag prints the accumulated buffer and resets it. The buffer is shared
 * between the two calls, so output appears only once doEndTag runs after doStartTag.
 */
package com.pelmevel.yfc.ui.backend.taglib;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class LoopOptionsTag extends TagSupport {
	
	/**
	 * Holds markup from doStartTag until doEndTag prints it; the reset after printing keeps a
	 * reused tag instance from repeating earlier options.
	 */
	private StringBuffer sbuffer = new StringBuffer();
	private String binding;
	private String name;
	private String value;
	private String selected;
	private String suppressBlank;
	private String isLocalized;
	private String targetBinding;

	
	public LoopOptionsTag() {}
	
	public int doStartTag() throws JspException{
		
		XMLBinding xmlb = new XMLBinding(binding);
		YFCElement xml = Util.getInstance().findXML(pageContext, xmlb.getNamespace());
		boolean bIsLocalized = Utils.isTrue(getIsLocalized());
		
		if (xml != null){
			XMLPeon peon = new XMLPeon(xmlb);
			YFCElement element = peon.getTargetElement(xml);
			// The attribute part of the binding is only checked for null; children are not
			// filtered by tag name.
			String childTagName = peon.getBinding().getAttribute();

			if (element != null && childTagName != null){
				Iterator iterator = element.getChildren();
				String sel = getSelectedValue();
				boolean anySelected = false;
				while (iterator != null && iterator.hasNext()){
				
					YFCElement child = (YFCElement)iterator.next();

					String val = child.getAttribute(getValue());
					String displayString = child.getAttribute(getName());
					// When a child has no display attribute, its value is shown as the label.
					displayString = (YFCCommon.isVoid(displayString)) ? val : displayString;
					
					if ( bIsLocalized ){
						   displayString = Util.getInstance().getDBString((HttpServletRequest) pageContext.getRequest(), displayString);
					}				
					
					// The raw strings are compared first, then both are compared unescaped, so
					// "A&amp;B" matches "A&B".
					boolean thisSelected = sel.equals(val);
					if (thisSelected == false)
						thisSelected = HTMLEncode.htmlUnescape(sel).equals(HTMLEncode.htmlUnescape(val));

					anySelected = anySelected || thisSelected;
					
					sbuffer.append(" <Option Value=\"").append(HTMLEncode.htmlEscape(val)).append("\"")
						.append(thisSelected ? " Selected='Y'" : "")
						.append(" >").append(HTMLEncode.htmlEscape(displayString)).append("</Option> ");
				}
				
				
				// If nothing matched and the selected value yields a non-empty name, a selected
				// "[X]" option is inserted at the very top. Because both inserts go to index 0, a
				// blank option, if not suppressed, ends up right after it.
				String selName = getSelectedName(sel);
				if (!YFCObject.isVoid(selName) && (!anySelected)){
					if(!Utils.isTrue(getSuppressBlank()))  {
						sbuffer.insert(0, new StringBuffer(" <Option Value=\"\" ")
							.append("></Option> "));
					}
					sbuffer.insert(0, new StringBuffer(" <Option Value=\"" + selName +"\" ")
						.append(!anySelected ? " Selected='Y'" : "")
						.append(">").append("[" + selName + "]").append("</Option> "));
				}
				else {
					// Otherwise a blank option goes first, and it is selected only when no child
					// matched.
					if(!Utils.isTrue(getSuppressBlank()))  {
						sbuffer.insert(0, new StringBuffer(" <Option Value=\"\" ")
							.append(!anySelected ? " Selected='Y'" : "").append("></Option> "));
					}
				}
				
			}
		}

		return SKIP_BODY;
	}
	
	private String fix(final String s){
		return s == null ? "" : s;
	} 
	
	/**
	 * Precedence: after an error, the posted targetBinding parameter; else the resolved selected
	 * binding; else a request parameter named by selected; else selected itself. fix turns null
	 * into "".
	 */
	private String getSelectedValue(){
		String showDetail = (String) pageContext.getRequest().getAttribute(
				"yfcShowDetail");
		if (YFCCommon.isVoid(showDetail)) {
			showDetail = pageContext.getRequest().getParameter("yfcShowDetail");
		}

		// The rewritten binding is stored back into the selected field, so later calls on this
		// instance see the yfcSearchCriteria form.
		if (("Y".equals(showDetail))
				&& !YFCCommon.isVoid(selected)
				&& XMLBinding.isXMLBinding(selected)
				&& YFCCommon.isVoid(Util.getInstance().getNamespaceValue(
						selected))) {
			String sTmp = selected.substring(selected.indexOf(':') + 1);
			selected = "xml:yfcSearchCriteria:" + sTmp;
		}

		String ret = null;
		boolean valueFound = false;
		if (Util.getInstance().hasErrorOccurred(
				(HttpServletRequest) pageContext.getRequest())
				&& !YFCCommon.isVoid(getTargetBinding())) {
			ret = pageContext.getRequest().getParameter(getTargetBinding());
			if (null != ret)
				valueFound = true;
		}

		if (!valueFound) {
			ret = Util.getInstance().resolveValue(pageContext, selected);
			if (Util.getInstance().isVoidReturn(ret))
				ret = Util.getInstance().getParameter(pageContext, selected);

			if (Util.getInstance().isVoidReturn(ret))
				ret = selected;
		}
		return fix(ret);
	}	
	 
	private String getSelectedName(String selvalue ){			
		// An XML binding is resolved again and escaped, returning null when it resolves to null; a
		// literal is only escaped.
		if(XMLBinding.isXMLBinding(selvalue)) {
		    String resolved = Util.getInstance().resolveValue(pageContext, selvalue);
		    return resolved == null ? null : HTMLEncode.htmlEscape(resolved);
		}
		else
	        return HTMLEncode.htmlEscape(selvalue);
	} 
	 
	 
	public int doEndTag()throws JspException{
		try{
			pageContext.getOut().print(sbuffer.toString());
			sbuffer = new StringBuffer();
		} catch (IOException ex) {
			throw new YFCException(ex);
		}
		return SKIP_BODY;
	}
	
	/**
	 * Returns the binding.
	 * @return String
	 */
	public String getBinding() {
		return binding;
	}

	/**
	 * Sets the binding.
	 * @param binding The binding to set
	 */
	public void setBinding(String binding) {
		this.binding = binding;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		// An empty or null attribute name defaults to "Name" and is stored back into the field;
		// getValue does the same with "Value".
		name = name == null || name.equals("")?"Name":name;
		return name;
	}

	/**
	 * Returns the value.
	 * @return String
	 */
	public String getValue() {
		
		value = value == null || value.equals("")?"Value":value;
		return value;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the selected.
	 * @return String
	 */
	public String getSelected() {
		return selected;
	}

	/**
	 * Sets the selected.
	 * @param selected The selected to set
	 */
	public void setSelected(String selected) {
		this.selected = selected;
	}

	/**
	 * @return Returns the isLocalized.
	 */
	public String getIsLocalized() {
		return isLocalized;
	}

	/**
	 * @param isLocalized The isLocalized to set.
	 */
	public void setIsLocalized(String isLocalized) {
		this.isLocalized = isLocalized;
	}

	/**
	 * @return Returns the suppressBlank.
	 */
	public String getSuppressBlank() {
		return suppressBlank;
	}

	/**
	 * @param suppressBlank The suppressBlank to set.
	 */
	public void setSuppressBlank(String suppressBlank) {
		this.suppressBlank = suppressBlank;
	}
	public String getTargetBinding() {
		return targetBinding;
	}

	public void setTargetBinding(String targetBinding) {
		this.targetBinding = targetBinding;
	}

	
}
