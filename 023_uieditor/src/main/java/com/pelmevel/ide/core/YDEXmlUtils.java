package com.pelmevel.ide.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOM helpers shared by the IDE plug-ins: documents read from files, URLs and streams, written
 * to files, and the child elements and attributes of an element.
 */
public class YDEXmlUtils {

	/**
	 * Creates an empty document whose root element has the given name.
	 */
	public static Document createDocument(String rootName) {
		Document doc = newBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}

	/**
	 * Parses the file, or the URL when the name is one. Returns null when it cannot be read or
	 * parsed.
	 */
	public static Document createFromFileOrUrl(String fileOrUrl) {
		if (YDEUtils.isVoid(fileOrUrl))
			return null;
		try {
			File file = new File(fileOrUrl);
			// An existing file wins over a URL. A name is treated as a URL only when "://" follows
			// at least one character.
			if (file.isFile())
				return newBuilder().parse(file);
			if (fileOrUrl.indexOf("://") > 0) {
				InputStream in = new URL(fileOrUrl).openStream();
				try {
					return newBuilder().parse(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		// A name that is neither an existing file nor a URL also gives null, without a log entry.
		return null;
	}

	/**
	 * Parses the stream. Returns null when the stream is null or cannot be parsed.
	 */
	public static Document createFromStream(InputStream in) {
		if (in == null)
			return null;
		try {
			return newBuilder().parse(in);
		} catch (Exception e) {
			YDEUtils.log(e);
			return null;
		}
	}

	/**
	 * Writes the document to the file, indented, in UTF-8.
	 */
	public static void write2File(Document doc, String fileName) throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			write(doc, new StreamResult(out), false);
		} finally {
			out.close();
		}
	}

	/**
	 * Prints the document on the standard output.
	 */
	public static void write2Console(Document doc) throws IOException {
		System.out.println(getString(doc));
	}

	/**
	 * Appends a new child element with the given name and returns it.
	 */
	public static Element createChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * Returns the first child element with the given name, or null.
	 */
	public static Element getChildElement(Element parent, String name) {
		return getChildElement(parent, name, false);
	}

	/**
	 * Returns the first child element with the given name; when there is none it is created if
	 * asked, else null is returned.
	 */
	public static Element getChildElement(Element parent, String name, boolean create) {
		if (parent == null)
			return null;
		// Only direct children are searched. Names are compared on the full node name, prefix
		// included.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName()))
				return (Element) node;
		}
		return create ? createChild(parent, name) : null;
	}

	/**
	 * Returns the child elements with the given name, in document order.
	 */
	public static List getChildElementsByTheSameName(Element parent, String name) {
		List list = new ArrayList();
		if (parent == null)
			return list;
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName()))
				list.add(node);
		}
		return list;
	}

	/**
	 * Returns an iterator over the child elements, in document order.
	 */
	public static Iterator getChildren(Element parent) {
		List list = new ArrayList();
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE)
					list.add(node);
			}
		}
		// The iterator runs over a copy of the list, so changing the element's children while
		// iterating does not disturb it.
		return list.iterator();
	}

	/**
	 * Returns the last child element, or null.
	 */
	public static Element getLastChildElement(Element parent) {
		for (Node node = parent.getLastChild(); node != null; node = node.getPreviousSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE)
				return (Element) node;
		}
		return null;
	}

	/**
	 * Returns the attribute's value, or null when the element does not have it.
	 */
	public static String getAttribute(Element element, String name) {
		// DOM getAttribute gives "" for a missing attribute. This method keeps missing (null)
		// apart from empty ("").
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * Returns true when the attribute holds "Y" or "true"; false when it holds anything else or
	 * is not set.
	 */
	public static boolean getBooleanAttribute(Element element, String name) {
		// A missing attribute reads as "", so it gives false.
		return YDEUtils.getBoolean(element.getAttribute(name));
	}

	/**
	 * Returns the attribute as an int, or 0 when it is not set.
	 */
	public static int getIntAttribute(Element element, String name) {
		return getIntAttribute(element, name, 0);
	}

	/**
	 * Returns the attribute as an int, or the default when it is not set.
	 */
	public static int getIntAttribute(Element element, String name, int defaultValue) {
		String value = element.getAttribute(name);
		if (YDEUtils.isVoid(value))
			return defaultValue;
		// The value is trimmed, so " 12 " gives 12. A value that is not a whole number throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	/**
	 * Returns true when the element has the attribute.
	 */
	public static boolean hasAttribute(Element element, String name) {
		return element.hasAttribute(name);
	}

	/**
	 * Sets the attribute; a null value leaves the element unchanged.
	 */
	public static void setAttribute(Element element, String name, String value) {
		if (value != null)
			element.setAttribute(name, value);
	}

	/**
	 * Sets the attribute to "Y" or "N".
	 */
	public static void setAttribute(Element element, String name, boolean value) {
		element.setAttribute(name, YDEUtils.getString(value));
	}

	/**
	 * Sets the attribute to the number.
	 */
	public static void setAttribute(Element element, String name, int value) {
		element.setAttribute(name, String.valueOf(value));
	}

	/**
	 * Parses the XML text. Returns null when it is void or cannot be parsed.
	 */
	public static Document createFromString(String xml) {
		if (YDEUtils.isVoid(xml))
			return null;
		try {
			return newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			YDEUtils.log(e);
			return null;
		}
	}

	/**
	 * Returns the document as indented XML text with its declaration.
	 */
	public static String getString(Document doc) throws IOException {
		StringWriter writer = new StringWriter();
		writeXml(doc, writer, false);
		return writer.toString();
	}

	/**
	 * Writes the document to the writer, indented; the XML declaration is left out when asked.
	 */
	public static void writeXml(Document doc, StringWriter writer, boolean omitXmlDeclaration) throws IOException {
		write(doc, new StreamResult(writer), omitXmlDeclaration);
	}

	/**
	 * Writes the element, as the root of a document of its own, to the file.
	 */
	public static void write2File(Element element, String fileName) throws IOException {
		Document doc = newBuilder().newDocument();
		// A node cannot be appended to another document. importNode makes a deep copy owned by the
		// new document, and the element itself stays where it was.
		doc.appendChild(doc.importNode(element, true));
		write2File(doc, fileName);
	}

	/**
	 * Returns the first child element, or null.
	 */
	public static Element getFirstChildElement(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE)
				return (Element) node;
		}
		return null;
	}

	/**
	 * Appends a copy of the element, which may belong to another document, to the parent.
	 */
	public static void importElement(Element parent, Element element) {
		parent.appendChild(parent.getOwnerDocument().importNode(element, true));
	}

	/**
	 * Returns the attribute as a double, or 0 when it is not set.
	 */
	public static double getDoubleAttribute(Element element, String name) {
		String value = element.getAttribute(name);
		if (YDEUtils.isVoid(value))
			return 0;
		return Double.parseDouble(value.trim());
	}

	/**
	 * Sets the attribute to the number.
	 */
	public static void setAttribute(Element element, String name, double value) {
		element.setAttribute(name, String.valueOf(value));
	}

	/**
	 * Removes whitespace-only text nodes throughout the tree. Every write changes the caller's
	 * document this way.
	 */
	private static void removeBlankText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			// The next sibling is taken before removal, because removeChild detaches the child and
			// clears its sibling link.
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
				node.removeChild(child);
			else if (child.getNodeType() == Node.ELEMENT_NODE)
				removeBlankText(child);
			child = next;
		}
	}

	private static DocumentBuilder newBuilder() {
		try {
			// Each call makes a new builder from a new factory. The builder is not
			// namespace-aware.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Document doc, StreamResult result, boolean omitXmlDeclaration) throws IOException {
		// the indenting below adds its own line breaks: a document read from an indented file
		// would otherwise gain blank lines at each write
		removeBlankText(doc.getDocumentElement());
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
			// The JDK's built-in transformer reads this key and indents by 2 spaces. Other
			// transformers may ignore it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), result);
		} catch (Exception e) {
			// Transformer errors reach callers as IOException.
			throw new IOException(e);
		}
	}
}
