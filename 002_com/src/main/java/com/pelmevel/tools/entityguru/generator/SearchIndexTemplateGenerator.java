package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes the search index template of an entity with SearchIndex="Y"
 * (searchindex/&lt;table&gt;_template.xml): its element with the primary key and the attributes of
 * its text indices, the ones a search index holds.
 */
public class SearchIndexTemplateGenerator {

	private final EntityRepository er;

	public SearchIndexTemplateGenerator(EntityRepository er) {
		this.er = er;
	}

	public void generate(String outDir, Entity e) {
		YFCDocument doc = YFCDocument.createDocument(e.getXMLName());
		YFCElement root = doc.getDocumentElement();
		for (Attribute a : e.getPrimaryKeyAttributes()) {
			// Only the attribute names matter in the template; every value stays empty.
			root.setAttribute(a.getXMLName(), "");
		}
		for (Index index : e.allTextIndices()) {
			for (Attribute a : index.getAttributes()) {
				root.setAttribute(a.getXMLName(), "");
			}
		}
		File dir = new File(outDir, "searchindex");
		dir.mkdirs();
		try {
			// The file is named after the lower-cased table, e.g. ORDER_HEADER gives
			// order_header_template.xml.
			OutputStream out = new FileOutputStream(new File(dir, e.getTableName().toLowerCase() + "_template.xml"));
			out.write(root.getString(true).getBytes("UTF-8"));
			out.close();
		} catch (Exception ex) {
			// Any failure is rethrown unchecked, with the entity's name attached.
			YFCException yex = new YFCException(ex);
			yex.setAttribute("Entity", e.getName());
			throw yex;
		}
	}
}
