package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;

import org.w3c.dom.Element;

/**
 * A node of a condition tree: a Group or an Expression.
 */
public abstract class TreeNode implements com.pelmevel.ycp.greex.Readable {
    private TreeNode parent;

    public TreeNode(TreeNode parent) {
        this.parent = parent;
    }

    abstract void print(int depth);

    /**
     * Writes this node as a child of ele and returns the element written.
     */
    abstract Element serialize2Xml(Element ele);

    /**
     * Prints this node at the same depth. A subclass holding children can override this to walk
     * them.
     */
    void printTree(int depth) {
        print(depth);
    }

    /**
     * ele is the parent that receives this node. The element written is not returned.
     */
    void serializeTree2Xml(Element ele) {
        serialize2Xml(ele);
    }

    public abstract String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId);
}
