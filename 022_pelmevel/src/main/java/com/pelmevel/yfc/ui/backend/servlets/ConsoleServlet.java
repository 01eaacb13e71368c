package com.pelmevel.yfc.ui.backend.servlets;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfc.ui.backend.util.YFCUISessionCache;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleServlet extends BaseServlet {
	private static YFCLogCategory cat = YFCLogCategory.instance(ConsoleServlet.class.getName());


    /**
	 * This indicates whether an exception from a called servlet has been handled.
	 * <p>
	 * If an exception was handled, the client has already been redirected to the
	 * error page, so the container JSP is not called. The value is kept per
	 * request in the request attribute of this name; it is cleared before the
	 * servlets are called and set in the handleException method of this servlet.
	 */
	private static final String CALL_SERVLET_EXCEPTION_ATTR = "YFCCallServletException";
    
    /**
     * Get the property value for the given key.
     * @param prop Name of property
     */
    private String getYfcProperty( String prop) {
    	YFCConfigurator c = YFCConfigurator.getInstance();
    	return c.getProperty( prop );
    }
    
    
	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {

		debug("J2EE 1.2 Console Servlet");
		
		// The entity lookup and the action switch below read the "Entity" and "Action" request
		// attributes set by this call.
		calculateEntityAndAction(request);
		
		YFCFilterManager fm = YFCFilterManager.getInstance(getServletContext());
		// A false result ends the request here, before the content type is set, before login, and
		// before the logout in the finally block.
		if(!fm.processRequest(request, response)){
			return;
		}
		
		
		// An Exui header or an Ajax parameter gets XML. Otherwise a caller-supplied ContentType is
		// used exactly as given, and HTML is the fallback.
		if ( "Y".equals(request.getHeader("YFC-Exui")) || "Y".equals(request.getParameter("SCAjaxCall")) ) {
			response.setContentType("text/xml; charset="+APIManager.getInstance().getDefaultEncoding());
		} else {
			if (request.getParameter("ContentType") != null) {
				response.setContentType(request.getParameter("ContentType"));
			} else {
				response.setContentType("text/html; charset="+APIManager.getInstance().getDefaultEncoding());
			}
		}		

        String disableCaching = getYfcProperty ( 
        		"yfs.disable.webpages.caching" );
        String browserMode = YFCConsoleUtil.getBrowserMode(request);
        
        if ( Utils.isTrue(disableCaching) ) {
            // HTTP 1.1
            response.addHeader( "Cache-Control", "no-cache" );
            // addHeader rather than setHeader, so each Cache-Control value is sent alongside the
            // others instead of replacing them.
            response.addHeader( "Cache-Control", "no-store" );
            response.addHeader( "Cache-Control", "private" );
            // HTTP 1.0
            response.addHeader( "Expires", "0" );
            response.addHeader( "pragma", "no-cache" );

        }
        	
		
		YFCDocument doc = YFCDocument.createDocument("Contents");
		YFCElement root = doc.getDocumentElement();

		
		boolean searchNeeded = false;
		boolean wizardNeeded = false;
		boolean listNeeded = false;
		boolean detailNeeded = false;
		boolean actionNeeded = false;
		boolean PocketPCScreen = false;
		boolean exuiApplet = false;
		String containerUrl = "";
		
		// if there is no entity of the specified name, use the home entity
		UIApplication.Entity en = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.getEntity((String) request.getAttribute("Entity"));
		// processInvalidParams rewrites Entity to "home" and Action to "detail". The second lookup
		// therefore uses the home entity, and the action read below is "detail".
		if (en == null) {
			processInvalidParams(request, "Entity");
			// re get
			en = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
					.getEntity((String) request.getAttribute("Entity"));
		}		
		
		//If request was from PPC then set the screen id required to be viewed 
		//This will be set using 'ppc' as action
		String action = (String) request.getAttribute("Action");
		// Read after the fallback above, so these reflect "home"/"detail" when the requested
		// entity was unknown.
		String entity = (String) request.getAttribute("Entity");
		if ("ppc".equals(action)) {
			setPocketPcViewID(request);
		}
		
		YFCElement e = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
		        	.getSpecialAttributes(entity);
		
		if (e != null) {
			request.setAttribute("CurrentEntity", e);
		}
		if ( en == null ) {
			cat.error("Cannot find entity: "+entity);
		}
		
		request.setAttribute("EntityName", en.getName());
		// Skip login if an EXUI or Ajax time-out condition was detected.
		if ( !"Y".equals(request.getAttribute("YFCExuiTimeOut")) && 
			 !"Y".equals(request.getAttribute("SCAjaxTimeOut")) 
		) {
		    // Login is skipped on an Exui or Ajax time-out. The logout in the finally block still
		    // runs in that case.
		    login(request);
		}
		
		
		// change locale or theme of session if requested
		String change = request.getParameter("ChangeAction");
		if (change != null) {
			processChangeAction(request, change);
		}
		
		try {
			String showDetail = (String)request.getAttribute("yfcShowDetail");
			if(YFCCommon.isVoid(showDetail)) {
				showDetail = request.getParameter("yfcShowDetail");
			}
			//Extra Parameters to be append to the entity when navigating
			String extraParam = null;
			
			// Maps the action onto the panes. "list" implies search, and "modify" adds Mode=Modify
			// to the container URL. On an Exui time-out, "exui" requests no detail but still
			// selects exui.jsp. An unrecognised action calls no servlet and renders only the
			// container.
			if ("list".equals(action)) {
				listNeeded = true;
				searchNeeded = true;
			} else if ("search".equals(action)) {
				searchNeeded = true;
			} else if ("detail".equals(action)) {
				detailNeeded = true;
				//if we need to show the detail from a link click then we have to show the search as well
				if("Y".equals(showDetail)) {
					searchNeeded = true;
				}
			} else if ("modify".equals(action)) {
				detailNeeded = true;
				extraParam="Mode=Modify";
			} else if ("ppc".equals(action)) {
				detailNeeded = true;
				PocketPCScreen = true;
				//Request specific to Non-Cacheable
				response.setHeader("Cache-Control", "no-cache, post-check=0, pre-check=0");
				response.setHeader("Pragma", "no-cache");
				response.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
			} else if ("exui".equals(action)) {
				if (!"Y".equals(request.getAttribute("YFCExuiTimeOut"))) {
					detailNeeded = true;					
				}
				exuiApplet =true;
			} else if ("action".equals(action)) {
				actionNeeded = true;
				String screenType = request.getParameter("ScreenType");
				// A missing ScreenType means detail. Values other than "detail" and "list" open no
				// screen besides the action itself.
				screenType = (screenType == null) ? "detail" : screenType;
				if ("detail".equals(screenType)) {
					detailNeeded = true;
				} else if ("list".equals(screenType)) {
					listNeeded = true;
				}
			} else if ("wizard".equals(action)) {
				//Wizard
				wizardNeeded = true;
			} 

			// Cleared before any servlet is called, so only an exception handled during this
			// request suppresses the container.
			request.removeAttribute(CALL_SERVLET_EXCEPTION_ATTR);

			// Order matters. The wizard runs first because a super wizard can switch detail on.
			// The list step may then switch detail on or off, and detail runs last so it sees the
			// final flag.
			if (wizardNeeded) {
				YFCElement pane = root.getChildElement("CenterPane", true);
				callServlet(request, response, new WizardServlet());
				pane.setAttribute("Page", "/yfc/wizard_mb.jsp");				
			
				//If it was a super wizard come back to the detail screen
				if("detail".equals(request.getAttribute("screenType"))) {
					detailNeeded = true;
				}
			}

			if (actionNeeded) {
				callServlet(request, response, new ActionServlet());
			}			
			
			if (searchNeeded) {
				callServlet(request, response, new SearchServlet());
				YFCElement leftPane = root.getChildElement("LeftPane", true);
				//Load UI based on the mode
				if("none".equalsIgnoreCase(browserMode)) {
					leftPane.setAttribute("Page", "/yfc/search.jsp");
				}else {
					leftPane.setAttribute("Page", "/yfc/search_mb.jsp");			
				}
			}

			if (listNeeded) {
				callServlet(request, response, new ListServlet());
				
				YFCElement pane = root.getChildElement("CenterPane", true);
				// When the list servlet asks to open a single record, the detail page takes the
				// CenterPane. The LeftPane added by search is removed.
				if( "Y".equals((String)request.getAttribute("OpenDetailForSingleRecord"))) {
					detailNeeded = true;
					//Remove the left pane if we go to detail page
					YFCElement leftPane = root.getChildElement("LeftPane");
					if(null != leftPane) {
						root.removeChild(leftPane);
					}
				}else {
					//Load UI based on the mode
					if("none".equalsIgnoreCase(browserMode)) {
						pane.setAttribute("Page", "/yfc/list.jsp");
					}else {
						pane.setAttribute("Page", "/yfc/list_mb.jsp");			
					}
					// Cleared so a list result wins over any detail requested earlier, such as by
					// a super wizard.
					detailNeeded=false;
				}
				
			}

			if (detailNeeded) {
				callServlet(request, response, new DetailServlet());
				
				YFCElement pane = root.getChildElement("CenterPane", true);
				//Load UI based on the mode
				if("none".equalsIgnoreCase(browserMode)) {
					pane.setAttribute("Page", "/yfc/detail.jsp");
				}else {
					pane.setAttribute("Page", "/yfc/detail_mb.jsp");			
				}
				
			}

			// After a handled exception the client has already been redirected, so no container is
			// rendered. The servlets after the failing one are still called.
			if (!Boolean.TRUE.equals(request.getAttribute(CALL_SERVLET_EXCEPTION_ATTR))) {
				// set the contents and send it to the container.jsp for rendering.
				request.setAttribute("Contents", root);
				
				//Load the container based on the mode
				if("none".equalsIgnoreCase(browserMode)) {
					// Precedence, lowest first: browser mode, pocket PC, Exui, then Ajax.
					// extraParam is appended before the Ajax override. For example, "modify" in
					// "none" mode gives "/yfc/container.jsp?Mode=Modify", but an Ajax call always
					// gets "/ajax/scajax.jsp".
					containerUrl =  "/yfc/container.jsp";                            				
				}else {
					containerUrl =  "/yfc/container_mb.jsp";
				}
				
				if (PocketPCScreen) {
					containerUrl = "/yfc/pocketpc.jsp";
				}
				// Runs for every rendered response, including when YFC_SKIP_CONTAINER_JSP
				// suppresses the JSP.
				APIManager.getInstance().initMobileEnvironment(getEnvironment(request));
				
				if ( exuiApplet ) {
					containerUrl = "/yfc/exui.jsp";
				}
				
				
				if (!YFCObject.isVoid(extraParam)) {
					containerUrl += ("?" + extraParam);
				}
				
				if ( "Y".equals(request.getParameter("SCAjaxCall")) ) {
					containerUrl = "/ajax/scajax.jsp";
				}
				
				String skipContainerJsp = (String)request.getAttribute ( "YFC_SKIP_CONTAINER_JSP");
				
				// A "Y" in YFC_SKIP_CONTAINER_JSP suppresses the container even when no exception
				// occurred.
				if ( !"Y".equals (skipContainerJsp) )
				{
					debug("containerUrl:"+containerUrl);
					callJSP(request, response, containerUrl);
				}
				
			}

		} finally {
			// Runs on every path past the filter check, including redirects and exceptions that
			// propagate out of this method.
			logout(request);
		}

	}

    /**
     * Get servlet information.
     * @return Description.
     */
    public String getServletInfo()
    {
        return "Home Page Servlet";
    }

    private void processChangeAction(HttpServletRequest request, String change) {

        String id = request.getParameter("ID");

        if ("Locale".equals(change)) {
            debug("Changing locale to: " + id);
        	UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.changeSessionLocale(request.getSession(), id, getServletContext());
        }
        else if ("Theme".equals(change)) {
            debug("Changing theme to: " + id);
        	UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.changeSessionTheme(request.getSession(), id, getServletContext());
        }
        else {
            debug("Error", "Invalid value for ChangeAction parameter: " + change);
        }
    }
    
    /**
	 * This method extracts the entity and action names 
	 * from servletPath and populates corresponding attributes in the request.
	 */
    public void calculateEntityAndAction( HttpServletRequest request){
        // servletpath = "XXX/entity.action";
        String path = request.getServletPath();
        debug("ServletPath is ["+path+"]");
        // For example, "/console/order.detail" becomes "order.detail", giving Entity "order" and
        // Action "detail". Without a dot, only Entity is set. An empty path sets neither, and
        // tokens after the second are ignored.
        int lastIndex = path.lastIndexOf('/');
        path = lastIndex == -1 ? path : path.substring(lastIndex + 1);
        
        StringTokenizer tok = new StringTokenizer(path,"/.");
        
        String entity = null;
        String action = null;
        if ( tok.hasMoreTokens()) {
            request.setAttribute("Entity", tok.nextToken() ); 
        }
        if ( tok.hasMoreTokens()) {
            request.setAttribute ( "Action", tok.nextToken() );
        }
        debug("Action is ["+(String)request.getAttribute("Action")+"]");
        debug("Entity is ["+(String)request.getAttribute("Entity")+"]");
    }
    
    /**
     * Calls the servlet passed as the argument in servlet 2.2 mode.
     * YFC and request validation exceptions thrown by the called servlet
     * are caught here and handled gracefully.
     */
    private void callServlet( HttpServletRequest request,
                            HttpServletResponse response, BaseServlet servlet)
                        	throws ServletException, IOException {
        // Each call uses a fresh servlet instance initialised with this servlet's config. The 2.2
        // mode is set before processRequest runs.
        servlet.init(getServletConfig());
        servlet.setServlet2_2Mode( true);
        // Only these two exception types are turned into an error-page redirect. Any other
        // exception propagates to processRequest.
        try {
        	servlet.processRequest(request, response);
		} catch (YFCException ex) 
    	{
    		handleException(request, response, ex);
    	}catch (SCUIRequestValidationException rvex) 
    	{
    		handleException(request, response, rvex);
    	}
    }

	

	

    private void handleException(HttpServletRequest request, HttpServletResponse response, SCUIRequestValidationException rvex)
			throws IOException {
		// Logged at error level, but only when debug logging is enabled.
		if(cat.isDebugEnabled())
			cat.error(G11N.getString("resources/afc","Request validation exception occurred: {1}", new String[]{rvex.getLogMessage()}));
		// Converted so that validation failures take the same redirect path as YFCExceptions.
		handleException(request, response, convertValidationExceptionToYFCException(rvex, request));
	}

    /**
     * Handles the YFCException that has been thrown in other servlets: stores
     * the exception in the session cache under a generated error id and
     * redirects the client to the error page.
     */
    private void handleException(HttpServletRequest request,
                                HttpServletResponse response, YFCException ex)
                                    throws IOException {
        
        //If exception needs to be handled then get the action from the request
        String action = (String)request.getAttribute("Action");
        	
        //Get session id needed for encoding    	
        Integer token = request.getSession() != null && request.getSession().getId() != null ?  
        		Integer.valueOf(request.getSession().getId().hashCode()) : null;                         		

        //Get the unique Error Id to access in other jsp
        String sErrorId = (Util.encodeToken(String.valueOf(token))+System.currentTimeMillis());

        //setting the Exception object in session
        YFCUISessionCache.getInstance().setAttribute(request,sErrorId, ex);
        	
    	//Get the parameter Popup
    	String sPopup = "N";
    	// Normalised to "Y" or "N". A missing parameter gives "N".
    	if(request.getParameter("Popup") != null) {
    		sPopup = request.getParameter("Popup");
    		if(Utils.isTrue(sPopup))
    			sPopup = "Y";
    		else
    			sPopup = "N";
    	}

        //Redirecting into respective jsp
     	if("ppc".equals(action)){
			// The "ppc" action has its own error page. All other actions choose by browser mode.
			response.sendRedirect(request.getContextPath()+"/mobile/ppcerror.jsp?ErrorId="+sErrorId+"&Popup"+"="+sPopup);
		}else {
			String browserMode = YFCConsoleUtil.getBrowserMode(request);
	         if("none".equalsIgnoreCase(browserMode)) {
	        	 response.sendRedirect(request.getContextPath()+"/common/yfcerror.jsp?ErrorId="+sErrorId+"&Popup"+"="+sPopup);
	         }else {
	        	 response.sendRedirect(request.getContextPath()+"/common/yfcerror_mb.jsp?ErrorId="+sErrorId+"&Popup"+"="+sPopup); 
	         }
        }
     	// Set after the redirect so processRequest skips the container JSP.
     	request.setAttribute(CALL_SERVLET_EXCEPTION_ATTR, Boolean.TRUE);
    }

    private void processInvalidParams(HttpServletRequest request, String sInvalidParam) {

        // invalid entity, so display error.
        APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper(
        		new YFCException("ErrorCode", sInvalidParam + " specified does not exist")
        		.getXML().getDocumentElement());
        
        // The exception XML is stored for display, and the request then falls through to the home
        // entity.
        request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex));
        // display home page, anyway the error (user should be redirected to the home page)
        request.setAttribute("Entity", "home");
        request.setAttribute("Action", "detail");
    }

    /*
     * This function gets the id of the screen on which the action is performed
     * from the request parameter names ("Action_<id>") and sets this value as
     * the current detail view id.
     */
    private void setPocketPcViewID(HttpServletRequest request){
    	Enumeration e = request.getParameterNames();
    	while (e.hasMoreElements()){
    		String actionButton = (String) e.nextElement();
    		// Requiring more than 7 characters keeps the id non-empty, so a bare "Action_" is
    		// ignored. For example, "Action_X1" yields "X1". If several parameters match, the last
    		// one enumerated wins.
    		if (actionButton.length() > 7) {
	    		String actionPrefix = actionButton.substring(0,7);
	    		if ("Action_".equals(actionPrefix)) {
	    			String detailViewId = actionButton.substring(7);
	    			request.setAttribute("CurrentDetailViewID", detailViewId);
	    		} 
	    	}
    	}
    	
    	
    }
    
}
