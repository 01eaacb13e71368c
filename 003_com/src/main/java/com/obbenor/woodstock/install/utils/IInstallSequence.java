package com.obbenor.woodstock.install.utils;

import driver.inpp;

import java.util.Properties;

/**
 * The install sequence a service package ships as scripts/InstallSequence.class; the module
 * loader runs it before the package's pre-install tasks.
 */
public interface IInstallSequence {

	/**
	 * @param sandboxProps the install configuration; answers are added to it
	 * @param gui          whether the install runs with the graphical interface
	 * @param silent       whether the answers come from silentFile instead of the console
	 * @param socket       whether the install talks to its launcher over a socket
	 * @param munger       the munger of the install, to add the answers as munge variables
	 * @param silentFile   the silent install file, or null
	 */
	public void process(Properties sandboxProps, boolean gui, boolean silent, boolean socket,
			inpp munger, String silentFile) throws Exception;
}
