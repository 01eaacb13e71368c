/*
 * Renders a document into a string through an indenting ToolStream; subclasses write their content
 * in toString(ToolStream).
 */
package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.tools.util.ToolStream;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class RestBaseDoc {
    
    public String toString() {
        StringWriter sw = new StringWriter();
        ToolStream ts = new ToolStream( new PrintWriter( sw ) );
        
        toString( ts );
        
        // Flushes before the buffer is read so no text is left in the writers.
        ts.flush();
        
        return sw.toString();
    }
    
    protected abstract void toString( ToolStream ts );
    
}
