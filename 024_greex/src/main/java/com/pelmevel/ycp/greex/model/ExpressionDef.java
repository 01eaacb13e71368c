/*
 * Holds the text of one expression element and the tree of fn: calls parsed from it. The
 * constructor reads the id attribute and the element's first text child, then processes the text
 * in three ordered steps. parseExpression builds the Function tree from character positions,
 * extractParams on the root fills in parameters using those positions, and packDefinition computes
 * the packed keys. Rendering and serialization both delegate to the root function.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import org.w3c.dom.Element;

public class ExpressionDef implements com.pelmevel.ycp.greex.Readable {
	public static final String ID = "id";
    public static final String EXPRESSION = "Expression";
    private String id;
    private String expression;
    private Function rootFunction;
    private GreexRule ownerRule;

    public ExpressionDef(GreexRule rule, Element element) {
        this.ownerRule = rule;
        this.id = element.getAttribute(ID);
        setExpression(element);
    }

    /**
     * Order matters: extractParams needs the positions and children set by parsing, and
     * packDefinition needs the parameters. An element with no text, or only void text, is
     * rejected.
     */
    private void setExpression(Element element) {
        if (element.getFirstChild() != null && !GreexUtils.isVoid(element.getFirstChild().getNodeValue())) {
            this.expression = element.getFirstChild().getNodeValue().trim();
            parseExpression(expression);
            rootFunction.extractParams(expression);
            rootFunction.packDefinition();
        }
        else {
            throw new RuntimeException("Expression should have a function");
        }
    }

    /**
     * Repeatedly jumps to the nearest of "fn:", "(" or ")": fn: opens a call under the current
     * one, ( records its opening brace, and ) closes it and returns to the parent. For
     * fn:a(fn:b(x),y), a starts at 0 with its brace at 4, b starts at 5 with its brace at 9 and
     * ends at 11, then a ends at 14. Text left after the last token makes which return -1, which
     * throws.
     */
    private void parseExpression(String expr) {
        Function curfn = null, newfn = null;
        for (int i = 0; i < expr.length(); i++) {
            int fnpos = expr.indexOf("fn:", i);
            int lbracepos = expr.indexOf("(", i);
            int rbracepos = expr.indexOf(")", i);
            int type = which(fnpos, lbracepos, rbracepos);
            switch (type) {
                case 0:
                    i = fnpos;
                    newfn = new Function(ownerRule, curfn, this);
                    newfn.setStart(i);
                    if (curfn == null)
                        rootFunction = newfn;
                    else
                        curfn.addFunction(newfn);
                    curfn = newfn;
                    break;
                case 1:
                    i = lbracepos;
                    curfn.setStartBrace(i);
                    break;
                case 2:
                    i = rbracepos;
                    curfn.setEnd(i);
                    curfn = curfn.getParentFunction();
                    break;
                default:
                    throw new RuntimeException("Expression should have a function");
            }
        }
    }

    /**
     * An absent token (-1) counts as Integer.MAX_VALUE, so the smallest real index wins; the
     * result is 0, 1 or 2 for fn:, ( or ), and -1 when none remain.
     */
    private int which(int fnpos, int lbracepos, int rbracepos) {
        if (fnpos == -1) fnpos = Integer.MAX_VALUE;
        if (lbracepos == -1) lbracepos = Integer.MAX_VALUE;
        if (rbracepos == -1) rbracepos = Integer.MAX_VALUE;
        if (fnpos != -1 && fnpos < lbracepos && fnpos < rbracepos) return 0;
        if (lbracepos != -1 && lbracepos < fnpos && lbracepos < rbracepos) return 1;
        if (rbracepos != -1 && rbracepos < lbracepos && rbracepos < fnpos) return 2;
        return -1;
    }

    public GreexRule getOwnerRule() {
        return ownerRule;
    }

    public Function getRootFunction() {
        return rootFunction;
    }

    public String getExpression() {
        return expression;
    }

    void print(int i) {
        System.out.println(GreexUtils.getSpaces(i) + "Expression def value: " + expression);
        rootFunction.print(i + 1);
    }

    /**
     * Writes the root's packed form with keepFuncIndicator true, restoring fn: and any ! so the
     * text can be parsed again.
     */
    Element serialize2Xml(Element expEle) {
        GreexXmlUtils.setNodeValue(expEle, getRootFunction().packDefinition(true));
        return expEle;
    }

	
    /* (non-Javadoc)
	 * @see com.pelmevel.ycp.greex.Readable#getReadableText(com.pelmevel.ycp.greex.GreexContext, int, boolean)
	 */
	public String getReadableText(GreexContext ctx ,int depth, boolean isPrintId) {
		// The function text is wrapped in an Expression tag carrying the id only when an id exists
		// and isPrintId is set.
		String readableText = rootFunction.getReadableText(ctx, depth, isPrintId);
		if(id!=null && isPrintId) {
			readableText = GreexUtils.getSpaces(depth)+"<"+EXPRESSION+" id=\""+id+
							"\">"+ readableText + "</"+EXPRESSION+">\n";
		}
		return  readableText;
	}
	
}
