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
		// Passing true unpacks each package before it is installed. The exit value, 0 on success,
		// becomes the process's exit code.
		System.exit(new InstallSI().run(args, true));
	}
}
