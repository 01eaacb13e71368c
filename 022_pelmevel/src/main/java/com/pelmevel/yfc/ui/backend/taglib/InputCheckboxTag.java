/*
 * Renders one HTML checkbox input whose checked state comes from resolving a binding against the
 * page's data, and writes the markup in doEndTag. doEndTag opens the input tag and asks
 * getCheckBoxOptions for the Value and Checked attributes. getCheckBoxOptions uses resolveValue
 * and isChecked to get them, and also returns the field name, which it may have rewritten.
 * doEndTag then appends the name, flags, onclick and custom attributes. For control version 2 with
 * an "xml:" name, the visible box is renamed and a hidden input carries the real name. If an
 * earlier API error put YFC_EXCEPTIONXML on the request, the posted request parameter decides the
 * rendered Checked flag instead of the bound data.
 */
package com.pelmevel.yfc.ui.backend.taglib;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class InputCheckboxTag extends TagSupport
		implements
			CustomAttributeHolderTag {
	/**
	 * Carries the field name, possibly rewritten to the yfcSearchCriteria namespace, and the
	 * checked state taken from bound data, so that doEndTag names the input and the hidden field
	 * consistently.
	 */
	protected static class CheckboxState {
		String	name;
		boolean	isChecked;
	}

	/**
	 * "Y" and "N" are the defaults; only other values are written out as yfcCheckedValue and
	 * yfcUnCheckedValue attributes.
	 */
	private String		checkedValue	= "Y";
	private String		uncheckedValue	= "N";
	// Options for the checkbox creation
	private String		name;
	private String		binding;
	private String		className		= "radio";
	private boolean		disabled		= false;

	private String		extraAttributes	= null;
	private String		extraOnClick	= null;
	/**
	 * A HashMap, so custom attributes render in hash order rather than the order they were set,
	 * and a repeated name keeps only its last value.
	 */
	private final Map	customAttributes= new HashMap();

	/**
	 * Takes "class" and "onclick" specially; any other attribute is rendered as given.
	 */
	@Override
	public void setAttribute(String name, String value) {
		// Names are matched case-insensitively, so "CLASS" or "OnClick" also land in className or
		// extraOnClick.
		if ("class".equalsIgnoreCase(name))
			this.className = value;
		else if ("onclick".equalsIgnoreCase(name)) {
			extraOnClick = value;
		} else
			customAttributes.put(name, value);

		return;
	}

	public int doStartTag() throws JspException {
		return TagSupport.EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		int version = YFCConsoleUtil.getVersionForControl(pageContext);
		StringBuffer buff = new StringBuffer();

		buff.append("<input class=\"").append(className).append(
				"\" type=\"checkbox\" ");

		// checkedValue is passed as the value binding, so the Value attribute is checkedValue
		// resolved as a binding, or taken as the literal when it is not one.
		CheckboxState state = getCheckBoxOptions(buff, name, binding,
				checkedValue);

		boolean needHiddenField;
		// Example: in version 2 the name "xml:/Order/@IsHold" gives the visible box the name
		// "old:xml:/Order/@IsHold", and the hidden input below takes "xml:/Order/@IsHold".
		if(version == 2 && state.name.startsWith("xml:")) {
			needHiddenField = true;
			buff.append(" name=\"old:").append(state.name).append('\"');
		}
		else {
			needHiddenField = false;
			buff.append(" name=\"").append(state.name).append('\"');
		}
		
		if (disabled)
			buff.append(" disabled");

		if (!"Y".equals(checkedValue)) {
			buff.append(" yfcCheckedValue=\"").append(checkedValue).append(
					'\"');
		}
		if (!"N".equals(uncheckedValue)) {
			buff.append(" yfcUnCheckedValue=\"").append(uncheckedValue).append(
					'\"');
		}
		if (version == 2) {
			buff.append(" oldChecked=").append("\"").append(
					state.isChecked ? "true" : "false").append('\"');
			buff.append(" yfcSuppressInitCheckBox=\"true\"");
		}
		// With a hidden field, onclick always starts with yfcCheckboxChanged(this); any
		// extraOnClick is chained after a semicolon.
		if (needHiddenField) {
			buff.append(" yfcHiddenFieldRef=\"").append(state.name).append('\"');
			buff.append(" onclick=\"yfcCheckboxChanged(this)");
			if (!YFCCommon.isVoid(extraOnClick))
				buff.append("; ").append(extraOnClick);
			buff.append('\"');
		} else if (!YFCCommon.isVoid(extraOnClick)) {
			buff.append(" onclick=\"").append(extraOnClick).append("\"");
		}

		Iterator i = customAttributes.keySet().iterator();
		String attrName;
		String attrValue;
		while (i.hasNext()) {
			attrName = (String) i.next();
			attrValue = (String) customAttributes.get(attrName);
			buff.append(' ').append(attrName).append("=\"").append(attrValue).append(
					"\"");
		}

		if (!YFCCommon.isVoid(extraAttributes))
			buff.append(' ').append(extraAttributes);

		buff.append("/>");
		
		// The hidden value is checkedValue or uncheckedValue, chosen from the bound state and not
		// from the post-error state.
		if (needHiddenField) {
			buff.append("<input type=\"hidden\" name=\"").append(state.name).append("\"");
			buff.append(" value=\"").append(state.isChecked ? checkedValue : uncheckedValue).append("\"/>");
		}

		try {
			pageContext.getOut().print(buff.toString());
		} catch (IOException e) {
			throw new JspException(e);
		}

		return TagSupport.EVAL_PAGE;
	}

	/**
	 * Checked if the value is a true flag for Utils.isTrue or equals the expected value exactly;
	 * for example, with checkedValue "1" a bound "1" counts as checked. valueFromXML must not be
	 * null.
	 */
	boolean isChecked(String valueFromXML, String expectedValue) {
		return Utils.isTrue(valueFromXML) || valueFromXML.equals(expectedValue);
	}

	private CheckboxState getCheckBoxOptions(StringBuffer sbuf, String name, String checkedBinding,
			String valueBinding) {
		ServletRequest request = pageContext.getRequest();
		
		// In a search view that shows detail, any name or binding whose namespace has no value is
		// moved under yfcSearchCriteria, keeping the text after the first colon. For example,
		// "xml:/Order/@OrderNo" becomes "xml:yfcSearchCriteria:/Order/@OrderNo".
		if ("Y".equals((String) request.getAttribute("IsSearchView"))
				&& "Y".equals((String) request.getAttribute("yfcShowDetail"))) {
			String sTmp = "";

			if (YFCCommon.isVoid(Util.getInstance().getNamespaceValue(name))) {
				sTmp = name.substring(name.indexOf(':') + 1);
				name = "xml:yfcSearchCriteria:" + sTmp;
			}
			if (YFCCommon.isVoid(Util.getInstance().getNamespaceValue(checkedBinding))) {
				sTmp = checkedBinding.substring(checkedBinding.indexOf(':') + 1);
				checkedBinding = "xml:yfcSearchCriteria:" + sTmp;
			}
		}

		String value = resolveValue(pageContext, valueBinding);
		// The search-criteria rewrite is turned off here because the binding was already rewritten
		// above.
		String checked = resolveValue(pageContext, checkedBinding, false);
		boolean isChecked = isChecked(checked, value);
		boolean errorIsChecked = false;
		
		// After an error, the checkbox shows what the user posted, and the bound state is kept in
		// beforeErrorValue. An unchecked box sends no parameter, so errorIsChecked stays false.
		if (hasErrorOccurred(pageContext)) {
			String targetValue = request.getParameter(name);
			if (targetValue != null) {
				errorIsChecked = isChecked(targetValue, value);	
			}
		}
		
		sbuf.append(" Value=\"").append(value).append("\"");
		if (hasErrorOccurred(pageContext)) {
			if(errorIsChecked)
				sbuf.append(" Checked ").append(" beforeErrorValue=\"")
				.append(isChecked).append("\"");//adding a new custom attribute beforeErrorvalue, will be used for storing the
			//actual state of the checkbox before the error
			else 
				sbuf.append(" beforeErrorValue=\"")	
				.append(isChecked).append("\"");
		} else if (isChecked) {
			sbuf.append(" Checked ");
		}
		
		CheckboxState ret = new CheckboxState();

		ret.name = name;
		ret.isChecked = isChecked;

		return ret;
	}

	static String resolveValue(PageContext ctx, String sel) {
		return resolveValue(ctx, sel, true);
	}

	static String resolveValue(PageContext ctx, String sel,
			boolean checkForSearchCriteria) {
		ServletRequest request = ctx.getRequest();
		String sTmp = "";

		// Rewrites only an XML binding that does not already target yfcSearchCriteria and whose
		// namespace resolves to nothing.
		if (checkForSearchCriteria
				&& "Y".equals((String) request.getAttribute("IsSearchView"))
				&& "Y".equals((String) request.getAttribute("yfcShowDetail"))
				&& YFCCommon.isVoid(Util.getInstance().getNamespaceValue(sel))
				&& XMLBinding.isXMLBinding(sel)
				&& sel.indexOf("xml:yfcSearchCriteria") == -1) {
			sTmp = sel.substring(sel.indexOf(':') + 1);
			sel = "xml:yfcSearchCriteria:" + sTmp;
		}
		if (sel == null)
			return "";
		String ret = Util.getInstance().resolveValue(ctx, sel);
		// When nothing resolves, an XML binding yields "" and a literal yields itself; for
		// example, sel "Y" returns "Y".
		if (Util.getInstance().isVoidReturn(ret))
			ret = XMLBinding.isXMLBinding(sel) ? "" : sel;

		return ret;
	}

	/**
	 * Errors are detected only by the presence of YFC_EXCEPTIONXML, which CallAPITag sets when its
	 * API call fails.
	 */
	static boolean hasErrorOccurred(PageContext ctx) {
		ServletRequest request = ctx.getRequest();
		return request.getAttribute("YFC_EXCEPTIONXML") == null ? false : true;
	}

	/**
	 * @param checkedValue
	 *            The checkedValue to set.
	 */
	public void setCheckedValue(String checkedValue) {
		this.checkedValue = checkedValue;
	}

	/**
	 * @param uncheckedValue
	 *            The uncheckedValue to set.
	 */
	public void setUncheckedValue(String uncheckedValue) {
		this.uncheckedValue = uncheckedValue;
	}
	
	public void setExtraAttributes(String attributes) {
		this.extraAttributes = attributes;
	}
	
	public void setBinding(String binding) {
		this.binding = binding;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
