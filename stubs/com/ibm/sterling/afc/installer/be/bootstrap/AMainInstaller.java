/*
 * Stand-in for the bootstrap of the separate deployer installer that UnpackInstall starts with
 * -newinstall. That installer is another program, not part of this one: this stand-in names the
 * arguments it was given and fails, so "UnpackInstall -newinstall ..." ends with exit code 1.
 */
package com.ibm.sterling.afc.installer.be.bootstrap;

import java.util.Arrays;

public class AMainInstaller {

	public static void main(String[] args) {
		throw new UnsupportedOperationException("The deployer installer is not part of this program; arguments: "
				+ Arrays.asList(args));
	}
}
