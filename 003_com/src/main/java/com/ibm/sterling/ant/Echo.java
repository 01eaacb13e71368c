/*
 * Prints a message looked up through G11N in the resources/afc_ant bundle, using the message
 * attribute as the lookup key and the nested arg values to fill its placeholders.
 */
package com.ibm.sterling.ant;

import com.ibm.sterling.G11N;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Commandline;

/**
 * Extends the org.apache.tools.ant.taskdefs.Echo to add globalization
 */
public class Echo extends org.apache.tools.ant.taskdefs.Echo {

    private String message;

    protected Commandline commandLine = new Commandline();

    public Commandline.Argument createArg() {
        return commandLine.createArgument();
    }
    
    public void execute() throws BuildException {
        String[] args = commandLine.getArguments();
        String globalizedMessage = G11N.getString("resources/afc_ant", getMessage(), args);
        // Passes the translated text to the parent's setter, because this class's setMessage only
        // keeps the key; the parent's execute then prints it.
        super.setMessage(globalizedMessage);
        super.execute();
    }

    public void setMessage(String bundleKey) {
        this.message = bundleKey;
    }

    public String getMessage() {
        return this.message;
    }

    }
