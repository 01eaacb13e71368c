/*
 * Base Struts 2 action that runs every subclass's work in a fixed sequence. It checks the HTTP
 * method against requestMethodSupported, then checks permission for resourceId, marks the context
 * as executed and calls the subclass's onExecute. Any Exception from those steps is logged, stored
 * in the SCUIContext under SCUI_EXCEPTION_ATTR and turned into a result name, so execute returns a
 * result instead of propagating it. Struts supplies the servlet response through
 * setServletResponse before execute runs. It also consults acceptableParameterName, so request
 * parameters cannot set resourceId, requestMethodSupported or any name starting with class.
 */
package com.obbenor.ui.web.platform.struts;

import com.ibm.sterling.G11N;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.ParameterNameAware;
import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIValidationException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletResponseAware;

public abstract class SCUIAction extends ActionSupport implements ServletResponseAware, ParameterNameAware {

	/**
	 * Attribute keys set on the SCUIException thrown by validateRequestMethod, recording the
	 * action name and the refused HTTP method.
	 */
	private static final String STRING_METHOD = "method";
    private static final String STRING_ACTION_ID = "actionId";
    /**
     * Parameter names refused by acceptableParameterName, compared ignoring case.
     */
    private static final String PARAMETER_RESOURCEID = "resourceId";
    private static final String PARAMETER_REQUESTMETHODSUPPORTED = "requestMethodSupported";

    public static final String AUTHORIZATIONERROR = "AUTHORIZATIONERROR";
    public static final String VALIDATIONERROR = "VALIDATIONERROR";
    public static final String DATAVALIDATIONERROR = "DATAVALIDATIONERROR";

    public static final long serialVersionUID = -8168476287032205925L;

    /**
     * It can be different for different actions and sub actions respectively
     */
    private String resourceId   = null;

    /**
     * The servlet response
     */
    private HttpServletResponse response = null;

    /**
     * Accepted values are ALL or POST in any case; validateRequestMethod treats null or any other
     * value as POST. This field cannot be set from request parameters, because
     * acceptableParameterName rejects its name.
     */
    private String requestMethodSupported = null;
    
    /**
     * yfc logger instance
     */
    public static YFCLogCategory logger = YFCLogCategory.instance(SCUIAction.class);

    /**
     * Subclasses of this class should not override this execute method
     * Use the onExecute method for any subclass specific functionality
     */
    @Override
    public final String execute() throws Exception {

        // The response comes from the injected field rather than ServletActionContext, so
        // setServletResponse must have run before execute. The request and response pair yields
        // the SCUIContext that every later step shares.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = this.response;
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        if (SCUIUtils.isRequestLogEnabled(uiContext)) {
            SCUIUtils.setRequestLogMessage(uiContext, "Inside SCUIAction "+ServletActionContext.getContext().getName());
        }

        // The timer started here is ended in the finally block, so it is closed on every return
        // path, including the error results.
        if(logger.isTimerEnabled())
            logger.beginTimer("SCUIAction: execute");
		
        try {
            // The method check runs before authorization, and both run before SCUI_ACTION_EXECUTED
            // is set. A rejected request therefore never reaches onExecute and never gets the
            // flag.
            validateRequestMethod(uiContext);
            authorize(uiContext);
            uiContext.replaceAttribute("SCUI_ACTION_EXECUTED", "Y");
            String retVal = this.onExecute(uiContext);

            return retVal;
        } catch (SCUIValidationException valException) {
            // Each handler logs only when ERROR is enabled, stores the exception under
            // SCUI_EXCEPTION_ATTR (replacing any earlier one) and returns its own result name. An
            // SCUIException thrown by validateRequestMethod ends up in the SCUIException handler
            // and yields error.
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(
                        G11N.getString("resources/afc",
                                "SCUIAction: Validation Exception has occurred: "
                                        + " {1}",
                                new String[] { valException.getExceptionString() }));
                
                logger.error(G11N.getString("resources/afc",
                                "SCUIAction: Throwing Exception."));
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", valException);
            return VALIDATIONERROR;
        } catch (SCUIAuthorizationException authorizationEx) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( G11N.getString("resources/afc",
                                        "SCUIAction: Authorization Exception has occurred:  {1}",
                                        new String[] { authorizationEx.getExceptionString() }));
                
                logger.error( G11N.getString("resources/afc",
                                "SCUIAction: Throwing Exception."));
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", authorizationEx);
            return AUTHORIZATIONERROR;
        } catch (SCUIException scuiException) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( G11N.getString("resources/afc",
                                        "SCUIAction: SCUIException has occurred:  {1}",
                                        new String[] { scuiException.getExceptionString()}));

