/*
 * Describes one documentation source folder as a merge module. Its code and name are both the
 * folder name. Its online help flag is read once from the folder's configuration when it is
 * constructed. It counts as the foundation when the folder is named "foundation", unless
 * setIsFoundation has overridden that. Base and template directories are not supported.
 */
package com.pelmevel.yfc.util.rtbuild;

import java.io.File;

class DocModuleInfo implements ModuleInfo {
    private static final String ADDIN = "_Add-in";
	private File baseDocDir;
	private boolean _isOnlineHelpFoundation;
	
	public DocModuleInfo(File dir) {
		this.baseDocDir = dir;
		// Read only once, so later changes to the folder's configuration are not seen.
		this._isOnlineHelpFoundation = ModuleHelper.readCfg(dir).isOnlineHelpFoundation;
	}

	public File getBaseDir() {
		throw new UnsupportedOperationException("getBaseDir Not supported in doc module");
	}

	public File getBaseDocDir() {
		return baseDocDir;
	}

	public File getBaseTemplateDir() {
		throw new UnsupportedOperationException("getBaseTemplateDir Not supported in doc module");
	}

	public String getCode() {
		return baseDocDir.getName();
	}

	public String getName() {
		return baseDocDir.getName();
	}

	public String getVersion() {
		return null;
	}

	public boolean isExtn() {
		return false;
	}

    /**
     * Null means no override, so the folder-name rule applies.
     */
    private Boolean foundationOverride = null;
    
    void setIsFoundation(boolean b) {
        foundationOverride = b;
    }
    
	/**
	 * For example, a folder named "foundation" returns true unless the override was set to false.
	 * Any other name returns false unless the override is true.
	 */
	public boolean isFoundation() {
        if (foundationOverride != null) {
            return foundationOverride.booleanValue();
        }
		return "foundation".equals(baseDocDir.getName());
	}

	public boolean isOnlineHelpFoundation() {
	    return _isOnlineHelpFoundation;
    }
	
	public boolean isPCA() {
		return !isFoundation();
	}

	/**
	 * For example, "Retail_Add-in" is an add-in when it is not the foundation. The suffix match is
	 * case sensitive.
	 */
	public boolean isAddIn() {
		return isPCA() && baseDocDir.getName().endsWith(ADDIN);
	}

	public String toString() {
		return baseDocDir.toString();
	}

}
