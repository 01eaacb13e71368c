package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;

import java.util.List;

/**
 * A quoted constant of a function that the user may change: a plain value, or in a decision
 * table the list of the rows' values.
 */
public class ModifiableParam {
    /**
     * Position in the function's parameter list. The element there is a String, or in a decision
     * table a List with one String per row.
     */
    private int paramIndex;
    private Function function;

    public ModifiableParam(int paramIndex, Function fn) {
        this.paramIndex = paramIndex;
        this.function = fn;
    }

    /**
     * The value as written in the expression; a row list comes back in its "a|b" form.
     */
    public String getParam() {
        Object p = function.getParams().get(paramIndex);
        if (p instanceof List) {
            // Rows are joined by "|" inside one pair of quotes, so rows a and b give "a|b" with
            // the quotes.
            StringBuffer buffer = new StringBuffer("\"");
            List values = (List) p;
            for (int i = 0; i < values.size(); i++) {
                if (i > 0)
                    buffer.append("|");
                buffer.append(values.get(i));
            }
            return buffer.append("\"").toString();
        }
        // A plain value is returned as stored, with no quotes added.
        return (String) p;
    }

    /**
     * A plain value is shared by all rows, so row is ignored for it.
     */
    public String getParam(int row) {
        Object p = function.getParams().get(paramIndex);
        if (p instanceof List)
            return (String) ((List) p).get(row);
        return (String) p;
    }

    public void setParam(String value) {
        // Replaces the whole element, so a row list becomes this single value.
        function.getParams().set(paramIndex, value);
    }

    /**
     * In a decision table only the value of the context's UI row changes.
     */
    public void setParam(String value, GreexContext ctx) {
        Object p = function.getParams().get(paramIndex);
        if (p instanceof List)
            ((List) p).set(ctx.getRowUI(), value);
        else
            setParam(value);
    }

    /**
     * Adds a decision table row value.
     */
    public void addParam(String value) {
        ((List) function.getParams().get(paramIndex)).add(value);
    }

    /**
     * Only a row list loses the row, and later rows move up one index. A plain value is kept.
     */
    void deleteParam(int row) {
        Object p = function.getParams().get(paramIndex);
        if (p instanceof List)
            ((List) p).remove(row);
    }
}
