package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;
import com.obbenor.ui.web.framework.listeners.SCUIHttpSessionListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionUserChangeListener;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

/**
 * Helper class for all Authentication services.
 * 
 * 
 */
public class SCUIAuthenticationHelper {

	/**
	 * All Session implementations for each application.
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
		/**
		 * Called whenever session is destroyed, this method is delegated to
		 * application specific sessionDestroyed() methods.
		 */
		public void sessionDestroyed(HttpSessionEvent sessionEvent) {

			// Notifies the authentication provider and every post authentication provider
			// registered for the session's application. An application with nothing registered is
			// skipped.
			ISCUISessionAware authenticationProvider = SCUIAuthenticationHelper
					.getAuthenticationProvider(SCUIUtils
							.getApplicationId(sessionEvent.getSession()));
			if (!SCUIUtils.isVoid(authenticationProvider)) {
				authenticationProvider.sessionDestroyed(sessionEvent);
			}

			HashSet requestValidatorSet = SCUIAuthenticationHelper
					.getPostAuthenticationProvider(SCUIUtils
							.getApplicationId(sessionEvent.getSession()));

			if (!SCUIUtils.isVoid(requestValidatorSet)) {
				Iterator requestValidatorSetIterator = requestValidatorSet
						.iterator();

				while (requestValidatorSetIterator.hasNext()) {

					ISCUIPostAuthenticationProvider postAuthenticationProvider = (ISCUIPostAuthenticationProvider) requestValidatorSetIterator
							.next();

					if (!SCUIUtils.isVoid(postAuthenticationProvider)) {
						postAuthenticationProvider
								.sessionDestroyed(sessionEvent);
					}
				}
			}
		}
	};

	/**
	 * All Session Change implementations for each application.
	 */
	private static ISCUISessionUserChangeAware sessionUserChangeAware = new ISCUISessionUserChangeAware() {
		/**
		 * Called whenever there is a change in application user, this method
		 * delegates to application specific implementations.
		 */
		public void handleSessionUserChange(String oldUser, String newUser,
				SCUIContext uiContext) {

			// The user change reaches the application's provider only when one is registered;
			// otherwise it is dropped.
			ISCUISessionUserChangeAware authenticationProvider = SCUIAuthenticationHelper
					.getAuthenticationProvider(uiContext);
			if (!SCUIUtils.isVoid(authenticationProvider)) {
				authenticationProvider.handleSessionUserChange(oldUser, newUser,
						uiContext);
			}

		}
	};

	/**
	 * Keyed by the application id from SCUIUtils.getApplicationId, with at most one provider per
	 * application. Entries are added only inside synchronized methods.
	 */
	private static Map authenticationProviderMap;

	/**
	 * Keyed by application id; each value is a HashSet of post authentication providers, so they
	 * run in no fixed order.
	 */
	private static Map postAuthenticationProviderMap;

	static {
		authenticationProviderMap = new HashMap();
		postAuthenticationProviderMap = new HashMap();

		// Runs once, when the class loads, so that session and user change events reach the
		// providers of every application that uses this helper.
		SCUISessionListener.addListener(sessionAware);

		SCUISessionUserChangeListener.addListener(sessionUserChangeAware);

		SCUIHttpSessionListener httpListener = new SCUIHttpSessionListener();

		SCUISessionListener.addListener(httpListener);

	}

	/**
	 * Method to validate whether the user is authenticated to access the
	 * application resources.
	 * 
	 * @param uiContext
	 * @return SCUISecurityResponse - the SCUISecurityResponse object consists
	 *         of the validation of the status whether the access to application
	 *         can be given or not.
	 * 
	 */
	public static SCUISecurityResponse authenticate(SCUIContext uiContext) {

		// The provider is loaded on first use. The unsynchronized check keeps later calls off the
		// class lock, and initializeAuthenticationProvider checks again under the lock.
		ISCUIAuthenticationProvider appAuthenticationProvider = getAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(appAuthenticationProvider)) {
			appAuthenticationProvider = initializeAuthenticationProvider(uiContext);
		}
		SCUISecurityResponse securityResponse = appAuthenticationProvider
				.authenticate(uiContext);

		return securityResponse;
	}

	/**
	 * Method to return Login page related info depending on whether a login
	 * page needs to be shown. This method is called when users try to access
	 * the application which requires them to be authenticated.
	 * 
	 * @param uiContext
	 * @param secureCookieNotfound
	 * @return SCUISecurityResponse- the SCUISecurityResponse object consists of
	 *         login page related information.
	 */
	public static SCUISecurityResponse getLoginPageResponse(
			SCUIContext uiContext, int secureCookieNotfound) {

		// The provider is loaded lazily here in the same way as in authenticate.
		ISCUIAuthenticationProvider appAuthenticationProvider = getAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(appAuthenticationProvider)) {
			appAuthenticationProvider = initializeAuthenticationProvider(uiContext);
		}
		SCUISecurityResponse securityResponse = appAuthenticationProvider
				.getLoginPageResponse(uiContext, secureCookieNotfound);

		return securityResponse;
	}

	/**
	 * Method to retrieve the application specific authentication provider,
	 * object of type {@link ISCUIAuthenticationProvider} .
	 * 
	 * @param uiContext
	 * @return ISCUIAuthenticationProvider -Application specific Authentication
	 *         provider related information.
	 */

	public static ISCUIAuthenticationProvider getAuthenticationProvider(
			SCUIContext uiContext) {
		return getAuthenticationProvider(uiContext.getServletContext());
	}

	/**
	 * Method to retrieve the application specific authentication provider,
	 * object of type {@link ISCUIAuthenticationProvider} .
	 * 
	 * @param servletContext
	 * @return ISCUIAuthenticationProvider
	 */
	
	public static ISCUIAuthenticationProvider getAuthenticationProvider(
			ServletContext servletContext) {
		return getAuthenticationProvider(SCUIUtils
				.getApplicationId(servletContext));
	}

	/**
	 * Method to retrieve the application specific authentication provider,
	 * object of type {@link ISCUIAuthenticationProvider} .
	 * 
	 * @param applicationId
	 * @return ISCUIAuthenticationProvider
	 * @private
	 */
	private static ISCUIAuthenticationProvider getAuthenticationProvider(
			String applicationId) {
		return (ISCUIAuthenticationProvider) authenticationProviderMap
				.get(applicationId);
	}

	/**
	 * Method to retrieve the set of post authentication provider objects which
	 * are specific to an application context,and are of type
	 * {@link ISCUIPostAuthenticationProvider}.
	 * 
	 * @param uiContext
	 * @return HashSet
	 */
	
	public static HashSet getPostAuthenticationProvider(SCUIContext uiContext) {
		return getPostAuthenticationProvider(uiContext.getServletContext());
	}

	/**
	 * Method to retrieve the set of post authentication provider objects which
	 * are specific to an application context,and are of type
	 * {@link ISCUIPostAuthenticationProvider}
	 * 
	 * @param servletContext
	 * @return HashSet
	 */
	public static HashSet getPostAuthenticationProvider(
			ServletContext servletContext) {
		return getPostAuthenticationProvider(SCUIUtils
				.getApplicationId(servletContext));
	}

	/**
	 * Method to retrieve the set of post authentication provider objects which
	 * are specific to an application context,and are of type
	 * ISCUIPostAuthenticationProvider.
	 * 
	 * @param applicationId
	 * @return HashSet
	 * @private
	 */
	private static HashSet getPostAuthenticationProvider(String applicationId) {
		return (HashSet) postAuthenticationProviderMap.get(applicationId);
	}

	/**
	 * Method to initialize the autentiacion provider for the given application
	 * context.
	 * 
	 * @param uiContext
	 * @return ISCUIAuthenticationProvider- Authentication provider for the
	 *         given context.
	 * @private
	 */
	private static synchronized ISCUIAuthenticationProvider initializeAuthenticationProvider(
			SCUIContext uiContext) {
		// Another thread may have loaded the provider after the caller's unsynchronized check.
		// Loading again would throw "AuthenticationProvider already set", so the registered one is
		// returned.
		ISCUIAuthenticationProvider appAuthenticationProvider = getAuthenticationProvider(uiContext);
		if (!SCUIUtils.isVoid(appAuthenticationProvider)) {
			return appAuthenticationProvider;
		}

		return loadAuthenticationProvider(uiContext);
	}

	/**
	 * Method to load post authentication provider related info for a given
	 * application context.
	 * 
	 * @param uiContext
	 * @return HashSet- Post authentication providers related to an application.
	 * @private
	 */
	private static synchronized HashSet initializePostAuthenticationProvider(
			SCUIContext uiContext) {
		HashSet appPostAuthenticationProviderSet = getPostAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(appPostAuthenticationProviderSet)) {

			// Each loaded provider is registered, and registration runs its init(). An empty set
			// registers nothing, so the map gets no entry and the next call loads again.
			HashSet loadedSet = loadPostAuthenticationProvider(uiContext);
			Iterator loadedIterator = loadedSet.iterator();
			while (loadedIterator.hasNext()) {
				setPostAuthenticationProvider(uiContext,
						(ISCUIPostAuthenticationProvider) loadedIterator.next());
			}
			return loadedSet;
		}
		return appPostAuthenticationProviderSet;
	}

	/**
	 * Method to load authentication provider related info for a given
	 * application context.
	 * 
	 * @param uiContext
	 * @return ISCUIAuthenticationProvider -Authentication provider info related
	 *         to an application.
	 */

	public static ISCUIAuthenticationProvider loadAuthenticationProvider(
			SCUIContext uiContext) {
		return loadAuthenticationProvider(uiContext.getServletContext());
	}

	/**
	 * Instantiates the class named by the scui-authentication-provider init
	 * parameter and registers it for the application.
	 * 
	 * @param servletContext
	 * @return ISCUIAuthenticationProvider
	 */
	public static ISCUIAuthenticationProvider loadAuthenticationProvider(
			ServletContext servletContext) {
		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);
		String authProviderClassName = null;

		try {

			// The Authentication provider config parameter name.
			authProviderClassName = servletContext
					.getInitParameter("scui-authentication-provider");
			// Without the init parameter the name is null, and Class.forName then throws
			// NullPointerException, which none of the catches below handle.
			Class authProviderClass = Class.forName(authProviderClassName);
			
			// Loading the authentication provider into memory
			ISCUIAuthenticationProvider appAuthenticationProvider = (ISCUIAuthenticationProvider) authProviderClass
					.newInstance();
			// Registration runs init() and throws SCUIException when the application already has a
			// provider.
			setAuthenticationProvider(servletContext,
					appAuthenticationProvider);
			return appAuthenticationProvider;
		} catch (ClassNotFoundException e) {
			// Every reflective failure is logged with the class name and rethrown as
			// SCUIException; the original exception is not passed on.
			SCUIException uiException = new SCUIException(
					"Class not Found Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Class not Found Exception for class {1}, while initializing authentication provider",
										new Object[] { authProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		} catch (InstantiationException e) {
			SCUIException uiException = new SCUIException(
					"Instantiation Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Instantiation Exception for class {1}, while initializing authentication provider",
										new Object[] { authProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		} catch (IllegalAccessException e) {
			SCUIException uiException = new SCUIException(
					"Illegal Access Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Illegal Access Exception for class {1}, while initializing authentication provider",
										new Object[] { authProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		} catch (ClassCastException e) {
			SCUIException uiException = new SCUIException(
					"Class Cast Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Class Cast Exception for class {1}, while initializing authentication provider",
										new Object[] { authProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		}
	}

	/**
	 * @param uiContext
	 * @return HashSet- Set of objects implementing post authentication.
	 */

	public static HashSet loadPostAuthenticationProvider(SCUIContext uiContext) {
		return loadPostAuthenticationProvider(uiContext.getServletContext());
	}

	/**
	 * Return the actual implementation objects for handling post Authentication
	 * 
	 * @param servletContext
	 * @return HashSet- Set of objects implementing post authentication
	 */
	public static HashSet loadPostAuthenticationProvider(
			ServletContext servletContext) {
		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);
		String postAuthProviderClassName = null;
		try {
			// Every init parameter whose name starts with
			// scui-post-authentication-provider names a provider class
			HashSet postAuthProvidersSet = new HashSet();

			// Parameters with blank values are skipped. Two parameters that name the same class
			// give two separate instances.
			Enumeration e = servletContext.getInitParameterNames();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.startsWith("scui-post-authentication-provider")) {
					postAuthProviderClassName = servletContext
							.getInitParameter(name);
					if (!SCUIUtils.isVoid(postAuthProviderClassName)) {
						// A failure on any one class aborts the whole load, and none of the
						// providers are returned. postAuthProviderClassName still holds the name
						// that failed, so the log names that class.
						Class postAuthProviderClass = Class
								.forName(postAuthProviderClassName);

						ISCUIPostAuthenticationProvider appPostAuthenticationProvider = (ISCUIPostAuthenticationProvider) postAuthProviderClass
								.newInstance();
						postAuthProvidersSet
								.add(appPostAuthenticationProvider);

					}

				}
			}
			return postAuthProvidersSet;
		} catch (ClassNotFoundException e) {
			SCUIException uiException = new SCUIException(
					"Class not Found Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Class not Found Exception for class {1}, while initializing postAuthentication provider",
										new Object[] { postAuthProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));

			}
			throw uiException;
		} catch (InstantiationException e) {
			SCUIException uiException = new SCUIException(
					"Instantiation Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Instantiation Exception for class {1}, while initializing postAuthentication provider",
										new Object[] { postAuthProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		} catch (IllegalAccessException e) {
			SCUIException uiException = new SCUIException(
					"Illegal Access Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Illegal Access Exception for class {1}, while initializing postAuthentication provider",
										new Object[] { postAuthProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		} catch (ClassCastException e) {
			SCUIException uiException = new SCUIException(
					"Class Cast Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIAuthenticationHelper: Class Cast Exception for class {1}, while initializing postAuthentication provider",
										new Object[] { postAuthProviderClassName }));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw uiException;
		}
	}

	/**
	 * 
	 * @param uiContext
	 * @return SCUISecurityResponse- the SCUISecurityResponse object consists of
	 *         the validation of the status whether the access to application
	 */
	public static SCUISecurityResponse postAuthenticate(SCUIContext uiContext) {
		SCUILoggerHelper.getLogger(SCUIAuthenticationHelper.class);
		HashSet postAuthenticationSet = getPostAuthenticationProvider(uiContext);

		if (SCUIUtils.isVoid(postAuthenticationSet)) {
			// The loaded set is never null, so the iteration below is safe even when no provider
			// is configured.
			postAuthenticationSet = initializePostAuthenticationProvider(uiContext);
		}

		SCUISecurityResponse securityResponse = null;

		Iterator postAuthenticationIter = postAuthenticationSet.iterator();

		while (postAuthenticationIter.hasNext()) {

			ISCUIPostAuthenticationProvider postAuthenticationProvider = (ISCUIPostAuthenticationProvider) postAuthenticationIter
					.next();

			if (!SCUIUtils.isVoid(postAuthenticationProvider)) {

				// The first failing provider's response is returned at once, and the providers
				// after it do not run. If every provider passes, the last provider's response is
				// the result.
				securityResponse = postAuthenticationProvider
						.postAuthenticate(uiContext);
				if (!securityResponse.getReturnStatus()) {

					return securityResponse;
				}
			}
		}

		// When no provider ran, this falls back to the authentication response that
		// processAuthentication stored in the request under SCUI_SECURITY_RESPONSE.
		if (securityResponse == null) {
			SCUILoggerHelper.getLogger(SCUIAuthenticationHelper.class).debug(
					"No Post authentication Implementation");
			securityResponse = (SCUISecurityResponse) uiContext.getRequest()
					.getAttribute("SCUI_SECURITY_RESPONSE");
		}

		return securityResponse;
	}

	/**
	 * Method to set the the authentication provider for a given application
	 * context.
	 * 
	 * @param uiContext
	 * @param authenticationProvider
	 *            - Application specific authentication provider that implements
	 *            {@link ISCUIAuthenticationProvider}.
	 * 
	 */
	public static void setAuthenticationProvider(SCUIContext uiContext,
			ISCUIAuthenticationProvider authenticationProvider) {
		setAuthenticationProvider(uiContext.getServletContext(),
				authenticationProvider);
	}

	/**
	 * Method to set the the authentication provider for a given application
	 * context.
	 * 
	 * @param servletContext
	 * @param authenticationProvider
	 */
	
	public static void setAuthenticationProvider(
			ServletContext servletContext,
			ISCUIAuthenticationProvider authenticationProvider) {
		setAuthenticationProvider(SCUIUtils.getApplicationId(servletContext),
				authenticationProvider);
	}

	/**
	 * Method to set the the authentication provider for a given application
	 * context.
	 * 
	 * @param applicationId
	 * @param authenticationProvider
	 * @private
	 */
	private static synchronized void setAuthenticationProvider(
			String applicationId,
			ISCUIAuthenticationProvider authenticationProvider) {
		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);
		// An application can register only one authentication provider; a second registration
		// throws.
		if (getAuthenticationProvider(applicationId) != null) {
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: AuthenticationProvider already set"));
				logger.error(G11N.getString("resources/afc",
						"SCUIAuthenticationHelper: Throwing Exception"));
			}
			throw new SCUIException("AuthenticationProvider already set");
		}
		// init() runs before the put, so a provider whose init() throws is never registered.
		authenticationProvider.init();
		authenticationProviderMap.put(applicationId, authenticationProvider);
	}

	/**
	 * Method to set the the postauthentication provider for a given application
	 * context.
	 * 
	 * @param uiContext
	 * @param postAuthenticationProvider
	 */
	public static void setPostAuthenticationProvider(SCUIContext uiContext,
			ISCUIPostAuthenticationProvider postAuthenticationProvider) {
		setPostAuthenticationProvider(uiContext.getServletContext(),
				postAuthenticationProvider);
	}

	/**
	 * Method to set the the postauthentication provider for a given application
	 * context.
	 * 
	 * @param servletContext
	 * @param postAuthenticationProvider
	 */
	public static void setPostAuthenticationProvider(
			ServletContext servletContext,
			ISCUIPostAuthenticationProvider postAuthenticationProvider) {
		setPostAuthenticationProvider(SCUIUtils
				.getApplicationId(servletContext), postAuthenticationProvider);
	}

	/**
	 * Method to set the the postauthentication provider for a given application
	 * context.
	 * 
	 * @param applicationId
	 * @param postAuthenticationProvider
	 * @private
	 */
	private static synchronized void setPostAuthenticationProvider(
			String applicationId,
			ISCUIPostAuthenticationProvider postAuthenticationProvider) {
		HashSet postauthenticationSet = getPostAuthenticationProvider(applicationId);
		if (postauthenticationSet == null) {
			// The set is created on first registration for an application.
			postauthenticationSet = new HashSet();
		}

		postauthenticationSet.add(postAuthenticationProvider);
		// init() runs after the add. If it throws, an existing set already holds the provider,
		// while a newly created set is never stored.
		postAuthenticationProvider.init();
		postAuthenticationProviderMap.put(applicationId, postauthenticationSet);

	}

	/**
	 * This method is called from the {@link SCUIAuthenticationFilter}
	 * 
	 * @param uiContext
	 * @return SCUISecurityResponse status info of methods processAuthentication
	 * 
	 */
	public static SCUISecurityResponse processAuthentication(
			SCUIContext uiContext) {
		// Check for the secure cookie before authentication
		SCUISecurityResponse response = validateSecureCookie(uiContext);
		if (!response.getReturnStatus()) {
			return response;
		}

		boolean firstTimeSecureUser = false;
		// This is decided before authenticate runs, so it reflects whether a security context
		// existed before this request was authenticated.
		if (uiContext.getSecurityContext() == null
				&& SCUISecureCookieHelper.isSecureConnection(uiContext)) {
			firstTimeSecureUser = true;
		}

		// Authenticate the credentials
		response = authenticate(uiContext);

		// There may post Authentication action which may need
		// authentication credentials to retrieve additional information
		uiContext.getRequest().setAttribute("SCUI_SECURITY_RESPONSE", response);

		if (!response.getReturnStatus()) {
			return response;
		}

		SCUISecurityResponse postAuthResponse = processPostAuthentication(uiContext);
		if (!postAuthResponse.getReturnStatus()) {
			return postAuthResponse;
		}

		// The secure cookie is set only after authentication and post authentication have both
		// succeeded.
		if (firstTimeSecureUser) {
			SCUISecureCookieHelper.setSecureCookie(uiContext);
		}

		// The result is the authentication response, not the post authentication one, so its
		// forward URL is the one the filter acts on.
		return response;
	}

	/**
	 * This method is called internally to process the postauthentication of the
	 * user.
	 * 
	 * @param uiContext
	 * @return SCUISecurityResponse
	 * 
	 */
	private static SCUISecurityResponse processPostAuthentication(
			SCUIContext uiContext) {
		// Post Authentication runs only when the context marks it as needed
		String postAuthNeeded = (String) uiContext
				.getAttribute("SCUI_POST_AUTHENTICATION_NEEDED");
		// Only the exact value "Y" triggers post authentication. Null or any other value skips it
		// and counts as success.
		if (postAuthNeeded != null && postAuthNeeded.equals("Y")) {
			SCUISecurityResponse postAuthResponse = postAuthenticate(uiContext);
			if (!postAuthResponse.getReturnStatus()) {
				return postAuthResponse;
			}
		}

		// A successful response with a null forward URL means that post authentication does not
		// redirect.
		return new SCUISecurityResponse(true, null);
	}

	/**
	 * This method is called internally to validate the Secure cookie which is
	 * stored in the user's system
	 * 
	 * @param uiContext
	 * @return SCUISecurityResponse
	 * 
	 */
	private static SCUISecurityResponse validateSecureCookie(
			SCUIContext uiContext) {

		boolean isSecureCookieValid = SCUISecureCookieHelper
				.validateCookie(uiContext);
		// An invalid cookie leads to the provider's login page response, with 1 passed as
		// secureCookieNotfound.
		if (!isSecureCookieValid) {
			SCUISecurityResponse failureResponse = SCUIAuthenticationHelper
					.getLoginPageResponse(uiContext, 1);
			return failureResponse;
		} else {
			return new SCUISecurityResponse(true, null);
		}
	}

}
