package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * Post-install hook of a service package: every class of package <service>.scripts implementing
 * it is run by the module loader after the package is installed.
 */
public interface IPostInstall {

	/**
	 * @param siEnvProps the sandbox properties of the installation
	 * @param serviceScriptDir the scripts directory of the installed package
	 */
	public void doPostInstallTasks(Properties siEnvProps, String serviceScriptDir) throws ServiceInstallException;
}
