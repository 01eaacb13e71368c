/*
 * Singleton that hands out a tenant resolver chosen by ColonyUtil.isEnabled(): the context-based
 * MSTenantResolverImpl when it is true, otherwise the document-attribute TenantResolverImpl.
 */
package com.obbenor.woodstock.util.frame.tenant;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

public class TenantResolverFactory
{

    private static final YFCLogCategory cat = YFCLogCategory.instance(TenantResolverFactory.class);
    private static TenantResolverFactory instance = new TenantResolverFactory();

    private TenantResolverFactory(){
    }

    public static TenantResolverFactory getInstance(){
        return instance;
    }

    /**
     * The flag is read and a new resolver built on every call, so callers wanting one shared
     * instance must keep it themselves.
     */
    public TenantResolver getTenantResolver(){
        if (cat.isDebugEnabled()) {
            cat.debug("multischema.enabled = " + ColonyUtil.isEnabled());
        }

        if (ColonyUtil.isEnabled()) {
            return new MSTenantResolverImpl();
        } else {
            return new TenantResolverImpl();
        }
    }
}
