package com.ibm.sterling.afc.dojo.util.graph;

/**
 * <p>
 *
 * Arbitrary directed graph edge, for use only by KeyedDigraph. Internally identified
 * by the unique combination of the parent-node ID + '->' + the child-node ID.
 *
 */

class GraphEdge
{
  /**
   * Unique within its Graph; Graph.addEdge rejects a second edge with the same name.
   */
  private final String name;
  private final Graph graph;

  /**
   * Edges are directed: the parent holds the edge in its child list, the child keeps no link back.
   */
  private final GraphNode parentNode;
  private final GraphNode childNode;

  /* package */
  GraphEdge(String name, Graph graph, GraphNode parentNode, GraphNode childNode)
  {
    this.name = name;
    this.graph = graph;
    this.parentNode = parentNode;
    this.childNode = childNode;
  }

  String getName()
  {
    return name;
  }

  GraphNode getParentNode()
  {
    return parentNode;
  }

  GraphNode getChildNode()
  {
    return childNode;
  }
}
