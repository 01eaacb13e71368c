package com.ibm.sterling.afc.rest.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The path mappings of one mapping file: the paths of the API's XML (source) and where each goes
 * in the REST document (destination).
 */
public class PLTConversionMapping {

    /**
     * Keeps file order. A key is compared by its path text, so "/Order/" and "/Order" are one
     * source.
     */
    private final Map<PLTPath, PLTConverterPathMapping> srcMap = new LinkedHashMap<PLTPath, PLTConverterPathMapping>();

    void addPathMapping( PLTPath src, PLTPath dest ) {
        PLTConverterPathMapping mapping = srcMap.get( src );
        if( mapping == null ) {
            mapping = new PLTConverterPathMapping( src );
            // The first mention of a source creates its mapping; later ones only add destinations.
            srcMap.put( src, mapping );
        }
        mapping.addDestPath( dest );
    }

    /**
     * The mapping of a source path, null when the file does not map it.
     */
    public PLTConverterPathMapping getSrcPathMapping( PLTPath src ) {
        return srcMap.get( src );
    }

    /**
     * The mapping that writes to the destination path, null when none does.
     */
    public PLTConverterPathMapping getDestPathMapping( PLTPath dest ) {
        // A linear search in source order; when two sources write to one destination, the first in
        // file order is returned.
        for( PLTConverterPathMapping mapping : srcMap.values() ) {
            if( mapping.getDestPathList().contains( dest ) ) {
                return mapping;
            }
        }
        return null;
    }
}
