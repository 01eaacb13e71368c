/*
 * Reads a controllers XML document and stores an HTML-flavoured description on each controller's
 * class in the CodeModel. The description is built from the controller's attributes and the
 * mashups it invokes. The public parse opens the URL, builds a DOM and closes the stream, then
 * hands the document to the private parse. The private parse walks each Controller element, looks
 * up its class model by package and id, collects MashupInfo entries from its Mashups child and
 * sets the text from getDescription. Mashup links come from MashupDocParser.MashupInfo, so they
 * follow the same package scheme as the mashup classes.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.codemodel.ClassModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.CodeModel;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ControllerDocParser {
	
	private static final String EOL = "\n";
	
    public static void parse(CodeModel model, URL controllerUrl) throws IOException {
        InputStream in = null;
        Document controllerDoc = null;
        // The stream is closed in the finally block even when reading or parsing fails, and the
        // document is parsed into models only after the stream is released.
        try {
            in = controllerUrl.openStream();
            controllerDoc = SCXmlUtil.createFromStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        
        parse(model, controllerDoc);
    }
    
    private static void parse(CodeModel model, Document controllerDoc) {
        // Controllers must be a direct child of the root element; a document without it stops the
        // run with IllegalStateException instead of producing no descriptions.
        Element controllers = SCXmlUtil.getChildElement(controllerDoc.getDocumentElement(), "Controllers");
        if (controllers == null) {
            throw new IllegalStateException(CUFLogger.getString("Controllers element not found")); //$NON-NLS-1$
        }
        
        for (Element controller : SCXmlUtil.getChildren(controllers, "Controller")) { //$NON-NLS-1$
			String id = controller.getAttribute("id"); //$NON-NLS-1$
            String groupId = controller.getAttribute("groupId"); //$NON-NLS-1$
            
			String pkgName = getControllerPackage(groupId);
			ClassModel cm = model.getClassModel(pkgName, id);
			
			//Generate Description
			List<MashupDocParser.MashupInfo> mashupList = new ArrayList<MashupDocParser.MashupInfo>();
			// A controller without a Mashups child keeps an empty list, so its description carries
			// no mashup section.
			Element mashups = SCXmlUtil.getChildElement(controller, "Mashups");
			if(mashups != null) {
				for (Element mashup : SCXmlUtil.getChildren(mashups, "Mashup")) { //$NON-NLS-1$
					String mashupName = mashup.getAttribute("mashupName"); //$NON-NLS-1$
					mashupList.add(new MashupDocParser.MashupInfo(mashupName));
				}
			}
			cm.setDescription(getDescription(controller, mashupList));
        }
    }
    
    private static String getDescription(Element controller, List<MashupDocParser.MashupInfo> mashupList) {
    	StringBuilder buff = new StringBuilder();
    	String desc = controller.getAttribute("description"); //$NON-NLS-1$
    	// An empty or void description falls back to "Controller " plus the id, e.g. id
    	// "orderList" gives "Controller orderList".
    	if(SCUtil.isVoid(desc)) {
    		desc = "Controller " + controller.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	buff.append(desc).append(EOL).append("<p>"); //$NON-NLS-1$
    	
    	// PermissionId and RequestMethod lines are each added only when their attribute has a
    	// value, always in this order.
    	String permId = controller.getAttribute("permissionId"); //$NON-NLS-1$
        if(!SCUtil.isVoid(permId)) {
        	buff.append("<strong>PermissionId:</strong> ").append(permId).append("<br>").append(EOL); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        String reqMethod = controller.getAttribute("requestMethodSupported"); //$NON-NLS-1$
        if(!SCUtil.isVoid(reqMethod)) {
        	buff.append("<strong>RequestMethod:</strong> ").append(reqMethod).append("<br>").append(EOL); //$NON-NLS-1$ //$NON-NLS-2$
        }
    	
    	//Add mashup details
    	if(!mashupList.isEmpty()) {
    		buff.append("<strong>Invoked Mashups:</strong>").append(EOL); //$NON-NLS-1$
    		buff.append("<ul>").append(EOL); //$NON-NLS-1$
    		for(MashupDocParser.MashupInfo mashup : mashupList) {
    			buff.append("<li>").append(mashup.getDocLink()).append("</li>").append(EOL); //$NON-NLS-1$ //$NON-NLS-2$
    		}
    		buff.append("</ul>").append(EOL); //$NON-NLS-1$
    	}
    	
    	return buff.toString();    	
    }
    
    /**
     * An empty groupId yields "controllers"; groupId "admin" yields "controllers.admin".
     */
    private static String getControllerPackage(String groupId) {
    	StringBuilder buff = new StringBuilder();
    	buff.append("controllers"); //$NON-NLS-1$
    	if(!SCUtil.isVoid(groupId)) {
    		buff.append(".").append(groupId); //$NON-NLS-1$
    	}
    	return buff.toString();
    }
    
	

}
