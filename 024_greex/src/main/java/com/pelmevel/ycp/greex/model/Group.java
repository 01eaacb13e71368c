/*
 * Builds a condition tree from a Group XML element: the constructor reads the operator and walks
 * the child elements, recursing into nested Group elements and creating Expression children that
 * share the owner rule and take this group as parent. The finished tree is printed, written back
 * to XML, or rendered as indented text. Each of these walks the children in document order and
 * hands every child the next depth.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tree node joining its child Groups and Expressions with AND or OR.
 */
public class Group extends TreeNode implements com.pelmevel.ycp.greex.Readable {
    public static final String GROUP = "Group";
    public static final String OPERATOR = "operator";
    /**
     * The padded operator strings are printed as they are and passed as keys to the bundle
     * resolver, but are trimmed before being written between children.
     */
    public static final String AND = " AND ";
    public static final String OR = " OR ";

    private GreexRule ownerRule;
    private boolean or;
    private List children;

    /**
     * The operator attribute is "AND" (the default) or "OR"; children are read in document order.
     */
    public Group(GreexRule rule, TreeNode parent, Element groupEle) {
        super(parent);
        this.ownerRule = rule;
        // The comparison ignores case and surrounding blanks, so " or " gives OR; any other value,
        // such as "and" or an unknown word, gives AND.
        this.or = "OR".equalsIgnoreCase(groupEle.getAttribute(OPERATOR).trim());
        this.children = new ArrayList();
        for (Node n = groupEle.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, comments and elements other than Group or Expression are skipped without
            // error.
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            if (GROUP.equals(n.getNodeName()))
                children.add(new Group(ownerRule, this, (Element) n));
            else if (Expression.EXPRESSION.equals(n.getNodeName()))
                children.add(new Expression(ownerRule, this, (Element) n));
        }
        // Because the constructor recurses, one empty nested group makes the whole rule fail to
        // parse.
        if (children.isEmpty())
            throw new RuntimeException("Group should have Group or Expression as child");
    }

    public boolean isOr() {
        return or;
    }

    public List getChildren() {
        return children;
    }

    public GreexRule getOwnerRule() {
        return ownerRule;
    }

    void print(int depth) {
        System.out.println(GreexUtils.getSpaces(depth) + "group:" + (or ? OR : AND));
        for (int i = 0; i < children.size(); i++) {
            ((TreeNode) children.get(i)).printTree(depth + 1);
        }
    }

    Element serialize2Xml(Element ele) {
        Element grpEle = GreexXmlUtils.createChild(ele, GROUP);
        // The operator is always written in upper case, which the constructor reads back to the
        // same value.
        grpEle.setAttribute(OPERATOR, or ? "OR" : "AND");
        for (int i = 0; i < children.size(); i++) {
            ((TreeNode) children.get(i)).serializeTree2Xml(grpEle);
        }
        return grpEle;
    }

    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        return getText(ctx, depth, isPrintId, false);
    }

    public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
        return getText(ctx, depth, isPrintId, true);
    }

    /**
     * One child per line, the operator on a line between them; a nested group is put in
     * parentheses.
     */
    private String getText(GreexContext ctx, int depth, boolean isPrintId, boolean isStatic) {
        StringBuffer buffer = new StringBuffer();
        // For two expressions at depth 1 without ids, the text is: indent and first text, then
        // indent, "OR" and a newline, then indent and second text.
        String operator = or ? OR : AND;
        if (ctx.getBundleResolver() != null)
            operator = ctx.getBundleResolver().getString(operator);
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = (TreeNode) children.get(i);
            if (i > 0)
                buffer.append(GreexUtils.getSpaces(depth)).append(operator.trim()).append("\n");
            // The nested group's text is rendered one level deeper, and the parenthesis lines
            // around it stay at this depth.
            if (child instanceof Group) {
                buffer.append(GreexUtils.getSpaces(depth)).append("(\n");
                buffer.append(isStatic ? child.getStaticConditionText(ctx, depth + 1, isPrintId)
                        : child.getReadableText(ctx, depth + 1, isPrintId));
                buffer.append(GreexUtils.getSpaces(depth)).append(")\n");
            }
            else {
                String text = isStatic ? child.getStaticConditionText(ctx, depth, isPrintId)
                        : child.getReadableText(ctx, depth, isPrintId);
                // With ids the expression text comes already indented.
                if (!isPrintId)
                    buffer.append(GreexUtils.getSpaces(depth));
                buffer.append(text);
            }
        }
        return buffer.toString();
    }
}
