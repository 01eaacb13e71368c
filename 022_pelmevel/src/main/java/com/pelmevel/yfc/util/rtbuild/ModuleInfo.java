package com.pelmevel.yfc.util.rtbuild;

import java.io.File;

/**
 * One module of a merge: the foundation, a PCA (an add-in when its folder ends with "_Add-in")
 * or the extension, with the folders its files come from.
 */
public interface ModuleInfo {

    /**
     * The module's own folder; its version.txt is read from here.
     */
    public File getBaseDir();

    /**
     * Folder whose docs are merged into the destination doc folder.
     */
    public File getBaseDocDir();

    public File getBaseTemplateDir();

    public String getCode();

    public String getName();

    public String getVersion();

    public boolean isFoundation();

    public boolean isOnlineHelpFoundation();

    public boolean isPCA();

    /**
     * Implementations shown answer true only for a PCA.
     */
    public boolean isAddIn();

    public boolean isExtn();
}
