/*
 * Creates controller objects by reflection and runs them against a UI context. processController
 * looks up a controller definition by id and group in the registry. invokeController then
 * instantiates its class through getControllerClassInstance and calls execute with no input
 * element, while invokeChildController does the same but passes an element supplied by the caller.
 * Each execution's elapsed time is logged at debug level. setControllerInput separately converts
 * JSON request parameters to XML and stores them as context attributes for controllers to read.
 */
package com.obbenor.ui.web.platform.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.controller.SCUIController;
import com.obbenor.ui.web.platform.controller.SCUIControllerRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Date;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIControllerHelper {

    /**
     * Name of the context attribute that, when non-void, makes processController return quietly
     * instead of throwing for an unknown controller id.
     */
    public static final String IS_WIZARD = "isWizard";

    private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIControllerHelper.class);
    
    /**
     * A fresh controller instance is created on every call, so no controller state carries over
     * between invocations made through this helper.
     */
    public static void invokeController(SCUIControllerObject controllerObj, SCUIContext uiContext) throws Exception {
    	SCUIController contoller = getControllerClassInstance(controllerObj,uiContext);    	
        // Wall-clock milliseconds. If execute throws, the exception propagates unchanged and no
        // timing is logged.
        long startTime = new Date().getTime();
        try {
 			contoller.execute(controllerObj, null, uiContext);
         }
         catch(Exception e){
         	throw e;
         }
         // Holds the elapsed time rather than an end time; for example, a start of 1000 and a
         // finish at 1250 logs 250.
         long endTime = new Date().getTime() - startTime;
         if(logger.isDebugEnabled()){
         	logger.debug("SCUIControllerHelper:invokeController took "+endTime+"millisecs");
         }

     }
     /**
      * Method for invoking Controller Class as mentioned in the
      * Controller Object. Input to Controller can be passed through
      * "inputElement"
      *
      * @param controllerObj
      * @param inputElement
      * @param uiContext
      * @throws Exception
      */
     public static void invokeChildController(SCUIControllerObject controllerObj,Element inputElement, SCUIContext uiContext) throws Exception {
    	 SCUIController contoller = getControllerClassInstance(controllerObj,uiContext);
         long startTime = new Date().getTime();
         try {
         	contoller.execute(controllerObj, inputElement, uiContext);
         }
         catch(Exception e){
         	throw e;
         }
         long endTime = new Date().getTime() - startTime;
         if(logger.isDebugEnabled()){
         	logger.debug("SCUIControllerHelper: invokeChildController took "+endTime+"millisecs");
         }
     }
     /**
      * Method to instantiate controller
      * @param controllerObj
      * @param uiContext
      * @return SCUIController
      */
     public static SCUIController getControllerClassInstance(SCUIControllerObject controllerObj,SCUIContext uiContext){
    	 String className = controllerObj.getClassName();
    	 SCUIController controller;
         try {
              // Loads through this helper's own class loader, so the controller class must be
              // visible to it. The class also needs an accessible no-argument constructor and must
              // implement SCUIController.
              controller = (SCUIController)SCUIControllerHelper.class.getClassLoader().loadClass(className).newInstance();
         }
         catch(SecurityException ex){
             if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Security exception for class {1}, while instantiating controller",new Object[] {className}));
                 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Throwing Exception."));
             }
             // Every failure below is logged and wrapped in an SCUIException carrying the
             // controller id and class name as attributes, so callers see a single exception type
             // whatever went wrong.
             SCUIException scex = new SCUIException("Security Exception found while instantiating controller class");
             scex.setAttribute("ControllerId",controllerObj.getControllerId());
             scex.setAttribute("className",className);
             throw scex;
         }
         catch(ClassNotFoundException ex){
             if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Class not Found Exception for class {1}, while instantiating controller",new Object[] {className}));
                 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Throwing Exception."));
             }
             SCUIException scex = new SCUIException("ClassNotFoundException Exception found while instantiating controller class");
             scex.setAttribute("ControllerId",controllerObj.getControllerId());
             scex.setAttribute("className",className);
             throw scex;
         }
         catch(InstantiationException ex){
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Instantiation Exception for class {1}, while instantiating controller",new Object[] {className}));
                 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Throwing Exception."));
             }
            SCUIException scex = new SCUIException("InstantiationException Exception found while instantiating controller class");
            scex.setAttribute("ControllerId",controllerObj.getControllerId());
            scex.setAttribute("className",className);
            throw scex;
         }
         catch(IllegalAccessException ex){
             if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Illegal Access Exception for class {1}, while instantiating controller",new Object[] {className}));
                 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Throwing Exception."));
             }
             SCUIException scex = new SCUIException("IllegalAccessException Exception found while instantiating controller class");
             scex.setAttribute("ControllerId",controllerObj.getControllerId());
             scex.setAttribute("className",className);
             throw scex;
         }
         catch(ClassCastException ex){
             if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Class Cast Exception for class {1}, while instantiating controller",new Object[] {className}));
                 logger.error(G11N.getString("resources/afc","SCUIControllerHelper: Throwing Exception."));
             }
             SCUIException scex = new SCUIException("ClassCastException Exception found while instantiating controller class");
             scex.setAttribute("ControllerId",controllerObj.getControllerId());
             scex.setAttribute("className",className);
             throw scex;
         }
         return controller;
     }

     public static void processController(SCUIContext uiContext, String controllerId, String group) throws Exception {
         if (logger.isEnabledFor(YFCLogLevel.DEBUG)) {
             logger.debug("SCUIControllerHelper: ControllerId is " + controllerId);
             logger.debug("SCUIControllerHelper: group is " + group);
         }

         // Null here means no definition matched the id within the given group.
         SCUIControllerObject controllerObj = SCUIControllerRegistry.getControllerObject(uiContext, controllerId, group);
         if (controllerObj == null) {
             if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                 logger.error("SCUIControllerHelper: Controller file for controller id "+controllerId+" not found in " + "/controller");
                 logger.error("SCUIControllerHelper: Throwing Exception.");
             }
             // Inside a wizard a missing controller is tolerated: the error is still logged, but
             // nothing runs and nothing is thrown.
             if (!SCUIUtils.isVoid(uiContext.getAttribute(IS_WIZARD))) {
            	 return;
             }
             SCUIException sce = new SCUIException("Controller file for controller id "+controllerId+" not found in " + "/controller");
             throw sce;
         }

         if (logger.isDebugEnabled()) {
             logger.debug("Calling invokeController for controllerObj" + controllerObj);
         }

         invokeController(controllerObj, uiContext);
     }
     
     /**
      * Skips all work once the context already has a non-void "scControllerInput" attribute.
      */
     public static void setControllerInput(SCUIContext uiContext){
     	 if(!SCUIUtils.isVoid(uiContext.getAttribute("scControllerInput"))){
    		 return;
    	 }
     	 try{
         	// wizardData takes precedence. When it is non-void, scControllerInput is never read,
         	// and a value that does not start with "{" is ignored entirely.
         	String input = uiContext.getRequest().getParameter("wizardData");
         	if(!SCUIUtils.isVoid(input)){
         		if(input.startsWith("{")){
         			Document inputDocument = SCUIJSONUtils.getXmlFromJSON(input);
         			Element entityNameList = inputDocument.getDocumentElement();
         			// Each child of the root becomes an attribute named after its node name,
         			// holding that child's first child element. For example, a root with children
         			// Order and Customer sets attributes "Order" and "Customer", and a later child
         			// with a repeated name overwrites the earlier one.
         			Iterator<Element> children = SCXmlUtil.getChildren(entityNameList);
         			while(children.hasNext()){
         				Element element = children.next();
         				uiContext.setAttribute(element.getNodeName(), SCXmlUtil.getFirstChildElement(element));
         			}
         		}
         	}
            else{
             	// Consulted only when wizardData is void. The whole converted document root, not
             	// its children, is stored under the same name as the parameter.
             	String controllerInput = uiContext.getRequest().getParameter("scControllerInput");
             	if(!SCUIUtils.isVoid(controllerInput)){
             		if(controllerInput.startsWith("{")){
             			if(SCUtil.isVoid(uiContext.getAttribute("scControllerInput"))){
             			Document inputDocument = SCUIJSONUtils.getXmlFromJSON(controllerInput);
         				uiContext.setAttribute("scControllerInput",inputDocument.getDocumentElement());
             			}
             		}
             	}
             }
         }
     	 catch(Exception e){
			// Conversion and attribute errors are printed and swallowed, so the caller continues
			// with whatever attributes were set before the failure.
			e.printStackTrace();
		}
     }
 }
