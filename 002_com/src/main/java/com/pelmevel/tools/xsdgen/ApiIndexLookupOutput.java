package com.pelmevel.tools.xsdgen;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Map;
import java.util.Set;

/**
 * The reverse of the indexer data: apiIndexLookup.xml lists, per search index, the files whose
 * structure feeds it.
 */
public class ApiIndexLookupOutput extends IndexLookupOutput {

	public ApiIndexLookupOutput() {
		// Passes alwaysOutput false; only the index map is written here, not the per-file
		// document.
		super(false);
	}

	@Override
	public String getXML() {
		YFCDocument doc = YFCDocument.createDocument("ApiIndexLookup");
		// indexToApis is a TreeMap of TreeSets, so indexes and files come out sorted by name.
		for (Map.Entry<String, Set<String>> entry : indexToApis.entrySet()) {
			YFCElement index = doc.getDocumentElement().createChild("Index");
			index.setAttribute("Name", entry.getKey());
			for (String api : entry.getValue()) {
				index.createChild("Api").setAttribute("Name", api);
			}
		}
		return doc.getString();
	}
}
