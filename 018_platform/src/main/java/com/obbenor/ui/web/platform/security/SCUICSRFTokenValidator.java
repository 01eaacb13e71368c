package com.obbenor.ui.web.platform.security;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUISecureTokenGeneratorHelper;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

/**
 * Validates the CSRF Token sent in request with the token stored in session.
 * 
 * Following init params are supported fro validator customization - 
 * 1. scui-csrf-validator-request-method = [ALL, POST, NONE] --> Defaults to ALL. If sent with any other value, would default to ALL.
 * 
 * ALL - Validation is turned on for both GET and POST requests.
 * POST - Validation is turned on for POST requests only.
 * NONE - Validation is turned off and no checks are done.
 */
public class SCUICSRFTokenValidator implements ISCUIRequestValidator {
  
  /**
   * Defaults mean full validation until init has read the mode parameter.
   */
  private boolean validatonEnabled = true;
  private boolean getValidationEnabled = true;
  private String validatorMode = null;
  
  
  private final YFCLogCategory logger = YFCLogCategory.instance(SCUICSRFTokenValidator.class);

  
  
  
  
  /**
   * Empty constructor as extensions need to define a no-argument constructor.
   */
  public SCUICSRFTokenValidator() {
  }

  /**
   * Handle post initialization, like reading up init parameters.
   */
  @Override
  public void init(ServletContext context) {
    
    if(logger.isDebugEnabled()) {
      logger.debug("SCUICSRFTokenValidator: Initializing CSRF token validator ... ");
    }
    
    initialize(context);
    
    if(logger.isDebugEnabled()) {
      logger.debug("SCUICSRFTokenValidator: Valiator is set to mode " + validatorMode);
      if (this.validatonEnabled) {
        if (getValidationEnabled) {
          logger.debug("SCUICSRFTokenValidator: Both 'GET' and 'POST' requests will be validated for CSRF token.");
        } else {
          logger.debug("SCUICSRFTokenValidator: Only 'POST' requests will be validated for CSRF token.");
        }
      } else {
        logger.debug("SCUICSRFTokenValidator: Validator is turned off.");
      }
      
      logger.debug("SCUICSRFTokenValidator: Initializing CSRF token validator ... Done.");
    }
  }

