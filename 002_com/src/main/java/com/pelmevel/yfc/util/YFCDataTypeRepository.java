package com.pelmevel.yfc.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data types of the entity attributes, read from a DataTypes document (YFSDataTypes.xml):
 * &lt;DataType Name="Key" Type="CHAR" Size="24"/&gt; with optional DecimalDigits, NegativeAllowed,
 * ZeroAllowed, UITableSize, DefaultValue, Enum children (the allowed values) and DBType children
 * (a vendor's own column type: &lt;DBType Name="MYSQL" Type="VARCHAR" Size="40"/&gt;). A DataTypeMap
 * element of the same document (or a document of its own) maps attribute names to data types:
 * &lt;Map Name="OrganizationCode" DataType="OrgCode"/&gt;. Parsing again adds to and overrides
 * what was read before.
 */
public class YFCDataTypeRepository {

	/**
	 * One repository is shared by the whole process. Every parse adds to it.
	 */
	private static YFCDataTypeRepository instance = new YFCDataTypeRepository();

	private final Map<String, DataType> dataTypes = new LinkedHashMap<String, DataType>();
	private final Map<String, String> dataTypeMap = new LinkedHashMap<String, String>();

	public static YFCDataTypeRepository getInstance() {
		return instance;
	}

	public synchronized void parse(YFCElement root) {
		if (root == null) {
			return;
		}
		// The root may be a DataTypeMap itself, or a document holding DataType and DataTypeMap
		// children. Any other child is ignored.
		if ("DataTypeMap".equals(root.getNodeName())) {
			parseMap(root);
			return;
		}
		for (YFCElement child : root.getChildren()) {
			if ("DataType".equals(child.getNodeName())) {
				DataType dt = new DataType(child);
				// A data type with the same Name replaces the earlier one.
				dataTypes.put(dt.getName(), dt);
			} else if ("DataTypeMap".equals(child.getNodeName())) {
				parseMap(child);
			}
		}
	}

	private void parseMap(YFCElement mapElem) {
		for (YFCElement map : mapElem.getChildren()) {
			// Every child counts as a mapping, whatever its tag. A later mapping of the same
			// attribute name overrides the earlier one.
			dataTypeMap.put(map.getAttribute("Name"), map.getAttribute("DataType"));
		}
	}

	public DataType getDBDataType(String name) {
		return name == null ? null : dataTypes.get(name);
	}

	/** The type an XML document carries for the data type; the repository holds one set. */
	public DataType getXMLDataType(String name) {
		return getDBDataType(name);
	}

	/** The type a screen shows for the data type; the repository holds one set. */
	public DataType getUIDataType(String name) {
		return getDBDataType(name);
	}

	public String getDataTypeForAttribute(String attributeName) {
		return dataTypeMap.get(attributeName);
	}

	/** The attribute names of the data type map. */
	public Iterator<String> getDataTypeMapIterator() {
		return dataTypeMap.keySet().iterator();
	}

	public Iterator<String> getDataTypeNames() {
		return dataTypes.keySet().iterator();
	}

	/**
	 * One data type: generic Type (CHAR, VARCHAR, NUMBER, DATE, TIME, TIMESTAMP, CLOB, BLOB,
	 * SCI_INT, SCI_LONG), Size and DecimalDigits.
	 */
	public static class DataType {
		private final String name;
		private final String type;
		private final int size;
		private final int decimalDigits;
		private final int uiTableSize;
		private final boolean negativeAllowed;
		private final boolean zeroAllowed;
		private final String defaultValue;
		private final Map<String, String> attributes;
		private final List<String> enumValues = new ArrayList<String>();
		private final Map<String, YFCElement> dbTypes = new LinkedHashMap<String, YFCElement>();

		DataType(YFCElement elem) {
			attributes = elem.getAttributes();
			name = elem.getAttribute("Name");
			// Type defaults to VARCHAR and is upper-cased, so the type checks below are not
			// affected by the case written in the file.
			type = elem.getAttribute("Type", "VARCHAR").toUpperCase();
			size = elem.getIntAttribute("Size", 0);
			decimalDigits = elem.getIntAttribute("DecimalDigits", 0);
			// UITableSize defaults to Size.
			uiTableSize = elem.getIntAttribute("UITableSize", size);
			// Negative values and zero are allowed unless the attribute says otherwise.
			negativeAllowed = Utils.isTrue(elem.getAttribute("NegativeAllowed", "Y"));
			zeroAllowed = Utils.isTrue(elem.getAttribute("ZeroAllowed", "Y"));
			defaultValue = elem.getAttribute("DefaultValue");
			for (YFCElement child : elem.getChildren()) {
				if ("Enum".equals(child.getNodeName())) {
					enumValues.add(child.getAttribute("Value"));
				} else if ("DBType".equals(child.getNodeName())) {
					// Vendor names are upper-cased here and in getDBType, so the lookup ignores
					// case.
					dbTypes.put(child.getAttribute("Name").toUpperCase(), child);
				}
			}
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public int getSize() {
			return size;
		}

		public int getDecimalDigits() {
			return decimalDigits;
		}

		public int getUITableSize() {
			return uiTableSize;
		}

		public boolean isNegativeAllowed() {
			return negativeAllowed;
		}

		public boolean isZeroAllowed() {
			return zeroAllowed;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public Map<String, String> getAttributes() {
			return attributes;
		}

		public List<String> getEnumValues() {
			return enumValues;
		}

		public boolean isNumeric() {
			return type.equals("NUMBER") || type.equals("SCI_INT") || type.equals("SCI_LONG")
					|| type.equals("DECIMAL") || type.equals("QUANTITY");
		}

		public boolean isString() {
			// Any type containing CHAR counts as a string, such as CHAR and VARCHAR.
			return type.contains("CHAR") || type.equals("TEXT") || type.equals("CLOB");
		}

		/** The vendor's own column type (the DBType child named after the vendor), or null. */
		public String getDBType(String vendor) {
			YFCElement e = dbTypes.get(vendor.toUpperCase());
			return e == null ? null : e.getAttribute("Type");
		}

		/** The largest value: Size digits of which DecimalDigits after the point. */
		public double getMaxValue() {
			// With Size 5 and DecimalDigits 2, this is 10^3 - 1 = 999.
			return Math.pow(10, size - decimalDigits) - 1;
		}

		public Double getMaxDecimalValue() {
			// With Size 5 and DecimalDigits 2, this is 10^3 - 10^-2 = 999.99.
			return Double.valueOf(Math.pow(10, size - decimalDigits) - Math.pow(10, -1 * decimalDigits));
		}

		public double getMinValue() {
			if (!negativeAllowed) {
				// With DecimalDigits 2 and no negatives, the minimum is 0, or 0.01 when zero is
				// not allowed. With negatives allowed it is -999, the mirror of getMaxValue.
				return zeroAllowed ? 0 : Math.pow(10, -1 * decimalDigits);
			}
			return -1 * getMaxValue();
		}

		/** The Java type of an attribute of this data type. */
		public String getJavaType() {
			if (type.equals("SCI_INT")) {
				return "int";
			}
			if (type.equals("SCI_LONG")) {
				return "long";
			}
			if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("QUANTITY")) {
				// A number type with decimal digits maps to double; one with none maps to long.
				return decimalDigits > 0 ? "double" : "long";
			}
			if (type.equals("DATE") || type.equals("DATETIME") || type.equals("TIMESTAMP")) {
				return "YTimestamp";
			}
			if (type.equals("TIME")) {
				return "YTime";
			}
			if (type.equals("BLOB")) {
				return "byte[]";
			}
			return "String";
		}
	}
}
