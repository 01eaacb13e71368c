/*
 * Builds three Java properties files of property descriptions for widget definitions, taking the
 * text from documentation annotations in a tree of XSD schemas. main fills the singleton's
 * location fields. loadReferenceXSDInfo must run before processWidgetDefinition, because it fills
 * the two schema maps that every later lookup reads. Each widget XML file gives one description
 * for each property name not seen before, while names already seen go into a per-widget list of
 * common properties. Object property definitions are processed last so they can skip keys already
 * written for widgets, and then all three maps are written to the output location.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.generator;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.xerces.impl.xs.XSLoaderImpl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates property description files for widget definitions, using the
 * annotations found in the reference XSD files.
 */
public class WidgetPropertyDescriptionGenerator {

    /**
     * Directory whose top-level .xml files are read as widget definitions; subdirectories are not
     * searched.
     */
    private String widgetDefFilesLoc;

    /**
     * Output directory shared by all three properties files.
     */
    private String propertyDescFileLoc;

    private String propertyDescFilename;

    private String commonPropFilename;

    /**
     * Path or URL of the object property definition XML, parsed in processObjectDefs.
     */
    private String objDefFile;

    private String objDefFilename;

    /**
     * Root directory searched recursively for schema files.
     */
    private String xsdBaseLoc;

    /**
     * Schema models keyed by the lowercased file name with ".xsd" removed, e.g. "TextBox.xsd"
     * becomes "textbox"; a later file with the same key replaces the earlier one.
     */
    private HashMap<String, XSModel> xsdMap;

    /**
     * Named complex types from every loaded schema in one flat map, so a type name defined in two
     * files keeps only the one loaded last.
     */
    private HashMap<String, XSComplexTypeDefinition> complexTypeMap;

    protected WidgetPropertyDescriptionGenerator() {
        super();
    }

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which
     * happens on the first getInstance call, and JVM class initialization makes that creation
     * happen once.
     */
    private static class WidgetPropertyDescriptionGeneratorHolder {
        public static final WidgetPropertyDescriptionGenerator instance = new WidgetPropertyDescriptionGenerator();
    }

    public static WidgetPropertyDescriptionGenerator getInstance() {
        return WidgetPropertyDescriptionGeneratorHolder.instance;
    }

    /**
     * @param args widget definition location, property description output location,
     *            object definition file, XSD base location
     */
    public static void main( String[] args ) {

        // Fewer than four arguments ends the run before any field is set.
        if ( args == null || args.length < 4 ) {
            System.err.println( "Arguments missing. Exiting..." );
            return;
        }

        WidgetPropertyDescriptionGenerator generator = getInstance();

        // Fields are set directly on the shared instance, and every later method reads them
        // instead of taking parameters.
        generator.widgetDefFilesLoc = args[0];
        generator.propertyDescFileLoc = args[1];
        generator.objDefFile = args[2];
        generator.xsdBaseLoc = args[3];

        // Empty strings are rejected as well as nulls, since each value is used to build a File or
        // a path.
        if ( generator.widgetDefFilesLoc == null || generator.widgetDefFilesLoc.equals( "" ) || generator.propertyDescFileLoc == null
                || generator.propertyDescFileLoc.equals( "" ) || generator.objDefFile == null || generator.objDefFile.equals( "" ) || generator.xsdBaseLoc == null
                || generator.xsdBaseLoc.equals( "" ) ) {
            System.err.println( "Arguments missing. Exiting..." );
            return;
        }

        System.out.println( "Arguments:" );
        System.out.println( "widgetDefFilesLoc = " + generator.widgetDefFilesLoc );
        System.out.println( "propertyDescFileLoc = " + generator.propertyDescFileLoc );
        System.out.println( "objDefFile = " + generator.objDefFile );
        System.out.println( "xsdBaseLoc = " + generator.xsdBaseLoc );
        System.out.println();

        // Output file names are fixed; only their directory comes from the arguments.
        generator.propertyDescFilename = "PropertyDescriptions" + ".properties";

        generator.commonPropFilename = "CommonProperties" + ".properties";

        generator.objDefFilename = "ObjectProperties" + ".properties";

        System.out.println( "Filenames:" );
        System.out.println( "propertyDescFilename = " + generator.propertyDescFilename );
        System.out.println( "commonPropFilename = " + generator.commonPropFilename );
        System.out.println( "objDefFilename = " + generator.objDefFilename );
        System.out.println();

        System.out.println( "Starting..." );
        // Must run first: it creates xsdMap and complexTypeMap, which processWidgetDefinition and
        // processObjectDefs read.
        generator.loadReferenceXSDInfo();
        generator.processWidgetDefinition();
        System.out.println( "Done..." );
    }

