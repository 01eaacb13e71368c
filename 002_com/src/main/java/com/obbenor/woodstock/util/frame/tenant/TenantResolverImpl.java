/*
 * Resolves a tenant id by scanning the input document's root element for the first of a list of
 * attribute names, loaded once when the class initialises, that holds a value, then records that
 * id with YFCLogRegistry. Servlet calls go through the same API path and ignore the servlet class.
 */
package com.obbenor.woodstock.util.frame.tenant;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class TenantResolverImpl implements TenantResolver
{
  /**
   * Filled only by the static block; if the resource is missing it stays empty, the loop finds
   * nothing and lookups return null.
   */
  private static final List<String> tenantIdentifierList = new ArrayList();

  // Load the attribute names that identify a tenant from the tenantLookup resource
  static
  {
    YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, "tenantLookup", null, null);

    if (doc == null) {
      System.out.println("The tenantLookup.xml is missing....");
    }
    else
      for (YFCElement child : doc.getDocumentElement().getChildren())
        tenantIdentifierList.add(child.getAttribute("Name"));
  }

  public String resolveTenantForApi(YFSContext context, String api, Document doc)
  {
    String tenantId = null;
    YFCDocument ydoc = null;

    // A null document returns null without touching the log registry.
    if (doc != null) {
      ydoc = YFCDocument.getDocumentFor(doc);
      YFCElement yelem = ydoc.getDocumentElement();
      // First identifier attribute with a value wins
      for (String id : tenantIdentifierList) {
        // Names are tried in resource order; if none passes the check, tenantId keeps the value
        // read for the last name.
        tenantId = yelem.getAttribute(id);
        if (!YFCCommon.isStringVoid(tenantId)) {
          break;
        }

      }

      YFCLogRegistry.addTenantId(tenantId);
    }
    return tenantId;
  }

  public String resolveTenantForServlet(YFSContext context, Class<?> c, String methodName, Document doc)
  {
    return resolveTenantForApi(context, methodName, doc);
  }
}
