/*
 * Builds an EntityModel tree from a dev XML document. getModel reads the root's settings and then
 * calls createModel, which recurses through the child elements. For each element it resolves the
 * entity, reads the yfc: settings, builds each attribute through createAttribute, adds QryType
 * companions and turns the children into relations. The query-type flag passes from each element
 * to its children unless an element sets its own. Entity lookups share an index by XML name that
 * is built on first use. Anything that cannot be resolved is reported to the registered listeners,
 * and building goes on.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Builds the model of an API structure (a dev XML). An element maps to the entity whose XML name
 * is its tag, or to the one its yfc:doc Element names ("[NONE]" for none); an attribute to the
 * entity attribute of that XML name, which gives its data type, nullability and fact name. An
 * attribute's value says what the structure adds: "Required", "Conditional", options "A|B|C",
 * a fact "!Name!" in front of either. Repeated children of one tag are one relation
 * (ZeroOrMore unless yfc:DTDOccurrence says otherwise).
 */
public class ModelFactory {
	/**
	 * An EntityName of this value in yfc:doc means no entity; it is handled like an empty name.
	 */
	private static final String NONE = "[NONE]";
	private static final String QRY_TYPE = "QryType";
	/**
	 * Options given to each generated "<name>QryType" attribute.
	 */
	private static final String[] QRY_TYPES = { "EQ", "FLIKE", "LIKE", "NE", "GE", "LE", "LT", "GT", "ISNULL", "NOTNULL" };
	/**
	 * Indexed by the model's wildcard setting; 0 maps to null, meaning no wildcard.
	 */
	private static final String[] ANY_TYPES = { null, "strict", "lax", "skip" };

	private final EntityRepository er;
	private final List<ModelErrorListener> listeners = new ArrayList<ModelErrorListener>();
	private AttributeFactResolver factResolver = null;
	/**
	 * Built once from er at first lookup and never rebuilt afterwards.
	 */
	private Map<String, Entity> entityByXMLName = null;

	/**
	 * fullCompatibility is taken for the callers' sake; this factory builds one kind of model.
	 */
	public ModelFactory(EntityRepository er, boolean fullCompatibility) {
		this.er = er;
	}

	public EntityRepository getEntityRepository() {
		return er;
	}

	public void addErrorListener(ModelErrorListener listener) {
		listeners.add(listener);
	}

	public void setFactResolver(AttributeFactResolver resolver) {
		factResolver = resolver;
	}

	/**
	 * The yfc:AllowAnyAttribute/yfc:AllowAnyElement value of a model's setting: 1 strict, 2 lax,
	 * 3 skip.
	 */
	public static String getAnyTypeFromEnum(int anyType) {
		// Values outside 1 to 3 give null. For example, 2 gives "lax" and 0 gives null.
		return anyType > 0 && anyType < ANY_TYPES.length ? ANY_TYPES[anyType] : null;
	}

	/**
	 * The model setting of a yfc:AllowAny* value; "Y" or "true" count as lax, anything unknown as
	 * none.
	 */
	static int getAnyTypeEnum(String value) {
		// Kind names match regardless of case, so "Strict" gives 1. "Y" or "true" gives 2, and any
		// other text such as "N" gives 0.
		if (YFCCommon.isVoid(value))
			return 0;
		for (int i = 1; i < ANY_TYPES.length; i++) {
			if (ANY_TYPES[i].equalsIgnoreCase(value))
				return i;
		}
		return "Y".equals(value) || "true".equals(value) ? 2 : 0;
	}

	/**
	 * The root's yfc:QryTypeSupported is passed down as the inherited flag. ComplexQuery support
	 * is set on the root model only.
	 */
	public RootModel getModel(YFCDocument doc) {
		YFCElement rootElem = doc.getDocumentElement();
		boolean qryTypeSupported = isTrue(rootElem.getAttribute("yfc:QryTypeSupported"));
		EntityModel root = createModel(rootElem, qryTypeSupported);
		RootModel ret = new RootModel(root, er);
		ret.setQryTypeSupported(qryTypeSupported);
		root.setComplexQuerySupported(isTrue(rootElem.getAttribute("yfc:ComplexQuerySupported")));
		if (rootElem.hasAttribute("yfc:ApiType"))
			ret.setApiType(rootElem.getAttribute("yfc:ApiType"));
		ret.setXmlns(rootElem.getAttribute("xmlns", ""));
		return ret;
	}

