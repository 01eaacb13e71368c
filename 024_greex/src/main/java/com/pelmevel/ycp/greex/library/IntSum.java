/*
 * Adds up the integer values of the attributes selected by the XPath in the first parameter,
 * skipping void values, and returns the total as an Integer. Unlike intMax and intMin, it returns
 * 0 rather than null when nothing usable is found. It does not touch the MessageHelper.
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

/**
 * 
 * adds all integer values from the given xpath expression
 * 
 */

public class IntSum extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also the lookup key for localized text.
     */
    public static final String INTSUM = " SUM IS ";

    @Override
    public Object invoke(GreexContext ctx, List params) {
        // The expression must select attribute nodes, because each item is cast to Attr below.
        Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
        NodeList list = (NodeList) evaluated;

        // Starting at 0 makes an empty node set give 0; values "3", "", "4" give 7.
        int sum = 0;
        sumLoop:
        for (int i = 0; i < list.getLength(); i++) {
            String attrVal = ((Attr) list.item(i)).getNodeValue();
            if (GreexUtils.isVoid(attrVal)) {
                continue sumLoop;
            }
            // Each value is converted with GreexUtils.getInt and added using int arithmetic.
            sum = sum + GreexUtils.getInt(attrVal);
        }
        return new Integer(sum);
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "intSum";
    }

    @Override
    public String getDescription() {
        return "Sums the attribute values across xpath elements as integer";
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
        // Uses the bundle text keyed by the label when a resolver is present, logging whichever
        // text is returned.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(IntSum.INTSUM);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (INTSUM == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, IntSum.INTSUM));
        return IntSum.INTSUM;
    }
}
