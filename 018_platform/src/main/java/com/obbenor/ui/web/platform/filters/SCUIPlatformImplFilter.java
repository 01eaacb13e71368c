/*
 * Wraps each HTTP request and response once, caches multipart bodies so they can be read more than
 * once, runs the request validators found for the request's context and answers 403 on the first
 * failure, then passes control down the chain. A request attribute marks the filter as applied, so
 * a later pass through it only forwards to the chain. Whatever happens, the finally block removes
 * the log registration, resets the pagination mode and reports elapsed time to the HTTP statistics
 * collector. For slow requests it also appends timing records to an XML tree kept in the session.
 */
package com.obbenor.ui.web.platform.filters;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.obbenor.ui.web.platform.helpers.SCUIRequestValidatorHelper;
import com.obbenor.ui.web.platform.utils.SCUIMultiReadStreamRequestWrapper;
import com.obbenor.ui.web.platform.utils.SCUIPaginationUtils;
import com.obbenor.ui.web.platform.utils.SCUIRequestWrapper;
import com.obbenor.ui.web.platform.utils.SCUIResponseWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class SCUIPlatformImplFilter implements Filter {
	
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPlatformImplFilter.class);
	
	
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		// Taken before any other work so the measured time covers wrapping, validation and the
		// rest of the chain; it is also compared with the client's send time below.
		long startTime = System.currentTimeMillis();
		
		// Paired with the removal in the finally block, so it is undone on every exit, including
		// exceptions and the 403 return.
		YFCLogRegistry.add("WUFConsole", "WUFAll");
		if (logger.isTimerEnabled()) {
			logger.beginTimer("SCUIPlatformImplFilter: doFilter");
		}
		try {
			//if the SCUIImplWrapperFilter has already been applied then simply apply the chain and return
			if(SCUIUtils.isTrue((String)request.getAttribute("SCUI_IMPL_WRAPPER_FILTER_APPLIED"))){
				
				chain.doFilter(request, response);
				if (logger.isTimerEnabled()) {
					logger.endTimer("SCUIPlatformImplFilter: doFilter");
				}
				return;
			}
			
			//set the fact that the filter has been applied in the request to make sure that the same is not applied multiple times.
			request.setAttribute("SCUI_IMPL_WRAPPER_FILTER_APPLIED", "Y");
			
			//create a wrapper object for HttpServletRequest and HttpServletResponse
			request = createRequestWrapper((HttpServletRequest)request, (HttpServletResponse)response); 
			// The request argument is already the wrapper here, so the response wrapper is built
			// around the wrapped request.
			response = createResponseWrapper((HttpServletRequest)request, (HttpServletResponse)response);
			
			String contentType = ((HttpServletRequest)request).getContentType();
			
			//if the content type is multipart/form-data then its a multi-part request and it will need 
			//to be cached so that the other servlets/filters can read the streams of the request.
			if(contentType != null && contentType.startsWith("multipart/form-data"))
				request = new SCUIMultiReadStreamRequestWrapper((HttpServletRequest)request); 
			
			//run the application's request validators (the CSRF token validator) and refuse the request one of them fails.
			SCUIContext uiContext = new SCUIContext((HttpServletRequest)request, (HttpServletResponse)response);
			Iterator validators = SCUIRequestValidatorHelper.getRequestValidators(uiContext).iterator();
			while (validators.hasNext()) {
				// Validators run in the order the helper returns them; the first with a false
				// status ends the loop, and the chain is never invoked.
				SCUISecurityResponse securityResponse = ((ISCUIRequestValidator)validators.next()).validate(uiContext);
				if (!securityResponse.getReturnStatus()) {
					((HttpServletResponse)response).sendError(HttpServletResponse.SC_FORBIDDEN, securityResponse.getErrorMessage());
					// The finally block still runs after this return, so a rejected request is
					// timed and may be recorded like any other.
					return;
				}
			}
			
			//execute the chain.
			chain.doFilter(request, response); 
			
		} finally {
			if (logger.isTimerEnabled()) {
				logger.endTimer("SCUIPlatformImplFilter: doFilter");
			}
			YFCLogRegistry.remove("WUFConsole", "WUFAll");
			SCUIPaginationUtils.resetCufMode();
			
			YFCStatisticsContext ctx = YFCStatisticsContextFactory.
			    getTypedContext("HTTP", "HTTP",
			        "Request");
			
			long endTime = System.currentTimeMillis(); 
			long diff = endTime-startTime;
			// Every request, including rejected and short-circuited ones, adds its elapsed
			// milliseconds here.
			ctx.addToStatistic("Invocations", diff);
			ctx.notifyCollector();
						
			String timingSec = request.getParameter("_logClientTime");
			
			String activityKey      = request.getParameter("_logAcivityKey");
			String activityGroupKey = request.getParameter("_logAcivityGroupKey");
			String clientId= request.getParameter("_logClientId");
			long networkdiff = 0;
			if(!SCUIUtils.isVoid(timingSec)){
				// Example: startTime 1000 and _logClientTime 950 give networkdiff 50; without a
				// client time it stays 0.
				networkdiff = startTime - Long.parseLong(timingSec) ;
			}

			  // Example: diff 15 with networkdiff 50 is still recorded, because either value over
			  // 20 ms is enough.
			  if (diff > 20 || networkdiff > 20) {
				   HttpSession session = ((HttpServletRequest)request).getSession();
				// PERF_DATA_STRING is a literal, so intern() yields the same object every time;
				// all sessions therefore share one lock while updating their PerfData trees.
				synchronized(PERF_DATA_STRING.intern())	{
					Element elem = (Element)session.getAttribute("PerfData");
					// A session's tree is created with a collectionData root the first time one of
					// its requests is recorded.
					if (SCUIUtils.isVoid(elem)) {					
						elem = SCXmlUtil.createDocument("collectionData").getDocumentElement();
					}
					
					Element perfActivities = SCXmlUtil.getChildElement(elem, "PerfActivities", true);
					ArrayList<Element> list = SCXmlUtil.getChildren(perfActivities,"PerfActivity");
		
					Element activity = null;
					boolean newActivity = true;
					
					// A missing key becomes empty so the comparison below never sees null; all
					// requests without a key then share one PerfActivity.
					if(activityKey==null){
						activityKey="";
					}
					if ((list == null) || (list.isEmpty()))	{
						//do nothing.
					}
					else
					{
						Iterator<Element> itr = list.iterator();
						while (itr.hasNext()) {
							  activity = itr.next();
							  // getAttribute returns an empty string for an absent attribute, so
							  // an element without activity_Id matches a request with no key.
							  if (activity.getAttribute("activity_Id").equals(activityKey)) {
							    newActivity = false;
							    break;
							  }
						}
					}
					// When nothing matched, activity still holds the last element scanned, so it
					// has to be replaced by a new child here.
					if (newActivity) {
					   activity = SCXmlUtil.createChild(perfActivities, "PerfActivity");
					   activity.setAttribute("activity_Id", activityKey);
					   activity.setAttribute("activity_group_id", activityGroupKey);
					   activity.setAttribute("clientId", clientId);
						
					}

					// Each recorded request adds one entry, so an activity collects entries across
					// requests that send the same key.
					Element serverActivityData = SCXmlUtil.createChild(activity,"serverActivityData");
					serverActivityData.setAttribute("identifier",((HttpServletRequest)request).getRequestURI());
					serverActivityData.setAttribute("type", "Server");
					serverActivityData.setAttribute("timeTaken",String.valueOf(diff));
					serverActivityData.setAttribute("startTime",String.valueOf(startTime));				
					serverActivityData.setAttribute("clientStartTime",timingSec);
					serverActivityData.setAttribute("networkDiff",String.valueOf(networkdiff));
					serverActivityData.setAttribute("serverEndTime",String.valueOf(endTime));
					// Stored back every time so that a newly created tree is attached to the
					// session.
					session.setAttribute("PerfData", elem); 
				}
			}
		}
	}

	/**
	 * Used only as the lock for PerfData updates.
	 */
	private static final String PERF_DATA_STRING = "testPerfData";
	
	private ServletRequest createRequestWrapper(HttpServletRequest request, HttpServletResponse response){
		// Returns the argument unchanged when an earlier filter has already wrapped it, so it is
		// never wrapped twice.
		if(request instanceof SCUIRequestWrapper) return request;
		SCUIRequestWrapper reqWrapper = new SCUIRequestWrapper(request, response);
		return reqWrapper;
	}
	
	private ServletResponse createResponseWrapper(HttpServletRequest request, HttpServletResponse response){
		if(response instanceof SCUIResponseWrapper) return response;
		SCUIResponseWrapper resWrapper = new SCUIResponseWrapper(request, response);
		return resWrapper; 
	}

	public void destroy() {
		
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		
	}

}
