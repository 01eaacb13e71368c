/*
 * Library function that compares two resolved parameters without regard to case, delegating to
 * GreexUtils.equalsIgnoreCase. Besides being a library function, it also implements Readable for
 * text rendering.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class EqualsIgnoreCase extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {
	/**
	 * The text is the same as the one Equals uses. Both functions therefore render identically and
	 * share one bundle key.
	 */
	public static final java.lang.String IGNORECASE = " IS ";

	public Object invoke(GreexContext ctx, List params) {
		Object firstValue = getParamValue(ctx, params.get(0));
		Object secondValue = getParamValue(ctx, params.get(1));
		// Both values are resolved through getParamValue before the comparison, and the result is
		// wrapped as a Boolean.
		return new Boolean(GreexUtils.equalsIgnoreCase(firstValue, secondValue));
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "equalsIgnoreCase";
	}

	public String getDescription() {
		return "Compares two strings, ignoring case";
	}

	public String getReturnType() {
		return "Boolean";
	}

	public String[] getParamTypes() {
		return new String[] { "String", "String" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(IGNORECASE);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (IGNORECASE==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, IGNORECASE));
			return IGNORECASE;
		}	
	}
}
