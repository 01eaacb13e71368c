package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The data types of the application, read from a data-type XML
 * (&lt;DataTypes&gt;&lt;DataType Name Type Size DecimalDigits/&gt;&lt;/DataTypes&gt;). A name
 * that was not read stands for a type of its own name (String, Number, ...).
 */
public class YFCDataTypeRepository {

	public static class DataType {
		private String name;
		private String type;
		private int size;
		private int decimalDigits;

		DataType(String name, String type, int size, int decimalDigits) {
			this.name = name;
			this.type = type;
			this.size = size;
			this.decimalDigits = decimalDigits;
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

		public boolean isNumeric() {
			String t = type.toUpperCase();
			return t.equals("NUMBER") || t.equals("NUMERIC") || t.equals("DECIMAL") || t.equals("INTEGER")
					|| t.equals("QUANTITY") || t.equals("MONEY");
		}

		/**
		 * The largest value of Size digits, DecimalDigits of them after the point.
		 */
		public double getMaxValue() {
			int intDigits = size > 0 ? size - decimalDigits : 15;
			return Math.pow(10, intDigits) - Math.pow(10, -decimalDigits);
		}

		public double getMinValue() {
			return -getMaxValue();
		}

		public Double getMaxDecimalValue() {
			return Double.valueOf(getMaxValue());
		}
	}

	private static final YFCDataTypeRepository instance = new YFCDataTypeRepository();

	private Map dataTypes = new HashMap();

	public static YFCDataTypeRepository getInstance() {
		return instance;
	}

	public synchronized void parse(YFCElement root) {
		for (Iterator i = root.getChildren(); i.hasNext();) {
			YFCElement dt = (YFCElement) i.next();
			if (!"DataType".equals(dt.getNodeName()))
				continue;
			dataTypes.put(dt.getAttribute("Name"), new DataType(dt.getAttribute("Name"), dt.getAttribute("Type", "String"),
					dt.getIntAttribute("Size", 0), dt.getIntAttribute("DecimalDigits", 0)));
		}
	}

	public synchronized DataType getDBDataType(String name) {
		DataType dt = (DataType) dataTypes.get(name);
		return dt != null ? dt : new DataType(name, name, 0, 0);
	}
}
