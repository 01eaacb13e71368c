package com.ibm.sterling.afc.rest.json;

import java.util.ArrayList;
import java.util.List;

/**
 * One source path of a conversion mapping with the destination paths its value goes to.
 */
public class PLTConverterPathMapping {

    private final PLTPath srcPath;
    private final List<PLTPath> destPathList = new ArrayList<PLTPath>();

    public PLTConverterPathMapping( PLTPath srcPath ) {
        this.srcPath = srcPath;
    }

    public PLTPath getSrcPath() {
        return srcPath;
    }

    public List<PLTPath> getDestPathList() {
        // The live list, not a copy; it may name the same destination twice.
        return destPathList;
    }

    /**
     * Package-private: only PLTConversionMapping fills the list.
     */
    void addDestPath( PLTPath destPath ) {
        destPathList.add( destPath );
    }

    @Override
    public String toString() {
        return srcPath + " -> " + destPathList;
    }
}
