/*
 * Stand-in for the licence manager that the module loader loads by name to check the licence of a
 * protected package (ASSET_PROTECTION_ITEM). The product's licence service is not available: this
 * stand-in refuses every item, so protected packages are never installed.
 */
package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.interfaces.ILM;

public class LMImpl implements ILM {

	public boolean checkComponentLicense(String assetProtectionItem) {
		System.out.println("No licence for " + assetProtectionItem);
		return false;
	}
}
