/*
 * Client chosen by the YCD mode. It puts its own bundle and icon jar ahead of the inherited ones,
 * adds PCAModuleCode and reports a different name.
 */
package com.pelmevel.app.config;

class YCDConfigClient extends StandaloneConfigClient{
	static final String MODE = "YCD";
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getParameter(String name) {
		if ("ModuleResourceBundles".equals(name)) {
			return "ycdbundle,yscpapibundle,ycpapibundle";
		}
		else if ("ModuleIconJars".equals(name)) {
			return "ycdicons.jar," + super.getParameter(name);
		}
		else if ("PCAModuleCode".equals(name)) {
			return "SAA";
		}
		return super.getParameter(name);
	}

	@Override
	public String name() {
		return "Channel Application Manager";
	}
}
