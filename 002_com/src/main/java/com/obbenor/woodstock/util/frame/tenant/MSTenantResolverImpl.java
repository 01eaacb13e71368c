package com.obbenor.woodstock.util.frame.tenant;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;

import org.w3c.dom.Document;

/**
 * Resolves the tenant from the OrganizationCode fact, then the colony id, then the attribute
 * lookup of TenantResolverImpl, stopping at the first non-void value.
 */
public class MSTenantResolverImpl implements TenantResolver {

    private final TenantResolver simpleResolver = new TenantResolverImpl();

    public String resolveTenantForApi(YFSContext ctx, String apiName, Document inDoc) {
        
        // See if there is an OrganizationCode parameter and use that
        String tenantId = ctx.getPoolResolver().getFactSet().resolveFactValue("OrganizationCode");
        
        // If no organization code is found, fallback to the colony id
        if (YFCCommon.isStringVoid(tenantId)) {
            tenantId = ctx.getPoolResolver().getColonyId();
        }
        
        // If we still don't have a tenant id, then try to use the simple resolver as a fallback
        if (YFCCommon.isStringVoid(tenantId)) {
            // The fallback records the tenant id itself when the document is non-null, so the id
            // may be added to the log registry twice.
            tenantId = simpleResolver.resolveTenantForApi(ctx, apiName, inDoc);
        }

        // This runs even when every source came up void, so a null or empty id can be recorded.
        YFCLogRegistry.addTenantId(tenantId);
        return tenantId;
    }

    /**
     * Servlet calls resolve exactly as API calls, with the method name standing in for the API
     * name.
     */
    public String resolveTenantForServlet(YFSContext ctx, Class<?> servletClass, String methodName, Document inDoc) {
        return resolveTenantForApi(ctx, methodName, inDoc);
    }	
}
