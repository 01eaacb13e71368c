/*
 * Turns a template's XML schema into a JSON property list for the designer. getPropertyList loads
 * the schema named by the template from the servlet resources, then streams the matching .xml
 * document through a schema ValidatorHandler that forwards its SAX events to this handler. For
 * each element, startElement records every attribute and its schema type name into attrDoc, which
 * is finally converted to JSON. The provider and attrDoc fields carry state from getPropertyList
 * into the callbacks, so they are set before parsing starts and replaced on every call, and an
 * instance serves one call at a time.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.templatescreenlister;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.TypeInfoProvider;
import javax.xml.validation.ValidatorHandler;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class TemplateProperties extends DefaultHandler {
    /**
     * Type information from the current ValidatorHandler; it only describes the element being
     * reported while a startElement callback is running.
     */
    TypeInfoProvider provider;
    /**
     * DOM built by one getPropertyList call: a root holding an identifier child followed by one
     * items child per attribute seen.
     */
    Document attrDoc;
    ServletContext servletContext;

    private final static Logger _log = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);

    public TemplateProperties(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * The template must contain a dot, since the sample XML name is cut at the last one; without a
     * dot substring(0, -1) throws StringIndexOutOfBoundsException. Schema, reader and parse
     * failures are rethrown as DojoDesignerException with the failing path attached.
     */
    public String getPropertyList(String template) throws DojoDesignerException {
        String propertyList = "";
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        String resourcePath = "";
        try {
            resourcePath = DojoDesignerPreference.getDesignerProperty("template.schema.base.dir");
        } catch (DojoDesignerException e) {
            _log.debug("Unable to get schema base dir from preference, use default value of /schemas.", e);
            // Same key and fallback as TemplatePropertyWriter, so both classes work under one
            // directory.
            resourcePath = "/schemas";
        }

        // Example: with the default base and template Order_SCHEMA.xsd this is
        // /schemas/Order_SCHEMA.xsd.
        String xsdPath = resourcePath + "/" + template;

        Schema schema;

        try
        {
            // Resolved through the servlet context, so the path is relative to the web application
            // root rather than the file system.
            URL resourceStream = servletContext.getResource(xsdPath);
            schema = factory.newSchema(resourceStream);
        }
        catch (Exception e)
        {
            _log.error("Unable to process schema file.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
                    "Unable to process schema file.", e);
            dException.addMoreErrorInfo("File", xsdPath);
            throw dException;
        }

        ValidatorHandler vHandler = schema.newValidatorHandler();
        // Taken before parsing; the validator fills it in as it reports each element to this
        // handler.
        provider = vHandler.getTypeInfoProvider();
        // Chain: the XMLReader feeds the validator, which checks each event against the schema and
        // then calls startElement here.
        vHandler.setContentHandler(this);
        XMLReader parser;
        try
        {
            parser = XMLReaderFactory.createXMLReader();
        }
        catch (Exception e)
        {
            _log.error("Unable to process schema file.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
                    "Unable to process schema file.", e);
            dException.addMoreErrorInfo("File", xsdPath);
            throw dException;
        }

        attrDoc=SCXmlUtil.createDocument("root");

        // Written first, so it comes before every items child in the resulting JSON.
        Element identifier = SCXmlUtil.createChild(attrDoc.getDocumentElement(), "identifier");
        identifier.setTextContent("name");
        // Example: Order_SCHEMA.xsd gives /schemas/Order_SCHEMA.xml, the document whose attributes
        // are listed.
        String xmlPath = resourcePath + "/" + template.substring(0,template.lastIndexOf("."))+".xml"; 
        InputStream xmlResourceStream = servletContext.getResourceAsStream(xmlPath);
        parser.setContentHandler(vHandler);

        try
        {
            InputSource xmlInputSource = new InputSource(xmlResourceStream);
            parser.parse(xmlInputSource);
        }
        catch (Exception e)
        {
            _log.error("Unable to process template _SCHEMA.xml file.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
                    "Unable to process template _SCHEMA.xml file.", e);
            dException.addMoreErrorInfo("File", xmlPath);
            throw dException;
        }

        propertyList=SCUIJSONUtils.getJSONFromXML(attrDoc, null);
        return propertyList;
    }

    /**
     * Called by the validator for every element of the document, the root included; each attribute
     * becomes an items entry whatever element carries it, so the same attribute on two elements is
     * listed twice.
     */
    @Override
    public void startElement(String namespace, String localName, String qualifiedName, Attributes atts) throws SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            _log.error("Unable to create new Document Builder, skipping Document.", e1);
            return;
        }
        for (int i = 0; i < atts.getLength(); i++)
        {
           Element items = SCXmlUtil.createChild(attrDoc.getDocumentElement(),"items");

           Element name = SCXmlUtil.createChild(items, "name");
           name.setTextContent(atts.getLocalName(i));

           Element returnType = SCXmlUtil.createChild(items, "returnType");

           // Index i addresses the same attribute in atts and in the provider. getTypeName is null
           // for an anonymous type, and the property is then reported as string.
           String typeName = provider.getAttributeTypeInfo(i).getTypeName();
           if (typeName == null)
               typeName = "string";
           returnType.setTextContent(typeName);

           Element value = SCXmlUtil.createChild(items, "value");
           value.setTextContent(" ");
        } 
    }
}
