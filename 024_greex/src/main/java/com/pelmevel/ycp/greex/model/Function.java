/*
 * Represents one parsed fn: call inside an expression string as a tree node, holding its positions
 * in the text, its parameters and its nested calls. ExpressionDef drives construction: it calls
 * setStart and setStartBrace while scanning, then extractParams on the root, and finally
 * packDefinition. extractParams recurses into the children before splitting its own body. The
 * packed definition is the cache key in evaluate, and the parameter list, mixing plain strings,
 * Lists of decision-table values and child Functions, is passed to the library call.
 * getReadableText renders the call as a phrase using the library function's connective text.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.library.LibraryFunction;

import java.util.ArrayList;
import java.util.List;

public class Function implements com.pelmevel.ycp.greex.Readable{
    private String name;
    /**
     * Holds, by position, a String value, a List of decision-table values or a child Function;
     * displayParamNames runs parallel to it, with "_EMPTY" where no name:= prefix was given.
     */
    private List params;
    private List functions;
    private GreexRule ownerRule;
    private Function parent;
    /**
     * start is the index of "fn:", startBrace that of the opening parenthesis and end that of the
     * matching closing one, all in the original expression text.
     */
    private int start;
    private int end;
    private int startBrace;
    private ExpressionDef expressionDef;
    /**
     * Set by packDefinition and used as the result-cache key in evaluate.
     */
    private String packedDef;
    /**
     * Becomes true only as a side effect of getRealName, so isNegated is meaningful only after
     * that call, which validateFunction and packDefinition make.
     */
    private boolean negated = false;
    private List displayParamNames;

    public static final String NOT = " NOT ";
    
    public Function(GreexRule rule, Function parent, ExpressionDef expressionDef) {
        this.expressionDef = expressionDef;
        this.ownerRule = rule;
        this.parent = parent;
        this.params = new ArrayList();
        this.functions = new ArrayList();
        this.displayParamNames = new ArrayList();
    }

    public String getName() {
        return name;
    }

    /**
     * Skips the three characters of "fn:", plus one more when the trimmed name starts with "!",
     * which also marks the call negated. For "fn:!isX(a)" with start 0 and startBrace 7, n is
     * "!isX", sp becomes 4 and the result is "isX".
     */
    public String getRealName() {
        String expr = expressionDef.getExpression();
        int sp = 3;
        String n = expr.substring(start + sp, startBrace).trim();
        if (n.startsWith("!")) {
            sp += n.indexOf('!') + 1;
            this.negated = true;
        }
        String rn = expr.substring(start + sp, startBrace).trim();
        return rn;
    }

    public boolean isNegated() {
        return negated;
    }

    public List getParams() {
        return params;
    }

    public void addFunction(Function fn) {
        functions.add(fn);
    }

    public Function getParentFunction() {
        return parent;
    }

    public GreexRule getOwnerRule() {
        return ownerRule;
    }

    /**
     * In decision tables the cache is not read, since the packed definition is identical for every
     * row, but the result is still stored. Negation is applied after the cache, so the stored
     * value is the un-negated result, and a negated call must return a Boolean.
     */
    public Object evaluate(GreexContext ctx) {
        String pdef = getPackedDef();
        Object result = null;
        if(!ownerRule.descionTable)
			result = ctx.getFunctionResult(pdef);
        if (result == null) {
            result = GreexUtils.invokeFunction(getRealName(), ctx, getParams());
            ctx.addFunctionResult(pdef, result);
        }
        if (negated) {
            result = new Boolean(!((Boolean) result).booleanValue());
        }
        return result;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    /**
     * The name is derived here, so setStart must be called first. It keeps the "fn:" prefix and
     * any "!", e.g. "fn:!isX", which getFunction relies on when matching parameter text.
     */
    public void setStartBrace(int startBrace) {
        this.startBrace = startBrace;
        setName();
    }

    private void setName() {
        String expr = expressionDef.getExpression();
        this.name = expr.substring(start, startBrace).trim();
    }

    public int getStartBrace() {
        return startBrace;
    }

    private String getBody(String expr) {
        return expr.substring(startBrace + 1, end);
    }

    public String getPackedDef() {
        return packedDef;
    }

    public String packDefinition() {
        return packDefinition(false);
    }

    /**
     * Parameters are written comma-separated: a named string as name:=value, a decision-table List
     * as its values joined by "|" inside quotes, and a child by its own packed form. For params
     * "a", ["1","2"] and child b() this yields isX(a,"1|2",b()). With keepFuncIndicator true the
     * fn: prefix and any ! are restored.
     */
    public String packDefinition(boolean keepFuncIndicator) {
        StringBuffer pdef = new StringBuffer();
        if (keepFuncIndicator) {
            pdef.append("fn:");
            if (negated) pdef.append("!");
            pdef.append(getRealName());
        }
        else
            pdef.append(getRealName());
        pdef.append("(");
        for (int i = 0; i < params.size(); i++) {
            if (i > 0)
                pdef.append(",");
            Object p = params.get(i);
            if (p instanceof String){
            	if(displayParamNames.get(i) != "_EMPTY"){
            		pdef.append((String)displayParamNames.get(i));
            		pdef.append(":=");
            	}
                pdef.append(p);
            }
            else if (p instanceof List) {
				List q=(List) p;
				pdef.append("\"");
				for(int j=0;j<q.size();j++){
					pdef.append(q.get(j));
					if(j<q.size()-1)
					pdef.append("|");
				}
				pdef.append("\"");
            }
            else
                pdef.append(((Function) p).packDefinition(keepFuncIndicator));
        }
        pdef.append(")");
        this.packedDef = pdef.toString();
        return packedDef;
    }
    

	/**
	 * Children run first, each returning the text with the commas in its own body turned into ';',
	 * so splitting this body on ',' yields only this call's parameters. For fn:a(fn:b(x,y),z) the
	 * text becomes fn:a(fn:b(x;y),z), and a's body splits into fn:b(x;y) and z. The replacement
	 * keeps the length, so the stored positions stay valid.
	 */
	public String extractParams(String expr) {
        for (int i = 0; i < functions.size(); i++) {
            expr = ((Function) functions.get(i)).extractParams(expr);
        }
        String[] ps = getBody(expr).split(",");
        for (int i = 0; i < ps.length; i++) {
            String p = ps[i].trim();
            Function fn=null;
            if (p.startsWith("fn:"))
                 fn = getFunction(p);
			if (fn == null) {
			// A name:=value parameter stores the name for display and the value as the parameter;
			// otherwise the name slot gets "_EMPTY".
			String[] retVal = extractColon(p);
			if (retVal != null && retVal[0] != null) {
				displayParamNames.add(retVal[0]);
			} else {
				displayParamNames.add("_EMPTY");
			}
			if (retVal!= null && retVal[1] != null) {
				params.add(retVal[1]);
			} else {
				if(ownerRule.descionTable){
					// A quoted constant such as "1|2|3" becomes a list of row values. The first
					// list fixes the rule's row count, and every later list must match it. A bare
					// pair of quotes splits to an empty array and is rejected.
					if(p.startsWith("\"") && p.endsWith("\"")){
						String temp[] = p.split("\"");
						if(temp.length==0) 
						throw new RuntimeException("Constants should not be empty");
						String values[] = temp[1].split("\\|");
						List list = new ArrayList();
						for(int j=0;j<values.length;j++){
							list.add(values[j]);
						}
						if(ownerRule.getRowCount() == -1)
							ownerRule.setRowCount(list.size());
						else if(ownerRule.getRowCount()!= list.size())
							throw new RuntimeException("Error occurred while parsing the XML equal no of values not provided");
						params.add(list);
					}
					else params.add(p);
				}
				else params.add(p);	
			}
			if(p.startsWith("\"")){
				// An empty param string is not a quoted constant.
				ownerRule.addModifiableParam(new ModifiableParam(params.size()-1,this));
			}
		} else {
			// A child call is stored as the Function itself, so evaluation and packing can recurse
			// into it.
			params.add(fn);
			displayParamNames.add("_EMPTY");
		}
        }
        // Runs once the parameters exist so the library function can check them; it also rejects
        // negating a function that does not return Boolean.
        validateFunction();
        expr = replaceComa(expr);
        return expr;
    }

	/**
	 * Splits on ":=", so "x:=a" gives {"x","a"}; without ":=" both entries stay null and the
	 * caller falls back to the raw text.
	 */
	private String[] extractColon(String paramWithColon){
		String[] retVal = new String[] { null, null };
		if (paramWithColon!= null && paramWithColon.indexOf(":=")!=-1)
			retVal = paramWithColon.split(":=");
		return retVal;
	}
    private void validateFunction() {
        LibraryFunction fn = GreexUtils.findFunction(getRealName());
        if(!fn.validateParams(getParams()))
            throw new RuntimeException("Invalid parameters for function: " + getRealName() + "(" +
                                                                                getBody(expressionDef.getExpression()) + ")");
        if (isNegated() && !fn.getReturnType().equals("Boolean"))
            throw new RuntimeException("Only boolean functions can be nagated. Wrong usage for " + getName());
    }

    private Function getFunction(String p) {
        for (int i = 0; i < functions.size(); i++) {
            Function fn = (Function) functions.get(i);
            // Matched by name prefix, so the first child with a matching name not yet used is taken.
            if (p.startsWith(fn.getName()) && !params.contains(fn))
                return fn;
        }
        return null;
    }

    /**
     * Takes the body from the original expression, replaces every comma with ';' and writes it
     * back over the same span of expr.
     */
    private String replaceComa(String expr) {
        String body = getBody(expressionDef.getExpression());
        body = body.replace(',', ';');
        StringBuffer buf = new StringBuffer(expr);
        buf.replace(getStartBrace() + 1, getEnd(), body);
        return buf.toString();
    }


    public String toString() {
        return getRealName();
    }

    void print(int depth) {
        System.out.println(GreexUtils.getSpaces(depth) + "function: " + getPackedDef());
        System.out.println(GreexUtils.getSpaces(depth + 1) + "params");
        for (int i = 0; i < params.size(); i++) {
            System.out.println(GreexUtils.getSpaces(depth + 2) + params.get(i));
        }
        for (int i = 0; i < functions.size(); i++) {
            ((Function) functions.get(i)).print(depth + 1);
        }
    }
    public List getDisplayParamNames() {
		return displayParamNames;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.greex.Readable#getReadableText(com.pelmevel.ycp.greex.GreexContext, int, boolean)
	 */
	public String getReadableText(GreexContext ctx ,int depth, boolean isPrintId) {
		// Two layouts are produced. With three parameters or three names, the order is the library
		// text, the first operand, an optional NOT, the text of the library function named by the
		// second operand, then the third operand. Otherwise it is the first operand, the library
		// text, an optional NOT, then the second operand. Display names replace values where
		// given.
		StringBuffer buffer = new StringBuffer();
		LibraryFunction lib = GreexUtils.findFunction(getRealName());
		Object lValue = (!"_EMPTY".equals(getDisplayParamNames().get(0))? (String)getDisplayParamNames().get(0) : getParams().get(0));
		Object rValue = null;
        if(getDisplayParamNames().size() == 3 || getParams().size() == 3) {
        	// three-part form: function text, first value, then the text of the function named by the second value
        	buffer.append(lib.getReadableText(ctx, depth, isPrintId));
			if(lValue instanceof Function) {
				// ctx.func marks a nested rendering: the inner call then omits its trailing
				// newline and clears the flag, so only the outer phrase ends with a newline.
				ctx.func = true;
				lValue = ((Function)lValue).getReadableText(ctx, depth, isPrintId);
			}
        	buffer.append((String)lValue);
			
			if(negated) {
				if(ctx.getBundleResolver()!=null) {
					buffer.append(ctx.getBundleResolver().getString(NOT));
				} else {
					if(NOT==null) buffer.append(getName());
					else buffer.append(NOT);
				}
			}
            Object mValue = (!"_EMPTY".equals(getDisplayParamNames().get(1))? (String)getDisplayParamNames().get(1) : getParams().get(1));
			LibraryFunction libmethod = GreexUtils.findFunction(mValue.toString());
			buffer.append(libmethod.getReadableText(ctx, depth, isPrintId));
			if(getParams().size() > 2) {
				if(ownerRule.descionTable){
					List temp = getParams();
					List list = (List)temp.get(2);
					// In decision tables the value comes from the current UI row's entry in the
					// list at index 2.
					rValue= list.get(ctx.getRowUI());
				}
				else {
					rValue = (!"_EMPTY".equals(getDisplayParamNames().get(2))? (String)getDisplayParamNames().get(2) : getParams().get(2));
					if(rValue instanceof Function) {
						ctx.func = true;
						rValue = ((Function)rValue).getReadableText(ctx, depth, isPrintId);
					}
				}
			}
		} else {
			if(lValue instanceof Function) {
				ctx.func = true;
				lValue = ((Function)lValue).getReadableText(ctx, depth, isPrintId); 
			}
			buffer.append((String)lValue);
        	buffer.append(lib.getReadableText(ctx, depth, isPrintId));
			if(negated) {
				if(ctx.getBundleResolver()!=null) {
					buffer.append(ctx.getBundleResolver().getString(NOT));
				} else {
					if(NOT==null) buffer.append(getName());
					else buffer.append(NOT);
				}
			}
	
            if (getParams().size() > 1 ) {
            	if(ownerRule.descionTable){
            		List temp = getParams();
            		List list = (List)temp.get(1);
            		rValue= list.get(ctx.getRowUI());
            	}
            	else{
                // The second display name is used only when exactly two names were recorded.
                rValue = (getDisplayParamNames().size() == 2 && !"_EMPTY".equals(getDisplayParamNames().get(1))? 
                 	      (String)getDisplayParamNames().get(1) : getParams().get(1));
                 	      
                 	      if(rValue instanceof Function) {
							  ctx.func = true;
                 	      	  rValue = ((Function)rValue).getReadableText(ctx, depth, isPrintId);
                 	      }
            		}
            }
        }
    	// A single-parameter call has no right operand, so nothing follows the connective.
    	if(rValue != null) {
			buffer.append(" ")
				  .append((String)rValue);
    	}
    	if(!ctx.func) {
        	buffer.append("\n");
    	}
    	ctx.func=false;
		GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0,buffer.toString()));
		return buffer.toString();
	}
	  /**
	   * Adds a value to the list held at parameter index 1, which must be a decision-table List.
	   */
	  public void setParam(String val)
	  {
	  	((List)getParams().get(1)).add(val);
	  }
}
