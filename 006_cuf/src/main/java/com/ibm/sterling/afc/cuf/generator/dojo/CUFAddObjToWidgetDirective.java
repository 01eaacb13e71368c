/*
 * FreeMarker directive that stores an arbitrary unwrapped value under a name in a widget's JSON
 * object map, with no formatting. The target is the widget argument if one is given, otherwise the
 * WidgetManager's current widget.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CUFAddObjToWidgetDirective implements
  TemplateTransformModel
{


	@SuppressWarnings("unchecked")
	@Override
	public Writer getWriter(Writer out, Map args)
    		throws TemplateModelException, IOException {
		DojoWidget w = null;
		Configuration cfg = Environment.getCurrentEnvironment().getConfiguration();
		// Both name and value must unwrap to non-null, or a TemplateModelException stops the
		// template.
		String attr = (String) DeepUnwrap.unwrap((TemplateModel) args.get("name"));
		if( attr == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The attr attribute is required")); 
		}
		Object value = DeepUnwrap.unwrap((TemplateModel) args.get("value"));
		if( value == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The value attribute is required"));
		}

		TemplateModel tWidget = (TemplateModel) args.get("widget");
		if( tWidget == null )
		{
			WidgetManager mgr = (WidgetManager) DeepUnwrap.unwrap( cfg.getSharedVariable("WidgetManager"));
			w = mgr.getCurrentWidget();
		}
		else
		{
			w = (DojoWidget) DeepUnwrap.unwrap(tWidget);
		}
		HashMap<String, Object> attrMap = w.getJsonObjMap();
		// An existing entry with the same name is replaced.
		attrMap.put(attr, value);

		return null;    

    
	}    
}
