/*
 * Loads one screen template from a folder under a base directory and turns its schema files into
 * DOM documents for the designer. The constructor finds the template folder by a case-insensitive
 * name match, then parses <id>_SCHEMA.xsd (resolving a redefine into a temporary schema file),
 * <id>_SCHEMA.xml and the optional <id>_UTIL.xml. getTemplateProperties validates <id>_SCHEMA.xml
 * against that schema, and the inner SAX handler turns every attribute it sees into an "items"
 * element, using the validator's type info and the schema's documentation. The items are gathered
 * in a name-sorted map and appended under one root document, which is cached like the lazily
 * loaded layout document.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.util;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.templatescreenlister.TemplateScreenLister;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.TypeInfoProvider;
import javax.xml.validation.ValidatorHandler;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ScreenTemplate {
	private static final Logger _log = SCUILoggerHelper.getLogger(ScreenTemplate.class);

	// This member variable should be set to point to the web context right away
	private ServletContext servletContext = null;

	/**
	 * Full path of the matched template folder: the base directory plus the folder's real name,
	 * without a trailing separator; every file path in this class is built from it.
	 */
	private String templateDir = null;

	/**
	 * Schema file compiled by getTemplateProperties: either <id>_SCHEMA.xsd or, when that schema
	 * has a redefine, the resolved <id>TEMP_SCHEMA.xsd.
	 */
	private File contentSchema = null;

	/**
	 * Parsed form of the same schema that contentSchema points to; it is searched for attribute
	 * documentation.
	 */
	private Document contentSchemaDoc = null;

	private String templateID = null;

	/**
	 * Built once by getTemplateProperties and returned from then on; the SAX handler creates its
	 * elements from this document, so it must exist before parsing starts.
	 */
	private Document attributesDoc = null;

	private TemplateSchemaXSDHandler xsdParser = null;

	/**
	 * Set from the validator in getTemplateProperties; it describes the attributes of the element
	 * being reported, so it is read only inside startElement.
	 */
	TypeInfoProvider typeProvider = null;

	private Document layoutDoc = null;

	/**
	 * Keyed by attribute local name, so an attribute name seen on several elements keeps only the
	 * last items element built for it; the TreeMap keeps the keys sorted.
	 */
	SortedMap attributesMap = null;

	/**
	 * Every element of the schema document, fetched on the first description lookup and reused for
	 * all later ones.
	 */
	NodeList allAttriubteElementsFromSchema = null;

	private Document templateMethodsDoc = null;

	private Document schemaXMLDoc = null;

	String schemaFileName = null;


	/**
	 * The ID is stored first because findTemplateDir logs it on failure, and the directory must be
	 * known before the schema and util files are read. Any missing folder or unparseable file
	 * makes construction throw.
	 */
	public ScreenTemplate(String baseDirectory, String id, ServletContext inContext) throws DojoDesignerException {

		attributesMap = new TreeMap();

		servletContext = inContext;
		this.setTemplateID(id);
		setTemplateDir(baseDirectory, getTemplateID());

		initContentSchema();
		initTemplateMethodsDoc();

		xsdParser = new TemplateSchemaXSDHandler();


	}



	/**
	 * Parsing works as a chain: XMLReader feeds a ValidatorHandler compiled from contentSchema,
	 * which feeds the inner handler, so each startElement arrives with schema type info. A failure
	 * leaves attributesDoc partly built and cached, so a later call returns it as it is.
	 */
	public Document getTemplateProperties() throws DojoDesignerException {
		if ( null != attributesDoc) {
			return attributesDoc;
		}

		attributesDoc = SCXmlUtil.createDocument("root");

		// This child is created before any items element, so it always comes first under root.
		Element identifier = SCXmlUtil.createChild(attributesDoc.getDocumentElement(), "identifier");
		identifier.setTextContent("name");

		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

		Schema schema = null;
		try {
			schema = factory.newSchema(this.getContentSchema());
		} catch (Exception e) {
			e.printStackTrace();
			_log.error("Unable to process schema file.", e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Unable to process schema file.", e);
			dException.addMoreErrorInfo("File", getContentSchema().getName());
			throw dException;
		}

		// The validator reports the schema type of each attribute to the handler
		ValidatorHandler vHandler = schema.newValidatorHandler();
		// Must be assigned before parse, because the handler reads it on every startElement.
		typeProvider = vHandler.getTypeInfoProvider();
		vHandler.setContentHandler(xsdParser);

		XMLReader parser = null;
		try {
			parser = XMLReaderFactory.createXMLReader();
		}
		catch (Exception e) {
			_log.error("Unable to process schema file.", e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Unable to process schema file.", e);
			dException.addMoreErrorInfo("File", getContentSchema().getName());
			throw dException;
		}

		// _SCHEMA.xml is read again from disk here; the copy parsed in initContentSchema is not
		// used for validation.
		String xmlPath = getTemplateDir() + File.separator + getTemplateID() + "_SCHEMA.xml";
		File xmlFile = new File(xmlPath);
		parser.setContentHandler(vHandler);

		try (InputStream xmlResourceStream = new FileInputStream(xmlFile)) {
			InputSource xmlInputSource = new InputSource(xmlResourceStream);
			parser.parse(xmlInputSource);
		} catch (Exception e) {
			_log.error("Unable to process template _SCHEMA.xml file.", e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Unable to process template _SCHEMA.xml file.", e);
			dException.addMoreErrorInfo("File", xmlPath);
			throw dException;
		}
		// Appending after the parse puts items in name order, not in document order: attributes
		// met as "width", "title", "align" are appended as align, title, width.
		appendSortAttriubuteElems();

		return attributesDoc;

	}

	// Appends the collected attribute elements in the sorted order of their names
	private void appendSortAttriubuteElems() {

			// String keys sort case-sensitively, so "Zoom" comes before "align".
			Iterator iterator =   attributesMap.keySet().iterator();

			while (iterator.hasNext()) {
				   String attName =  (String) iterator.next();

				   Element attElem = (Element) attributesMap.get(attName);

				   this.attributesDoc.getDocumentElement().appendChild(attElem);
			}

	}

	/**
	 * A failed parse leaves layoutDoc null, so the next call tries the file again.
	 */
	public Document getLayoutDocument() throws DojoDesignerException {
		String layoutPath = "";
		try{
			if ( null != layoutDoc) {
				return layoutDoc;
			}

			layoutPath = getTemplateDir() + File.separator + getTemplateID() + "_LAYOUT.xml";
			layoutDoc = SCXmlUtil.createFromFileOrUrl(layoutPath);

			return layoutDoc;
		} catch(Exception e){
			_log.error("Unable to find layout file for template:" + getTemplateID(), e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Unable to find layout file for template.", e);
			dException.addMoreErrorInfo("File", layoutPath);
			throw dException;
		}

	}


	/**
	 * Steps run in order: parse the XSD, resolve a redefine if there is one, store the schema file
	 * and document, then parse _SCHEMA.xml; any step that fails throws a DojoDesignerException
	 * carrying the file involved.
	 */
	private void initContentSchema() throws DojoDesignerException{

		setSchemaFileName(this.getTemplateID() + "_SCHEMA.xsd");
		String xsdPath = getTemplateDir() + File.separator + getSchemaFileName();

		String xsdTempPath = "";
		File schemaFile = null;
		Document schemaDoc = null;

		try {
			// Creating a File does not check that it exists; a missing schema shows up as a parse
			// failure below.
			schemaFile = new File(xsdPath);
		} catch (Exception e) {
			_log.error("Cannot find template content schema:" + xsdPath, e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Cannot find template content schema.", e);
			dException.addMoreErrorInfo("File", xsdPath);
			throw dException;
		}

		try {
				// The factory is left namespace-unaware, so element names keep their prefix, such
				// as xs:attribute; localPart strips it later.
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				schemaDoc = dBuilder.parse(schemaFile);
			} catch (Exception e) {
						_log.error("Content Schema is not a valid XML:" + xsdPath, e);
						DojoDesignerException dException =  DojoDesignerException.getDojoDesignerException("Content Schema is not a valid XML.", e);
						dException.addMoreErrorInfo("File", xsdPath);
						throw dException;
		}

			try {

				// A schema with a redefine is resolved and written to a temporary schema file
				if ( SCXmlUtil.getChildElement(schemaDoc.getDocumentElement(), "redefine") != null ) {

					schemaDoc = TemplateScreenLister.preprocessRedefineXSD(schemaDoc.getDocumentElement(), this.getTemplateDir()).getOwnerDocument();
					xsdTempPath = getTemplateDir() + File.separator + getTemplateID() + "TEMP_SCHEMA.xsd";
					TransformerFactory tranFactory = TransformerFactory.newInstance();
					Transformer aTransformer = tranFactory.newTransformer();
					Source src = new DOMSource(schemaDoc);
					Result dest = new StreamResult(new File(xsdTempPath));
					aTransformer.transform(src, dest);
					schemaFile = new File(xsdTempPath);


				}

			} catch (Exception e) {
					_log.error("Un expected error while processing the Template" + getTemplateID(), e);
					DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Un expected error while processing the Template" + getTemplateID(), e);
					dException.addMoreErrorInfo("File", getTemplateID());
					throw dException;

			}


		// Both fields are set only after parsing and redefine handling have succeeded.
		setContentSchema(schemaFile);
     setContentSchemaDoc(schemaDoc);

   	 // Parsing _SCHEMA.xml here makes a malformed file fail construction rather than a later call.
   	 String xmlPath = getTemplateDir() + File.separator + getTemplateID() + "_SCHEMA.xml";
  	 File xmlFile = null;
  	 Document schemaXmlDoc = null;

  	 try {
  			xmlFile = new File(xmlPath);
  		 } catch (Exception e) {
  			_log.error("Cannot find template content schema (_SCHEMA.xml file):" + xmlPath, e);
  			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Cannot find template content schema (_SCHEMA.xml file).", e);
  			dException.addMoreErrorInfo("File", xmlPath);
  			throw dException;
  		}

  		try {
  				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
  				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
  				schemaXmlDoc = dBuilder.parse(xmlFile);
  			} catch (Exception e) {
  						_log.error("Content Schema is not a valid XML:" + xmlPath, e);
  						DojoDesignerException dException =  DojoDesignerException.getDojoDesignerException("Content Schema (_SCHEMA.xml file) is not a valid XML.", e);
  						dException.addMoreErrorInfo("File", xmlPath);
  						throw dException;
  		}

  		setSchemaXMLDoc(schemaXmlDoc);

	}

	/**
	 * @return the schemaXMLDoc
	 */
	protected Document getSchemaXMLDoc() {
		return schemaXMLDoc;
	}

	/**
	 * @param schemaXMLDoc the schemaXMLDoc to set
	 */
	private void setSchemaXMLDoc(Document schemaXMLDoc) {
		this.schemaXMLDoc = schemaXMLDoc;
	}

	/**
	 * Goes through every element of the schema whose local name is "attribute" and whose name
	 * matches. The loop does not stop at the first match, so the last match's documentation wins.
	 * Returns "" when there is no schema document or no match.
	 */
	private String getAttributeXSDDescription(String attributeName) {
		String attDescription = "";

		if (null != getContentSchemaDoc()) {

			if (null==allAttriubteElementsFromSchema) {
				allAttriubteElementsFromSchema = getContentSchemaDoc().getDocumentElement().getElementsByTagName("*");
			}


			Element singleElem = null;
			String nameVal = "";
			for (int i = 0; i < allAttriubteElementsFromSchema.getLength(); i++) {
				if (allAttriubteElementsFromSchema.item(i).getNodeType() != Node.ELEMENT_NODE
						|| !"attribute".equals(localPart(allAttriubteElementsFromSchema.item(i)))) {
					continue;
				}
				singleElem = (Element) allAttriubteElementsFromSchema.item(i);
				nameVal = singleElem.getAttribute("name");
				if (attributeName.equals(nameVal)) {
					attDescription = getDocumentation(singleElem);
				}

			}
		}

		return attDescription;
	}

	/**
	 * The text comes from the documentation element's "source" attribute, not its content; a
	 * missing annotation, documentation or attribute gives "".
	 */
	private String getDocumentation(Element attributeElement){

		String desc = "";

		Element annotationChild = getSchemaChild(attributeElement, "annotation");

		if (null != annotationChild) {
			Element documentationChild = getSchemaChild(annotationChild, "documentation");
			if (null != documentationChild) {
				desc = documentationChild.getAttribute("source");
			}
		}

		return desc;
	}

	// Name of the node without any namespace prefix
	private static String localPart(Node node) {
		String nodeName = node.getNodeName();
		return nodeName.substring(nodeName.indexOf(':') + 1);
	}

	// First child element whose name, without any namespace prefix, equals the given name
	private static Element getSchemaChild(Element parent, String name) {
		// Looks only at direct children and skips text and comment nodes.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(localPart(child))) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * A missing _UTIL.xml is replaced by an empty MetaData document, so getTemplateMethodsDoc has
	 * a value after construction; a file that exists but does not parse throws.
	 */
	private void initTemplateMethodsDoc() throws DojoDesignerException {

		String methodsFilePath = getTemplateDir() + File.separator + getTemplateID() + "_UTIL.xml";
		File utilFile = null;
		Document utilMethodsDoc = null;

		try {
			utilFile = new File(methodsFilePath);
		} catch (Exception e) {
			_log.error("Cannot read template util methods file:" + methodsFilePath, e);
			DojoDesignerException dException =  DojoDesignerException.getDojoDesignerException("Cannot read template util methods file.", e);
			dException.addMoreErrorInfo("File", methodsFilePath);
			throw dException;
		}

		if (!utilFile.exists()) {
			utilMethodsDoc =  SCXmlUtil.createDocument("MetaData");
		} else {
			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				utilMethodsDoc = dBuilder.parse(utilFile);
			} catch (Exception e) {
				_log.error("Util Methods file is not a valid XML:" + methodsFilePath, e);
				DojoDesignerException dException =   DojoDesignerException.getDojoDesignerException("Util Methods file is not a valid XML.", e);
				dException.addMoreErrorInfo("File", methodsFilePath);
				throw dException;
			}
		}

		this.setTemplateMethodsDoc(utilMethodsDoc);
	}

	private void setContentSchema(File schemaFile) {
		this.contentSchema = schemaFile;
	}

	/**
	 * get Template Content Schema file.
	 */
	public File getContentSchema() {
		return this.contentSchema;
	}

	private void setContentSchemaDoc(Document inSchemaDoc) {
		this.contentSchemaDoc = inSchemaDoc;
	}

	protected Document getContentSchemaDoc() {
		return this.contentSchemaDoc;
	}

	private void setTemplateDir(String baseDirectory, String templateId) throws DojoDesignerException {
		String finalDirectory = findTemplateDir(baseDirectory, templateId);

		this.templateDir =  finalDirectory;
	}

	/**
	 *
	 * @param baseDirectory
	 * @param templateId
	 * @return The directory for the template without any trailing slash.
	 * @throws DojoDesignerException
	 */
	private String findTemplateDir(String baseDirectory, String templateId) throws DojoDesignerException{

		String baseDir = baseDirectory;
		String fixedBaseDir = fixDirectoryPath(baseDir);

		File templates = new File(baseDirectory);
		File[] files = templates.listFiles();

		if ( files != null && files.length > 0) {
			for (int index = 0; index < files.length; index++ ) {
				File aFile = files[index];

				if (aFile.isDirectory() && aFile.getName().equalsIgnoreCase(templateId)) {
					return fixedBaseDir + aFile.getName();
				}
			}
		}
		// We could not find a matching template
		_log.error("Could not find the template directory for:" + getTemplateID());
		DojoDesignerException dException =   new DojoDesignerException("Could not find the template directory.");
		dException.addMoreErrorInfo("Template", templateId);
		throw dException;

	}

	/**
	 * Adds a separator only when it is missing; null is returned unchanged.
	 */
	private String fixDirectoryPath(String inDirectory) {
		String fixedDirectory = inDirectory;

		if (null != inDirectory &&  !inDirectory.endsWith(File.separator)) {
			fixedDirectory = inDirectory + File.separator;
		}

		return fixedDirectory;
	}

	private String getTemplateDir(){
		return this.templateDir;
	}

	private void setTemplateID(String id){
		this.templateID =  id;
	}

	private String getTemplateID(){
		return this.templateID;
	}

	private void setTemplateMethodsDoc(Document inDoc) {
		this.templateMethodsDoc = inDoc;
	}

	public Document getTemplateMethodsDoc() {
		return this.templateMethodsDoc;
	}

	public void setServletContext(ServletContext inContext) {
		this.servletContext = inContext;
	}

	/**
	 * Only these three type names are kept; any other schema type name, such as "int", is turned
	 * into "string" by the caller.
	 */
	private boolean isValidDataType(String dataType) {
		if ( !(("string".equals(dataType)) || ("number".equals(dataType)) || ("boolean".equals(dataType))) ) {
            return false;
        }
		return true;
	}

	private void setSchemaFileName(String fileName){
		this.schemaFileName = fileName;
	}

	protected String getSchemaFileName() {
		return this.schemaFileName;
	}


    /**
     * Called for each validated element of _SCHEMA.xml; it builds one items element per attribute
     * with name, dataType, localizable, placeholder fields and help text.
     */
    private class TemplateSchemaXSDHandler extends DefaultHandler {

    	public TemplateSchemaXSDHandler() {

		}

        @Override
        public void startElement(String namespace, String localName, String qualifiedName, Attributes atts)
                throws SAXException {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = null;
            try {
                parser = factory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                _log.error("Unable to create new Document Builder while processing template properties, skipping Document.", e);
                return;
            }

            Element items = null;
            // Index i refers to the same attribute in atts and in typeProvider, which is why both
            // are read in this loop.
            for (int i = 0; i < atts.getLength(); i++) {
                items = attributesDoc.createElement("items");

                Element name = SCXmlUtil.createChild(items, "name");
                String attrName  = (atts.getLocalName(i));
                name.setTextContent(attrName);

                Element returnType = SCXmlUtil.createChild(items, "dataType");
                String typeName = (typeProvider.getAttributeTypeInfo(i)).getTypeName();

                if(!isValidDataType(typeName)){
                    typeName="string";
                }


                Element localizableElem = SCXmlUtil.createChild(items, "localizable");
                // Only an attribute named "title", in any case, is marked localizable.
                if ("title".equalsIgnoreCase(attrName)) {
                	localizableElem.setTextContent("true");
                } else {
                	localizableElem.setTextContent("false");
                }

                returnType.setTextContent(typeName);

                Element value = SCXmlUtil.createChild(items, "value");
                // value, display, bundle, text and create each get a single space as content;
                // helpText does too when no description is found.
                value.setTextContent(" ");

                Element display = SCXmlUtil.createChild(items, "display");
                display.setTextContent(" ");

                Element bundle = SCXmlUtil.createChild(items, "bundle");
                bundle.setTextContent(" ");

                Element textElem = SCXmlUtil.createChild(items, "text");
                textElem.setTextContent(" ");

                Element createElem = SCXmlUtil.createChild(items, "create");
                createElem.setTextContent(" ");

                // Looks up the schema documentation for this attribute name on every attribute,
                // using the cached element list.
                String helpText = getAttributeXSDDescription(attrName);
                Element helpTextElem = SCXmlUtil.createChild(items, "helpText");
                if (SCUtil.isVoid(helpText)) {
                	helpText = " ";
                }
                helpTextElem.setTextContent(helpText);

                attributesMap.put(attrName, items);
            }
        }

    }
}
