package com.pelmevel.ycp.wf.ui.screens.monrules;

import com.ibm.icu.text.MessageFormat;
import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.awt.Font;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class models a monitor rule.
 */
public class YCPMonitorRule {

	/*
	 * XML schema for the rule set.
	 */
	public static final String MONITOR_RULE_SET = "Pipeline";
	public static final String MONITOR_RULE_LIST = "MonitorRuleList";
	public static final String MONITOR_RULE = "MonitorRule";
	public static final String MONITOR_RULE_TYPE = "MonitorType";
	public static final String MONITOR_RULE_DOC = "BusDoc";
	public static final String MONITOR_RULE_TEXT_TEMPLATE = "Template";
	public static final String MONITOR_RULE_LOCALIZE_HTML_TEMPLATE = "LocalizeHtmlTemplate";
	public static final String MONITOR_RULE_DESC = "RuleDesc";
	public static final String MONITOR_RULE_PARAM_LIST = "RuleParamList";
	public static final String MONITOR_RULE_PARAM = "RuleParam";
	public static final String MONITOR_RULE_PARAM_NAME = "Name";
	public static final String MONITOR_RULE_PARAM_LINK = "Link";
	public static final String MONITOR_RULE_PARAM_DEFAULT_VALUE = "DefaultValue";
	public static final String MONITOR_RULE_PARAM_DEFAULT_VALID = "DefaultValid";

	//
	// client can set and get a param
	//
	YCPRuleParamGetter paramGetter;

	//
	// params information of this rule
	//
	YCPMonitorRuleParam[] params;

	//
	// message format include the parameter place holder
	//
	MessageFormat textFormatter, htmlFormatter, localizeHtmlFormatter;

	Set ruleChangeListeners = new HashSet();

	// client can set a user object
	private Object userObject;

	// client can store properties in this map
	private Map clientProps = new HashMap();

	// this is the "current" rule value
	private YFCElement ruleElement;

	// this is the type of the rule
	private String ruleType;

	public YCPMonitorRule() {
	}

	public String getRuleType() {
		return this.ruleType;
	}

	/**
	 * init a rule with a rule type.
	 * 
	 */
	public void setRuleType(String ruleType) {
		// The template lookups run on every call, so calling this again rebuilds both formatters
		// for the new type; localizeHtmlFormatter is never assigned here.
		this.ruleType = ruleType;
		this.textFormatter = new MessageFormat(YCPMonitorRuleFactory
				.getInstance().getRuleTemplate(ruleType));
		this.htmlFormatter = new MessageFormat(YCPMonitorRuleFactory
				.getInstance().getRuleLocalizeHtmlTemplate(ruleType));
	}

	/**
	 * init the rule params with copies of the given params.
	 * 
	 */
	public void initRuleParams(YCPMonitorRuleParam[] params) {

		// Each param is copied, so later edits through setRuleParam or a param's setters do not
		// touch the caller's array; a null array throws here.
		this.params = new YCPMonitorRuleParam[params.length];
		for (int i = 0; i < params.length; i++) {

			this.params[i] = new YCPMonitorRuleParam(params[i]);

		}

	}

	/**
	 * return all the rule params.
	 * 
	 */
	public YCPMonitorRuleParam[] getRuleParams() {

		// Returns the internal array, not a copy, so callers can replace entries in place.
		return this.params;
	}

	/**
	 * return a rule param with the specified name.
	 * 
	 */
	public YCPMonitorRuleParam getRuleParam(String name) {

		// Null or empty names never match; params must already be initialized, or the loop below
		// throws.
		if (YFCObject.isVoid(name)) {
			return null;
		}

		for (int i = 0; i < this.params.length; i++) {

			if (name.equals(this.params[i].getName())) {

				return this.params[i];
			}
		}
		
		return null;
	}

	/**
	 * set a rule param
	 * 
	 */
	public void setRuleParam(YCPMonitorRuleParam param) {

		String name = param.getName();
		if (YFCObject.isVoid(name)) {

			return;
		}

		// Every param with a matching name is replaced by the given object itself, not a copy; a
		// name with no match is silently dropped.
		for (int i = 0; i < this.params.length; i++) {

			if (name.equals(this.params[i].getName())) {

				this.params[i] = param;
			}
		}
	}

	/**
	 * reset ele to rule type and reset all the param's value.
	 * 
	 */
	public void resetRuleParams(YFCElement ruleEle) {

		// set rule type firstly.
		ruleEle.setAttribute(YCPMonitorRule.MONITOR_RULE_TYPE, this.getRuleType());

		// set rule desc
		ruleEle.setAttribute(YCPMonitorRule.MONITOR_RULE_DESC, getTextMessage());

		// set param value
		for (int i = 0; i < this.params.length; i++) {

			// An empty value falls back to the default, so every param always writes an attribute.
			String val = params[i].getValue();
			if (!YFCObject.isVoid(val)) {
				
				ruleEle.setAttribute(params[i].getName(), val);
				
			} else {
				
				ruleEle.setAttribute(params[i].getName(), params[i]
						.getDefaultValue());
			}
		}
	}

	/**
	 * set the rule params value from the ele
	 * 
	 */
	public void setRuleParams(YFCElement ruleEle) {

		// Requires a param getter to be set first, or this throws on the first param.
		for (int i = 0; i < this.params.length; i++) {

			getParamGetter().setRuleParameter(ruleEle, params[i]);
		}
	}

