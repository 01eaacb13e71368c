/*
 * Keeps a static map from resource type name to the structure describing it. The map is filled
 * once, on the first getResourceMap call, with built-in entries. Unless the call comes from a
 * servlet, it is then extended with the types returned by the "invokeExtensionForResourceType"
 * API. getResourceMap is synchronized around this lazy load and returns the shared map itself.
 * isLeafResourceType reads the map as it currently stands and never triggers a load.
 */
package com.pelmevel.ycp.sm.ui.screens.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class YCPResourceTypeRepository
{
  /**
   * Shared by all callers and never cleared; entries can only be added or extended.
   */
  private static HashMap resourceTypeMap = new HashMap();
  /**
   * Set after either load path finishes. A first load with fromServlet true therefore stops later
   * calls from ever adding the API extensions.
   */
  private static boolean bLoaded = false;

  /**
   * Constructor arguments follow the order used further down: child types, form id, description,
   * plural description, whether the type can be added to a menu, and whether it is permission
   * controlled.
   */
  private static void loadResourceTypeMap(boolean fromServlet) {
    resourceTypeMap.put("ROOT", new YCPResourceTypeStruct(new String[] { "APPLICATION" }, " ", "Resources", "Resources", false, false));

    resourceTypeMap.put("APPLICATION", new YCPResourceTypeStruct(new String[] { "OVERRIDE", "ENTITY", "RCP_TASK", "RCP_ACTION", "STRUTS_ACTION", "MASHUP_ACTION", "JAVASCRIPT_ACTION" }, " ", "Application", "Applications", false, true));

    resourceTypeMap.put("OVERRIDE", new YCPResourceTypeStruct(new String[0], " ", "Override", "Override_Default_Functionality_Resources", false, true));

    resourceTypeMap.put("JAVA_FORM", new YCPResourceTypeStruct(new String[] { "JAVA_FORM", "ACTION" }, "YCPSM022ADD01", "JavaForm", "Forms", true, true));

    resourceTypeMap.put("ACTION", new YCPResourceTypeStruct(new String[0], "YCPSM022ADD02", "Action", "Actions", false, true));

    resourceTypeMap.put("JSP", new YCPResourceTypeStruct(new String[] { "JSP", "OTHERS" }, "", "Jsp", "Jsp_Pages", true, true));

    resourceTypeMap.put("ENTITY", new YCPResourceTypeStruct(new String[] { "RELATED_ENTITY", "SEARCH_VIEW", "LIST_VIEW", "DETAIL_VIEW", "WIZARD_VIEW", "API" }, "YCPSM022ADD03", "Entity", "Entities", true, true));

    resourceTypeMap.put("SEARCH_VIEW", new YCPResourceTypeStruct(new String[] { "API" }, "YCPSM022ADD04", "SearchView", "Search_Views", false, true));

    resourceTypeMap.put("LIST_VIEW", new YCPResourceTypeStruct(new String[] { "API", "OPERATION" }, "YCPSM022ADD04", "ListView", "List_Views", false, true));

    resourceTypeMap.put("DETAIL_VIEW", new YCPResourceTypeStruct(new String[] { "INNERPANEL", "OPERATION", "API" }, "YCPSM022ADD04", "DetailView", "Detail_Views", true, true));

    resourceTypeMap.put("WIZARD_VIEW", new YCPResourceTypeStruct(new String[] { "OPERATION", "API" }, "YCPSM022ADD04", "WizardView", "Wizard_Views", true, true));

    resourceTypeMap.put("INNERPANEL", new YCPResourceTypeStruct(new String[] { "API", "LINK", "ICON", "OPERATION" }, "YCPSM022ADD05", "InnerPanel", "Inner_Panels", false, true));

    resourceTypeMap.put("OPERATION", new YCPResourceTypeStruct(new String[] { "API" }, "YCPSM022ADD06", "Action", "Actions", false, true));

    resourceTypeMap.put("API", new YCPResourceTypeStruct(new String[0], "YCPSM022ADD07", "Api", "Apis", false, false));

    resourceTypeMap.put("ICON", new YCPResourceTypeStruct(new String[0], "YCPSM022ADD08", "Icon", "Icons", false, true));

    resourceTypeMap.put("LINK", new YCPResourceTypeStruct(new String[0], "YCPSM022ADD09", "Link", "Links", false, false));

    resourceTypeMap.put("OTHERS", new YCPResourceTypeStruct(new String[0], " ", "Others", "Others", true, true));

    resourceTypeMap.put("RELATED_ENTITY", new YCPResourceTypeStruct(new String[0], "YCPSM022ADD10", "RelatedEntity", "Related_Entities", false, false));

    resourceTypeMap.put("RCP_TASK", new YCPResourceTypeStruct(new String[] { "RCP_ACTION" }, " ", "RcpTask", "RCP_Resource_Type_For_Tasks", true, true));

    resourceTypeMap.put("RCP_ACTION", new YCPResourceTypeStruct(new String[0], " ", "RcpAction", "RCP_Resource_Type_For_Actions", true, true));

    resourceTypeMap.put("STRUTS_ACTION", new YCPResourceTypeStruct(new String[0], " ", "StrutsAction", "Resource_Type_For_Struts_Actions", true, true));

    resourceTypeMap.put("JAVASCRIPT_ACTION", new YCPResourceTypeStruct(new String[0], "YCPSM022ADD06", "JavascriptAction", "Resource_Type_For_Javascript_Action", true, true));

    resourceTypeMap.put("MASHUP_ACTION", new YCPResourceTypeStruct(new String[0], " ", "MashupAction", "Resource_Type_For_Mashup_Actions", true, true));

    resourceTypeMap.put("APIPERM", new YCPResourceTypeStruct(new String[] { "APIPERM" }, "APIPERM", "Api", "Apis", false, true));

    // A servlet load keeps only the built-in entries and makes no API call.
    if (fromServlet) {
      bLoaded = true;
      return;
    }

    YFCDocument resourceTypesDoc = YFCDocument.createDocument("ResourceTypes");
    resourceTypesDoc = YCPApiResourceFlowManager.callApi("invokeExtensionForResourceType", resourceTypesDoc);
    YFCElement resourceTypesElem = resourceTypesDoc.getDocumentElement();
    Iterator itr = resourceTypesElem.getChildren("ResourceType").iterator();

    while (itr.hasNext()) {
      YFCElement resourceTypeElem = (YFCElement)itr.next();
      String parentResourceType = resourceTypeElem.getAttribute("ParentResourceType");
      String resourceFormId = resourceTypeElem.getAttribute("ResourceFormId");
      String resourceTypeDesc = resourceTypeElem.getAttribute("ResourceTypeDesc");
      String resourceTypePluralDesc = resourceTypeElem.getAttribute("ResourceTypePluralDesc");
      String canBeAddedToMenu = resourceTypeElem.getAttribute("CanBeAddedToMenu");
      boolean bCanBeAddedToMenu = false;
      // Each flag becomes true only when the attribute is non-void and Utils.isTrue accepts it;
      // otherwise it stays false.
      if (!YFCCommon.isVoid(canBeAddedToMenu)) {
        if (Utils.isTrue(canBeAddedToMenu)) {
          bCanBeAddedToMenu = true;
        }
      }
      String isPermissionControlled = resourceTypeElem.getAttribute("IsPermissionControlled");
      boolean bIsPermissionControlled = false;
      if (!YFCCommon.isVoid(isPermissionControlled)) {
        if (Utils.isTrue(isPermissionControlled)) {
          bIsPermissionControlled = true;
        }
      }
      // Collects the Name attribute of each ChildResourceType element into the child type array.
      ArrayList childResourceList = new ArrayList();
      Iterator childItr = resourceTypeElem.getChildren("ChildResourceType").iterator();
      while (childItr.hasNext()) {
        YFCElement childResourceTypeElem = (YFCElement)childItr.next();
        String childResourceType = childResourceTypeElem.getAttribute("Name");
        childResourceList.add(childResourceType);
      }
      String[] childResources = (String[])childResourceList.toArray(new String[childResourceList.size()]);

      // An existing key, built-in or added earlier in this loop, keeps its own form id,
      // descriptions and flags and only gains the extra child types. A new key gets a full entry
      // built from this element.
      if (resourceTypeMap.containsKey(parentResourceType)) {
        YCPResourceTypeStruct oldResourceTypeStruct = (YCPResourceTypeStruct)resourceTypeMap.get(parentResourceType);

        oldResourceTypeStruct.addChildResourceTypes(childResources);
      } else {
        resourceTypeMap.put(parentResourceType, new YCPResourceTypeStruct(childResources, resourceFormId, resourceTypeDesc, resourceTypePluralDesc, bCanBeAddedToMenu, bIsPermissionControlled));
      }
    }
    bLoaded = true;
  }

  /**
   * A type is a leaf when its children array is null or empty. For example, "API" maps to an empty
   * array and is a leaf, while "JSP" lists JSP and OTHERS and is not. An unknown type falls back
   * to OTHERS, which has no children, so it is treated as a leaf.
   */
  public static boolean isLeafResourceType(String sResourceType) {
    YCPResourceTypeStruct obj = (YCPResourceTypeStruct)resourceTypeMap.get(sResourceType);
    if (YFCObject.isVoid(obj)) {
      obj = (YCPResourceTypeStruct)resourceTypeMap.get("OTHERS");
    }
    String[] childResourceType = obj.getChildResourceTypes();
    if ((childResourceType != null) && (childResourceType.length != 0)) {
      return false;
    }
    return true;
  }

  /**
   * Uses the non-servlet path, so a first load here also pulls in the API extensions.
   */
  public static synchronized HashMap getResourceMap() {
    return getResourceMap(false);
  }

  public static synchronized HashMap getResourceMap(boolean fromServlet) {
    if (!bLoaded) {
      loadResourceTypeMap(fromServlet);
    }
    return resourceTypeMap;
  }
}
