/*
 * Resolves its single parameter and returns it as a Boolean. Boolean values pass through
 * unchanged, and any other value is converted from its string form.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;

import java.util.List;

/**
 * 
 * Check if its a boolean 'true'
 * 
 */
public class IsTrue extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also the key for the resource-bundle lookup.
     */
    public static final String ISTRUE = " IS TRUE ";

    @Override
    public Object invoke(GreexContext ctx, List params) {
        // The parameter is resolved through the inherited getParamValue, so it may be a literal or
        // a nested expression result.
        Object value = getParamValue(ctx, params.get(0));
        if (value instanceof Boolean) {
            return value;
        } else {
            // new Boolean(String) is true only for "true" in any letter case, so "yes" or "1" give
            // false; a null value would throw NullPointerException at toString.
            return new Boolean(value.toString());
        }
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "isTrue";
    }

    @Override
    public String getDescription() {
        return "Checks if the parameter value is 'true'";
    }

    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]{RET_BOOLEAN};
    }

    @Override
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        // Localized text keyed by ISTRUE is preferred when a bundle resolver exists.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(IsTrue.ISTRUE);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (ISTRUE == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, IsTrue.ISTRUE));
        return IsTrue.ISTRUE;
    }
}
