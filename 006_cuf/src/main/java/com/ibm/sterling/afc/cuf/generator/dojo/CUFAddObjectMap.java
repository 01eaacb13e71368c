/*
 * FreeMarker directive that puts an unwrapped value under a key in a hash passed in from the
 * template, so the template can build a map one entry at a time.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import freemarker.template.SimpleHash;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class CUFAddObjectMap implements TemplateTransformModel {
    public final static String VARIABLE_NAME = "layoutMap";

    public Writer getWriter(Writer out, Map args) throws TemplateModelException, IOException {
        String key = null;
 
        // The map stays wrapped. A missing key or map makes the directive a no-op, and a missing
        // value leaves the map unchanged.
        SimpleHash layoutMap = (SimpleHash) args.get("map");

        if( args.get("key") == null)
        	return(null);

        key = (String)DeepUnwrap.unwrap((TemplateModel) args.get("key"));

    	if( layoutMap == null )
    		return(null);

    	if( args.get("value") != null )
    	{ 
    		Object value = DeepUnwrap.unwrap((TemplateModel) args.get("value"));

    		layoutMap.put(key, value);
    	}
   
        return null;    
    }
}
