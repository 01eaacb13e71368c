/*
 * Adds up the numeric values of the attribute nodes an XPath selects and returns the total as a
 * Double. Only the first parameter is used, as the XPath text. Void values are skipped, and no
 * message handling is done.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

public class DoubleSum extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String DOUBLESUM = " SUM IS ";

	public Object invoke(GreexContext ctx, List params) {
		Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
		NodeList list = (NodeList) evaluated;
		double sum = 0;
		for (int i = 0; i < list.getLength(); i++) {
			String attrVal = ((Attr) list.item(i)).getNodeValue();
			// Void values contribute nothing. For values "1.5", "", "2" the sum is 3.5.
			if (!GreexUtils.isVoid(attrVal)) {
				sum += GreexUtils.getDouble(attrVal);
			}
		}
		// An empty node set, or one where every value is void, yields 0.0, never null.
		return new Double(sum);
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "doubleSum";
	}

	public String getDescription() {
		return "Sums the attribute values across xpath elements as double";
	}

	public String getReturnType() {
		return "Double";
	}

	public String[] getParamTypes() {
		return new String[] { "String" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLESUM);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (DOUBLESUM==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, DOUBLESUM));
			return DOUBLESUM;
		}	
	}
}
