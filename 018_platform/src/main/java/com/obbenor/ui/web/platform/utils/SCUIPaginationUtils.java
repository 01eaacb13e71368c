package com.obbenor.ui.web.platform.utils;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.mashup.SCUIMashupRegistry;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerMashupRefObj;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerObject;
import com.obbenor.ui.web.platform.mashup.SCUIPaginatedXAPIMashup;
import com.obbenor.ui.web.platform.struts.SCUIPageUtil;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import org.w3c.dom.Element;

/**
 * Utility methods for pagination mashups
 */
public class SCUIPaginationUtils {
	
	private static YFCLogCategory logger=YFCLogCategory.instance(SCUIPaginationUtils.class);

	/**
	 * Special parameter element for the <code>scPreviousPageRecord</code> parameter
	 */
	private static final String SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME = "scPreviousPageRecord";
	/**
	 * Special parameter element for the <code>scPaginationRefresh</code> parameter
	 */
	private static final String SC_PAGINATION_REFRESH_PARAMETER_NAME = "scPaginationRefresh";
	/**
	 * Special parameter element for the <code>scPageSetToken</code> parameter
	 */
	private static final String SC_PAGE_SET_TOKEN_PARAMETER_NAME = "scPageSetToken";
	/**
	 * Special parameter element for the <code>scPageNumber</code> parameter
	 */
	private static final String SC_PAGE_NUMBER_PARAMETER_NAME = "scPageNumber";
	/**
	 * Special parameter element for the <code>scPageSize</code> parameter
	 */
	private static final String SC_PAGE_SIZE_PARAMETER_NAME = "scPageSize";
	/**
	 * Special parameter element for the <code>scPaginationStrategy</code> parameter
	 */
	private static final String SC_PAGINATION_STRATEGY_PARAMETER_NAME = "scPaginationStrategy";

	/**
	 * Name of parameter name attribute on exception elements 
	 */
	public static final String PARAMETER_NAME_ATTR_NAME = "Parameter Name";
	/**
	 * Name of parameter value attribute on exception elements 
	 */
	public static final String PARAMETER_VALUE_ATTR_NAME = "Parameter Value";
	
