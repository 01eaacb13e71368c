package com.pelmevel.ycp.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node of a YCPGraph; its children are the nodes its edges lead to.
 */
public class YCPGraphNode {

    private String name;
    private List childNodes = new ArrayList();

    public YCPGraphNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list, added to directly by YCPGraph.createEdge. A node appears once per edge, so it
     * can appear twice.
     */
    public List getChildNodes() {
        return childNodes;
    }
}
