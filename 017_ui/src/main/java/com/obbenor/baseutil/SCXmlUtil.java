package com.obbenor.baseutil;

import com.ibm.sterling.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers over the W3C DOM: documents are created and parsed here, and elements are
 * looked up, copied, imported, merged and written out. Parse and write failures are thrown as
 * RuntimeExceptions that carry the cause, but for a stream that is not well-formed XML.
 */
public class SCXmlUtil {

	private SCXmlUtil() {
	}

	/**
	 * A new builder per call, so no builder is shared between threads.
	 */
	private static DocumentBuilder getBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Elements and attributes are handled by the names written in the document; xmlns
			// attributes stay plain attributes, so new children of a root with a default
			// namespace are written without an xmlns="" of their own.
			factory.setNamespaceAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parse errors are thrown to the caller and not also printed.
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		} catch (Exception e) {
			throw new RuntimeException("Unable to create a document builder", e);
		}
	}

	/**
	 * Returns a new document whose root element has the given name.
	 */
	public static Document createDocument(String rootName) {
		Document doc = getBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}

	public static Document createFromString(String xml) {
		try {
			// A null string fails with NullPointerException, which is wrapped like a parse error.
			return getBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse the xml string", e);
		}
	}

	/**
	 * The stream is read to its end but not closed; the caller owns it. A stream that is not
	 * well-formed XML gives null, which the callers report as a file of the wrong format.
	 */
	public static Document createFromStream(InputStream is) {
		try {
			return getBuilder().parse(is);
		} catch (SAXException e) {
			return null;
		} catch (Exception e) {
			// Read failures still throw; only content that is not well-formed gives null.
			throw new RuntimeException("Unable to parse the xml stream", e);
		}
	}

	/**
	 * A value that names an existing file is read as a file; anything else must be a URL.
	 */
	public static Document createFromFileOrUrl(String fileOrUrl) {
		try {
			File file = new File(fileOrUrl);
			// isFile is false for a directory or a missing path, so those are tried as URLs.
			if (file.isFile()) {
				return getBuilder().parse(file);
			}
			URL url;
			try {
				url = new URL(fileOrUrl);
			} catch (MalformedURLException e) {
				// Neither an existing file nor a URL: report the missing file.
				return getBuilder().parse(file);
			}
			// The stream opened for a URL is closed here, whether or not parsing succeeds.
			InputStream is = url.openStream();
			try {
				return getBuilder().parse(is);
			} finally {
				is.close();
			}
		} catch (RuntimeException e) {
			// Unchecked exceptions pass through as they are; only checked ones are wrapped with a
			// message naming fileOrUrl.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse the xml from " + fileOrUrl, e);
		}
	}

	/**
	 * Appends a new element of the given name under parent and returns it.
	 */
	public static Element createChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * Returns null, not an empty string, when the attribute is not there.
	 */
	public static String getAttribute(Element element, String name) {
		// A null element also gives null.
		if (element == null || !element.hasAttribute(name)) {
			return null;
		}
		return element.getAttribute(name);
	}

	public static boolean hasAttribute(Element element, String name) {
		return element != null && element.hasAttribute(name);
	}

	public static void setAttribute(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	public static void setAttribute(Element element, String name, long value) {
		element.setAttribute(name, String.valueOf(value));
	}

	public static boolean getBooleanAttribute(Element element, String name) {
		return getBooleanAttribute(element, name, false);
	}

	/**
	 * An absent or empty attribute gives the default; otherwise Y, yes, true and t (any case)
	 * are true and every other value is false.
	 */
	public static boolean getBooleanAttribute(Element element, String name, boolean defaultValue) {
		String value = getAttribute(element, name);
		// A whitespace-only value counts as empty. The value is trimmed first, so " Y " is true.
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return Utils.isTrue(value.trim());
	}

	public static int getIntAttribute(Element element, String name) {
		// An absent or empty attribute gives 0.
		return getIntAttribute(element, name, 0);
	}

	/**
	 * An absent or empty attribute gives the default; a value that is not a number throws.
	 */
	public static int getIntAttribute(Element element, String name, int defaultValue) {
		String value = getAttribute(element, name);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		// " 42 " gives 42; "4.2", "abc" or a number outside the int range throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	/**
	 * An absent or empty attribute gives 0; a value that is not a long throws
	 * NumberFormatException.
	 */
	public static long getLongAttribute(Element element, String name) {
		String value = getAttribute(element, name);
		if (value == null || value.trim().length() == 0) {
			return 0L;
		}
		return Long.parseLong(value.trim());
	}

	/**
	 * Returns the first child element with the given name, or null.
	 */
	public static Element getChildElement(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// The name must match the node name exactly, case included.
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * As getChildElement; with createIfNotExists a missing child is appended and returned instead
	 * of null.
	 */
	public static Element getChildElement(Element parent, String name, boolean createIfNotExists) {
		Element child = getChildElement(parent, name);
		// A null parent gives null even when createIfNotExists is true.
		if (child == null && createIfNotExists && parent != null) {
			child = createChild(parent, name);
		}
		return child;
	}

	/**
	 * Returns the first child element, of any name, whose attribute has the given value.
	 */
	public static Element getChildElementBy(Element parent, String attrName, String attrValue) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) n;
				// An absent attribute never matches, not even an attrValue of ""; a null attrValue
				// never matches.
				if (child.hasAttribute(attrName) && child.getAttribute(attrName).equals(attrValue)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Iterates the child elements; the list is taken when called, so the caller may change the
	 * element while iterating.
	 */
	public static Iterator<Element> getChildren(Element parent) {
		// A null parent gives an empty iterator.
		return getChildrenList(parent).iterator();
	}

	/**
	 * Returns the child elements with the given name, in document order.
	 */
	public static ArrayList<Element> getChildren(Element parent, String name) {
		ArrayList<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/**
	 * A null parent gives an empty list, never null.
	 */
	public static List<Element> getChildrenList(Element parent) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}

	public static Element getFirstChildElement(Element parent) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	public static Element getLastChildElement(Element parent) {
		if (parent == null) {
			return null;
		}
		// Walks back from the last child, so trailing text and comments are skipped.
		for (Node n = parent.getLastChild(); n != null; n = n.getPreviousSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Returns the elements at the end of a path of element names: "A" gives the children named A,
	 * "A/B" their children named B, and a path starting with "/" starts at the root element of
	 * the document. Names are compared as written in the document, so a default namespace does
	 * not matter.
	 */
	public static ArrayList<Element> getElements(Element element, String path) {
		ArrayList<Element> current = new ArrayList<Element>();
		if (element == null) {
			return current;
		}
		String[] steps;
		int first = 0;
		// "/A/B" gives the B children of root A, and a root of another name gives an empty list. A
		// path of just "/" always gives an empty list, since "" never equals the root's name.
		if (path.startsWith("/")) {
			steps = path.substring(1).split("/");
			// An absolute path ignores where element sits and uses only its document.
			Element root = element.getOwnerDocument().getDocumentElement();
			if (!root.getNodeName().equals(steps[0])) {
				return current;
			}
			current.add(root);
			first = 1;
		} else {
			// Trailing empty steps are dropped by split, so "A/" is read as "A", but "A//B"
			// contains a step "" and gives an empty list.
			steps = path.split("/");
			// A relative path starts at element itself, so its first step names element's
			// children.
			current.add(element);
		}
		for (int i = first; i < steps.length; i++) {
			ArrayList<Element> next = new ArrayList<Element>();
			for (Element e : current) {
				// Results are grouped by parent, each group in document order; no element appears
				// twice.
				next.addAll(getChildren(e, steps[i]));
			}
			current = next;
		}
		return current;
	}

	/**
	 * Returns the first element at the end of the path (see getElements) whose attribute has the
	 * given value, or null.
	 */
	public static Element getElementByAttribute(Element element, String path, String attrName, String attrValue) {
		for (Element e : getElements(element, path)) {
			if (e.hasAttribute(attrName) && e.getAttribute(attrName).equals(attrValue)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns a deep copy of the element as the root of a new document.
	 */
	public static Element getCopy(Element element) {
		// The copy is detached from the source document, so changes to one do not reach the other.
		Document doc = getBuilder().newDocument();
		Element copy = (Element) doc.importNode(element, true);
		doc.appendChild(copy);
		return copy;
	}

	/**
	 * Returns a copy of the document with the comment placed before its root element.
	 */
	public static Document getCopyWithComment(Document document, String comment) {
		Document doc = getBuilder().newDocument();
		// The comment goes in first so that it comes before the root element in the output.
		doc.appendChild(doc.createComment(comment));
		doc.appendChild(doc.importNode(document.getDocumentElement(), true));
		return doc;
	}

	/**
	 * Appends a deep copy of child under parent (from any document) and returns the copy.
	 */
	public static Element importElement(Element parent, Element child) {
		// The node passed in stays where it was; only its copy is appended, at the end of parent's
		// children.
		Element imported = (Element) parent.getOwnerDocument().importNode(child, true);
		parent.appendChild(imported);
		return imported;
	}

	/**
	 * Merges from into to in place. The attributes of from are set on to; with
	 * checkHasAttributeInTarget only those that to does not have yet are added. Each child element
	 * of from is merged into the first child of to with the same name, or appended as a copy when
	 * there is none.
	 */
	public static void mergeElement(Element from, Element to, boolean checkHasAttributeInTarget) {
		mergeElement(from, to, checkHasAttributeInTarget, null);
	}

	/**
	 * As mergeElement, but a child whose name is a key of keyAttributes is matched only by a child
	 * of to with the same name and the same value of the attribute mapped to that name.
	 */
	public static void mergeElement(Element from, Element to, boolean checkHasAttributeInTarget,
			Map<String, String> keyAttributes) {
		if (from == null || to == null) {
			return;
		}
		// Attributes are merged before children, at every level of the recursion.
		mergeAttributes(from, to, checkHasAttributeInTarget);
		boolean hasChildElements = false;
		for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			hasChildElements = true;
			Element child = (Element) n;
			Element match = null;
			// keyAttributes maps an element name to an attribute name; e.g. {"Line" to "Id"}
			// merges <Line Id="2"> only into a Line of to whose Id is "2".
			String keyAttr = (keyAttributes == null) ? null : keyAttributes.get(child.getNodeName());
			if (keyAttr != null) {
				for (Element candidate : getChildren(to, child.getNodeName())) {
					// getAttribute gives "" when absent, so a child and a candidate that both lack
					// the key attribute match each other.
					if (candidate.getAttribute(keyAttr).equals(child.getAttribute(keyAttr))) {
						match = candidate;
						break;
					}
				}
			} else {
				// Always the first child of that name. With two A children in from and none in to,
				// the first A is copied in and the second A is merged into that copy.
				match = getChildElement(to, child.getNodeName());
			}
			if (match == null) {
				importElement(to, child);
			} else {
				mergeElement(child, match, checkHasAttributeInTarget, keyAttributes);
			}
		}
		// Text content of a leaf element is carried over like an attribute value.
		if (!hasChildElements) {
			String text = from.getTextContent();
			// Text is carried only between leaves: from has no child elements, to has none either,
			// and the text is not blank.
			if (text != null && text.trim().length() > 0 && getFirstChildElement(to) == null) {
				String toText = to.getTextContent();
				// With checkHasAttributeInTarget, non-blank text already in to is kept.
				if (!checkHasAttributeInTarget || toText == null || toText.trim().length() == 0) {
					// Replaces all of to's children, including its comments.
					to.setTextContent(text);
				}
			}
		}
	}

	/**
	 * Sets the attributes of from on to; with checkHasAttributeInTarget only those that to does
	 * not have yet.
	 */
	public static void mergeAttributes(Element from, Element to, boolean checkHasAttributeInTarget) {
		NamedNodeMap attrs = from.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			// Without the check, values in to are overwritten. Attributes that only to has are
			// always kept.
			if (!checkHasAttributeInTarget || !to.hasAttribute(attr.getName())) {
				to.setAttribute(attr.getName(), attr.getValue());
			}
		}
	}

	/**
	 * Detaches the node from its parent; a node without a parent is left as it is.
	 */
	public static void removeNode(Node node) {
		// A null node is ignored.
		if (node != null && node.getParentNode() != null) {
			node.getParentNode().removeChild(node);
		}
	}

	/**
	 * Returns the node (a document or an element) as XML without the XML declaration and without
	 * comments; the whitespace in the document is kept as it is.
	 */
	public static String getString(Node node) {
		StringWriter sw = new StringWriter();
		// Omits the declaration and drops the comments.
		transform(node, new StreamResult(sw), true, false);
		return sw.toString();
	}

	/**
	 * As getString, keeping the comments (such as the one getCopyWithComment puts before the
	 * root element).
	 */
	public static String getStringWithComment(Document document) {
		StringWriter sw = new StringWriter();
		transform(document, new StreamResult(sw), true, true);
		return sw.toString();
	}

	/**
	 * Writes the document (or element) to the file as UTF-8 XML with its declaration.
	 */
	public static void write2File(Node document, String filePath) {
		try {
			// An existing file is truncated. If writing fails, a partly written file stays behind,
			// but the stream is still closed.
			OutputStream os = new FileOutputStream(filePath);
			try {
				// Keeps the declaration and the comments.
				transform(document, new StreamResult(os), false, true);
			} finally {
				os.close();
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Unable to write " + filePath, e);
		}
	}

	/**
	 * Copies every node but comments.
	 */
	private static final String DROP_COMMENTS = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"
			+ "<xsl:template match='comment()'/></xsl:stylesheet>";

	/**
	 * Compiled on first use and then shared; each transform gets its own Transformer from it.
	 */
	private static Templates dropComments = null;

	/**
	 * Synchronized so the stylesheet is compiled at most once.
	 */
	private static synchronized Templates getDropComments() throws TransformerException {
		if (dropComments == null) {
			dropComments = TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(DROP_COMMENTS)));
		}
		return dropComments;
	}

	private static void transform(Node node, StreamResult result, boolean omitDeclaration, boolean keepComments) {
		try {
			// When comments are kept, a plain identity transformer is used and the stylesheet is
			// not needed.
			Transformer t = keepComments ? TransformerFactory.newInstance().newTransformer()
					: getDropComments().newTransformer();
			// For a StringWriter only the declaration says UTF-8; for a byte stream the bytes are
			// UTF-8.
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			t.transform(new DOMSource(node), result);
		} catch (Exception e) {
			throw new RuntimeException("Unable to write the xml", e);
		}
	}
}
