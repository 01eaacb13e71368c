/*
 * Scans an installation's modules folder once, in the constructor, and sorts its folders into the
 * foundation, the online help foundation, the extension and the PCA list that the getters return.
 * Destination folders are worked out from the home folder on each call. The entity repository is
 * built on first request, after the data types are parsed into the shared YFCDataTypeRepository,
 * and is then cached without synchronization. YantraModuleInfo, which TemplateMergeConfig also
 * extends, classifies a module by its folder name and takes the rest from module.cfg.
 */
package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The modules of an installation: each visible folder of YANTRAHOME/repository/modules is one.
 * The folder named "foundation" is the foundation, the one named "extn" the extension, every
 * other a PCA (merged in name order). A module keeps its docs in doc/, its templates in
 * template/ and its version.txt at its top; the merged results go to YANTRAHOME/doc,
 * YANTRAHOME/template and YANTRAHOME/version.txt.
 */
class YantraMergeConfig implements MergeConfig {
    private static final YFCLogCategory _cat = YFCLogCategory.instance(YantraMergeConfig.class);
    private File yantraHome;
    private ModuleInfo foundation;
    private ModuleInfo onlineHelpFoundation;
    private ModuleInfo extn;
    private List moduleList = new ArrayList();
    private EntityRepository eRepos = null;

    public YantraMergeConfig(File yantraHome) {
        this.yantraHome = yantraHome;
        File modulesDir = MergeUtil.navigate(yantraHome, new String[] { "repository", "modules" });
        // Only visible directories count as modules; loose files and hidden folders in modules are
        // ignored.
        File[] dirs = modulesDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        // listFiles returns null when modulesDir is not a readable directory, so this check must
        // come before the sort and the loop.
        MergeUtil.assertEx(dirs != null, "Directory not found", modulesDir);
        // Sorting by path makes the PCA order fixed, since listFiles gives no order; for example,
        // folders "b" and "a_Add-in" are merged as "a_Add-in" first, then "b".
        Arrays.sort(dirs);

        for (int i = 0; i < dirs.length; i++) {
            ModuleInfo info = new YantraModuleInfo(dirs[i]);
            // This is checked apart from the classification below, so the foundation, the
            // extension or a PCA can carry the flag. When several do, the last in sorted order
            // wins.
            if (info.isOnlineHelpFoundation()) {
                onlineHelpFoundation = info;
            }
            if (info.isFoundation()) {
                foundation = info;
            } else if (info.isExtn()) {
                extn = info;
            } else {
                moduleList.add(info);
            }
            _cat.debug("Found module: " + info);
        }
        MergeUtil.assertEx(foundation != null, "Foundation missing", modulesDir);
        // Without a module flagged OnlineHelpFoundation=Y, the foundation serves as the online
        // help foundation.
        if (onlineHelpFoundation == null) {
            onlineHelpFoundation = foundation;
        }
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

    public ModuleInfo getExtn() {
        return extn;
    }

    public File getDestDocDir() {
        return new File(yantraHome, "doc");
    }

    public File getDestTemplateDir() {
        return new File(yantraHome, "template");
    }

    public File getDestVersionTxtDir() {
        return yantraHome;
    }

    /**
     * The entities of repository/entity, with the data types of repository/datatypes/datatypes.xml.
     */
    public EntityRepository getEntityRepository() {
        // The repository is built on the first call only. If parsing fails, eRepos stays null and
        // the next call tries again.
        if (eRepos == null) {
            File dataTypes = MergeUtil.navigate(yantraHome, new String[] { "repository", "datatypes", "datatypes.xml" });
            try {
                // The data types are parsed before the entity folder is read. Any exception, such
                // as a missing datatypes.xml, is rethrown through MergeUtil.getYFCException.
                YFCDataTypeRepository.getInstance().parse(
                        new YFCDataTypeManager().getDataTypeXML(dataTypes.getAbsolutePath()).getDocumentElement());
            } catch (Exception e) {
                throw MergeUtil.getYFCException(e);
            }
            File entityDir = MergeUtil.navigate(yantraHome, new String[] { "repository", "entity" });
            MergeUtil.assertEx(entityDir.exists(), "Directory does not exist", entityDir);
            eRepos = EntityRepository.getEntityRepositoryFor(entityDir.getAbsolutePath());
        }
        return eRepos;
    }

    /**
     * A module folder of an installation.
     */
    static class YantraModuleInfo implements ModuleInfo {
        private static final String ADDIN = "_Add-in";
        private File baseDir;
        private ModuleHelper.ModuleCfg cfg;

        YantraModuleInfo(File dir) {
            baseDir = dir;
            cfg = ModuleHelper.readCfg(dir);
        }

        public File getBaseDir() {
            return baseDir;
        }

        public File getBaseDocDir() {
            return new File(baseDir, "doc");
        }

        public File getBaseTemplateDir() {
            return new File(baseDir, "template");
        }

        public String getCode() {
            return cfg.code;
        }

        public String getName() {
            return cfg.name;
        }

        public String getVersion() {
            return cfg.version;
        }

        /**
         * Classification goes by folder name, not by the Code in module.cfg, so renaming the
         * folder changes a module's role.
         */
        public boolean isFoundation() {
            return "foundation".equals(baseDir.getName());
        }

        public boolean isOnlineHelpFoundation() {
            return cfg.isOnlineHelpFoundation;
        }

        public boolean isExtn() {
            return "extn".equals(baseDir.getName());
        }

        public boolean isPCA() {
            return !isFoundation() && !isExtn();
        }

        /**
         * The suffix check is case-sensitive and applies only to PCAs: "x_Add-in" is an add-in,
         * but "x_add-in" and an extension folder are not.
         */
        public boolean isAddIn() {
            return isPCA() && baseDir.getName().endsWith(ADDIN);
        }

        public String toString() {
            return baseDir.toString();
        }
    }
}
