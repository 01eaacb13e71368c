/*
 * Adds an integer increment to a number read by XPath and returns the sum as an Integer. The first
 * parameter is evaluated directly as an XPath NUMBER. The second is resolved through getParamValue
 * and converted with GreexUtils.getInt.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

public class IntAdd extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String INTADD = " INCREASED BY ";

	public Object invoke(GreexContext ctx, List params) {
		Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NUMBER);
		Object increment = getParamValue(ctx, params.get(1));
		double number = GreexUtils.getDouble(evaluated);
		// The cast truncates toward zero: 7.9 becomes 7 and -2.5 becomes -2, and a NaN becomes 0.
		// With an increment of 3, 7.9 therefore gives 10.
		int number1 = (int) number;
		int number2 = GreexUtils.getInt(increment);
		// The addition is plain int arithmetic, so a sum beyond Integer.MAX_VALUE wraps to a
		// negative value.
		return new Integer(number1 + number2);
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "intAdd";
	}

	public String getDescription() {
		return "Adds given integer to an integer value";
	}

	public String getReturnType() {
		return "Integer";
	}

	public String[] getParamTypes() {
		return new String[] { "Integer", "Integer" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(INTADD);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (INTADD==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, INTADD));
			return INTADD;
		}	
	}
}
