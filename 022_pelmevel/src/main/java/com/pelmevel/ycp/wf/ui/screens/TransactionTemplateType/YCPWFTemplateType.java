/*
 * Holds a message template whose numbered parameters are filled from rule XML and rendered either
 * as plain text or as HTML, with some parameters wrapped in anchor links. initRuleParams must run
 * before any parameter method, because the params array stays null until then, and setFormatters
 * must run before either message getter. setRuleParams walks the rule element's children and
 * passes each to updateRuleParam. That method finds the matching parameter by ArgID, copies its
 * type-specific attributes and then hands it to the param getter, so a getter must be set first.
 * Listeners added through addChangeListener all receive one shared event per notifyChangeListeners
 * call.
 */
package com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType;

import com.ibm.icu.text.MessageFormat;
import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFScreenUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.awt.Font;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class YCPWFTemplateType {
	
	/**
	 * Null until initRuleParams runs; every lookup, message and toString loops over this array.
	 * Array positions are the {0}, {1}… indices the formatters substitute.
	 */
	YCPWFTemplateTypeParam[] params;
	
	//Map of params to be linked in html message
	//e.g. argId "TRANSACTION" maps to the link "http://TRANSACTION"
	private final Map linkMap = new HashMap();

	//This is required to get the param value
	YCPWFTemplateTypeParamGetter paramGetter;
	
	private String templateType;
	
	private YFCElement ruleElement;
	
	/**
	 * A HashSet, so adding the same listener twice keeps it once and notification order is
	 * unspecified. notifyChangeListeners casts each entry to YCPWFTemplateTypeChangeListener, so
	 * every listener added here must implement that type.
	 */
	Set ruleChangeListeners = new HashSet();

	/**
	 * Free-form key/value store for callers; nothing in this class reads it.
	 */
	private Map clientProps = new HashMap();
	
	//To maintain the html and text type of message formatters.
	MessageFormat textFormatter;
	MessageFormat htmlFormatter;
	
	public YCPWFTemplateType(){
		loadLinkMap();
	}
	
	public String getTemplateType () {
    	return templateType;
    }

    public void setTemplateType (String templateType) {
    	this.templateType = templateType;
    }
    /**
     * @param htmlTemplateType - html type of message format
     * @param templateType - text type of message format
     */
    public void setFormatters(String htmlTemplateType,String templateType){
    	htmlFormatter = new MessageFormat(htmlTemplateType);
    	textFormatter =  new MessageFormat(templateType);
    }
    
    public void initRuleParams(YCPWFTemplateTypeParam[] params){
    	// Builds a new array of new parameter objects, so later slot replacements by setRuleParam
    	// do not alter the caller's array.
    	this.params = new YCPWFTemplateTypeParam[params.length];
    	for(int i=0; i< params.length; i++){
    		this.params[i] = new YCPWFTemplateTypeParam(params[i]);
    	}
    }
    
    public YCPWFTemplateTypeParam[] getRuleParams (){
		return this.params;
	}
    
    public YCPWFTemplateTypeParam getRuleParam (String argId){
		// A void argId returns null without scanning; otherwise the first parameter with an equal
		// ArgID wins.
		if (YFCObject.isVoid(argId))
			return null;

		for (int i=0; i < params.length; i++){
			if (YFCObject.equals(argId, params[i].getArgId()))
				return params[i];
		}	
		return null;
	}

	public void setRuleParam (YCPWFTemplateTypeParam param){
		String argId = param.getArgId();
		// Unknown ArgIDs are ignored. The loop does not break, so every slot with a matching ArgID
		// receives the same instance.
		if (YFCObject.isVoid(argId)) return;

		for (int i=0; i < params.length; i++){
			if (argId.equals(params[i].getArgId())) {
				params[i] = param;
			}
		}
		
	}
	
	/**
	 * updateRuleParam mutates the stored parameter in place and returns it, so setRuleParam only
	 * writes that same object back into its slot. Children with no matching parameter return null
	 * and are skipped.
	 */
	public void setRuleParams (YFCElement ruleEle){
		for(Iterator paramIter =  ruleEle.getChildren(); paramIter.hasNext();){
			YFCElement paramEle = (YFCElement)paramIter.next();
			String argId = paramEle.getAttribute("ArgID");
			YCPWFTemplateTypeParam newParam = updateRuleParam(argId, paramEle, true);
			if(newParam != null){
				setRuleParam(newParam);
			}
		}
	}
	
	public void resetRuleParams(YFCElement ruleEle){
		for(int i=0;i<params.length;i++){
			// Setting the display description equal to the default makes both value builders fall
			// back to YFCFrame.getString of the default.
			params[i].setDisplayDescription(params[i].getDefaultValue());
		}
	}
	
	//Returns the message as plain text
	public String getTextMessage(){
		return textFormatter.format(getParamValues());
	}
	
	//Returns the message as html, with the linked params wrapped in anchors
	public String getLocalizedHtmlMessage(){
		return htmlFormatter.format(getParamValuesForLocalization());
	}

	//This function is used to return values of the parameters to localize them properly.
	public String[] getParamValuesForLocalization(){
		String[] vals = new String[params.length];
		for (int i=0; i < params.length; i++){
			String argId = params[i].getArgId();
			params[i].getName();
			String displayDesc = params[i].getDisplayDescription();
			String defVal = params[i].getDefaultValue();
			// A non-void description that differs from the default is shown as is, e.g. "5" with
			// default "HOURS" gives "5". An empty description, or one equal to the default, gives
			// YFCFrame.getString(default).
			vals[i] = ( (!YFCObject.isVoid(displayDesc) && !displayDesc.equals(defVal))) ? displayDesc : YFCFrame.getString(defVal);
			String sLink = (String) linkMap.get(argId);
			if (!YFCObject.isVoid(sLink)) {
				vals[i] = "<a href=" + sLink + " >" + vals[i] + "</a>";
			} 
		}
		return vals;
	}
	
	/* Utility to construct the plain parameter values */
	private String[] getParamValues(){
		// Same value choice as the localization variant, but with no anchors, for the plain-text
		// formatter.
		String[] vals = new String[params.length];
		for (int i=0; i < params.length; i++){			
			String displayDesc = params[i].getDisplayDescription();
			String defVal = params[i].getDefaultValue();
			vals[i] = ( (!YFCObject.isVoid(displayDesc) && !displayDesc.equals(defVal))) ? displayDesc : YFCFrame.getString(defVal);
		}
		return vals;
	}
	
	public void setParamGetter(YCPWFTemplateTypeParamGetter getter){
		paramGetter = getter;
	}
	
	public YCPWFTemplateTypeParamGetter getParamGetter(){
		return paramGetter;
	}
	
	public YFCElement getRuleElement(){
		return ruleElement;
	}

	public void setRuleElement (YFCElement ruleElement)	{
		this.ruleElement = ruleElement;
	}

    public void addChangeListener(YCPUIChangeListener listener){
    	ruleChangeListeners.add(listener);
    }
    
    /**
     * The event is built lazily, only once a non-null listener is found, and that single instance
     * is passed to every listener.
     */
    public void notifyChangeListeners(YFCElement changedParam){
    	Iterator itr = ruleChangeListeners.iterator();
    	YCPWFTemplateTypeEvent e = null;
    	while(itr.hasNext()){
    		YCPWFTemplateTypeChangeListener listener = (YCPWFTemplateTypeChangeListener)itr.next();
    		if (listener != null){
    			YCPUISystem.trace("ready to notifyChangeListeners");
    			if(e == null)
    				e = new YCPWFTemplateTypeEvent(this, changedParam);
    			listener.handleChange(e);
    		}
    	}
    }
    
	public void putClientProperty(Object key, Object value){
		clientProps.put(key, value);
	}
	
	public Object getClientProperty(Object key){
		return clientProps.get(key);
	}
	
	/**
	 * Injects the current font style into the table cells, e.g. "<td>" becomes "<td style='…' >".
	 */
	public String processRuleForFont(String rule){
		String newPattern = "<td " + getCurrentFontTag() + " ";
		return YCPScreenUtils.replaceSubString(rule,"<td", newPattern);
	}
	
	public String getCurrentFontTag(){
		Font font = YCPFontManager.getFont(YCPUISystem.getFrame().getYFCLocale().getLocaleCode(),false);
		// getStyle is the AWT style bit mask (0 plain, 1 bold, 2 italic, 3 both), and the size is
		// written with no unit.
		String fontString = "style='font-family:" + font.getFontName() + ";font-size:" + font.getSize() + ";font-style:" + font.getStyle() + "'";
		return fontString;
	}
	
		
	/**
	 * Only these eight ArgIDs are rendered as links; any other parameter, such as TIME, stays
	 * plain text.
	 */
	private void loadLinkMap() {
		linkMap.put("TRANSACTION", "http://TRANSACTION");
		linkMap.put("HOURS", "http://HOURS");
		linkMap.put("ITEM_GROUP_CODE", "http://ITEM_GROUP_CODE");
		linkMap.put("ITEMS", "http://ITEMS");
		linkMap.put("CLASSIFICATION", "http://CLASSIFICATION");
		linkMap.put("BEFORE", "http://BEFORE");
		linkMap.put("DATE_TYPE", "http://DATE_TYPE");
		linkMap.put("SERVICES", "http://SERVICES");
	}
	
	public YCPWFTemplateTypeParam updateRuleParam(String argId, YFCElement paramEle){
		// The two-argument form passes false for initialize.
		return updateRuleParam(argId, paramEle, false);
	}
	
	public YCPWFTemplateTypeParam updateRuleParam(String argId, YFCElement paramEle, boolean initialize){
		YCPWFTemplateTypeParam param = null;
		// argId must be non-null, since equals is called on it; the first matching parameter is
		// used.
		for (int i=0; i < params.length; i++){
			if (argId.equals(params[i].getArgId())) {
					param = params[i];
					break;
			}
		}
		if(param != null){
			// Each ArgID reads its own attribute. ITEMS, SERVICES and CLASSIFICATION also keep the
			// whole element, and DATE_TYPE sets only the attributes that are present.
			if (argId.equals("TRANSACTION")) {					
				param.setTransactionValue(paramEle.getAttribute("TransactionKey"));
			}
			if (argId.equals("TIME")){
				param.setTimeValue(paramEle.getAttribute("Offset"));
			}
			if (argId.equals("DATE_TYPE")) {
				if (paramEle.hasAttribute("DateTypeID")) {
					param.setDateTypeValue(paramEle.getAttribute("DateTypeID"));
				}
				if (paramEle.hasAttribute("DateSubType")) {
					param.setDateSubTypeValue(YCPWFScreenUtils.convertNumericDateSubType(paramEle.getAttribute("DateSubType")));
				}
			}
			
			if (argId.equals("ITEM_GROUP_CODE")) {					
				param.setItemGroupCodeValue(paramEle.getAttribute("ItemGroupCode"));
			}
			if (argId.equals("ITEMS")) {					
				param.setItemsValue(YCPWFScreenUtils.getItemDisplayDescription(paramEle,"ITEMID"));
				param.setValueElement(paramEle);
			}
			if (argId.equals("SERVICES")) {
				param.setServicesValue(YCPWFScreenUtils.getItemDisplayDescription(paramEle,"SERVICETYPE"));
				param.setValueElement(paramEle);
			}
			if (argId.equals("CLASSIFICATION")) {					
				param.setClassificationsValue(YCPWFScreenUtils.getItemDisplayDescription(paramEle,"CLASSIFICATION"));
				param.setValueElement(paramEle);
			}
			//let the param getter set the value elements
			getParamGetter().setRuleParameterForElement(paramEle,param);
		}
		// Null when no parameter has this ArgID, which callers treat as nothing to update.
		return param;
	}
	
	public String toString(){
		// Debug dump of the type, the rule element and each parameter's own toString, between
		// marker lines.
		StringBuffer buf = new StringBuffer();
		buf.append("Template Type Rule:###########\n");
		buf.append("TemplateType :" + this.getTemplateType() + ":\n");
		buf.append("RuleElement :" + this.getRuleElement() + ":\n");
		for(int i=0; i < params.length; i++){
			buf.append(params[i].toString());
		}
		buf.append("End:###########\n");
		return buf.toString();
	}
}
