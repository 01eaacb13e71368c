/*
 * Collects module requirements for a screen. Each "require" string is turned into a loader path by
 * GeneratorUtils.processRequire, which also records the path's alias in the shared alias map. The
 * path is then added to a shared sorted set, which drops duplicates and orders the output. Both
 * collections are Configuration shared variables: reset installs fresh empty ones, and the
 * handlers create them on demand if they are absent.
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

/**
 * This class implements a directive that takes the string attribute "require", and adds the 
 * string to a list of required imports of the screen.
 * 
 */
public class DojoRequireDirective implements TemplateTransformModel {
	
	public final static String VARIABLE_NAME = "dojoRequiredImports";
	
	public final static String DOJO_REQUIRED_ALIAS = "dojoRequiredAlias";
	
	/**
	 * Replaces both shared variables with empty models, discarding every require and alias
	 * collected earlier.
	 */
	public static void reset(Configuration cfg) throws TemplateModelException {
		TemplateModel mdl = new SortedSetModel();
		cfg.setSharedVariable(VARIABLE_NAME, mdl);
		TemplateModel model = new MapModel();
		cfg.setSharedVariable(DOJO_REQUIRED_ALIAS, model);
	}
	
	public Writer getWriter(Writer out, Map args) throws TemplateModelException, IOException {
		
		String req = (String) DeepUnwrap.unwrap((TemplateModel) args.get("require"));
		handleRequire(req);
		return null;
	}
	
	public void handleRequire(String req) throws TemplateModelException {
		
		// Only the blank check trims; the untrimmed string is what gets converted and stored.
		if (req == null || req.trim().length() == 0) {
			throw new TemplateModelException(CUFLogger.getString("The require attribute is required"));
		}
		
		MapModel aMap = getAliasMap();
		
		// The alias map is updated here, before the path reaches the set.
		req = GeneratorUtils.processRequire(req, aMap);
		
	
		TemplateModel mdl = Environment.getCurrentEnvironment().getConfiguration().getSharedVariable(VARIABLE_NAME);
		// An unset variable or the NOTHING model both count as absent.
		if (mdl == null || mdl == TemplateModel.NOTHING) {
			mdl = new SortedSetModel();
			Environment.getCurrentEnvironment().getConfiguration().setSharedVariable(VARIABLE_NAME, mdl);
		}
		
		// Assumes whatever is stored under this name is a SortedSetModel; any other type fails
		// with ClassCastException.
		SortedSetModel listModel = (SortedSetModel)mdl;
		listModel.add(req);
	
		return;
	}
	
	private MapModel getAliasMap() throws TemplateModelException {
		
		TemplateModel model = Environment.getCurrentEnvironment().getConfiguration().getSharedVariable(DOJO_REQUIRED_ALIAS);
		
		if (model == null || model == TemplateModel.NOTHING) {
			model = new MapModel();
			Environment.getCurrentEnvironment().getConfiguration().setSharedVariable(DOJO_REQUIRED_ALIAS, model);
		}
		return (MapModel)model;
	}
	
}
