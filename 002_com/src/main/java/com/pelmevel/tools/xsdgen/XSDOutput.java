/*
 * Builds an XML schema document from a RootModel. getXML flattens the entity tree by tag and
 * writes one global element per tag. writeComplexType merges every model that shares that tag into
 * a single complex type, and writeComplexQuery adds the query tree when the root supports it.
 * Attribute types come from the xsd:simpleType children of dtElem. writeComplexType records each
 * type it uses in a shared set, so getXML can copy exactly those types into the schema only after
 * all elements are written.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the XML schema of an API structure: one global element per tag (the entities sharing a
 * tag merged as in the DTD), attributes typed by their data type, taken from datatypes.xsd or
 * copied into the schema.
 */
public class XSDOutput {

	/**
	 * Options for getXML. By default the data types are imported from datatypes.xsd in the data
	 * type namespace, and the schema gets a target namespace of its own.
	 */
	public static class Params {
		/** Types come from datatypes.xsd (imported) rather than being copied in. */
		public boolean importDataTypes = true;
		/** Namespace of the imported types; null when they are in no namespace. */
		public String dataTypeNSRef = XSDDataTypeGenerator.DATATYPE_NS;
		/**
		 * When true, neither targetNamespace nor xmlns is written, unless forceDefaultNamespace
		 * asks for an empty xmlns.
		 */
		public boolean disableTargetNamespace = false;
		/** Declare the schema's own namespace (even none) as the default one. */
		public boolean forceDefaultNamespace = false;
	}

	/**
	 * Enumeration given to a query-type attribute that has no options of its own.
	 */
	private static final String[] QUERY_OPERATORS = { "EQ", "LIKE", "FLIKE", "NE", "GE", "LE", "LT", "GT", "ISNULL", "NOTNULL" };

	/**
	 * dtElem is expected to hold xsd:simpleType children named by data type, as
	 * XSDDataTypeGenerator produces. xsdFileName is used only when the model has no xmlns.
	 */
	public YFCDocument getXML(Params params, RootModel model, String xsdFileName, YFCElement dtElem) {
		YFCDocument doc = YFCDocument.createDocument("xsd:schema");
		YFCElement schema = doc.getDocumentElement();
		schema.setAttribute("xmlns:xsd", XSDDataTypeGenerator.XSD_NS);
		schema.setAttribute("elementFormDefault", "qualified");
		String ns = getTargetNamespace(model, xsdFileName);
		// The target namespace is also made the default namespace, so the unprefixed ref="Tag"
		// values written below resolve to this schema's own elements.
		if (!params.disableTargetNamespace) {
			schema.setAttribute("targetNamespace", ns);
			schema.setAttribute("xmlns", ns);
		} else if (params.forceDefaultNamespace) {
			schema.setAttribute("xmlns", "");
		}
		String dtPrefix = "";
		// With a data type namespace, the types are imported and referred to as "dt:Name". With a
		// null namespace they are included instead, so they join this schema's namespace and are
		// referred to unprefixed.
		if (params.importDataTypes && params.dataTypeNSRef != null) {
			schema.setAttribute("xmlns:dt", params.dataTypeNSRef);
			YFCElement imp = schema.createChild("xsd:import");
			imp.setAttribute("namespace", params.dataTypeNSRef);
			imp.setAttribute("schemaLocation", "datatypes.xsd");
			dtPrefix = "dt:";
		} else if (params.importDataTypes) {
			schema.createChild("xsd:include").setAttribute("schemaLocation", "datatypes.xsd");
		}

		// Known data types by simpleType name; an attribute whose data type is not a key here
		// falls back to xsd:string.
		Map<String, YFCElement> dataTypes = new LinkedHashMap<String, YFCElement>();
		for (YFCElement st : dtElem.getChildren("xsd:simpleType")) {
			dataTypes.put(st.getAttribute("name"), st);
		}
		// Filled by writeComplexType and read only after the element loop. As a HashSet it does
		// not keep the order of dtElem.
		Set<String> usedTypes = new HashSet<String>();

		// Maps each tag to every distinct model carrying it, in breadth-first order, so the root's
		// declaration comes first.
		Map<String, List<EntityModel>> map = model.flattenWithBFS(true);
		String rootTag = model.getRoot().getTagName();
		for (Map.Entry<String, List<EntityModel>> entry : map.entrySet()) {
			List<EntityModel> list = entry.getValue();
			// Only the first model of a tag decides this case: a reference tag gets no declaration
			// here at all.
			if (list.get(0).getIsXsdReference())
				continue;
			YFCElement elemDecl = schema.createChild("xsd:element");
			elemDecl.setAttribute("name", entry.getKey());
			// An overridden XSD type makes the declaration a plain type reference; no complex type
			// is built from the other models of the tag.
			if (list.get(0).isXSDTypeOverridden()) {
				elemDecl.setAttribute("type", list.get(0).getXSDType());
				continue;
			}
			// The query child is added only to the root tag's type, and only when the root model
			// supports complex queries.
			writeComplexType(elemDecl.createChild("xsd:complexType"), list,
					rootTag.equals(entry.getKey()) && model.isComplexQuerySupported(), dataTypes, dtPrefix, usedTypes);
		}
		// The ComplexQuery, And, Or and Exp declarations are written once, after all the
		// structure's elements.
		if (model.isComplexQuerySupported())
			writeComplexQuery(schema);
		// Copying happens only now because usedTypes is complete only after every complex type has
		// been written. Each name came from a key of dataTypes, so the lookup finds its element.
		if (!params.importDataTypes) {
			for (String name : usedTypes) {
				schema.importNode(dataTypes.get(name));
			}
		}
		return doc;
	}

