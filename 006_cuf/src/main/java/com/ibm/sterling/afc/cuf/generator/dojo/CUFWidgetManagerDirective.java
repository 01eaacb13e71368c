/*
 * Starts a new widget tree by building a WidgetManager rooted at the given element. It publishes
 * the manager as the configuration-wide shared variable "WidgetManager", so later template code
 * can add child widgets to it.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;

import freemarker.core.Environment;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class CUFWidgetManagerDirective implements TemplateTransformModel {
	
	public Writer getWriter(Writer out, Map args) throws TemplateModelException, IOException {
		// Unwrapping assumes a string, so a non-string value fails with ClassCastException rather
		// than the message below.
		String elementName = (String) DeepUnwrap.unwrap((TemplateModel) args.get("elementName"));
		if (elementName == null) {
			throw new TemplateModelException(CUFLogger.getString("The attr attribute is required"));
		} 
		
		TemplateModel element = (TemplateModel) args.get("element");
		if (element == null) {
			throw new TemplateModelException(CUFLogger.getString("The element attribute is required")); 
		}
		WidgetManager mgr = new WidgetManager();
		mgr.init(elementName, element);
		// The variable lives on the Configuration, not the Environment, so it is visible to every
		// template using that configuration and replaces any earlier manager.
		Environment.getCurrentEnvironment().getConfiguration().setSharedVariable("WidgetManager", mgr);
		return null;	
	}
}
