/*
 * Exposes the library command-line argument parser in this package, passing both constructor forms
 * straight to it.
 */
package com.pelmevel.tools.util;

public class ArgumentParser extends com.ibm.sterling.afc.baseutils.cmdline.ArgumentParser {

    public ArgumentParser(String args[])
    {
        super(args);
    }

    public ArgumentParser(String args[], boolean doNormalize)
    {
        super(args,doNormalize);
    }

}
