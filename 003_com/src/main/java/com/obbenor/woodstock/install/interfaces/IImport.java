package com.obbenor.woodstock.install.interfaces;

/**
 * Imports the resources of an export file into the system, loaded by name by the module loader.
 */
public interface IImport {

	/**
	 * Set before importing; it decides whether a failed import counts as an error.
	 */
	public void setTreatImportFailureAsError(boolean treatAsError);

	public void reset();

	public void doBackup(boolean backup);

	public boolean importResourcesFromFile(boolean update, String fileName, boolean testPackage);

	/**
	 * Only this overload takes noUpdate; the shorter one leaves it to the implementation.
	 */
	public boolean importResourcesFromFile(boolean update, String fileName, boolean testPackage, boolean noUpdate);

	/**
	 * @return the backup taken by the last import, or null
	 */
	public byte[] getBackUp();
}
