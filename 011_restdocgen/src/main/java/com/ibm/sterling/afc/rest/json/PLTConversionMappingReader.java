package com.ibm.sterling.afc.rest.json;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a mapping file: a root element holding <PathMapping Src="/Order/@OrderNo"
 * Dest="/order/@order_no"/> elements; a source named more than once goes to each destination.
 */
public class PLTConversionMappingReader {

    public static PLTConversionMapping read( Document doc ) {
        PLTConversionMapping mapping = new PLTConversionMapping();
        // Finds PathMapping elements at any depth below the root, in document order.
        NodeList list = doc.getDocumentElement().getElementsByTagName( "PathMapping" );
        for( int i = 0; i < list.getLength(); i++ ) {
            Element elem = (Element) list.item( i );
            // Each element is one source and destination pair.
            mapping.addPathMapping( new PLTPath( elem.getAttribute( "Src" ) ), new PLTPath( elem.getAttribute( "Dest" ) ) );
        }
        return mapping;
    }
}