	private EntityModel createModel(YFCElement elem, boolean parentQryType) {
		EntityModel model = new EntityModel(elem.getTagName());
		model.setCommentNode(getComment(elem));
		YFCElement yfcDoc = elem.getChildElement("yfc:doc");
		YFCElement docElement = yfcDoc == null ? null : yfcDoc.getChildElement("Element");

		Entity entity;
		// An EntityName in yfc:doc takes the place of the lookup by tag. "[NONE]" or an empty name
		// leaves no entity and a null name, but still counts as overridden. An unknown name is
		// reported and kept.
		if (docElement != null && docElement.hasAttribute("EntityName")) {
			String name = docElement.getAttribute("EntityName");
			name = NONE.equals(name) ? "" : name;
			entity = YFCCommon.isVoid(name) ? null : er.getEntity(name);
			if (!YFCCommon.isVoid(name) && entity == null)
				fireEntityNotFound(name, elem.getTagName(), null);
			model.setEntityName(YFCCommon.isVoid(name) ? null : name, true);
		} else {
			// Without an explicit EntityName, the tag is looked up as an XML name. When nothing
			// matches, the name stays null and nothing is reported.
			entity = getEntityByXMLName(elem.getTagName());
			if (entity != null)
				model.setEntityName(entity.getName(), false);
		}
		// The first child element of the yfc:doc Element is kept as this element's documentation.
		if (docElement != null) {
			Iterator<YFCElement> docChildren = docElement.getChildren().iterator();
			if (docChildren.hasNext())
				model.setDocElement(docChildren.next());
		}

		// This flag is the effective setting for this element and also what its children inherit.
		boolean qryType = parentQryType;
		if (elem.hasAttribute("yfc:QryTypeSupported")) {
			qryType = isTrue(elem.getAttribute("yfc:QryTypeSupported"));
			model.setQryTypeSupported(qryType, true);
		} else {
			model.setQryTypeSupported(qryType, false);
		}
		model.setAllowAnyAttributes(getAnyTypeEnum(elem.getAttribute("yfc:AllowAnyAttribute")));
		model.setAllowAnyChildren(getAnyTypeEnum(elem.getAttribute("yfc:AllowAnyElement")));
		model.setIgnoreOrdering(isTrue(elem.getAttribute("yfc:IgnoreOrdering")));
		model.setUseEntityOrdering(isTrue(elem.getAttribute("yfc:UseEntityOrdering")));
		// The list is split on commas and trimmed. For example, "IDX1, IDX2" gives {IDX1, IDX2}.
		// The cardinality is read only when the list is non-blank.
		if (!YFCCommon.isVoid(elem.getAttribute("yfc:UsedForIndexing"))) {
			Set<String> names = new LinkedHashSet<String>();
			for (String name : elem.getAttribute("yfc:UsedForIndexing").split(",")) {
				names.add(name.trim());
			}
			model.setIndexNames(names);
			if (elem.hasAttribute("yfc:IndexingCardinality"))
				model.setIndexingCardinality(elem.getAttribute("yfc:IndexingCardinality"));
		}
		if (elem.hasAttribute("yfc:XSDType"))
			model.setXSDType(elem.getAttribute("yfc:XSDType"));
		if (elem.hasAttribute("yfc:GroupName"))
			model.setGroupName(elem.getAttribute("yfc:GroupName"));
		model.setIsXsdReference(isTrue(elem.getAttribute("yfc:IsXsdReference")));
		model.setContainsPCData(hasText(elem));

		// yfc:doc Attribute entries are keyed by Name and matched to the element's attributes by
		// that name.
		Map<String, YFCElement> attrDocs = new HashMap<String, YFCElement>();
		YFCElement attrsDoc = yfcDoc == null ? null : yfcDoc.getChildElement("Attributes");
		if (attrsDoc != null) {
			for (YFCElement a : attrsDoc.getChildren("Attribute")) {
				attrDocs.put(a.getAttribute("Name"), a);
			}
		}
		Map<String, String> attrs = elem.getAttributes();
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			String name = a.getKey();
			if (name.startsWith("yfc:") || name.startsWith("xmlns"))
				continue;
			AttributeModel attrModel = createAttribute(model, entity, name, a.getValue(), attrDocs.get(name));
			// For example, with both Status and StatusQryType present, StatusQryType is flagged as
			// a query type, and the loop below adds no second companion for Status.
			if (name.endsWith(QRY_TYPE) && attrs.containsKey(name.substring(0, name.length() - QRY_TYPE.length())))
				attrModel.setQryType(true);
			model.addAttribute(attrModel);
		}
		// Each plain attribute without a companion gets "<name>QryType" with the operator options.
		// For example, OrderNo gets OrderNoQryType. These are added after the element's own
		// attributes, so they come last.
		if (qryType) {
			for (String name : attrs.keySet()) {
				if (name.startsWith("yfc:") || name.startsWith("xmlns") || model.getAttributeModel(name).isQryType()
						|| attrs.containsKey(name + QRY_TYPE))
					continue;
				AttributeModel qry = new AttributeModel();
				qry.setName(name + QRY_TYPE);
				qry.setQryType(true);
				for (String t : QRY_TYPES) {
					qry.addOption(t);
				}
				model.addAttribute(qry);
			}
		}

