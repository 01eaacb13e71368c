/*
 * Indexes the API input and output XML files found in one directory by API name, and turns a
 * chosen file into a RootModel on request. load scans the directory once. loadApiModel then picks
 * the input or output index, reads the file through DevXMLLoader and passes it to the ModelFactory
 * built from the entity repository. The object also carries a servlet id and a pretty-print flag
 * for callers.
 */
package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.DevXMLLoader;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class DocConfig {
    
    private final ModelFactory mf;
    private final EntityRepository er;
    private final String servletId;
    
    private DocConfig( EntityRepository er, String servletId ) {
        this.er = er;
        this.mf = new ModelFactory( er, false );
        // Ids that YFCCommon.isVoid reports as void are stored as null.
        this.servletId = YFCCommon.isVoid(servletId) ? null : servletId ;
    }
    
    public static DocConfig load( String servletId, EntityRepository er, File dir ) throws Exception {
        // read all _output.xml, _input.xml files in the dir
        
        if( ! dir.isDirectory() ) {
            throw new FileNotFoundException( dir.getAbsolutePath() );
        }
        
        DocConfig cfg = new DocConfig( er, servletId );
        
        // Files with the same API name replace each other, and listFiles gives no set order, so
        // which file wins is not fixed.
        for( File f : dir.listFiles() ) {
            String name = f.getName();
            if( name.endsWith( "_output.xml" ) ) {
                // The prefix up to the first underscore is dropped, so "x_getOrderList_output.xml"
                // gives "getOrderList". With no underscore, indexOf returns -1 and the whole name
                // is kept.
                String apiName = name.substring( 0, name.length() - "_output.xml".length() );
                int pos = apiName.indexOf( '_' );
                apiName = apiName.substring( pos + 1 );
                cfg.addApiOutput( apiName, f );
            }
            else if( name.endsWith( "_input.xml" ) ) {
                String apiName = name.substring( 0, name.length() - "_input.xml".length() );
                int pos = apiName.indexOf( '_' );
                apiName = apiName.substring( pos + 1 );
                cfg.addApiInput( apiName, f );
            }
        }
        
        return cfg;
    }
    
    // API Name -> API input / output file
    private Map<String, File> apiInputMap = new HashMap<String,File>();
    private Map<String, File> apiOutputMap = new HashMap<String,File>();
    
    private void addApiInput( String apiName, File f ) {
        this.apiInputMap.put( apiName, f );
    }
    
    private void addApiOutput( String apiName, File f ) {
        this.apiOutputMap.put( apiName, f );
    }

    public RootModel loadApiModel( String apiName, boolean isInput ) {
        return loadApiModel( apiName, isInput, false );
    }
    
    /**
     * The file is parsed again on every call, since nothing is cached. With ignoreInvalid set, a
     * missing API gives null instead of an exception.
     */
    public RootModel loadApiModel( String apiName, boolean isInput, boolean ignoreInvalid ) {
        
        Map<String, File> map = isInput ? apiInputMap : apiOutputMap;
        
        File f = map.get( apiName );
        if( f == null ) {
            if( ignoreInvalid ) {
                return null;
            }
            throw new IllegalArgumentException( "Unable to find " + ( isInput ? "input" : "output" ) + " for " + apiName );
        }
        
        YFCDocument inDoc = DevXMLLoader.getInstance().getDevXML( f, null, null );
        return mf.getModel( inDoc );
    }
    
    public EntityRepository getEntityRepository() {
        return er;
    }
    
    /**
     * Only stored here, for callers to read.
     */
    private boolean prettyPrint = false;
    
    public void setPrettyPrint( boolean b ) {
        this.prettyPrint = b;
    }
    
    public boolean getPrettyPrint() {
        return prettyPrint;
    }

    public String getServletId() {
        return servletId;
    }
    
}
