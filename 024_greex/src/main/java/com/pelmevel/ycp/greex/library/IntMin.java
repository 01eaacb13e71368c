/*
 * Finds the smallest integer among the non-void values of the attributes selected by the XPath in
 * the first parameter. It returns that value as an Integer, or null when no value is usable. When
 * a new minimum is found, it copies the same-named attribute of a Message child of the owner
 * element as the message. After the loop, the message is registered with the context's
 * MessageHelper under the current rule id and the attribute name.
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

/**
 * 
 * find minimum numeric value from the given xpath
 * 
 */
public class IntMin extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also used as the resource-bundle key in getReadableText.
     */
    public static final String INTMIN = " MINIMUM OF ";

    @Override
    public Object invoke(GreexContext ctx, List params) {
        String message = "";
        String attrName = "";

        // Each selected node is cast to Attr, so the XPath has to point at attributes.
        Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
        NodeList list = (NodeList) evaluated;

        boolean isVoid = true;
        // Starting at Integer.MAX_VALUE means any parsed value below it becomes the first minimum.
        int min = Integer.MAX_VALUE;
        messageLoop:
        for (int i = 0; i < list.getLength(); i++) {
            String attrVal = ((Attr) list.item(i)).getNodeValue();
            // Taken before the void check, so the name passed to MessageHelper is that of the last
            // node visited.
            attrName = ((Attr) list.item(i)).getNodeName();
            if (GreexUtils.isVoid(attrVal)) {
                continue messageLoop;
            }
            int d = GreexUtils.getInt(attrVal);
            // Strict comparison keeps the earliest of tied minima; for values 4, 2, 2 the message
            // is taken from the second node.
            if (min > d) {
                min = d;
                Element ownerEle = ((Attr) list.item(i)).getOwnerElement();
                Element msgEle = GreexXmlUtils.getChildElement(ownerEle, "Message");
                // A missing Message child or empty attribute leaves the message of the previous
                // minimum in place.
                if (!GreexUtils.isVoid(msgEle) && !GreexUtils.isVoid(msgEle.getAttribute(attrName))) {
                    message = msgEle.getAttribute(attrName);
                }
            }
            // Reached only for non-void values, so null is returned exactly when every value was
            // void or nothing matched.
            isVoid = false;
        }
        if (isVoid) {
            return null;
        }
        // Add a message to the greex context object;
        MessageHelper messageHelper = ctx.getMessageHelper();
        // Skips the message bookkeeping when the helper, attribute name or rule id is void,
        // without affecting the result.
        if (!(GreexUtils.isVoid(messageHelper) || GreexUtils.isVoid(attrName) || GreexUtils.isVoid(ctx.getRuleId()))) {
            messageHelper.setCurrentRuleForReturnNames(attrName, ctx.getRuleId());
            messageHelper.setRuleMessage(ctx.getRuleId(), attrName, message);
        }
        return new Integer(min);
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "intMin";
    }

    @Override
    public String getDescription() {
        return "Find the minimun attribute value across xpath elements as integer";
    }

    @Override
    public String getReturnType() {
        return RET_INTEGER;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]{RET_STRING};
    }

    @Override
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(IntMin.INTMIN);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (INTMIN == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, IntMin.INTMIN));
        return IntMin.INTMIN;	}
}