    private void loadReferenceXSDInfo() {

        xsdMap = new HashMap<String, XSModel>();
        complexTypeMap = new HashMap<String, XSComplexTypeDefinition>();

        File xsdBaseDir = new File( xsdBaseLoc );
        // A missing schema directory leaves both maps empty but not null, so the run continues and
        // every description lookup returns an empty string.
        if ( !xsdBaseDir.exists() ) {
            System.err.println( "XSD base location is not correct" );
            return;
        }
        loadXSDFilesFromDir( xsdBaseDir );
    }

    /**
     * Recursively loads all files below the given directory as XSD files.
     * 
     * @param dir
     */
    private void loadXSDFilesFromDir( File dir ) {
        if ( dir.isDirectory() ) {
            File[] files = dir.listFiles();
            if ( files != null && files.length > 0 ) {
                for ( int index = 0; index < files.length; index++ ) {
                    File aFile = files[index];
                    // Every regular file is passed to loadXSDFile whatever its extension; one that
                    // fails to parse is reported there and skipped.
                    if ( aFile.isDirectory() ) {
                        loadXSDFilesFromDir( aFile );
                    } else {
                        loadXSDFile( aFile );
                    }
                }
            }
        }
    }

    private void loadXSDFile( File xsdFile ) {

        try {
            // Create an instance of the XSModel.
            XSLoader loader = new XSLoaderImpl();
            XSModel xsModel = loader.loadURI( xsdFile.getPath() );

            // Removes every ".xsd" in the name, not only the suffix, and lowercases it so the
            // lookups in getPropertyDescriptionFromXSDInfo ignore case.
            String key = xsdFile.getName().replace( ".xsd", "" );
            xsdMap.put( key.toLowerCase(), xsModel );

            updateComplexTypeMap( xsModel );

        } catch ( Exception exception ) {
            // The error is printed and swallowed, so one bad schema does not stop the rest from
            // loading.
            System.err.println( exception );
        }
    }

    private void updateComplexTypeMap( XSModel xsModel ) {

        if ( xsModel != null ) {
            // collect all complex type definitions of the model
            XSNamedMap namedMap = xsModel.getComponents( XSTypeDefinition.COMPLEX_TYPE );
            if ( namedMap != null ) {
                String name;
                for ( int index = 0; index < namedMap.getLength(); index++ ) {
                    XSObject xsObject = namedMap.item( index );
                    if ( xsObject instanceof XSComplexTypeDefinition ) {
                        XSComplexTypeDefinition complexTypeDefinition = (XSComplexTypeDefinition) xsObject;
                        name = complexTypeDefinition.getName();
                        // Keyed by the unqualified name only, so same-named types from different
                        // namespaces overwrite each other.
                        complexTypeMap.put( name, complexTypeDefinition );
                    }
                }
            }
        }
    }

