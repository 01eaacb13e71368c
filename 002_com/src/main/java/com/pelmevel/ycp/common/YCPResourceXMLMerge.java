package com.pelmevel.ycp.common;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The configurator's forms: each installed module may have an application XML
 * (/com/pelmevel/shared/&lt;module id&gt;_application.xml, &lt;Application&gt;&lt;Forms&gt;&lt;Form Name
 * ClassName&gt;...), and the forms of all modules are merged.
 */
public class YCPResourceXMLMerge {

	private YCPResourceXMLMerge() {
	}

	/**
	 * The forms of the modules' application XMLs under one &lt;Forms&gt;; a form named again by
	 * a later module replaces the earlier one. Null when no module has one.
	 */
	public static YFCDocument mergeModuleApplicationXMLs(YFSContext ctx) {
		YFCDocument merged = null;
		for (Iterator i = ModuleManager.getInstance().moduleIterator(); i.hasNext();) {
			Module module = (Module) i.next();
			YFCDocument appDoc = readApplicationXML(module.getId());
			if (appDoc == null) {
				continue;
			}
			// The result is created for the first module that has an application XML, even one
			// without Forms. Such a module alone turns the null result into an empty Forms.
			if (merged == null) {
				merged = YFCDocument.createDocument("Forms");
			}
			YFCElement forms = appDoc.getDocumentElement().getChildElement("Forms");
			if (forms == null) {
				continue;
			}
			for (Iterator f = forms.getChildren(); f.hasNext();) {
				YFCElement form = (YFCElement) f.next();
				// Only the first form with the same name is removed. The new one is appended, so a
				// replaced form moves to the end.
				for (Iterator e = merged.getDocumentElement().getChildren(); e.hasNext();) {
					YFCElement existing = (YFCElement) e.next();
					if (existing.getAttribute("Name").equals(form.getAttribute("Name"))) {
						merged.getDocumentElement().removeChild(existing);
						break;
					}
				}
				// The form belongs to appDoc, so it is copied in with importNode before it is
				// appended.
				merged.getDocumentElement().appendChild(merged.importNode(form, true));
			}
		}
		return merged;
	}

	private static YFCDocument readApplicationXML(String moduleId) {
		// Looked up from the class path root; module id "ycp" would give
		// /com/pelmevel/shared/ycp_application.xml.
		InputStream in = YCPResourceXMLMerge.class.getResourceAsStream("/com/pelmevel/shared/" + moduleId + "_application.xml");
		if (in == null) {
			return null;
		}
		try {
			return YFCDocument.parse(in);
		} catch (Exception e) {
			// A file that fails to parse stops the whole merge; only a missing file is skipped.
			throw new YFCException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}
}
