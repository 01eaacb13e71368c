package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

import org.w3c.dom.Element;

/**
 * Holds the XML at each stage of one template's conversion: the input, the converted template, the
 * screen layouts and the actions.
 */
public class ScreenTemplateObject {

	private static YFCLogCategory cat = YFCLogCategory.instance(ScreenTemplateObject.class);
	private Element templateXML = null;	
	/**
	 * The element passed to the manager before any before-convert step ran. templateXML may differ
	 * from it.
	 */
	private Element sourceTemplateXML = null;	
	private Element templateScreenXML = null;
	private Element templateActionsXML = null;
	
	/**
	 * This method gets the Xml element for the whole screen template object that 
	 * holds the API , layouts and screen xmls.
	 * @return XML Element for the whole template object.
	 */
	public Element getTemplateXML() {
		return templateXML;
	}
	/**
	 * This method sets the Xml element for the whole screen template object.
	 * @param templateXML - Xml element for the template object.
	 */
	public void setTemplateXML(Element templateXML) {
		this.templateXML = templateXML;
	}
	/**
	 * This method gets the Xml element for the screen xml that holds the screen layouts.
	 * @return XML Element for the layouts.
	 */
	public Element getTemplateScreenXML() {
		return templateScreenXML;
	}
	/**
	 * This method gets the Xml element for the screen actions xml that holds the actions defined in the template object.
	 * @return XML Element for the actions.
	 */	
	public Element getTemplateActionsXML() {
		return templateActionsXML;
	}
	/**
	 * This method sets the Xml element for the screen actions xml.
	 * @param templateActionsXML - actions XML.
	 */
	public void setTemplateActionsXML(Element templateActionsXML) {
		this.templateActionsXML = templateActionsXML;
	}
	/**
	 * This method sets the Xml element for the screen xml.
	 * @param templateScreenXML - screen XML.
	 */
	public void setTemplateScreenXML(Element templateScreenXML) {
		this.templateScreenXML = templateScreenXML;
	}
	/**
	 * Constructor used to initialize the Screen Object instance with template XML.
	 * @param templateXML - Xml element for the template object.
	 */
	public ScreenTemplateObject(Element templateXML){
		// Only templateXML is set here. The screen, actions and source elements stay null until
		// they are set explicitly.
		this.templateXML = templateXML;
	}
	/**
	 * This method gets the Xml element for the original template object.
	 * @return XML Element for the given template object.
	 */
	public Element getSourceTemplateXML() {
		return sourceTemplateXML;
	}
	/**
	 * This method sets the Xml element for the source template object.
	 * @param sourceTemplateXML - Xml element for the source template object.
	 */
	public void setSourceTemplateXML(Element sourceTemplateXML) {
		this.sourceTemplateXML = sourceTemplateXML;
	}
	
	/**
	 * This method will be used to log the converted template object to log file.
	 */
	public void toXMLString()
	{
		// Despite its name, this returns nothing. It writes the four elements to the log in order:
		// source, template, screen, actions.
		CUFLogger.log(SCXmlUtil.getString(getSourceTemplateXML()), cat, "");
		CUFLogger.log(SCXmlUtil.getString(getTemplateXML()), cat, "");
		CUFLogger.log(SCXmlUtil.getString(getTemplateScreenXML()), cat, "");
		CUFLogger.log(SCXmlUtil.getString(getTemplateActionsXML()), cat, "");
	}
}