    /**
     * Finds a widget's schema by its name with underscores removed: widget "Text_Box" uses key
     * "textbox" and element "TextBox". The element declaration is tried first, in the model's
     * first listed namespace; failing that, the type "TextBoxType" is used. Returns an empty
     * string when the schema, element or type is not found.
     */
    private String getPropertyDescriptionFromXSDInfo( String propertyName, String widgetName ) {

        String description = "";

        String key = widgetName.replaceAll( "_", "" ).toLowerCase();

        XSModel xsModel = xsdMap.get( key );
        if ( xsModel != null ) {

            XSTypeDefinition typeDefinition = null;

            StringList namespaces = xsModel.getNamespaces();
            String elementName = widgetName.replaceAll( "_", "" );

            // trying to get declaration of the element
            XSElementDeclaration elementDeclaration = xsModel.getElementDeclaration( elementName, namespaces.item( 0 ) );
            if ( elementDeclaration != null ) {
                typeDefinition = elementDeclaration.getTypeDefinition();
            } else {
                // get the corresponding type definition
                typeDefinition = xsModel.getTypeDefinition( elementName + "Type", namespaces.item( 0 ) );
            }

            if ( typeDefinition != null ) {

                XSComplexTypeDefinition complexTD = (XSComplexTypeDefinition) typeDefinition;

                description = getDescriptionForComplexProperty( complexTD, propertyName );
            }
        }

        return description;
    }

    /**
     * 
     * @param complexTD
     * @param propertyName
     * @return the sanitized annotation of the matching attribute, or an empty string
     */
    private String getDescriptionForComplexProperty( XSComplexTypeDefinition complexTD, String propertyName ) {

        String description = "";

        if ( complexTD != null ) {
            XSObjectList objList = complexTD.getAttributeUses();
            if ( objList != null && objList.getLength() > 0 ) {
                // The loop does not stop at the first match. If several attribute uses match, the
                // last one with an annotation sets the result, and a later match without an
                // annotation keeps the earlier description.
                for ( int index = 0; index < objList.getLength(); index++ ) {
                    XSAttributeUse obj = (XSAttributeUse) objList.item( index );
                    String attrName = obj.getAttrDeclaration().getName();
                    // object description match
                    if ( attrName.equalsIgnoreCase( propertyName ) ) {
                        if ( obj.getAttrDeclaration() != null && obj.getAttrDeclaration().getAnnotation() != null ) {
                            String annotationString = obj.getAttrDeclaration().getAnnotation().getAnnotationString();
                            description = getSanitizedDescription( annotationString );
                        }
                    }
                }
            }
        }
        return description;
    }

    /**
     * Extracts the documentation text from an annotation string.
     * 
     * @param description
     * @return
     */
    private String getSanitizedDescription( String description ) {

        String sanitisedDesc = "";
        if ( description != null && !description.equals( "" ) ) {
            // This keeps text from "<documentation>" up to, but not including, "</documentation>";
            // the next line then drops the opening tag, including any attributes. If either tag is
            // missing, the description is left empty.
            int start = description.indexOf( "<documentation>" );
            int end = description.indexOf( "</documentation>" );
            // The end < start test also rejects a closing tag that appears only before the opening
            // one.
            if ( start < 0 || end < start ) {
                return sanitisedDesc;
            }
            sanitisedDesc = description.substring( start, end );
            sanitisedDesc = sanitisedDesc.substring( sanitisedDesc.indexOf( ">" ) + 1 ).trim();

            sanitisedDesc = sanitisedDesc.replaceAll( "<comments>", "" );
            sanitisedDesc = sanitisedDesc.replaceAll( "</comments>", "" );

            // this should be the last in the order
            sanitisedDesc = sanitisedDesc.replaceAll( "\\s+", " " );
        }
        return sanitisedDesc;
    }

