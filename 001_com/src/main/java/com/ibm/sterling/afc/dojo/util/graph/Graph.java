package com.ibm.sterling.afc.dojo.util.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *
 * Arbitrary directed graph, for use only by KeyedDigraph.
 *
 */

class Graph
{
  /**
   * Keyed by node name; adding a second node with the same name replaces the first without error.
   */
  private final Map<String, GraphNode> nodeMap = new HashMap<String, GraphNode>();
  private final Map<String, GraphEdge> edgeMap = new HashMap<String, GraphEdge>();

  void addNode(GraphNode node)
  {
    nodeMap.put(node.getName(), node);
  }

  GraphEdge createEdge(String name, GraphNode parentNode, GraphNode childNode)
  {
    GraphEdge edge = new GraphEdge(name, this, parentNode, childNode);
    addEdge(edge);
    return edge;
  }

  GraphEdge getEdge(String edgeKey)
  {
    return edgeMap.get(edgeKey);
  }

  void addEdge(GraphEdge edge)
  {
    // The parent and child nodes are not checked here; callers are expected to
    // have added the nodes of an edge to the graph before the edge itself.
    if (edgeMap.containsKey(edge.getName()))
    {
      // Edge names must be unique within the graph, so a repeated edge fails instead of silently
      // replacing one.
      throw new RuntimeException("Duplicate graph edge being created");
    }

    edgeMap.put(edge.getName(), edge);
    // Only the parent records the edge, so walks follow edges from parent to child and never
    // backwards.
    edge.getParentNode().addChildEdge(edge);
  }
}
