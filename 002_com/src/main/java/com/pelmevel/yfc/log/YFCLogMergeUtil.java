package com.pelmevel.yfc.log;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.helpers.Loader;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.log4j.xml.Log4jEntityResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configures log4j from an XML configuration merged with the other files of the same name on
 * the class path (for example one in each module jar). The given file comes first; from the
 * others their renderers, appenders and loggers are added, but not their root logger, so the
 * given file keeps the root level.
 */
public class YFCLogMergeUtil {

	public static void mergeURL(URL url) throws Exception {
		Document merged = parse(url);
		Element root = merged.getDocumentElement();

		String path = url.getPath();
		// Only the file name is searched for, at the class path root of every entry. For example
		// "/conf/log4j.xml" is looked up as "log4j.xml".
		String name = path.substring(path.lastIndexOf('/') + 1);
		// Uses log4j's own class loader. A null loader means the bootstrap loader, so the system
		// loader's resources are searched instead.
		ClassLoader loader = Loader.class.getClassLoader();
		Enumeration<URL> others = (loader == null) ? ClassLoader.getSystemResources(name) : loader.getResources(name);
		while (others.hasMoreElements()) {
			URL other = others.nextElement();
			// The given file is recognised by its URL text and skipped, so its elements are not
			// added twice.
			if (other.toExternalForm().equals(url.toExternalForm())) {
				continue;
			}
			Element otherRoot = parse(other).getDocumentElement();
			for (Node n = otherRoot.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && !"root".equals(n.getNodeName())) {
					// importNode copies the node into the merged document. The other files'
					// entries go after the given file's.
					root.appendChild(merged.importNode(n, true));
				}
			}
		}
		// Configures from the merged element in memory; no file is read again.
		DOMConfigurator.configure(root);
	}

	private static Document parse(URL url) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		// log4j.dtd is served by log4j itself, not fetched.
		builder.setEntityResolver(new Log4jEntityResolver());
		// The URL is passed as the system id, so relative references resolve against it. The
		// stream is closed even when parsing fails.
		InputStream in = url.openStream();
		try {
			return builder.parse(in, url.toExternalForm());
		} finally {
			in.close();
		}
	}
}
