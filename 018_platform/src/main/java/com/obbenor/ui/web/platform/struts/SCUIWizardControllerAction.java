/*
 * Runs a wizard step. It reads the wizard definition id from the request, records it in the wizard
 * data context, and asks SCUIWizardHelper for a response, then includes or forwards to the URI
 * that the response returns. ServletException and IOException from the dispatch are rethrown as
 * SCUIException. Mashup errors, API errors and any other exception are stored under
 * SCUI_EXCEPTION_ATTR and mapped to the result names MASHUPERROR, APIERROR and error. After a
 * dispatch, or when no URI is returned, the method returns null instead of a result name.
 */
package com.obbenor.ui.web.platform.struts;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIGUIDataContext;
import com.obbenor.ui.web.framework.context.SCUIGUIWizardDataContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIWizardHelper;
import com.obbenor.ui.web.platform.wizard.SCUIWizardControllerResponse;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;

/**
 * SCUIWizardControllerAction is to control the execution of a Wizard. It hands the request
 * to the wizard helper and then forwards to or includes the URI returned by it.
 * 
 * The default behavior can be overridden by subclassing this action.
 *  
 */

public class SCUIWizardControllerAction extends SCUIAction{
    private static final long serialVersionUID = 7273213199468836639L;

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIWizardControllerAction.class);
    
    @Override
    protected String onExecute(SCUIContext uiContext) {
        // Declared outside the try so every catch block can put it in its message; it is still
        // null if the failure happens before the helper returns.
        String uri= null;
        try {
            //Get the wizard id from the wizard request
            String wizardDefId = getWizardDefId(uiContext);

            isIndependentPage(uiContext);

            SCUIGUIDataContext dataContext = uiContext.getGUIDataContext(true);

            SCUIGUIWizardDataContext wizardDataContext = dataContext.getWizardDataContext(true);
            // The id is stored before the helper is called, and the helper receives the same
            // uiContext.
            wizardDataContext.setWizardId(wizardDefId);

            if(logger.isDebugEnabled()) {
                logger.debug("SCUIWizardControllerAction: Found a wizard request");
                logger.debug("SCUIWizardControllerAction: Wizard Definition ID: " + wizardDefId);
                logger.debug("SCUIWizardControllerAction: Forwarding the request to wizard helper for processing");
            }
            //Delegate the request to wizard helper
            SCUIWizardControllerResponse response = SCUIWizardHelper.processRequest(wizardDefId, uiContext);
            uri = response.getURI();
            // A void URI skips dispatching entirely and falls through to return null.
            if(!SCUIUtils.isVoid(uri)) {
                RequestDispatcher dispatcher =
                    uiContext.getRequest().getRequestDispatcher(uri);
                //The response method decides whether the URI is included or the request is forwarded to it.
                if("INCLUDE".equalsIgnoreCase(response.getMethod())) {
                    if(logger.isDebugEnabled()) {
                        logger.debug("SCUIWizardControllerAction: Including URI " + uri);
                    }
                    dispatcher.include(uiContext.getRequest(), uiContext.getResponse());
                }else {
                    if(logger.isDebugEnabled()) {
                        logger.debug("SCUIWizardControllerAction: Forwarding the request to URI " + uri);
                    }
                    dispatcher.forward(uiContext.getRequest(), uiContext.getResponse());
                }
            }
        }catch(ServletException e) {
            // A failure while dispatching becomes an unchecked SCUIException, so it leaves the
            // action instead of mapping to a result name.
            SCUIException uiException = new SCUIException("Servlet Exception occurred while forwarding the request to " + uri);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Servlet Exception occurred while forwarding the request to {1}", new String[]{uri}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Throwing Exception."));
                
            }
            throw uiException;
        }catch(IOException e) {
            // The message is localised through G11N, with the URI substituted for {1}.
            SCUIException uiException = 
                new SCUIException(
                    G11N.getString("resources/afc", 
                                    "IO Exception occurred while forwarding the request to {1}",
                                    new String[]{uri}));
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: IO Exception occurred while forwarding the request to {1}", new String[]{uri}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Throwing Exception."));
                
            }
            throw uiException;
        }catch(SCUIMashupException mashupEx) {            
            // The exception is stored so the page reached through the MASHUPERROR result can read
            // it.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
                    mashupEx);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: MashupException occurred while forwarding the request to {1}", new String[]{uri}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Throwing Exception."));
                
            }
            return "MASHUPERROR";
        }catch(APIManager.XMLExceptionWrapper xme) {
            // Same as above, but for API failures, which map to APIERROR.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: XMLExceptionWrapper occurred while forwarding the request to {1}", new String[]{uri}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Throwing Exception."));
                
            }
            return "APIERROR";
        }catch(Exception xme) {
            // Catches anything not handled above, including unchecked exceptions from the helper
            // or the wizard context. The SCUIExceptions thrown by the two earlier catch blocks are
            // not caught here, because sibling catch clauses do not catch each other's throws.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Exception occurred while forwarding the request to {1}", new String[]{uri}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIWizardControllerAction: Throwing Exception."));
                
            }
            return "error";
        }
        return null;
    }
    
    private boolean isIndependentPage(SCUIContext uiContext) {
        return false;
    }
    
    /**
     * Returns the raw scWizardDefId parameter, which may be null; this method does not validate
     * it.
     */
    private String getWizardDefId(SCUIContext uiContext) {
        String wizardDefId = uiContext.getRequest().getParameter("scWizardDefId");
        return wizardDefId;
    }
}
