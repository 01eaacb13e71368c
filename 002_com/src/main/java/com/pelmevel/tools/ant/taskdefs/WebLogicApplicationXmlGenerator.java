/*
 * Builds a small deployment descriptor as a DOM tree when Ant runs the task and writes it,
 * indented, to the file named by the outputfile parameter. The setters fill fields that Ant, or
 * main, sets before execute. execute checks the output path and creates a document with a fixed
 * root element name, adding a document type and a default namespace attribute when those were
 * given. It then adds one application parameter that sets the default web app encoding to UTF-8
 * and one preferred application package pattern. The tree is serialized to a string, echoed to
 * standard output and written to disk, and failures surface as BuildException.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

/**
 * Ant task for generating a weblogic-application.xml file to be used in EAR files.
 */
public class WebLogicApplicationXmlGenerator extends Task
{


	/**
	 * Runs the task outside Ant with fixed values and writes to a hard-coded path.
	 */
	public static void main(String args[]) throws Exception
	{
		WebLogicApplicationXmlGenerator appxmlgen = new WebLogicApplicationXmlGenerator();
		appxmlgen.setOutputFile("c:/foo.xml");
		appxmlgen.setDocTypeName("weblogic-application");
		appxmlgen.setAppXmlNamespace("http://www.bea.com/ns/weblogic/90");
		appxmlgen.setEarTmpDir("C:/");
		appxmlgen.execute();
	}


	public WebLogicApplicationXmlGenerator()
	{

	}

	public void setAppXmlNamespace(String val)
	{
		_appXmlNamespace = val;
	}

	public void setDocTypeName(String val)
	{
		_docTypeName = val;
	}

	public void setOutputFile(String val)
	{
		_outputFile = val;
	}

	public void setEarTmpDir(String val)
	{
		_earTmpDir = val;
	}

	public void execute()
	{

		PrintWriter appxmlFile = null;

		try
		{

			// This check comes before any DOM work, so a missing path fails at once, with its
			// message text passed through G11N.getString.
			if (_outputFile == null)
				throw new BuildException(G11N.getString("resources/afc",
						"The parameter 'outputfile' is required."));


			// Create the XML Document
			javax.xml.parsers.DocumentBuilderFactory docBldrFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      		javax.xml.parsers.DocumentBuilder docBuilder = docBldrFactory.newDocumentBuilder();

      		org.w3c.dom.DOMImplementation domi = docBuilder.getDOMImplementation();

      		DocumentType docType = null;
      		if (_docTypeName != null)
      		{
      			// The document type carries only a name, with null public and system ids.
      			docType = domi.createDocumentType(_docTypeName,null,null);
      		}

      		Document outputDoc = null;

      		// The root element name is fixed whatever _docTypeName holds, and it is created with
      		// no namespace URI.
      		outputDoc = domi.createDocument(null,"weblogic-application",docType);

      		assert (outputDoc != null);

      		Element applicationElement = outputDoc.getDocumentElement();
      		assert (applicationElement != null);

      		if (_appXmlNamespace != null)
      		{
      			// The namespace is set as a plain attribute named xmlns, not through the
      			// namespace-aware DOM calls, so the elements in the DOM keep a null namespace URI.
      			applicationElement.setAttribute("xmlns", _appXmlNamespace);
      		}


			// Create the <application-param> element
			Element appParamElement = outputDoc.createElement("application-param");
			applicationElement.appendChild(appParamElement);

			Element paramNameElement = outputDoc.createElement("param-name");
			appParamElement.appendChild(paramNameElement);
			paramNameElement.setTextContent("webapp.encoding.default");

			Element paramValElement = outputDoc.createElement("param-value");
			appParamElement.appendChild(paramValElement);
			paramValElement.setTextContent("UTF-8");

			/*
				<prefer-application-packages>
				  <package-name>com.google.common.*</package-name>
				</prefer-application-packages>
			 */

			// Application packages
			Element prefAppPkgElement =
				outputDoc.createElement("prefer-application-packages");
			applicationElement.appendChild(prefAppPkgElement);

			Element pkgNameElement = outputDoc.createElement("package-name");
			prefAppPkgElement.appendChild(pkgNameElement);
			pkgNameElement.setTextContent("com.google.common.*");


			// Serializing into memory first lets the same text be both printed and written to the
			// file.
			Writer sOut = new java.io.StringWriter();
			try
			{

				OutputFormat oFmt = new OutputFormat(outputDoc);
				oFmt.setIndenting(true);
				XMLSerializer xmlOP = new XMLSerializer(oFmt);

				xmlOP.setOutputCharStream(sOut);
				xmlOP.serialize(outputDoc);
			}
			catch (Exception e)
			{
				throw new BuildException(e);
			}

			String applicationXmlString = sOut.toString();

			System.out.println("weblogic-application.xml: (" + _outputFile + ") " + applicationXmlString);

			// FileOutputStream replaces any existing file, and PrintWriter encodes the text with
			// the platform default charset.
			appxmlFile = new PrintWriter(new FileOutputStream(new File(_outputFile)));
			appxmlFile.write(applicationXmlString);
			appxmlFile.close();


		}
		catch(Exception e)
		{
			throw new BuildException(e);
		}
		finally
		{
			// Also closes the writer when writing throws before the explicit close is reached.
			if (appxmlFile != null)
				appxmlFile.close();
		}

	}

	/**
	 * All four fields stay null until their setters run, and only _outputFile is required by
	 * execute.
	 */
	String _outputFile = null;
	String _earTmpDir = null;
	String _docTypeName = null;
	String _appXmlNamespace = null;

}
