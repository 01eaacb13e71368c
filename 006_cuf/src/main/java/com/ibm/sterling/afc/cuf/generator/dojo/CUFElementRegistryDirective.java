/*
 * FreeMarker directive that registers how an element is imported. It records importAs under
 * importFor in a shared MapModel. It also records a TemplatePropertyObj holding ftlType and an
 * optional dojoType under the same key in a second shared property map. Both maps live as shared
 * variables on the Configuration, so entries persist across templates.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;

import freemarker.core.Environment;
import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.SimpleHash;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CUFElementRegistryDirective implements
  TemplateTransformModel
{
    public final static String VARIABLE_NAME = "dojoElementMap";
    public final static String VARIABLE_ELEMENT_PROPERTY_MAP = "dojoElementPropMap";

    /**
     * Sets the registry to NOTHING, which getWriter treats as absent and replaces with a new
     * MapModel on the next call; the property map is not touched.
     */
    static public void reset(Configuration cfg)
    {
        cfg.setSharedVariable(VARIABLE_NAME, NOTHING);
    }

	@Override
	public Writer getWriter(Writer out, Map args)
    		throws TemplateModelException, IOException {
		// importAs is kept wrapped and stored as is; importFor is unwrapped to a String key.
		final TemplateModel importAs = (TemplateModel) args.get("importAs");
		if( importAs == null )
			throw new TemplateModelException(CUFLogger.getString("The importAs attribute is required")); 

		String importFor = (String)DeepUnwrap.unwrap((TemplateModel) args.get("importFor"));
		if( importFor == null )
			throw new TemplateModelException(CUFLogger.getString("The importFor attribute is required")); 

        Environment env = Environment.getCurrentEnvironment() ;
        Configuration cfg = env.getConfiguration();

        // Created lazily on first use and published back as a shared variable, so later calls add
        // to the same map.
        TemplateModel mdl = cfg.getSharedVariable(VARIABLE_NAME) ;
        if (mdl == null || mdl == NOTHING) {
            mdl = new MapModel() ;
            Environment.getCurrentEnvironment().getConfiguration().setSharedVariable(VARIABLE_NAME, mdl);
        }

        MapModel mapModel = (MapModel) mdl ;
        // A repeated importFor replaces the earlier importAs.
        mapModel.put(importFor, importAs);
		
        // Handle ftl related and other extras fields.
        String ftlType = (String)DeepUnwrap.unwrap((TemplateModel) args.get("ftlType"));
		if( ftlType == null )
			throw new TemplateModelException(CUFLogger.getString("The importFor attribute is required"));

		// importAs is already registered before ftlType is checked, so a missing ftlType still
		// leaves that entry in place.
		TemplatePropertyObj obj = new TemplatePropertyObj();
		obj.setFtlType(ftlType);

		TemplateModel dojoTypeModel =(TemplateModel) args.get("dojoType");
		if( dojoTypeModel != null )
		{
			String dojoType = (String) DeepUnwrap.unwrap(dojoTypeModel);
			obj.setDojoType(dojoType);
		}
		
		Map<String, TemplatePropertyObj> propMap = null;
		SimpleHash propMapModel = (SimpleHash) cfg.getSharedVariable(VARIABLE_ELEMENT_PROPERTY_MAP) ;
		// On first use a new HashMap is seeded with this entry and set as the shared variable;
		// later calls put into the existing hash, replacing any entry for the same importFor.
		if (propMapModel == null || propMapModel == NOTHING) {
			propMap = new HashMap<String, TemplatePropertyObj>();
			propMap.put(importFor, obj);
			propMapModel = new SimpleHash(propMap, (BeansWrapper) cfg.getObjectWrapper());
			Environment.getCurrentEnvironment().getConfiguration().setSharedVariable(VARIABLE_ELEMENT_PROPERTY_MAP, propMap);
		}
		else
		{
			propMapModel.put(importFor, obj);
		}
		
		
        return null;    
        
	}    
}
