/*
 * FreeMarker directive that maps a template name to the wrapped importAs value in a MapModel held
 * as a shared Configuration variable, so templates can later look up how each ftl was imported.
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
import java.util.Map;

public class CUFFtlRegistryDirective implements
  TemplateTransformModel
{
    public final static String VARIABLE_NAME = "ftlRegisterMap";

    /**
     * Replaces the map with NOTHING; the next getWriter call then starts a fresh MapModel.
     */
    static public void reset(Configuration cfg)
    {
        cfg.setSharedVariable(VARIABLE_NAME, NOTHING);
    }

	@Override
	public Writer getWriter(Writer out, Map args)
    		throws TemplateModelException, IOException {
		final TemplateModel importAs = (TemplateModel) args.get("importAs");
		if( importAs == null )
			throw new TemplateModelException(CUFLogger.getString("The importAs attribute is required")); 

		// Both importAs and ftlName are required; a later registration of the same ftlName
		// overwrites the earlier one.
		String ftlName = (String)DeepUnwrap.unwrap((TemplateModel) args.get("ftlName"));
		if( ftlName == null )
			throw new TemplateModelException(CUFLogger.getString("The importFor attribute is required")); 

        Environment env = Environment.getCurrentEnvironment() ;
        Configuration cfg = env.getConfiguration();

        // Created lazily and stored back as a shared variable, so each later call writes into the
        // same map.
        TemplateModel mdl = cfg.getSharedVariable(VARIABLE_NAME) ;
        if (mdl == null || mdl == NOTHING) {
            mdl = new MapModel() ;
            Environment.getCurrentEnvironment().getConfiguration().setSharedVariable(VARIABLE_NAME, mdl);
        }

        MapModel mapModel = (MapModel) mdl ;
        mapModel.put(ftlName, importAs);
		
        return null;    
        
	}    
}
