package com.pelmevel.ycp.greex;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DOM helpers for rules, rule data and evaluation results.
 */
public class GreexXmlUtils {

    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Rules and their data carry no doctype: a text with one is refused, so no entity
            // is read.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Parse errors are reported through the return value, not printed.
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                }

                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder;
        }
        catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Document createDocument(String rootName) {
        Document doc = newBuilder().newDocument();
        doc.appendChild(doc.createElement(rootName));
        return doc;
    }

    /**
     * Returns null when the text is not well-formed XML, for example a plain output value, or
     * has a doctype.
     */
    public static Document createFromString(String xml) {
        if (GreexUtils.isVoid(xml))
            return null;
        try {
            return newBuilder().parse(new InputSource(new StringReader(xml)));
        }
        catch (Exception e) {
            return null;
        }
    }

    public static Element createChild(Element parent, String name) {
        Element child = parent.getOwnerDocument().createElement(name);
        parent.appendChild(child);
        return child;
    }

    /**
     * First child element with the given name, or null.
     */
    public static Element getChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
                return (Element) n;
        }
        return null;
    }

    public static Element getChildElement(Element parent, String name) {
        return getChildElement(parent, name, false);
    }

    /**
     * With create, a missing child is added and returned instead of null.
     */
    public static Element getChildElement(Element parent, String name, boolean create) {
        Element child = getChild(parent, name);
        if (child == null && create)
            child = createChild(parent, name);
        return child;
    }

    /**
     * Appends a deep copy of child, which may belong to another document, to parent.
     */
    public static Element importElement(Element parent, Element child) {
        Element copy = (Element) parent.getOwnerDocument().importNode(child, true);
        parent.appendChild(copy);
        return copy;
    }

    /**
     * Copies every attribute of from onto to.
     */
    public static void setAttributes(Element from, Element to) {
        NamedNodeMap attrs = from.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            to.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
    }

    /**
     * Replaces the element's content with one text node.
     */
    public static void setNodeValue(Element ele, String value) {
        while (ele.getFirstChild() != null) {
            ele.removeChild(ele.getFirstChild());
        }
        ele.appendChild(ele.getOwnerDocument().createTextNode(value));
    }
}
