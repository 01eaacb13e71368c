package com.obbenor.woodstock.install.interfaces;

import java.io.File;
import java.util.Properties;

/**
 * Processes the XAPI definitions and templates of installed packages, loaded by name by the
 * module loader.
 */
public interface IXAPIProcess {

	public void processXAPI(Properties props, String dir, String serviceName) throws Exception;

	/**
	 * Only this overload takes the javadocs flag; the shorter one leaves it to the implementation.
	 */
	public void processXAPI(Properties props, String dir, String serviceName, boolean javadocs) throws Exception;

	public void processTemplates(Properties props, String repositoryDir) throws Exception;

	/**
	 * Declares no exception, unlike the other methods of this interface.
	 */
	public void mergeModuleXML(File moduleDir, File repositoryDir);
}
