package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One entity (table) of the repository, read from an Entity element:
 * <pre>
 * &lt;Entity Name="YFS_Flow" TableName="YFS_FLOW" Prefix="YFS_" Module="ycp" XMLName="Flow"
 *         Cacheable="N" HasHistory="N" HangOff="N" Abstract="N" View="N"&gt;
 *   &lt;Attributes&gt;&lt;Attribute Name="Flow_Key" DataType="Key"/&gt;...&lt;/Attributes&gt;
 *   &lt;PrimaryKey Name="YFS_FLOW_PK"&gt;&lt;Attribute ColumnName="FLOW_KEY"/&gt;&lt;/PrimaryKey&gt;
 *   &lt;Indices&gt;&lt;Index Name="YFS_FLOW_I1" Unique="true"&gt;&lt;Column Name="FLOWNAME"/&gt;&lt;/Index&gt;&lt;/Indices&gt;
 *   &lt;RelationShips&gt;&lt;RelationShip Name="SubFlow" ForeignEntity="YFS_Sub_Flow"&gt;...&lt;/RelationShips&gt;
 *   &lt;TableTypes&gt;&lt;TableType Name="CONFIGURATION"/&gt;&lt;/TableTypes&gt;
 *   &lt;ColonyMap Attribute="Organization_Code" MapType="Organization"/&gt;
 *   &lt;DBIMembers&gt;Java members the entity's DBI class carries&lt;/DBIMembers&gt;
 * &lt;/Entity&gt;
 * </pre>
 * ClassName defaults to Name, TableName to the upper-cased name, TableCode to the table name.
 * ParentEntity makes the entity a subclass stored in its parent's table.
 */
public class Entity {

	/**
	 * Set before a repository is read for the schema scripts: entities with history then get
	 * their history entity (table &lt;TABLE&gt;_H) in the repository, so the scripts create it.
	 */
	public static boolean forSchemaGeneration = false;

	private final EntityRepository repository;
	private final YFCElement source;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
	private final List<Index> indices = new ArrayList<Index>();
	private final List<Index> textIndices = new ArrayList<Index>();
	private final List<RelationShip> relationShips = new ArrayList<RelationShip>();
	private final List<TableType> tableTypes = new ArrayList<TableType>();
	private final List<Entity> subclasses = new ArrayList<Entity>();
	private final Map<Index, String> finders = new LinkedHashMap<Index, String>();
	private final Set<String> uniqueColumnSet = new HashSet<String>();
	private final List<Attribute> primaryKeyAttributes = new ArrayList<Attribute>();
	private String primaryKeyName;
	private ColonyMap colonyMap;
	private String dbiMembers;
	private boolean history;
	private boolean valid = true;
	private String lastErrorCode;

	public Entity(EntityRepository repository, YFCElement elem) {
		this.repository = repository;
		this.source = elem;
		// Keeps all attributes of the element, in their order, for getValue.
		values.putAll(elem.getAttributes());
		if (YFCCommon.isVoid(getName())) {
			throw new YFCException("Entity without a Name");
		}
		YFCElement attrs = elem.getChildElement("Attributes");
		if (attrs != null) {
			for (YFCElement a : attrs.getChildren("Attribute")) {
				Attribute attr = new Attribute(this, a);
				// A later Attribute of the same Name replaces the earlier, which keeps its
				// position in the map.
				attributes.put(attr.getName(), attr);
			}
		}
		YFCElement pk = elem.getChildElement("PrimaryKey");
		if (pk != null) {
			primaryKeyName = pk.getAttribute("Name");
			for (YFCElement a : pk.getChildren("Attribute")) {
				// Matched by column, case-insensitively, first, and only then by Name.
				Attribute attr = getAttributeByColumnName(a.getAttribute("ColumnName"));
				if (attr == null) {
					attr = getAttribute(a.getAttribute("Name"));
				}
				if (attr == null) {
					// The entity stays usable but invalid, and reading goes on; only the last
					// error message is kept.
					valid = false;
					lastErrorCode = "Primary key column not found: " + a.getAttribute("ColumnName");
					continue;
				}
				attr.setPrimaryKey(true);
				primaryKeyAttributes.add(attr);
			}
		} else {
			// Without a PrimaryKey element, the key is the attributes flagged PrimaryKey, in
			// declaration order.
			for (Attribute attr : attributes.values()) {
				if (attr.isPrimaryKey()) {
					primaryKeyAttributes.add(attr);
				}
			}
		}
		// Several TableTypes elements are allowed; their types are all collected.
		for (YFCElement tt : elem.getChildren("TableTypes")) {
			for (YFCElement t : tt.getChildren("TableType")) {
				tableTypes.add(new TableType(t));
			}
		}
		YFCElement cm = elem.getChildElement("ColonyMap");
		if (cm != null) {
			colonyMap = new ColonyMap(getAttribute(cm.getAttribute("Attribute")), cm.getAttribute("MapType"));
		}
		YFCElement rels = elem.getChildElement("RelationShips");
		if (rels != null) {
			// Children other than the two relationship kinds are ignored.
			for (YFCElement r : rels.getChildren()) {
				if ("ManyToManyRelationShip".equals(r.getNodeName())) {
					relationShips.add(new ManyToManyRelationShip(this, r));
				} else if ("RelationShip".equals(r.getNodeName())) {
					relationShips.add(new RelationShip(this, r));
				}
			}
		}
		YFCElement members = elem.getChildElement("DBIMembers");
		if (members != null) {
			dbiMembers = members.getNodeValue();
		}
		// Checked last, so this message replaces any primary key error.
		if (attributes.isEmpty()) {
			valid = false;
			lastErrorCode = "Entity has no attributes";
		}
	}

