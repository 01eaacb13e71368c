/*
 * FreeMarker directive that sets a JavaScript-ready attribute on a widget. It formats attrValue by
 * its type, picks the given widget or the WidgetManager's current one, and stores the result in
 * that widget's attribute map. The directive writes no output of its own.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.GeneratorMain;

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

public class CUFAddAttrToWidgetDirective implements
  TemplateTransformModel
{


	@SuppressWarnings("unchecked")
	@Override
	public Writer getWriter(Writer out, Map args)
    		throws TemplateModelException, IOException {
		DojoWidget w = null;
		Configuration cfg = Environment.getCurrentEnvironment().getConfiguration();
		String attr = (String) DeepUnwrap.unwrap((TemplateModel) args.get("attr"));
		String type = (String)DeepUnwrap.unwrap((TemplateModel) args.get("type"));
		if( attr == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The attr attribute is required")); 
		}
		String value = (String) DeepUnwrap.unwrap((TemplateModel) args.get("attrValue"));
		String rawValue="";
		if( value == null )
		{
			throw new TemplateModelException(CUFLogger.getString("The value attribute is required"));
		}
		else
		{
			// A missing type counts as string: "Name" becomes 'Name' while rawValue keeps Name;
			// any other type except function passes through as given.
			if( type == null || "string".equals(type) )
			{
				rawValue = value;
				value = "'"+value+"'";
			}

			// A function body "doIt();" becomes "function() { doIt(); }".
			if( "function".equals(type) )
			{
				value = "function() { " + value + " }";
			}

		}

		// Without a widget argument, the WidgetManager shared variable must be set, because its
		// current widget is used.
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

		HashMap<String, String> attrMap = w.getAttrMap();
		// rawValue is filled only for string values, so a uId given with another type sets an
		// empty UId.
		if( attr.equals("uId") )
			w.setWidgetUId(rawValue);

		// A repeated attribute is only logged; the put below overwrites it, so the last value
		// wins.
		if( attrMap.containsKey(attr) )
		{
			GeneratorMain.verbose("Duplicate processing of attribute : "+attr+ " for XML element: " + w.getElementName());
		}
		attrMap.put(attr, value);

		return null;    

    
	}    
}