  /**
   * Validate the CSRF token in session against the token posted with the current request.
   */
  @Override
  public SCUISecurityResponse validate(SCUIContext ctx) {
    SCUISecurityResponse successResponse = new SCUISecurityResponse(true, null);

    /**
     *  --- Validation rules ---
     *  
     *  1. If validation is disabled - return success response without any check.
     *     
     *  2. If validation is enabled --> do following
     *     
     *     2.1. Check if session has no CSRF token.
     *          - Create CSRF token, add it to session and return success response.
     *          
     *     2.2. Check if the login was done in the same request. If yes, then do nothing and return success response.
     *     	 - SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST = Y --> Login completed in request without CSRF validation. 
     *     	 
     *     2.3. If pattern is set to POST only and if the request method is GET --> Do nothing and return success response.
     *     
     *     2.4. Look out for the inclusion list. If it is non-empty and no match is found - do nothing and return the success response.
     *     
     *     2.5. Look out for bypass list. If a match is found --> Do nothing and return the success response. If no match found do CSRF validation.
     *     
     *     2.6. Do CSRF validation and send the result.
     *     
     *     
     *  Parameter syntax:
     *  =====================
     *  <param-name>scui-csrf-validator-request-method</param-name>
     *  <param-value>ALL</param-value>
     */
    
    
    if (!validatonEnabled) {
    	// NONE mode: no token is created or checked at all.
    	return successResponse;
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("SCUICSRFTokenValidator: Validatiing CSRF token for request URI - " + ctx.getRequest().getRequestURI());
    }
    
    	
	  // Check if session is CSRF prepared - means we have attribute for CSRF token.
	  String sessionAttr = (String)ctx.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN");
	  
	  // The first request of a session only seeds the token and passes, since the client cannot
	  // have a token yet.
	  if (sessionAttr == null) {
	    if(logger.isDebugEnabled()) {
	      logger.debug("SCUICSRFTokenValidator: Session is not prepared for CSRF validation. Setting a new CSRF token session and skipping the CSRF validation.");
	    }
	    
	    // Finished processing --> set the new token and return success response.
	    ctx.getSession().setAttribute("SCUI_CSRF_SECURITY_TOKEN", SCUISecureTokenGeneratorHelper.generateSecureToken(ctx));
	    return successResponse;
	  }
	  
	  
	  // Check if login is completed in the request --> in this case we dont do any validation.
	  if (SCUIUtils.isTrue((String)ctx.getRequest().getAttribute("SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST"))) {
	    if(logger.isDebugEnabled()) {
	      logger.debug("SCUICSRFTokenValidator: A user login happenend on the same request. Skipping the CSRF validation.");
	    }
	    return successResponse;
	  }
	  
	  
	  
	  // If 'GET' request and we configured not to validate 'GET' requests - then return.
	  
	  if (getValidationEnabled == false) {
	    if ("GET".equals(ctx.getRequest().getMethod())) {
	      
	      if(logger.isDebugEnabled()) {
	        logger.debug("SCUICSRFTokenValidator: Request is of 'GET' method. Skipping CSRF validation.");
	      }
	      
	      return successResponse;
	    }
	  }
	  
	  // Check the include uri pattern list - 
	  // if non-empty and if uri is not there in the list --> return successResponse
	  if (SCUIUtils.getURIPatternsMap("csrf.include.uri", ctx).size() > 0) {
	    if(! isURIInIncludeList(ctx)) {
	      
	      if(logger.isDebugEnabled()) {
	        logger.debug("SCUICSRFTokenValidator: URI not found in inclusion list. Skipping CSRF validation.");
	      }
	      
	      return successResponse;
	    }
	  }
	  
	  // Check if uri in bypass list --> if yes return successResponse
	  if (isURIInBypassList(ctx)) {
	    if(logger.isDebugEnabled()) {
	      logger.debug("SCUICSRFTokenValidator: URI found in exclusion list. Skipping CSRF validation.");
	    }
	    return successResponse;
	  }
  
    // All set. We need to do CSRF validation now.
    
    // Get Request parameter
    String requestParam = null;
    // Multipart bodies are parsed by hand first; the ordinary parameter is the fallback when that
    // yields nothing.
    if(ctx.getRequest() != null && ctx.getRequest().getContentType() != null
        && ctx.getRequest().getContentType().startsWith("multipart/form-data")) {
      requestParam = getCSRFTokenFromMultipartRequest(ctx.getRequest(), "scCSRFToken");
      if(requestParam == null || requestParam.trim().length() == 0) {
        requestParam = ctx.getRequest().getParameter("scCSRFToken");
      }
    } else {
      requestParam = ctx.getRequest().getParameter("scCSRFToken");
    }

    // Do CSRF validation and return result.
    if (sessionAttr.equals(requestParam)) {
      
      if(logger.isDebugEnabled()) {
        logger.debug("SCUICSRFTokenValidator: CSRF validation succeeded.");
      }
      
      return successResponse;
    } else {
      SCUISecurityResponse failedResponse = new SCUISecurityResponse(false, null);
      String csrfErrorMsg = "csrf_token_validation_failed";
      failedResponse.setErrorMessage(SCUILocalizationHelper.getString(ctx, csrfErrorMsg));
      
      if (logger.isDebugEnabled()) {
        logger.debug("SCUICSRFTokenValidator: CSRF validation failed for for request URI - " + ctx.getRequest().getRequestURI());
      }
      
      return failedResponse;
    }
  }
  
  // Important - not to use reader here - use input stream --> which gives the original bytes
  // A reader converts the bytes using default encoding to characters which may differ
  // from those sent in request --> especially for any non-english characters
  private String getCSRFTokenFromMultipartRequest(HttpServletRequest request, String parameterName) {
    String CSRFValue = "";
    String m_contentType = request.getContentType( );
    // Assumes a boundary is present; the 9 skips "boundary=", and parts start with "--" plus it,
    // the end with a trailing "--".
    int bNdx = m_contentType.indexOf("boundary=");
    String begBoundary = m_contentType.substring(bNdx+9);
    begBoundary = "--" + begBoundary;
    String endBoundary = begBoundary + "--";

    ServletInputStream in = null;
    try {
      in = request.getInputStream();
      int result = 0;
      String fileBuf = null;
      byte[] fileBytes = new byte[8192];
      boolean expectingBlank     = false;
      boolean expectingFile      = false;
      boolean expectingValue     = false;

      String keyName  = null;   // the form KEY name
      String keyValue = null;   // the form KEY value
      int begName=0, endName=0, begFile = 0;

      // Reads line by line into an 8192-byte buffer; a longer line arrives in several chunks.
      while((result = in.readLine(fileBytes, 0, fileBytes.length)) != -1) {
        // A line of at most 2 bytes is the CRLF separating part headers from the value.
        if (result <= 2 && expectingBlank) {
          expectingBlank = false;
          continue;
        }

        // Decode the raw bytes as UTF-8 so multi-byte characters are kept exact
        fileBuf = new String(fileBytes, 0, result, "UTF8");

        if (fileBuf.startsWith(begBoundary)) {
          // A part boundary starts a new part
          expectingBlank = false;
          expectingFile  = false;
          expectingValue = false;
        } else if (fileBuf.startsWith(endBoundary)) {
          // The closing boundary has been found so finish-up   
          expectingBlank = true;
          expectingFile  = false;
          expectingValue = false;
        } else if (fileBuf.startsWith("Content-Disposition")) {
          // The content disposition is sent next
          // Capture the key name and check whether a filename is there
          begName = fileBuf.indexOf("name=\"");
          endName = fileBuf.indexOf("\"", begName + 6);
          keyName = fileBuf.substring(begName+6, endName);
          begFile = fileBuf.indexOf("filename=\"");
          if (begFile == -1) {
            expectingBlank = true;
            expectingValue = true;
          }
        } else if (fileBuf.startsWith("Content-Type")) {
          // The content type is sent next
          expectingBlank = true;
          expectingFile  = true;
        } else if (!expectingFile) {
          // The content must be here since a file is not being sent
          fileBuf = fileBuf.substring(0,fileBuf.length()-2);
          if (fileBuf != null) {
            if (keyValue == null)
              keyValue = fileBuf;
            else
              keyValue = keyValue.concat("\n" + fileBuf);
          }
          if(keyName.equalsIgnoreCase(parameterName) == true) {
            // We found the one we are looking for so come out
            return keyValue;
          }
        }

        // Clears state once a part without a pending value or file is done.
        if ( !expectingValue && !expectingFile ) {
          // Being here implies that a complete set was parsed
          keyValue   = null;
          keyName    = null;
        }
      } //end while

      // Returns empty, not null, when the parameter is absent or the stream fails, which makes the
      // caller fall back to getParameter.
      return CSRFValue;
    } catch (IOException ioEx) {     
      logger.error(G11N.getString("resources/afc", "SCUICSRFTokenValidator: Exception occured while trying to read CSRF token from stream data ."+ioEx));
    }

    return CSRFValue;
  }
  
