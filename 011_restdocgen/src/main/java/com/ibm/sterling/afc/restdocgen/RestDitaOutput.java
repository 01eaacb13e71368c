/*
 * Writes one DITA file for each method of a ResourceDoc, using FreeMarker templates chosen by HTTP
 * method. init must run before generate, because it creates the configuration that generate reads
 * templates from.
 */
package com.ibm.sterling.afc.restdocgen;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public final class RestDitaOutput {

    private Configuration cfg;
    
    private final File outDir;
    
    public RestDitaOutput( File outDir ) {
        this.outDir = outDir;
    }
    
    public void init() throws Exception {
        cfg = new Configuration();
        // Templates load from this class's package on the classpath.
        cfg.setClassForTemplateLoading( RestDitaOutput.class, "" );
        cfg.setObjectWrapper( new BeansWrapper() );
        cfg.setDefaultEncoding( "UTF-8" );
        cfg.setTemplateExceptionHandler( TemplateExceptionHandler.RETHROW_HANDLER );
    }
    
    public void generate( ResourceDoc doc ) throws Exception {
        for( RestMethod method : doc.getMethods() ) {
            Map<String, Object> root = new HashMap<String, Object>();
            root.put( "rootDoc", doc );
            root.put( "doc", method );
            
            // For a GET method this is "REST_API_GET_method_template.ftl". The template sees the
            // resource as rootDoc and the method as doc.
            Template tpl = cfg.getTemplate( "REST_API_" + method.getHttpMethod() + "_method_template.ftl" );
            
            // Rendering into memory first means that a template error, which the handler rethrows,
            // happens before the output file is opened.
            StringWriter out = new StringWriter();
            tpl.process( root, out );
            
            String fileName = method.getId() + ".dita";
            File f = new File( outDir, fileName );
            System.err.println( "Writing to " + f.getAbsolutePath() );
            FileWriter of = new FileWriter( f );
            of.write( out.toString() );
            of.close();
        }
    }
}
