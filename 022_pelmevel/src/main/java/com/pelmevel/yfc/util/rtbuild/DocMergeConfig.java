/*
 * Builds the configuration for a documentation merge from a set of doc source folders. The
 * constructor wraps each folder in a DocModuleInfo and sorts it as either the single foundation or
 * a PCA module, and it also records which module is the online help foundation. PCA modules are
 * handed out in input order through getPCAIterator. The entity repository is built lazily on first
 * request: the data types are parsed first, then the entity directory is loaded. Template and
 * version.txt output are rejected, and there is no extension module.
 */
package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This utility assumes that you have ONE foundation folder, and any number of PCA child
 * folders. The foundation however that is used for onlinehelp project may be different.
 */
class DocMergeConfig implements MergeConfig {
    private static final YFCLogCategory _cat = YFCLogCategory.instance(DocMergeConfig.class);
    private File _entityDir;
    private String _dataTypes;
    private File _outDir;
    private List moduleList;
    private ModuleInfo foundation;
    private ModuleInfo onlineHelpFoundation;
    private EntityRepository eRepos = null;

    /**
     * When isFirstFoundation is true, index 0 is forced to be the foundation and every other
     * folder is forced not to be, whatever its name. When it is false, a folder counts as the
     * foundation only if it is named "foundation". For example, with [a, foundation, b] and false
     * the second entry is the foundation; with true, a is the foundation and the "foundation"
     * folder becomes a PCA.
     */
    public DocMergeConfig(File[] docSrcDirs, boolean isFirstFoundation, File outDir, File entityDir, String dataTypes) {
        _outDir = outDir;
        _entityDir = entityDir;
        _dataTypes = dataTypes;

        moduleList = new ArrayList();

        for (int i = 0; i < docSrcDirs.length; i++) {
            DocModuleInfo info = new DocModuleInfo(docSrcDirs[i]);

            if (isFirstFoundation) {
                info.setIsFoundation(i == 0);
            }

            // Any module, foundation or PCA, may carry the online help flag; if several do, the
            // last one wins. Setting this does not remove the module from moduleList.
            if (info.isOnlineHelpFoundation()) {
                onlineHelpFoundation = info;
            }

            if (info.isFoundation()) {
                _cat.debug("Found Foundation: " + info);
                _cat.assertLog(foundation == null, "Multiple foundation folders found!");
                foundation = info;
            } else {
                _cat.debug("Found PCA: " + info);
                moduleList.add(info);
            }
        }

        // Throws a YFCException when no foundation was found, for example when docSrcDirs is
        // empty.
        MergeUtil.assertEx(foundation != null, "Foundation missing");
        
        // Without an explicit online help foundation, the normal foundation is used.
        if (onlineHelpFoundation == null) {
            onlineHelpFoundation = foundation;
        }
    }

    public File getDestDocDir() {
        return _outDir;
    }

    public File getDestTemplateDir() {
        throw new UnsupportedOperationException("Template output not supported in doc merge");
    }

    public File getDestVersionTxtDir() {
        throw new UnsupportedOperationException("Version output not supported in doc merge");
    }

    /**
     * The result is cached in eRepos after the first successful build. If any step throws, eRepos
     * stays null and the next call starts over. The data types must be parsed into the
     * YFCDataTypeRepository singleton before the entity repository is loaded. The method is not
     * synchronized.
     */
    public EntityRepository getEntityRepository() {
        if (eRepos == null) {
            YFCElement dataTypes = null;
            try {
                dataTypes =
                        new YFCDataTypeManager().getDataTypeXML(_dataTypes).getDocumentElement();
            } catch (Exception e) {
                throw new YFCException(e);
            }

            YFCDataTypeRepository dataTypeRepository = YFCDataTypeRepository.getInstance();
            dataTypeRepository.parse(dataTypes);
            // Throws a YFCException carrying the FileName attribute when the entity directory does
            // not exist.
            MergeUtil.assertEx(_entityDir.exists(),
                    "Directory does not exist",
                    _entityDir);
            eRepos = EntityRepository.getEntityRepositoryFor(_entityDir.getAbsolutePath());

        }
        return eRepos;
    }

    /**
     * A doc merge has no extension module, so callers get null.
     */
    public ModuleInfo getExtn() {
        return null;
    }

    public ModuleInfo getFoundation() {
        return foundation;
    }

    public ModuleInfo getOnlineHelpFoundation() {
        return onlineHelpFoundation;
    }

    public Iterator getPCAIterator() {
        return moduleList.iterator();
    }
}
