/*
 * getHTML builds the whole page in one StringBuilder: a title and schema link, then one section
 * per element from the model's breadth-first flattening, then the closing tags. dtElem is a schema
 * element whose xsd:simpleType children give each attribute's size. findType looks up the type for
 * an attribute's data type and getSize reads its limits from it. Every piece of text from the
 * model or the schema goes through escape before it is appended.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Writes the HTML page of an API structure: a link to its schema, then per element (in
 * breadth-first order) its entity, documentation, child elements with their occurrence and a
 * table of its attributes with data type, size, whether required and the allowed values.
 */
public class HTMLOutput {
	private static final String EOL = System.getProperty("line.separator");

	public String getHTML(RootModel model, File inFile, String xsdFileName, YFCElement dtElem) {
		StringBuilder buf = new StringBuilder();
		String title = inFile.getName();
		buf.append("<html><head><title>").append(escape(title)).append("</title></head><body>").append(EOL);
		buf.append("<h1>").append(escape(title)).append("</h1>").append(EOL);
		buf.append("<p>Schema: <a href=\"").append(escape(xsdFileName)).append("\">").append(escape(xsdFileName))
				.append("</a></p>").append(EOL);
		// The map's lists are written in the map's iteration order, and the entities in each list
		// in their list order.
		for (Map.Entry<String, List<EntityModel>> entry : model.flattenWithBFS(true).entrySet()) {
			for (EntityModel entity : entry.getValue()) {
				appendElement(buf, entity, dtElem);
			}
		}
		buf.append("</body></html>").append(EOL);
		return buf.toString();
	}

	private void appendElement(StringBuilder buf, EntityModel model, YFCElement dtElem) {
		// The anchor is named by the tag, and the Children links below point to it; two elements
		// with the same tag would give two anchors with one name.
		buf.append("<h2><a name=\"").append(escape(model.getTagName())).append("\">").append(escape(model.getTagName()))
				.append("</a></h2>").append(EOL);
		if (model.getEntityName() != null)
			buf.append("<p>Entity: ").append(escape(model.getEntityName())).append("</p>").append(EOL);
		if (model.getDocElement() != null)
			buf.append("<p>").append(escape(model.getDocElement().getNodeValue())).append("</p>").append(EOL);
		if (!model.getChildren().isEmpty()) {
			buf.append("<p>Children:");
			for (RelationModel rel : model.getChildren()) {
				String tag = rel.getToEntity().getTagName();
				buf.append(" <a href=\"#").append(escape(tag)).append("\">").append(escape(tag)).append("</a> (")
						.append(rel.getDTDOccurrence()).append(')');
			}
			buf.append("</p>").append(EOL);
		}
		// An element with no attributes gets a heading and its children but no table.
		if (model.getAttributeMap().isEmpty())
			return;
		buf.append("<table border=\"1\"><tr><th>Attribute</th><th>Data type</th><th>Size</th><th>Required</th>"
				+ "<th>Values</th><th>Description</th></tr>").append(EOL);
		for (AttributeModel attr : model.getAttributeMap().values()) {
			buf.append("<tr><td>").append(escape(attr.getName())).append("</td><td>");
			// findType returns null when there is no dtElem, no data type or no simpleType of that
			// name, and getSize then gives an empty size cell.
			YFCElement simpleType = findType(dtElem, attr.getDataType());
			// An attribute without a data type is shown as "String".
			buf.append(escape(attr.getDataType() == null ? "String" : attr.getDataType())).append("</td><td>");
			buf.append(escape(getSize(simpleType))).append("</td><td>");
			// Required outranks Conditional; an attribute that is neither leaves the cell empty.
			buf.append(attr.isRequired() ? "Required" : attr.isConditional() ? "Conditional" : "").append("</td><td>");
			StringBuilder values = new StringBuilder();
			// Options are used only when there are no enumerations, and void entries are skipped,
			// so ["", "A", "B"] prints "A, B"; each entry is cast to String.
			for (Object v : attr.getEnumerations().isEmpty() ? attr.getOptions() : attr.getEnumerations()) {
				if (!YFCCommon.isVoid((String) v))
					values.append(values.length() > 0 ? ", " : "").append(v);
			}
			buf.append(escape(values.toString())).append("</td><td>");
			if (attr.getDescription() != null)
				buf.append(escape(attr.getDescription().getNodeValue()));
			buf.append("</td></tr>").append(EOL);
		}
		buf.append("</table>").append(EOL);
	}

	private static YFCElement findType(YFCElement dtElem, String name) {
		if (dtElem == null || name == null)
			return null;
		for (YFCElement st : dtElem.getChildren("xsd:simpleType")) {
			if (name.equals(st.getAttribute("name")))
				return st;
		}
		return null;
	}

	/**
	 * The length or digits a schema type allows, e.g. "24" or "19,6"; empty when it sets none.
	 */
	private static String getSize(YFCElement simpleType) {
		if (simpleType == null)
			return "";
		YFCElement restriction = simpleType.getChildElement("xsd:restriction");
		YFCElement max = restriction.getChildElement("xsd:maxLength");
		// maxLength is checked first, so a type that sets a length shows that length even if it
		// also sets digits.
		if (max != null)
			return max.getAttribute("value");
		YFCElement digits = restriction.getChildElement("xsd:totalDigits");
		YFCElement fraction = restriction.getChildElement("xsd:fractionDigits");
		if (digits != null)
			return digits.getAttribute("value") + (fraction == null ? "" : "," + fraction.getAttribute("value"));
		return "";
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; "<a&b>" becomes "&lt;a&amp;b&gt;", and null becomes "".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
