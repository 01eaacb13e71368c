package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;

public class GreexContextCloner {
	/**
	 * The copy receives the source's rule data, namespaces, bundle resolver and logger. Setting a
	 * field on the copy later leaves the source's field unchanged.
	 */
	public static GreexContext cloneContext(GreexContext ctx){
		GreexContext copyCtx = new GreexContext(ctx.getExecutionId());
		//going for a shallow copy, could also explore a more deeper copy
		copyCtx.setRuleData(ctx.getRuleData());
		copyCtx.setNamespaces(ctx.getNamespaces());
		copyCtx.registerBundle(ctx.getBundleResolver());
		copyCtx.registerLogger(ctx.getLogger(), ctx.getLogLevel());
		return copyCtx;
	}
}
