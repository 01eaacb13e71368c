package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import org.w3c.dom.Element;

public abstract class BaseScreenTemplateBehavior {
	/**
	 * Converts the template XML for the template's behavior.
	 * 
	 * @param templateXML
	 *            {@link Element} -- The template XML.
	 * @param filePath
	 *            The file path.
	 * @return Everything needed by the template to drive the transformation.
	 *         {@link ScreenTemplateObject}
	 */
	public abstract ScreenTemplateObject executeTemplateBehaviorConvert(
			Element templateXML, String filePath);

	/**
	 * Check if the input xml is valid for behavior or not.
	 * @param templateXML {@link Element} -- The template XML.
	 * @param filePath The file path.
	 * @throws ScreenTemplateException
	 *             if the template XML is not valid for behavior.
	 */
	public abstract void isValidForBehavior(Element templateXML, String filePath) throws ScreenTemplateException;

	
	/**
	 * Validates the template XML for behavior and then converts it.
	 * @param templateXML
	 * @param filePath
	 * @return the result of {@link #executeTemplateBehaviorConvert(Element, String)}
	 * @throws ScreenTemplateException
	 *             if the template XML is not valid for behavior.
	 */
	public final ScreenTemplateObject execute(Element templateXML, String filePath) throws ScreenTemplateException {
		// Validation runs first so that the conversion only ever sees input that passed
		// isValidForBehavior. An exception here stops execute before conversion.
		isValidForBehavior(templateXML, filePath);
		// execute is final, so subclasses can change the two steps but not their order.
		return executeTemplateBehaviorConvert(templateXML, filePath);
	}
}
