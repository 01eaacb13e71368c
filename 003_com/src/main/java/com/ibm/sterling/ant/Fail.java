/*
 * Fails the Ant build with a message looked up through G11N in resources/afc_ant, using the
 * message attribute as the key and nested arg values to fill its placeholders.
 */
package com.ibm.sterling.ant;

import com.ibm.sterling.G11N;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Exit;
import org.apache.tools.ant.types.Commandline;

/**
 * Extends the org.apache.tools.ant.taskdefs.Exit to add globalization
 */
public class Fail extends Exit {

    private String message;

    protected Commandline commandLine = new Commandline();

    public Commandline.Argument createArg() {
        return commandLine.createArgument();
    }
    
    public void execute() throws BuildException {
        Object[] args = commandLine.getArguments();
        String globalizedMessage = G11N.getString("resources/afc_ant", getMessage(), args);
        // Passes the translated text to Exit, because the overriding setMessage stores only the
        // bundle key.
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