                logger.error(G11N.getString("resources/afc",
                                "SCUIAction: Throwing Exception."));
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scuiException);
            return "error";
        } catch (SCUIRequestValidationException scvalidationException) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( G11N.getString("resources/afc",
                                        "SCUIAction: SCUIRequestValidationException has occurred:  {1}",
                                        new String[] { scvalidationException.getLogMessage()}));

                logger.error( G11N.getString("resources/afc",
                                "SCUIAction: Throwing Exception."));
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scvalidationException);
            return DATAVALIDATIONERROR;
        } catch (Exception e) {
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error( G11N.getString("resources/afc",
                                        "SCUIAction: Exception has occurred:  {1}",
                                        new String[] { e.toString()}));

                logger.error( G11N.getString("resources/afc",
                                "SCUIAction: Throwing Exception."));
            }
            SCUIException scEx = new SCUIException("SCUIAction has detected an unhandled exception",e);
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", e);
            return "error";
        } finally {
            if (logger.isTimerEnabled())
                logger.endTimer("SCUIAction: execute");
        }
    }

    /**
     * Runs the check once per context: the first successful pass sets the Y flag, and later calls
     * that find it return at once. A value of null with a GET request becomes POST and throws. A
     * value of all becomes ALL and lets any method through. A value of post with a POST request
     * passes and sets the flag. A failure throws before the flag is written, so the next call
     * checks again.
     */
    private void validateRequestMethod(SCUIContext uiContext) {
        // Validation is done only once per request.
        String alreadyValidatedForRequestMethods = (String)uiContext.getAttribute("SCUI_STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED");
        if ( "Y".equals(alreadyValidatedForRequestMethods)) {
            return;
        }

        String requestMethodSupported = this.getRequestMethodSupported(); // ALL OR POST
        // A null value fails both equalsIgnoreCase tests and falls into the POST default, so
        // toUpperCase in the else branch never sees null.
        if ( !"ALL".equalsIgnoreCase(requestMethodSupported)
                && !"POST".equalsIgnoreCase(requestMethodSupported)) {
            requestMethodSupported = "POST";
        } else {
            requestMethodSupported = requestMethodSupported.toUpperCase();
        }
        String requestMethod = uiContext.getRequest().getMethod();
        // When only POST is supported, GET is the one method refused; every other method passes
        // this test.
        if ("POST".equals(requestMethodSupported) && "GET".equals(requestMethod)) {
            SCUIException ex = new SCUIException("Struts action does not allow current request method");
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIAction:  Struts action does not allow current request method"
                                + G11N.getString("resources/afc", " for action ")
                                + ServletActionContext.getContext().getName());
                logger.error(G11N.getString("resources/afc",
                                "SCUIAction: Throwing Exception."));
            }
            // The action name and the request method travel on the exception as attributes, under
            // the keys declared at the top of the class.
            ex.setAttribute(STRING_ACTION_ID, ServletActionContext.getContext().getName());
            ex.setAttribute(STRING_METHOD, requestMethod);
            throw ex;
        }
        uiContext.setAttribute("SCUI_STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED", "Y");
    }

    /**
     * Subclasses should implement the onExecute method instead of the execute method
     * to provide the implementation for the action.
     * The framework callback executes the execute method, which internally calls
     * onExecute. Any other setup that has be done upfront should be added to the 
     * execute method.
     * @param uiContext The uiContext to pass to the method
     */
    protected abstract String onExecute(SCUIContext uiContext);
    

    /**
     * Subclasses can override this method to perform custom authorization
     * like data level authorization or if authorization happens at request level
     * 
     * Invoked before the {@link #onExecute} method in this class
     */
    protected void authorize(SCUIContext uiContext) {
        // When resourceId is void according to SCUIUtils.isVoid, no permission check is made and
        // the action counts as authorized. Otherwise a denied permission throws
        // SCUIAuthorizationException carrying the resourceId, which execute turns into
        // AUTHORIZATIONERROR. SCUI_STRUTS_ACTION_AUTHORIZED is set to TRUE only when nothing is
        // thrown.
        if (!SCUIUtils.isVoid(resourceId)) {
            if (!SCUIAuthorizationHelper.hasPermission(uiContext, resourceId)) {
                // Authorization failure
                SCUIAuthorizationException authEx = new SCUIAuthorizationException();

                if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error( G11N.getString("resources/afc",
                                            "SCUIAction: Authorization Exception has occurred for resourceId {1} with exception {2}",
                                            new String[] {resourceId, authEx.getExceptionString()}));
                    logger.error( G11N.getString("resources/afc",
                                    "SCUIAction: Throwing Exception."));
                }
                authEx.setResourceId(resourceId);
                throw authEx;
            }
        }
        // set flag that authorization is performed
        uiContext.replaceAttribute("SCUI_STRUTS_ACTION_AUTHORIZED", Boolean.TRUE);
    }

    /**
     * Called by Struts through ServletResponseAware. Execute reads this field, so without this
     * call the SCUIContext lookup receives a null response.
     */
    public void setServletResponse(HttpServletResponse response) {
        this.response = response;
    }

    public HttpServletResponse getServletResponse() {
        return response;
    }

    public void setRequestMethodSupported(String requestMethodSupported) {
        this.requestMethodSupported = requestMethodSupported;
    }

    public String getRequestMethodSupported() {
        return this.requestMethodSupported;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Struts asks this for each request parameter name before applying it to the action.
     * ResourceId or REQUESTMETHODSUPPORTED is refused because the comparison ignores case.
     * classLoader is refused by the prefix test, which is case-sensitive. A null name fails both
     * tests and is accepted.
     */
    public boolean acceptableParameterName (String parameterName) {
        /* We don't accept the following for any action */
        if ( PARAMETER_RESOURCEID.equalsIgnoreCase(parameterName)
                || PARAMETER_REQUESTMETHODSUPPORTED.equalsIgnoreCase(parameterName) ) {
            return false;
        }
        if ((null!=parameterName) && (parameterName.startsWith("class"))){
        	return false;
        }
        return true;
    }
}
