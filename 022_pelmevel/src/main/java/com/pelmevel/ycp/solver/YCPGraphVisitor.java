package com.pelmevel.ycp.solver;

/**
 * Called for each node a walk of a YCPGraph reaches.
 */
public interface YCPGraphVisitor {

    public void visitByGraphNode(YCPGraphNode node);
}
