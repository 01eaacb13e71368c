package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import org.w3c.dom.Element;

public abstract class BaseScreenTemplateLayout {

	/**
	 * Converts the template XML for the template's layout.
	 * 
	 * @param templateXML
	 *            {@link Element} -- The template XML.
	 * @param scrTemplateObj
	 *            {@link ScreenTemplateObject} to work on.
	 * @param filePath
	 *            The file path.
	 * @return Everything needed by the template to drive the transformation.
	 *         {@link ScreenTemplateObject}
	 */
	public abstract ScreenTemplateObject executeTemplateLayoutConvert(
			Element templateXML,
			ScreenTemplateObject scrTemplateObj,
			String filePath);

	/**
	 * Check if the input xml is valid for layout or not.
	 * @param templateXML {@link Element} -- The template XML.
	 * @param filePath The file path.
	 * @throws ScreenTemplateException
	 *             if the template XML is not valid for layout.
	 */
	public abstract void isValidForLayout(Element templateXML, String filePath) throws ScreenTemplateException;

	/**
	 * The final method for template layout execution
	 * The framework expects that the following steps will executed.
	 * 1. {@link #isValidForLayout(Element, String)} The framework will ensure that the template xml is valid for layout.
	 * 2. {@link #executeTemplateLayoutConvert(Element, ScreenTemplateObject, String)}
	 * 
	 * @param templateXML
	 * @param scrTemplateObj
	 * @param filePath
	 * @return the result of the layout conversion
	 * @throws ScreenTemplateException
	 *             if the template XML is not valid for layout.
	 */
	
	public final ScreenTemplateObject execute(Element templateXML, ScreenTemplateObject scrTemplateObj, String filePath) throws ScreenTemplateException {
		// Layout validation always runs before conversion. A ScreenTemplateException skips the
		// conversion entirely.
		isValidForLayout(templateXML, filePath);
		// The same ScreenTemplateObject is passed on to the layout conversion.
		return executeTemplateLayoutConvert(templateXML, scrTemplateObj, filePath);
	}
}
