package com.ibm.sterling.afc.restdocgen;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.LanguageVersion;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.Tag;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a CUSTOM DOC-GENERATOR based on the standard javadoc 1.5 (tools.jar)
 * doclet API which will enable you to document REST API in <b>REST STANDARD SYNTAX</b>.
 * <p>
 * The syntax for the documentation is as follows:-
 * <p>
 * 
 * <table cellpadding="5" border="0" width="100%">
 * 	<caption>Class/Root Tags</caption>
 * 	<thead><tr><th>Javadoc tag</th><th>Description of argument</th><th width="40%">Details</th></tr></thead>
 * 	<tbody>
 *    <tr>
 *      <td width="40%"><p style="white-space:pre"> {@linkplain javax.ws.rs.Path}("/order")</p></td>
 *      <td width="20%">URL end-point</td>
 *      <td width="40%">Specifies the relative path for a resource class or method.
 *          The root resource class must be annotated with the @Path annotation to be
 *          documented as REST resource.
 *      </td>
 *    </tr>
 *   <tr>
 *      <td><p style="white-space:pre">{@linkplain com.ibm.sterling.afc.restdoc.RestMap}("application-json-to-xapi.template")</p></td>
 *      <td>mapping file</td>
 *      <td>Refers to a mapping file used to convert from JSON to XAPI Template.
 *      It is used to populate the request/response documentation.
 *      Used in conjunction with {@linkplain com.ibm.sterling.afc.restdoc.Invokes}.
 *      </td>
 *   </tr>
 *   <tr>
 *      <td><p style="white-space:pre">{@linkplain com.ibm.sterling.afc.restdoc.Invokes}("getCompleteOrderDetails")</p></td>
 *      <td>api reference</td>
 *      <td>Refers to the API used to populate the request/response documentation.
 *      Used in conjunction with {@linkplain com.ibm.sterling.afc.restdoc.RestMap}.
 *      For readability, match this value to the java method name.
 *      </td>
 *   </tr>
 *  </tbody>
 * </table>
 * 
 * <table cellpadding="5" border="0" width="100%">
 * 	<caption>Methods Tags</caption>
 * 	<thead><tr><th>Javadoc tag</th><th>Description of argument</th><th width="40%">Details</th></tr></thead>
 * 	<tbody>
 *    <tr>
 *      <td width="40%"><p style="white-space:pre">{@linkplain javax.ws.rs.Path}("{orderHeaderKey}")</p></td>
 *      <td width="20%">URL end-point</td>
 *      <td width="40%">Specifies the relative path for a resource method.
 *          Only methods annotated with @Path are documented.
 *      </td>
 *    </tr>
 *    <tr>
 *      <td><p style="white-space:pre">{@linkplain javax.ws.rs.HttpMethod#GET}</p></td>
 *      <td>HTTP Protocol API</td>
 *      <td>Identifies this Java method as a REST handler for the HTTP method specified.
 *      </td>
 *    </tr>
 *    <tr>
 *      <td><p style="white-space:pre">{@linkplain javax.ws.rs.HttpMethod#POST}</p></td>
 *      <td>HTTP Protocol API</td>
 *      <td>Identifies this Java method as a REST handler for the HTTP method specified.
 *      </td>
 *    </tr>
 *    <tr>
 *      <td><p style="white-space:pre">{@linkplain javax.ws.rs.HttpMethod#DELETE}</p></td>
 *      <td>HTTP Protocol API</td>
 *      <td>Identifies this Java method as a REST handler for the HTTP method specified.
 *      </td>
 *    </tr>
 *   <tr>
 *      <td><p style="white-space:pre">{@linkplain com.ibm.sterling.afc.restdoc.RestMap}("application-json-to-xapi.template")</p></td>
 *      <td>mapping file</td>
 *      <td>Refers to a mapping file used to convert from JSON to XAPI Template.
 *      It is used to populate the request/response documentation.
 *      Used in conjunction with {@linkplain com.ibm.sterling.afc.restdoc.Invokes}.
 *      </td>
 *   </tr>
 *   <tr>
 *      <td><p style="white-space:pre">{@linkplain com.ibm.sterling.afc.restdoc.Invokes}("getCompleteOrderDetails")</p></td>
 *      <td>api reference</td>
 *      <td>Refers to the API used to populate the request/response documentation.
 *      Used in conjunction with {@linkplain com.ibm.sterling.afc.restdoc.RestMap}.
 *      If absent, the java method name is used.
 *      </td>
 *   </tr>
 *  </tbody>
 * </table>
 * 
 * <p>
 * <u>To run this custom Docgen :-</u>
 * <br>
 * Pass the doclet the options -outdir, -restdir, -xmlstructdir, -entitydir,
 * -datatypefile and -restexampledir (each followed by an existing path), and
 * optionally -mergesample true.
 * @see RestMethod
 * @see ResourceDoc
 *
 */
public class RestDocGenerator {
    /**
     * Qualified annotation names are compared against AnnotationTypeDoc.qualifiedTypeName(), so
     * these must be fully qualified, not simple names.
     */
    private static final String JAVAX_WS_RS_HTTP_METHOD = "javax.ws.rs.HttpMethod";
    private static final String JAVAX_WS_RS_PATH = "javax.ws.rs.Path";
    private static final String RESTDOC_RESTMAP = "com.ibm.sterling.afc.restdoc.RestMap";
    private static final String RESTDOC_INVOKES = "com.ibm.sterling.afc.restdoc.Invokes";
    
    private static final boolean DEBUG = true;

    /**
     * Tells javadoc this doclet understands Java 5 language features; without it annotations on
     * classes, methods and parameters are not exposed to the doclet.
     */
    public static LanguageVersion languageVersion() {
        return LanguageVersion.JAVA_1_5;
    }
    
    /**
     * Qualified Annotation type
     * Helper to easily fetch results with defaults.
     */
    private static class QAnnotation {
         /**
          * Null when the annotation is absent, which is how exists() tells "not present" from
          * "present with no elements". Only elements written explicitly are held, so defaulted
          * values read as null.
          */
         private final Map<String, AnnotationValue> annot;
         
         public QAnnotation(AnnotationDesc annot) {
             if ( annot == null ) {
                 this.annot = null;
             } else {
                 Map<String, AnnotationValue> retMap = new HashMap<String, AnnotationValue>();
                 for ( AnnotationDesc.ElementValuePair pair : annot.elementValues() ) {
                     retMap.put(pair.element().name(), pair.value());
                }
                this.annot = retMap;
            }
        }
        
        public boolean exists() {
            return annot != null;
        }
        /**
         * Returns null for a missing annotation or element; otherwise the String.valueOf of the
         * raw value, so a boolean element comes back as "true" or "false".
         */
        public String get(String key ) {
            Object val = getValue(key);
            return val == null ? null : String.valueOf(val);
        }
        public Object getValue(String key) {
            if ( annot == null ) { return null; }
            // Unwraps the AnnotationValue to its underlying Java value, e.g. a Boolean or a
            // String.
            return annot.containsKey(key) ? annot.get(key).value() : null;
        }
    }

    private static final void debug(String msg) {
        if ( DEBUG ) {
            System.out.println(msg);
        }
    }
    
    private static final String OUTDIR = "-outdir";
    private static final String XMLSTRUCTDIR = "-xmlstructdir";
    private static final String ENTITYDIR = "-entitydir";
    private static final String DATATYPEFILE = "-datatypefile";
    private static final String RESTDIR = "-restdir";
    private static final String RESTEXAMPLEDIR = "-restexampledir";
    private static final String MERGESAMPLES = "-mergesample";
    
    /*
     * Utility function used to retrieve a File from a given option
     */
    private static File getFile(Map<String, String> options, String optionName) throws IOException {
        // Only options kept by readOptions can be found here, so every name passed in must also be
        // listed there.
        String name = options.get(optionName);
        if ( name == null ) {
            throw new IllegalArgumentException("Missing option: " + optionName);
        }
        File f = new File(name);
        if ( ! f.exists() ) {
            // Every path option must already exist; nothing is created, including the output
            // directory.
            throw new FileNotFoundException(f.getAbsolutePath());
        }
        return f;
    }
    
    /**
     * This is the default method called by the javadoc API which returns 
     * a boolean status of the completion of DocGen execution 
     * 
     * @param root RootDoc : Utility to parse and access all java classes
     * @return true if successfully executed
     * 
     * @throws Exception if an option is missing, a file cannot be read
     * or the output cannot be written
     *
     */
    public static boolean start(RootDoc root) throws Exception {
        
        // Only the seven doclet options are kept; any other javadoc option is ignored here.
        Map<String, String> options = readOptions(root.options());
        File outDir = getFile(options, OUTDIR);
        File restDir = getFile(options, RESTDIR);
        // The REST config is loaded before the remaining options are checked, so a bad -restdir
        // fails before a missing -xmlstructdir is reported.
        RestConfig restConfig = RestConfig.load(restDir);
        File xmlstructDir = getFile(options, XMLSTRUCTDIR);
        File entityDir = getFile(options, ENTITYDIR);
        File datatypeFile = getFile(options, DATATYPEFILE);
        File restExampleDir = getFile(options, RESTEXAMPLEDIR);
        // Any value other than "true" (ignoring case), or a missing option, turns sample merging
        // off.
        boolean mergeExamples = "true".equalsIgnoreCase(options.get(MERGESAMPLES));
        
        
        // Init XAPI definitions and entities
        YFCDocument dataTypeDoc = new YFCDataTypeManager().getDataTypeXML(
                datatypeFile.getAbsolutePath());
        // The data type repository is a shared singleton and must be filled before the entity
        // repository and doc config are built from it.
        YFCDataTypeRepository.getInstance().parse(
                dataTypeDoc.getDocumentElement());
        EntityRepository er = EntityRepository
                .getEntityRepositoryFor(entityDir.getAbsolutePath());
        DocConfig docConfig = DocConfig.load(null, er, xmlstructDir);
        RestDocMapper docMapper = new RestDocMapper(restConfig, docConfig);
        
        SampleDocUtil sampleUtil = new SampleDocUtil(restExampleDir);
        ExtraFieldDoc extraDoc = new ExtraFieldDoc(restExampleDir, mergeExamples);
        
        /*
         * Generation
         */
        RestDitaOutput out = new RestDitaOutput(outDir);
        out.init();
        
        for ( ClassDoc classDoc : root.classes() ) {
            // Only top-level classes are documented
            if ( classDoc.containingClass() != null ) {
                // Nested classes are skipped even when they carry @Path.
                continue;
            }
        
            debug("FOUND: " + classDoc );
            ResourceDoc rootDoc = new ResourceDoc();

            QAnnotation annot = getAnnotation(classDoc, JAVAX_WS_RS_PATH);
            // get() is null when @Path is absent, which is the test used just below to skip
            // non-resource classes.
            rootDoc.setPath(annot.get("value"));
            rootDoc.setRestMap(getAnnotation(classDoc, RESTDOC_RESTMAP).get("id"));
            
            // A class without @Path is skipped silently; one with @Path but no @RestMap is skipped
            // with a warning, so only classes with both produce output.
            if ( rootDoc.getPath() == null ) { continue; }
            
            if ( rootDoc.getRestMap() == null ) {
                System.err.println("No @RestMap found on " + classDoc);
                continue;
            }
            
            for ( MethodDoc method : classDoc.methods() ) {
                // Each method goes through mapping, samples and extra fields in this order before
                // the resource is written; methods without @Path return null and are left out.
                RestMethod m = scanMethod(rootDoc, method);
                if ( m != null ) {
                    docMapper.loadMappedDoc(m);
                    sampleUtil.populate(m);
                    extraDoc.scanMethod(null, m);
                }
            }
            
            out.generate(rootDoc);
        }
        
        return true;
    }
    
    
    private static RestMethod scanMethod(ResourceDoc rootDoc, MethodDoc methodDoc) {
        QAnnotation annot = getAnnotation(methodDoc, JAVAX_WS_RS_PATH);
        if ( annot.exists() ) {
            debug( "  " + methodDoc);
            RestMethod m = rootDoc.newMethod();
            
            for ( AnnotationDesc annotDesc : methodDoc.annotations() ) {
                // HTTP method annotations such as GET and POST are found by checking whether the
                // annotation's own type is meta-annotated with HttpMethod; its simple name (e.g.
                // "GET") is then recorded.
                QAnnotation httpMethod = getAnnotation(annotDesc.annotationType(), JAVAX_WS_RS_HTTP_METHOD);
                if ( httpMethod.exists() ) {
                    m.addHttpMethod(annotDesc.annotationType().name());
                }
            }
            
            m.setRelPath(getAnnotation(methodDoc, JAVAX_WS_RS_PATH).get("value"));
            
            Tag[] title = methodDoc.tags("title");
            if ( title.length == 1 ) {
                m.setTitle(title[0].text());
            } else if ( title.length > 1 ) {
                throw new IllegalArgumentException("Too many title tags");
            } else {
                System.err.println( "Missing title tag on " + methodDoc);
                // Fallback title, e.g. "GET getOrder", which keeps the prefix check below passing.
                m.setTitle(m.getHttpMethod() + " " + methodDoc.name());
            }
            
            if ( ! m.getTitle().startsWith(m.getHttpMethod())) {
                throw new IllegalArgumentException("Method title must start with '" + m.getHttpMethod() + "' by convention on " + methodDoc);
            }
            
            m.setDescription(methodDoc.commentText());
            // Only a warning: an empty comment still produces documentation.
            if ( m.getSummary().trim().isEmpty() ) {
                System.err.println( "Missing method documentation on " + methodDoc);
            }
            
            Map<String, String> paramDoc = new HashMap<String, String>();
            for ( ParamTag tag : methodDoc.paramTags() ) {
                paramDoc.put(tag.parameterName(), tag.parameterComment());
            }

            // A parameter left undocumented here inherits the @param text of the same name from a
            // method this one links to with @see; text already present is never overwritten.
            for ( Tag t : methodDoc.tags("see") ) {
                SeeTag tag = (SeeTag)t;
                // A @see pointing at a class, field or unresolved reference is skipped by this
                // check.
                if ( tag.referencedMember() != null && tag.referencedMember().isMethod() ) {
                    for ( ParamTag p : ((MethodDoc)tag.referencedMember()).paramTags() ) {
                        String oldVal = paramDoc.get(p.parameterName());
                        if ( oldVal == null || oldVal.trim().isEmpty() ) {
                            paramDoc.put(p.parameterName(), p.parameterComment());
                        }
                    }
                }
            }
            
            RestParam restParam;
            for ( Parameter p : methodDoc.parameters() ) {
                QAnnotation pathParam = getAnnotation(p, "javax.ws.rs.PathParam");
                QAnnotation qryParam = getAnnotation(p, "javax.ws.rs.QueryParam");
                QAnnotation restDoc = getAnnotation(p, "com.ibm.sterling.afc.restdoc.RestDoc");
                
                if ( pathParam.exists() ) {
                    restParam = m.addPathParam(pathParam.get("value"));
                } else if ( qryParam.exists() ) {
                    restParam = m.addQryParam(qryParam.get("value"));
                } else {
                    System.err.println( "Untagged method parameter : " + p.name() + " in " + methodDoc );
                    throw new IllegalArgumentException();
                }
                
                // Looked up by the Java parameter name, not by the @PathParam/@QueryParam value,
                // because @param tags use the Java name.
                restParam.setDescription(paramDoc.get(p.name()));
                restParam.setType(p.type().typeName());
                
                configureParameter(restParam, restDoc);
            }
            
            QAnnotation restMap = getAnnotation(methodDoc, RESTDOC_RESTMAP);
            if ( restMap.exists() ) {
                m.setRestMap(restMap.get("id"));
            }
            
            QAnnotation invokes = getAnnotation(methodDoc, RESTDOC_INVOKES);
            if ( invokes.exists() ) {
                m.setInvokeService(invokes.get("value"));
            } else {
                // Without @Invokes the Java method name becomes the service, so the null check
                // below only fires when @Invokes is present but gives no value.
                m.setInvokeService(methodDoc.name());
            }
            if ( m.getInvokeService() == null ) {
                System.err.println("Missing Invokes annotation: " + methodDoc);
            }
            if ( m.getRestMap() == null ) { 
                System.err.println("Missing RestMap annotation: " + methodDoc);
            }
            
            return m;
        }
        return null;
    }

    /*
     * Helper to handle the RestDoc annotations on parameters.
     */
    private static void configureParameter(RestParam restParam, QAnnotation restDoc) {
        if ( restDoc.exists() ) {
            // Only an explicit required=true marks the parameter required; absent or false both
            // leave it optional.
            restParam.setRequired(Boolean.TRUE.equals(restDoc.getValue("required")));
            if ( restDoc.get("type") != null ) {
                // An explicit RestDoc type overrides the Java type name set just before.
                restParam.setType(restDoc.get("type"));
            }
        }
     }
 
    /**
     * A Parameter is not a ProgramElementDoc, so it needs its own overload with the same matching.
     */
    private static QAnnotation getAnnotation(Parameter item, String annotationClass ) {
        for ( AnnotationDesc annot : item.annotations() ) {
            if ( annotationClass.equals(annot.annotationType().qualifiedTypeName())) {
                return new QAnnotation(annot);
            }
        }
        return new QAnnotation(null);
    }
    
    private static QAnnotation getAnnotation(ProgramElementDoc item, String annotationClass ) {
        for ( AnnotationDesc annot : item.annotations() ) {
            if ( annotationClass.equals(annot.annotationType().qualifiedTypeName())) {
                return new QAnnotation(annot);
            }
        }
        return new QAnnotation(null);
    }
    
    /**
     * Each option array holds the name at index 0 and its value at index 1, as optionLength
     * declares 2 for all of these.
     */
    private static Map<String, String> readOptions(String[][] options) {
        Map<String, String> opts = new HashMap<String, String>();
        String[] optNames = new String[]{OUTDIR, RESTDIR, XMLSTRUCTDIR, ENTITYDIR, DATATYPEFILE, RESTEXAMPLEDIR, MERGESAMPLES};
        for ( String[] opt : options ) {
            for ( String optName : optNames ) {
                if (optName.equals(opt[0])) {
                    opts.put(optName, opt[1]);
                }
            }
        }
        return opts;
    }
    

    /**
     * Javadoc calls this for every option: 2 means the option takes one value, 0 marks it unknown
     * to this doclet.
     */
    public static int optionLength(String option) {
        if ( option.equals(OUTDIR) ) { return 2; }
        if ( option.equals(RESTDIR) ) { return 2; }
        if ( option.equals(RESTEXAMPLEDIR) ) { return 2; }
        if ( option.equals(XMLSTRUCTDIR) ) { return 2; }
        if ( option.equals(ENTITYDIR) ) { return 2; }
        if ( option.equals(DATATYPEFILE) ) { return 2; }
        if ( option.equals(MERGESAMPLES) ) { return 2; }
        if ( option.equals("-d") ) { return 2; }
        if ( option.equals("-doctitle") ) { return 2; }
        if ( option.equals("-windowtitle") ) { return 2; }
        return 0;
    }

    public static boolean validOptions(String[][] options,
            DocErrorReporter reporter) {

        boolean hasOutdir = false;
        for ( String[] opt : options ) {
            if ( opt[0].equals(OUTDIR)) {
                if ( hasOutdir ) {
                    reporter.printError("Only one -outdir option allowed.");
                    return false;
                }
                hasOutdir = true;
            }
        }

        if ( ! hasOutdir ) {
            reporter.printError("Usage: javadoc -outdir <directory> -doclet RestDocGenerator ...");
        }
        
        // Only -outdir is validated here; the other required paths fail later in start() through
        // getFile().
        return hasOutdir;
    }
}
