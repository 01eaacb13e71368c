/*
 * Ant task that writes EJB deployment descriptors for up to three session beans into outputDir. It
 * writes a server-specific file chosen by appserver, then a generic ejb-jar.xml. execute picks one
 * of the generate*Descriptor methods, and each of them builds an element tree, adds one bean entry
 * per enabled deploy flag and passes the tree to writeOutputFile. The string fields are set
 * through the setters before execute runs, and nameSpace is prefixed to every JNDI name through
 * addEJB and addEJBBndWebSphere. The session ids Session_1 to Session_3 and the root id ejb-jar_ID
 * in ejb-jar.xml are the targets of the href links in the WebSphere files, so both sides must
 * change together.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class EJBDescriptorGenerator extends Task {
	/**
	 * Selects the descriptor family; the empty default matches no branch in execute, so the task
	 * fails unless it is set.
	 */
	String appserver = "";
	
	/**
	 * The deploy flags are kept as strings: deployInteropEJBApi is tested with Utils.isTrue, while
	 * the other two flags are enabled only by the exact value "true".
	 */
	String deployInteropEJBApi = "false";
	
	String deployYIFWebServiceApiEJB = "false";
	
	String deployYantraStringApiEJB = "false";
	
	/**
	 * Target directory for every generated file; with the empty default the path built in
	 * writeOutputFile is File.separator followed by the file name.
	 */
	String outputDir = "";
	
	/**
	 * Prepended with no separator to each JNDI name, so any wanted delimiter must be part of this
	 * value.
	 */
	String nameSpace = "";
	
	/**
	 * Stand-alone driver that runs the "jboss" path with all three beans enabled and an empty name
	 * space, writing jboss.xml and ejb-jar.xml into /tmp.
	 */
	public static void main(String [] args) {
	    EJBDescriptorGenerator edg = new EJBDescriptorGenerator();
	    edg.setAppserver("jboss");
	    edg.setDeployInteropEJBApi("true");
		edg.setDeployYantraStringApiEJB("true");
		edg.setDeployYIFWebServiceApiEJB("true");
		edg.setOutputDir("/tmp");
		edg.execute();
	}
	
	/**
	 * The server-specific file is written before ejb-jar.xml, and an unrecognised appserver throws
	 * before either file is written. Only "weblogic" is compared ignoring case, so "WebLogic" is
	 * accepted while "WebSphere" or "JBoss" reach the error branch.
	 */
	public void execute() throws BuildException {
		
		if ("weblogic".equalsIgnoreCase(getAppserver())) {
			generateWebLogicDescriptor();
		}
		else if ("websphere".equals(getAppserver())) {
			generateWebSphereDescriptor();
		}
		else if ("jboss".equals(getAppserver())) {
			// generateJBossDescriptor declares Exception because creating the DOM builder can fail
			// with a parser configuration error; wrapping it keeps execute within BuildException.
			try {
				generateJBossDescriptor();
			}
			catch (Exception e) {
				throw new BuildException(e);
			}
		}
		else {
			throw new BuildException(G11N.getString("resources/afc", "Unknown appserver type passed:") + "  " + appserver);
		}
		
		generateEjbJarXml();
	}
	
	private void generateEjbJarXml() {
		//Generate the ejb-jar.xml file
		YFCDocument doc = YFCDocument.createDocument("ejb-jar");
		// The root id "ejb-jar_ID" is what both WebSphere files point at through
		// META-INF/ejb-jar.xml#ejb-jar_ID.
		YFCElement topElement = doc.getDocumentElement();
		topElement.setAttribute("id", "ejb-jar_ID");
		topElement.setAttribute("version", "2.1");
		topElement.setAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
		topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		topElement.setAttribute("xsi:schemaLocation","http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd");
		YFCElement enterpriseBeansElement = topElement.createChild("enterprise-beans");
		// Each enabled bean becomes one session element whose id is fixed per bean, not by
		// position, so with only the second and third beans enabled the ids are Session_2 and
		// Session_3.
		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement sessionElement = enterpriseBeansElement.createChild("session");
			sessionElement.setAttribute("id", "Session_1");
			//ejb-name, home, remote, ejb-class, session-type,transaction-type
			YFCElement ejbNameElement = sessionElement.createChild("ejb-name");
			ejbNameElement.setNodeValue("interop.services.ejb.InteropEJBApi");
			ejbNameElement = sessionElement.createChild("home");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBHome");
			ejbNameElement = sessionElement.createChild("remote");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBApi");
			ejbNameElement = sessionElement.createChild("ejb-class");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.ejb.InteropEJBImpl");
			ejbNameElement = sessionElement.createChild("session-type");
			ejbNameElement.setNodeValue("Stateless");
			ejbNameElement = sessionElement.createChild("transaction-type");
			ejbNameElement.setNodeValue("Bean");
		}

		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement sessionElement = enterpriseBeansElement.createChild("session");
			sessionElement.setAttribute("id", "Session_2");
			//ejb-name, home, remote, service-endpoint, ejb-class, session-type,transaction-type
			YFCElement ejbNameElement = sessionElement.createChild("ejb-name");
			// For "jboss" the ejb-name is the short "YIFWebService", matching the ejb-name
			// generateJBossDescriptor puts in jboss.xml, and no home or remote element is written;
			// other servers get the full name plus home and remote.
			if ("jboss".equals(appserver)) {
				ejbNameElement.setNodeValue("YIFWebService");
			}
			else {
				ejbNameElement.setNodeValue("interop.services.webservices.rpc.ejb.YIFWebServiceApi");
				ejbNameElement = sessionElement.createChild("home");
				ejbNameElement.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceHome");
				ejbNameElement = sessionElement.createChild("remote");
				ejbNameElement.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebService");
			}
			// service-endpoint is written for every server, after the optional home and remote, so
			// the child order stays ejb-name, home, remote, service-endpoint, ejb-class.
			ejbNameElement = sessionElement.createChild("service-endpoint");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebService");
			
			ejbNameElement = sessionElement.createChild("ejb-class");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceBean");
			ejbNameElement = sessionElement.createChild("session-type");
			ejbNameElement.setNodeValue("Stateless");
			ejbNameElement = sessionElement.createChild("transaction-type");
			ejbNameElement.setNodeValue("Bean");
		}
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement sessionElement = enterpriseBeansElement.createChild("session");
			sessionElement.setAttribute("id", "Session_3");
			//ejb-name, home, remote, ejb-class, session-type,transaction-type
			YFCElement ejbNameElement = sessionElement.createChild("ejb-name");
			ejbNameElement.setNodeValue("interop.services.ejb.string.YantraStringApi");
			ejbNameElement = sessionElement.createChild("home");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApiHome");
			ejbNameElement = sessionElement.createChild("remote");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApi");
			ejbNameElement = sessionElement.createChild("ejb-class");
			ejbNameElement.setNodeValue("com.pelmevel.interop.services.ejb.string.YantraApiBean");
			ejbNameElement = sessionElement.createChild("session-type");
			ejbNameElement.setNodeValue("Stateless");
			ejbNameElement = sessionElement.createChild("transaction-type");
			ejbNameElement.setNodeValue("Bean");
		}
		// Because writeOutputFile skips existing files, a rerun does not refresh an ejb-jar.xml
		// left from an earlier run.
		writeOutputFile("ejb-jar.xml", doc);
	}
	
	/**
	 * Builds two XMI documents, a binding file and an extension file, both linked back to
	 * ejb-jar.xml by href. Enabled beans are added to both with the same session number.
	 */
	private void generateWebSphereDescriptor() throws BuildException {
		YFCDocument bndDoc = YFCDocument.createDocument("ejbbnd:EJBJarBinding");
		YFCElement bndTopElement = bndDoc.getDocumentElement();
		bndTopElement.setAttribute("xmi:version", "2.0");
		bndTopElement.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
		bndTopElement.setAttribute("xmlns:ejbbnd", "ejbbnd.xmi");
		bndTopElement.setAttribute("xmlns:ejb", "ejb.xmi");
		bndTopElement.setAttribute("xmi:id", "ejb-jar_ID_Bnd");
		
		// The ejbJar child points at the root id set in generateEjbJarXml.
		YFCElement ejbJarElement = bndTopElement.createChild("ejbJar");
		ejbJarElement.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");
		
		YFCDocument extDoc = YFCDocument.createDocument("ejbext:EJBJarExtension");
		YFCElement extTopElement = extDoc.getDocumentElement();
		extTopElement = extDoc.getDocumentElement();
		extTopElement.setAttribute("xmi:version", "2.0");
		extTopElement.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
		extTopElement.setAttribute("xmlns:ejbext", "ejbext.xmi");
		extTopElement.setAttribute("xmlns:ejb", "ejb.xmi");
		extTopElement.setAttribute("xmi:id", "ejb-jar_ID_Ext");

		YFCElement extEjbJarElement = extTopElement.createChild("ejbJar");
		extEjbJarElement.setAttribute("href", "META-INF/ejb-jar.xml#ejb-jar_ID");
	
		if (Utils.isTrue(getDeployInteropEJBApi())) {
			// A new ejbBindings element is created for each bean; addEJBBndWebSphere fills its
			// attributes, while addEJBExtWebSphere adds its own ejbExtensions child under the
			// extension root.
			YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
			addEJBBndWebSphere(ejbBindingsElement, "interop.services.ejb.InteropEJBApi", "1");
			addEJBExtWebSphere(extTopElement, "1");
		}
		
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
			addEJBBndWebSphere(ejbBindingsElement, "interop.services.webservices.rpc.ejb.YIFWebServiceApi", "2");
			addEJBExtWebSphere(extTopElement, "2");
		}
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement ejbBindingsElement = bndDoc.getDocumentElement().createChild("ejbBindings");
			addEJBBndWebSphere(ejbBindingsElement, "interop.services.ejb.string.YantraStringApi", "3");
			addEJBExtWebSphere(extTopElement, "3");
		}
		// Both files go through writeOutputFile, so either one that already exists is kept as it
		// is.
		writeOutputFile("ibm-ejb-jar-bnd.xmi", bndDoc);
		writeOutputFile("ibm-ejb-jar-ext.xmi", extDoc);
		
	}
	
	private void generateJBossDescriptor() throws Exception {
		//The document is built through DOM so that it carries the JBoss 4.0 DOCTYPE
		//instead of the schema attributes.
		DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBldrFactory.newDocumentBuilder();
		DOMImplementation domi = docBuilder.getDOMImplementation();
		DocumentType docType = null;
		// createDocumentType takes the qualified root name, public id and system id; the name
		// "jboss" matches the root element passed to createDocument below.
		docType = domi.createDocumentType("jboss", "-//JBoss//DTD JBOSS 4.0//EN", "http://www.jboss.org/j2ee/dtd/jboss_4_0.dtd");			
		
		Document outputDoc = domi.createDocument(null, "jboss", docType);
		boolean useDocType = true;
		YFCDocument doc;
		if (useDocType) {
			// The YFCDocument is taken from outputDoc, the DOM document created with the DOCTYPE,
			// rather than created fresh.
			doc = YFCDocument.getDocumentFor(outputDoc);
		}
		else {
			doc = YFCDocument.createDocument("jboss");
		}
			
		YFCElement topElement = doc.getDocumentElement();
		if (!useDocType) {
			topElement.setAttribute("xmlns", "http://www.jboss.com/xml/ns/javaee");
			topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			topElement.setAttribute("xsi:schemaLocation","http://www.jboss.com/xml/ns/javaee http://www.jboss.org/j2ee/schema/jboss_5_0.xsd");
			topElement.setAttribute("version", "2.0");
		}
		// Each enabled bean gets its own session element under enterprise-beans, holding the
		// ejb-name and jndi-name written by addEJB.
		YFCElement epriseBeansElement = topElement.createChild("enterprise-beans");

		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement sessionElement = epriseBeansElement.createChild("session");
			addEJB(sessionElement, "interop.services.ejb.InteropEJBApi", "interop.services.ejb.InteropEJBApi");
		}
		
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement sessionElement = epriseBeansElement.createChild("session");
			// The ejb-name "YIFWebService" must match the short ejb-name that generateEjbJarXml
			// writes for "jboss"; the JNDI name still uses the full name.
			addEJB(sessionElement, "YIFWebService", "interop.services.webservices.rpc.ejb.YIFWebServiceApi");
		}
		
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement sessionElement = epriseBeansElement.createChild("session");
			addEJB(sessionElement, "interop.services.ejb.string.YantraStringApi", "interop.services.ejb.string.YantraStringApi");
		}
		
		writeOutputFile("jboss.xml", doc);
		
	}

	
	
	/**
	 * The root is weblogic-ejb-jar with one weblogic-enterprise-bean per enabled bean. Here
	 * ejb-name and the JNDI base name are the same full string, matching the ejb-name that
	 * ejb-jar.xml uses for servers other than "jboss".
	 */
	private void generateWebLogicDescriptor() throws BuildException {
		YFCDocument doc = YFCDocument.createDocument("weblogic-ejb-jar");
		
		if (Utils.isTrue(getDeployInteropEJBApi())) {
			YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
			addEJB(epriseBeansElement, "interop.services.ejb.InteropEJBApi", "interop.services.ejb.InteropEJBApi");
		}
		
		if ("true".equals(getDeployYIFWebServiceApiEJB())) {
			YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
			addEJB(epriseBeansElement, "interop.services.webservices.rpc.ejb.YIFWebServiceApi", "interop.services.webservices.rpc.ejb.YIFWebServiceApi");
		}
		
		if ("true".equals(getDeployYantraStringApiEJB())) {
			YFCElement epriseBeansElement = doc.getDocumentElement().createChild("weblogic-enterprise-bean");
			addEJB(epriseBeansElement, "interop.services.ejb.string.YantraStringApi", "interop.services.ejb.string.YantraStringApi");
		}
		
		writeOutputFile("weblogic-ejb-jar.xml", doc);
	}
	
	/**
	 * Appends ejb-name and then jndi-name to parentElement. For example, nameSpace "prod/" with
	 * jndiName "interop.services.ejb.InteropEJBApi" gives
	 * "prod/interop.services.ejb.InteropEJBApi", and the empty default leaves the name unchanged.
	 */
	private void addEJB(YFCElement parentElement, String ejbName, String jndiName) {
		YFCElement ejbNameElement = parentElement.createChild("ejb-name");
		ejbNameElement.setNodeValue(ejbName);
		YFCElement jndiNameElement = parentElement.createChild("jndi-name");
		jndiNameElement.setNodeValue(getNameSpace() + jndiName);	
	}
	
	/**
	 * Fills an ejbBindings element. sessionNo "2" gives xmi:id EnterpriseBeanBinding_2 and an
	 * enterpriseBean href of META-INF/ejb-jar.xml#Session_2, which must match the session id
	 * written by generateEjbJarXml.
	 */
	private void addEJBBndWebSphere(YFCElement parentElement, String jndiName, String sessionNo) {
		parentElement.setAttribute("xmi:id", "EnterpriseBeanBinding_" + sessionNo);
		parentElement.setAttribute("jndiName", getNameSpace() + jndiName);
		YFCElement enterpriseBeansElement = parentElement.createChild("enterpriseBean");
		enterpriseBeansElement.setAttribute("xmi:type", "ejb:Session");
		enterpriseBeansElement.setAttribute("href", "META-INF/ejb-jar.xml#Session_" + sessionNo);
	}
	
	/**
	 * Adds one ejbExtensions child with xmi:id Session_N_Ext, for example Session_3_Ext for
	 * sessionNo "3", linked to the same Session_N in ejb-jar.xml.
	 */
	private void addEJBExtWebSphere(YFCElement parentElement, String sessionNo) {
		YFCElement ejbExtensionsElement = parentElement.createChild("ejbExtensions");
		ejbExtensionsElement.setAttribute("xmi:type", "ejbext:SessionExtension");
		ejbExtensionsElement.setAttribute("xmi:id", "Session_" + sessionNo + "_Ext");
		YFCElement epriseBeanElement = ejbExtensionsElement.createChild("enterpriseBean");
		epriseBeanElement.setAttribute("xmi:type", "ejb:Session");
		epriseBeanElement.setAttribute("href", "META-INF/ejb-jar.xml#Session_" + sessionNo);
	}
	
	
	/**
	 * Writes the document's string form to outputDir joined with fileName; for example "/tmp" and
	 * "jboss.xml" give "/tmp/jboss.xml". Any I/O error is rethrown as BuildException.
	 */
	private void writeOutputFile(String fileName, YFCDocument doc) throws BuildException {
		try {
			//If file exists, do not generate again.
			File file = new File(outputDir + File.separator + fileName);
			// A changed flag or nameSpace therefore has no effect on a file from an earlier run
			// until that file is deleted.
			if (!file.exists()) {
				FileWriter writer = new FileWriter(file);
				writer.write(doc.toString());
				writer.flush();
				writer.close();
			}
		}
		catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * @return Returns the appserver.
	 */
	public String getAppserver() {
		return appserver;
	}
	/**
	 * @param appserver The appserver to set.
	 */
	public void setAppserver(String appserver) {
		this.appserver = appserver;
	}
	/**
	 * @return Returns the deployInteropEJBApi.
	 */
	public String getDeployInteropEJBApi() {
		return deployInteropEJBApi;
	}
	/**
	 * @param deployInteropEJBApi The deployInteropEJBApi to set.
	 */
	public void setDeployInteropEJBApi(String deployInteropEJBApi) {
		this.deployInteropEJBApi = deployInteropEJBApi;
	}
	/**
	 * @return Returns the deployYIFWebServiceApiEJB.
	 */
	public String getDeployYIFWebServiceApiEJB() {
		return deployYIFWebServiceApiEJB;
	}
	/**
	 * @param deployYIFWebServiceApiEJB The deployYIFWebServiceApiEJB to set.
	 */
	public void setDeployYIFWebServiceApiEJB(String deployYIFWebServiceApiEJB) {
		this.deployYIFWebServiceApiEJB = deployYIFWebServiceApiEJB;
	}
	/**
	 * @return Returns the deployYantraStringApiEJB.
	 */
	public String getDeployYantraStringApiEJB() {
		return deployYantraStringApiEJB;
	}
	/**
	 * @param deployYantraStringApiEJB The deployYantraStringApiEJB to set.
	 */
	public void setDeployYantraStringApiEJB(String deployYantraStringApiEJB) {
		this.deployYantraStringApiEJB = deployYantraStringApiEJB;
	}
	/**
	 * @return Returns the outputDir.
	 */
	public String getOutputDir() {
		return outputDir;
	}
	/**
	 * @param outputDir The outputDir to set.
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	/**
	 * @return Returns the namespace.
	 */
	public String getNameSpace() {
		return nameSpace;
	}

	/**
	 * @param nameSpace The namespace to set.
	 */
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
}
