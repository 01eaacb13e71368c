/*
 * Library function that tests whether one integer is greater than or equal to another. invoke
 * resolves both parameters, converts them with GreexUtils.getInt and returns the inclusive
 * comparison as a Boolean. getReadableText supplies the phrase for displaying the expression.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class IntGreaterOrEqual extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String INTGREATEROREQUALS = " GREATER THAN OR EQUAL TO";

	public Object invoke(GreexContext ctx, List params) {
		Object firstValue = getParamValue(ctx, params.get(0));
		Object secondValue = getParamValue(ctx, params.get(1));
		// The test is inclusive: 5 and 5 give true, and 4 and 5 give false. Both sides go through
		// GreexUtils.getInt first.
		return new Boolean(GreexUtils.getInt(firstValue) >= GreexUtils.getInt(secondValue));
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "intGreaterOrEqual";
	}

	public String getDescription() {
		return "Compares two int values";
	}

	public String getReturnType() {
		return "Boolean";
	}

	public String[] getParamTypes() {
		return new String[] { "Integer", "Integer" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		// With a resolver the constant is looked up as a bundle key; without one it is returned
		// directly. Each branch logs its result at level 0.
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(INTGREATEROREQUALS);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (INTGREATEROREQUALS==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, INTGREATEROREQUALS));
			return INTGREATEROREQUALS;
		}	
	}
}
