/*
 * Evaluates the XPath given as the first parameter to a set of attribute nodes and returns the
 * largest integer among their non-void values as an Integer. It returns null when no attribute has
 * a usable value. While scanning, each new maximum takes its message from the same-named attribute
 * on a Message child of the attribute's owner element. After the loop, that message and the
 * attribute name are stored against the current rule id in the context's MessageHelper.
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
 * Find the maximum numeric value from the given xpath
 * returns integer value
 *
 */
public class IntMax extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label for this function; it is also the key used to look up localized text.
     */
    public static final String INTMAX = " MAXIMUM OF ";

    @Override
    public Object invoke(GreexContext ctx, List params) {
        // Stays "" unless some maximum's owner element has a Message child carrying a non-void
        // attribute of the same name.
        String message = "";
        // Ends as the name of the last attribute visited, even when its value was void, and is the
        // key passed to MessageHelper.
        String attrName = "";

        // Every node is later cast to Attr, so the expression must select attributes; selecting
        // elements would throw ClassCastException.
        Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
        NodeList list = (NodeList) evaluated;

        // Starting at Integer.MIN_VALUE lets the first parsed value become the maximum, unless
        // that value is MIN_VALUE itself.
        int max = Integer.MIN_VALUE;
        boolean isVoid = true;
        messageLoop:
        for (int i = 0; i < list.getLength(); i++) {
            // find the value specified by the xpath
            String attrVal = ((Attr) list.item(i)).getNodeValue();
            attrName = ((Attr) list.item(i)).getNodeName();
            if (GreexUtils.isVoid(attrVal)) {
                continue messageLoop;
            }
            int d = GreexUtils.getInt(attrVal);
            // The strict comparison keeps the first of equal maxima, so its message wins; for
            // values 5, 9, 9 the message comes from the second node.
            if (max < d) {
                max = d;
                Element ownerEle = ((Attr) list.item(i)).getOwnerElement();
                Element msgEle = GreexXmlUtils.getChildElement(ownerEle, "Message");
                // If the new maximum's owner has no usable message, the message from an earlier
                // maximum is kept.
                if (!GreexUtils.isVoid(msgEle) && !GreexUtils.isVoid(msgEle.getAttribute(attrName))) {
                    message = msgEle.getAttribute(attrName);
                }
            }
            // Set only after a value passes the void check, so a null return means no usable value
            // was found.
            isVoid = false;
        }
        if (isVoid) {
            return null;
        }
        // Add a message to the context object;
        MessageHelper messageHelper = ctx.getMessageHelper();
        // Recording is skipped if the helper, attribute name or rule id is void; the maximum is
        // still returned.
        if (!(GreexUtils.isVoid(messageHelper) || GreexUtils.isVoid(attrName) || GreexUtils.isVoid(ctx.getRuleId()))) {
            messageHelper.setCurrentRuleForReturnNames(attrName, ctx.getRuleId());
            messageHelper.setRuleMessage(ctx.getRuleId(), attrName, message);
        }
        return new Integer(max);
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "intMax";
    }

    @Override
    public String getDescription() {
        return "Find the maximum attribute value across xpath elements as integer";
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
            String ret = ctx.getBundleResolver().getString(IntMax.INTMAX);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (INTMAX == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, IntMax.INTMAX));
        return IntMax.INTMAX;	}
}
