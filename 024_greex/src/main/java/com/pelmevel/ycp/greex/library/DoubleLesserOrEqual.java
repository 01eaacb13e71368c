/*
 * Library function that tests whether one double is less than or equal to another. invoke resolves
 * both parameters, converts each with GreexUtils.getDouble and returns the comparison as a
 * Boolean. getReadableText supplies the phrase used when the expression is shown as text.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class DoubleLesserOrEqual extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String DOUBLELESSEROREQUALS = " LESSER THAN OR EQUAL TO";

	public Object invoke(GreexContext ctx, List params) {
		Object firstValue = getParamValue(ctx, params.get(0));
		Object secondValue = getParamValue(ctx, params.get(1));
		// The test is inclusive, so 2.5 and 2.5 give true, while 3 and 2.5 give false.
		Boolean result = new Boolean(GreexUtils.getDouble(firstValue) <= GreexUtils.getDouble(secondValue));
		return result;
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "doubleLesserOrEqual";
	}

	public String getDescription() {
		return "Compares two double values";
	}

	public String getReturnType() {
		return "Boolean";
	}

	public String[] getParamTypes() {
		return new String[] { "Double", "Double" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		// With a bundle resolver, the constant text is used as a lookup key and the resolved
		// string is returned. Without one, the constant itself is returned, and getName() is used
		// only if that text is null. Each branch logs the returned text at level 0.
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLELESSEROREQUALS);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (DOUBLELESSEROREQUALS==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, DOUBLELESSEROREQUALS));
			return DOUBLELESSEROREQUALS;
		}	
	}
}
