package com.obbenor.woodstock.install.versions;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * Adds the version information of a service package to the sandbox properties.
 */
public interface IVersions {

	/**
	 * Throws ServiceInstallException when the versions cannot be recorded.
	 */
	public void addVersions(Properties si_config, String subdir) throws ServiceInstallException;
}
