/*
 * Holds one documented parameter, made of a fixed name plus a description, a required flag and a
 * type; its setters return this so calls can be chained, and it prints a one-line summary.
 */
package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.tools.util.ToolStream;

public class RestParam extends RestBaseDoc {
    private final String name;
    private String description;

    public RestParam(String name) {
        this.name = name;
    }

    public String getDescription() {
        // A missing description reads as an empty string here.
        return description == null ? "" : description;
    }

    public RestParam setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void toString(ToolStream ts) {
        ts.println(name + ": " + getRequiredText() + " : " + description
                + " : " + type);
    }

    private boolean required;

    public RestParam setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    public String getRequiredText() {
        return required ? "Required" : "Optional";
    }

    /**
     * The type defaults to 'String' until setType is called, and getValidValues reports the same
     * value.
     */
    private String type = "String";

    public String getType() {
        return type;
    }

    public RestParam setType(String type) {
        this.type = type;
        return this;
    }
    
    public String getValidValues(){
        return type;
    }

    public String getValidation() {
        // Constant; no validation data is kept per parameter.
        return "None";
    }

}