    /**
     * Reads widget files in reverse alphabetical order, because the sorted names are walked from
     * the end. That order decides which widget's schema gives a shared property its description:
     * if Button.xml and TextBox.xml both declare "width", TextBox is processed first and supplies
     * width_description, and Button records width as common.
     */
    private void processWidgetDefinition() {

        System.out.println( "Reading widget definitions from " + widgetDefFilesLoc );

        File baseDir = new File( widgetDefFilesLoc );
        // Returns before any output file is written.
        if ( !baseDir.exists() ) {
            System.err.println( "Widget definition files base dir does not exists (" + widgetDefFilesLoc + ")" );
            return;
        }
        System.out.println( "Widget def files found!" );

        Properties properties = new Properties();
        Properties commonProperties = new Properties();

        try {
            // list() returns null when the path is not a directory; no widgets are then read, but
            // object definitions are still processed and all three files are still written.
            String[] filenames = baseDir.list();

            if ( filenames != null && filenames.length > 0 ) {
                Arrays.sort( filenames );

                for ( int index = filenames.length - 1; index >= 0; index-- ) {
                    String aFilename = filenames[index];
                    if ( !aFilename.startsWith( "__" ) && !aFilename.startsWith( "dojoDesigner" ) ) {
                        // dojoDesigner widgets/labels are not required
                        if ( aFilename.endsWith( ".xml" ) ) {
                            processDefinition( aFilename, properties, commonProperties );
                        }
                    }
                }
            }

            // Runs after every widget file, so it can skip description keys already present in
            // properties.
            Properties objProperties = processObjectDefs( properties );

            // Each file replaces any earlier one. A failure while writing one skips the remaining
            // writes through the catch below.
            storePropertiesFile( properties, propertyDescFilename, propertyDescFileLoc );
            storePropertiesFile( commonProperties, commonPropFilename, propertyDescFileLoc );
            storePropertiesFile( objProperties, objDefFilename, propertyDescFileLoc );

            System.out.println();

        } catch ( Exception exception ) {
            // Any object-definition parse failure or write failure ends up here and stops this
            // step; parse errors in single widget files are caught in processDefinition instead.
            System.err.println( exception );
            exception.printStackTrace();
        }
    }

    /**
     * 
     * @param refProperties
     * @return the descriptions of the object properties
     * @throws Exception
     */
    private Properties processObjectDefs( Properties refProperties ) throws Exception {
        System.out.println( "Process object property definitions" );

        Properties objProperties = new Properties();

        // A parse exception here propagates to processWidgetDefinition, so none of the three files
        // is written.
        Document objPropDocument = SCXmlUtil.createFromFileOrUrl( objDefFile );
        if ( objPropDocument != null ) {
            Iterator<Element> propertyIterator = SCXmlUtil.getChildren( objPropDocument.getDocumentElement() );
            while ( propertyIterator.hasNext() ) {
                Element propertyElement = propertyIterator.next();
                String propertyName = SCXmlUtil.getAttribute( propertyElement, "propertyName" );

                addDescriptionForObjProperty( propertyElement, propertyName, refProperties, objProperties );

                Element typeListElement = SCXmlUtil.getChildElement( propertyElement, "TypeList" );
                Element typeElement = SCXmlUtil.getChildElement( typeListElement, "Type" );
                String type = SCXmlUtil.getAttribute( typeElement, "name" );

                // Each child of an object-typed property is described from the complex type named
                // after the parent plus "Type": parent "font" looks up "fontType" in the flat
                // complexTypeMap, then matches the child's propertyName ignoring case.
                if ( "object".equals( type ) ) {
                    Element childPropertyListElement = SCXmlUtil.getChildElement( typeElement, "PropertyList" );
                    Iterator<Element> childPropertyIterator = SCXmlUtil.getChildren( childPropertyListElement );
                    while ( childPropertyIterator.hasNext() ) {
                        Element childPropertyElement = childPropertyIterator.next();

                        String description = "";

                        XSComplexTypeDefinition complexTD = complexTypeMap.get( propertyName + "Type" );

                        // Without such a type, the child's key is still added, with an empty
                        // description.
                        if ( complexTD != null ) {
                            String childPropertyName = SCXmlUtil.getAttribute( childPropertyElement, "propertyName" );

                            description = getDescriptionForComplexProperty( complexTD, childPropertyName );
                        }
                        addDescriptionForObjProperty( childPropertyElement, description, refProperties, objProperties );
                    }
                }
            }
        }
        System.out.println( "Object property definitions processing over" );

        return objProperties;
    }

