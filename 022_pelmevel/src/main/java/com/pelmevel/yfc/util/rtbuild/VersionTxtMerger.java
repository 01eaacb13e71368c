package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.util.Iterator;

/**
 * Merges the version.txt of the modules into one: the foundation's first (its first line stays
 * the product version), then each PCA's and the extension's, each ending with a line break.
 * Modules without a version.txt are skipped.
 */
public class VersionTxtMerger {
    private static final YFCLogCategory _cat = YFCLogCategory.instance(VersionTxtMerger.class);
    private static final String VERSION_TXT = "version.txt";

    public void merge(MergeConfig config) {
        StringBuffer buff = new StringBuffer();
        append(buff, config.getFoundation());
        for (Iterator i = config.getPCAIterator(); i.hasNext();) {
            append(buff, (ModuleInfo) i.next());
        }
        // Extension last, after every PCA.
        if (config.getExtn() != null) {
            append(buff, config.getExtn());
        }

        File destDir = config.getDestVersionTxtDir();
        // Makes the destination folder if it is missing; an existing one is left as is.
        destDir.mkdirs();
        File dest = new File(destDir, VERSION_TXT);
        MergeUtil.saveFile(buff.toString(), dest);
        _cat.info("Merged version.txt written to " + dest.getAbsolutePath());
    }

    private void append(StringBuffer buff, ModuleInfo module) {
        File f = new File(module.getBaseDir(), VERSION_TXT);
        if (!f.isFile()) {
            _cat.debug("No version.txt in " + module);
            return;
        }
        // Length before the load, so the check below sees only this file's text. An empty
        // version.txt adds nothing, not even a line break.
        int start = buff.length();
        MergeUtil.loadFile(buff, f);
        // Ends each module's text with a line break so the next file starts on its own line.
        if (buff.length() > start && buff.charAt(buff.length() - 1) != '\n') {
            buff.append('\n');
        }
    }
}
