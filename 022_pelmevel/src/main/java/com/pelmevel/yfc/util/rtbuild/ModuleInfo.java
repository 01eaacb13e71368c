package com.pelmevel.yfc.util.rtbuild;

import java.io.File;

/**
 * One module taking part in a merge: the foundation, a PCA or the extension module.
 */
public interface ModuleInfo {
	File getBaseDir();

	File getBaseDocDir();

	File getBaseTemplateDir();

	String getCode();

	String getName();

	String getVersion();

	boolean isExtn();

	boolean isFoundation();

	boolean isOnlineHelpFoundation();

	boolean isPCA();

	boolean isAddIn();
}
