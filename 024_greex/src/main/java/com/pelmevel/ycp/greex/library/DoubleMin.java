/*
 * Finds the smallest numeric value among the attribute nodes an XPath selects, with the same
 * message handling as doubleMax. invoke evaluates the path as a node set and scans it once. For
 * each new minimum it reads the same-named attribute of the owner's Message child. It then
 * registers the attribute name and message with the MessageHelper for the current rule, and
 * returns the minimum as a Double or null.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DoubleMin extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String DOUBLEMIN = " MINIMUM OF ";

	public Object invoke(GreexContext ctx, List params) {
		String message = "";
		String attrName = "";
		// The first parameter is the raw XPath text, and every selected node is cast to Attr.
		Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);

		NodeList list = (NodeList) evaluated;
		double min = Double.MAX_VALUE;
		boolean isVoid = true;
		for (int i = 0; i < list.getLength(); i++) {
			String attrVal = ((Attr) list.item(i)).getNodeValue();
			attrName = ((Attr) list.item(i)).getNodeName();
			if (!GreexUtils.isVoid(attrVal)) {
				isVoid = isVoid && false;
				double d = GreexUtils.getDouble(attrVal);
				// Only a strictly smaller value replaces the minimum. For values 5, 2, 2 the
				// result is 2 and the message comes from the second element, if its Message child
				// carries a non-void one.
				if (min > d) {
					min = d;
					Element ownerEle = ((Attr) list.item(i)).getOwnerElement();
					Element msgEle = GreexXmlUtils.getChildElement(ownerEle, "Message");
					if (!GreexUtils.isVoid(msgEle) && !GreexUtils.isVoid(msgEle.getAttribute(attrName))) {
						message = msgEle.getAttribute(attrName);
					}
				}
			}
		}
		// If no attribute had a non-void value, null is returned instead of the starting sentinel.
		if (isVoid) {
			return null;
		}

		MessageHelper messageHelper = ctx.getMessageHelper();
		// Registration is skipped unless a helper, an attribute name and a rule id are all
		// present. The attribute name is that of the last node scanned.
		if (!GreexUtils.isVoid(messageHelper) && !GreexUtils.isVoid(attrName) && !GreexUtils.isVoid(ctx.getRuleId())) {
			messageHelper.setCurrentRuleForReturnNames(attrName, ctx.getRuleId());
			messageHelper.setRuleMessage(ctx.getRuleId(), attrName, message);
		}
		return new Double(min);
	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "doubleMin";
	}

	public String getDescription() {
		return "Find the minimun attribute value across xpath elements as double";
	}

	public String getReturnType() {
		return "Double";
	}

	public String[] getParamTypes() {
		return new String[] { "String" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLEMIN);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (DOUBLEMIN==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, DOUBLEMIN));
			return DOUBLEMIN;
		}	
	}
}
