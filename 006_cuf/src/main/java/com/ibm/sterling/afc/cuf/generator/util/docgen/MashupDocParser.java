/*
 * Reads a mashups XML document and sets, on one class model per Mashup element, a description made
 * of its description text and selected attributes. The public parse loads the URL into a DOM and
 * closes the stream. The private parse maps each mashup id to a Java package and class through
 * MashupInfo before calling getDescription. ControllerDocParser builds its {@link} references with
 * the same MashupInfo, so links on controller pages use the packages set here.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MashupDocParser {
	
	private static final String EOL = "\n";
	
	/**
	 * The last '-' splits the name: "order-list-getDetails" gives package "mashups.order.list" and
	 * class "getDetails", while a name without '-' goes into package "mashups" unchanged.
	 */
	public static class MashupInfo {
		private final String name;
		private final String pkgName;
		private final String className;
		
		public MashupInfo(String name) {
			this.name = name;
			int pos = name.lastIndexOf('-');
			if(pos == -1) {
				pkgName = "mashups"; //$NON-NLS-1$
				className = name;
			} else {
				className = name.substring(pos + 1);
				String pkg = name.substring(0, pos);
				pkgName = "mashups." + pkg.replace('-', '.'); //$NON-NLS-1$
			}
		}
		
		public String getMashupName() {
			return name;
		}
		
		public String getJavaPackage() {
			return pkgName;
		}
		
		public String getJavaClass() {
			return className;
		}
		
		public String getDocLink() {
			// Builds an inline javadoc link labelled with the original name, e.g. "order-getList"
			// gives "{@link mashups.order.getList order-getList}".
			return "{@link " + getJavaPackage() + "." + getJavaClass() + " " + name + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}
	
	public static void parse(CodeModel model, URL mashupsUrl) throws IOException {
        InputStream in = null;
        Document mashupsDoc = null;
        try {
            in = mashupsUrl.openStream();
            mashupsDoc = SCXmlUtil.createFromStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        
        parse(model, mashupsDoc);
    }
    
    private static void parse(CodeModel model, Document mashupsDoc) {
        Element mashups = SCXmlUtil.getChildElement(mashupsDoc.getDocumentElement(), "Mashups");
        // A missing Mashups child of the root aborts the parse with IllegalStateException.
        if (mashups == null) {
            throw new IllegalStateException(CUFLogger.getString("Mashups element not found")); //$NON-NLS-1$
        }
        for (Element mashup : SCXmlUtil.getChildren(mashups, "Mashup")) { //$NON-NLS-1$
        	MashupInfo m = new MashupInfo(mashup.getAttribute("id")); //$NON-NLS-1$
        	ClassModel classModel = model.getClassModel(m.getJavaPackage(), m.getJavaClass());
        	classModel.setDescription(getDescription(m, mashup));
        }
    }
    
    private static String getDescription(MashupInfo m, Element mashup) {
    	StringBuilder buff = new StringBuilder();
    	String desc = mashup.getAttribute("description"); //$NON-NLS-1$
    	if(SCUtil.isVoid(desc)) {
    		// An empty or void description falls back to "Mashup " plus the id.
    		desc = "Mashup " + mashup.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	buff.append(desc).append(EOL).append("<p>"); //$NON-NLS-1$
       
        // Attributes are appended in this fixed order, each only when it has a value.
        addItem(mashup, buff, "id", "MashupId"); //$NON-NLS-1$ //$NON-NLS-2$
        
        addItem(mashup, buff, "transactional", "Transactional"); //$NON-NLS-1$ //$NON-NLS-2$
        
        addItem(mashup, buff, "mashuptype", "MashupType"); //$NON-NLS-1$ //$NON-NLS-2$
        
        addItem(mashup, buff, "endpoint", "Endpoint"); //$NON-NLS-1$ //$NON-NLS-2$
        
        addItem(mashup, buff, "mashupClassName", "MashupClassName"); //$NON-NLS-1$ //$NON-NLS-2$
        return buff.toString();    	
    }
    
    /**
     * Writes one "<strong>Label:</strong> value<br>" line for a non-void attribute and nothing
     * otherwise.
     */
    private static void addItem(Element mashup, StringBuilder buff, String attrName, String desc) {
        String val = mashup.getAttribute(attrName);
        if(!SCUtil.isVoid(val)) {
        	buff.append("<strong>" + desc + ":</strong> ").append(val).append("<br>").append(EOL); //$NON-NLS-1$
        }
    }

}
