/*
 * Resolves two parameters and returns a Boolean telling whether the first string starts with the
 * second, using String.startsWith.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;

import java.util.List;

/**
 *
 * Checks if the first parameter string begins with the second one
 *
 */
public class StringBegins extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also the resource-bundle key.
     */
    public static final String STRINGBEGINS = " BEGINS WITH ";

    @Override
    public Object invoke(GreexContext ctx, List params) {
        Object f = getParamValue(ctx, params.get(0));
        Object s = getParamValue(ctx, params.get(1));
        // Both values are cast to String, so other types throw ClassCastException and a null first
        // value throws NullPointerException; an empty second string always gives true.
        boolean r = ((String) f).startsWith((String) s);
        return new Boolean(r);
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "stringBegins";
    }

    @Override
    public String getDescription() {
        return "Checks if first string begins with second string";
    }

    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        // Two string parameters: the text to test first, then the prefix.
        return new String[]{RET_STRING, RET_STRING};
    }

    @Override
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        // When a bundle resolver is set, the localized text for the label is logged and returned.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(StringBegins.STRINGBEGINS);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (STRINGBEGINS == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, StringBegins.STRINGBEGINS));
        return StringBegins.STRINGBEGINS;
    }
}
