/*
 * Loads the designer's configurations, preferences, XAPI details, mashup templates and mashups,
 * and clears the screen template cache. This runs once when the container initializes the servlet
 * and again on every GET. Each step runs in its own try block, so a failure is logged and the
 * remaining steps still run. After a reload through GET, the browser is redirected to the
 * workbench page.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi.MashupManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi.MashupTemplateManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi.XAPIManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerConfiguration;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public class DojoDesignerInitializerServlet extends DojoDesignerServlet {
	
	private static final Logger _log = SCUILoggerHelper.getLogger(DojoDesignerInitializerServlet.class);

	/**
	 * Steps run in a fixed order: configurations first, then preferences, then XAPI, mashup
	 * template and mashup data, and last the template cache is cleared.
	 */
	public void initializeApplication(ServletConfig config) {
		try {
			DojoDesignerConfiguration.initializeConfigurations(true);
		} catch (Exception exception) {
			_log.error("Error occurred while initializing the configurations", exception);
		}
		try {
			DojoDesignerPreference.loadPreferences();
		} catch (Exception exception) {
			_log.error("Error occurred while initializing the preferences", exception);
		}
		try {
			XAPIManager.initializeXAPIDetails();
		} catch (Exception exception) {
			_log.error("Error occurred while initializing the XAPI data", exception);
		}
		try {
			MashupTemplateManager.loadMashupTemplateData();
		} catch (Exception exception) {
			_log.error("Error occurred while initializing the mashup template data", exception);
		}
		try {
			MashupManager.loadMashupData();
		} catch (Exception exception) {
			_log.error("Error occurred while initializing the mashup data", exception);
		}
		try {
			// clears the template cache
			ScreenTemplateManager.getInstance().clearTemplateCache();
		} catch (Exception exception) {
			_log.error("Error occurred while initializing the template properties", exception);
		}
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {	
		// super.init stores the config, which doGet later reads back through getServletConfig.
		super.init(config);
		_log.info("Initializing dojo designer configurations and preferences");
		initializeApplication(config);
	}
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		_log.info("Re-Initializing dojo designer configurations and preferences");
		initializeApplication(getServletConfig());
		// The redirect target is built from the context path, so it resolves under whatever path
		// the application is deployed at.
		response.sendRedirect(getServletConfig().getServletContext().getContextPath() + "/jsps/dojo/ide/workbench/workbench.jsp");
	}
}
