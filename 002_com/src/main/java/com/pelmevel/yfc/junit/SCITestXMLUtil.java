/*
 * Validates a YFCDocument against a schema that is looked up on the class path by API name and
 * direction. Problems come back as a list of messages instead of being thrown, so an empty list
 * means nothing was reported. Both methods hand parser reports to Collector, which turns each
 * report into one line.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Validates an API's input or output document against the API's schema on the class path,
 * /xsd/&lt;api&gt;_input.xsd (or _output.xsd) and /dtd/&lt;api&gt;_input.dtd (or _output.dtd).
 * Each result line starts with its severity: WARN, ERROR or FATAL.
 */
public class SCITestXMLUtil
{
   public List<String> validateWithXSD(String apiName, boolean isInput, YFCDocument doc)
   {
      List<String> results = new ArrayList<String>();
      // The leading slash makes the lookup start at the class path root, so an output check for
      // API "createOrder" looks for /xsd/createOrder_output.xsd.
      URL xsd = getClass().getResource("/xsd/" + apiName + (isInput ? "_input" : "_output") + ".xsd");
      // A missing schema gives a single WARN line, and no validation is done.
      if (xsd == null)
      {
         results.add("WARN: no XSD for " + apiName);
         return results;
      }
      try
      {
         SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
         javax.xml.validation.Validator v = sf.newSchema(xsd).newValidator();
         // The handler never throws, so warnings and errors are recorded and validation goes on
         // past the first problem.
         v.setErrorHandler(new Collector(results));
         v.validate(new DOMSource(doc.getDocument()));
      }
      catch (Exception e)
      {
         // This also catches a schema that cannot be loaded or compiled, which gives a FATAL line
         // with no line number.
         results.add("FATAL: " + e.getMessage());
      }
      return results;
   }

   public List<String> validateWithDTD(String apiName, boolean isInput, YFCDocument doc)
   {
      List<String> results = new ArrayList<String>();
      String name = apiName + (isInput ? "_input" : "_output") + ".dtd";
      URL dtd = getClass().getResource("/dtd/" + name);
      if (dtd == null)
      {
         results.add("WARN: no DTD for " + apiName);
         return results;
      }
      String root = doc.getDocumentElement().getNodeName();
      // The DOCTYPE is put in front so that the parser loads the DTD by its URL. It names the
      // document element, because validation also checks that the root matches.
      String xml = "<!DOCTYPE " + root + " SYSTEM \"" + dtd + "\">" + doc.getDocumentElement().getString();
      try
      {
         DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
         // Without this setting the parser only reads the DTD and reports no violations of it.
         f.setValidating(true);
         javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
         b.setErrorHandler(new Collector(results));
         b.parse(new InputSource(new StringReader(xml)));
      }
      catch (Exception e)
      {
         results.add("FATAL: " + e.getMessage());
      }
      return results;
   }

   private static class Collector implements ErrorHandler
   {
      private final List<String> results;

      Collector(List<String> results)
      {
         this.results = results;
      }

      public void warning(SAXParseException e)
      {
         results.add("WARN: " + e.getLineNumber() + ": " + e.getMessage());
      }

      public void error(SAXParseException e)
      {
         results.add("ERROR: " + e.getLineNumber() + ": " + e.getMessage());
      }

      public void fatalError(SAXParseException e)
      {
         results.add("FATAL: " + e.getLineNumber() + ": " + e.getMessage());
      }
   }
}
