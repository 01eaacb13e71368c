/*
 * Node of the package's directed graph; it holds a name plus the edges leaving it and, in matching
 * order, their child nodes, which depth-first walks read through getChildNodes.
 */
package com.ibm.sterling.afc.dojo.util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 *
 * Directed-graph node class, for use only by KeyedDigraph.
 *
 */

class GraphNode
{
  private final String id;
  private final Graph graph;
  private final List<GraphEdge> childEdgeList = new ArrayList<GraphEdge>();
  private final List<GraphNode> childNodeList = new ArrayList<GraphNode>();

  /* package */
  GraphNode(String name, Graph graph)
  {
    this.id = name;
    this.graph = graph;
  }

  String getName()
  {
    return id;
  }

  void addChildEdge(GraphEdge edge)
  {
    childEdgeList.add(edge);
    // getChildNodes hands out this live list, not a copy.
    childNodeList.add(edge.getChildNode());
  }

  Collection<GraphNode> getChildNodes()
  {
    return childNodeList;
  }
}
