/*
 * Appends DOM elements under the given root, one per entity in the repository's name order. Each
 * gets a primary-key element and one element per unique index, all listing their columns through
 * the same column helper.
 */
package com.pelmevel.tools.entityguru.generator;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the keys of the entities (EntityGenerator -U): one Entity element per entity with its
 * PrimaryKey and each UniqueKey (unique index), naming their columns.
 */
public class EntityMetaDataGenerator {

	public void createPrimaryAndUniqueKeyXML(EntityRepository er, Element root) {
		Document doc = root.getOwnerDocument();
		// getEntityNames walks a copy of the sorted name set, so entities come out ordered by
		// name.
		for (String name : er.getEntityNames()) {
			Entity e = er.getEntity(name);
			Element ent = doc.createElement("Entity");
			ent.setAttribute("Name", e.getName());
			ent.setAttribute("TableName", e.getTableName());
			root.appendChild(ent);
			Element pk = doc.createElement("PrimaryKey");
			pk.setAttribute("Name", e.getPrimaryKey());
			ent.appendChild(pk);
			for (Attribute a : e.getPrimaryKeyAttributes()) {
				pk.appendChild(column(doc, a));
			}
			for (Iterator<Index> i = e.allIndices().iterator(); i.hasNext();) {
				Index index = i.next();
				// allIndices can include non-unique indices.
				if (!index.isUnique()) {
					continue;
				}
				Element uk = doc.createElement("UniqueKey");
				uk.setAttribute("Name", index.getName());
				ent.appendChild(uk);
				for (Attribute a : index.getAttributes()) {
					uk.appendChild(column(doc, a));
				}
			}
		}
	}

	private static Element column(Document doc, Attribute a) {
		Element col = doc.createElement("Attribute");
		col.setAttribute("ColumnName", a.getColumnName());
		// Name carries the attribute's XML name, not its Java name.
		col.setAttribute("Name", a.getXMLName());
		return col;
	}
}
