package com.pelmevel.util;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;

/**
 * The JVM's XPath factory of this program (META-INF/services/javax.xml.xpath.XPathFactory, ahead
 * of the libraries on the class path): the JDK's own, as JdkTransformerFactory is for XSLT,
 * where the Xalan jar declares its own.
 */
public class JdkXPathFactory extends XPathFactory {

	/**
	 * newDefaultInstance gives the JDK's built-in factory without the service lookup, whereas
	 * newInstance would come back to this class.
	 */
	private final XPathFactory jdk = XPathFactory.newDefaultInstance();

	/**
	 * This answers for the delegate, so this factory is picked for exactly the object models that
	 * the JDK's factory supports.
	 */
	public boolean isObjectModelSupported(String objectModel) {
		return jdk.isObjectModelSupported(objectModel);
	}

	public void setFeature(String name, boolean value) throws XPathFactoryConfigurationException {
		jdk.setFeature(name, value);
	}

	public boolean getFeature(String name) throws XPathFactoryConfigurationException {
		return jdk.getFeature(name);
	}

	public void setXPathVariableResolver(XPathVariableResolver resolver) {
		jdk.setXPathVariableResolver(resolver);
	}

	public void setXPathFunctionResolver(XPathFunctionResolver resolver) {
		jdk.setXPathFunctionResolver(resolver);
	}

	/**
	 * Resolvers set earlier live on the delegate, so each new XPath gets them.
	 */
	public XPath newXPath() {
		return jdk.newXPath();
	}
}
