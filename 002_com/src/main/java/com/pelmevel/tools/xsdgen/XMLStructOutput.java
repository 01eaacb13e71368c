/*
 * Turns a RootModel tree into a sample XML document. Each entity becomes an element, its
 * attributes become XML attributes, and each child relation becomes a nested element, with
 * yfc:-prefixed attributes and a yfc:doc child added only for metadata that is set or overridden.
 * The public getXML sets document-level flags on the root element, and the private getXML recurses
 * through the relations. appendElemDoc and appendAttrDoc write the per-element and per-attribute
 * annotations. Attribute values act as markers: empty, "Required", "Conditional", options joined
 * by "|", or a "!fact!" prefix.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.IncludeStruct;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XMLStructOutput {
	private static final boolean fakeMissingData = true;
	
	public static YFCDocument getXML(RootModel rootModel) {
		YFCDocument ret = YFCDocument.createDocument();
		YFCElement root = getXML(ret, rootModel.getRoot());
		// The comment is appended to the document before the root element is appended below, so it
		// ends up ahead of the root.
		if (rootModel.getRoot().getCommentNode()!= null) {
			YFCNode node = ret.importNode(rootModel.getRoot().getCommentNode(), true);
			ret.appendChild(node);
		}
		if(rootModel.isComplexQuerySupported()) {
			root.setAttribute("yfc:ComplexQuerySupported", "Y");
		}
		if(rootModel.isQryTypeSupported()) {
			root.setAttribute("yfc:QryTypeSupported", "Y");
		}
		if(rootModel.getApiTypeOverridden()) {
			root.setAttribute("yfc:ApiType", rootModel.getApiType());
		}		
		if(rootModel.getRoot() != null)
		{
			if(rootModel.getRoot().getIndexNames() != null) 
			{
				// Names are joined in the set's iteration order with commas, for example {A, B}
				// gives "A,B"; an empty set writes an empty value.
				Set<String> indexNames = rootModel.getIndexNames();
				boolean first = true;
				StringBuffer buffer = new StringBuffer();
				for (String indexName : indexNames) {
					 if(!first) 
					 {
						buffer.append(",");
					 }
					 else
					 {
						 first = false;
					 }						
					buffer.append(indexName);
				}
				root.setAttribute("yfc:UsedForIndexing", buffer.toString());
			}
		}
		// The root element is added to the document only after all its flags are set, and after
		// any comment node.
		root.setAttribute("xmlns", rootModel.getXmlns());
		ret.appendChild(root);
		
		return ret;
	}

	private static YFCElement getXML(YFCDocument doc, EntityModel entityModel) {
		YFCElement elem = doc.createElement(entityModel.getTagName());
		// Include entries are written before any attributes or annotations.
		IncludeStruct.writeXML(elem, entityModel.getIncludeList());
		appendElemDoc(entityModel, elem);

		Map attrMap = entityModel.getAttributeMap();
		for(Iterator keyIterator = attrMap.keySet().iterator(); keyIterator.hasNext();) {
			String key = (String) keyIterator.next();
			AttributeModel attrModel = (AttributeModel) attrMap.get(key);
			// A QryType attribute appears, empty and without annotation, only when the entity does
			// not support QryType. Every other attribute is first set to empty so it exists even
			// when appendAttrDoc adds no marker value.
			if (attrModel.isQryType() && !entityModel.isQryTypeSupported()) {
				elem.setAttribute(attrModel.getName(), "");
			}
			if (!attrModel.isQryType()) {
				elem.setAttribute(attrModel.getName(), "");
				appendAttrDoc(attrModel, elem);
			}
		}
		// Each child is built recursively. Its comment node, if any, is imported into the parent
		// element before the child is appended.
		for(Iterator relationIterator = entityModel.getChildren().iterator(); relationIterator.hasNext();) {
			RelationModel relationModel = (RelationModel) relationIterator.next();
			YFCElement child = XMLStructOutput.getXML(doc, relationModel.getToEntity());
			if(relationModel.getToEntity().getCommentNode() != null) {
				elem.importNode(relationModel.getToEntity().getCommentNode());
			}
			// Relations of type 2 get no yfc:DTDOccurrence; every other type records its DTD
			// occurrence value.
			if (relationModel.getRelationType()!= 2) {
				child.setAttribute("yfc:DTDOccurrence", relationModel.getDTDOccurrence());
			}
			elem.appendChild(child);
		}
		return elem;
	}

	/**
	 * Writes only settings that are switched on or overridden, so default entities get no yfc:
	 * attributes.
	 */
	private static void appendElemDoc(EntityModel entityModel, YFCElement elem) {
		if (entityModel.containsPCData()) {
			elem.setNodeValue("PCDATA");
		}
		
		if (entityModel.isQryTypeSupportedOverridden()) {
			elem.setAttribute("yfc:QryTypeSupported", entityModel.isQryTypeSupported());	
		}
		
		// Zero means unset. Other values are turned into text by ModelFactory.getAnyTypeFromEnum.
		if (entityModel.getAllowAnyAttributes() != 0) {
			elem.setAttribute("yfc:AllowAnyAttribute",ModelFactory.getAnyTypeFromEnum(entityModel.getAllowAnyAttributes()));
		}
		if (entityModel.getAllowAnyChildren() != 0) {
			elem.setAttribute("yfc:AllowAnyElement", ModelFactory.getAnyTypeFromEnum(entityModel.getAllowAnyChildren()));	
		}
		if (entityModel.getIgnoreOrdering()) {
			elem.setAttribute("yfc:IgnoreOrdering", entityModel.getIgnoreOrdering());
		}		
		if (entityModel.getUseEntityOrdering()) {
			elem.setAttribute("yfc:UseEntityOrdering", entityModel.getUseEntityOrdering());
		}	
		if(entityModel.isIndexingElement() && entityModel.getIndexNames() != null){
			Set<String> indexNames = entityModel.getIndexNames();
			boolean first = true;
			StringBuffer buffer = new StringBuffer();
			for (String indexName : indexNames) {
				 if(!first) {
					buffer.append(",");
				 }
				 else {
					 first = false;
				 }						
				buffer.append(indexName);
			}
			elem.setAttribute("yfc:UsedForIndexing", buffer.toString());
			if (entityModel.getIndexingCardinality()!= null) {
				elem.setAttribute("yfc:IndexingCardinality", entityModel.getIndexingCardinality());
			}
		}
		// The yfc:doc/Element children are created on demand. An entity name overridden to empty
		// is written as "[NONE]" so the override stays visible.
		if (entityModel.isEntityNameOverridden() || entityModel.isDocElementOverridden()) {
			YFCElement yfcdoc = elem.getChildElement("yfc:doc", true);
			YFCElement element = yfcdoc.getChildElement("Element", true);
			if (entityModel.isEntityNameOverridden()) {
				String entityName = entityModel.getEntityName();
				if (YFCCommon.isVoid(entityName)) {
					entityName = "[NONE]";
				}
				element.setAttribute("EntityName", entityName);
			}
			if (entityModel.isDocElementOverridden() && entityModel.getDocElement() != null) {
				element.importNode(entityModel.getDocElement());
			}
		}
		if (entityModel.isXSDTypeOverridden()) {
			elem.setAttribute("yfc:XSDType", entityModel.getXSDType());
		}
		if (entityModel.isGroupNameOverridden()) {
			elem.setAttribute("yfc:GroupName", entityModel.getGroupName());
		}
		if (entityModel.getIsXsdReference()) {
			elem.setAttribute("yfc:IsXsdReference", "Y");
		}
	}

	/**
	 * Marker value precedence is Required, then Conditional, then options. Options are written
	 * only when there are no enumerations, because enumerations go into yfc:doc instead. Example:
	 * options A, B, C give "A|B|C"; no options leave the empty value.
	 */
	private static void appendAttrDoc(AttributeModel attrModel, YFCElement elem) {
		String attrName = attrModel.getName();
		if (attrModel.isRequired()) {
			elem.setAttribute(attrName, "Required");
		} else if (attrModel.isConditional()) { 
			elem.setAttribute(attrName, "Conditional");
		} else if (attrModel.getEnumerations().size() == 0) {
			Iterator optionIterator = attrModel.getOptions().iterator();
			if (optionIterator.hasNext()) {
				StringBuffer buff = new StringBuffer();
				buff.append(optionIterator.next());
				while (optionIterator.hasNext()) {
					buff.append("|");
					buff.append(optionIterator.next());
				}
				elem.setAttribute(attrName, buff.toString());
			}
		}

		// A yfc:doc Attribute entry is added only when something differs from the defaults; a
		// missing data type is documented as "String".
		if (attrModel.getDataType() == null 
				|| attrModel.isDataTypeOverridden() 
				|| attrModel.isEntityNameOverridden() || attrModel.isNameInEntityOverridden() 
				|| attrModel.isNullableOverridden()
				|| attrModel.isDescriptionOverridden()
				|| attrModel.getEnumerations().size() > 0) {
			YFCElement yfcdoc = elem.getChildElement("yfc:doc", true);
			YFCElement attributes = yfcdoc.getChildElement("Attributes", true);
			YFCElement attribute = attributes.createChild("Attribute");
			attribute.setAttribute("Name", attrModel.getName());
			if (attrModel.getDataType() == null) {
				attribute.setAttribute("DataType", "String");
			} else if (attrModel.isDataTypeOverridden()) {
				attribute.setAttribute("DataType", attrModel.getDataType());
			}
			if (attrModel.isEntityNameOverridden()) {
				String entityName = attrModel.getEntityName();
				if (YFCCommon.isVoid(entityName)) {
					entityName = "[NONE]";
				}
				attribute.setAttribute("EntityName", entityName);
			}
			if (attrModel.isNameInEntityOverridden()) {
				attribute.setAttribute("NameInEntity", attrModel.getNameInEntity());
			}
			if (attrModel.isNullableOverridden()) {
				attribute.setAttribute("IsNullable", attrModel.isNullable());
			}
			if (attrModel.isDescriptionOverridden() && attrModel.getDescription() != null) {
				attribute.importNode(attrModel.getDescription());
			}
			if (attrModel.getEnumerations().size() > 0) {
				YFCElement eOptions = attribute.createChild("Options");
				// IsEnumeration is set only when the attribute has plain options in addition to
				// enumerations.
				if (attrModel.getOptions().size() > 0) {
					eOptions.setAttribute("IsEnumeration", true);
				}
				for (Iterator enumIterator = attrModel.getEnumerations().iterator(); enumIterator.hasNext(); ) {
					String value = (String) enumIterator.next();
					YFCElement eOption = eOptions.createChild("Option");
					eOption.setAttribute("Value", value);
					eOption.setAttribute("Description", attrModel.getDescriptionForEnum(value));
					if (attrModel.isDefaultEnum(value)) {
						eOption.setAttribute("IsDefault", true);
					}
				}
			}
		}
		
		// The fact name is put in front of any existing marker: fact "X" with value "Required"
		// gives "!X!|Required", and an empty value gives "!X!".
		if(!YFCCommon.isVoid(attrModel.getFactName()) && attrModel.isFactNameOverridden()) {
			String value = elem.getAttribute(attrName);
			String factDeclaration = "!" + attrModel.getFactName() + "!";
			if (YFCCommon.isVoid(value)) {
				value = factDeclaration;
			}
			else {
				value = factDeclaration + "|" + value;
			}
			elem.setAttribute(attrName, value);
		}
	}
}
