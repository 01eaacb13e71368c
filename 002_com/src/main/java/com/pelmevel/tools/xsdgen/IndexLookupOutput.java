/*
 * processModel is called once per file: scan walks the element tree depth-first and records each
 * indexing element under its index. It then adds the file's name to indexToApis for every index
 * found. The Api element joins the shared document only when the file has indexes or alwaysOutput
 * is set. indexToApis is kept for subclasses such as ApiIndexLookupOutput, which turn it into
 * their own document.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Collects the elements that feed search indexes (yfc:UsedForIndexing): apiIndexerData.xml
 * lists, per file, each index with the paths of its elements and their cardinality. Files
 * without such elements are listed only when alwaysOutput is set.
 */
public class IndexLookupOutput {
	private final boolean alwaysOutput;
	private final YFCDocument doc = YFCDocument.createDocument("ApiIndexerData");
	/** Index name to the files that use it. */
	protected final Map<String, Set<String>> indexToApis = new TreeMap<String, Set<String>>();

	public IndexLookupOutput(boolean alwaysOutput) {
		this.alwaysOutput = alwaysOutput;
	}

	public void processModel(String name, RootModel model) {
		// A trailing ".xml" is cut, so "getOrderList.xml" is recorded as "getOrderList".
		String apiName = name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name;
		// This map holds one Index element per index name within this one file; being a TreeMap,
		// it gives the index names in sorted order.
		Map<String, YFCElement> indexElems = new TreeMap<String, YFCElement>();
		// The Api element is created without a parent, so it can be dropped when the file has
		// nothing to list.
		YFCElement api = doc.createElement("Api");
		api.setAttribute("Name", apiName);
		scan(api, indexElems, model.getRoot(), model.getRoot().getTagName());
		// Each index's set is a TreeSet, so a file name given twice is kept once and the names
		// stay sorted.
		for (String index : indexElems.keySet()) {
			Set<String> apis = indexToApis.get(index);
			if (apis == null) {
				apis = new TreeSet<String>();
				indexToApis.put(index, apis);
			}
			apis.add(apiName);
		}
		if (alwaysOutput || !indexElems.isEmpty())
			doc.getDocumentElement().appendChild(api);
	}

	private void scan(YFCElement api, Map<String, YFCElement> indexElems, EntityModel model, String path) {
		if (model.isIndexingElement()) {
			// An element that feeds several indexes gets one Element entry under each of those
			// Index elements.
			for (String index : model.getIndexNames()) {
				YFCElement eIndex = indexElems.get(index);
				if (eIndex == null) {
					eIndex = api.createChild("Index");
					eIndex.setAttribute("Name", index);
					indexElems.put(index, eIndex);
				}
				YFCElement eElem = eIndex.createChild("Element");
				eElem.setAttribute("Path", path);
				if (model.getEntityName() != null)
					eElem.setAttribute("EntityName", model.getEntityName());
				if (model.getIndexingCardinality() != null)
					eElem.setAttribute("Cardinality", model.getIndexingCardinality());
			}
		}
		for (RelationModel rel : model.getChildren()) {
			// The path grows by one tag per level, e.g. "Order/OrderLines/OrderLine".
			scan(api, indexElems, rel.getToEntity(), path + "/" + rel.getToEntity().getTagName());
		}
	}

	public String getXML() {
		return doc.getString();
	}
}
