/*
 * Converts a module reference into a loader path and registers that path's alias in a MapModel.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import freemarker.template.SimpleScalar;

public class GeneratorUtils {

	/**
	 * Splits on dots, or on slashes if there is no dot, then joins the first and last segments.
	 * "dijit.form.Button" and "dijit/form/Button" both give "_dijitButton", and "foo" gives
	 * "_foofoo".
	 */
	public static String getAlias(String dojoRequireStr) {
		String [] split = dojoRequireStr.split("\\.");
		if( split.length == 1) {
			split = dojoRequireStr.split("/");
		}
		String alias = "_"+split[0]+split[split.length-1];
		
		return alias;
	}
	
	/**
	 * "x/y.html" becomes "dojo/text!x/y.html" with alias "templateText", so all HTML requires
	 * share that alias. "a.b.C" becomes "scbase/loader!a/b/C" with alias "_aC".
	 */
	public static String processRequire(String dojoRequireStr, MapModel aMap)
	{
		String newDojoRequireStr = ""; 
		
		if(dojoRequireStr.endsWith("html")) {
			newDojoRequireStr = "dojo/text!"+dojoRequireStr;
			aMap.put(newDojoRequireStr, new SimpleScalar("templateText"));
		}
		else {
			newDojoRequireStr = dojoRequireStr.replaceAll("\\.", "\\/");
  		  	newDojoRequireStr = "scbase/loader!"+ newDojoRequireStr;
  		  	aMap.put(newDojoRequireStr, new SimpleScalar(GeneratorUtils.getAlias(dojoRequireStr)));
		}
		
		return newDojoRequireStr;
	}
}
