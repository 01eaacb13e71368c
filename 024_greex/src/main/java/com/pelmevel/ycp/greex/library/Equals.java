/*
 * Library function that compares two resolved parameters for equality and returns a Boolean. The
 * comparison itself is left to GreexUtils.equals. getReadableText renders the operator as the
 * phrase " IS ", or its bundle translation when a resolver is set.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class Equals extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String EQUALS = " IS ";

	public Object invoke(GreexContext ctx, List params) {
		Object firstValue = getParamValue(ctx, params.get(0));
		Object secondValue = getParamValue(ctx, params.get(1));
		// Both parameters pass through getParamValue first, so literals and references are
		// compared by their resolved values.
		return new Boolean(GreexUtils.equals(firstValue, secondValue));
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "equals";
	}

	public String getDescription() {
		return "Compares two objects of same type";
	}

	public String getReturnType() {
		return "Boolean";
	}

	public String[] getParamTypes() {
		return new String[] { "Object", "Object" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(EQUALS);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (EQUALS==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, EQUALS));
			return EQUALS;
		}	
	}
}