    /**
     * 
     * @param propertyElement
     * @param description
     * @param refProperties
     * @param objProperties
     */
    private void addDescriptionForObjProperty( Element propertyElement, String description, Properties refProperties, Properties objProperties ) {

        // The key comes from the element's description attribute, not its propertyName. The first
        // value stored under a key is kept: keys already in the widget descriptions or already
        // added here stay unchanged.
        String descriptionKey = SCXmlUtil.getAttribute( propertyElement, "description" );

        // skip if description key is null or already present
        if ( descriptionKey != null && !refProperties.containsKey( descriptionKey ) && !objProperties.containsKey( descriptionKey ) ) {
            objProperties.put( descriptionKey, description );
        }
    }

    /**
     * The widget name is the file name with ".xml" removed, so "Text_Box.xml" gives "Text_Box",
     * which getPropertyDescriptionFromXSDInfo maps to the "textbox" schema.
     */
    private void processDefinition( String aFilename, Properties properties, Properties commonProperties ) {

        System.out.println( "processing file " + aFilename );

        Document defDocument = null;
        try {
            defDocument = SCXmlUtil.createFromFileOrUrl( widgetDefFilesLoc + "/" + aFilename );
        } catch ( Exception exception ) {
            // A parse failure is reported and leaves defDocument null, so this file adds nothing
            // and the caller moves on to the next file.
            System.err.println( "Error while processing file" );
            System.err.println( exception );
        }

        if ( defDocument != null ) {
            String widgetName = aFilename.replace( ".xml", "" );
            Element propertyListElement = SCXmlUtil.getChildElement( defDocument.getDocumentElement(), "PropertyList" );
            if ( propertyListElement != null ) {
                Iterator<Element> propertyIterator = SCXmlUtil.getChildren( propertyListElement );
                if ( propertyIterator != null ) {
                    while ( propertyIterator.hasNext() ) {
                        Element propertyElement = propertyIterator.next();
                        processPropertyElement( propertyElement, properties, commonProperties, widgetName );
                    }
                }
            }
        }
    }

    /**
     * A property name not yet in properties gets the key name + "_description" there. Later
     * occurrences, in other widgets or the same one, go to commonProperties under the widget name,
     * prepended to that widget's list. For Button with shared "width" then "height", the value
     * goes from "width," to "height,width,", always with a trailing comma.
     */
    private void processPropertyElement( Element propertyElement, Properties properties, Properties commonProperties, String widgetName ) {
        String propertyName = SCXmlUtil.getAttribute( propertyElement, "propertyName" );

        String propertyDescKey = propertyName + "_description";

        if ( properties.containsKey( propertyDescKey ) ) {
            String commonPropValue = "";
            if ( commonProperties.containsKey( widgetName ) ) {
                commonPropValue = commonProperties.getProperty( widgetName );
            }

            commonProperties.put( widgetName, propertyName + "," + commonPropValue );
        } else {

            // An empty string is stored when no schema text is found, so the key is still taken
            // and later widgets treat the name as common.
            String description = getPropertyDescriptionFromXSDInfo( propertyName, widgetName );

            // add property & description to map
            properties.put( propertyDescKey, description );
        }
    }

    /**
     * 
     * @param properties
     * @param filename
     * @param location
     * @throws Exception
     */
    private void storePropertiesFile( Properties properties, String filename, String location ) throws Exception {
        System.out.println( "Writing properties to file " + filename + " at " + location );

        // validate
        File propertiesFile = new File( location + "/" + filename );
        if ( propertiesFile.exists() ) {
            propertiesFile.delete();
        }
        propertiesFile.createNewFile();

        // store
        properties.store( new FileOutputStream( propertiesFile ), "" );
    }

}
