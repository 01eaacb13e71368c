package com.pelmevel.ycp.greex;

/**
 * Anything in a rule that can describe itself as human-readable text.
 */
public interface Readable {

    /**
     * Depth is the indentation level; with isPrintId the text is wrapped in tags carrying the
     * element ids.
     */
    String getReadableText(GreexContext ctx, int depth, boolean isPrintId);
}
