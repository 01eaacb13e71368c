/*
 * Parses XML documents with DOM while validating them against an XSD read from the classpath. The
 * first parse compiles the schema from its path into a cached DocumentBuilderFactory. Schema
 * includes and imports pass through an LSResourceResolver, which rewrites relative references to
 * paths under resourcePrefix and hands them to an EntityResolver. That resolver loads each
 * resource once and answers repeats with an empty schema. ListErrorHandler gathers schema and
 * parse messages, which are then written to the CUF log.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML documents while validating them against an XSD loaded from the classpath.
 */
public class XSDValidator {
	/**
	 * The prefix to resolve and find any imports of the xsd
	 */
	private final String resourcePrefix;
	private static YFCLogCategory cat = YFCLogCategory.instance(XSDValidator.class);
	/**
	 * Created lazily by newDocumentBuilder and kept for the life of the instance, together with
	 * the compiled schema.
	 */
	private DocumentBuilderFactory dbf;

	/**
	 * Collects parser messages as strings. When skipWarnings is true every callback, fatalError
	 * included, records nothing and returns normally.
	 */
	private static class ListErrorHandler implements ErrorHandler {

		private final List<String> errorList = new ArrayList<String>();
		
		private boolean skipWarnings = false;
		
		ListErrorHandler(boolean skipWarnings) {
			this.skipWarnings = skipWarnings;
		}
		
		public List<String> getErrorList() {
			return errorList;
		}

		/**
		 * Recoverable errors such as validation failures are recorded with a Warning label and do
		 * not stop parsing.
		 */
		public void error(SAXParseException ex) throws SAXException {
			if (!skipWarnings) {
				String msg = "Warning Line #:" + ex.getLineNumber()
						+ " Column #:" + ex.getColumnNumber()
						+ (ex.getSystemId() != null ? " File Path: " + ex.getSystemId() : "") + " " + ex.getMessage();
				errorList.add(msg);
			}
		}

		/**
		 * Records the message and rethrows, so parsing stops and the caller receives the
		 * SAXParseException.
		 */
		public void fatalError(SAXParseException ex) throws SAXException {
			if (!skipWarnings) {
				String msg = "FATAL Line #:" + ex.getLineNumber()
				+ " Column #:" + ex.getColumnNumber() + " " + ex.getMessage();
				errorList.add(msg);
				throw ex;
			}
		}

		public void warning(SAXParseException ex) throws SAXException {
			if (!skipWarnings) {
				String msg = "WARN Line #:" + ex.getLineNumber()
				+ " Column #:" + ex.getColumnNumber()
				+ (ex.getSystemId() != null ? " File Path: " + ex.getSystemId() : "") + " " + ex.getMessage();
				errorList.add(msg);
			}
		}

	}

	public XSDValidator(String resourcePrefix) {
		this.resourcePrefix = resourcePrefix;
	}