	/**
	 * format the message for the monitor rule. replace the place holder with
	 * the parameter's value.
	 * 
	 */
	public String getTextMessage() {
		
		// Params fill placeholders by array order: params[0] replaces {0}, params[1] replaces {1}.
		return textFormatter.format(getParamValues());
	}
	
	/**
	 * format the message for the monitor rule. replace the place holder with
	 * the parameter's value. This is for localization only
	 * 
	 */
	public String getLocalizedHtmlMessage() {
		
		return htmlFormatter.format(getParamValuesForLocalization());
	}

	/**
	 * retrieve the param's value for localization
	 * 
	 */
	private String[] getParamValuesForLocalization() {

		String[] vals = new String[params.length];
		
		for (int i = 0; i < params.length; i++) {

			String val = params[i].getValue();
			String defVal = params[i].getDefaultValue();

			// Falls back to the default when the value is void, then localizes the result.
			vals[i] = YFCObject.isVoid(val) ? defVal : val;
			vals[i] = YFCFrame.getString(vals[i]);
			
			String sLink = params[i].getLink();
			if(!YFCObject.isVoid(sLink)){
				// The value is wrapped in a link after localization, so the translated text is
				// what appears as the anchor text.
				vals[i] = "<a href=" + sLink + " >" + vals[i] + "</a>";
			}
		}

		return vals;
	}

	/**
	 * retrieve the param's value.
	 * 
	 */
	private String[] getParamValues() {
		String[] vals = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			String val = params[i].getValue();
			String defVal = params[i].getDefaultValue();

			vals[i] = YFCObject.isVoid(val) ? defVal : val;
			// Values are localized only when the param's default is not marked valid.
			if (!params[i].isDefaultValid()) {
				vals[i] = YFCFrame.getString(vals[i]);
			}
		}
		return vals;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public void setParamGetter(YCPRuleParamGetter getter) {
		this.paramGetter = getter;
	}

	public YCPRuleParamGetter getParamGetter() {
		return this.paramGetter;
	}

	public YFCElement getRuleElement() {
		return this.ruleElement;
	}

	public void setRuleElement(YFCElement ruleElement) {

		this.ruleElement = ruleElement;
	}

	/**
	 * add a listener
	 * 
	 */
	public void addMonRuleChangeListener(YCPMonRuleChangeListener listener) {

		ruleChangeListeners.add(listener);
	}

	public void notifyMonRuleChangeListeners(YCPMonitorRuleParam changedParam) {

		Iterator itr = ruleChangeListeners.iterator();
		YCPMonRuleChangeEvent e = null;
		
		while (itr.hasNext()) {
			YCPMonRuleChangeListener listener = (YCPMonRuleChangeListener) itr.next();
			
			if (listener != null) {
				YCPUISystem.trace("ready to notifyMonRuleChangeListeners");
				
				// The event is built once, lazily, and the same instance is shared by every
				// listener; no event is made if there are no non-null listeners.
				if(e==null){
					
					e = new YCPMonRuleChangeEvent(this, changedParam);
				}
				listener.handleChange(e);
			}
		}
	}

	/**
	 * set a client property
	 * 
	 * @param key
	 * @param value
	 */
	public void putClientProperty(Object key, Object value) {
		clientProps.put(key, value);
	}

	/**
	 * retrieve a client property
	 * 
	 * @param key
	 * @return the stored value, or null
	 */
	public Object getClientProperty(Object key) {
		return clientProps.get(key);
	}

	//
	//
	// get font related methods begin
	//
	//
	
	/**
	 * set the font in rule
	 * 
	 */
	public String processRuleForFont(String rule){
		
		// Every "<td" becomes "<td style='...' ", so an existing attribute list keeps its position
		// after the inserted style.
		String newPattern = "<td "
				+ getCurrentFontTag() + " ";
		return replaceSubString(rule, "<td", newPattern);
	}
	
	/**
	 * get current font from UI system. 
	 * 
	 */
	public String getCurrentFontTag() {

		Font font = YCPFontManager.getFont(YCPUISystem.getFrame()
				.getYFCLocale().getLocaleCode(), false);
		// getStyle is the AWT int constant, so the style value is a number such as 0 or 1, not a
		// CSS keyword.
		String fontString = "style='font-family:" + font.getFontName()
				+ ";font-size:" + font.getSize() + ";font-style:"
				+ font.getStyle() + "'";
		return fontString;
	}

	/**
	 * replace substring
	 * 
	 */
	public String replaceSubString(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		int slen = str.length(), plen = pattern.length();
		StringBuffer result = new StringBuffer(slen);
		char[] chars = new char[slen];

		// Matches are found left to right without overlap; an empty pattern would never advance
		// and loops forever.
		while ((e = str.indexOf(pattern, s)) >= 0) {
			str.getChars(s, e, chars, 0);
			result.append(chars, 0, e - s).append(replace);
			// Skip past the match so replaced text is never searched again.
			s = e + plen;
		}
		str.getChars(s, slen, chars, 0);
		result.append(chars, 0, slen - s);
		return result.toString();
	}

	//
	//
	// get font related methods end
	//
	//

}
