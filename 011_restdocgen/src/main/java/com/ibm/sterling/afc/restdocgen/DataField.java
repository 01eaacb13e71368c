package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.tools.util.ToolStream;

/**
 * One documented field (a JSON member or XML attribute) of a data node.
 */
public class DataField extends RestBaseDoc {
    private final String name;
    private String description;

    public DataField( String name ) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    @Override
    protected void toString( ToolStream ts ) {
        // With no description set this prints "name : null".
        ts.println( name + " : " + description );
    }
}
