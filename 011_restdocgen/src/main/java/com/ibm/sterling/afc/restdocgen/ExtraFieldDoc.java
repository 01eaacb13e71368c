/*
 * Keeps per-method field descriptions in "<method id>.doc.xml" files under an "override" folder.
 * When merging, it adds any sample-response attributes that the output template lacks. scanMethod
 * first loads an existing file, attaches each Path/Field description to the method's output nodes
 * and creates missing nodes through findDataNode. It then runs DocValidator with a ScanCallback
 * that groups unknown attributes by element path. In merge mode it writes those attributes back as
 * Path and Field elements, starting a RestDoc document if the file did not exist.
 */
package com.ibm.sterling.afc.restdocgen;

import com.ibm.sterling.afc.rest.json.PLTPath;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ExtraFieldDoc {
    
    private final File docDir;
    private final boolean merge;
    
    public ExtraFieldDoc( File docDir, boolean merge ) {
        this.docDir = new File( docDir, "override" );
        this.merge = merge;
    }
    
    public static class ScanCallback implements DocValidator.Callback {
        
        /**
         * Keyed by the element's slash path, such as "/Order/OrderLine". Each node holds the
         * unknown attribute names as its fields.
         */
        private Map<String,DataNode> nodeMap = new HashMap<String,DataNode>();
        
        private String getPath( YFCElement elem ) {
            if( elem == null ) {
                return "";
            }
            return getPath( elem.getParentElement() ) + "/" + elem.getTagName();
        }

        
        /**
         * An unknown element means that all its attributes, and all those of its descendants, are
         * unknown, so each one is reported as an attribute. Elements without attributes leave no
         * entry.
         */
        public void unknownElement( YFCElement elem ) {
            
            for( String attr : elem.getAttributes().keySet() ) {
                unknownAttribute( elem, attr );
            }
            
            for( YFCElement child : elem.getChildren() ) {
                unknownElement( child );
            }
        }
        
        public void unknownAttribute( YFCElement elem, String attr ) {
            String path = getPath( elem );
            DataNode n = nodeMap.get( path );
            if( n == null ) {
                n = new DataNode( path );
                nodeMap.put( path, n );
            }
            
            n.getField( attr, true );
        }
        
    }
    
    
    /**
     * Returns the first child with this tag whose attribute equals attrVal, or else appends a new
     * one. This lets a rerun of the merge reuse existing Path and Field elements instead of
     * duplicating them.
     */
    private YFCElement getChild( YFCElement parent, String tagName, String attrName, String attrVal ) {
        for( YFCElement child : parent.getChildren( tagName ) ) {
            if( attrVal.equals( child.getAttribute( attrName ) ) ) {
                return child;
            }
        }
        YFCElement child = parent.createChild( tagName );
        child.setAttribute( attrName, attrVal );
        return child;
    }
    
    public void scanMethod( DocValidator.Callback debugCallback, RestMethod m ) throws IOException {
        File extraDoc = new File( docDir, m.getId() + ".doc.xml" );
        YFCDocument doc = null;
        if( extraDoc.exists() ) {
            doc = loadDoc( m, extraDoc );
        }
        
        DocValidator dv = new DocValidator();
        ScanCallback cb = new ScanCallback();
        
        dv.validate( DocValidator.union( debugCallback, cb ), m );
        
        // Nothing is written when merge is off or when the scan found no unknown attributes.
        if( merge && ! cb.nodeMap.isEmpty() ) {
            if( doc == null ) {
                doc = YFCDocument.createDocument( "RestDoc" );
            }
            YFCElement root = doc.getDocumentElement();
            for( DataNode n : cb.nodeMap.values() ) {
                if( n.hasFields() ) {
                    YFCElement pathElem = getChild( root, "Path", "Path", n.getPath() );
                    for( DataField f : n.getFields() ) {
                        YFCElement fieldElem = getChild( pathElem, "Field", "Name", f.getName() );
                        fieldElem.setAttribute( "Description", f.getDescription() );
                    }
                }
            }
            
            // mkdir creates only the override folder itself, not any missing parents.
            if( ! extraDoc.getParentFile().exists() ) {
                extraDoc.getParentFile().mkdir();
            }
            FileOutputStream out = new FileOutputStream( extraDoc );
            doc.serialize( out );
            out.close();
        }
    }

    private YFCDocument loadDoc( RestMethod m, File extraDoc ) throws IOException {
        YFCDocument doc = YFCDocument.getDocumentFor( extraDoc );
        Map<String, DataNode> pathNodeMap = new HashMap<String, DataNode>();
        
        for( DataNode n : m.getOutputNodes() ) {
            
            pathNodeMap.put( n.getPath(), n );
        }
        
        for( YFCElement pathElem : doc.getDocumentElement().getChildren( "Path" ) ) {
            
            DataNode n = findDataNode( m, getPath( pathElem.getAttribute( "Path" ) ), pathNodeMap );
            
            for( YFCElement attrElem : pathElem.getChildren( "Field" ) ) {
                String name = attrElem.getAttribute( "Name" );
                String desc = attrElem.getAttribute( "Description" );
                
                n.getField( name, true ).setDescription( desc );
            }
        }
        
        return doc;
    }
    
    /**
     * Strips a leading "/root" and then one leading slash, so "/root/Order/OrderLine" and
     * "/Order/OrderLine" both become "Order/OrderLine".
     */
    private PLTPath getPath( String path ) {
        if( path.startsWith( "/root" ) ) {
            path = path.substring( "/root".length() );
        }
        if( path.startsWith( "/" ) ) {
            path = path.substring( 1 );
        }
        return new PLTPath( path );
    }
    
    /**
     * Looks the path up first. Otherwise it builds the parent recursively and hangs the new node
     * under it, and a top-level path becomes a new node whose path is its tag name. Each created
     * node is registered and added to the method's output nodes, so later lookups reuse it.
     */
    private DataNode findDataNode( RestMethod m, PLTPath path, Map<String, DataNode> pathNodeMap ) {
        if( path == null ) {
            return null;
        }
        if( pathNodeMap.containsKey( path.toString() ) ) {
            return pathNodeMap.get( path.toString() );
        }
        
        DataNode parent = findDataNode( m, PathUtil.getParent( path ), pathNodeMap);
        
        DataNode newNode;
        if( parent == null ) {
            newNode = new DataNode( PathUtil.getTagName( path ) );
        } else {
            newNode = parent.getChild( PathUtil.getTagName( path ) );
        }
        
        if( pathNodeMap.put( newNode.getPath(), newNode ) != null ) {
            throw new IllegalStateException( "Added duplicate " + newNode.getPath() + " path" );
        }
        
        m.addOutputNode( newNode );
        
        return newNode;
    }

}
