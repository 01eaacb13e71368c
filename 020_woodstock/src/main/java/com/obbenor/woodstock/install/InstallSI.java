package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallDriver;

/**
 * Installs service packages during the installation, where no ServicePreInstall step runs: each
 * package is unpacked and then installed by the module loader. Started by InstallSIBootstrapper.
 *
 * InstallSI -c sandbox.cfg -f package.jar [-f package.jar ...] [driver options]
 */
public class InstallSI extends ServiceInstallDriver {

	public static void main(String[] args) {
		InstallSI installer = new InstallSI();
		int exitValue = installer.parseArgs(args);
		if (exitValue == 0) {
			try {
				installer.installPackages(true);
			} catch (Exception e) {
				e.printStackTrace(System.out);
				System.out.println("Installation failed.");
				exitValue = 1;
			}
		}
		System.exit(exitValue);
	}
}
