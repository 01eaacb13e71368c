/*
 * Every method hands its call to one JDK factory held by the instance. Settings made through this
 * object (URI resolver, features, attributes, error listener) land on that delegate and hold for
 * the transformers, templates, handlers and filters it makes afterwards. Callers reach it through
 * TransformerFactory.newInstance(). Because the class extends SAXTransformerFactory, their cast to
 * the SAX factory type keeps working.
 */
package com.pelmevel.util;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TemplatesHandler;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.XMLFilter;

/**
 * The JVM's XSLT factory of this program (META-INF/services/javax.xml.transform.TransformerFactory,
 * ahead of the libraries on the class path): the JDK's own. The Xalan jar that the colony index
 * lookup needs for org.apache.xpath declares its processor as the factory; this keeps every
 * TransformerFactory.newInstance() of the program and its libraries on the one they were written for.
 */
public class JdkTransformerFactory extends SAXTransformerFactory {

	/**
	 * newDefaultInstance() returns the platform's built-in factory without the service lookup,
	 * which would lead back to this registered class. The cast holds because the JDK's built-in
	 * XSLT factory is a SAXTransformerFactory.
	 */
	private final SAXTransformerFactory jdk = (SAXTransformerFactory) TransformerFactory.newDefaultInstance();

	public Transformer newTransformer(Source source) throws TransformerConfigurationException {
		return jdk.newTransformer(source);
	}

	public Transformer newTransformer() throws TransformerConfigurationException {
		return jdk.newTransformer();
	}

	/**
	 * Templates made here are compiled by the delegate and can be shared between threads, each use
	 * taking its own Transformer.
	 */
	public Templates newTemplates(Source source) throws TransformerConfigurationException {
		return jdk.newTemplates(source);
	}

	public Source getAssociatedStylesheet(Source source, String media, String title, String charset)
			throws TransformerConfigurationException {
		return jdk.getAssociatedStylesheet(source, media, title, charset);
	}

	public void setURIResolver(URIResolver resolver) {
		jdk.setURIResolver(resolver);
	}

	public URIResolver getURIResolver() {
		return jdk.getURIResolver();
	}

	/**
	 * Features are set on and read from the delegate, so getFeature answers for the JDK processor,
	 * such as SAXSource.FEATURE or the secure-processing flag.
	 */
	public void setFeature(String name, boolean value) throws TransformerConfigurationException {
		jdk.setFeature(name, value);
	}

	public boolean getFeature(String name) {
		return jdk.getFeature(name);
	}

	/**
	 * Attribute names are those the JDK factory accepts; one it does not know fails there with
	 * IllegalArgumentException.
	 */
	public void setAttribute(String name, Object value) {
		jdk.setAttribute(name, value);
	}

	public Object getAttribute(String name) {
		return jdk.getAttribute(name);
	}

	public void setErrorListener(ErrorListener listener) {
		jdk.setErrorListener(listener);
	}

	public ErrorListener getErrorListener() {
		return jdk.getErrorListener();
	}

	public TransformerHandler newTransformerHandler(Source src) throws TransformerConfigurationException {
		return jdk.newTransformerHandler(src);
	}

	/**
	 * A handler built from Templates works with Templates from this same factory, since both come
	 * from the delegate.
	 */
	public TransformerHandler newTransformerHandler(Templates templates) throws TransformerConfigurationException {
		return jdk.newTransformerHandler(templates);
	}

	public TransformerHandler newTransformerHandler() throws TransformerConfigurationException {
		return jdk.newTransformerHandler();
	}

	public TemplatesHandler newTemplatesHandler() throws TransformerConfigurationException {
		return jdk.newTemplatesHandler();
	}

	/**
	 * The XMLFilter applies the stylesheet as a SAX filter stage; its parent reader is set by the
	 * caller.
	 */
	public XMLFilter newXMLFilter(Source src) throws TransformerConfigurationException {
		return jdk.newXMLFilter(src);
	}

	public XMLFilter newXMLFilter(Templates templates) throws TransformerConfigurationException {
		return jdk.newXMLFilter(templates);
	}
}