  /**
   * Clean up when session is destroyed 
   */
  @Override
  public void sessionDestroyed(HttpSessionEvent arg0) {}

  
  // <param-name>scui-csrf-validator-request-method</param-name>
  // <param-value>ALL</param-value>
  private synchronized void initialize(ServletContext servletContext) {
    validatorMode = servletContext.getInitParameter("scui-csrf-validator-request-method");
    
    // Unset or unknown modes become ALL; matching ignores case, and the value is uppercased after.
    if (!"ALL".equalsIgnoreCase(validatorMode) &&
        !"NONE".equalsIgnoreCase(validatorMode) &&
        !"POST".equalsIgnoreCase(validatorMode)) {
      
      // Modes do not match --> set the mdoe to default.
      validatorMode = "ALL";
    }
    
    validatorMode = validatorMode.toUpperCase();
    
    if("NONE".equals(validatorMode)) {
      validatonEnabled = false;
    } else {
      validatonEnabled = true;
      
      getValidationEnabled = true;
      // If validation only on POST, then we do not validate GET requests
      if("POST".equals(validatorMode)) {
        getValidationEnabled = false;
      }
    }
    
    // URI lists are only loaded when validation can run.
    if (validatonEnabled == true) {
      // Initialize include and bypass URI lists
      initIncludeParamsMap(servletContext);
      initBypassParamsMap(servletContext);
    }
  }
  
  /**
   * Handle post login processing. 
   * 
   * Stores the validator mode in session, marks the request as having completed a login
   * and creates the CSRF token in session if it is not there yet.
   */
  @Override
  public void handleLogin(SCUIContext uiContext) {
    
    if (validatonEnabled == false) {
      return;
    }
    
    // It is a login call - mark the request so that CSRF is validated from the next request onwards.
    uiContext.getSession().setAttribute("SCUI_CSRF_VALIDATOR_MODE", validatorMode);
    // Read later in validate to skip checking on this login request.
    uiContext.getRequest().setAttribute("SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST", "Y");
    
    String sessionAttr = (String)uiContext.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN");
    // An existing token is kept, so a token seeded before login stays valid after it.
    if (sessionAttr == null) {
      
      String token = SCUISecureTokenGeneratorHelper.generateSecureToken(uiContext);
      
      if(logger.isDebugEnabled()) {
        logger.debug("SCUICSRFTokenValidator: Creating and adding CSRF validator token on session.");
      }

      uiContext.getSession().setAttribute("SCUI_CSRF_SECURITY_TOKEN", token);
    }
    
  }
  
  
  private void initBypassParamsMap(ServletContext context) {
    
    if(logger.isDebugEnabled()) {
      logger.debug("SCUICSRFTokenValidator: Initializing bypass URI list from context parameters ...");
    }
    
    SCUIUtils.initURIPatternsMap("csrf.bypass.uri", context);
  }
  
  private void initIncludeParamsMap(ServletContext context) {
    
    if(logger.isDebugEnabled()) {
      logger.debug("SCUICSRFTokenValidator: Initializing bypass URI list from context parameters ...");
    }
    
    SCUIUtils.initURIPatternsMap("csrf.include.uri", context);
  }

  
  private boolean isURIInIncludeList(SCUIContext ctx) {
    return SCUIUtils.isURIPatternInContextParam("csrf.include.uri", ctx);
  }
  
  private boolean isURIInBypassList(SCUIContext ctx) {
    return SCUIUtils.isURIPatternInContextParam("csrf.bypass.uri", ctx);
  }
  

}
