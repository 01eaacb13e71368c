package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One element of an API structure: its tag, the entity behind it, its attributes and the
 * relations to its child elements, with the yfc: settings that were given for it. Each
 * "overridden" flag tells that the value was set in the structure rather than derived.
 */
public class EntityModel {
	private final String tagName;
	private String entityName;
	private boolean entityNameOverridden = false;
	/**
	 * The map keeps insertion order, so the output follows the structure. Adding a name again
	 * replaces its entry in place.
	 */
	private final Map<String, AttributeModel> attributeMap = new LinkedHashMap<String, AttributeModel>();
	private final List<RelationModel> children = new ArrayList<RelationModel>();
	private boolean containsPCData = false;
	private int allowAnyAttributes = 0;
	private int allowAnyChildren = 0;
	private boolean ignoreOrdering = false;
	private boolean useEntityOrdering = false;
	private Set<String> indexNames = null;
	private String indexingCardinality = null;
	private YFCElement docElement = null;
	private boolean docElementOverridden = false;
	private String xsdType = null;
	private boolean xsdTypeOverridden = false;
	private String groupName = null;
	private boolean groupNameOverridden = false;
	private boolean isXsdReference = false;
	private boolean qryTypeSupported = false;
	private boolean qryTypeSupportedOverridden = false;
	private boolean complexQuerySupported = false;
	private final List<String> includeList = new ArrayList<String>();
	private YFCNode commentNode = null;

	/**
	 * Models are created within this package.
	 */
	EntityModel(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public String getEntityName() {
		return entityName;
	}

	void setEntityName(String entityName, boolean overridden) {
		this.entityName = entityName;
		this.entityNameOverridden = overridden;
	}

	public boolean isEntityNameOverridden() {
		return entityNameOverridden;
	}

	/**
	 * Attributes by name, in the order of the structure.
	 */
	public Map<String, AttributeModel> getAttributeMap() {
		return attributeMap;
	}

	public AttributeModel getAttributeModel(String name) {
		return attributeMap.get(name);
	}

	void addAttribute(AttributeModel attr) {
		attributeMap.put(attr.getName(), attr);
	}

	public List<RelationModel> getChildren() {
		return children;
	}

	/**
	 * The relation to the child of that tag, or null.
	 */
	RelationModel getRelation(String childTag) {
		// Only the first match is returned, so one relation per child tag is expected.
		for (RelationModel rel : children) {
			if (rel.getToEntity().getTagName().equals(childTag))
				return rel;
		}
		return null;
	}

	/**
	 * The models of this tree by tag name, in breadth-first order of first appearance; a tag met
	 * under several parents lists each distinct model once. With includeSelf false this model
	 * itself is left out (its descendants of the same tag are not).
	 */
	public Map<String, List<EntityModel>> flattenWithBFS(boolean includeSelf) {
		Map<String, List<EntityModel>> ret = new LinkedHashMap<String, List<EntityModel>>();
		// Identity is used rather than equals, so distinct models sharing a tag are both kept
		// while one model reached twice is listed once.
		Map<EntityModel, Boolean> seen = new IdentityHashMap<EntityModel, Boolean>();
		LinkedList<EntityModel> queue = new LinkedList<EntityModel>();
		queue.add(this);
		// This model is marked seen up front, so a relation back to it does not queue it again.
		seen.put(this, Boolean.TRUE);
		while (!queue.isEmpty()) {
			EntityModel model = queue.removeFirst();
			if (includeSelf || model != this) {
				List<EntityModel> list = ret.get(model.getTagName());
				if (list == null) {
					list = new ArrayList<EntityModel>();
					ret.put(model.getTagName(), list);
				}
				list.add(model);
			}
			for (RelationModel rel : model.getChildren()) {
				// put returns null only on the first visit, so each model is queued once, even in
				// a cycle. For example, if B and C share one D instance, D maps to a single model.
				// If each has its own D, D maps to two.
				if (seen.put(rel.getToEntity(), Boolean.TRUE) == null)
					queue.add(rel.getToEntity());
			}
		}
		return ret;
	}

	public boolean containsPCData() {
		return containsPCData;
	}

	void setContainsPCData(boolean b) {
		containsPCData = b;
	}

	/**
	 * 0 when no other attributes are allowed, else the ModelFactory value of the
	 * processContents kind (see ModelFactory.getAnyTypeFromEnum).
	 */
	public int getAllowAnyAttributes() {
		return allowAnyAttributes;
	}

	void setAllowAnyAttributes(int i) {
		allowAnyAttributes = i;
	}

	public int getAllowAnyChildren() {
		return allowAnyChildren;
	}

	void setAllowAnyChildren(int i) {
		allowAnyChildren = i;
	}

	public boolean getIgnoreOrdering() {
		return ignoreOrdering;
	}

	void setIgnoreOrdering(boolean b) {
		ignoreOrdering = b;
	}

	public boolean getUseEntityOrdering() {
		return useEntityOrdering;
	}

	void setUseEntityOrdering(boolean b) {
		useEntityOrdering = b;
	}

	public boolean isIndexingElement() {
		// An empty set counts as not indexing.
		return indexNames != null && !indexNames.isEmpty();
	}

	public Set<String> getIndexNames() {
		return indexNames;
	}

	void setIndexNames(Set<String> names) {
		indexNames = names;
	}

	public String getIndexingCardinality() {
		return indexingCardinality;
	}

	void setIndexingCardinality(String s) {
		indexingCardinality = s;
	}

	/**
	 * The documentation element given for this element in its yfc:doc, or null.
	 */
	public YFCElement getDocElement() {
		return docElement;
	}

	public boolean isDocElementOverridden() {
		return docElementOverridden;
	}

	/**
	 * Setting null also clears the overridden flag.
	 */
	void setDocElement(YFCElement elem) {
		docElement = elem;
		docElementOverridden = elem != null;
	}

	public String getXSDType() {
		return xsdType;
	}

	public boolean isXSDTypeOverridden() {
		return xsdTypeOverridden;
	}

	/**
	 * Any call marks the type as overridden, even one with null.
	 */
	void setXSDType(String s) {
		xsdType = s;
		xsdTypeOverridden = true;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isGroupNameOverridden() {
		return groupNameOverridden;
	}

	void setGroupName(String s) {
		groupName = s;
		groupNameOverridden = true;
	}

	public boolean getIsXsdReference() {
		return isXsdReference;
	}

	void setIsXsdReference(boolean b) {
		isXsdReference = b;
	}

	public boolean isQryTypeSupported() {
		return qryTypeSupported;
	}

	public boolean isQryTypeSupportedOverridden() {
		return qryTypeSupportedOverridden;
	}

	/**
	 * The flag is passed separately, because an inherited value is stored as well.
	 */
	void setQryTypeSupported(boolean b, boolean overridden) {
		qryTypeSupported = b;
		qryTypeSupportedOverridden = overridden;
	}

	public boolean isComplexQuerySupported() {
		return complexQuerySupported;
	}

	void setComplexQuerySupported(boolean b) {
		complexQuerySupported = b;
	}

	/**
	 * File names of the yfc:includeInParent directives of this element.
	 */
	public List<String> getIncludeList() {
		return includeList;
	}

	/**
	 * The comment just before this element in the structure, or null.
	 */
	public YFCNode getCommentNode() {
		return commentNode;
	}

	void setCommentNode(YFCNode node) {
		commentNode = node;
	}

	/**
	 * This gives the tag, followed by the entity in parentheses when there is one.
	 */
	public String toString() {
		return tagName + (entityName == null ? "" : "(" + entityName + ")");
	}
}
