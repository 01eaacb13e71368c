package com.obbenor.ui.web.framework.context;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIAttributeExistsException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.helpers.SCUITransactionContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;

/**
 * SCUIContext is the container for all the contextual information the
 * application needs in order to complete its tasks. The transaction context
 * is kept on the request, while the security context, user preferences,
 * application security context and transaction data map are kept on the
 * HTTP session.
 */

public class SCUIContext implements Serializable {

	private static final long serialVersionUID = -9049807733658893442L;


	/**
	 * Transient, so a deserialized context has no web context and every request or session
	 * accessor needs a new one set before use.
	 */
	private transient SCUIWebContext webContext = null;

	private SCUIGUIDataContext guiDataContext =null;
	private String sCallingOrgCode = null;


	/**
	 * Constructor used by the framework
	 * 
	 * @param request
	 * @param response
	 */
	public SCUIContext(HttpServletRequest request, HttpServletResponse response) {
		setWebContext(new SCUIWebContext(request, response));
	}
	/**
	 * A convenience method to retrieve the attribute from
	 * SCUIWebContext.getRequest().getAttribute() object. use the convenience
	 * method provided with SCUIContext only when you intend to get an attribute
	 * shared by the framework.
	 * 
	 * @param key
	 * @return
	 */
	public Object getAttribute(String key) {
		return getRequest().getAttribute(key);
	}
	/**
	 * A convenience method to get the names of all attributes stored on the
	 * request; this method will call
	 * SCUIWebContext.getRequest().getAttributeNames() internally.
	 * 
	 * @return the attribute names
	 */
	public Enumeration getAttributesMap() {
		return getRequest().getAttributeNames();
	}
	/**
	 * Returns the local session for the current user's HTTP session.
	 * 
	 * @return {@link SCUILocalSession}
	 */
	public SCUILocalSession getLocalSession() {
		return SCUILocalSessionHelper.getInstance(
				SCUIUtils.getApplicationId(getServletContext()))
				.getLocalSession(getSession());
	}
	/**
	 * A convenience method to get the request from the
	 * SCUIWebContext.getRequest() object. use the getRequest() provided with
	 * SCUIContext instead of using
	 * this.getWebContext().getRequest()
	 * 
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return getWebContext().getRequest();
	}

	/**
	 * A convenience method to get the response from the
	 * SCUIWebContext.getResponse() object. use the getResponse() provided with
	 * SCUIContext instead of using
	 * this.getWebContext().getResponse()
	 * 
	 * @return HttpServletResponse
	 */
	public HttpServletResponse getResponse() {
		return getWebContext().getResponse();
	}

	/**
	 * A convenience method to get the security context for the current user,
	 * use the getSecurityContext() method only when you intend to get a
	 * SCUISecurityContext object.
	 * 
	 * @return SCUISecurityContext
	 */
	public SCUISecurityContext getSecurityContext() {
		SCUISecurityContext securityContext = null;
		HttpSession session;
		// When no web context is set this returns null instead of failing.
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			/*
			 * the 'false' is nessary for security context. if there is no
			 * seesion established already null needs to be returned.
			 */
			session = request.getSession(false);

			if (session == null)
				return null;
			securityContext = (SCUISecurityContext) session
					.getAttribute("SCUI_SECURITY_CONTEXT");

		}

