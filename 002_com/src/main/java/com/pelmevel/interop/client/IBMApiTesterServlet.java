package com.pelmevel.interop.client;

import com.ibm.icu.text.SimpleDateFormat;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Layout;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Provides methods to enable individual API testing inside YCF.
 * 
 */
public class IBMApiTesterServlet extends InteropHttpServlet {
	
	private static final long serialVersionUID = -5838362933471266040L;
	
	//Map to hold API templates to return in response to 'getTemplate' calls.
	private static ConcurrentHashMap<String, String> apiTemplateMap = new ConcurrentHashMap<String, String>();
	/**
	 * Holds the parsed form of the same cleaned template that apiTemplateMap holds as a string,
	 * under the same API name.
	 */
	private static ConcurrentHashMap<String, YFCDocument> apiTemplateDocMap = new ConcurrentHashMap<String, YFCDocument>();
	
	//Retrieve logDir and installDir from si_config
	private static String rtDir = Manager.getProperty("si_config", "INSTALL_DIR");
	private static String logDir = Manager.getProperty("si_config", "LOG_DIR");
	/**
	 * These flags are set only in init and are read on every request.
	 */
	private static boolean isRtDirAccessible = false;
	private static boolean isLogDirAccessible = false;

	private PatternLayout defaultLayout = new PatternLayout("%d:%-7p:%t: %-60m [%X{AppUserId}]: %-25c{1}%n");
	
	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		//Verify rtDir
		try {
			File f = new File(rtDir);
			// The directory must exist, be a directory, and be both readable and writable before
			// the flag is set.
			if (f.exists() && f.isDirectory() && f.canRead() && f.canWrite()){
				isRtDirAccessible = true;
			}
		} catch (Exception e) {
		}
		//Verify logDir
		try {
			File f = new File(logDir);
			if (f.exists() && f.isDirectory() && f.canRead() && f.canWrite()){
				isLogDirAccessible = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Retrieves API template XML string for the given API.
	 * @param apiName Name of the API for which to retrieve template.
	 * @return XML string for API template.
	 */
	public String getApiTemplate(String apiName) {
		
		// A template is built once per API name and then served from the map on later calls.
		if (! apiTemplateMap.containsKey(apiName)) {
			
			/*
			 * If the template for this API is not in our map, then we look up 
			 * this API's standard template in the template manager.
			 * If template is found, it is cleaned up, put in our map and used.
			 * If template is not found, then a default ApiSuccess template is used. 
			 */
			YFCDocument apiTemplate = YCPTemplateManager.getInstance().getAPITemplate(null, apiName, null, null); 
			//If no template was found, we will set a default template as follows.
			if(apiTemplate == null){
				// With no template found, the result is the root element alone, e.g.
				// "<ApiSuccess/>".
				apiTemplate = YFCDocument.createDocument("ApiSuccess");
			}
			//Strip out any comments and superfluous whitespace characters from the template
			String strTemplate = apiTemplate.getString().replaceAll("(?s)<!--.*?-->", "").replaceAll("\\s+", " ");
			YFCDocument newApiTemplate = YFCDocument.getDocumentFor(strTemplate);
			apiTemplateDocMap.put(apiName, newApiTemplate);
			apiTemplateMap.put(apiName, strTemplate);
		}
		return apiTemplateMap.get(apiName);
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.interop.client.InteropHttpServlet#processRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String op = req.getParameter("op");
		
		if("getTemplate".equals(op)) {
			
			String apiName = req.getParameter("InteropApiName");
			res.setContentType("text/xml; charset=UTF-8");
			// The response is always the cleaned string form. A missing template gives the
			// ApiSuccess default.
			res.getWriter().write(getApiTemplate(apiName));
			res.getWriter().flush();
			
		} else if ("javadocs".equals(op)) {
			
			if (isRtDirAccessible) {
				req.getParameter("InteropApiName");
			}
			
		} else {
			
			String logLevel = req.getParameter("loglevel");
			String apiName = req.getParameter("InteropApiName");
			String sIsFlow = req.getParameter("IsFlow");
			String sApiType = "Y".equalsIgnoreCase(sIsFlow)?"FLOWS":"API";
			RollingFileAppender app = null;
			// Per-request tracing is set up only when a loglevel is supplied and the log directory
			// passed the init check. Otherwise the request runs with no extra appender.
			if(!isVoid(logLevel)){
				if(isLogDirAccessible){
					YFCLogManager.addTraceable(sApiType, apiName);
					YFCLogManager.setTraceable(sApiType, apiName, getLogLevel(logLevel), true);
					app = createNewAppender(apiName);
					registerAppender(app);
				}
			}
			// The finally block detaches the appender and tracing even when the request throws.
			// This keeps them from piling up on the shared loggers.
			try {
				super.processRequest(req, res);
			} finally {
				if(app!=null) {
					unRegisterAppender(app);
					app.finalize();
					YFCLogManager.removeTraceable(sApiType, apiName);
					// Clears the NDC entry pushed on this thread by createNewAppender.
					NDC.remove();
				}
			}
		}
		
	}
	
	private RollingFileAppender createNewAppender(String apiName){
		RollingFileAppender app = new RollingFileAppender();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		//Keep the log file name inside the log directory
		String fileApiName = String.valueOf(apiName).replaceAll("[^A-Za-z0-9_.-]", "_");
		StringBuffer sb = new StringBuffer("/");
		sb.append(fileApiName).append("_").append(sdf.format(new Date())).append(".log");
		// The tag is the API name followed by the thread id, e.g. "getOrderList" on thread 42
		// gives "getOrderList42". The filter uses it to tell this request's events apart.
		String ndcString = apiName + Thread.currentThread().getId();
		NDC.push(ndcString);
		// Reuses the layout of the "ALL" appender on "com.pelmevel" so the new file matches the main
		// log format.
		Layout layout = (YFCLogCategory.getLogger("com.pelmevel").getAppender("ALL").getLayout());
		if(layout==null){
			layout = defaultLayout;
		}
		app.setLayout(layout);
		app.setFile(logDir + sb.toString());
		// The appender is named after the file name, without the leading slash.
		app.setName(sb.substring(1));
		// Only events carrying this request's NDC tag reach the file.
		app.addFilter(new LoggerFilter(ndcString));
		app.activateOptions();
		return app;
	}
	
	private void registerAppender(RollingFileAppender app){
		YFCLogCategory.getLogger("com.pelmevel").addAppender(app);
		YFCLogCategory.getLogger("com.obbenor").addAppender(app);
		YFCLogCategory.getLogger("com.ibm").addAppender(app);
		// The appender goes on exactly the loggers unRegisterAppender removes it from. The two
		// lists must stay in step.
		YFCLogCategory.getLogger("com.pelmevel.yfc.log.transactiontracing.ConfigurationDataTracer$FFDCLogger").addAppender(app);
	}

	private void unRegisterAppender(RollingFileAppender app){
		YFCLogCategory.getLogger("com.pelmevel").removeAppender(app);
		YFCLogCategory.getLogger("com.obbenor").removeAppender(app);
		YFCLogCategory.getLogger("com.ibm").removeAppender(app);
		YFCLogCategory.getLogger("com.pelmevel.yfc.log.transactiontracing.ConfigurationDataTracer$FFDCLogger").removeAppender(app);
	}

	class LoggerFilter extends Filter {
		
		String ndcString = null;
		
		LoggerFilter(String ndcStr){
			ndcString = ndcStr;
		}
		@Override
		public int decide(LoggingEvent evt) {
			// Matching is exact. Events with no NDC or another thread's tag are denied.
			if(ndcString.equals(evt.getNDC())){
				return Filter.ACCEPT;
			} else {
				return Filter.DENY;
			}
		}
		
	}
	
	/**
	 * Comparison ignores case. Unknown names fall back to 20000, the same as INFO. A null argument
	 * would throw, so callers check for a void value first.
	 */
	private int getLogLevel(String sArg) {
		String s = sArg.toUpperCase();

		if (s.equals("VERBOSE"))
			return 9000;
		if (s.equals("SQLDEBUG"))
			return 14000;
		if (s.equals("TIMER"))
			return 16000;
		if (s.equals("DEBUG"))
			return 10000;
		if (s.equals("INFO"))
			return 20000;

		return 20000;
	}
	
	private void initEntityMap(){
		YCPEntityApi.getInstance();
	}
}