	/**
	 * The structure's xmlns, or a name made from the schema file name when it has none.
	 */
	private String getTargetNamespace(RootModel model, String xsdFileName) {
		// An empty xmlns counts as none.
		if (!YFCCommon.isVoid(model.getXmlns()))
			return model.getXmlns();
		// For example, "getOrderList.xsd" gives the documentation base followed by "getOrderList";
		// a name without ".xsd" is used whole.
		String name = xsdFileName.endsWith(".xsd") ? xsdFileName.substring(0, xsdFileName.length() - 4) : xsdFileName;
		return "http://www.pelmevel.com/documentation/" + name;
	}

	/**
	 * Merges every model of one tag: relations through DTDOutput.mergeModels, flags OR-ed,
	 * wildcard settings taken at their highest value, and attributes joined by name. The first
	 * model's AttributeModel stands for each name.
	 */
	private void writeComplexType(YFCElement complexType, List<EntityModel> list, boolean complexQuery,
			Map<String, YFCElement> dataTypes, String dtPrefix, Set<String> usedTypes) {
		List<RelationModel> rels = null;
		boolean pcData = false;
		boolean ignoreOrdering = false;
		// The highest setting wins. For example, lax (2) in one model and skip (3) in another
		// gives skip.
		int anyChildren = 0;
		int anyAttributes = 0;
		Map<String, AttributeModel> attrs = new LinkedHashMap<String, AttributeModel>();
		// Counts how many models require each attribute; a model lacking the attribute adds
		// nothing. For example, a tag found in 3 models and required in 2 has a count of 2, so the
		// attribute stays optional.
		Map<String, Integer> attrCount = new LinkedHashMap<String, Integer>();
		for (EntityModel m : list) {
			rels = DTDOutput.mergeModels(rels, m.getChildren());
			pcData |= m.containsPCData();
			ignoreOrdering |= m.getIgnoreOrdering();
			anyChildren = Math.max(anyChildren, m.getAllowAnyChildren());
			anyAttributes = Math.max(anyAttributes, m.getAllowAnyAttributes());
			for (AttributeModel a : m.getAttributeMap().values()) {
				if (!attrs.containsKey(a.getName()))
					attrs.put(a.getName(), a);
				Integer c = attrCount.get(a.getName());
				attrCount.put(a.getName(), c == null ? (a.isRequired() ? 1 : 0) : c + (a.isRequired() ? 1 : 0));
			}
		}
		// The content is mixed when any model of the tag holds text.
		if (pcData)
			complexType.setAttribute("mixed", "true");
		// With no children, no query child and no element wildcard, no content group is written
		// and the type carries attributes only.
		if (!rels.isEmpty() || complexQuery || anyChildren != 0) {
			YFCElement group;
			// An unbounded optional choice lets children come in any order and number. For that
			// reason the occurrence of each ref is left at its default below.
			if (ignoreOrdering) {
				group = complexType.createChild("xsd:choice");
				group.setAttribute("minOccurs", "0");
				group.setAttribute("maxOccurs", "unbounded");
			} else {
				group = complexType.createChild("xsd:sequence");
			}
			if (complexQuery) {
				YFCElement cq = group.createChild("xsd:element");
				cq.setAttribute("ref", "ComplexQuery");
				cq.setAttribute("minOccurs", "0");
			}
			// ZERO_OR_ONE gives minOccurs 0, ONE_OR_MORE gives maxOccurs unbounded, and
			// ZERO_OR_MORE gives both; any other type keeps exactly one.
			for (RelationModel rel : rels) {
				YFCElement ref = group.createChild("xsd:element");
				ref.setAttribute("ref", rel.getToEntity().getTagName());
				int type = rel.getRelationType();
				if (!ignoreOrdering && (type == RelationModel.ZERO_OR_ONE || type == RelationModel.ZERO_OR_MORE))
					ref.setAttribute("minOccurs", "0");
				if (!ignoreOrdering && (type == RelationModel.ZERO_OR_MORE || type == RelationModel.ONE_OR_MORE))
					ref.setAttribute("maxOccurs", "unbounded");
			}
			if (anyChildren != 0) {
				YFCElement any = group.createChild("xsd:any");
				any.setAttribute("processContents", ModelFactory.getAnyTypeFromEnum(anyChildren));
				any.setAttribute("minOccurs", "0");
				any.setAttribute("maxOccurs", "unbounded");
			}
		}
		for (AttributeModel a : attrs.values()) {
			YFCElement attrDecl = complexType.createChild("xsd:attribute");
			attrDecl.setAttribute("name", a.getName());
			// Required only when every model of the tag requires the attribute.
			if (attrCount.get(a.getName()) == list.size() && list.size() > 0)
				attrDecl.setAttribute("use", "required");
			// Only types present in dtElem are recorded for copying; any other data type becomes
			// xsd:string.
			String typeName = dataTypes.containsKey(a.getDataType()) ? a.getDataType() : null;
			if (typeName != null)
				usedTypes.add(typeName);
			String typeRef = typeName == null ? "xsd:string" : dtPrefix + typeName;
			// Blank options are dropped and duplicates are kept once. For example, options "A",
			// "", "A", "B" give the enumeration A, B.
			Set<String> values = new LinkedHashSet<String>();
			for (Object opt : a.getOptions()) {
				if (!YFCCommon.isVoid((String) opt))
					values.add((String) opt);
			}
			// A query-type attribute without options of its own, such as a StatusQryType given a
			// plain value in the structure, gets the operator list.
			if (a.isQryType() && values.isEmpty()) {
				for (String op : QUERY_OPERATORS)
					values.add(op);
			}
			// With values, the attribute gets an anonymous type that restricts its data type to
			// them.
			if (values.isEmpty()) {
				attrDecl.setAttribute("type", typeRef);
			} else {
				YFCElement restriction = attrDecl.createChild("xsd:simpleType").createChild("xsd:restriction");
				restriction.setAttribute("base", typeRef);
				for (String v : values) {
					restriction.createChild("xsd:enumeration").setAttribute("value", v);
				}
			}
		}
		// Written after all attributes, since XML Schema requires the attribute wildcard to come
		// last in a complex type.
		if (anyAttributes != 0)
			complexType.createChild("xsd:anyAttribute").setAttribute("processContents", ModelFactory.getAnyTypeFromEnum(anyAttributes));
	}

