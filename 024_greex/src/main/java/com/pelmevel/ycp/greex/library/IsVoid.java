/*
 * Resolves its single parameter and returns a Boolean telling whether GreexUtils considers it
 * void. The String overload of isVoid is used for strings and the Object overload for everything
 * else.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 *
 * Check if the parameter string value is void ( null or '' )
 *
 */
public class IsVoid extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {

    /**
     * Printable label, also the key for the resource-bundle lookup.
     */
    public static final String ISVOID = " IS VOID ";

    @Override
    public Object invoke(GreexContext ctx, List params) {
        Object value = getParamValue(ctx, params.get(0));
        // A null value fails instanceof and so goes to the Object overload of isVoid.
        if (value instanceof String) {
            return new Boolean(GreexUtils.isVoid((String) value));
        }
        // Non-string values, such as numbers or dates from nested expressions, are judged by the
        // Object overload.
        return new Boolean(GreexUtils.isVoid(value));
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "isVoid";
    }

    @Override
    public String getDescription() {
        return "Checks if the parameter passed is null or empty";
    }

    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]{RET_STRING};
    }

    @Override
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        // When a bundle resolver is set, its text for ISVOID is logged and returned instead of the
        // raw label.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(IsVoid.ISVOID);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (ISVOID == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, IsVoid.ISVOID));
        return IsVoid.ISVOID;
    }

}
