/*
 * Gives validator subclasses read access to the shared install state by forwarding each getter to
 * the SCInstallValidationUtils singleton. The instance is fetched on every call rather than
 * stored, so a replacement made through getInstance(true) is seen by later calls. Subclasses
 * supply validate from ISCInstallValidator.
 */
package com.obbenor.woodstock.install.validate;

import com.obbenor.woodstock.util.frame.DBProps;

import java.util.Properties;

public abstract class SCInstallValidator implements ISCInstallValidator {


	
	public String getMatrixProperty(String key) {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getMatrixProperty(key);
	}
	public String getJDBCProperty(String key) {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getJDBCProperty(key);
	}
	public String getInstallProperty(String key) {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getInstallProperty(key);
	}
	public boolean isCompWarn() {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.isCompWarn();
	}

	public Properties getMatrixProperties(){
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getMatrixProperties();
	}
	/**
	 * Returns a new DBProps wrapper each time, built over the singleton's JDBC set.
	 */
	public DBProps getJDBCProperties(){
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getJDBCProperties();
		
	}
	public Properties getInstallProperties(){
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getInstallProperties();
	}
	public String getAppServer() {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getAppServer();
	}
	/**
	 * Gives an empty string when no install directory was set.
	 */
	public String getInstallDirecotry() {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
		return utils.getInstallDirectory();
	}
	
}
