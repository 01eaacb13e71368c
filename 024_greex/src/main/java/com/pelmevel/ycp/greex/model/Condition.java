/*
 * Models one named condition of a rule, built from an XML element whose single tree root is either
 * a Group or an Expression. evaluate hands the condition to the context's evaluator, and for
 * decision-table rules it repeats that once per row. print, serialize2Xml and the readable-text
 * methods all delegate to the root node. The readable form is optionally wrapped in a Condition
 * tag carrying the id.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import org.w3c.dom.Element;

public class Condition implements com.pelmevel.ycp.greex.Readable {

    public static final String CONDITION = "Condition";
	public static final String ID = "id";
    public static final String NAME = "name";
    private TreeNode rootNode;
    private GreexRule ownerRule;
    private String name;
    private String id;

    public Condition(GreexRule rule, Element conditionEle) {
        this.name = conditionEle.getAttribute(NAME);
        this.ownerRule = rule;
        this.id = conditionEle.getAttribute(ID);
        // A Group child is looked up first and wins when both kinds are present; with neither,
        // construction fails.
        Element grpEle = GreexXmlUtils.getChild(conditionEle, "Group");
        if (grpEle == null) {
            Element expEle = GreexXmlUtils.getChild(conditionEle, Expression.EXPRESSION);
            if (expEle == null) {
                throw new RuntimeException("Condition should have either Group or Expression as child");
            }
            this.rootNode = new Expression(ownerRule, null, expEle);
        }
        else {
            this.rootNode = new Group(ownerRule, null, grpEle);
        }
    }

    public String getName() {
        return name;
    }

    public GreexRule getOwnerRule() {
        return ownerRule;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public boolean evaluate(GreexContext ctx){
    	boolean val = false;
    	// For decision tables, the row index is set on the context and the visited nodes are reset
    	// before each evaluation, and the loop stops at the first row that evaluates true. With a
    	// row count of zero or less, no row is evaluated and the result is false.
    	if(ownerRule.descionTable){
			ctx.descionTable = true;
    		for(int i=0;i<ownerRule.getRowCount();i++){
    			ctx.setRow(i);
    			ctx.setVisitedNodes();
    			val=ctx.getEvaluator().evaluate(this, ctx);
    			if(val)
    				break;
    		}
    		return val;
    	}    	
    	else
    	return ctx.getEvaluator().evaluate(this, ctx);
    }
    	

    void print(int depth) {
        System.out.println(GreexUtils.getSpaces(depth) + "condition name: " + name);
        rootNode.printTree(depth + 1);
    }

    /**
     * Writes a Condition element with only the name attribute, followed by the root node's
     * subtree.
     */
    void serialize2Xml(Element ifEle) {
        Element conditionEle = GreexXmlUtils.createChild(ifEle, CONDITION);
        conditionEle.setAttribute(NAME, getName());
        rootNode.serializeTree2Xml(conditionEle);
    }

    
	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.greex.Readable#getReadableText(com.pelmevel.ycp.greex.GreexContext, int, boolean)
	 */
	public String getReadableText(GreexContext ctx ,int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
		// The opening and closing tags are emitted under the same test, so they always appear as a
		// pair.
		if(id!=null && isPrintId) {
			buffer.append(GreexUtils.getSpaces(depth));
			buffer.append("<").append(CONDITION).append(" Id=\"").append(id).append("\">\n");
		}
					
		buffer.append(rootNode.getReadableText(ctx, depth, isPrintId));
		
		if(id!=null && isPrintId) {
			buffer.append("\n").append(GreexUtils.getSpaces(depth));
			buffer.append("</").append(CONDITION).append(">");
		}
		
		return buffer.toString();
	}

			/**
			 * Unlike getReadableText, no Condition tag is added around the root node's text.
			 */
			public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
					
		buffer.append(rootNode.getStaticConditionText(ctx, depth, isPrintId));
				
		return buffer.toString();
	}
    
}
