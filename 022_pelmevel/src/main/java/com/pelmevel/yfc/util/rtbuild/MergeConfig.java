package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.io.File;
import java.util.Iterator;

/**
 * What a merge works on: the foundation module, the PCA modules merged over it, the extension
 * module (if any) and the folders the merged results go to.
 */
public interface MergeConfig {

    public ModuleInfo getFoundation();

    /**
     * Implementations shown fall back to the foundation when no module is flagged.
     */
    public ModuleInfo getOnlineHelpFoundation();

    /**
     * The PCA modules (ModuleInfo), in the order they are merged.
     */
    public Iterator getPCAIterator();

    /**
     * The extension module, or null when there is none.
     */
    public ModuleInfo getExtn();

    public File getDestDocDir();

    public File getDestTemplateDir();

    /**
     * Folder that receives the merged version.txt.
     */
    public File getDestVersionTxtDir();

    public EntityRepository getEntityRepository();
}
