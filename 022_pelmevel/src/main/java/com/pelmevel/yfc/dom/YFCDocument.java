/*
 * Wraps a W3C DOM Document and keeps a synchronized map from each DOM node to one YFCNode or
 * YFCElement wrapper. getYFCObject fills the map lazily, and the create methods fill it eagerly.
 * Static factories create empty documents or parse strings, readers, streams and files with
 * DocumentBuilders from getNewSecureDocBuilderFactory. That factory turns off DTDs, external
 * entities, XInclude and entity expansion unless configuration properties allow them, and builders
 * are reused per thread when caching is on. An optional locale is mirrored as the YFC_Locale_Code
 * attribute of the root element: it is read when a document is wrapped and written by setLocale
 * and getDocument.
 */
package com.pelmevel.yfc.dom;

import com.ibm.sterling.Utils;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YFCDocument extends YFCNode implements HasGetString {

	/**
	 * Read once at class load. When true, each thread reuses one builder of each kind. When false,
	 * every call builds a fresh factory and builder.
	 */
	private static boolean cacheBuilder = YFCConfigurator.getInstance().getBooleanProperty(
			"yantra.document.cachedocbuilder", true);

	// Protection against XML external entity attacks: by default DTDs,
	// external entities and entity expansion are not allowed
	public static final boolean XXE_ALLOW_DTD = YFCConfigurator.getInstance().getBooleanProperty(
			"yantra.document.allow.dtd", false);
	public static final boolean XXE_ALLOW_EXTERNAL_ENTITY = YFCConfigurator.getInstance().getBooleanProperty(
			"yantra.document.allow.externalentity", false);
	public static final boolean XXE_ALLOW_ENTITY_EXPANSION = YFCConfigurator.getInstance().getBooleanProperty(
			"yantra.document.allow.entityexpansion", false);
	/**
	 * The three feature URIs can be overridden by configuration; the defaults are the standard
	 * Xerces and SAX feature names.
	 */
	private static final String XXE_DISALLOW_DTD_FEATURE = YFCConfigurator.getInstance().getProperty(
			"yantra.document.feature.disallow.dtd", "http://apache.org/xml/features/disallow-doctype-decl");
	private static final String XXE_ALLOW_GEN_ENTITY_FEATURE = YFCConfigurator.getInstance().getProperty(
			"yantra.document.feature.include.ext_gen_entity", "http://xml.org/sax/features/external-general-entities");
	private static final String XXE_ALLOW_PARAM_ENTITY_FEATURE = YFCConfigurator.getInstance().getProperty(
			"yantra.document.feature.include.ext_param_entity",
			"http://xml.org/sax/features/external-parameter-entities");
	/**
	 * When true, the million-node warning in add prints only a hint, not the whole document.
	 */
	private static boolean suppressHugeDocAlerts = YFCConfigurator.getInstance().getBooleanProperty(
			"yantra.document.suppress.huge.doc.alerts", false);

	/**
	 * Initialize the thread local document builder on a thread by thread basis.
	 */
	private static ThreadLocal<DocumentBuilder> builders = new ThreadLocal<DocumentBuilder>() {
		@Override
		protected DocumentBuilder initialValue() {
			try {
				// A DocumentBuilder is not required to be thread-safe, so each thread gets its own
				// on first use. A configuration failure surfaces as a RuntimeException from
				// builders.get().
				return getNewSecureDocBuilderFactory().newDocumentBuilder();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	};

	private static ThreadLocal<DocumentBuilder> nsBuilders = new ThreadLocal<DocumentBuilder>() {
		@Override
		protected DocumentBuilder initialValue() {
			try {
				DocumentBuilderFactory dbf = getNewSecureDocBuilderFactory();
				dbf.setNamespaceAware(true);
				// Same as the plain builder but namespace-aware; failures here are wrapped in
				// YFCException instead.
				return dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new YFCException(e);
			}
		}
	};

	/**
	 * Chooses between the two thread-local builders or a new builder. The choice depends only on
	 * cacheBuilder and the namespaceAware argument.
	 */
	private static DocumentBuilder getDocumentBuilder(boolean namespaceAware) throws ParserConfigurationException {
		if (cacheBuilder) {
			if (namespaceAware) {
				return nsBuilders.get();
			} else {
				return builders.get();
			}
		} else {
			if (namespaceAware) {
				DocumentBuilderFactory dbf = getNewSecureDocBuilderFactory();
				dbf.setNamespaceAware(true);
				return dbf.newDocumentBuilder();
			} else {
				return getNewSecureDocBuilderFactory().newDocumentBuilder();
			}
		}
	}

	/**
	 * Each call returns a new factory. All feature settings share one try block, so if one
	 * setFeature throws, the later ones are not applied. The printed message names the feature
	 * held in currentFeature, and the factory is still returned as configured up to that point.
	 */
	public static DocumentBuilderFactory getNewSecureDocBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String currentFeature = null;
		try {

			// disable XInclude
			factory.setXIncludeAware(false);

			currentFeature = XXE_ALLOW_GEN_ENTITY_FEATURE;
			factory.setFeature(currentFeature, XXE_ALLOW_EXTERNAL_ENTITY); // false

			currentFeature = XXE_ALLOW_PARAM_ENTITY_FEATURE;
			factory.setFeature(currentFeature, XXE_ALLOW_EXTERNAL_ENTITY); // false

			// this is the most important feature. don't allow dtd
			currentFeature = XXE_DISALLOW_DTD_FEATURE;
			// With the default XXE_ALLOW_DTD of false, disallow-doctype-decl is set to true, and
			// any input containing a DOCTYPE fails to parse.
			factory.setFeature(currentFeature, !XXE_ALLOW_DTD); // default true(dont allow)

			currentFeature = XMLConstants.FEATURE_SECURE_PROCESSING;
			factory.setExpandEntityReferences(XXE_ALLOW_ENTITY_EXPANSION); // false
			// Secure processing is switched on exactly when entity expansion is not allowed, so
			// both settings follow the one property.
			factory.setFeature(currentFeature, !XXE_ALLOW_ENTITY_EXPANSION); // true

		} catch (ParserConfigurationException e) {
			System.err.println("parser does not support this feature:" + currentFeature + " " + e.getMessage());
		}
		return factory;
	}

	private void add(YFCNode yfc, Node dom) {

		// The check runs before the insert, once the map already holds more than one million
		// entries. From then on, every further add repeats the warning, and without suppression it
		// serializes the whole document each time.
		if (domMap.size() > 1000000) {
			if (!suppressHugeDocAlerts) {
				System.err.println("Found a document with more than one million nodes.");
				System.err.println("The offending document is \n" + getString());
			} else {
				System.err
						.println("Please disable/set yantra.document.suppress.huge.doc.alerts to N/False to print the offending document with more than one million nodes.");
			}
		}

		domMap.put(dom, yfc);
	}

	YFCDocument(Document aTarget) {
		// The document has no owner document of its own, so document points back at itself.
		super(null, aTarget);

		document = this;

		target = aTarget;
		if (target.getDocumentElement() != null) {
			Element root = target.getDocumentElement();

			// DOM getAttribute returns an empty string for a missing attribute, so only a
			// non-empty code sets the locale. Otherwise locale stays null.
			String localeCode = root.getAttribute(YFC_LOCALE_ATTRIBUTE);
			if (localeCode != null && !"".equals(localeCode))
				locale = YFCLocale.getYFCLocale(localeCode);
		}
	}

	YFCDocument(Document aTarget, YFCLocale aLocale) {
		super(null, aTarget);

		document = this;

		target = aTarget;
		// Unlike the one-argument constructor, this one ignores any code already in the root and
		// writes the given locale into it.
		setLocale(aLocale);
	}

	/**
	 * Keys are DOM nodes, so wrappers stay reachable until cleanDOMObject removes them. The map is
	 * synchronized because one document may be used from several threads.
	 */
	Map<Node, YFCNode> domMap = Collections.synchronizedMap(new HashMap<Node, YFCNode>());

	public YFCNode getYFCObject(Node node) {

		if (node == null) {
			return null;
		}

		// The first lookup of a node creates and registers its wrapper, and later lookups return
		// that same instance. An Element gets a YFCElement and any other node type a plain
		// YFCNode.
		YFCNode retVal = domMap.get(node);
		if (retVal == null) {

			if (node.getNodeType() == Node.ELEMENT_NODE)
				retVal = new YFCElement(this, (Element) node);
			else
				retVal = new YFCNode(this, node);

			// Cache the wrapper so later lookups return the same instance
			add(retVal, node);
		}
		return retVal;
	}

	public Node getDOMObject(YFCNode node) {
		if (node == null) {
			return null;
		}

		return node.getDOMNode();
	}

	/**
	 * Removes the node and all of its descendants from the wrapper cache.
	 */
	void cleanDOMObject(Node node) {
		if (node == null) {
			return;
		}

		// Removes the node first, then recurses depth-first through every child, so a whole
		// subtree leaves the cache.
		domMap.remove(node);

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			cleanDOMObject(list.item(i));
		}
	}

	public Document getDocument() {
		// Make sure the document carries its locale code
		setLocaleCodeInDoc();
		return target;
	}

	public YFCElement createElement(String aString) {
		// The new element is not attached to the tree; the caller must append it. Its wrapper is
		// registered at once, so getYFCObject returns this same instance.
		Element el = target.createElement(aString);
		YFCElement retVal = new YFCElement(this, el);

		add(retVal, el);

		return retVal;
	}

	public YFCNode createTextNode(String aString) {

		Node el = target.createTextNode(aString);

		YFCNode retVal = new YFCNode(this, el);

		add(retVal, el);

		return retVal;
	}

	public YFCNode createProcessingInstruction(String aStringNodeName, String aString) {

		Node el = target.createProcessingInstruction(aStringNodeName, aString);

		YFCNode retVal = new YFCNode(this, el);

		add(retVal, el);

		return retVal;
	}

	public YFCNode createDocumentFragment() {

		Node fragment = target.createDocumentFragment();

		YFCNode retVal = new YFCNode(this, fragment);

		add(retVal, fragment);

		return retVal;
	}

	public YFCElement getDocumentElement() {

		Element el = target.getDocumentElement();

		return (YFCElement) getYFCObject(el);
	}

	public YFCElement getElementById(String aString) {

		Element el = target.getElementById(aString);

		return (YFCElement) getYFCObject(el);
	}

	public YFCNodeList<YFCElement> getElementsByTagName(String aString) {

		// Wraps the DOM NodeList returned by getElementsByTagName, with this document supplied as
		// the owner.
		return new YFCNodeList<YFCElement>(this, target.getElementsByTagName(aString));

	}

	public YFCNode importNode(YFCNode aNode, boolean deep) {

		// The source node may belong to another YFCDocument, so its DOM node is looked up through
		// that owner.
		YFCDocument doc = aNode.getOwnerDocument();

		Node domNode = doc.getDOMObject1(aNode);

		// DOM importNode copies the node into this document without attaching it; deep also copies
		// its descendants. The copy's wrapper comes from this document's map.
		Node tmpNode = target.importNode(domNode, deep);

		return getYFCObject(tmpNode);
	}

	public YFCElement importNode(YFCElement aNode, boolean deep) {
		YFCDocument doc = aNode.getOwnerDocument();

		Node domNode = doc.getDOMObject1(aNode);

		Node tmpNode = target.importNode(domNode, deep);

		return (YFCElement) getYFCObject(tmpNode);
	}

	public void serialize(Writer wr) throws IOException {
		serialize(wr, false);
	}

	/**
	 * The Writer form defaults to no indentation. The OutputStream form always indents, and so
	 * does serializeToString, which getString and toString use.
	 */
	public void serialize(Writer wr, boolean indent) throws IOException {
		OutputFormat format = new OutputFormat();
		format.setIndenting(indent);
		XMLSerializer serializer = new XMLSerializer(wr, format);
		serializer.serialize(target);
	}

	public void serialize(OutputStream out) throws IOException {
		OutputFormat format = new OutputFormat();
		format.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(out, format);
		serializer.serialize(target);
	}

	public String serializeToString() throws IOException {
		StringWriter swr = new StringWriter();
		serialize(swr, true);
		swr.close();
		return swr.toString();
	}

	public static YFCDocument createDocument() {
		try {
			// Always uses the non-namespace-aware builder, whatever the configuration says. The
			// document starts with no root element.
			return new YFCDocument(getDocumentBuilder(false).newDocument());
		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument createDocument(YFCLocale aLocale) {
		YFCDocument aDoc = createDocument();
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCDocument createDocument(String rootElementName) {

		YFCDocument retVal = createDocument();
		YFCElement root = retVal.createElement(rootElementName);
		// The root is appended as the single top-level element, so getDocumentElement returns it
		// at once.
		retVal.appendChild(root);
		return retVal;
	}

	public static YFCDocument createDocument(String rootElementName, YFCLocale aLocale) {
		YFCDocument retVal = createDocument(rootElementName);

		retVal.setLocale(aLocale);
		return retVal;
	}

	public static YFCDocument getDocumentFor(Document doc) {
		return new YFCDocument(doc);
	}

	public static YFCDocument getDocumentFor(Document doc, YFCLocale aLocale) {
		YFCDocument aDoc = getDocumentFor(doc);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCNode getNodeFor(Node node) {
		Document doc = node.getOwnerDocument();
		YFCDocument yfcDoc = new YFCDocument(doc);

		// Each call makes a new YFCDocument and does not register the wrapper in its map, so two
		// calls for one node return distinct wrappers owned by distinct documents.
		YFCNode retVal = (node.getNodeType() == Node.ELEMENT_NODE) ? new YFCElement(yfcDoc, (Element) node) : new YFCNode(
				yfcDoc, node);

		return retVal;
	}

	public static YFCDocument parse(InputSource inSource) throws Exception {
		// Namespace awareness follows configuration. Parse errors propagate unwrapped under the
		// broad throws Exception.
		DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
		return getDocumentFor(builder.parse(inSource));
	}

	@Deprecated
	public static YFCDocument parse(Reader reader) throws SAXException, IOException {
		Document outDoc = null;
		try {
			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
			InputSource source = new InputSource(reader);
			outDoc = builder.parse(source);
		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		}

		return getDocumentFor(outDoc);

	}

	@Deprecated
	public static YFCDocument parse(Reader reader, YFCLocale aLocale) throws SAXException, IOException {
		YFCDocument aDoc = parse(reader);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	/**
	 * The buffered wrapper is closed in finally, which also closes the caller's stream. A close
	 * failure is rethrown as YFCException, and because it is thrown from finally it replaces any
	 * exception already propagating.
	 */
	public static YFCDocument parse(InputStream in) throws SAXException, IOException {
		BufferedInputStream bis = null;
		try {

			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
			bis = new BufferedInputStream(in);

			Document outDoc = builder.parse(bis);

			return getDocumentFor(outDoc);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new YFCException(e);
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception closeEx) {
				closeEx.printStackTrace();
				throw new YFCException(closeEx);
			}
		}
	}

	public static YFCDocument parse(InputStream in, YFCLocale aLocale) throws SAXException, IOException {
		YFCDocument aDoc = parse(in);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCDocument parse(String xml) throws SAXException, IOException {
		return parse(xml, false);
	}

	public static YFCDocument parse(String xml, boolean handleSpecialCharacters) throws SAXException, IOException {
		Document outDoc = null;
		try {
			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
			if (handleSpecialCharacters) {
				// Every ampersand is escaped, including existing entities: "&amp;" becomes
				// "&amp;amp;" and "&lt;" becomes "&amp;lt;".
				xml = xml.replaceAll("&", "&amp;");
			}
			// The StringReader supplies characters, so no byte encoding is involved here.
			InputSource source = new InputSource(new StringReader(xml));
			outDoc = builder.parse(source);
		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		}

		return getDocumentFor(outDoc);
	}

	public static YFCDocument parse(String xml, YFCLocale aLocale) throws SAXException, IOException {
		YFCDocument aDoc = parse(xml, false);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCDocument getDocumentFor(String xml) throws YFCException {

		// Null or whitespace-only input yields an empty document with no root. Any parse failure
		// is wrapped in YFCException.
		if (xml != null && xml.trim().length() != 0) {
			try {
				return parse(xml);
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}

		return createDocument();
	}

	public static YFCDocument getDocumentFor(String xml, YFCLocale aLocale) throws YFCException {
		YFCDocument aDoc = getDocumentFor(xml);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCDocument getDocumentForXMLFile(String sXMLFileName) throws YFCException {

		YFCDocument adoc = null;
		try {
			// Opening, parsing and closing share one handler, so a missing file or a parse error
			// alike becomes a YFCException carrying the file name as the FileName attribute.
			FileInputStream in = new FileInputStream(sXMLFileName);
			adoc = parse(in);
			in.close();
			return adoc;
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("FileName", sXMLFileName);
			throw yex;
		}
	}

	public static final YFCDocument getDocumentFor(File file) throws YFCException {
		return getDocumentForXMLFile(file.getAbsolutePath());
	}

	public static YFCDocument getDocumentForXMLFile(String sXMLFileName, YFCLocale aLocale) {
		YFCDocument adoc = getDocumentForXMLFile(sXMLFileName);
		adoc.setLocale(aLocale);
		return adoc;
	}

	public String getString() throws YFCException {

		try {
			// The text is indented. On failure, the new exception's message keeps only the
			// exception class name, not its text.
			return serializeToString();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new YFCException("Error during serializing xml document to text: " + ex.getClass().getName());
		}
	}

	@Override
	public String toString() {
		return getString();
	}

	private YFCLocale locale;

	public static final String YFC_LOCALE_ATTRIBUTE = "YFC_Locale_Code";

	public YFCLocale getLocale() {
		return locale;
	}

	public void setLocale(YFCLocale locale) {
		this.locale = locale;
		setLocaleCodeInDoc();
	}

	private void setLocaleCodeInDoc() {

		if (this.target != null) {
			Element root = this.target.getDocumentElement();

			// A null locale or a missing root writes nothing and leaves any existing attribute in
			// place.
			if (root != null && this.locale != null)
				root.setAttribute(YFC_LOCALE_ATTRIBUTE, this.locale.getLocaleCode());
		}
	}

	/**
	 * Static, so this flag is shared by every document in the JVM. Nothing in this class reads it.
	 */
	private static boolean doubleQuantities = false;

	public static boolean isDoubleQuantity() {
		return doubleQuantities;
	}

	public static void setDoubleQuantity(boolean aBool) {
		doubleQuantities = aBool;
	}

	public static boolean isValidDocument(String xml) {

		try {
			// Blank input counts as invalid before any parse, and any exception while parsing
			// returns false.
			if (YFCCommon.isVoid(xml))
				return false;

			getDocumentFor(xml);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	Document target;

	private static boolean isNamespaceAware() {
		// Read from configuration on every parse call rather than cached at class load like the
		// other flags.
		if (Utils.isTrue(YFCConfigurator.getInstance().getProperty("yantra.document.isnamespaceaware"))) {
			return true;
		}

		return false;

	}

	public YFCDocument getCopy() {

		// The copy is created before any children exist, so its locale field stays null even
		// though a YFC_Locale_Code attribute on the root is copied along.
		YFCDocument ret = createDocument();

		// Deep-imports each top-level child in order, including processing instructions and
		// comments as well as the root, and appends them to the copy.
		for (YFCNode child = getFirstChild(); child != null; child = child.getNextSibling()) {
			ret.appendChild(ret.importNode(child, true));
		}

		return ret;
	}
}
