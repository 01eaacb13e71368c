/*
 * Performs one-time framework setup in init and gives no output for any request. init settles dev
 * mode from the isDevWar context parameter, from workbench mode and from the devmode or wufdevmode
 * system properties. It registers a listener for later dev-mode switches, then loads JS library
 * descriptors and the validator. Finally it initializes the Dojo profile, the data-type script
 * cache and UI extensions, in that order. Failures in the Dojo steps surface as a ServletException
 * from init.
 */
package com.obbenor.ui.web.framework.servlets;

import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.event.SCUIEventRegistery;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.extensions.ISCEventListener;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.utils.SCUIApplicationCacheManager;
import com.obbenor.ui.web.framework.utils.SCUIDojoDataTypeUtil;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;

/**
 * This is a servlet which performs the UI framework initialization when it is initialized.
 * 
 * <p>
 * <b>Notes : </b> This class should be used for the purpose of initializing the server related initialization.<br>
 * It does not handle any requests.<br>
 * 
 * </p>
 */

public class SCUIInitializerServlet extends HttpServlet {

	private static Logger logger = SCUILoggerHelper.getLogger(SCUIInitializerServlet.class);

	private static final long serialVersionUID = -4650637279910534654L;
	
	/**
	 * Set by the dev-mode branch of init or by the wufDevModeChange listener. The listener checks
	 * it so that it does not register the extension JSB target again once that has been done.
	 */
	private boolean extJSBTargetRegistered;

	@Override
	public synchronized void init(final ServletConfig config)
			throws ServletException {
		super.init(config);

		SCUIApplicationCacheManager.getCacheFor(config.getServletContext());
		
		String isDevWar = config.getServletContext().getInitParameter("isDevWar");
		SCUIExtensibilityWorkbenchHelper.setDevWarFlagForDeployment(isDevWar);

		boolean isWorkbenchMode = SCUIExtensibilityWorkbenchHelper
				.isExtensibilityWorkbenchMode();
		if (isWorkbenchMode) {
			// Workbench mode forces the devmode property, which the next lines read, so workbench
			// mode always means dev mode.
			System.setProperty("devmode", "true");
		}

		// devmode takes precedence, and wufdevmode is read only when devmode is void. For example,
		// devmode "false" with wufdevmode "true" leaves dev mode off.
		String devmode = System.getProperty("devmode");
		if (SCUIUtils.isVoid(devmode)) {
			devmode = System.getProperty("wufdevmode");
		}
		if (SCUIUtils.isTrue(devmode)) {
			SCUIUtils.setDevMode(true);
		}

		if (!SCUIEventRegistery.isEventRegistered("wufDevModeChange")) {
			SCUIEventRegistery.registerEvent("wufDevModeChange");
		}
		// A new listener is added every time init runs.
		SCUIEventRegistery.addListener("wufDevModeChange",
				new ISCEventListener() {
					@Override
					public void handleEvent(String event, Object data) {
						if (logger.isTraceEnabled()) {
							logger.trace("event notified " + event + ", Data : " + data);
						}
						if (!extJSBTargetRegistered) {
							// Only a Boolean true or a string accepted by isTrue triggers
							// registration; any other event data is ignored.
							if ((data instanceof Boolean && (Boolean) data) || (data instanceof String && SCUIUtils.isTrue((String)data))) {
								extJSBTargetRegistered = true;
								SCUIUtils.registerExtJSBTarget(config.getServletContext());
							}
						}
					}
				});

		String compatabilityMode = System.getProperty("extbundlecompatabilitymode");
		if (SCUIUtils.isTrue(compatabilityMode)) {
			SCUIUtils.setExtBundleCompatabilityMode(true);
		}
		
		SCUIUtils.setApplyMashupExtensions(true);
		
		SCUIExtensionsPathHelper.loadExtensionsPathProvider(config.getServletContext());
		
		// UIFwk.jsb is always loaded, while the extfixes descriptor is loaded only when that
		// resource exists.
		SCUIJSLibraryHelper.loadJSLibraryXml("/builder/UIFwk.jsb",config.getServletContext());
		//Loading the extfixes if available.
		if(SCUIUtils.resourceExists("/extfixes/extfixes.jsb",config.getServletContext())){
			SCUIJSLibraryHelper.loadJSLibraryXml("/extfixes/extfixes.jsb",config.getServletContext());
		}
		
		// Initializing the validator for this application.
		SCValidator.getInstanceFor(SCUIUtils.getApplicationId(config.getServletContext()));
		SCRegexValidationRule rule = null;
		
		// When dev mode is already on at startup, the target is registered at once rather than
		// waiting for the event.
		if (SCUIUtils.isDevMode()) {
			extJSBTargetRegistered = true;
			SCUIUtils.registerExtJSBTarget(config.getServletContext());
		}
		
		// The Dojo steps run last, after dev mode is settled, because the profile lookup depends
		// on isDevMode.
		initializeDojo(config);
	}

	@Override
	public void service(ServletRequest request, ServletResponse response) {
		// Do nothing
	}

	private void initializeDojo(ServletConfig config) throws ServletException {
		// The profile comes first, then the data-type script is built so that it is cached, then
		// extensions are loaded.
		initializeProfile(config);

		// To load the Data type information into cache
		SCUIDojoDataTypeUtil.getInstance().getScript(config.getServletContext());

		initializeUIExtension(config);

	}

	private void initializeUIExtension(final ServletConfig config)
			throws ServletException {
		try {
			SCUIExtensionHelper.getInstance().loadExtensions(config);
		} catch (Exception exception) {
			// Any failure while loading extensions becomes a ServletException, so init fails.
			throw new ServletException(exception);
		}
	}

	private void initializeProfile(ServletConfig config) throws ServletException {

		String enableDojoProfile = config.getServletContext().getInitParameter(
				"scui-enable-dojo-profile");

		// The profile step runs only when the scui-enable-dojo-profile parameter passes isTrue; an
		// absent parameter skips it.
		if (!SCUIUtils.isTrue(enableDojoProfile)) {
			/*
			 * If not set or set to value other than true, just return and do
			 * nothing.
			 */
			return;
		}

		InputStream is = null;
		try {
			/*
			 * First try to find the final.profile.js. If the file is not
			 * found, then try the merged file in dev mode.
			 */
			is = config.getServletContext().getResourceAsStream(
					"/final.profile.js");
			// Outside dev mode a missing final.profile.js is fatal. In dev mode merged.profile.js
			// is tried instead, and the check below fails if that is missing too.
			if (is == null) {
				/* If file not found, try the merged file */
				if (!SCUIUtils.isDevMode()) {
					throw new IllegalStateException(
							"Profile file final.profile.js not found");
				}
				is = config.getServletContext().getResourceAsStream(
						"/merged.profile.js");
			}
			if (is == null) {
				throw new IllegalStateException(
						"Profile file not found");
			}

			// The context path and the current dev-mode flag are handed to ProfileUtil together
			// with the open stream.
			ProfileUtil.getInstance().initialize(
					config.getServletContext().getContextPath(),
					SCUIUtils.isDevMode(), is);
		} catch (Exception e) {
			// Every failure, including the IllegalStateExceptions above, is wrapped in a
			// ServletException.
			throw new ServletException(e);
		} finally {
			// The stream is closed in all cases; a failure to close is only printed and does not
			// affect init.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
