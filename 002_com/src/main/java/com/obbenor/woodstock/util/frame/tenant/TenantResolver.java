/*
 * Contract for working out the tenant id of an API call or servlet method from the context and
 * input document.
 */
package com.obbenor.woodstock.util.frame.tenant;

import com.pelmevel.shared.ycp.YFSContext;

import org.w3c.dom.Document;

public interface TenantResolver
{
  public String resolveTenantForApi(YFSContext context, String api, Document doc);

  public String resolveTenantForServlet(YFSContext context, Class<?> c, String methodName, Document doc);
}
