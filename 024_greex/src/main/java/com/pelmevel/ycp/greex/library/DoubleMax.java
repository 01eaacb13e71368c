/*
 * Finds the largest numeric value among the attribute nodes an XPath selects. It also picks up a
 * message for the attribute holding that value, from the owner element's Message child. invoke
 * scans the node set once, then passes the attribute name and message to the context's
 * MessageHelper under the current rule id. It returns the maximum as a Double, or null when no
 * attribute had a non-void value.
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

public class DoubleMax extends AbstractLibraryFunction implements LibraryFunction {
	public static final java.lang.String DOUBLEMAX = " MAXIMUM OF ";

	public Object invoke(GreexContext ctx, List params) {
		String message = "";
		String attrName = "";

		// The first parameter is the XPath text itself. Each selected node is cast to Attr, so the
		// path must select attributes.
		Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);

		NodeList list = (NodeList) evaluated;
		double max = Double.NEGATIVE_INFINITY;
		boolean isVoid = true;
		for (int i = 0; i < list.getLength(); i++) {
			String attrVal = ((Attr) list.item(i)).getNodeValue();
			// attrName is overwritten for every node, void or not, so after the loop it holds the
			// last selected attribute's name.
			attrName = ((Attr) list.item(i)).getNodeName();
			if (!GreexUtils.isVoid(attrVal)) {
				isVoid = isVoid && false;
				double d = GreexUtils.getDouble(attrVal);
				// The strict comparison keeps the first of equal maxima. For values 3, 7, 7 the
				// result is 7 and the message comes from the second element. The message changes
				// only when the Message child has a non-void attribute of the same name.
				if (max < d) {
					max = d;
					Element ownerEle = ((Attr) list.item(i)).getOwnerElement();
					Element msgEle = GreexXmlUtils.getChildElement(ownerEle, "Message");
					if (!GreexUtils.isVoid(msgEle) && !GreexUtils.isVoid(msgEle.getAttribute(attrName))) {
						message = msgEle.getAttribute(attrName);
					}
				}
			}
		}
		// An empty node set, or one where every value is void, returns null rather than negative
		// infinity.
		if (isVoid) {
			return null;
		}

		MessageHelper messageHelper = ctx.getMessageHelper();
		if (!GreexUtils.isVoid(messageHelper) && !GreexUtils.isVoid(attrName) && !GreexUtils.isVoid(ctx.getRuleId())) {
			messageHelper.setCurrentRuleForReturnNames(attrName, ctx.getRuleId());
			messageHelper.setRuleMessage(ctx.getRuleId(), attrName, message);
		}

		return new Double(max);

	}

	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "doubleMax";
	}

	public String getDescription() {
		return "Find the maximum attribute value across xpath elements as double";
	}

	public String getReturnType() {
		return "Double";
	}

	public String[] getParamTypes() {
		return new String[] { "String" };
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLEMAX);
			GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0, ret));
			return ret;
		} else if (DOUBLEMAX==null){
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}else{
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, DOUBLEMAX));
			return DOUBLEMAX;
		}	
	}
}
