/*
 * Models one database index of an entity, built from an Index XML element, and checks it against
 * the entity's attributes and naming rules. The XML constructor reads the element, collects its
 * Column children in order, resolves each one to an entity Attribute, records unique columns in
 * the entity's shared unique-column set and then validates the result, throwing YFCException when
 * a rule is broken. The DB2 name length limit is class-wide and read once from a system property.
 * Two indexes are equal when their name, uniqueness and ordered attribute list all match.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a database index 
 * 
 */
public class Index extends YFCXMLAwareSupport {

	protected Entity entity;
	protected boolean unique;
	protected String version;
	protected boolean forComparisionOnly;
	protected boolean forSqlServer;
	protected boolean forOracle;
	protected boolean suppressInformix=false;
	protected List<String> columnNames = new ArrayList<String>();
	protected Attribute[] attributes = null;
	protected String name;	
	protected String mySqlName;
	protected String db2Name;
	protected String sPrefix;
	private boolean allowCompressedColumns = false;
	/**
	 * Upper bound for the DB2Name length, 128 by default and overridden at class load by the
	 * DB2_MAX_INDEX_LENGTH system property; an unparsable value is reported on stderr and the
	 * default is kept.
	 */
	private static long maxDB2IndexNameLength = 128;
	
	 static {
		 String maxIndexLength = System.getProperty("DB2_MAX_INDEX_LENGTH");
		 if ( maxIndexLength != null ) {
			 try {
				 maxDB2IndexNameLength = Long.valueOf(maxIndexLength);
			 } catch (Exception e) {
				 System.err.println("Failed setting DB2_MAX_INDEX_LENGTH from system property to : " + maxIndexLength);
			 }
		 }
	 }
	
	public Index() {
		super();
	}	
	
	public Index(Entity en, YFCElement indexElement, boolean bForOracle, boolean bForSqlServer) {
		super();
		// readXML runs first because the column loop below reads isUnique() and the error messages
		// use name, and nothing else in this constructor sets either of them.
		readXML(indexElement);
		forOracle = bForOracle;
		forSqlServer = bForSqlServer;
		entity = en;
		// The entity's own set is changed directly, so each unique index adds its columns to it.
		Set<String> uniqueColumnSet = entity.getUniqueColumnSet();	
		
		Map<String, String> versionMap = new HashMap<String, String>();
		for (Iterator i = indexElement.getChildren();i.hasNext();) {
			YFCElement col = (YFCElement)i.next();
			if (YFCCommon.equals(col.getNodeName(), "Column")) {
				String colName = col.getAttribute("Name");
				columnNames.add(colName);
				if (isUnique()) {
					uniqueColumnSet.add(col.getAttribute("Name"));	
				}
				// Versions are kept per column name and applied to the attributes only for unique
				// indexes.
				if (col.hasAttribute("Version")) {
					versionMap.put(colName, col.getAttribute("Version"));
				}

			}
		}
		// Columns are resolved in XML order, so attributes[i] matches columnNames.get(i); a column
		// that cannot be resolved stops construction.
		attributes = new Attribute [columnNames.size()];
		for (int i=0;i<attributes.length; i++) {
			
			attributes[i] = getAttributeFromColumnName(columnNames.get(i));
			if (attributes[i] == null) {
				YFCException e = new YFCException("Index column not found in table definition");
				e.setAttribute("Table name", entity.getName());
				e.setAttribute("Index name", name);
				e.setAttribute("Column name", columnNames.get(i));			
				throw e;
			}
			if (isUnique() && versionMap.containsKey(columnNames.get(i))) {
				attributes[i].addFeatureVersion(versionMap.get(columnNames.get(i)));
			}
		}
		// Validation runs last because the compression check walks the resolved attributes.
		validate(indexElement);
	}
	
