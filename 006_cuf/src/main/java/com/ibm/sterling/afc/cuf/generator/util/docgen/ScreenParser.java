/*
 * Loads a screen definition and an optional action definition as XML and, when the screen asks for
 * documentation, adds each action method to the code model's class for that screen. The URL
 * overload only reads the two streams into documents and hands them to the Document overload,
 * which does the lookup and the adding.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.codemodel.ClassModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.CodeModel;
import com.obbenor.baseutil.SCXmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScreenParser {
	
	public static void parse(CodeModel model, URL screenURL, URL actionURL) throws IOException{
		InputStream in = null;
		Document screenDoc;
		Document actionDoc;
		try{
			in = screenURL.openStream();
			screenDoc = SCXmlUtil.createFromStream(in);
			in.close();
			// Clearing the reference after closing keeps the finally block from closing the screen
			// stream a second time, so only the action stream, if it was opened, is left for it to
			// close.
			in=null;
			// A null action URL is allowed and leads to no methods being added.
			if (actionURL==null){
				actionDoc = null;
			}
			else{
				in = actionURL.openStream();
				actionDoc = SCXmlUtil.createFromStream(in);
			}
		}
		finally{
			if (in!=null)in.close();
		}
		parse(model,screenDoc,actionDoc);
	}
	
	public static void parse(CodeModel model, Document screenDoc, Document actionDoc){
		ClassModel cm = getClassModel(model,screenDoc);
		if (cm!=null){
			parseActions(cm,actionDoc);
		}
	}
	
	 private static void parseActions(ClassModel cm, Document actionDoc) {
		    if (actionDoc==null) return;
			Element actions = SCXmlUtil.getChildElement(actionDoc.getDocumentElement(), "Actions");
			if (actions==null) return;
			for (Element method : SCXmlUtil.getChildren(actions, "Method")) {
				UtilParser.addMethod(cm,method);
			}
		}

		private static ClassModel getClassModel(CodeModel model, Document screenDoc){
			// Screen must be a direct child of the root element.
			Element screen = SCXmlUtil.getChildElement(screenDoc.getDocumentElement(), "Screen");
			if (screen==null){
				throw new IllegalArgumentException(CUFLogger.getString("Cannot find screen definition"));
			} 	
			// An absent attribute counts as false, so screens are skipped unless they opt in, and
			// the null result tells parse to add nothing.
			if (!SCXmlUtil.getBooleanAttribute(screen, "isDocumentationRequired",false)) return null;
			String pkgName = screen.getAttribute("package");
			String className = screen.getAttribute("className");
			return model.getClassModel(pkgName, className);
		}

}