	/**
	 * Each call creates a new EntityResolver, so the record of already loaded schemas starts empty
	 * for every resolver built here.
	 */
	private LSResourceResolver getResourceResolver()
	throws ClassCastException, ClassNotFoundException,
	InstantiationException, IllegalAccessException {
		DOMImplementation impl = DOMImplementationRegistry.newInstance().getDOMImplementation("XML 3.0");
		DOMImplementationLS domls = (DOMImplementationLS) impl.getFeature("LS", "3.0");

		// Wrap EntityResolver in an LSResourceResolver.
		final EntityResolver er = getEntityResolver();

		return new LSResourceResolver() {

			public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
				String origSystemId = systemId;
				try {
					// Example on a Unix-style file system with prefix /x/: base path
					// /x/widgets/form/Button.xsd and systemId ../Widget.xsd become
					// /x/widgets/Widget.xsd, then widgets/Widget.xsd once the prefix is stripped.
					if (baseURI != null) {
						URI uri = new URI(baseURI);
						String basePath = uri.getPath();
						if(basePath != null && basePath.startsWith(resourcePrefix)) {
							File baseFile = new File(basePath);
							// A last segment containing a dot is taken as a file name, so its
							// directory becomes the base.
							if(baseFile.getName().contains(".")) {
								baseFile = baseFile.getParentFile();
							}
							File newFile = new File(baseFile, systemId);
							systemId = newFile.getCanonicalPath().replace(File.separatorChar, '/');

							if(systemId.startsWith(resourcePrefix)) {
								systemId = systemId.substring(resourcePrefix.length());
							}
						}
					}
					
					// These schemas always resolve to their fixed path, whatever the relative reference
					List<String> forcedPaths = new LinkedList<String>();
					forcedPaths.add("widgets/container/Container.xsd");
					forcedPaths.add("widgets/Base.xsd");
					forcedPaths.add("widgets/Widget.xsd");
					forcedPaths.add("widgets/form/Button.xsd");
					forcedPaths.add("widgets/ToolBarSeparator.xsd");
					for (String path : forcedPaths) {
						// The tail keeps its leading slash. So form/Button.xsd ends with
						// /Button.xsd and is rewritten to widgets/form/Button.xsd, while a bare
						// Button.xsd is left unchanged.
						String tail = path.substring(path.lastIndexOf('/'));
						if (systemId.endsWith(tail) && !systemId.equals(path)) {
							systemId = path;
						}
					}

					InputSource in = er.resolveEntity(publicId, systemId);
					LSInput ret = domls.createLSInput();
					ret.setByteStream(in.getByteStream());
					ret.setSystemId(in.getSystemId());
					return ret;
				} catch (SAXException e) {
					// resolveResource declares no checked exceptions, so failures are wrapped in
					// IllegalStateException.
					throw new IllegalStateException(e);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				} catch (URISyntaxException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	private EntityResolver getEntityResolver() {
		return new EntityResolver() {
			private Set<String> handledSet = new HashSet<String>();
			public InputSource resolveEntity(final String publicId,
					final String systemId) throws SAXException, IOException {
				String resource = resourcePrefix + systemId;
				// Set.add returns false for a path already served, so a second include of the same
				// schema gets the empty schema below instead of the file.
				if (handledSet.add(resource)) {
					InputStream in = XSDValidator.class.getResourceAsStream(resource);
					// A missing resource is only logged; the InputSource is still returned with a
					// null stream.
					if (in == null) {
						debug("Unable to load " + publicId + ":" + systemId + " to " + resource);
					}
					InputSource is = new InputSource(in);
					is.setSystemId(resource);
					return is;
				} else {
					// Already resolved once: hand back an empty schema instead
					String minimalXSD =
						"<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://ibm.com/sterling/afc/cuf/tns\"" + 
						"\txmlns:tns=\"http://ibm.com/sterling/afc/cuf/tns\" elementFormDefault=\"qualified\"></schema>";
					return new InputSource(new ByteArrayInputStream(minimalXSD.getBytes()));
				}
			}
		};
	}
	
	/**
	 * Writes only when CUFLogger.getMode() returns false.
	 */
	private static final void debug(String msg) {
		if(!CUFLogger.getMode()) {
			CUFLogger.log("[XSDValidator] " + msg, cat, "");		
		}
	}

	private DocumentBuilder newDocumentBuilder(String xsdFilePath)
	throws ClassCastException, ClassNotFoundException,
	InstantiationException, IllegalAccessException,
	SAXException, ParserConfigurationException, IOException {
		// Only the first call uses xsdFilePath; once dbf exists, later paths are ignored.
		if (dbf == null) {
			SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			URL in = XSDValidator.class.getResource(xsdFilePath);
			if (in == null) {
				throw new FileNotFoundException(CUFLogger.getString("Classpath not found"));
			}
			// Here skipWarnings is the inverse of verbose mode, so schema-compilation messages are
			// collected and logged only in verbose mode.
			ListErrorHandler eh = new ListErrorHandler(!GeneratorMain.isVerbose());			
			sf.setErrorHandler(eh);
			sf.setResourceResolver(getResourceResolver());

			Schema metadataSchema = sf.newSchema(in);
			if (!eh.getErrorList().isEmpty()) {
				for (String msg : eh.getErrorList()) {
					CUFLogger.log(msg, cat, "");
				}			
			}

			dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With the schema attached, every builder from this factory validates while parsing
			// and reports to that builder's error handler.
			dbf.setSchema(metadataSchema);
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db;
	}

	public Document parse(InputSource source, String xsdFilePath, String fileName) throws SAXException, IOException {
		try {
			DocumentBuilder db = newDocumentBuilder(xsdFilePath);
			// Unlike the schema handler, this one collects messages only when verbose mode is off.
			ListErrorHandler eh = new ListErrorHandler(GeneratorMain.isVerbose());
			db.setErrorHandler(eh);
			Document doc = db.parse(source);
			// Runs only after parse returns; a fatal error rethrown by the handler leaves before
			// this loop.
			if (!eh.getErrorList().isEmpty()) {
				for (String msg : eh.getErrorList()) {
					CUFLogger.log(msg, cat, "");
				}			
			}
			return doc;
		} catch (ClassCastException e) {
			throw new IllegalArgumentException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (ParserConfigurationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
