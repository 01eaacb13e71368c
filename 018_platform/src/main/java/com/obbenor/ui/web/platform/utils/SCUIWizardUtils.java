/*
 * Reads the wizard's behavior-controller data from the current request and context, and stores or
 * reads the wizard controller input and a cancel-next flag. The request parameter
 * scInvokeBehaviorControllerId selects which controller's data is used:
 * getBehaviorControllerOutput gathers that controller's mashup outputs as elements, and
 * getBehaviorControllerInput unpacks the JSON posted in scControllerData. Both return null unless
 * SCUIWizardHelper allows behavior controllers in the wizard for this context.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.ControllerOutput;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIGUIDataContext;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIWizardHelper;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIWizardUtils {

	private static final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIWizardUtils.class);
	
	/**
	 * Returns null when no controller id was requested, when the helper does not allow it, when no
	 * controller data exists, or when no entry matches the id. A match always yields a map, which
	 * is empty if the controller has no mashup outputs.
	 */
	public static Map<String, Element> getBehaviorControllerOutput(SCUIContext uiContext) {
		
		Map<String, Element> mashupRefOutput = null;
		String controllerId = uiContext.getRequest().getParameter("scInvokeBehaviorControllerId");
		
		if (SCUIUtils.isVoid(controllerId)) {
			return mashupRefOutput;
		}
		
		if (!SCUIWizardHelper.shouldInvokeBehaviorControllerInWizard(uiContext)){
			return mashupRefOutput;
		}
		SCUIGUIDataContext dataContext = uiContext.getGUIDataContext(false);
		HashMap<String, ControllerOutput> controllerDataMap = dataContext.getControllerData();
		if (controllerDataMap == null || controllerDataMap.isEmpty()) {
			return mashupRefOutput;
		}
		
		Iterator<String> controllerOutputIterator = controllerDataMap.keySet().iterator();
		while (controllerOutputIterator.hasNext()) {
			String key = controllerOutputIterator.next();
			// Keys are compared exactly, so the first equal key is the only match and the loop
			// stops there.
			if (key.equals(controllerId)) {
				ControllerOutput controllerOutput = controllerDataMap.get(key);
				HashMap<String, Object> mashupRefOutputMap = controllerOutput.getMashupOutputMap();
				Iterator<String> mashupRefIterator = mashupRefOutputMap.keySet().iterator();
				//Iterate over all the defined mashupRefs in the controller and set those outputs in a map to be
				//custom user's controller over-ride. 
				mashupRefOutput = new HashMap<String, Element>();
				while (mashupRefIterator.hasNext()) {
					String mashupRefId = mashupRefIterator.next();
					Object data = mashupRefOutputMap.get(mashupRefId);
					// A null output keeps its mashupRef key with a null value. Element values are
					// stored as they are, and Documents are stored as their root element. Values
					// of any other type are left out of the map.
					if (data == null){
						mashupRefOutput.put(mashupRefId, null);
					}
					else if (data instanceof Element){
						mashupRefOutput.put(mashupRefId, (Element)data);
					}
					else if (data instanceof Document){
						mashupRefOutput.put(mashupRefId, ((Document)data).getDocumentElement());
					}
				}
				break;
			}
		}
		
		return mashupRefOutput;	
		
	}

	/**
	 * The input is returned only when the controllerId attribute inside the posted JSON matches
	 * the requested controller id. The JSON root's first child element is that input.
	 */
	public static Element getBehaviorControllerInput(SCUIContext uiContext) {
		Element controllerInput = null;
		if(SCUIWizardHelper.shouldInvokeBehaviorControllerInWizard(uiContext)){
			String controllerData = uiContext.getRequest().getParameter("scControllerData");
			if (controllerData == null || "".equals(controllerData)) {
				return controllerInput;
			}
			else{
				Element controllerDataElem = SCUIJSONUtils.getXmlFromJSON(controllerData).getDocumentElement();
				String inputControllerId = controllerDataElem.getAttribute("controllerId");
				String controllerId = uiContext.getRequest().getParameter("scInvokeBehaviorControllerId");
				if (inputControllerId != null && controllerId != null) {
					// The requested id has its dots replaced before comparing. For example,
					// "order.create" becomes "order_create", which must equal the controllerId
					// attribute.
					String sanitizedControllerId = controllerId.replaceAll("\\.", "_");
					if(inputControllerId.equals(sanitizedControllerId)){
						controllerInput = SCXmlUtil.getFirstChildElement(controllerDataElem);
					}
				}
			}
		}
		return controllerInput;
	}
	
	public static Element getWizardControllerInput(SCUIContext uiContext) {
		Element controllerInput = (Element)uiContext.getAttribute("scControllerInput");
		return controllerInput;
	}
	
	/**
	 * Stores the input as a request attribute named scControllerInput. getWizardControllerInput
	 * reads the context attribute of that name.
	 */
	public static void setWizardControllerInput(SCUIContext uiContext,Element controllerInput) {
		uiContext.getRequest().setAttribute("scControllerInput", controllerInput);
	}
	
	/**
	 * Marks the current context so the wizard's next step is cancelled, by setting
	 * WizardCancelNext to "true".
	 */
	public static void cancelNextForWizard(SCUIContext uiContext) {
		uiContext.setAttribute("WizardCancelNext", "true");
	}
}
