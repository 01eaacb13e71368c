/*
 * Defines the contract for functions callable from expressions. invoke computes the result from
 * the context and parameter list. The other methods describe the function by name, description,
 * return type and parameter types, using the RET_ constants as type names.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;

import java.util.List;

/**
 *
 * 
 * A library function can be invoked from an expression language
 *
 */
public interface LibraryFunction extends com.pelmevel.ycp.greex.Readable {

    /**
     * Type names returned by getReturnType and getParamTypes.
     */
    public static final String RET_STRING = "String";
    public static final String RET_BOOLEAN = "Boolean";
    public static final String RET_INTEGER = "Integer";
    public static final String RET_DOUBLE = "Double";
    public static final String RET_DATE = "Date";
    public static final String RET_TIMESTAMP = "Timestamp";
    public static final String RET_OBJECT = "Object";
    /**
     * Same name as the literal "Message" child element that intMax and intMin read messages from.
     */
    public static final String MESSAGE_ELEMENT = "Message";
  

    /**
     * Implementations in this package either cast the first parameter to an XPath string or
     * resolve parameters through getParamValue.
     */
    Object invoke( GreexContext ctx, List params );

    boolean validateParams(List params);
    
    String getName();
    
    String getDescription();

    String getReturnType();

    String[] getParamTypes();

}