	/**
	 * The ComplexQuery tree of And, Or and Exp elements, as the DTD declares it.
	 */
	private void writeComplexQuery(YFCElement schema) {
		// ComplexQuery, And and Or each allow any number of And, Or and Exp children, which lets
		// conditions nest to any depth. Only ComplexQuery gets an Operator attribute, and that
		// attribute has no type.
		String[] groups = { "ComplexQuery", "And", "Or" };
		for (String name : groups) {
			YFCElement type = schema.createChild("xsd:element");
			type.setAttribute("name", name);
			YFCElement complexType = type.createChild("xsd:complexType");
			YFCElement choice = complexType.createChild("xsd:choice");
			choice.setAttribute("maxOccurs", "unbounded");
			for (String child : new String[] { "And", "Or", "Exp" }) {
				choice.createChild("xsd:element").setAttribute("ref", child);
			}
			if ("ComplexQuery".equals(name))
				complexType.createChild("xsd:attribute").setAttribute("name", "Operator");
		}
		// An Exp requires Name and Value; QryType is optional.
		YFCElement exp = schema.createChild("xsd:element");
		exp.setAttribute("name", "Exp");
		YFCElement expType = exp.createChild("xsd:complexType");
		for (String attr : new String[] { "Name", "Value", "QryType" }) {
			YFCElement a = expType.createChild("xsd:attribute");
			a.setAttribute("name", attr);
			a.setAttribute("type", "xsd:string");
			if (!"QryType".equals(attr))
				a.setAttribute("use", "required");
		}
	}
}
