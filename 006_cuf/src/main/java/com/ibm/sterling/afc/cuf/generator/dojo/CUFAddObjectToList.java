/*
 * FreeMarker directive that appends an unwrapped object to the sequence passed in as list.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import freemarker.template.SimpleSequence;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class CUFAddObjectToList implements TemplateTransformModel {

    public Writer getWriter(Writer out, Map args) throws TemplateModelException, IOException {

        SimpleSequence list = (SimpleSequence) args.get("list");
      
    	// Without an object argument nothing is added; the list is touched only inside this
    	// branch.
    	if( args.get("object") != null )
    	{ 
    		Object object = DeepUnwrap.unwrap((TemplateModel) args.get("object"));

    		list.add(object);
    	}
   
        return null;    
    }
}
