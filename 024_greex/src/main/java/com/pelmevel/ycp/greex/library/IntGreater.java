/*
 * Library function that tests whether one integer is strictly greater than another. invoke
 * resolves both parameters, converts them with GreexUtils.getInt and compares them.
 * getReadableText renders the operator as " GREATER THAN " or its bundle translation.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class IntGreater extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String INTGREATER = " GREATER THAN ";

	public Object invoke(GreexContext ctx, List params) {
		Object firstValue = getParamValue(ctx, params.get(0));
		Object secondValue = getParamValue(ctx, params.get(1));
		// The test is strict: 5 and 5 give false, and 6 and 5 give true. Both values are converted
		// to int before comparing.
		return new Boolean(GreexUtils.getInt(firstValue) > GreexUtils.getInt(secondValue));
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "intGreater";
	}

	public String getDescription() {
		return "Compares two integers";
	}

	public String getReturnType() {
		return "Boolean";
	}

	public String[] getParamTypes() {
		return new String[] { "Integer", "Integer" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		// The bundle resolver is checked on every call. The constant text serves both as its
		// lookup key and as the returned text when no resolver is set.
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(INTGREATER);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (INTGREATER==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, INTGREATER));
			return INTGREATER;
		}	
	}
}
