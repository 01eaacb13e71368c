/*
 * FreeMarker directive that serializes an XML element to a string and strips a UTF-8 declaration
 * from it. It stores the resulting text under "xmlString" in a hash supplied by the template.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.obbenor.baseutil.SCXmlUtil;

import freemarker.template.SimpleHash;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.w3c.dom.Element;

public class CUFPrintXMLString implements
  TemplateTransformModel
{


	@SuppressWarnings("unchecked")
	@Override
	public Writer getWriter(Writer out, Map args)
    		throws TemplateModelException, IOException {
		Element elem = null;
	   
    	// Without xml the directive does nothing.
    	if( args.get("xml") == null )
    		return(null);

   		elem = (Element) DeepUnwrap.unwrap((TemplateModel) args.get("xml"));

   		String xmlString = SCXmlUtil.getString(elem);
   		StringBuffer xmlstringbuff = new StringBuffer();
   		// Strip the XML declaration and the character following it.
   		if(xmlString.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"))
   		{
   			// For text made of the declaration, a newline and <a/>, startIndex is 0 and endIndex
   			// is 38, just past the closing angle bracket. The substring then starts at 39, which
   			// drops the newline and leaves <a/>.
   			int startIndex = xmlString.indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
   			int endIndex = xmlString.indexOf("\"?>") +3 ;
   			
   			String preString = xmlString.substring(0, startIndex);
   			String postString = xmlString.substring( endIndex+1,xmlString.length());
   			xmlstringbuff.append(preString);
   			xmlstringbuff.append(postString);
   		}
   		else
   		{
   			xmlstringbuff.append(xmlString);
   		}

    	// The string is built even when no xmlStringMap is given, and in that case it is
    	// discarded.
    	if( args.get("xmlStringMap") == null )
    		return(null);

    	SimpleHash xmlStringMap = (SimpleHash) args.get("xmlStringMap");


    	
		xmlStringMap.put("xmlString", xmlstringbuff.toString());
   
        return null;    
    
	}    
}
