package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;

/**
 * Turns XML into HTML with an XSLT stylesheet through a shared TransformerFactory.
 */
public class HtmlDocGenerator {
	

	private static TransformerFactory tranFactory = TransformerFactory
			.newInstance();

	public static void main(String args[]) {
		try {
			generateHtmlForUtil("/home/jdoe/xsltest/htmlgen.xsl",
					"/home/jdoe/xsltest/utilxmls/BaseUtils_UTIL.xml",
					"/home/jdoe/xsltest/BaseUtil.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method generates the HTML file using the Util XML for a given xsl.
	 * xmlPath path of the Input Utilxml file. outputPath - Path of output
	 * file to be generated.
	 * 
	 * @param xslPath
	 * @param xmlPath
	 * @param outputPath
	 */
	@SuppressWarnings("unused")
	private static void generateHtmlForUtil(String xslPath, String xmlPath,
			String outputPath) throws TransformerException, IOException {

		Transformer transformer = null;
		Templates template = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(bos);
		StreamSource source = new StreamSource(new File(xmlPath));
		StreamSource xslSource = new StreamSource(new File(xslPath));
		FileOutputStream fos = null;
		try {
			// The stylesheet is compiled again on every call; nothing is cached between calls.
			template = tranFactory.newTemplates(xslSource);
			transformer = template.newTransformer();
			// The transform writes into memory first, so the output file is only opened after the
			// transform succeeds.
			transformer.transform(source, result);

			File htmlout = new File(outputPath);

			if (!htmlout.exists()) {
				htmlout.createNewFile();
			}
			// FileOutputStream truncates any existing file, so the output is replaced and never
			// appended to.
			fos = new FileOutputStream(htmlout);
			fos.write(bos.toByteArray());
			fos.flush();
		} catch (TransformerException te) {
			throw te;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/*
	 * Public method to be called externally to generate HTML document for model
	 * level for the user defined classes and native types. Can be used if the
	 * approach is to use XMLs and for the ones each generated we need to
	 * generate the respective HTML documentation.
	 */

	public static void generateHtmlForUtil(String xslPath, Element classElem,
			String outputPath) throws TransformerException, IOException {

		Transformer transformer = null;
		Templates template = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(bos);

		StreamSource source = new StreamSource(new CharArrayReader(
				SCXmlUtil.getString(classElem).toCharArray()));
		// xslPath is a classpath resource relative to this class, not a filesystem path.
		StreamSource xslSource = new StreamSource(
				HtmlDocGenerator.class.getResourceAsStream(xslPath));
		FileOutputStream fos = null;
		try {
			template = tranFactory.newTemplates(xslSource);
			transformer = template.newTransformer();
			transformer.transform(source, result);

			File htmlout = new File(outputPath);

			if (!htmlout.exists()) {
				htmlout.createNewFile();
			}
			fos = new FileOutputStream(htmlout);
			fos.write(bos.toByteArray());
			fos.flush();
		} catch (TransformerException te) {
			throw te;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

}
