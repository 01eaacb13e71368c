/*
 * Handles saved-search requests for console entities. It takes the entity from the path, runs one
 * saved-search action chosen by a request value (run, create, modify, show detail or delete), and
 * then forwards to a console screen or redirects. Each action leaves its results in request
 * attributes, such as criteria XML, view IDs, max records or error XML, for the target screen to
 * read. A page token sent with the request is compared with the one in the session. On a mismatch
 * the request is treated as a repost and at most a stored search is rerun.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SavedSearchServlet extends BaseServlet {

	/*
	* @param request javax.servlet.http.HttpServletRequest
	* @param response javax.servlet.http.HttpServletResponse
	*/
	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String ret = "";
		// A path info of "/order" gives the entity "order". Only the leading character is dropped,
		// so the path info must be present.
		String entity = request.getPathInfo().substring(1);
		String pageToken = request.getParameter("YFC_PAGE_TOKEN");
		String sessionToken = (String) request.getSession().getAttribute("YFC_PAGE_TOKEN");

		// A missing session token becomes "", and a missing page parameter falls back to the
		// session token. So a request without the parameter counts as fresh and takes the action
		// branch below.
		sessionToken = (sessionToken == null) ? "" : sessionToken;
		pageToken = (pageToken == null) ? sessionToken : pageToken;
		boolean createSavedSearchRedirect = false;

		// The finally clause calls logout on every exit from this try, including the early return
		// just below when the filter manager reports false.
		try {
		
			YFCFilterManager fm = YFCFilterManager.getInstance(getServletContext());
			if (!fm.processRequest(request, response))
				return;
			// This flag is set before the token check. A createSearch request therefore ends in a
			// redirect instead of a forward, whether it was fresh or a repost.
			if (YFCCommon.equals(this.getSearchAction(request),"createSearch")) { 
				createSavedSearchRedirect  = true;
			}
	
			if (sessionToken.equals(pageToken)) {
				login(request);
				YFCElement root = getRequestDOM(request, false);
				debug("Entity = " + entity);
				UIApplication.Entity en = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getEntity(entity);
				// An unknown entity is reported as error XML, and the request goes to the home
				// entity's detail screen. The forward below then targets "/console/home.detail".
				if (en == null) {
					APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper(new YFCException("ErrorCode", "Entity specified does not exist").getXML().getDocumentElement());
					request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex)); 
					request.setAttribute("Entity", "home");
					request.setAttribute("Action", "detail");
					entity = "home";
					ret = "detail";
				} else {
					YFCElement searchXML = null;
					ret = processSearchAction(request, response, root, entity, searchXML);
				}
			} else {
			
				// Repost path: no create, modify or delete runs here. A stored search is rerun
				// only when the action is not createSearch, and the screen is "list" only if that
				// rerun reports auto-execution.
				login(request);
				boolean bRetVal = false;
				YFCElement root = getRequestDOM(request, false);
				String sSavedSearchKey = getSearchKey(request, root);
				String searchAction = getSearchAction(request);
				if (! YFCCommon.equals(searchAction,"createSearch")) { //a repost of the create saved search action is not executed here
					bRetVal = performSavedSearch(request, entity, sSavedSearchKey, root);
				}
				ret = (bRetVal) ? "list" : "search";
				debug("Repost... ignoring action(s)");
				debug("Page token " + pageToken);
				debug("Session token " + sessionToken);
			}
		} finally {
			logout(request);
		}
		if (isServlet2_2Mode()) {
			// do nothing
		}
		else {
			// The ScreenType parameter replaces the computed screen only when it passes
			// isPathSegment. For example, "list" is kept, while "../x" falls back to ret.
			String screenType = request.getParameter("ScreenType");
			screenType = (screenType == null || !isPathSegment(screenType)) ? ret : screenType;
			// Принудительно открыть детальный вид
			if("list".equals(screenType) && "Y".equals(request.getAttribute("yfcShowDetail"))) {
				// yfcShowDetail is set by performSavedSearch or createOrModifySavedSearch when the
				// chosen view has show-detail.
				screenType = "detail";
			}
			// The key is looked up again after the action. createOrModifySavedSearch stores the
			// newly created search as the CurrentSavedSearch attribute, which getSearchKey checks
			// first.
			if (createSavedSearchRedirect) {
				YFCElement root = getRequestDOM(request, false);
				String createdSavedSearchKey = getSearchKey(request, root);
				response.sendRedirect(request.getContextPath() + "/yfc/savedSearch.jsp?entityName=" + entity  + "&action=performSavedSearch&SavedSearchKey="+createdSavedSearchKey);
			}
			else {
				// The entity comes straight from the path, so it must pass the same check as
				// ScreenType before it is put into the dispatcher path. A failing value yields a
				// 404.
				if (!isPathSegment(entity)) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				// For example, entity "order" with screen "list" forwards to
				// "/console/order.list".
				RequestDispatcher dispatcher = getServletContext().getRequestDispatcher("/console/" + entity + "." + screenType);
				dispatcher.forward(request, response);
			}
		}

		debug("Page token " + pageToken);
		debug("Session token " + sessionToken);
	}

	/*
	* @param request javax.servlet.http.HttpServletRequest
	* @param entity java.lang.String
	* @param currSearchKey java.lang.String
	* @param op YFCElement
	* @return boolean
	*/
	private boolean performSavedSearch(HttpServletRequest request, String entity, String currSearchKey, YFCElement op) throws ServletException, IOException {
		// Copies a saved search's criteria, max records and view settings into request attributes.
		// It returns true only when the search is marked AutoExec and its view is not a report,
		// which the callers turn into the "list" screen. A non-void key wins: the stored search is
		// fetched by key, and op is used only when no key is given.
		YFCElement e =null;
		try {
			if (!YFCObject.isVoid(currSearchKey)) {
				e =  invokeSearchAPI(request, "getSavedSearchDetail", null, currSearchKey, null, null);
			} else {
				e =op;
			}
			if (e == null) {
				debug("Error", "Search XML not found for entity, saved search ID: " + entity + ", " + currSearchKey);
				return false;
			} else {
				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", currSearchKey);
				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchName", e.getAttribute("SearchName"));
				request.setAttribute("CurrentSavedSearch", e);
				debug("ss " +  e.getString());
				// The stored element must hold a SearchWrapper whose first child is the criteria
				// and which contains a SearchInfo element. This is the shape
				// createOrModifySavedSearch writes.
				YFCElement sw = e.getChildElement("SearchWrapper");
				if (sw == null)
					return false;
				YFCElement inputXML = sw.getFirstChildElement();
				if (inputXML == null) {
					debug("Error", "No saved search data!");
					return false;
				} else {
					YFCElement searchInfo = sw.getChildElement("SearchInfo");
					String maxr = searchInfo.getAttribute("MaxRecords");
					setMaxRecords(request, maxr);
					String currentSearchViewID = searchInfo.getAttribute("SearchViewID");
					request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchAutoExec", searchInfo.getAttribute("AutoExec"));
					debug("Saved search view ID is " + currentSearchViewID);
					View currSearchView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entity, currentSearchViewID);
					if (currSearchView == null) {
						APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper(new YFCException("ErrorCode", "ViewID specified does not exist").getXML().getDocumentElement());
						request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex));
						return false;
					} else {
						// Show-detail views receive the criteria as "yfcSearchCriteria". Other
						// views receive it under the attribute named by the view's output node.
						if(currSearchView.hasShowDetail()) {
							request.setAttribute("yfcShowDetail", "Y");
							request.setAttribute("yfcSearchCriteria", inputXML);
							// The max-records text is parsed with the session locale and rewritten
							// with a null locale before it goes into the criteria XML.
							maxr = fixMaxRecords(maxr);
							YFCLocale locale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(request.getSession());
							int dValue = YFCI18NUtils.getDeFormattedInt(locale,maxr);
							maxr = YFCI18NUtils.getFormattedInt(null, dValue);
							setMaxRecords(maxr, inputXML);
					        if(!YFCCommon.isVoid(currSearchView.getTargetViewGroupID())) {
					        	request.setAttribute("yfcTargetDetailViewGroupId", currSearchView.getTargetViewGroupID());
					        }
						} else {
							request.setAttribute(currSearchView.getOutputNode(), inputXML);
					        if(!YFCCommon.isVoid(currSearchView.getTargetViewGroupID())) {
					        	request.setAttribute("yfcTargetListViewGroupId", currSearchView.getTargetViewGroupID());
					        }
						}
						request.setAttribute("CurrentSearchView", currentSearchViewID);
						request.setAttribute("SavedSearchInvoked", "Y");
							
						// Without AutoExec the criteria are still loaded, but returning false
						// keeps the user on the search screen.
						String auto = searchInfo.getAttribute("AutoExec");
						if (!Utils.isTrue(auto))
							return false;

						// For a report view, an auto-executing search only sets
						// SIMULATE_AUTO_EXECUTE_FOR_REPORT and returns false, so the search screen
						// is still shown.
						if (currSearchView.getIsReport()) {
							request.setAttribute("SIMULATE_AUTO_EXECUTE_FOR_REPORT", "true");
							return false;
						}
						return true;
					}
				}
			}
		} catch (APIManager.XMLExceptionWrapper ex) {
			// API failures become error XML, and control falls through to return false.
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
		}
		return false;
	}

	/**
	 * Returns the first non-void key from, in order: the CurrentSavedSearch request attribute, the
	 * SavedSearch child of root, the SavedSearchKey parameter, and the xml:CurrentSavedSearch path
	 * parameter. It returns null if none has a key. root must be non-null whenever the attribute
	 * yields no key.
	 */
	private String getSearchKey(HttpServletRequest request, YFCElement root ) {
		String currSearchKey = null;
		YFCElement se = (YFCElement)request.getAttribute("CurrentSavedSearch");
		if (se != null) {
			currSearchKey = se.getAttribute("SavedSearchKey");
		}
		if (YFCObject.isVoid(currSearchKey)) {
			se = root.getChildElement("SavedSearch");
			if (se != null)
				currSearchKey = se.getAttribute("SavedSearchKey");
		}
		if (YFCObject.isVoid(currSearchKey)) {
			currSearchKey = request.getParameter("SavedSearchKey");
		}
		if (YFCObject.isVoid(currSearchKey)) {
			currSearchKey = request.getParameter("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey");
		}
		return currSearchKey;
	}
	/*
	* @param request javax.servlet.http.HttpServletRequest
	* @param response javax.servlet.http.HttpServletResponse
	* @param root YFCElement
	* @param entity java.lang.String
	* @param searchXML YFCElement
	* @return java.lang.String
	*/
	private String processSearchAction(HttpServletRequest request, HttpServletResponse response, YFCElement root, String entity, YFCElement searchXML) throws ServletException, IOException {
		// Dispatches on the search action. performSavedSearch is matched case-sensitively, the
		// others ignoring case. Only running, creating or modifying can yield "list"; detail,
		// delete and unknown actions always give "search".
		boolean ret = false;

		String currSearchKey = getSearchKey(request, root );
		String searchAction = getSearchAction(request);
		if ("performSavedSearch".equals(searchAction)) {
			ret = performSavedSearch(request, entity, currSearchKey, null);
		} else if ("modifySearch".equalsIgnoreCase(searchAction) || "createSearch".equalsIgnoreCase(searchAction)) {
			ret = createOrModifySavedSearch(request, root, entity, searchXML, currSearchKey, searchAction);
		} else if ("getSavedSearchDetail".equalsIgnoreCase(searchAction)) {
				getSavedSearchDetail(request, response, entity, currSearchKey);
		} else if ("deleteSavedSearch".equalsIgnoreCase(searchAction)) {
			deleteSavedSearch(request, currSearchKey);
		}
		return ret ? "list" : "search";
	}

	/**
	 * On success the current key attribute is set to "", so no search stays selected. A void key
	 * only logs an error.
	 */
	private void deleteSavedSearch(HttpServletRequest request, String currSearchKey ) {
		if (!YFCObject.isVoid(currSearchKey)) {
			try {
				invokeSearchAPI(request, "deleteSavedSearch", null, currSearchKey, null, null);
				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", "");
			} catch (APIManager.XMLExceptionWrapper ex) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			}
		} else {
			debug("Error", "No saved search selected");
		}
	}
	
	private boolean createOrModifySavedSearch(HttpServletRequest request, YFCElement root, String entity, YFCElement searchXML, 
			String currSearchKey, String searchAction) 
    		throws ServletException, IOException {
    	
		// Saves the criteria posted in root as a new search, or over the one at currSearchKey, and
		// may then run it. It returns true only when the search is to auto-execute and
		// performSavedSearch or the create branch accepts it.
		boolean ret = false;
    	
    	String currentSearchViewID = getAttribute(request, "CurrentSearchView");
	  	debug("Current search view id " + currentSearchViewID);
		View currentView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entity, currentSearchViewID);
		

	  	//get search xml and save it in local variable searchXML.
	  	if(root != null){

	  		// Show-detail views post their criteria as the first child of yfcSearchCriteria. Other
	  		// views post them under the element named by the view's output node. Either way the
	  		// criteria are echoed back as a request attribute.
	  		if( currentView.hasShowDetail() ){
	  			
	  			YFCElement searchCrit = root.getChildElement("yfcSearchCriteria");
				if(searchCrit != null && (searchXML = searchCrit.getFirstChildElement()) != null )
				{
					request.setAttribute("yfcSearchCriteria", searchXML);
				}
			
	  		} else {
	  			if( (searchXML = root.getChildElement( currentView.getOutputNode() ) ) != null )
	  			{	
	  				request.setAttribute(currentView.getOutputNode(), searchXML );
	  			}
	  		}
	  		
	  	}

  		
	  	// The show-detail flag and target view group are set even when no criteria were found.
	  	if( currentView.hasShowDetail() ){
	  		request.setAttribute("yfcShowDetail", "Y");
			  if(!YFCCommon.isVoid(currentView.getTargetViewGroupID())) {
			  	request.setAttribute("yfcTargetDetailViewGroupId", currentView.getTargetViewGroupID());
			  }
	  	}
	  	else if(!YFCCommon.isVoid(currentView.getTargetViewGroupID())) {
	  	  	request.setAttribute("yfcTargetListViewGroupId", currentView.getTargetViewGroupID());
	  	}
    
	  		if (searchXML != null) {
	    		try {
	  				// The wrapper built here holds the criteria first, then SearchInfo with
	  				// MaxRecords, AutoExec and SearchViewID, which is the layout
	  				// performSavedSearch reads back. The criteria must stay first because they are
	  				// read with getFirstChildElement.
	  				YFCDocument doc = YFCDocument.createDocument("SearchWrapper", searchXML.getOwnerDocument().getLocale());
	  				YFCElement docRoot = doc.getDocumentElement();
	  				docRoot.importNode(searchXML);
	  				YFCElement searchInfo = docRoot.createChild("SearchInfo");
	  				String name = request.getParameter("SearchName");
	  				String autoExec = request.getParameter("AutoExec");
	  				debug("AutoExec value from request:" + autoExec);
	  				// A null or blank value gives "false", and a value Utils.isTrue rejects also
	  				// gives "false". Anything else is kept as sent, and the later checks compare
	  				// it to exactly "true".
	  				autoExec = (autoExec == null || "".equals(autoExec.trim())) ? "false" : autoExec;
	  				autoExec = (!Utils.isTrue(autoExec)) ? "false" : autoExec;
	  				YFCElement e = root.getChildElement("SearchData");
	  	 			String maxr = null;
	  				if (e != null && e.hasAttribute("MaxRecords")) {
	  					maxr = e.getAttribute("MaxRecords");
	  					searchInfo.setAttribute("MaxRecords", maxr);
	  				}
   
	  				searchInfo.setAttribute("AutoExec", autoExec);
	  				searchInfo.setAttribute("SearchViewID", currentSearchViewID); 
	  		    
	  				request.setAttribute("SavedSearchInvoked", "Y");
	  				YFCElement op =null;
	  				if ("modifySearch".equalsIgnoreCase(searchAction)) {
	  					// performSavedSearch refetches by currSearchKey when it is non-void, so op
	  					// is only the fallback.
	  					op = invokeSearchAPI(request, "modifySavedSearch", null, currSearchKey, docRoot, null);
	  					request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", currSearchKey);
	  					if (autoExec.equals("true")) {
		  					ret = performSavedSearch(request, entity, currSearchKey, op);
	  					}
	  				} else {
	  					// The new key from the API output is stored both as the key attribute and
	  					// through CurrentSavedSearch. getSearchKey reads CurrentSavedSearch first
	  					// when the redirect is built.
	  					op = invokeSearchAPI(request, "createSavedSearch", entity, null, docRoot, name);
	  					if (op!=null) {
	  						request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", op.getAttribute("SavedSearchKey"));
	  						request.setAttribute("CurrentSavedSearch", op);
	  						if (autoExec.equals("true")) {
			   
	  							// set auto execute flag for reports.
	  							if (!currentView.getIsReport()) { 
	  								// The result of performSavedSearch is ignored here: ret is
	  								// true for any auto-executing view that is not a report.
	  								performSavedSearch(request, entity, op.getAttribute("SavedSearchKey"), op);
	  								ret = true;
	  							} else {
	  								request.setAttribute("SIMULATE_AUTO_EXECUTE_FOR_REPORT", "true");
	  							}
	  						}
	  					} else {
	  						YFCObject.debugStmt(9, "No o/p from invokeSearchAPI!");
	  					}
	  				}
	  				// The name and AutoExec attributes are set after both create and modify, even
	  				// when the API returned no output.
	  				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchName", name);
	  				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchAutoExec", autoExec);
	  				if (maxr != null) {
	  					setMaxRecords(request, maxr);
	  				}
	  			} catch (APIManager.XMLExceptionWrapper ex) {
	  				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
	  			}  
	  		} else {
	  			debug("Error", "Search XML not found for entity, view ID: " + entity + ", " + currentSearchViewID);
	  		}

	  	return ret;
    }

	private static boolean isPathSegment(String value) {
		// Rejects any value containing a slash, backslash, semicolon, question mark, hash or "..".
		// For example, "list" passes and "order;x" fails.
		return value.indexOf('/') < 0 && value.indexOf('\\') < 0 && value.indexOf(';') < 0
				&& value.indexOf('?') < 0 && value.indexOf('#') < 0 && !value.contains("..");
	}

	private void setMaxRecords(HttpServletRequest request, String maxr) {
		// Publishes max records in two forms: as a SearchData element and as the flat
		// xml:/SearchData/@MaxRecords attribute.
		YFCElement ele = YFCDocument.createDocument("SearchData").getDocumentElement();
		ele.setAttribute("MaxRecords", maxr);
		request.setAttribute("SearchData", ele);
		request.setAttribute("xml:/SearchData/@MaxRecords", maxr);
	}

	private void getSavedSearchDetail(HttpServletRequest request, HttpServletResponse response, String entity, String currSearchKey) throws ServletException, IOException {
		// Loads a saved search for display without running it. A void key does nothing, and API
		// errors become error XML.
		if (!YFCObject.isVoid(currSearchKey)) {
			try {
				YFCElement ele = invokeSearchAPI(request, "getSavedSearchDetail", null, currSearchKey, null, null);
				if (ele != null) {
					YFCElement sw = ele.getChildElement("SearchWrapper");
					if (sw != null) {
						YFCElement el = sw.getFirstChildElement();
						if (el != null) {
							YFCElement searchInfo = sw.getChildElement("SearchInfo");
							String currentSearchViewID = searchInfo.getAttribute("SearchViewID"); 
							View currSearchView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entity, currentSearchViewID);
							if (currSearchView == null) {
								APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper(new YFCException("ErrorCode", "ViewID specified does not exist").getXML().getDocumentElement());
								request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex));
							} else {
								debug("Saved search ID is " + currentSearchViewID);
								request.setAttribute("CurrentSearchView", currentSearchViewID);
								request.setAttribute("YFC_CURRENT_SEARCH_VIEW", currSearchView);

								// The criteria are stored under their own tag name, so an Order
								// element becomes the attribute "Order".
								request.setAttribute(el.getTagName(), el);
							}
						} else {
							debug("Error", "No saved search detail");
						}
					}
				} else {
					debug("Error", "Search XML not found for entity, saved search ID: " + entity + ", " + currSearchKey);
				}
			} catch (APIManager.XMLExceptionWrapper ex) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			}
		}
	} 

}
