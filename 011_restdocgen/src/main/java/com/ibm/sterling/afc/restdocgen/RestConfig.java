/*
 * Loads REST settings from a folder that holds "datamapping" and "config" subfolders. Each visible
 * .xml file in datamapping is read as a PLTConversionMapping, keyed by file name. Each RestService
 * in the config files maps its Id to an API name and to the first element under API/Template. The
 * getters then look these up by REST id or by file name.
 */
package com.ibm.sterling.afc.restdocgen;

import com.ibm.sterling.afc.rest.json.PLTConversionMapping;
import com.ibm.sterling.afc.rest.json.PLTConversionMappingReader;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class RestConfig {
    
    private RestConfig() {
        
    }

    /**
     * Both subfolders must exist, or else a FileNotFoundException names the missing one.
     */
    public static RestConfig load( File dir ) throws Exception {
        File mapDir = new File( dir, "datamapping" );
        if( ! mapDir.isDirectory() ) {
            throw new FileNotFoundException( mapDir.getAbsolutePath() );
        }
        File cfgDir = new File( dir, "config" );
        if( ! cfgDir.isDirectory() ) {
            throw new FileNotFoundException( cfgDir.getAbsolutePath() );
        }
        
        FileFilter xmlfilter = new FileFilter() {
            
            // Skips folders, hidden files and files that do not end in .xml.
            public boolean accept( File f ) {
                return f.isFile() && ! f.isHidden() && f.getName().endsWith( ".xml" );
            }
        };
        
        RestConfig cfg = new RestConfig();
        
        for( File mapFile : mapDir.listFiles( xmlfilter ) ) {
            PLTConversionMapping mapping = PLTConversionMappingReader.read(
                    YFCDocument.getDocumentFor( mapFile ).getDocument() );
            
            cfg.addMapping( mapFile.getName(), mapping );
        }
        
        for( File cfgFile : cfgDir.listFiles( xmlfilter ) ) {
            YFCDocument doc = YFCDocument.getDocumentFor( cfgFile );
            
            // A repeated Id replaces the earlier entry. File order from listFiles is not fixed, so
            // which file wins is not fixed either.
            for( YFCElement svc : doc.getDocumentElement().getChildren( "RestService" ) ) {
                cfg.addService( svc.getAttribute( "Id" ),
                                svc.getChildElement( "API", true ).getAttribute( "Name" ),
                                svc.getChildElement( "API", true ).getChildElement( "Template", true ).getFirstChildElement() );
            }
        }
        
        return cfg;
    }
    
    private Map<String,String> apiMap = new HashMap<String,String>();
    private Map<String,YFCElement> apiTemplateMap = new HashMap<String,YFCElement>();
    
    private void addService( String restId, String apiName, YFCElement template ) {
        apiMap.put( restId, apiName );
        apiTemplateMap.put( restId, template );
    }
    
    public String getServiceFromRestApi( String restId ) {
        return apiMap.get( restId );
    }
    
    public YFCElement getTemplateFromRestApi( String restId ) {
        return apiTemplateMap.get( restId );
    }
    
    private Map<String,PLTConversionMapping> mappings = new HashMap<String,PLTConversionMapping>();
    
    public void addMapping( String fileName, PLTConversionMapping map ) {
        mappings.put( fileName, map );
    }
    
    /**
     * Tries the exact file name first, then the conventional form, so "order" finds
     * "rest-order-resource-mapping.xml". Returns null if neither is known.
     */
    public PLTConversionMapping getMappingFromFile( String fileName ) {
        PLTConversionMapping ret = mappings.get( fileName );
        if( ret == null ) {
            ret = mappings.get( "rest-" + fileName + "-resource-mapping.xml" );
        }
        return ret;
    }
    
    /**
     * Lists the service mappings and the known mapping file names, for logging.
     */
    public String toString() {
        return "APIMappings: " + apiMap + "\nKnownFiles: " + mappings.keySet();
    }
}
