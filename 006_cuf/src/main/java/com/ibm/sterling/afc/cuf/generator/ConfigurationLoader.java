/*
 * Builds FreeMarker configurations for the CUF templates. Each call to newConfiguration creates a
 * new Configuration that loads templates from /cuf/templates on the classpath, exposes the CUF
 * directives and helper objects under fixed shared-variable names, and auto-imports the shared
 * dojo and binding macro libraries into every template. When a bundle code is given and fileExists
 * finds that bundle's widget_to_nodes_map.ftl, the file is also auto-imported as appWidgets.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.ibm.sterling.afc.cuf.generator.dojo.CUFAddAttrToWidgetDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFAddObjToWidgetDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFAddObjectMap;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFAddObjectToList;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFCreateWidgetDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFElementRegistryDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFFtlRegistryDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFPrintXMLString;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFReadUtilsReplacementErrors;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFWidgetManagerDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.DojoRequireDirective;
import com.ibm.sterling.afc.cuf.generator.dojo.GeneratorUtils;
import com.ibm.sterling.afc.cuf.generator.dojo.util.GridModuleUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.InputStream;

/*
 * ConfigurationLoader
 * 
 * Builds the FreeMarker configuration used to generate JavaScript and XML from the CUF templates.  The
 * CUF directives and helper objects are registered as shared variables and the shared templates are
 * auto-imported.
 */
public class ConfigurationLoader {
	private static YFCLogCategory cat = YFCLogCategory.instance(ConfigurationLoader.class);
	
	/**
	 * Passes an empty bundle code, so the appWidgets import is never added.
	 */
	public Configuration newConfiguration() throws IOException {
		return newConfiguration("");
	}

	public Configuration newConfiguration(String bundleCode) throws IOException {
		Configuration cfg = new Configuration();

		// Template paths used below, such as /dojo/dojoShared.ftl, resolve under this classpath
		// base.
		cfg.setClassForTemplateLoading(ConfigurationLoader.class, "/cuf/templates");
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		// These directives are template models, so registering them throws no checked exception;
		// the names given here are the ones templates call.
		cfg.setSharedVariable("dojoRequire", new DojoRequireDirective());
		cfg.setSharedVariable("dojoRegister", new CUFElementRegistryDirective());
		cfg.setSharedVariable("initWidgetMgr", new CUFWidgetManagerDirective());
		cfg.setSharedVariable("addAttr", new CUFAddAttrToWidgetDirective());
		cfg.setSharedVariable("addObj", new CUFAddObjToWidgetDirective());
		cfg.setSharedVariable("newWidget", new CUFCreateWidgetDirective());
		cfg.setSharedVariable("cufAddObjToList", new CUFAddObjectToList());
		cfg.setSharedVariable("cufAddObjectMap", new CUFAddObjectMap());
		cfg.setSharedVariable("dojoFtlRegister", new CUFFtlRegistryDirective());
		cfg.setSharedVariable("printXML", new CUFPrintXMLString());
		cfg.setSharedVariable("cufReturnUtilsError", new CUFReadUtilsReplacementErrors());
		
		// Plain helper objects must be wrapped by the object wrapper, which can throw
		// TemplateModelException. On failure the error is logged and the configuration is still
		// returned, without gridxUtils and possibly without generatorUtils.
		try {
			cfg.setSharedVariable("generatorUtils", new GeneratorUtils());
			cfg.setSharedVariable("gridxUtils", new GridModuleUtils());
		} catch (TemplateModelException e) {
			CUFLogger.logError("Template Model Exception occurred", cat, "Template Model Exception occurred");
			e.printStackTrace();
		}
		
		// Every template can use these libraries under the namespaces dojo and binding without
		// importing them itself.
		cfg.addAutoImport("dojo", "/dojo/dojoShared.ftl");
		cfg.addAutoImport("binding", "/dojo/html/bindingdata.ftl");
		// The existence check uses the bundle path under /cuf/templates, and the same bundle
		// path is registered below as the import.
		if (bundleCode != null && !bundleCode.equalsIgnoreCase("") && fileExists("/cuf/templates/" + bundleCode + "/dojo/html/widgets/widget_to_nodes_map.ftl")) {
			cfg.addAutoImport("appWidgets", "/" + bundleCode + "/dojo/html/widgets/widget_to_nodes_map.ftl");
		}

		return cfg;
	}

	public static void reset(Configuration cfg) throws TemplateModelException {
		DojoRequireDirective.reset(cfg);
	}
	
	/**
	 * Reports whether a classpath resource exists. It tries the class's own lookup first, which
	 * reads a path starting with a slash from the classpath root, and falls back to the class
	 * loader.
	 */
	private boolean fileExists(final String filePath) {
		InputStream stream = getClass().getResourceAsStream(filePath);
		if (stream != null)
		{
			return true;
		}
		stream = getClass().getClassLoader().getResourceAsStream(filePath);
		if (stream != null)
		{
			
			return true;
		}
		return false;
	}
}