	private static ThreadLocal<Boolean> isCuf = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};
	
	private static ThreadLocal<String> paginationStrategyLocal = new ThreadLocal<String>() {
		@Override
		protected String initialValue() {
			return null;
		}
	};
	
	/**
	 * Constructs the XML for the XAPI API call input required for pagination
	 *
	 * @param mashupRefObj the mashup reference object
	 * @param mashupRefElement the mashup reference element
	 * @param inputEl the input element of the mashup reference
	 * @param uiContext a reference of the UIContext object
	 * @return the XML document for the XAPI call
	 *
	 */
	public static Element constructPaginationAPIInput(SCUIXAPIControllerMashupRefObj mashupRefObj,
			Element mashupRefElement, Element inputEl, SCUIContext uiContext) {

		// Defaults used when a value is not taken from either source; refresh stays false on the
		// mashupRef path.
		String paginationStrategy = null;
		int pageSize = 0;
		int pageNumber = 0;
		String pageSetToken = null;
		boolean refresh = false;

		if (mashupRefObj == null) {
			//
			// Get pagination parameters from input if no mashupRef is available
			//
			paginationStrategy = mashupRefElement.getAttribute(SC_PAGINATION_STRATEGY_PARAMETER_NAME);
			// Throws SCUIException when the strategy is empty or not one of GENERIC, NEXTPAGE,
			// RESULTSET or ROWNUM; the returned value is upper-cased.
			paginationStrategy = getPaginationStrategy(paginationStrategy);

			String pageSizeStr = mashupRefElement.getAttribute(SC_PAGE_SIZE_PARAMETER_NAME);
			// An empty page size becomes 30; zero, negative or non-numeric values throw
			// SCUIException.
			pageSize = getPageSize(pageSizeStr);

			String pageNumberStr = mashupRefElement.getAttribute(SC_PAGE_NUMBER_PARAMETER_NAME);
			// An empty page number yields 0, which is written as PageNumber "0"; zero, negative or
			// non-numeric values throw SCUIException.
			pageNumber = getPageNumber(pageNumberStr);

			// Get the pageSetToken
			pageSetToken = getPageSetToken(mashupRefElement);

			// Is this a refresh
			refresh = isRefresh(mashupRefElement);
		} else {
			//
			// Get pagination parameters from mashupRef of the XMasher
			//
			paginationStrategy = mashupRefObj.getPaginationStrategy();
			// Same validation as the element path, so both sources end up with an upper-cased
			// strategy or an exception.
			paginationStrategy = getPaginationStrategy(paginationStrategy);

			String pageSizeStr = mashupRefObj.getPageSize();
			pageSize = getPageSize(pageSizeStr);

			// Initial values for page number always 1
			pageNumber = 1;
		}

		// Stored per thread so later code on the same request thread can read it through
		// getLocalPaginationStrategy; it is overwritten on every call and never cleared here.
		paginationStrategyLocal.set(paginationStrategy);
		// Create the XML document for the XAPI call
		Element rootEl = SCXmlUtil.createDocument("Page").getDocumentElement();
		rootEl.setAttribute("PaginationStrategy", paginationStrategy);
		rootEl.setAttribute("PageSize", Integer.toString(pageSize));
		rootEl.setAttribute("PageNumber", Integer.toString(pageNumber));

		if (refresh) {
			rootEl.setAttribute("Refresh", "Y");
		}

		// The token is copied only when SCUIPageUtil accepts it for this context; otherwise the
		// page element has no PageSetToken.
		if (SCUIPageUtil.getInstance().isValidPageSetToken(uiContext, pageSetToken)) {
			rootEl.setAttribute("PageSetToken", pageSetToken);
		}

		// The strategy is already upper-cased, so the case-insensitive compare matches exactly
		// "NEXTPAGE".
		if ("NEXTPAGE".equalsIgnoreCase(paginationStrategy)) {
			// Get the last record of the previous page
			Element prevPageEl = SCXmlUtil.createChild(rootEl, "PreviousPage");
			// Page 1 (or 0) has no previous page, so the PreviousPage element stays empty. For
			// page 3 it gets PageNumber "2" plus the copied last record.
			if (pageNumber > 1) {
				// Set the page number
				prevPageEl.setAttribute("PageNumber", Integer.toString(pageNumber - 1));
				// Always null on the mashupRef path, since pageNumber is fixed at 1 there and this
				// branch is not reached.
				Element prevPageRecEl = SCXmlUtil.getChildElement(mashupRefElement,
						SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME);
				// NEXTPAGE needs the last record of the previous page to build its "follows"
				// condition, so a later page without it cannot be served and is rejected.
				if (prevPageRecEl == null) {
					SCUIException scex = new SCUIException(
							"Last record of previous page could not be found for NEXTPAGE pagination");
					if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
						logger.error("SCUIPaginatedXAPIMashupAction: Last record of previous page could not be found for NEXTPAGE pagination");
						logger.error(G11N.getString("resources/afc", "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
					}
					scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPreviousPageRecord");
					throw scex;
				}
				// Copies only the first child element of the scPreviousPageRecord wrapper, not the
				// wrapper itself.
				SCXmlUtil.importElement(prevPageEl, SCXmlUtil.getFirstChildElement(prevPageRecEl));
			}
		} else {
			if (pageNumber > 1) {
				// PageNumber was already set above, so this rewrites the same value.
				rootEl.setAttribute("PageNumber", Integer.toString(pageNumber));
			}
		}

		// Create the API element
		Element apiEl = SCXmlUtil.createChild(rootEl, "API");
		// Left empty here; the shell is filled in with the API name later.
		apiEl.setAttribute("Name", "");

		// Create the Input element
		Element apiInputEl = SCXmlUtil.createChild(apiEl, "Input");
		// A null input still leaves an empty Input element in the document.
		if (inputEl != null) {
			SCXmlUtil.importElement(apiInputEl, inputEl);
		}

		// Create shell Template element
		SCXmlUtil.createChild(apiEl, "Template");
		return rootEl;
	}
	
	/**
	 * Determines whether the page size has been provided by a UI in order to control
	 * multiple paginations on the same page. The result is cached as a request attribute.
	 *
	 * @param mashupInputObj Object which represents the input to the <code>SCUIAbstractPaginatedXAPIMashup</code>
	 * @param mashupRefId for which we are executing the paginated mashup
	 * @param mashupId the id of the mashup
	 * @param uiContext a reference of the UIContext object
	 * @return <code>true</code> if the UI has provided the page size, else <code>false</code>
	 */
	public static boolean isInputFromUI(Element mashupInputObj, String mashupRefId, String mashupId,
			SCUIContext uiContext) {
		// The answer is cached per request under "<mashupId>_pageSizeFromUI", so only the first
		// call for a mashup id in a request inspects the input.
		Object obj = uiContext.getRequest().getAttribute(mashupId + "_pageSizeFromUI");
		if (obj instanceof String) {
			// Reads the attribute a second time; the instanceof check above already guarantees a
			// String.
			String uiFlag = (String) uiContext.getRequest().getAttribute(mashupId + "_pageSizeFromUI");
			if (uiFlag != null && "true".equals(uiFlag)) {
				return true;
			}
			return false;
		}
		// An explicit scPageSize attribute on the input counts as the UI choosing the page size.
		if ((mashupInputObj != null) && (!SCUIUtils.isVoid(mashupInputObj.getAttribute(SC_PAGE_SIZE_PARAMETER_NAME)))) {
			setPageSizeFromUIFlag(mashupId, uiContext, true);
			return true;
		}
		// An input whose root is already a Page element is treated as coming from the UI.
		if ((mashupInputObj != null) && ("Page".equals(mashupInputObj.getNodeName()))) {
			setPageSizeFromUIFlag(mashupId, uiContext, true);
			return true;
		}
		// The negative result is cached as well, so a later call in the same request returns false
		// even with different input.
		setPageSizeFromUIFlag(mashupId, uiContext, false);
		return false;
	}
	
	/**
	 * Stored as the strings "true"/"false", which isInputFromUI and isPageSizeFromUI compare
	 * against.
	 */
	private static void setPageSizeFromUIFlag(String mashupId, SCUIContext uiContext, boolean flag) {
		String flagString = "false";
		if (flag) {
			flagString = "true";
		}
		uiContext.getRequest().setAttribute(mashupId + "_pageSizeFromUI", flagString);
	}
	
	/**
	 * Only reads the cache; returns false when isInputFromUI has not yet run for this mashup id in
	 * the request.
	 */
	public static boolean isPageSizeFromUI(String mashupId, SCUIContext uiContext) {
		boolean flag = false;
		Object obj = uiContext.getRequest().getAttribute(mashupId + "_pageSizeFromUI");
		if (obj instanceof String) {
			String uiFlag = (String) uiContext.getRequest().getAttribute(mashupId + "_pageSizeFromUI");
			if (uiFlag != null && "true".equals(uiFlag)) {
				flag = true;
			}
		} 
		return flag;
	}

	/**
	 * Constructs the XML for the XAPI API call input required for pagination
	 *
	 * @param mashupRefElement the mashup reference element
	 * @param inputEl the input element of the mashup reference
	 * @param uiContext a reference of the UIContext object
	 * @return the XML document for the XAPI call
	 *
	 */
	public static Element constructPaginationAPIInput(Element mashupRefElement, Element inputEl, SCUIContext uiContext) {
		// A null mashupRef object makes every pagination parameter come from the element.
		return constructPaginationAPIInput(null, mashupRefElement, inputEl, uiContext);
	}
	
	/**
	 * Returns pagination strategy to be used. The value can be one of the following:
	 * <ul>
	 * <li><b>NEXTPAGE</b>
	 * <ul><li>a new sub-query is added with the condition that all records in the result set must 
	 * 		"follow" the last record of the previous page.</ul>
	 * <li><b>RESULTSET</b>
	 * <ul><li>the complete result set is buffered and the "next pages" are retrieved from the buffered
	 * 		result set.</ul>
	 * <li><b>ROWNUM</b>
	 * <ul><li>results from an Oracle sub-query are limited to a range as defined by the Oracle ROWNUM function.</ul>
	 * <li><b>GENERIC</b> 
	 * <ul><li>let the underlying XAPI service implementation decide how to do the pagination.</ul>
	 * </ul>
	 * @param paginationStrategy - to be used
	 * @return the pagination strategy
	 */
	public static String getPaginationStrategy(String paginationStrategy) {
		// paginationStrategy is Invalid value
		if (SCUIUtils.isVoid(paginationStrategy)) {
            // Empty or null values are rejected before toUpperCase, which would fail on null.
            SCUIException scex = new SCUIException("Unknown pagination strategy");
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
				logger.error(G11N.getString("resources/afc", "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
			}
			scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPaginationStrategy");
			scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
			throw scex;
		}

		// Accepts any letter case, for example "nextpage" becomes "NEXTPAGE".
		paginationStrategy = paginationStrategy.toUpperCase();
		// paginationStrategy is Invalid value
		if (!"GENERIC".equals(paginationStrategy) && !"NEXTPAGE".equals(paginationStrategy)
				&& !"RESULTSET".equals(paginationStrategy) && !"ROWNUM".equals(paginationStrategy)) {
			SCUIException scex = new SCUIException("Unknown pagination strategy");
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
				logger.error(G11N.getString("resources/afc", "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
			}
			scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPaginationStrategy");
			scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
			throw scex;
		}

		return paginationStrategy;
	}

	/** 
	 * Returns the page size to be retrieved with this page
	 * 
	 * @param pageSize - value from the input parameter
	 * @return the page size to be retrieved
	 */
	private static int getPageSize(String pageSize) {
		int pageSizeInt = 0;
		// PageSize Not provided.
		if (SCUIUtils.isVoid(pageSize)) {
			// Default page size when none is supplied.
			pageSize = "30";
		}
		try {
			pageSizeInt = Integer.parseInt(pageSize);
			// PageSize can't be <= 0
			if (pageSizeInt <= 0) {
				SCUIException scex = new SCUIException("Invalid parameter value for pagination page size");
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size");
					logger.error(G11N.getString("resources/afc", "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
				}
				scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPageSize");
				// The attribute name here differs in spelling from PARAMETER_VALUE_ATTR_NAME.
				scex.setAttribute("Parmeter Value", pageSize);
				throw scex;
			}
			return pageSizeInt;
		} catch (NumberFormatException nfe) {
			// Invalid paramter Value
			SCUIException scex = new SCUIException("Invalid parameter value for pagination page size", nfe);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size "
						+ scex.getExceptionString());
				logger.error(G11N.getString("resources/afc", "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
			}
			scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPageSize");
			scex.setAttribute("Parmeter Value", pageSize);
			throw scex;
		}
	}

	/** 
	 * Returns the page number to be retrieved with this page
	 * 
	 * @param pageNumber - value from the input parameter
	 * @return the page number to be retrieved
	 */
	private static int getPageNumber(String pageNumber) {
		// Zero is returned when no page number is supplied.
		int pageNumberInt = 0;

		if (!SCUIUtils.isVoid(pageNumber)) {
			try {
				pageNumberInt = Integer.parseInt(pageNumber);
				// PageNumber can't be <= 0
				if (pageNumberInt <= 0) {
					SCUIException scex = new SCUIException("Invalid parameter value for page number");
					if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
						logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size");
						logger.error(G11N.getString("resources/afc",
								"SCUIPaginatedXAPIMashupAction: Throwing Exception"));
					}
					scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPageNumber");
					scex.setAttribute("Parmeter Value", pageNumber);
					throw scex;
				}
			} catch (NumberFormatException nfe) {
				// Invalid paramter Value
				SCUIException scex = new SCUIException("Invalid parameter value for page number", nfe);
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size "
							+ scex.getExceptionString());
					logger.error(G11N.getString("resources/afc", "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
				}
				scex.setAttribute(PARAMETER_NAME_ATTR_NAME, "scPageNumber");
				scex.setAttribute("Parmeter Value", pageNumber);
				throw scex;
			}
		}

		return pageNumberInt;
	}

	/**
	 * Returns the pageSetToken sent by the client for this pagination call.
	 * 
	 * @param mashupRefElem the mashup reference element carrying the token.
	 * @return the pageSetToken
	 */
	private static String getPageSetToken(Element mashupRefElem) {
		return mashupRefElem.getAttribute(SC_PAGE_SET_TOKEN_PARAMETER_NAME);
	}

	/**
	 * @param mashupRefElem the mashup reference element carrying the refresh flag.
	 * @return if this call is a refresh from the client
	 */
	private static boolean isRefresh(Element mashupRefElem) {
		return SCUIUtils.isTrue(mashupRefElem.getAttribute(SC_PAGINATION_REFRESH_PARAMETER_NAME));
	}

	/**
	 * Returns a true/false indicating if the mashup is of a paginationmashup type
	 * 
	 * @param uiContext - current context
	 * @param xapiControllerObj - object for the xapi controller service
	 * @param mashupRefId - refId of the MashupRef being processed
	 * @return true if the mashup is of a Pagination type
	 */
	public static boolean isPaginationMashup(SCUIContext uiContext, SCUIXAPIControllerObject xapiControllerObj,
			String mashupRefId) {
		boolean flag = false;
		SCUIXAPIControllerMashupRefObj obj = SCUIXAPIControllerUtils.getMashupRefObj(
				xapiControllerObj, mashupRefId);
		String mashupId = obj.getMashupId();
		SCUIMashupRegistry mashupRegistry = SCUIMashupHelper.getMashupRegistry(uiContext);
		SCUIMashupMetaData metadata = mashupRegistry.getMashupMetaData(mashupId);

		// Check if already processed
		if (metadata.isPaginationMashupPropertySet()) {
			flag = metadata.isPaginationMashup();
		} else {
			// Otherwise, proceed.
			String className = metadata.getMashupClassName();
			try {
				// Loads and instantiates the mashup class only to test its type; the instance is
				// then dropped.
				Class mashupClass = Class.forName(className);
				Object mashupObj = mashupClass.newInstance();
				if (mashupObj instanceof SCUIPaginatedXAPIMashup) {
					flag = true;
				}
			} catch (ClassNotFoundException cnfe) {
			} catch (InstantiationException ie) {
			} catch (IllegalAccessException iae) {
			}
			// Caches the result on the shared metadata so later calls skip the reflective check.
			metadata.setIsPaginationMashup(flag);
		}
		// The page size type is copied from the first pagination mashupRef seen and then kept for
		// the metadata.
		if (flag && !metadata.isPageSizeTypeSet()) {
			metadata.setPageSizeType(obj.getPageSizeType());
		}
		return flag;
	}

	/**
	 * Returns a true/false indicating if the mashup is a paginationmashup type
	 *
	 * @param uiContext - current context
	 * @param mashupId - the mashupId in question
	 * @return true if the mashup is a Pagination type
	 */
	public static boolean isPaginationMashup(SCUIContext uiContext, String mashupId) {
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		return isPaginationMashup(uiContext, mashupMetaData);
	}

	public static boolean isPaginationMashup(SCUIContext uiContext, SCUIMashupMetaData mashupMetaData) {
		boolean returnValue = false;
		// Check if already processed
		if (mashupMetaData.isPaginationMashupPropertySet()) {
			returnValue = mashupMetaData.isPaginationMashup();
		} else {
			// Unlike the other overload, this one uses the registry's instance instead of creating
			// the class by reflection.
			ISCUIMashup mashupClass = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupClassInstance(
					mashupMetaData);
			if (mashupClass instanceof SCUIPaginatedXAPIMashup) {
				returnValue = true;
			}
			mashupMetaData.setIsPaginationMashup(returnValue);
		}
		return returnValue;
	}
	
	/**
	 * Per-thread flag; it stays true until resetCufMode, which the platform filter calls when the
	 * request ends, so a later request on the same pooled thread starts outside CUF mode.
	 */
	public static void setCufMode() {
		isCuf.set(true);
	}
	
	public static void resetCufMode() {
		isCuf.remove();
	}
	
	public static boolean getCufMode() {
		return isCuf.get().booleanValue();
	}
	
	public static String getLocalPaginationStrategy() {
        // Returns null unless constructPaginationAPIInput has run on this thread.
        return paginationStrategyLocal.get();
    }
}
