/*
 * Evaluates XPath expressions against DOM elements through one static XPath object built at class
 * load and reset after each successful evaluation. The evalPath wrappers pick the result type: a
 * string, or a node set when guessing is on and the path does not end in an attribute step. Any
 * evaluation error is printed and rethrown as a RuntimeException.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 * Utility class to evaluate XPath expressions against a DOM tree
 */
public class YDEXpathUtils 
{
  private static XPath xpath;
  static
  {
    XPathFactory factory = XPathFactory.newInstance();
    xpath = factory.newXPath();
  }

  public static Object evaluate(Element data, String pathExpr, QName retType)
  {
    try
    {
      Object val = xpath.evaluate(pathExpr, data, retType);
      xpath.reset();
      return val;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException("XPath evaluation failed");
    }
  }
 
  static String evalPath(Element data, String pathExpr)
  {
    String val = (String) evaluate(data, pathExpr, XPathConstants.STRING);
    if (val == null) val = "";
    System.out.println(pathExpr + " value is " + val);  
    return val;
  }
  
  static Object evalPath(Element data, String pathExpr, boolean guessQName)
  {
    QName qname = XPathConstants.STRING;
    if (guessQName && !isTypeAttr(pathExpr))
    {
      qname = XPathConstants.NODESET;
    }  
    return evaluate(data, pathExpr, qname);
  }
  
  private static boolean isTypeAttr(String pathExpr)
  {
    // tagName/@tagName
    // tagName/../tagName/child/@xlink:type
    if (pathExpr.startsWith("@")) return true;
    int pos = pathExpr.lastIndexOf('@');
    if (pos > 0 && pathExpr.charAt(pos - 1) == '/') return true;
    return false;   
  }  
}
