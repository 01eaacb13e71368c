package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One column of an entity, read from an Attribute element: Name (the Java name, getName() gives
 * get/set&lt;Name&gt;), DataType (a name of the data type repository), and optionally ColumnName
 * (default: the name in upper case), XMLName (default: the name without underscores), XMLGroup,
 * Nullable (default N), DefaultValue, Description, PrimaryKey, Virtual, Extended,
 * CompressionSupported, CanTranslate (translatable), CaseSensitiveAttribute (on a case-insensitive copy, the name of the
 * attribute it copies, which getCaseSensitiveAttribute returns) and FactName.
 */
public class Attribute {

	private final Entity entity;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final List<String> featureVersions = new ArrayList<String>();
	private boolean primaryKey;

	public Attribute(Entity entity, YFCElement elem) {
		this.entity = entity;
		values.putAll(elem.getAttributes());
		if (YFCCommon.isVoid(getName())) {
			throw new YFCException("Attribute without a Name in entity " + entity.getName());
		}
		primaryKey = Utils.isTrue(get("PrimaryKey"));
	}

	/** Any attribute of the element, by its XML name. */
	public String get(String key) {
		return values.get(key);
	}

	public Iterator<String> keySet() {
		return values.keySet().iterator();
	}

	public Entity getEntity() {
		return entity;
	}

	public String getName() {
		return get("Name");
	}

	/** The column as the entity XML declares it (ColumnName), else the name in upper case. */
	public String getDefaultColumnName() {
		String col = get("ColumnName");
		return YFCCommon.isVoid(col) ? getName().toUpperCase() : col;
	}

	public String getColumnName() {
		return getDefaultColumnName();
	}

	public String getXMLName() {
		String xml = get("XMLName");
		return YFCCommon.isVoid(xml) ? getName().replace("_", "") : xml;
	}

	public String getXMLGroup() {
		return get("XMLGroup");
	}

	public String getDescription() {
		return get("Description");
	}

	public String getDataType() {
		return get("DataType");
	}

	/** The data type of the repository, or an exception naming the attribute when unknown. */
	public YFCDataTypeRepository.DataType getDataTypeObject() {
		YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getDBDataType(getDataType());
		if (dt == null) {
			YFCException ex = new YFCException("Unknown data type");
			ex.setAttribute("Entity", entity.getName());
			ex.setAttribute("Attribute", getName());
			ex.setAttribute("DataType", getDataType());
			throw ex;
		}
		return dt;
	}

	public String getType() {
		return getDataTypeObject().getType();
	}

	public int getSize() {
		return getDataTypeObject().getSize();
	}

	public int getDecimalDigits() {
		return getDataTypeObject().getDecimalDigits();
	}

	public String getJavaType() {
		return getDataTypeObject().getJavaType();
	}

	/** The attribute's own DefaultValue, else the data type's. */
	public String getDefaultValue() {
		String def = get("DefaultValue");
		return def != null ? def : getDataTypeObject().getDefaultValue();
	}

	public boolean isNullable() {
		return Utils.isTrue(get("Nullable"));
	}

	public boolean isRequired() {
		return Utils.isTrue(get("Required")) || isPrimaryKey();
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	void setPrimaryKey(boolean pk) {
		primaryKey = pk;
	}

	public boolean isVirtual() {
		return Utils.isTrue(get("Virtual"));
	}

	public boolean isExtended() {
		return Utils.isTrue(get("Extended"));
	}

	public boolean isTranslatable() {
		return Utils.isTrue(get("CanTranslate"));
	}

	public boolean isCompressionSupported() {
		return Utils.isTrue(get("CompressionSupported"));
	}

	/** The attribute this one is the case-insensitive copy of, or null. */
	public Attribute getCaseSensitiveAttribute() {
		String name = get("CaseSensitiveAttribute");
		return name == null ? null : entity.getAttribute(name);
	}

	public boolean hasFactName() {
		return !YFCCommon.isVoid(get("FactName"));
	}

	public String getFactName() {
		return get("FactName");
	}

	public void addFeatureVersion(String version) {
		featureVersions.add(version);
	}

	public List<String> getFeatureVersions() {
		return featureVersions;
	}

	/** Same column name, data type and nullability. */
	public boolean equals(Object o) {
		if (!(o instanceof Attribute)) {
			return false;
		}
		Attribute other = (Attribute) o;
		return getColumnName().equalsIgnoreCase(other.getColumnName())
				&& YFCCommon.equals(getDataType(), other.getDataType()) && isNullable() == other.isNullable();
	}

	public int hashCode() {
		return getColumnName().toUpperCase().hashCode();
	}

	public String toString() {
		return entity.getName() + "." + getName();
	}
}