	/** The indices are read once all entities are there (unique columns, subclasses). */
	void readIndices() {
		// Not called by the constructor; it runs once all entities are read. Calling it twice adds
		// every index again.
		YFCElement inds = source.getChildElement("Indices");
		if (inds == null) {
			return;
		}
		for (YFCElement i : inds.getChildren()) {
			if ("TSIndex".equals(i.getNodeName())) {
				textIndices.add(new TSIndex(this, i, true, true));
			} else if ("Index".equals(i.getNodeName())) {
				// ForOracle is on unless it is given as false.
				Index index = new Index(this, i, !Utils.isFalse(i.getAttribute("ForOracle")), true);
				indices.add(index);
				if (i.hasAttribute("Finder")) {
					finders.put(index, i.getAttribute("Finder"));
				}
			}
		}
	}

	/** A copy of the entity as its history table: same columns, table and class with "_H". */
	public Entity createHistoryEntity() {
		// A deep copy, so changing it leaves this entity's element as it is.
		YFCElement copy = (YFCElement) source.cloneNode(true);
		copy.setAttribute("Name", getName() + "_H");
		copy.setAttribute("TableName", getTableName() + "_H");
		copy.setAttribute("ClassName", getClassName() + "_H");
		// Turned off so the history entity gets no history entity of its own and is not cached.
		copy.setAttribute("HasHistory", "N");
		copy.setAttribute("Cacheable", "N");
		// Indices, relationships and DBI members are not carried over, so readIndices on the copy
		// adds none.
		for (String child : new String[] { "Indices", "RelationShips", "DBIMembers" }) {
			YFCElement c = copy.getChildElement(child);
			if (c != null) {
				copy.removeChild(c);
			}
		}
		YFCElement pk = copy.getChildElement("PrimaryKey");
		if (pk != null) {
			// For example YFS_FLOW gives YFS_FLOW_H_PK; columns and key columns stay as they are.
			pk.setAttribute("Name", getTableName() + "_H_PK");
		}
		Entity h = new Entity(repository, copy);
		// Set after construction because the history flag is not read from the XML.
		h.setHistory(true);
		return h;
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public EntityRepository getRepository() {
		return repository;
	}

	public String getName() {
		return values.get("Name");
	}

	public String getClassName() {
		String cls = values.get("ClassName");
		return YFCCommon.isVoid(cls) ? getName() : cls;
	}

	public String getTableName() {
		String table = values.get("TableName");
		// For example YFS_Flow gives YFS_FLOW.
		return YFCCommon.isVoid(table) ? getName().toUpperCase() : table;
	}

	public String getTableCode() {
		String code = values.get("TableCode");
		return YFCCommon.isVoid(code) ? getTableName() : code;
	}

	public String getXMLName() {
		String xml = values.get("XMLName");
		// Derived from the class name, not Name: ClassName YFS_Flow gives YFSFlow.
		return YFCCommon.isVoid(xml) ? getClassName().replace("_", "") : xml;
	}

	public String getPrefix() {
		return values.get("Prefix");
	}

	public String getModule() {
		return values.get("Module");
	}

	public String getDescription() {
		return values.get("Description");
	}

	/** The Java superclass the entity's base class extends, if it names one. */
	public String getSuperclass() {
		return values.get("Superclass");
	}

	/** "N" when no DB classes are to be generated. */
	public String getGenerateDBClass() {
		return values.get("GenerateDBClass");
	}

	public String getKey() {
		return getName();
	}

	/** The primary key constraint name. */
	public String getPrimaryKey() {
		// Without a Name on PrimaryKey, table YFS_FLOW gives YFS_FLOW_PK.
		return YFCCommon.isVoid(primaryKeyName) ? getTableName() + "_PK" : primaryKeyName;
	}

	public Attribute[] getPrimaryKeyAttributes() {
		return primaryKeyAttributes.toArray(new Attribute[primaryKeyAttributes.size()]);
	}

	/** The column holding the owning organization (attribute OrgColumnName), or null. */
	public String getOrgColumnName() {
		return values.get("OrgColumnName");
	}

	public String getLastErrorCode() {
		return lastErrorCode;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean getIsAbstract() {
		return Utils.isTrue(values.get("Abstract"));
	}

	public boolean getMixedCaseTableName() {
		String t = getTableName();
		// True when the table name has a lower-case letter, as in "yfs_Flow".
		return !t.equals(t.toUpperCase());
	}

	public boolean isCacheable() {
		return Utils.isTrue(values.get("Cacheable"));
	}

	public boolean isGenerateObjectApi() {
		return Utils.isTrue(values.get("GenerateObjectApi"));
	}

	public boolean isHangOff() {
		return Utils.isTrue(values.get("HangOff"));
	}

	public boolean isHasHistory() {
		return Utils.isTrue(values.get("HasHistory"));
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public boolean isView() {
		return Utils.isTrue(values.get("View"));
	}

	public boolean isSearchIndexEntity() {
		return Utils.isTrue(values.get("SearchIndex"));
	}

	public boolean isDeprecated() {
		return Utils.isTrue(values.get("Deprecated"));
	}

	public boolean hasCustomMethods() {
		return !YFCCommon.isVoid(dbiMembers);
	}

	/** Java members copied into the entity's DBI class, or null. */
	public String getDBIMembers() {
		return dbiMembers;
	}

	public String getParentEntity() {
		return values.get("ParentEntity");
	}

	public boolean isSubclass() {
		return !YFCCommon.isVoid(getParentEntity());
	}

	public boolean isSuperclass() {
		return !subclasses.isEmpty();
	}

	void addSubclass(Entity sub) {
		subclasses.add(sub);
	}

	public Iterator<Entity> subclassIterator() {
		return subclasses.iterator();
	}

	public Attribute getAttribute(String name) {
		// Callers pass names read from optional XML attributes, so null gives null.
		return name == null ? null : attributes.get(name);
	}

	public Attribute getAttributeByColumnName(String colName) {
		for (Attribute a : attributes.values()) {
			if (a.getColumnName().equalsIgnoreCase(colName)) {
				return a;
			}
		}
		return null;
	}

	public Map<String, Attribute> getAttributeMap() {
		// The live map; changes to it change the entity.
		return attributes;
	}

	public Iterator<Attribute> attributeIterator() {
		return attributes.values().iterator();
	}

	/** The entity's attributes followed by those its subclasses add (the table's columns). */
	public List<Attribute> allAttributes() {
		// Columns are compared in upper case, so a subclass attribute on a column that the entity
		// or an earlier subclass already has is left out. The recursion takes in subclasses of
		// subclasses.
		List<Attribute> ret = new ArrayList<Attribute>(attributes.values());
		Set<String> columns = new HashSet<String>();
		for (Attribute a : ret) {
			columns.add(a.getColumnName().toUpperCase());
		}
		for (Entity sub : subclasses) {
			for (Attribute a : sub.allAttributes()) {
				if (columns.add(a.getColumnName().toUpperCase())) {
					ret.add(a);
				}
			}
		}
		return ret;
	}

	/** The attributes that hold a case-insensitive copy of another one. */
	public List<Attribute> getCaseInsensitiveAttrList() {
		List<Attribute> ret = new ArrayList<Attribute>();
		for (Attribute a : attributes.values()) {
			if (a.getCaseSensitiveAttribute() != null) {
				ret.add(a);
			}
		}
		return ret;
	}

	public Set<String> getUniqueColumnSet() {
		return uniqueColumnSet;
	}

	public List<Index> getIndices() {
		return indices;
	}

	/** The entity's indices followed by its subclasses'. */
	public List<Index> allIndices() {
		// Unlike allAttributes, duplicates are kept.
		List<Index> ret = new ArrayList<Index>(indices);
		for (Entity sub : subclasses) {
			ret.addAll(sub.allIndices());
		}
		return ret;
	}

	public List<Index> getTextIndices() {
		return textIndices;
	}

	public int getTextIndexSize() {
		return textIndices.size();
	}

	public List<Index> allTextIndices() {
		List<Index> ret = new ArrayList<Index>(textIndices);
		for (Entity sub : subclasses) {
			ret.addAll(sub.allTextIndices());
		}
		return ret;
	}

	public Index getIndexByIndexNameIncludingSubclasses(String name) {
		for (Index i : allIndices()) {
			// Names are compared case-insensitively; the entity's own indices are searched before
			// its subclasses'.
			if (i.getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return null;
	}

	/**
	 * The finders of the entity's home: for an index with Finder="LoginID" the home gets
	 * selectWithLoginID (a unique index) or listWithLoginID (any other), taking the index columns.
	 */
	public Map<Index, String> getFinders() {
		return finders;
	}

	public Iterator<RelationShip> relationShipIterator() {
		return relationShips.iterator();
	}

	public TableType[] getSupportedTableTypeInfo() {
		return tableTypes.toArray(new TableType[tableTypes.size()]);
	}

	public ColonyMap getColonyMap() {
		return colonyMap;
	}

	public void setAttribute(String key, String value) {
		values.put(key, value);
	}

	public String toString() {
		return getName();
	}
}
