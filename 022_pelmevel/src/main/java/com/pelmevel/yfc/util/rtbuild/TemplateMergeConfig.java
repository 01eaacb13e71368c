/*
 * Describes a merge of templates from one folder into another. The foundation is a module built
 * over the source folder itself, there are no PCAs and no extension, and only the template
 * destination is given. Asking for doc, version.txt or entity output throws
 * UnsupportedOperationException.
 */
package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

/**
 * A template merge of one source folder into a destination folder: the source is the foundation's
 * template folder, and there are no PCAs or extension.
 */
class TemplateMergeConfig implements MergeConfig {
    private File destDir;
    private ModuleInfo foundation;

    public TemplateMergeConfig(final File sourceDir, File destDir) {
        this.destDir = destDir;
        // This module uses the source folder itself as its template folder, not its template
        // subfolder, and counts as the foundation whatever the folder is named. The superclass
        // constructor still reads module.cfg from the source folder when one is there.
        this.foundation = new YantraMergeConfig.YantraModuleInfo(sourceDir) {
            public File getBaseTemplateDir() {
                return sourceDir;
            }

            public boolean isFoundation() {
                return true;
            }
        };
    }

    public ModuleInfo getFoundation() {
        return foundation;
    }

    public ModuleInfo getOnlineHelpFoundation() {
        return foundation;
    }

    public Iterator getPCAIterator() {
        return Collections.EMPTY_LIST.iterator();
    }

    public ModuleInfo getExtn() {
        return null;
    }

    public File getDestDocDir() {
        throw new UnsupportedOperationException("Doc output not supported in template merge");
    }

    public File getDestTemplateDir() {
        return destDir;
    }

    public File getDestVersionTxtDir() {
        throw new UnsupportedOperationException("Version output not supported in template merge");
    }

    public EntityRepository getEntityRepository() {
        throw new UnsupportedOperationException("Entities not supported in template merge");
    }
}
