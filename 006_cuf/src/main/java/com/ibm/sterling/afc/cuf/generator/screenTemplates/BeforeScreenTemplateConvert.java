/*
 * Declares one method that takes a definition element and a template name and returns an element.
 */
package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import org.w3c.dom.Element;

public interface BeforeScreenTemplateConvert {
	public Element executeBeforeConvert(Element templateDefnXML, String templateNameValue);
}
