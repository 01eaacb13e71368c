package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

/**
 * Writes a sample document of an API structure: every element once, every attribute (query
 * types aside) with a value that fits it: its default enumeration or first option, else a
 * value of its data type (its first Enum, 0 or 0.00 for numbers, a date or time, empty for
 * text).
 */
public class SampleXMLOutput {

	public YFCDocument getXML(RootModel model) {
		EntityModel root = model.getRoot();
		YFCDocument doc = YFCDocument.createDocument(root.getTagName());
		fill(doc.getDocumentElement(), root);
		return doc;
	}

	private void fill(YFCElement elem, EntityModel model) {
		for (AttributeModel attr : model.getAttributeMap().values()) {
			// Query type attributes are left out of the sample.
			if (!attr.isQryType())
				elem.setAttribute(attr.getName(), getValue(attr));
		}
		for (RelationModel rel : model.getChildren()) {
			fill(elem.createChild(rel.getToEntity().getTagName()), rel.getToEntity());
		}
	}

	protected String getValue(AttributeModel attr) {
		// The default enumeration wins, then the first enumeration, then the first non-empty
		// option.
		for (Object e : attr.getEnumerations()) {
			if (attr.isDefaultEnum((String) e))
				return (String) e;
		}
		if (!attr.getEnumerations().isEmpty())
			return (String) attr.getEnumerations().iterator().next();
		for (Object opt : attr.getOptions()) {
			if (!YFCCommon.isVoid((String) opt))
				return (String) opt;
		}
		YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getDBDataType(attr.getDataType());
		// An unknown data type gives an empty value.
		if (dt == null)
			return "";
		if (!dt.getEnumValues().isEmpty())
			return dt.getEnumValues().get(0);
		String type = dt.getType();
		if ("NUMBER".equals(type) || "SCI_INT".equals(type) || "SCI_LONG".equals(type)) {
			StringBuilder buf = new StringBuilder("0");
			// Decimal digits 2 gives 0.00; none gives 0.
			if (dt.getDecimalDigits() > 0) {
				buf.append('.');
				for (int i = 0; i < dt.getDecimalDigits(); i++)
					buf.append('0');
			}
			return buf.toString();
		}
		// Dates and times use fixed values, not the current time, so the sample is the same on
		// every run.
		if ("DATE".equals(type))
			return "2005-01-01";
		if ("TIME".equals(type))
			return "00:00:00";
		if ("TIMESTAMP".equals(type) || "DATETIME".equals(type))
			return "2005-01-01T00:00:00";
		return "";
	}
}
