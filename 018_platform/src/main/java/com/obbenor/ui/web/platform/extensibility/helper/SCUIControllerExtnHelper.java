/*
 * Merges screen extensions into a controller's mashup reference list.
 * updateControllerWithExtensions looks up the extensions for the controller's screen through
 * getExtensions. For each extension it picks the init or behavior controller document and reads
 * the MashupRef children under its MashupRefs element. Entries marked MODIFY overwrite matching
 * entries already in the controller's list, and every other entry is appended to that list in
 * place. screenControllerHasExtensions runs the same lookup from plain screen and controller ids
 * and changes nothing.
 */
package com.obbenor.ui.web.platform.extensibility.helper;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtension;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerMashupRefObj;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerObject;
import com.obbenor.ui.web.platform.utils.SCUIXAPIControllerUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIControllerExtnHelper {
	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIControllerExtnHelper.class);
	/**
	 * Any extnType other than MODIFY is handled as an add, including this value and a missing
	 * attribute.
	 */
	public static final String EXTN_TYPE_ADD = "ADD";
	public static final String EXTN_TYPE_MODIFY = "MODIFY";
	
	public static void updateControllerWithExtensions(SCUIXAPIControllerObject xapiControllerObj, Element input, 
			SCUIContext uiContext) throws Exception
	{
			ArrayList<SCUIExtension> extensions = getExtensions(xapiControllerObj, uiContext);
			// getExtensions returns null for a blank screen id, so both null and empty mean there
			// is nothing to merge.
			if(extensions == null || extensions.isEmpty()) return;
			
			for (SCUIExtension scuiExtension : extensions) {
				Element extnControllerElement = null;
				// The controller kind decides which document is read: an init controller uses the
				// extension's init controller document, and any other controller uses its behavior
				// controller document.
				if (xapiControllerObj.getControllerObject().getIsInitContoller()){
					Document extnControllerDocument=scuiExtension.getInitControllerDocument();
					if (extnControllerDocument != null) extnControllerElement = extnControllerDocument.getDocumentElement();
				} else
				{
					Document extnControllerDocument=scuiExtension.getBehaviorControllerDocument();
					if (extnControllerDocument != null) extnControllerElement = extnControllerDocument.getDocumentElement();
				}
				// An extension with no document of the needed kind contributes nothing to this
				// controller.
				if (extnControllerElement == null) continue;
				
				Element extnMashupRefsElement = SCXmlUtil.getChildElement(extnControllerElement, "MashupRefs");
				// This is the controller's own list, so the adds and modifications below change
				// the controller object directly.
				ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList = xapiControllerObj.getMashupRefList();
				ArrayList<Element> mashupRefElementList = SCXmlUtil.getChildren(extnMashupRefsElement,"MashupRef");
				
				for (int index = 0; index < mashupRefElementList.size(); index++) {
					Element mashupElement = mashupRefElementList.get(index);
					SCUIXAPIControllerMashupRefObj mashupRefObj = SCUIXAPIControllerUtils.getMashupRefObjFromElement(mashupElement);
					String extnType = SCXmlUtil.getAttribute(mashupElement, "extnType");
					// For example, MODIFY rewrites matching entries, while ADD, any other value or
					// no attribute appends the parsed object at the end of the list, in document
					// order.
					if (EXTN_TYPE_MODIFY.equals(extnType)) {
						updateMashupRefFromExtension(mashupRefList, mashupRefObj);
					} else {
						mashupRefList.add(mashupRefObj);
					}
				}				
			}
	}
	
	/**
	 * Scans the whole list without stopping, so every entry equal to the extension object takes
	 * its mashup id, permission id, call sequence and end point. If no entry is equal, the
	 * extension entry is dropped rather than added.
	 */
	private static void updateMashupRefFromExtension(ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList, 
			SCUIXAPIControllerMashupRefObj extnMashupRefObj) throws Exception
	{
		Iterator<SCUIXAPIControllerMashupRefObj> iterator = mashupRefList.iterator();
		while(iterator.hasNext())
		{
			SCUIXAPIControllerMashupRefObj mashupRefObj = iterator.next();
			if(extnMashupRefObj.equals(mashupRefObj) && validateMashupRefForModifyExtension(extnMashupRefObj, mashupRefObj))
			{
				mashupRefObj.setMashupId(extnMashupRefObj.getMashupId());
				mashupRefObj.setPermissionId(extnMashupRefObj.getPermissionId());
				mashupRefObj.setCallSequence(extnMashupRefObj.getCallSequence());
				mashupRefObj.setEndPoint(extnMashupRefObj.getEndPoint());
			}
		}
	}
	
	private static boolean validateMashupRefForModifyExtension(SCUIXAPIControllerMashupRefObj extnMashupRefObj,
			SCUIXAPIControllerMashupRefObj mashupRefObj) throws Exception
	{
		
		return true;
	}
	
	
	/**
	 * Returns null rather than an empty list when the screen id is null or empty; otherwise
	 * returns the helper's extensions for that screen.
	 */
	public static ArrayList<SCUIExtension> getExtensions(SCUIXAPIControllerObject xapiControllerObj, SCUIContext uiContext)
	{
		ArrayList<SCUIExtension> extensions = null;
		String screenId = xapiControllerObj.getControllerObject().getScreenId();
		if (screenId != null && !"".equalsIgnoreCase(screenId)) {
			extensions = SCUIExtensionHelper.getInstance().getExtensionDataForScreen(screenId, uiContext);
		}
		return extensions;
	}
	
	/**
	 * Returns true as soon as one extension lists at least one MashupRef in the document of the
	 * matching kind. Blank ids or no extensions give false.
	 */
	public static boolean screenControllerHasExtensions(String screenId, String controllerId, SCUIContext uiContext)
	{
		boolean flag = false;
		if(screenId == null || "".equalsIgnoreCase(screenId)) return flag;
		if (controllerId == null || "".equalsIgnoreCase(controllerId))return flag;
		
		ArrayList<SCUIExtension> extensions = SCUIExtensionHelper.getInstance().
			getExtensionDataForScreen(screenId, uiContext);
		if(extensions == null || extensions.isEmpty()) return flag;
		for (SCUIExtension scuiExtension : extensions) {
			Document extnControllerDocument=null;
			// Here the kind comes from the id suffix, not the controller object: an id ending in
			// InitController selects the init document.
			if(controllerId.endsWith("InitController"))
			{
				extnControllerDocument = scuiExtension.getInitControllerDocument();
			} else
			{
				extnControllerDocument=scuiExtension.getBehaviorControllerDocument();
			}
			if(extnControllerDocument == null) continue;
			
			Element extnControllerElement = extnControllerDocument.getDocumentElement();
			Element extnMashupRefsElement = SCXmlUtil.getChildElement(extnControllerElement, "MashupRefs");
			ArrayList<Element> mashupRefElementList = SCXmlUtil.getChildren(extnMashupRefsElement,"MashupRef");
			// An extension whose document lists no MashupRef does not count.
			if(mashupRefElementList == null || mashupRefElementList.isEmpty()) continue;
			else
			{
				flag=true;
				break;
			}
		}
		return flag;
	}
}
