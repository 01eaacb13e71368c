/*
 * Groups values by key on a directed graph marked acyclic, with one graph node per key. addNode
 * and addDependency register keys and edges and keep three maps in step: key to values, key to
 * node, and node back to key. Reads walk the graph depth first and emit a node's values only after
 * everything below it. getValues covers every key, and getValuesFromKey covers only what one key
 * reaches. addDependency throws YFCException when a new edge makes the graph circular.
 */
package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PLTKeyedDigraph<K,V> {

    /**
     * A key added with no value still gets an empty list here, so it appears in getKeys.
     */
    private Map<K,List<V>> lookupMap =
        new HashMap<K,List<V>>();
    private Map<K,YCPGraphNode> graphNodeMap =
        new HashMap<K,YCPGraphNode>();
    /**
     * Insertion order sets the order of starting nodes in getValues and of lines in toString.
     */
    private Map<YCPGraphNode,K> reverseMap =
        new LinkedHashMap<YCPGraphNode,K>();
    private YCPGraph graph;

    public PLTKeyedDigraph() {
        graph = new YCPGraph();
        graph.setAcyclic(true);
        graph.setDirectional(true);
    }

    public void addNode(K key, V value) {
        List<V> list = lookupMap.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            lookupMap.put(key, list);
        }
        // A null value only registers the key. Duplicate values are kept, one list entry per call.
        if (value != null) {
            list.add(value);
        }
        // A repeated key reuses its node, so each key has exactly one node.
        if (graphNodeMap.containsKey(key)) {
        } else {
            String id = generateGraphId();
            YCPGraphNode node = new YCPGraphNode(id);
            graph.addNode(node);
            graphNodeMap.put(key, node);
            reverseMap.put(node, key);
        }
    }

    public List<V> getNodeValues (String key) {
        List<V> list = lookupMap.get(key);
        if (list == null) {
            // An unknown key gives an empty list, not null. A known key gives a read-only view of
            // the stored list.
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(list);
    }

    public void addDependency(K fromKey, K toKey) {
        if (!graphNodeMap.containsKey(fromKey)) {
            addNode(fromKey, null);
        }
        if (!graphNodeMap.containsKey(toKey)) {
            addNode(toKey, null);
        }
        YCPGraphNode fromNode = graphNodeMap.get(fromKey);
        YCPGraphNode toNode = graphNodeMap.get(toKey);
        // Edge names are built from node ids, e.g. nodes "1" and "3" give "1->3". Adding the same
        // dependency twice finds the existing edge and does nothing.
        String edgeKey = fromNode.getName() + "->" + toNode.getName();
        if (graph.getEdge(edgeKey) == null) {
            graph.createEdge(fromNode, toNode, 1.0, false, edgeKey);
            if (graph.isCircularDependency()){
                String altKey = "("+fromKey+"->"+toKey+")";
                throw new YFCException("Circular Dependency Detected when adding "
                        +edgeKey+" "+altKey);
            }
        }
    }

    public Set<K> getKeys() {
        return Collections.unmodifiableSet(lookupMap.keySet());
    }

    public List<V> getValues() {
        final List<V> ret = new ArrayList<V>();
        // One marked set is shared by all starting nodes, so a node reached from several keys adds
        // its values once.
        final Set<YCPGraphNode> markedNodes = new HashSet<YCPGraphNode>();
        YCPGraphVisitor visitor = new YCPGraphVisitor() {
                public void visitByGraphNode(YCPGraphNode n) {
                    List<V> list = lookupMap.get(reverseMap.get(n));
                    if (list != null)
                        ret.addAll(list);
                }
            };
        for (YCPGraphNode node : reverseMap.keySet()) {
            dfsWalk(visitor, markedNodes, node);
        }
        return ret;
    }

    private static final <E,K,V> PLTDataMapper<E,K,V> identityMap() {
        return (PLTDataMapper<E,K,V>)PLTDataMapper.IDENTITY;
    }

    public List<V> getValuesFromKey(K key,final boolean sort) {
        PLTDataMapper<K,List<V>,List<V>> identity = identityMap();
        return getValuesFromKey(key,sort,identity);
    }

    public <W> List<W> getValuesFromKey(K startingNode,final boolean sort,final PLTDataMapper<K,List<V>,List<W>> mapper) {
        // A null key is rejected here. A key with no node returns null rather than an empty list.
        if (startingNode == null) {
            throw new NullPointerException();
        }
        final List<W> ret = new ArrayList<W>();
        final Set<YCPGraphNode> markedNodes = new HashSet<YCPGraphNode>();
        YCPGraphVisitor visitor = new YCPGraphVisitor() {
                public void visitByGraphNode(YCPGraphNode n) {
                    K key = reverseMap.get(n);
                    List<V> list = lookupMap.get(key);
                    // With sort, the mapper gets a sorted copy and the stored list keeps its
                    // order; sorting needs mutually Comparable values. Without sort, the mapper
                    // gets the stored list itself.
                    if (list != null)
                        if(sort){
                            List<V> tmpList = new ArrayList<V>(list);
                            sortList(tmpList);
                            ret.addAll(mapper.map(key,tmpList));
                        }else{
                            ret.addAll(mapper.map(key,list));
                        }
                }
                private final void sortList(List lst){
                    Collections.sort(lst);
                }
            };
        YCPGraphNode node = graphNodeMap.get(startingNode);
        if (node == null) {
            return null;
        }
        dfsWalk(visitor, markedNodes, node);
        return ret;
    }

    private void dfsWalk(YCPGraphVisitor visitor, Set<YCPGraphNode> markedNodes,
                         YCPGraphNode node) {
        // add returns false for a node already seen, which ends the walk there. Children are
        // walked before the node is visited, which gives post-order.
        if (markedNodes.add(node)) {
            for (Object objchild: node.getChildNodes()) {
                YCPGraphNode child = (YCPGraphNode) objchild;
                dfsWalk(visitor, markedNodes, child);
            }
            visitor.visitByGraphNode(node);
        }
    }

    private int currentId = 0;
    private String generateGraphId() {
        // Pre-increment makes ids "1", "2", ... in the order keys are first added.
        return Integer.toString(++currentId);
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        for (Map.Entry<YCPGraphNode,K> e : reverseMap.entrySet()) {
            // Each node prints as "id : key", followed by one indented "-> id : key" line per
            // child.
            buff.append(e.getKey().getName()+" : "+e.getValue()).append("\n");
            for (Object objchild: e.getKey().getChildNodes()) {
                YCPGraphNode child = (YCPGraphNode) objchild;
                buff.append("  -> "+child.getName()+" : "+reverseMap.get(child)).append("\n");
            }
        }
        return buff.toString();
    }

}
