package com.pelmevel.tools.xsdgen;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Turns the DataTypes document into an XML schema of simple types, one per data type, named as
 * the data type: CHAR, VARCHAR and CLOB are strings of at most Size characters, NUMBER a decimal
 * of Size digits with DecimalDigits after the point, DATE, TIME and TIMESTAMP the XML date and
 * time types; Enum values become enumerations.
 */
public class XSDDataTypeGenerator {
	public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	public static final String DATATYPE_NS = "http://www.pelmevel.com/documentation/datatypes";

	public static YFCElement getXSDDataType(YFCElement dataTypes) {
		YFCDocument doc = YFCDocument.createDocument("xsd:schema");
		YFCElement schema = doc.getDocumentElement();
		schema.setAttribute("xmlns:xsd", XSD_NS);
		schema.setAttribute("targetNamespace", DATATYPE_NS);
		schema.setAttribute("elementFormDefault", "qualified");
		for (YFCElement dt : dataTypes.getChildren("DataType")) {
			YFCElement simpleType = schema.createChild("xsd:simpleType");
			simpleType.setAttribute("name", dt.getAttribute("Name"));
			YFCElement restriction = simpleType.createChild("xsd:restriction");
			// A DataType without Type counts as VARCHAR. It is upper-cased so that lower-case type
			// names still match the checks below.
			String type = dt.getAttribute("Type", "VARCHAR").toUpperCase();
			int size = dt.getIntAttribute("Size", 0);
			int decimals = dt.getIntAttribute("DecimalDigits", 0);
			restriction.setAttribute("base", getBaseType(type));
			if ("NUMBER".equals(type)) {
				// totalDigits is written only for a positive Size, but fractionDigits is always
				// written (0 without DecimalDigits). For example, Size 10 and DecimalDigits 2
				// allow 12345678.90.
				if (size > 0)
					restriction.createChild("xsd:totalDigits").setAttribute("value", size);
				restriction.createChild("xsd:fractionDigits").setAttribute("value", decimals);
			} else if (isString(type) && size > 0) {
				restriction.createChild("xsd:maxLength").setAttribute("value", size);
			}
			// Enum values restrict any base type, not only strings.
			for (YFCElement e : dt.getChildren("Enum")) {
				restriction.createChild("xsd:enumeration").setAttribute("value", e.getAttribute("Value"));
			}
		}
		return schema;
	}

	static boolean isString(String type) {
		return "CHAR".equals(type) || "VARCHAR".equals(type) || "CLOB".equals(type);
	}

	/**
	 * The XML schema type a generic data type is written as.
	 */
	static String getBaseType(String type) {
		if ("NUMBER".equals(type))
			return "xsd:decimal";
		if ("SCI_INT".equals(type))
			return "xsd:int";
		if ("SCI_LONG".equals(type))
			return "xsd:long";
		if ("DATE".equals(type))
			return "xsd:date";
		if ("TIME".equals(type))
			return "xsd:time";
		if ("TIMESTAMP".equals(type) || "DATETIME".equals(type))
			return "xsd:dateTime";
		if ("BLOB".equals(type))
			return "xsd:base64Binary";
		// CHAR, VARCHAR, CLOB and any type not listed above all fall back to xsd:string.
		return "xsd:string";
	}
}
