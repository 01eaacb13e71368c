package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Writes where the data of an API structure comes from, for column-level security: one Element
 * per path of an element that maps to an entity, with its table, and one Attribute per
 * attribute that maps to a column.
 */
public class SecurityXMLOutput {

	public YFCDocument getXML(RootModel model) {
		YFCDocument doc = YFCDocument.createDocument("SecurityXML");
		add(doc.getDocumentElement(), model.getRoot(), model.getRoot().getTagName());
		return doc;
	}

	private void add(YFCElement parent, EntityModel model, String path) {
		YFCElement elem = null;
		for (AttributeModel attr : model.getAttributeMap().values()) {
			if (attr.getColumnName() == null)
				continue;
			// The Element is made at the first mapped attribute, so an entity without column
			// mappings writes none. Its TableName is taken from that first attribute.
			if (elem == null) {
				elem = parent.createChild("Element");
				elem.setAttribute("Path", path);
				elem.setAttribute("EntityName", model.getEntityName());
				elem.setAttribute("TableName", attr.getTableName());
			}
			YFCElement a = elem.createChild("Attribute");
			a.setAttribute("Name", attr.getName());
			a.setAttribute("ColumnName", attr.getColumnName());
		}
		for (RelationModel rel : model.getChildren()) {
			// Descendants are written under the same parent, so the output stays flat. Their path
			// extends this one, as in A/B/C.
			add(parent, rel.getToEntity(), path + "/" + rel.getToEntity().getTagName());
		}
	}
}
