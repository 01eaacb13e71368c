package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * The yfc:includeInParent directives of an element: each names a struct file of the import
 * folder whose root's attributes and children are taken into the element.
 */
public class IncludeStruct {
	/**
	 * ModelFactory records these directives in an element's include list. writeXML writes that
	 * list back as directives.
	 */
	public static final String TAG = "yfc:includeInParent";
	public static final String FILE_ATTR = "IncludeXMLFileName";

	/**
	 * Writes one directive per file name into elem.
	 */
	public static void writeXML(YFCElement elem, List<String> includeList) {
		if (includeList == null)
			return;
		for (String fileName : includeList) {
			elem.createChild(TAG).setAttribute(FILE_ATTR, fileName);
		}
	}
}