		// Include directives are recorded by file name, and other yfc: children such as yfc:doc
		// are skipped. Only the first child of a tag is modelled. A later sibling of the same tag
		// adds nothing of its own, but when it has no DTDOccurrence it widens the relation by
		// merging in ZERO_OR_MORE. A lone child without an occurrence becomes ZERO_OR_ONE.
		for (YFCElement child : elem.getChildren()) {
			String tag = child.getTagName();
			if (IncludeStruct.TAG.equals(tag)) {
				model.getIncludeList().add(child.getAttribute(IncludeStruct.FILE_ATTR));
				continue;
			}
			if (tag.startsWith("yfc:"))
				continue;
			int type = RelationModel.getRelationType(child.getAttribute("yfc:DTDOccurrence"));
			RelationModel rel = model.getRelation(tag);
			if (rel == null) {
				model.getChildren().add(new RelationModel(createModel(child, qryType), type == 0 ? RelationModel.ZERO_OR_ONE : type));
			} else if (type == 0) {
				rel.setRelationType(RelationModel.mergeTypes(rel.getRelationType(), RelationModel.ZERO_OR_MORE));
			}
		}
		return model;
	}

	/**
	 * Applies the overrides in a fixed order: yfc:doc entity and name first, then entity data,
	 * then yfc:doc data type, nullability and options, and last the parsing of the value. Later
	 * steps win over earlier ones.
	 */
	private AttributeModel createAttribute(EntityModel model, Entity entity, String name, String value, YFCElement attrDoc) {
		AttributeModel attrModel = new AttributeModel();
		attrModel.setName(name);
		String nameInEntity = name;
		if (attrDoc != null) {
			if (attrDoc.hasAttribute("EntityName")) {
				String entityName = attrDoc.getAttribute("EntityName");
				entityName = NONE.equals(entityName) ? "" : entityName;
				attrModel.setEntityName(entityName);
				attrModel.setEntityNameOverridden(true);
				// An attribute-level EntityName replaces the element's entity for this attribute
				// only.
				entity = YFCCommon.isVoid(entityName) ? null : er.getEntity(entityName);
				if (!YFCCommon.isVoid(entityName) && entity == null)
					fireEntityNotFound(entityName, model.getTagName(), name);
			}
			if (attrDoc.hasAttribute("NameInEntity")) {
				nameInEntity = attrDoc.getAttribute("NameInEntity");
				attrModel.setNameInEntity(nameInEntity);
				attrModel.setNameInEntityOverridden(true);
			}
		}
		if (!attrModel.isEntityNameOverridden() && entity != null)
			attrModel.setEntityName(entity.getName());
		if (attrModel.getNameInEntity() == null)
			attrModel.setNameInEntity(nameInEntity);

		// A matching entity attribute supplies the column and table. A name missing from an
		// existing entity is reported, unless it ends in QryType.
		Attribute attr = entity == null ? null : getAttributeByXMLName(entity, nameInEntity);
		if (attr != null) {
			attrModel.setDataType(attr.getDataType());
			attrModel.setNullable(attr.isNullable());
			attrModel.setColumnName(attr.getColumnName());
			attrModel.setTableName(entity.getTableName());
			if (factResolver != null)
				attrModel.setFactName(factResolver.getEffectiveFactName(attr));
		} else if (entity != null && !name.endsWith(QRY_TYPE)) {
			fireAttributeNotFound(model.getTagName(), name);
		}
		// The common fact name depends on the XML attribute name alone, whether or not an entity
		// was found.
		if (factResolver != null)
			attrModel.setCommonFactName(factResolver.getCommonFactName(name));

		// Applied after the entity's values, so the yfc:doc data type and nullability take
		// precedence.
		if (attrDoc != null) {
			if (attrDoc.hasAttribute("DataType")) {
				attrModel.setDataType(attrDoc.getAttribute("DataType"));
				attrModel.setDataTypeOverridden(true);
			}
			if (attrDoc.hasAttribute("IsNullable")) {
				attrModel.setNullable(isTrue(attrDoc.getAttribute("IsNullable")));
				attrModel.setNullableOverridden(true);
			}
			YFCElement desc = attrDoc.getChildElement("Description");
			if (desc != null) {
				attrModel.setDescription(desc);
				attrModel.setDescriptionOverridden(true);
			}
			YFCElement options = attrDoc.getChildElement("Options");
			if (options != null) {
				for (YFCElement opt : options.getChildren("Option")) {
					attrModel.addEnumeration(opt.getAttribute("Value"), opt.getAttribute("Description"),
							isTrue(opt.getAttribute("IsDefault")));
				}
			}
		}

		// For example, "!OrderFact!|A|B" gives fact OrderFact and options A and B, and
		// "!F!Required" gives fact F and makes the attribute required. A plain value such as "ABC"
		// sets nothing. The -1 limit keeps empty entries, so "A|" gives "A" and "".
		String rest = value == null ? "" : value.trim();
		// A fact needs a closing '!' after the first character; "!abc" is left as it is.
		if (rest.startsWith("!") && rest.indexOf('!', 1) > 0) {
			int end = rest.indexOf('!', 1);
			attrModel.setFactName(rest.substring(1, end));
			attrModel.setFactNameOverridden(true);
			rest = rest.substring(end + 1);
			if (rest.startsWith("|"))
				rest = rest.substring(1);
		}
		if ("Required".equals(rest)) {
			attrModel.setRequired(true);
		} else if ("Conditional".equals(rest)) {
			attrModel.setConditional(true);
		} else if (rest.indexOf('|') >= 0) {
			for (String opt : rest.split("\\|", -1)) {
				attrModel.addOption(opt);
			}
		}
		return attrModel;
	}

	private Entity getEntityByXMLName(String xmlName) {
		// History entities are skipped, and the first entity with a given XML name, in the order
		// of er.getEntityNames(), wins.
		if (entityByXMLName == null) {
			entityByXMLName = new HashMap<String, Entity>();
			for (String name : er.getEntityNames()) {
				Entity e = er.getEntity(name);
				if (!e.isHistory() && !entityByXMLName.containsKey(e.getXMLName()))
					entityByXMLName.put(e.getXMLName(), e);
			}
		}
		return entityByXMLName.get(xmlName);
	}

	private static Attribute getAttributeByXMLName(Entity entity, String xmlName) {
		// The match is exact and case-sensitive, and the first hit is returned.
		for (Attribute attr : entity.allAttributes()) {
			if (attr.getXMLName().equals(xmlName))
				return attr;
		}
		return null;
	}

	/**
	 * The comment right before the element, whitespace between them aside.
	 */
	private static YFCNode getComment(YFCElement elem) {
		// Only whitespace-only text is skipped. Any element or non-blank text between the two
		// gives null.
		Node prev = elem.getDOMNode().getPreviousSibling();
		while (prev instanceof Text && prev.getNodeValue().trim().length() == 0) {
			prev = prev.getPreviousSibling();
		}
		return prev instanceof Comment ? elem.getOwnerDocument().getYFCObject(prev) : null;
	}

	private static boolean hasText(YFCElement elem) {
		for (Node n = elem.getDOMNode().getFirstChild(); n != null; n = n.getNextSibling()) {
			// A CDATA section is also a Text node in DOM, so non-blank CDATA counts as text too.
			if (n instanceof Text && !(n instanceof Comment) && n.getNodeValue().trim().length() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Only "Y" and "true" exactly; "yes", "TRUE" and null all count as false.
	 */
	private static boolean isTrue(String value) {
		return "Y".equals(value) || "true".equals(value);
	}

	/**
	 * Listeners are called in the order they were added; with none registered, the miss goes
	 * unreported.
	 */
	private void fireEntityNotFound(String entityName, String tagName, String attrName) {
		for (ModelErrorListener l : listeners) {
			l.entityNotFound(entityName, tagName, attrName);
		}
	}

	private void fireAttributeNotFound(String tagName, String attrName) {
		for (ModelErrorListener l : listeners) {
			l.attributeNotFound(tagName, attrName);
		}
	}
}
