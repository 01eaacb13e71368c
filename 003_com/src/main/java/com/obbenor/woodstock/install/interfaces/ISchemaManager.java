package com.obbenor.woodstock.install.interfaces;

/**
 * Deploys the schema files of a package, loaded by name by the module loader.
 */
public interface ISchemaManager {

	/**
	 * @return 0 on success
	 */
	public int deploy(String[] fileNames, String schemaDir, boolean checksum) throws Exception;
}
