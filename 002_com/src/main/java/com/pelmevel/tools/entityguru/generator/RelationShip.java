package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A relationship of an entity to another one, read from a RelationShip element: Name (the
 * generated getter is get&lt;Name&gt;List, or get&lt;Name&gt; for Type="OneToOne"), ForeignEntity,
 * and one Attribute child per joined column, Name in this entity and ParentName in the foreign
 * one. Virtual relationships generate nothing; BlobReference ones point at a blob table.
 */
public class RelationShip {

	/** One joined column: Name in the entity, ParentName in the foreign entity. */
	public static class ColumnMap {
		private final String name;
		private final String parentName;

		public ColumnMap(String name, String parentName) {
			this.name = name;
			this.parentName = parentName;
		}

		public String getName() {
			return name;
		}

		public String getParentName() {
			return parentName;
		}
	}

	private final String entityName;
	private final String name;
	private final String foreignEntity;
	private final String type;
	private final boolean virtual;
	private final boolean blobReference;
	private final String orderBy;
	private final ColumnMap[] colMap;

	public RelationShip(Entity entity, YFCElement elem) {
		entityName = entity.getName();
		name = elem.getAttribute("Name");
		foreignEntity = elem.getAttribute("ForeignEntity");
		// Type defaults to OneToMany when absent, so only an explicit OneToOne gives a single
		// getter and element instead of a list.
		type = elem.getAttribute("Type", "OneToMany");
		virtual = Utils.isTrue(elem.getAttribute("Virtual"));
		blobReference = Utils.isTrue(elem.getAttribute("BlobReference"));
		orderBy = elem.getAttribute("OrderBy");
		List<ColumnMap> maps = new ArrayList<ColumnMap>();
		for (YFCElement col : elem.getChildren("Attribute")) {
			maps.add(new ColumnMap(col.getAttribute("Name"), col.getAttribute("ParentName")));
		}
		// Attribute children keep their document order; an element without any gives an empty
		// array, not null.
		colMap = maps.toArray(new ColumnMap[maps.size()]);
	}

	/** The entity holding the relationship. */
	public String getEntityName() {
		return entityName;
	}

	public String getName() {
		return name;
	}

	public String getForeignEntity() {
		return foreignEntity;
	}

	public String getType() {
		return type;
	}

	/**
	 * Compared ignoring case, so "onetoone" also counts; every other Type, the default included,
	 * is treated as a list.
	 */
	public boolean isOneToOne() {
		return "OneToOne".equalsIgnoreCase(type);
	}

	public boolean isVirtual() {
		return virtual;
	}

	public boolean isBlobReference() {
		return blobReference;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public ColumnMap[] getColMap() {
		return colMap;
	}
}
