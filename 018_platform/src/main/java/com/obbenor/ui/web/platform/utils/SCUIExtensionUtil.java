/*
 * Loads UI extension metadata for a ServletContext. The XML file named by the
 * scui-extn-metadata-path init parameter is parsed, and its MashupExtensions child is handed to
 * SCUIMashupExtensionUtil. With no parameter set, nothing is loaded.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.mashup.extension.SCUIMashupExtensionUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIExtensionUtil {
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(SCUIExtensionUtil.class);

	public static void loadExtensions(ServletContext servletContext){
		Element elem = getExtensionElement(servletContext);
		
		// Null means the init parameter was void, so skipping here is the expected quiet case
		// rather than an error.
		if(elem == null){
			cat.debug("Extensions not specified");
			return;
		}
		
		loadMashupExtensions(SCXmlUtil.getChildElement(elem, "MashupExtensions"));
	}
	
	private static void loadMashupExtensions(Element mashupExtensions) {
		SCUIMashupExtensionUtil.loadExtensions(mashupExtensions);
	}

	private static Element getExtensionElement(ServletContext servletContext) {
		String extnPath = servletContext.getInitParameter("scui-extn-metadata-path");
		
		if(SCUIUtils.isVoid(extnPath)){
			cat.debug("Extension metadata not specified");
			return null;
		}
		
		InputStream is  = null;
		
		try {
			is = servletContext.getResourceAsStream(extnPath);
			
			if(is == null){
				is = new FileInputStream(extnPath);
			}
			
			Document doc = SCXmlUtil.createFromStream(is);
			return doc.getDocumentElement();
		} 
		catch (FileNotFoundException e) {
			// A path found in neither place becomes an unchecked exception, so loadExtensions
			// fails loudly instead of loading nothing.
			throw new RuntimeException(e);
		}
		finally{
			// Closing happens after parsing has finished, so the returned element stays usable. A
			// close failure is only printed and does not replace the return value or an exception
			// already thrown.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
