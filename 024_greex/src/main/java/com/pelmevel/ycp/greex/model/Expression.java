/*
 * Adapts an expression element to the TreeNode tree used by conditions and groups, wrapping the
 * ExpressionDef that parses the element's text. Printing, XML serialization and readable text all
 * delegate to that definition, and the static condition text is the same as the readable text.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import org.w3c.dom.Element;

public class Expression extends TreeNode implements com.pelmevel.ycp.greex.Readable {
    public static final String EXPRESSION = "Expression";
    public static final String ID = "id";

    private GreexRule ownerRule;
    private ExpressionDef expressionDef;

    /**
     * Parsing happens while the ExpressionDef is built, so a malformed expression throws from this
     * constructor.
     */
    public Expression(GreexRule rule, TreeNode parent, Element expEle) {
        super(parent);
        this.ownerRule = rule;
        ExpressionDef def = new ExpressionDef(ownerRule, expEle);
        this.expressionDef = def;
    }

    public ExpressionDef getExpressionDef() {
        return expressionDef;
    }

    public GreexRule getOwnerRule() {
        return ownerRule;
    }

    void print(int depth) {
        expressionDef.print(depth);
    }

    /**
     * Creates the Expression child and lets the definition write the packed call text into it.
     */
    Element serialize2Xml(Element ele) {
        Element expEle = GreexXmlUtils.createChild(ele, EXPRESSION);
        getExpressionDef().serialize2Xml(expEle);
        return expEle;
    }

    /* (non-Javadoc)
	 * @see com.pelmevel.ycp.greex.Readable#getReadableText(com.pelmevel.ycp.greex.GreexContext, int, boolean)
	 */
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(expressionDef.getReadableText(ctx, depth, isPrintId)).toString();
	}

    public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
        return getReadableText(ctx, depth, isPrintId);
    }

	
}
