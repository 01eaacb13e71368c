package com.pelmevel.yfc.ui.backend.servlets;

import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The base of the console's servlets: GET and POST go to processRequest; the environment of the
 * signed-in user is made by login and released by logout (a servlet called by another one, in
 * servlet 2.2 mode, uses the caller's); APIs are called with it through {@link APIManager}.
 */
public abstract class BaseServlet extends HttpServlet {

	private static final YFCLogCategory cat = YFCLogCategory.instance(BaseServlet.class);

	/** The request attribute holding the environment of the request. */
	static final String ENVIRONMENT = "YFC_ENVIRONMENT";
	private static final String ENVIRONMENT_OWNER = "YFC_ENVIRONMENT_OWNER";
	private static final String DEFAULT_MAX_RECORDS = "30";

	private boolean servlet2_2Mode = false;

	protected abstract void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	public boolean isServlet2_2Mode() {
		return servlet2_2Mode;
	}

	public void setServlet2_2Mode(boolean servlet2_2Mode) {
		this.servlet2_2Mode = servlet2_2Mode;
	}

	protected void debug(String message) {
		cat.debug(getClass().getName() + ": " + message);
	}

	protected void debug(String level, String message) {
		if ("Error".equalsIgnoreCase(level)) {
			cat.error(getClass().getName() + ": " + message);
		} else {
			debug(message);
		}
	}

	/** Makes the environment of the request, unless it has one. */
	protected void login(HttpServletRequest request) {
		if (request.getAttribute(ENVIRONMENT) == null) {
			request.setAttribute(ENVIRONMENT, APIManager.getInstance().login(request));
			request.setAttribute(ENVIRONMENT_OWNER, this);
		}
	}

	/** Releases the environment of the request if this servlet made it. */
	protected void logout(HttpServletRequest request) {
		if (request.getAttribute(ENVIRONMENT_OWNER) == this) {
			Object env = request.getAttribute(ENVIRONMENT);
			request.removeAttribute(ENVIRONMENT);
			request.removeAttribute(ENVIRONMENT_OWNER);
			APIManager.getInstance().logout(env, request);
		}
	}

	protected Object getEnvironment(HttpServletRequest request) {
		return request.getAttribute(ENVIRONMENT);
	}

	/** Includes the page (servlet 2.2 mode, or once the response is under way) or forwards to it. */
	protected void callJSP(HttpServletRequest request, HttpServletResponse response, String url)
			throws ServletException, IOException {
		RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(url);
		if (servlet2_2Mode || response.isCommitted()) {
			dispatcher.include(request, response);
		} else {
			dispatcher.forward(request, response);
		}
	}

	protected YFCElement getRequestDOM(HttpServletRequest request, boolean includeBlank) {
		return Util.getRequestDOM(request, includeBlank);
	}

	/** The request attribute of the name, else the parameter. */
	protected String getAttribute(HttpServletRequest request, String name) {
		Object o = request.getAttribute(name);
		return o instanceof String ? (String) o : request.getParameter(name);
	}

	protected String getSearchAction(HttpServletRequest request) {
		return getAttribute(request, "SearchAction");
	}

	protected UIApplication getApplication(HttpServletRequest request) {
		return UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
	}

	protected UIApplication.Entity getEntity(HttpServletRequest request) {
		return getApplication(request).getEntity((String) request.getAttribute("Entity"));
	}

	/**
	 * Calls the API of apiElem (Name, or FlowName for a service) with the input and template in
	 * the environment of the request; with ignoreException an API error gives null.
	 */
	public static YFCElement invokeAPI(HttpServletRequest request, YFCElement apiElem, YFCElement input,
			YFCElement template, boolean ignoreException, boolean rollbackOnly) {
		boolean isFlow = YFCObject.isVoid(apiElem.getAttribute("Name")) && !YFCObject.isVoid(apiElem.getAttribute("FlowName"));
		YFCElement api = apiElem;
		if (isFlow) {
			api = YFCDocument.createDocument("API").getDocumentElement();
			api.setAttribute("Name", apiElem.getAttribute("FlowName"));
		}
		if (input == null) {
			input = YFCDocument.createDocument("Input").getDocumentElement();
		}
		// The environment is the request's for all its calls, so rollback-only mode holds for this
		// call alone.
		YFSEnvironment env = (YFSEnvironment) request.getAttribute(ENVIRONMENT);
		boolean setRollbackOnly = rollbackOnly && !env.isRollbackOnly();
		if (setRollbackOnly) {
			env.setRollbackOnly(true);
		}
		try {
			return APIManager.getInstance().invokeAPI(env, api, input, template,
					request, false, isFlow);
		} catch (APIManager.XMLExceptionWrapper ex) {
			if (ignoreException) {
				return null;
			}
			throw ex;
		} finally {
			if (setRollbackOnly) {
				env.setRollbackOnly(false);
			}
		}
	}

	/**
	 * Calls the APIs of the view, each with its configured input merged with the request's XML
	 * under its InputNode, and keeps each output in the request under its OutputNode (or the
	 * output's root name); an API error stops the calls and is kept for the page as
	 * YFC_EXCEPTIONXML. The calls run in the request's environment, made by login if it has none.
	 */
	protected void invokeViewAPIs(HttpServletRequest request, View view) {
		if (view == null) {
			return;
		}
		login(request);
		try {
			YFCElement requestDOM = getRequestDOM(request, false);
			for (Iterator i = view.getAdditionalAPIList(); i.hasNext();) {
				APICall apic = (APICall) i.next();
				YFCElement runtime = null;
				if (!YFCObject.isVoid(apic.getInputNode())) {
					runtime = Util.getInstance().findXML(request, apic.getInputNode());
					if (runtime == null) {
						runtime = requestDOM.getChildElement(apic.getInputNode());
					}
				}
				YFCElement out;
				try {
					out = invokeAPI(request, apic.getApiElement(), apic.getMergedInput(request, runtime),
							apic.getTemplate(), apic.hasIgnoreException(), apic.isRollbackOnlyMode());
				} catch (APIManager.XMLExceptionWrapper ex) {
					request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
					return;
				}
				if (out != null) {
					String ns = YFCObject.isVoid(apic.getOutputNode()) ? out.getNodeName() : apic.getOutputNode();
					request.setAttribute(ns, out);
				}
			}
		} finally {
			logout(request);
		}
	}

	/**
	 * Calls the saved-search API (getSavedSearchDetail, createSavedSearch, modifySavedSearch,
	 * deleteSavedSearch) with &lt;SavedSearch EntityName="" SavedSearchKey="" SearchName=""&gt;
	 * holding the search XML.
	 */
	protected YFCElement invokeSearchAPI(HttpServletRequest request, String apiName, String entity,
			String savedSearchKey, YFCElement searchXML, String searchName) {
		YFCElement input = YFCDocument.createDocument("SavedSearch").getDocumentElement();
		if (!YFCObject.isVoid(entity)) {
			input.setAttribute("EntityName", entity);
		}
		if (!YFCObject.isVoid(savedSearchKey)) {
			input.setAttribute("SavedSearchKey", savedSearchKey);
		}
		if (!YFCObject.isVoid(searchName)) {
			input.setAttribute("SearchName", searchName);
		}
		if (searchXML != null) {
			input.importNode(searchXML);
		}
		YFCElement api = YFCDocument.createDocument("API").getDocumentElement();
		api.setAttribute("Name", apiName);
		return invokeAPI(request, api, input, null, false, false);
	}

	/** The maximum number of records a search asks for (the default when not a number). */
	protected String fixMaxRecords(String maxRecords) {
		if (YFCObject.isVoid(maxRecords)) {
			return DEFAULT_MAX_RECORDS;
		}
		try {
			return Integer.parseInt(maxRecords.trim().replace(",", "")) > 0 ? maxRecords.trim() : DEFAULT_MAX_RECORDS;
		} catch (NumberFormatException e) {
			return DEFAULT_MAX_RECORDS;
		}
	}

	/** Puts the maximum number of records on the search input. */
	protected void setMaxRecords(String maxRecords, YFCElement searchInput) {
		if (searchInput != null) {
			searchInput.setAttribute("MaximumRecords", fixMaxRecords(maxRecords));
		}
	}

	/** The validation failure as an error of the console (its message for the user). */
	protected YFCException convertValidationExceptionToYFCException(SCUIRequestValidationException rvex,
			HttpServletRequest request) {
		YFCException ex = new YFCException("YFC0010", rvex.getUserMessage());
		ex.setErrorDescription(rvex.getUserMessage());
		return ex;
	}
}
