package com.ibm.sterling.afc.xapiclient.util;

import com.ibm.sterling.afc.xapiclient.japi.XApiException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DOM helpers of the XAPI client: building, parsing and serializing documents and walking child
 * elements.
 */
public class XApiXmlUtil {

    /**
     * A new builder per call, so no builder is shared between threads.
     */
    private static DocumentBuilder getBuilder() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // External entities and external DTDs are neither fetched nor expanded while parsing.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A parser that does not know one of these features throws
            // ParserConfigurationException, which reaches the caller as XApiException.
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // parse errors reach the caller as exceptions, not as text on the console
            db.setErrorHandler(new DefaultHandler());
            return db;
        } catch (ParserConfigurationException e) {
            throw new XApiException(e);
        }
    }

    /**
     * Returns a new empty document.
     */
    public static Document createDocument() {
        return getBuilder().newDocument();
    }

    /**
     * Returns a new document whose root element is named rootName.
     */
    public static Document createDocument(String rootName) {
        Document doc = createDocument();
        doc.appendChild(doc.createElement(rootName));
        return doc;
    }

    /**
     * Unlike getDocumentFor, parse and read failures come out as SAXException or IOException.
     */
    public static Document parse(InputStream in) throws SAXException, IOException {
        return getBuilder().parse(in);
    }

    /**
     * Parses the XML text; text that is not XML raises an XApiException.
     */
    public static Document getDocumentFor(String xml) {
        // A null string fails in StringReader with NullPointerException, not XApiException.
        try {
            return getBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw new XApiException(e);
        } catch (IOException e) {
            throw new XApiException(e);
        }
    }

    /**
     * A new transformer per call. A StringWriter holds characters, so the UTF-8 setting only shows
     * in the declaration.
     */
    private static String write(Node node, boolean omitDeclaration) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    /**
     * The XML text of a document or element, without an XML declaration.
     */
    public static String getString(Node node) {
        try {
            return write(node, true);
        } catch (TransformerException e) {
            throw new XApiException(e);
        }
    }

    /**
     * The XML text of the document, with its XML declaration.
     */
    public static String serializeToString(Document doc) throws IOException {
        try {
            // A write failure is reported as IOException, unlike getString, which throws
            // XApiException.
            return write(doc, false);
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * The first child element named name, or null.
     */
    public static Element getChildElement(Element parent, String name) {
        return getChildElement(parent, name, false);
    }

    /**
     * The first child element named name; when there is none and create is true, a new one is
     * appended and returned.
     */
    public static Element getChildElement(Element parent, String name, boolean create) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // The builder is namespace-aware, but getNodeName is the qualified name, so a prefixed
            // element matches only with its prefix, e.g. "x:Order".
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return create ? createChild(parent, name) : null;
    }

    /**
     * Iterates over a copy of the child elements, so children may be removed while iterating.
     */
    public static Iterator getChildren(Element parent) {
        List<Element> ret = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                ret.add((Element) n);
            }
        }
        return ret.iterator();
    }

    public static Element getFirstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Appends a new element named name to parent and returns it.
     */
    public static Element createChild(Element parent, String name) {
        Element child = parent.getOwnerDocument().createElement(name);
        parent.appendChild(child);
        return child;
    }

    /**
     * True for "Y", "yes", "true" or "t" in any case.
     */
    public static boolean getBooleanAttribute(Element el, String name) {
        // getAttribute gives "" for a missing attribute, and that "" is what XApiCommon.isTrue
        // gets.
        return XApiCommon.isTrue(el.getAttribute(name));
    }

    /**
     * The text held by the element.
     */
    public static String getNodeValue(Element el) {
        // All descendant text is joined, not only the direct text children.
        return el.getTextContent();
    }

    /**
     * Replaces the element's children with the given text.
     */
    public static void setNodeValue(Element el, String value) {
        // Child elements are removed too; a null or empty value leaves the element with no
        // children.
        el.setTextContent(value);
    }
}
