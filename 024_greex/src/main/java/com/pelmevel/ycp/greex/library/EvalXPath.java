/*
 * Resolves its first parameter and, unless told otherwise, evaluates the result as an XPath
 * against the context. The optional second parameter turns that evaluation off, in which case the
 * resolved value is returned as is.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

/**
 * Evaluate XPATH and return the value
 */
public class EvalXPath extends AbstractLibraryFunction implements LibraryFunction {
	/**
	 * Unlike the other functions' texts this one is neither public nor final. It serves as the
	 * bundle key and as the fallback text in getReadableText.
	 */
	private static String EVALXPATH = " Evaluate XPath ";

	public String getDescription() {
		return "Evaluate XPath";
	}

	public String getName() {
		return "evalXPath";
	}

	public String[] getParamTypes() {
		return new String[] { "Object", "Boolean" };
	}

	public String getReturnType() {
		return "Object";
	}

	public Object invoke(GreexContext ctx, List params) {
		Object paramVal = getParamValue(ctx, params.get(0));
		// Evaluation is on by default, so a single parameter always triggers it.
		boolean recursiveXPathEval = true;
		int size = params.size();
		if (size > 1) {
			// The second parameter must be a String. Boolean.parseBoolean gives true only for
			// "true" in any case, so "yes" or "1" turn evaluation off.
			recursiveXPathEval = Boolean.parseBoolean((String) params.get(1));
		}
		if (recursiveXPathEval) {
			// The resolved value's toString() is the XPath text, and it is evaluated without a
			// requested result type.
			return GreexXPathUtils.evalPath(ctx.getXPath(), ctx, paramVal.toString());
		} else {
			return paramVal;
		}
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(EVALXPATH);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (EVALXPATH==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, EVALXPATH));
			return EVALXPATH;
		}	
	}
}
