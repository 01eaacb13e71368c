package com.ibm.sterling.afc.dojo.util.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple container that enables one to programmatically
 * build up a directed graph in terms of Object keys ("Keys")
 * and then visit all Objects attached to a given Key
 * ("Values"), starting either at an arbitrary Key or
 * following depth-first after a topological sort.
 */
public class KeyedDigraph<K,V> {

  // Internally we keep a normal Object -> Object Map:
  private        Map<K,List<V>>            lookupMap    = new HashMap<K,List<V>>();

  // and a Graph node corresponding to every Key, along with a
  // reverse map, which is a LinkedHashMap that preserves the
  // order in which Keys are inserted (so that we can do a
  // deterministic topological sort):
  private        Map<K, GraphNode>         graphNodeMap = new HashMap<K, GraphNode>();
  /**
   * Insertion order here fixes the order of the outer loop in getValues, which makes its output
   * repeatable.
   */
  private        Map<GraphNode, K>         reverseMap   = new LinkedHashMap<GraphNode, K>();

  // The graph holding a node for every Key and an edge for
  // every dependency:
  private final Graph graph;

  public KeyedDigraph()
  {
    this.graph = new Graph();
  }

  public void addNode(K key, V value)
  {
    List<V> list = lookupMap.get(key);
    if(list==null)
    {
      list = new ArrayList<V>();
      lookupMap.put(key, list);
    }
    // A null value still registers the key and its node but adds nothing to the value list.
    if(value!=null)
    {
      list.add(value);
    }

    if(!graphNodeMap.containsKey(key))
    {
      // Ids are "1", "2", ... in creation order, so they are unique for this digraph and safe to
      // join into edge names.
      String id = generateGraphId();
      GraphNode node = new GraphNode(id, graph);
      graph.addNode(node);
      graphNodeMap.put(key, node);
      reverseMap.put(node, key);
    }
  }

  public void addDependency(K fromKey, K toKey)
  {
    // First bring into existence any key nodes not already present in the graph:
    if(!graphNodeMap.containsKey(fromKey))
    {
      // Keys brought in only through a dependency get an empty value list, so they appear in
      // getKeys but add no values.
      addNode(fromKey, null);
    }
    if(!graphNodeMap.containsKey(toKey))
    {
      addNode(toKey, null);
    }
    GraphNode fromNode = graphNodeMap.get(fromKey);
    GraphNode toNode   = graphNodeMap.get(toKey);

    // Now create a graph edge if it doesn't already exist:
    String edgeKey = fromNode.getName() + "->" + toNode.getName();
    // Adding the same dependency twice is a no-op rather than the duplicate-edge exception from
    // Graph.
    if(graph.getEdge(edgeKey)==null)
    {
      graph.createEdge(edgeKey, fromNode, toNode);
    }
  }

  public List<V> getValues()
  {
    final List<V>  ret       = new ArrayList<V>();
    final Set<GraphNode>      markedNodes = new HashSet<GraphNode>();

    GraphVisitor visitor = new GraphVisitor() {
      public void visitByGraphNode(GraphNode node)
      {
        List<V> list = lookupMap.get(reverseMap.get(node));
        if(list!=null)
        {
          ret.addAll(list);
        }
      }
    };

    // Every key is used as a start node, so unreachable parts of the graph are also visited; the
    // marked set stops any node being visited twice.
    for(GraphNode node : reverseMap.keySet())
    {
      dfsWalk(visitor, markedNodes, node);
    }

    return ret;
  }

  // The classic depth-first search, slightly modified here to move the visit()
  // operation after returning from recursion into dependent sub-graphs.
  private void dfsWalk(GraphVisitor visitor, Set<GraphNode> markedNodes, GraphNode node)
  {
    // The mark is set before recursing, so a cycle ends the recursion instead of overflowing the
    // stack; inside a cycle the order is then only partial.
    if(markedNodes.add(node))
    {
      for(GraphNode child : node.getChildNodes())
      {
        dfsWalk(visitor, markedNodes, child);
      }
      // Visiting after the children puts each key's values after those of every key it depends on.
      // With A->B, B's values come first.
      visitor.visitByGraphNode(node);
    }
  }

  public List<V> getValuesFromKey(K startingNode, final boolean sort)
  {
    if(startingNode==null)
    {
      // A null key is rejected here, before the lookup below would return null for it.
      throw new NullPointerException();
    }
    final List<V>  ret       = new ArrayList<V>();
    final Set<GraphNode>      markedNodes = new HashSet<GraphNode>();

    GraphVisitor visitor = new GraphVisitor() {
      public void visitByGraphNode(GraphNode node)
      {
        List<V> list = lookupMap.get(reverseMap.get(node));
        if(list!=null)
        {
          if (sort)
          {
            // The copy keeps the stored list in insertion order; only the returned values are
            // sorted.
            List<V> tmpList = new ArrayList<V>(list);
            sortList(tmpList);
            ret.addAll(tmpList);
          }
          else
          {
            ret.addAll(list);
          }
        }
      }

      private final void sortList(List values)
      {
        // Values must be mutually Comparable, or this throws ClassCastException at visit time.
        Collections.sort(values);
      }
    };

    GraphNode node = graphNodeMap.get(startingNode);
    if(node==null)
    {
      // The requested Key does not exist in the graph.
      return null;
    }
    dfsWalk(visitor, markedNodes, node);

    return ret;
  }

  public Set<K> getKeys()
  {
    // Read-only view over the live key set, so later addNode calls show up in a set returned
    // earlier.
    return Collections.unmodifiableSet(lookupMap.keySet());
  }

  private int currentId = 0;
  private String generateGraphId()
  {
    // Pre-increment makes the first id "1"; after Integer.MAX_VALUE ids the counter wraps to
    // negative numbers.
    return Integer.toString(++ currentId);
  }

  public interface GraphVisitor
  {
    public void visitByGraphNode(GraphNode node);
  }

}
