/*
 * Implements a two-parameter library function that reports whether the first timestamp is strictly
 * later than the second. It also supplies the metadata and the connective phrase used when
 * conditions are rendered as text. invoke resolves both parameters through getParamValue and
 * converts each with GreexUtils.getTimestamp before comparing. getReadableText returns the phrase,
 * looked up through the context's bundle resolver when one is present, and logs what it returns.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class TimestampGreater extends AbstractLibraryFunction implements LibraryFunction{

	/**
	 * Serves both as the phrase shown when no bundle resolver is set and as the key passed to the
	 * resolver.
	 */
	public static final String TIMESTAMPGREATER = " IS AFTER ";
	
    public Object invoke(GreexContext ctx, List params){
        Object d1 = getParamValue(ctx, params.get(0));
        Object d2 = getParamValue(ctx, params.get(1));
        // Timestamp.after is strict, so equal instants give false.
        return new Boolean(GreexUtils.getTimestamp(d1).after(GreexUtils.getTimestamp(d2)));
    }

    public boolean validateParams(List params) {
        return true;
    }

    public String getName() {
        return "timestampGreater";
    }

    public String getDescription() {
        return "Compares two timestamps";
    }

    public String getReturnType() {
        return "Boolean";
    }

    public String[] getParamTypes() {
        String paramTypes[] = {"Timestamp", "Timestamp"};
        return paramTypes;
    }
	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.greex.Readable#getReadableText(com.pelmevel.ycp.greex.GreexContext, int, boolean)
	 */
	public String getReadableText(GreexContext ctx ,int depth, boolean isPrintId) {
		if(ctx.getBundleResolver()!=null) {
			String ret = ctx.getBundleResolver().getString(TIMESTAMPGREATER);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0,ret));
			return ret;
		} else {
			if(TIMESTAMPGREATER==null) {
				GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0,getName()));
				return getName();
			}
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0,TIMESTAMPGREATER));
			return TIMESTAMPGREATER ;
		}
	}
}