		return securityContext;
	}

	/**
	 * Returns the servletContext of this webcontext's servletcontext
	 * 
	 * @return ServletContext
	 */
	public ServletContext getServletContext() {

		// getSession() with no argument creates a session if none exists, so asking for the
		// servlet context can start a session as a side effect.
		return getWebContext().getRequest().getSession().getServletContext();
	}

	/**
	 * represents the SCUI session maintained by the container
	 * 
	 * @return HttpSession
	 */
	public HttpSession getSession() {

		// Creates a session if the request has none.
		return getWebContext().getRequest().getSession();
	}

	/**
	 * represents the SCUI session maintained by the container
	 * 
	 * @param create true for creating a server side http session
	 * @return HttpSession
	 */
	public HttpSession getSession(boolean create) {

		return getWebContext().getRequest().getSession(create);
	}

	/**
	 * Convenience method to get the transaction context.
	 * 
	 * @return ISCUITransactionContext
	 */
	public ISCUITransactionContext getTransactionContext() {
		return getTransactionContext(false);
	}

	/**
	 * Convenience method to get the transaction context. boolean create if set
	 * to true will create a new transaction context if none exists.
	 * 
	 * @return ISCUITransactionContext
	 */
	public ISCUITransactionContext getTransactionContext(boolean create) {
		ISCUITransactionContext tranContext = (ISCUITransactionContext) getRequest()
				.getAttribute("SCUI_TRANSACTION_CONTEXT");
		// Only creates a context when asked to and none is on the request; the plain getter never
		// creates one.
		if (tranContext == null && create) {
			tranContext = SCUITransactionContextHelper
					.getTransactionContext(this);
			// Goes through the non-override setter, which is fine here because the attribute was
			// just found to be null.
			setTransactionContext(tranContext);
			return tranContext;
		} else {
			return tranContext;
		}
	}

	/**
	 * A convenience method to get the user preferences for the current user.
	 * use the getUserPreferences() only when you intend to get the
	 * SCUIUserPreferences object.
	 * 
	 * @return SCUIUserPreferences
	 */
	public SCUIUserPreferences getUserPreferences() {
		SCUIUserPreferences userPreference = null;

		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			// Unlike getSecurityContext, this creates a session if none exists.
			HttpSession session = request.getSession();
			userPreference = (SCUIUserPreferences) session
					.getAttribute("SCUI_USER_PREFERENCE");
		}
		return userPreference;
	}

	/**
	 * Convenience method to get the web context for the current transaction.
	 * use the getWebContext() convenience method provided with the framework
	 * only when you intend to use the request,response or session objects.
	 * 
	 * @return SCUIWebContext
	 */
	public SCUIWebContext getWebContext() {
		return webContext;
	}
	/**
	 * This method will override an existing transaction context. 
	 * @param transactionContext
	 * @param override
	 */
	public void overrideTransactionContext(ISCUITransactionContext transactionContext,boolean override) {
		// The override flag passed in is ignored; this always replaces the existing transaction
		// context.
		setTransactionContext(transactionContext, true);
	}

	/**
	 * 
	 * @param key
	 */
	public void removeAttribute(String key) {
		getRequest().removeAttribute(key);
	}

	/**
	 * removes the transaction context saved for this transaction
	 */
	public void removeTransactionContext() {
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			request.removeAttribute("SCUI_TRANSACTION_CONTEXT");
		}
	}

	/**
	 * A convenience method to replace an attribute on the
	 * SCUIWebContext.getRequest() object without checking whether it already
	 * exists.
	 * 
	 * @param key
	 * @param value
	 */
	public void replaceAttribute(String key, Object value) {
		// Overwrites any existing value, unlike setAttribute, which refuses duplicates.
		getRequest().setAttribute(key, value);
	}

	/**
	 * A convenience method to set the attribute to the
	 * SCUIWebContext.getRequest().setAttribute() object. use the convenience
	 * method provided with SCUIContext only when you intend to set an attribute
	 * shared by the framework.
	 * 
	 * @param key
	 * @param value
	 */
	public void setAttribute(String key, Object value) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIContext.class);
		// A key already holding a non-null value throws SCUIAttributeExistsException; a key set to
		// null counts as absent and can be set again.
		if(getRequest().getAttribute(key)!=null){
			if (logger.isErrorEnabled()) {
				logger.error("SCUIContext: " + "request_attribute_with_same_key_already_exists" + key);
				logger.error(G11N.getString(
						"resources/afc",
						"SCUIContext: throwing Exception."));
			}
			throw new SCUIAttributeExistsException();
		}
		getRequest().setAttribute(key, value);
	}

	/**
	 * 
	 * @param securityContext
	 */
	public void setSecurityContext(SCUISecurityContext securityContext) {
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			HttpSession session = request.getSession();
			session.setAttribute("SCUI_SECURITY_CONTEXT", securityContext);
		}
	}

	/**
	 * sets the ISCUITransactionContext obtained via the transaction context
	 * factory. There should always be only one ISCUITransactionContext during
	 * the execution of a transaction. However there may be exceptional business
	 * cases where another ISCUITransactionContext needs to be attached to the
	 * transaction context. For such cases overrideTransactionContext
	 * method should be used.
	 * 
	 * @param transactionContext
	 */
	public void setTransactionContext(ISCUITransactionContext transactionContext) {
		setTransactionContext(transactionContext, false);
	}

	/**
	 * sets the ISCUITransactionContext obtained via the transaction context
	 * factory. There should always be only one ISCUITransactionContext during
	 * the execution of a transaction.
	 * 
	 * @param transactionContext
	 */
	private void setTransactionContext(
			ISCUITransactionContext transactionContext, boolean override) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIContext.class);
		// When no web context is set, this quietly does nothing.
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			// Without override, a second transaction context on the same request throws, so only
			// one is attached per request unless overrideTransactionContext is used.
			if (!override && request.getAttribute("SCUI_TRANSACTION_CONTEXT") != null) {
				if (logger.isErrorEnabled()) {
					logger.error(G11N
							.getString("resources/afc",
									"SCUIContext: There is already one transaction context set on the request."));
					logger.error(G11N.getString("resources/afc",
							"SCUIContext: throwing Exception."));
				}
				throw new SCUIException(
						"There is already one transaction context set on the request.");
			}
			request.setAttribute("SCUI_TRANSACTION_CONTEXT", transactionContext);
		}
	}

	/**
	 * 
	 * @param userPreference
	 */
	public void setUserPreferences(SCUIUserPreferences userPreference) {
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			HttpSession session = request.getSession();
			session.setAttribute("SCUI_USER_PREFERENCE", userPreference);
		}
	}

	/**
	 * 
	 * @param webContext
	 */
	public void setWebContext(SCUIWebContext webContext) {
		this.webContext = webContext;
	}

	/**
	 * A convenience method to retrieve the ApplicationSecurityContext
	 * 
	 * @return the application security context
	 */
	public Serializable getApplicationSecurityContext() {
		Serializable appSecurityContext = null;
		HttpSession session;
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			// Creates a session if none exists.
			session = request.getSession();

			appSecurityContext = (Serializable) session
					.getAttribute("SCUI_APP_SECURITY_CONTEXT");
			
		}

		return appSecurityContext;
	}

	/**
	 * A convenience method to populate the ApplicationSecurityContext
	 * 
	 * @param appSecurityContext
	 */
	public void setApplicationSecurityContext(Serializable appSecurityContext) {

		if (getWebContext() != null) {
			
			HttpServletRequest request = getWebContext().getRequest();
			HttpSession session = request.getSession();

			session.setAttribute("SCUI_APP_SECURITY_CONTEXT",
					appSecurityContext);

		}
	}

	public void setRequestLogMessage(String message) {
		SCUIUtils.setRequestLogMessage(this, message);
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SCUIContext");

		// The separators are the literal characters "/n", not line breaks.
		buf.append("/nSCUISecurityContext : "+getSecurityContext());
		buf.append("/nSCUIUserPreferences : "+getUserPreferences());
		// Uses the non-creating getter, so printing a context never adds a transaction context to
		// the request.
		buf.append("/nISCUITransactionalContext : "+getTransactionContext());
		buf.append("/nSCUIWebContext : "+getWebContext());
		// This creates an empty transaction data map in the session if there is none, and it also
		// creates a session, so toString has side effects.
		buf.append("/ntransactionMap : "+getTransactionDataMap());

		return buf.toString();
	}

	public Map getTransactionDataMap() {
		return getTransactionDataMap(true);
	}
	
	public Map getTransactionDataMap(boolean createIfNotExist) {

		// The map lives in the session, so it is shared by every request in that session.
		Map tdm = (Map)getSession().getAttribute("transactionDataMap");
		if(tdm == null && createIfNotExist){
			tdm = new HashMap();
			getSession().setAttribute("transactionDataMap",tdm);
		}
		return tdm;
	}
	public SCUIGUIDataContext getGUIDataContext(boolean create)
	{
		// Lazily created and kept on this object rather than on the request or session, so it
		// lasts only as long as this context instance.
		if(create && guiDataContext ==null)
			guiDataContext = new SCUIGUIDataContext();
		return guiDataContext;
	}

	/**
	 * Returns the sCallingOrgCode.
	 * @return String
	 */
	public String getCallingOrganizationCode() {
		return sCallingOrgCode;
	}

	/**
	 * Sets the sCallingOrgCode.
	 * @param callingOrgCode The calling organization code to set
	 */
	public void setCallingOrganizationCode(String callingOrgCode) {
		this.sCallingOrgCode = callingOrgCode;
	}

	
}
