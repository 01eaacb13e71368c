package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Function;

import java.util.List;

/**
 * Base of the library functions: resolves a raw parameter to its value.
 */
public abstract class AbstractLibraryFunction implements LibraryFunction {

    /**
     * A nested function is evaluated, a decision table value list gives the value of the current
     * row, a quoted constant loses its quotes and any other text is taken as it is.
     */
    protected Object getParamValue(GreexContext ctx, Object param) {
        if (param instanceof Function)
            return ((Function) param).evaluate(ctx);
        // The current row must be within the list, or get throws IndexOutOfBoundsException.
        if (param instanceof List)
            return ((List) param).get(ctx.getRow());
        if (param instanceof String) {
            String str = (String) param;
            // At least two characters are required, so a lone quote is kept as it is. Only the
            // outer pair is removed, and inner quotes stay.
            if (str.length() >= 2 && str.startsWith("\"") && str.endsWith("\""))
                return str.substring(1, str.length() - 1);
        }
        return param;
    }
}
