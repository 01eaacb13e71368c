package com.ibm.sterling.programs;

/**
 * Base class of the command-line programs run by the installer.
 */
public abstract class Program {
}
