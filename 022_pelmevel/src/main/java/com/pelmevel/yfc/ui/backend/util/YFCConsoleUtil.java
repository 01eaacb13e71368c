/*
 * Holds request-scoped console version bookkeeping and builds help URLs for console pages.
 * Configuration is read once into static constants when the class loads, so later changes to those
 * properties are not seen until it is reloaded. Version getters and setters share the
 * "YFCConsoleVersion" request attribute. Knowledge Center links are assembled from host, optional
 * port, help context, a product id and version, plus a language code from the session locale.
 * Context-sensitive help uses a separate help server URL and requires its host, port and context
 * to be configured.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class YFCConsoleUtil {

    /**
     * Key looked up both as a servlet init parameter and as a configurator property by the help
     * URL getters.
     */
    private static final String 	YFS_URLFORHELP_PATH = "yfs.urlforhelp.path" ;

    // IEHS related constants
    private static final String     YFS_IEHS_PROTOCOL           = YFCConfigurator.getInstance().getProperty("yfs.iehs.protocol", "http");
    /**
     * When this is read, YFS_IEHS_PROTOCOL has already been set, because static fields initialise
     * in declaration order.
     */
    private static final String     YFS_IEHS_HOST_NAME          = YFCConfigurator.getInstance().getProperty("yfs.iehs.hostname");
    private static final String     YFS_IEHS_PORT_NUMBER        = YFCConfigurator.getInstance().getProperty("yfs.iehs.port");
    private static final String     YFS_IEHS_HELP_CONTEXT       = YFCConfigurator.getInstance().getProperty("yfs.iehs.helpcontext");
    private static final String     YFS_IEHS_HELP_URL           = YFS_IEHS_PROTOCOL + "://" + YFS_IEHS_HOST_NAME + ":" + YFS_IEHS_PORT_NUMBER + "/" + YFS_IEHS_HELP_CONTEXT + "/index.jsp";
    
    //DOCKC related constants
    private static final String     YFS_ONLINE_HELP_URL         = YFCConfigurator.getInstance().getProperty("yfs.online.help.url");
    /**
     * An empty or missing port makes the Knowledge Center URLs leave out the ":port" part
     * entirely.
     */
    private static final String     YFS_KC_HOST_NAME            = YFCConfigurator.getInstance().getProperty("yfs.kc.hostname");
    private static final String     YFS_KC_PORT                 = YFCConfigurator.getInstance().getProperty("yfs.kc.port");
    private static final String     YFS_KC_HELP_CONTEXT         = YFCConfigurator.getInstance().getProperty("yfs.kc.helpcontext");
    private static final String     YFS_KC_DEFAULT_PID          = YFCConfigurator.getInstance().getProperty("yfs.kc.default.pid");
    private static final String     YFS_KC_VERSION              = YFCConfigurator.getInstance().getProperty("yfs.kc.version");
 
    /**
     * Name of the servlet init parameter listing supported product ids; a comma in its value means
     * more than one product.
     */
    private static final String     KC_DOC_SUPPORTED_PID        = "KC_DOC_SUPPORTED_PID";
    /**
     * Only emptiness matters for these install flags; their actual values are never compared.
     */
    private static final String 	CCC_INSTALLED				= Manager.getProperty("si_config", "CCC_INSTALLED");
	private static final String 	OMS_INSTALLED				= Manager.getProperty("si_config", "OMS_INSTALLED");
	private static final String 	CPQ_INSTALLED				= Manager.getProperty("si_config", "CPQ_INSTALLED");
	private static final String     CCCPID        		 		= "SSYLSL";
	private static final String     CPQPID         				= "SS4QMC";
	private static final String     OMSPID         				= "SS6PEW";
	private static final String     IS_LOCAL_IEHS_HELP         	= YFCConfigurator.getInstance().getProperty("yfs.local.iehs.help");


    /**
     * Read-only: a page with no stored version reports 0 here, unlike getVersionForControl, which
     * reports 1 and also stores it.
     */
    public static int getYantraConsoleVersion(PageContext pc)	{
        Integer oInteger = (Integer)
            pc.getAttribute("YFCConsoleVersion", PageContext.REQUEST_SCOPE);

        //Pages without a stored version are treated as version 0
        if (oInteger == null)
            return 0;
        else
            return oInteger.intValue();
    }

    /**
     * The value is stored in request scope, so it lasts only for the current request.
     */
    public static void setYantraConsoleVersion(PageContext pc, int version)	{
        Integer oVersion = new Integer(version);
        pc.setAttribute("YFCConsoleVersion", oVersion, PageContext.REQUEST_SCOPE);
		return;
    }

	/**
	 * Fails with a RuntimeException unless the page version matches exactly. An unset version
	 * counts as 1, so requiring 1 passes on a fresh request.
	 */
	public static void requireVersionForControl(PageContext pc, int requiredVersion) {
		int currVersion = getVersionForControl(pc);

		if (currVersion != requiredVersion)
			throw new RuntimeException("Incorrect Console Version. "
				+"Requested Version: "+requiredVersion+", "
				+"Page Version: "+currVersion
			);
	}

	/**
	 * Has a side effect: a missing version is written back as 1, so later getYantraConsoleVersion
	 * calls in the same request also see 1.
	 */
	public static int getVersionForControl(PageContext pc) {
		int currVersion;

        Integer oInteger = (Integer)
            pc.getAttribute("YFCConsoleVersion", PageContext.REQUEST_SCOPE);

        if (oInteger == null) {
			  //Set the default version for use in the context
              currVersion = 1;
              setYantraConsoleVersion(pc,currVersion);
        } else
			  currVersion = oInteger.intValue();

		return currVersion;
	}


    /**
     * Resolution order is the servlet init parameter, then the configurator property, then the
     * built-in default path.
     */
    public static String getURLForHelp(ServletContext sc) {
        String helpURL = sc.getInitParameter(YFS_URLFORHELP_PATH);
        if (YFCObject.isVoid(helpURL)) {
            return getURLForHelp();
        }
        return helpURL;
    }

    public static String getURLForHelp() {
		// Only null falls back to the default; an empty property value is returned as it is.
		String helpUrlProperty =YFCConfigurator.getInstance().getProperty(YFS_URLFORHELP_PATH);
		if (helpUrlProperty == null)
			return "/wwhelp/wwhimpl/common/html/wwhelp.htm";
		else
			return helpUrlProperty;
	}

	public static String getWidthForHelp() {
		String helpWidthProperty = YFCConfigurator.getInstance().getProperty("yfs.widthforhelp.path");
		if (helpWidthProperty == null)
			return "715";
		else
			return helpWidthProperty;
	}

	public static String getHeightForHelp() {
		String helpHeightProperty = YFCConfigurator.getInstance().getProperty("yfs.heightforhelp.path");
		if (helpHeightProperty == null)
			return "590";
		else
			return helpHeightProperty;
	}
    
    /**
     * Appends only "?lang=", so the configured online help URL is expected to carry no query
     * string of its own.
     */
    public static String getOnlineHelpPath(HttpServletRequest request) {
    	String helpLocaleCode = getLocalCodeForHelp(request);
        String kconlinehelp = YFS_ONLINE_HELP_URL +
        					"?lang=" + helpLocaleCode ;
        return kconlinehelp;
    }
    
    /**
     * A CPQ install always means a single help path. Otherwise there are several only when CCC is
     * installed and the supported-product init parameter contains a comma, e.g. "A,B".
     */
    public static boolean isMultipleKCHelpPath(HttpServletRequest request ) {
    	boolean isMultiple = false;
    	if(!YFCCommon.isStringVoid(CPQ_INSTALLED) ) {
    		return isMultiple;
    	}
    	if(!YFCCommon.isStringVoid(CCC_INSTALLED)) {
    		String appSupported = request.getSession().getServletContext().getInitParameter(KC_DOC_SUPPORTED_PID);
    		if ( !YFCCommon.isStringVoid(appSupported) && appSupported.contains(",") ) {
    			isMultiple = true;
    		}
    	}
    	return isMultiple;
    }
    
    public static boolean isLocalHelp(HttpServletRequest request ) {
    	// The flag matches "true", "y" or "yes" in any letter case; anything else, including an
    	// unset value, means remote help.
    	if (!YFCCommon.isStringVoid(IS_LOCAL_IEHS_HELP) && ( 
	    			(IS_LOCAL_IEHS_HELP.equalsIgnoreCase("true")) || 
	    			(IS_LOCAL_IEHS_HELP.equalsIgnoreCase("y")) || 
	    			(IS_LOCAL_IEHS_HELP.equalsIgnoreCase("yes")) )
    	) {
    		return true;
    	} else {
    		return false;
    	}
    }

    public static String getCCCKCOnlineHelpPath(HttpServletRequest request) {
    	String helpLocaleCode = getLocalCodeForHelp(request);
    	String kcport = "";
        if(!YFCCommon.isStringVoid(YFS_KC_PORT)){
            kcport = ":"+YFS_KC_PORT;
        }
        String kconlinehelp = "http://" + YFS_KC_HOST_NAME + kcport + "/" + 
        					YFS_KC_HELP_CONTEXT + "/" + CCCPID + "_" + YFS_KC_VERSION ;
        kconlinehelp = kconlinehelp +
        					"?lang=" + helpLocaleCode ;
        return kconlinehelp;
    }
    
    public static String getOMSKCOnlineHelpPath(HttpServletRequest request) {
    	String helpLocaleCode = getLocalCodeForHelp(request);
    	String kcport = "";
        if(!YFCCommon.isStringVoid(YFS_KC_PORT)){
            kcport = ":"+YFS_KC_PORT;
        }
        String kconlinehelp = "http://" + YFS_KC_HOST_NAME + kcport + "/" + 
        					YFS_KC_HELP_CONTEXT + "/" + OMSPID + "_" + YFS_KC_VERSION ;
        kconlinehelp = kconlinehelp +
        					"?lang=" + helpLocaleCode ;
        return kconlinehelp;
    }
    
    public static String getCPQKCOnlineHelpPath(HttpServletRequest request) {
    	String helpLocaleCode = getLocalCodeForHelp(request);
    	String kcport = "";
        if(!YFCCommon.isStringVoid(YFS_KC_PORT)){
            kcport = ":"+YFS_KC_PORT;
        }
        String kconlinehelp = "http://" + YFS_KC_HOST_NAME + kcport + "/" + 
        					YFS_KC_HELP_CONTEXT + "/" + CPQPID + "_" + YFS_KC_VERSION ;
        kconlinehelp = kconlinehelp +
        					"?lang=" + helpLocaleCode ;
        return kconlinehelp;
    }
    
    /**
     * Any name other than "ccc" or "cpq", including null, selects the OMS help path.
     */
    public static String getAPPKCOnlineHelpPath(HttpServletRequest request,String appName) {
    	if("ccc".equals(appName)) {
    		return getCCCKCOnlineHelpPath(request);
    	} else if("cpq".equals(appName)) {
    		return getCPQKCOnlineHelpPath(request);
    	} else {
    		return getOMSKCOnlineHelpPath(request);
    	}
    }
    
    public static String getKCOnlineHelpPath(HttpServletRequest request) {
    	// Local help takes precedence over all product selection, and multiple products send the
    	// user to a chooser page under the web app's context path.
    	if(isLocalHelp(request)) {
    		return getOnlineHelpPath(request);
    	}
    	
    	if(isMultipleKCHelpPath(request)) {
    		return request.getContextPath() + "/console/multiplehelp.jsp" ;
    	}
    	String helpLocaleCode = getLocalCodeForHelp(request);
    	String kcport = "";
    	// Falls back to the configured default product id when none of the install checks below
    	// changes it.
    	String strPID = YFS_KC_DEFAULT_PID;
        if(!YFCCommon.isStringVoid(YFS_KC_PORT)){
            kcport = ":"+YFS_KC_PORT;
        }
    	// The checks run in order and later ones win. With CPQ and OMS set and CCC empty, the OMS
    	// check overrides CPQ.
    	if(!YFCCommon.isStringVoid(CPQ_INSTALLED) ) {
    		strPID = CPQPID;
    	}
    	if(YFCCommon.isStringVoid(CCC_INSTALLED) && !YFCCommon.isStringVoid(OMS_INSTALLED) ) {
    		strPID = OMSPID;
    	}
    	// When CCC is installed this block always decides. One supported id without a comma gives
    	// the CCC id, and an empty list or a comma-separated list gives OMS. A comma can only
    	// reach here when CPQ is also installed, because isMultipleKCHelpPath returns early for
    	// CPQ.
    	if(!YFCCommon.isStringVoid(CCC_INSTALLED)) {
    		String appSupported = request.getSession().getServletContext().getInitParameter(KC_DOC_SUPPORTED_PID);
    		if ( !YFCCommon.isStringVoid(appSupported) ) {
    			if (!appSupported.contains(",") ){
    				strPID = CCCPID;
    			} else {
    				strPID = OMSPID;
    			}
    		} else {
				strPID = OMSPID;
			}
    	}
        String kconlinehelp = "http://" + YFS_KC_HOST_NAME + kcport + "/" + 
        					YFS_KC_HELP_CONTEXT + "/" + strPID + "_" + YFS_KC_VERSION ;
        kconlinehelp = kconlinehelp +
        					"?lang=" + helpLocaleCode ;
        return kconlinehelp;
    }


    public static String getContextSensitiveHelpPath(HttpServletRequest request, String htmlPage) {

        // Throws before any URL is built if the help server host, port or context is missing.
        validateIEHSConfiguration(request);
        String helpLocaleCode = "";
        // An explicit UserLocale request parameter overrides the session locale, e.g. "fr" with
        // page "a/b.htm" yields "...index.jsp?topic=/a/b.htm&lang=fr".
        helpLocaleCode = request.getParameter("UserLocale");
		if(YFCCommon.isStringVoid(helpLocaleCode)){
            helpLocaleCode = getLocalCodeForHelp(request);
        }

        String csh = YFS_IEHS_HELP_URL + "?topic=/" + htmlPage + "&lang=" + helpLocaleCode;
        return csh;
    }

    private static String getLocalCodeForHelp(HttpServletRequest request) {

        // Passing false means no new session is created; the locale lookup receives whatever
        // session already exists, possibly none.
        HttpSession session = request.getSession(false);
        String localeCode = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocaleCode(session);
        String helpLocaleCode = localeCode;
        // Keeps at most the first two "_" parts of the locale, e.g. "en_US_POSIX" becomes "en_US"
        // and "de" stays "de".
        StringTokenizer st = new StringTokenizer(localeCode, "_");
        if(st.hasMoreTokens()){
            helpLocaleCode = st.nextToken();
        }
        if(st.hasMoreTokens()){
            helpLocaleCode = helpLocaleCode + "_" + st.nextToken();
        }

        return helpLocaleCode;
    }

    private static void validateIEHSConfiguration(HttpServletRequest request) {
        // Returns quietly only when all three settings are non-empty; otherwise it raises error
        // PLT0566 localised to the session's locale.
        if (!YFCCommon.isStringVoid(YFS_IEHS_HOST_NAME) &&
           !YFCCommon.isStringVoid(YFS_IEHS_PORT_NUMBER) &&
           !YFCCommon.isStringVoid(YFS_IEHS_HELP_CONTEXT)) {
            return;
        }

        HttpSession session = request.getSession(false);
        YFCLocale yfcLocale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(session);
        YFCException ex = new YFCException("PLT0566",null,yfcLocale);
        throw ex;

    }

    public static String getBrowserMode(HttpServletRequest request){
        YFCConfigurator c = YFCConfigurator.getInstance();
        // A console-mode parameter from the request's context params takes precedence over the
        // global configurator property.
        String browserMode = YFCContextParams.getInstance(request).getParam("sc.console.mode");
        if(YFCCommon.isStringVoid(browserMode)){
            browserMode = c.getProperty("sc.console.mode");
        }
        return browserMode;
     }

    public static String getBrowserMode(ServletContext context){
        YFCConfigurator c = YFCConfigurator.getInstance();
        // Same lookup as the request overload, but the context params are taken from the servlet
        // context.
        String browserMode = YFCContextParams.getInstance(context).getParam("sc.console.mode");
        if(YFCCommon.isStringVoid(browserMode)){
            browserMode = c.getProperty("sc.console.mode");
        }
        return browserMode;
     }
}
