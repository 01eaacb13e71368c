/*
 * Holds a key, two end nodes and a weight fixed at construction; the package-private constructor
 * leaves YCPGraph.createEdge as the way in.
 */
package com.pelmevel.ycp.solver;

/**
 * A weighted edge of a YCPGraph, known by its key.
 */
public class YCPGraphEdge {

    private final String key;
    private final YCPGraphNode fromNode;
    private final YCPGraphNode toNode;
    private final double weight;

    YCPGraphEdge(String key, YCPGraphNode fromNode, YCPGraphNode toNode, double weight) {
        this.key = key;
        this.fromNode = fromNode;
        this.toNode = toNode;
        this.weight = weight;
    }

    public String toString() {
        return key + " (" + fromNode.getName() + "->" + toNode.getName() + ", " + weight + ")";
    }
}