	/**
	 * Indexes on extended entities must be non-unique and have a name that does not start with Y;
	 * indexes on hang-off entities need the same kind of name and at most 128 characters; no
	 * column may be CompressionSupported unless that is allowed.
	 */
	private void validate(YFCElement indexElement) {
		if (indexElement.getBooleanAttribute("ExtendedEntity")) {
			if (isUnique()) {
				YFCException e = new YFCException("Only non-unique indices can be added to YFS tables ", indexElement.toString());
				e.setAttribute("Index name", name);
				throw e;	
			}
			if (YFCCommon.isVoid(name) || name.startsWith("Y")) {
				YFCException e = new YFCException("Invalid Index Name", "Custom index name can not start with 'Y'");
				e.setAttribute("Table name", entity.getTableName());
				e.setAttribute("Index name", name);
				throw e;	
			}	
		}		
		if (entity.isHangOff()) {
			if (YFCCommon.isVoid(name) || name.startsWith("Y")) {
				YFCException e = new YFCException("Invalid Index Name", "Custom index name can not start with 'Y'");
				e.setAttribute("Table name", entity.getTableName());
				e.setAttribute("Index name", name);
				throw e;	
			}	
			if (name.length() > 128) {
				YFCException e = new YFCException("Invalid Index Name", "Index name can not exceed 128 characters");
				e.setAttribute("Table name", entity.getTableName());
				e.setAttribute("Index name", name);
				e.setAttribute("Prefix", entity.getPrefix());
				throw e;	
			}
		}
		
		for ( Attribute attr : attributes ) {
			if ( attr.isCompressionSupported() && !isAllowCompressedColumns() ) {
				YFCException ex = new YFCException(
						"Invalid Index", "Index column cannot be marked CompressionSupported");
				ex.setAttribute("Table name", entity.getTableName());
				ex.setAttribute("Index name", name);
				ex.setAttribute("ColumnName", attr.getName());
				throw ex;
			}
		}
		String validateDBObjectNames = System
				.getProperty("VALIDATE_DB_OBJECT_NAMES");
		// These checks run only when VALIDATE_DB_OBJECT_NAMES is Y. The condition groups as (name
		// over 128 and no DB2Name) or (DB2Name longer than the limit): a 130-character name with a
		// 40-character DB2Name passes, and the same name with no DB2Name fails.
		if(validateDBObjectNames!=null && "Y".equals(validateDBObjectNames)){
			if(name.length() > 128 && getDB2Name()==null 
					|| (getDB2Name()!=null && getDB2Name().length() > maxDB2IndexNameLength )) {
				YFCException e = new YFCException("Invalid Index Name", "Index name can not exceed 128 characters unless DB2Name is set to something at most "+maxDB2IndexNameLength+" characters");
				e.setAttribute("Table name", entity.getTableName());
				e.setAttribute("Index name", name);
				e.setAttribute("Prefix", entity.getPrefix());
				throw e;	
			}		
		}
	}
	
	/**
	 * Searches in two passes: first for an exact match on the default column name, then for a
	 * case-insensitive match on the column name, which prints a warning on stderr unless the
	 * entity uses mixed-case table names. Returns null when neither pass finds a match.
	 */
	protected Attribute getAttributeFromColumnName(String colName) {
		for (Iterator i=entity.attributeIterator();i.hasNext();) {
			Attribute a = (Attribute)i.next();
			if (colName.equals(a.getDefaultColumnName())) {
				return a;
			}
		}

		for (Iterator i=entity.attributeIterator();i.hasNext();) {
			Attribute a = (Attribute)i.next();
			if (colName.equalsIgnoreCase(a.getColumnName())) {
				// Warn when the column name matches only ignoring case
				if (!entity.getMixedCaseTableName()) {
					System.err.println("WARNING: An index refers to a column with incorrect case");
					System.err.println("         Entity name: " + entity.getName());
					System.err.println("         Index name: " + name);
					System.err.println("         Column name: " + colName);					
				}
				return a;
			}
		}
		return null;
	}
			
	public boolean getForSqlServer() {
		return forSqlServer;
	}
	
	public boolean getSuppressInformix() {
		return suppressInformix ;
	}
	
	public void setSuppressInformix(boolean val) {
		suppressInformix = val;
	}
	public boolean getForOracle() {
		return forOracle;
	}
	
	public Entity getEntity() {
		return entity;
	}
	
	public boolean isUnique() {
		return unique;
	}
	
	public void setUnique(boolean bUnique) {
		unique=bUnique;
	}
	
	public boolean isForComparisionOnly() {
		return forComparisionOnly;
	}
	
	public void setForComparisionOnly(boolean forComparisionOnly) {
		this.forComparisionOnly = forComparisionOnly;
	}
	
	public String getMySqlName() {
		return mySqlName;
	}
	
	public String getDB2Name() {
		return db2Name;
	}
	
	public void setMySqlName(String name) {
		mySqlName=name;
	}
	
	/**
	 * Rejects names longer than the configured limit; null clears the DB2 name.
	 */
	public void setDB2Name(String name) {
		if(name!=null && name.length() > maxDB2IndexNameLength) {
			throw new YFCException("DB2Name is greater than allowed " + maxDB2IndexNameLength + " characters... " + name);
		}
		db2Name=name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
		if (!YFCCommon.isVoid(name)) {
			this.name = name;
		} 	
	}

	public void setPrefix(String prefix) {
		sPrefix = prefix;
	}

	public String getPrefix() {
		return sPrefix;
	}
	
	public void setAllowCompressedColumns(boolean b) {
		allowCompressedColumns = b;
	}
	
	public boolean isAllowCompressedColumns() {
		return allowCompressedColumns;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}	
	
	public List getColumnNames() {
		return columnNames;
	}
	
	public Attribute[] getAttributes() {
		return attributes;
	}
	
	/**
	 * Column order matters here, so two indexes with the same columns in a different order are not
	 * equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Index)) {
			return false;
		}
		Index other = (Index)o;
		return YFCCommon.equals(getName(), other.getName()) && isUnique() == other.isUnique() && compareAttributes(other);
	}
	
	/**
	 * Compares the attributes pairwise by position and stops at the first unequal pair.
	 */
	private boolean compareAttributes(Index other) {
		Attribute[] my = this.getAttributes();
		Attribute[] oth = other.getAttributes();
		if (my.length != oth.length) {
			return false;
		}
		boolean retVal = true;
		for (int i=0; retVal && i<my.length;i++) {
			Attribute myCol = my[i];
			Attribute othCol = oth[i];
			retVal = myCol.equals(othCol);
		}
		return retVal;
	}
}
