package com.pelmevel.yfc.mdm;

/**
 * A class that a module names to be run when the application initializes its modules; it needs
 * a public no-argument constructor.
 */
public interface YFCModuleInitializer
{
    public void initialize();
}
