package com.obbenor.woodstock.install.interfaces;

/**
 * Licence check for a protected package, loaded by name by the module loader.
 */
public interface ILM {

	/**
	 * @return true when the licence covers the asset protection item
	 */
	public boolean checkComponentLicense(String assetProtectionItem) throws Exception;
}
