/*
 * Lazily creates, initialises and caches one secure token generator per application id, from the
 * class named by a context parameter, and generates tokens through it. Every lookup locks the
 * cache map, so a generator is built at most once per application and no thread sees one before
 * its init has run.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.SCUIConstants;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import javax.servlet.ServletContext;

/**
 * Keeps one secure token generator per application id, named by the context parameter
 * scui-secure-token-generator and loaded on first use.
 */
public class SCUISecureTokenGeneratorHelper {

	private static HashMap tokenGeneratorMap = new HashMap();

	public static ISCUISecureTokenGenerator getSecureTokenGenerator(ServletContext servletContext) {
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		synchronized (tokenGeneratorMap) {
			if (!tokenGeneratorMap.containsKey(applicationId)) {
				String className = servletContext.getInitParameter(SCUIConstants.SECURE_TOKEN_GENERATOR_CONTEXTPARAM_NAME);
				// A missing class name throws directly, outside the wrapping below, and nothing is
				// cached, so every later call throws again.
				if (SCUIUtils.isVoid(className)) {
					throw new SCUIException("No secure token generator configured in " + SCUIConstants.SECURE_TOKEN_GENERATOR_CONTEXTPARAM_NAME);
				}
				try {
					// The class needs a public no-argument constructor. A failing load,
					// construction, cast or init is wrapped in SCUIException and nothing is
					// stored, so the next call retries.
					ISCUISecureTokenGenerator generator = (ISCUISecureTokenGenerator) Class.forName(className).newInstance();
					generator.init();
					tokenGeneratorMap.put(applicationId, generator);
				} catch (Exception e) {
					throw new SCUIException("Exception while initializing secure token generator " + className, e);
				}
			}
			return (ISCUISecureTokenGenerator) tokenGeneratorMap.get(applicationId);
		}
	}

	public static String generateSecureToken(SCUIContext uiContext) {
		return getSecureTokenGenerator(uiContext.getServletContext()).generateSecureToken(uiContext);
	}
}
