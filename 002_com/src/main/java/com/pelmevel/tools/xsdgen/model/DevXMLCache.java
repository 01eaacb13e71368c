/*
 * Caches parsed XML documents loaded through DevXMLLoader, keyed by source file, base directory
 * and import directory. Caching is off by default, and while disabled every loadFile call goes
 * straight to the loader. While enabled, a hit is served from the cache and callers receive
 * getCopy of the stored document rather than the stored object. clear swaps in a fresh singleton
 * with an empty cache.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCSimpleCache;

import java.io.File;

public class DevXMLCache {
    
    /**
     * Static, so the setting applies to every instance, including one created by clear.
     */
    private static boolean enabled = false;
    
    private DevXMLCache() { };
    
    private static DevXMLCache instance = new DevXMLCache();

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static void clear() {
        // Callers still holding the old instance keep using its cache; only later getInstance
        // calls see the new one.
        instance = new DevXMLCache();
    }

    public static DevXMLCache getInstance() {
        return instance;
    }
    
    private static class FileLoadKey {
        private final File srcFile;
        private final File baseDir;
        private final File importDir;
        private final int  hashCode;
        
        FileLoadKey(File srcFile, File baseDir, File importDir) {
            this.srcFile = srcFile;
            this.baseDir = baseDir;
            this.importDir = importDir;
            // Sum of the three file hashes, with null counted as 0. It is computed once because
            // the fields are final.
            this.hashCode =     (srcFile == null ? 0 : srcFile.hashCode()) 
                            +   (baseDir == null ? 0 : baseDir.hashCode())
                            +   (importDir == null ? 0 : importDir.hashCode());
        }
        
        public int hashCode() {
            return hashCode;
        }
        
        public boolean equals(Object o) {
            if ( o != null && o instanceof FileLoadKey) {
                FileLoadKey other = (FileLoadKey) o;
                return YFCCommon.equals(this.srcFile, other.srcFile) &&
                        YFCCommon.equals(this.baseDir, other.baseDir) &&
                        YFCCommon.equals(this.importDir, other.importDir);
            }
            else {
                return false;
            }
        }
    }

    /**
     * Capacity 100 is passed to YFCSimpleCache's constructor.
     */
    private YFCSimpleCache<FileLoadKey, YFCDocument> loadCache = 
            new YFCSimpleCache<>(100);
    
    YFCDocument loadFile(File srcFile, File baseDir, File importDir) {
        // Locks the instance so that lookup, load and put happen as one step for concurrent
        // callers of this instance.
        synchronized(this) {
            if (!enabled) {
                return DevXMLLoader.loadFile(srcFile, baseDir, importDir);
            }
            else {
                FileLoadKey key = new FileLoadKey(srcFile, baseDir, importDir);
                YFCDocument ret = loadCache.get(key);
                if (ret == null) {
                    ret = DevXMLLoader.loadFile(srcFile, baseDir, importDir);
                    loadCache.put(key, ret);
                }
                ret = ret.getCopy();
                return ret;
            }
        }
    }
}
