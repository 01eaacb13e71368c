/*
 * Loads the designer definition XMLs once, when the container initializes this servlet, after
 * WorkbenchServlet's own init has set up the config.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.servlet;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerXmlDefinitionLoaderHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.slf4j.Logger;

public class ExtensibilityInitializerServlet extends WorkbenchServlet {

	private static final Logger _log = SCUILoggerHelper.getLogger(ExtensibilityInitializerServlet.class);
	
	public void initializeApplication(ServletConfig servletConfig){
		// Any exception from loading is logged and swallowed. init then still completes and the
		// servlet goes into service even when the definitions failed to load.
		try{
			DojoDesignerXmlDefinitionLoaderHelper.loadAllDefinitionXmls(servletConfig);
		} catch(Exception e){
			_log.error("Error occurred while initializing the component definitions",e);
		}
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		_log.info("Initializing dojo designer configurations and preferences");
		initializeApplication(config);
	}
	
}
