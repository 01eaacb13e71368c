/*
 * Builds a text-search index for an entity from an XML index element and rejects invalid
 * definitions by throwing YFCException with the table, index and column names as attributes. The
 * constructor reads the element and takes the Column child. It checks that column against the
 * column count and the entity's existing text indices, then resolves it to an attribute that must
 * have Java type String or char. The last step checks the entity-level rules in validate.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

public class TSIndex extends Index {

	/**
	 * entity must be assigned before validateDuplicates runs, because that method reads the
	 * entity's name and its list of text indices.
	 */
	public TSIndex(Entity en, YFCElement indexElement, boolean bForOracle, boolean bForSqlServer) {
		readXML(indexElement);
		forOracle = bForOracle;
		forSqlServer = bForSqlServer;
		entity = en;
		YFCElement col = null;

		int columnCount = 0;

		// Counts every Column child, and col is left pointing at the last Column child, so
		// only that child is checked and added below.
		Iterator children = indexElement.getChildren();
		while (children.hasNext()) {
			YFCElement child = (YFCElement) children.next();
			if (YFCCommon.equals(child.getNodeName(), "Column")) {
				col = child;
				columnCount++;
			}
		}
		// A column is recorded only when a Column child exists; otherwise col is null here.
		if (col != null) {
			// validateDuplicates throws when columnCount exceeds 1, so this step adds at most one
			// name. For example, two Column children give columnCount 2 and throw before any add.
			// With no Column child, nothing is added here.
			validateDuplicates(col.getAttribute("Name"), columnCount);
			columnNames.add(col.getAttribute("Name"));
					
		}

		// refer attribute objects
		attributes = new Attribute[columnNames.size()];
		for (int i = 0; i < attributes.length; i++) {
			// A null result means no attribute of the entity matches the column name, and the
			// constructor stops with an exception.
			attributes[i] = getAttributeFromColumnName(columnNames.get(i));

			if (attributes[i] == null) {
				YFCException e = new YFCException("Text Indexed column not found in table definition");
				e.setAttribute("Table name", entity.getName());
				e.setAttribute("Text Index name", this.name);
				e.setAttribute("Column name", columnNames.get(i));
				throw e;
			}

			// you can define only on char columns
			if (!"String".equals(attributes[i].getJavaType()) && !"char".equals(attributes[i].getJavaType())) {
				YFCException e = new YFCException("Text Index can be defined only for CHAR/VARCHAR columns");
				e.setAttribute("Table name", entity.getName());
				e.setAttribute("Text Index name", this.name);
				e.setAttribute("Column name", columnNames.get(i));
				throw e;
			}
		}
		
		validate(indexElement);
	}

	// A text index takes a single column, and neither its name nor its column
	// may be reused by another text index of the entity
	private void validateDuplicates(String columnName, int columnNameCount) {
		
		if (columnNameCount > 1) {
			YFCException e = new YFCException("Cannot define Text index on more than one column for a TSIndex element.");
			e.setAttribute("Table name", entity.getName());
			e.setAttribute("Text Index name", this.name);
			throw e;
		}
		
		// Only text indices already registered on the entity are compared. Names match ignoring
		// case, so TS_A and ts_a collide, while columns match by exact string through contains.
		for (int i = 0; i < entity.getTextIndexSize(); i++) {
			TSIndex ts = (TSIndex) entity.getTextIndices().get(i);

			if (ts != null) {
				if (ts.name.equalsIgnoreCase(this.name)) {
					YFCException e = new YFCException("The Text Index name " + this.name + " has been duplicated on the entity " + entity.getName() + ".");
					e.setAttribute("Table name", entity.getName());
					throw e;
				} else if (ts.columnNames.contains(columnName)) {
					YFCException e = new YFCException("The column " + columnName + " has already been used in defining the Text Index " + ts.name + ".");
					e.setAttribute("Table name", entity.getName());
					e.setAttribute("Text Index name", ts.name);
					e.setAttribute("Column name", columnName);
					throw e;
				}
			}
		}
		
	}

	
	
	private void validate(YFCElement indexElement)
	{
		// Non-cacheable entities are rejected whatever their columns. On a cacheable entity, the
		// 128-character name limit is checked only after the column-count check passes, so a
		// 129-character name throws Invalid Index Name.
		if(entity.isCacheable())
		{
			if(columnNames.size()>1)
			{
				YFCException e = new YFCException("Cannot have same text index for multiple columns");
				e.setAttribute("Table name", entity.getName());
				e.setAttribute("TSIndex name", this.name);
				throw e;
			}
			else if(this.name.length() > 128)
			{
				YFCException e = new YFCException("Invalid Index Name", "Index name can not exceed 128 characters");
				e.setAttribute("Table name", entity.getTableName());
				e.setAttribute("TSIndex name", this.name);
				e.setAttribute("Prefix", entity.getPrefix());
				throw e;				
			}
		}
		else
		{
			YFCException e = new YFCException("Text search is not supported on non cachable entities");
			e.setAttribute("Table name", entity.getTableName());
			throw e;				
		}
	}
}
