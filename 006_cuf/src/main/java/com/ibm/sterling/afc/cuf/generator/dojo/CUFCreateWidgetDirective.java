/*
 * FreeMarker directive that asks the WidgetManager shared variable to create a child widget for an
 * XML element under a given parent widget.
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

public class CUFCreateWidgetDirective implements
  TemplateTransformModel
{

    public final static String VARIABLE_NAME = "newWidget";

	@Override
	public Writer getWriter(Writer out, Map args)
    		throws TemplateModelException, IOException {
		WidgetManager mgr = (WidgetManager) DeepUnwrap.unwrap(Environment.getCurrentEnvironment().getConfiguration().getSharedVariable("WidgetManager"));

		// elementName, element and widget are each required; the first missing one raises a
		// TemplateModelException before the manager is called.
		String elementName = (String) DeepUnwrap.unwrap((TemplateModel) args.get("elementName"));
		if( elementName == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The attr attribute is required")); 
		}
		TemplateModel element = (TemplateModel) args.get("element");
		if( element == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The element attribute is required")); 
		}
		TemplateModel widget = (TemplateModel) args.get("widget");
		if( widget == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The widget attribute is required")); 
		}

		// Only the parent is unwrapped to a DojoWidget; the element is handed over still wrapped
		// as a TemplateModel.
		DojoWidget parentWidget = (DojoWidget) DeepUnwrap.unwrap(widget);		
		mgr.createChildWidget(elementName,  element,  parentWidget);

		return null;    

    
	}    
}
