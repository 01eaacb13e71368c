package com.pelmevel.ycp.solver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nodes joined by keyed, weighted edges. In a directional graph an edge leads from its first node
 * to its second only; otherwise, or when the edge is made bidirectional, both ways. An acyclic
 * graph reports a circular dependency once its edges form a cycle.
 */
public class YCPGraph {

    private List nodes = new ArrayList();
    private Map edges = new HashMap();
    private boolean bAcyclic = false;
    private boolean bDirectional = false;

    public void setAcyclic(boolean acyclic) {
        bAcyclic = acyclic;
    }

    public void setDirectional(boolean directional) {
        bDirectional = directional;
    }

    public void addNode(YCPGraphNode node) {
        nodes.add(node);
    }

    /**
     * A key used again replaces the earlier edge for getEdge, while the child links of both edges
     * remain.
     */
    public YCPGraphEdge createEdge(YCPGraphNode fromNode, YCPGraphNode toNode, double weight,
                                   boolean bBidirectional, String key) {
        YCPGraphEdge edge = new YCPGraphEdge(key, fromNode, toNode, weight);
        edges.put(key, edge);
        fromNode.getChildNodes().add(toNode);
        // A non-directional graph always links both ways. That makes the two nodes children of
        // each other, which isCircularDependency reports as a cycle when the graph is acyclic.
        if (bBidirectional || !bDirectional) {
            toNode.getChildNodes().add(fromNode);
        }
        return edge;
    }

    public YCPGraphEdge getEdge(String key) {
        return (YCPGraphEdge) edges.get(key);
    }

    /**
     * True when the graph is meant to be acyclic and a walk along the edges comes back to a node
     * it is still on.
     */
    public boolean isCircularDependency() {
        if (!bAcyclic) {
            return false;
        }
        // done is shared by all start nodes, so each node is explored once and the check is linear
        // in nodes plus child links.
        Set done = new HashSet();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            // Each start node gets a fresh path set. Nodes reached only through edges are walked
            // too, even if they were never added.
            if (hasCycle((YCPGraphNode) i.next(), new HashSet(), done)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasCycle(YCPGraphNode node, Set onPath, Set done) {
        // This check must come before the done check, because every node on the path is already in
        // done.
        if (onPath.contains(node)) {
            return true;
        }
        // A node that is done and not on the path was fully explored already, so no cycle through
        // it is left to find.
        if (!done.add(node)) {
            return false;
        }
        onPath.add(node);
        // The recursion goes as deep as the longest path of child links.
        for (Iterator i = node.getChildNodes().iterator(); i.hasNext();) {
            if (hasCycle((YCPGraphNode) i.next(), onPath, done)) {
                return true;
            }
        }
        // The node is taken off the path on the way back, so a node reached again by another
        // route, as in a diamond, is not taken for a cycle.
        onPath.remove(node);
        return false;
    }
}
