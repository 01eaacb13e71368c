/*
 * Prepares designer XML for editing and saving. One pass numbers every element with an
 * __ideSequence value counted per parent. The reverse pass, removeSequenceAttributesFromXml,
 * rebuilds each designerMetadata into a new designerMetadataArray document. It drops the helper
 * attributes, puts children back in numbered order and clears grid view uId attributes. A second
 * pair of methods turns XML comments into DesignerComment elements and back. Smaller helpers strip
 * GlobalizationAttributes, build a base MetaData document and adjust a trailing path separator;
 * the methods share no state beyond the constant names.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.util;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DojoDesignerXmlUtils {
	
	
	
	private static final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerXmlUtils.class);
	 /**
	  * Joined with a per-parent counter to form values such as "__seq3";
	  * removeSequenceAttributesFromElement cuts exactly this prefix's length off before parsing
	  * the number.
	  */
	 private static final String sequenceNumberPrefix = "__seq";
	    private static final String sequenceString = "__ideSequence";
	    /**
	     * This and the next four names are the marker attributes that removeUnwantedAttributes
	     * deletes from an element.
	     */
	    private static final String indexedJsonPathString = "__indexedJsonPath";
	    private static final String metadataNameString = "__metadataName";
	    private static final String vdReadOnlyString = "VisualDesignerReadOnly";
	    private static final String originalJsonPathString = "__originalJsonPath";
	    private static final String canvasJsonPathString = "__canvasJsonPath";
	    /**
	     * Element names for the saved document's root and entries, plus the MetaData child and the
	     * three sections of it that additionalProcessing keeps.
	     */
	    private static final String designerMetadataArray = "designerMetadataArray";
	    private static final String designerMetadata = "designerMetadata";
	    private static final String metadata = "MetaData";
	    private static final String additionalData = "additionalData";
	    private static final String xmlActions = "XmlActions";
	    private static final String xmlScreen = "XmlScreen";

	    /**
	     * Adds __ideSequence attributes (on the root element and all children). Returns the resulting Document.
	     */
	    public static Document addSequenceAttributeToXml(Document inputXml) {
	        Element rootElement = inputXml.getDocumentElement();

	        int index = 1;
	        // The root always gets __seq1; each child level restarts its own count at 1, so
	        // numbers are unique only among siblings.
	        SCXmlUtil.setAttribute(rootElement, sequenceString, sequenceNumberPrefix + index++);

	        // Numbering changes inputXml's nodes in place, so the returned document is the same
	        // object that was passed in.
	        rootElement = DojoDesignerXmlUtils.addSequenceAttributeToElement(rootElement);
	        return inputXml;
	    }

	    /**
	     * Builds a new designerMetadataArray document from the designerMetadata elements of the input,
	     * with the __ideSequence and related attributes removed.
	     */
	    public static Document removeSequenceAttributesFromXml(Document inputXml) {
	        Element rootElement = inputXml.getDocumentElement();

	        Document finalXml = SCXmlUtil.createFromString("<" + designerMetadataArray + "/>");

	        ArrayList<Element> designerMetadataElementList = SCXmlUtil.getElements(rootElement, designerMetadata);
	        if (designerMetadataElementList.size() > 0) {
	            // Each designerMetadata found is rebuilt by additionalProcessing and added in the
	            // order getElements returns it; if none are found the result is just an empty
	            // designerMetadataArray root.
	            for (ArrayListIterator it = new ArrayListIterator(designerMetadataElementList.toArray()); it.hasNext();) {
	                Element singleElementToImport = (Element) it.next();
	                singleElementToImport = additionalProcessing(singleElementToImport);
	                SCXmlUtil.importElement(finalXml.getDocumentElement(), singleElementToImport);

	            }

	        }

	        return finalXml;
	    }
	    
	    /**
	     * Adds __ideSequence attributes (on the element and all children). Returns the resulting element.
	     */
	    public static Element addSequenceAttributeToElement(Element inputElement) {
	        // Depth-first: children are numbered in document order (first __seq1, second __seq2,
	        // ...), and each child's subtree is numbered before its next sibling; inputElement's
	        // own attribute is not touched here.
	        Iterator<Element> childElementIterator = SCXmlUtil.getChildren(inputElement);
	        int index = 1;
	        while (childElementIterator.hasNext()) {
	            Element currentChild = childElementIterator.next();
	            SCXmlUtil.setAttribute(currentChild, sequenceString, sequenceNumberPrefix + index++);
	            currentChild = DojoDesignerXmlUtils.addSequenceAttributeToElement(currentChild);
	        }
	        return inputElement;
	    }

	    /**
	     * Rebuilds one designerMetadata as designerMetadata/MetaData holding only the cleaned and
	     * reordered additionalData, XmlActions and XmlScreen sections; any other children of
	     * MetaData are not carried over.
	     */
	    private static Element additionalProcessing(Element designerMetadataElement) {

	        Element metadataElement = SCXmlUtil.getChildElement(designerMetadataElement, metadata);
	        Element additionalAttributesElement = SCXmlUtil.getChildElement(metadataElement, additionalData);
	        Element xmlActionsElement = SCXmlUtil.getChildElement(metadataElement, xmlActions);
	        Element xmlScreenElement = SCXmlUtil.getChildElement(metadataElement, xmlScreen);

	        // The section roots lose their markers here first, because
	        // removeSequenceAttributesFromElement copies the attributes of the element it is given
	        // unchanged and strips only its descendants.
	        additionalAttributesElement = removeUnwantedAttributes(additionalAttributesElement);
	        xmlActionsElement = removeUnwantedAttributes(xmlActionsElement);
	        xmlScreenElement = removeUnwantedAttributes(xmlScreenElement);

	        additionalAttributesElement = removeSequenceAttributesFromElement(additionalAttributesElement);
	        xmlActionsElement = removeSequenceAttributesFromElement(xmlActionsElement);
	        xmlScreenElement = removeSequenceAttributesFromElement(xmlScreenElement);

	        // The wrapper comes from a new document created from a string, separate from the
	        // input's document.
	        Element newDesignerMetadataElement = SCXmlUtil.createFromString("<" + designerMetadata + "/>").getDocumentElement();
	        Element newMetadataElem = SCXmlUtil.createChild(newDesignerMetadataElement, metadata);

	        SCXmlUtil.importElement(newMetadataElem, additionalAttributesElement);
	        SCXmlUtil.importElement(newMetadataElem, xmlActionsElement);
	        SCXmlUtil.importElement(newMetadataElem, xmlScreenElement);

	        return newDesignerMetadataElement;
	    }

	    // remove attributes that were added for maintaining sequence of JSON
	    public static Element removeUnwantedAttributes(Element inputElement) {
	        if (SCUIUtils.isVoid(inputElement)) {
	            return inputElement;
	        }

	        // VisualDesignerReadOnly is not among the removed names, so it stays on the element.
	        inputElement.removeAttribute(sequenceString);
	        inputElement.removeAttribute(originalJsonPathString);
	        inputElement.removeAttribute(canvasJsonPathString);
	        inputElement.removeAttribute(indexedJsonPathString);
	        inputElement.removeAttribute(metadataNameString);
	        return inputElement;
	    }

	    // remove all sequence attributes from input element, including its children
	    public static Element removeSequenceAttributesFromElement(Element inputElement) {
	        if (SCUIUtils.isVoid(inputElement)) {
	            return inputElement;
	        }

	        // Grids lose the uId of their layout views before the copy below reads their
	        // attributes and children.
	        if (inputElement.getNodeName().equals("Grid") || inputElement.getNodeName().equals("GridX")) {
	            inputElement = removeUIdFromViewsInGrid(inputElement);
	        }

	        // Detached copy with the name and every attribute of inputElement; only the element
	        // children walked below are added to it, so text or comments sitting directly in
	        // inputElement are not carried over.
	        Element rootElementCopy = SCXmlUtil.createFromString("<" + inputElement.getNodeName() + "/>").getDocumentElement();
	        NamedNodeMap nnm = inputElement.getAttributes();
	        
	        for (int i = 0; i < nnm.getLength(); i++) {
	            Node node = nnm.item(i);
	            SCXmlUtil.setAttribute(rootElementCopy, node.getNodeName(), node.getNodeValue());
	        }

	        TreeMap<Integer, Element> treeMap = new TreeMap<Integer, Element>();
	        ArrayList<Element> elementsMissingSequenceNumber = new ArrayList<Element>();

	        Iterator<Element> childElementIterator = SCXmlUtil.getChildren(inputElement);
	        while (childElementIterator.hasNext()) {
	            String sequenceNumber = null;
	            Element currentChild = childElementIterator.next();
	            String sequenceStringValue = SCXmlUtil.getAttribute(currentChild, sequenceString);
	            if (!SCUIUtils.isVoid(sequenceStringValue)) {
	                // E.g. "__seq12" becomes "12"; the prefix is cut by its length, not checked.
	                sequenceNumber = sequenceStringValue.substring(sequenceNumberPrefix.length());
	            }

	            // remove unwanted attributes
	            currentChild = removeUnwantedAttributes(currentChild);

	            // Only children that have element children of their own are rebuilt recursively;
	            // leaf children are kept as they are, text included.
	            if (SCXmlUtil.getChildrenList(currentChild).size() > 0) {
	                currentChild = removeSequenceAttributesFromElement(currentChild);
	            }

	            if (!SCUIUtils.isVoid(sequenceNumber)) {

	                try {
	                    // Parsed as a number so __seq10 sorts after __seq9; a value that is not a
	                    // number is logged and that child is left out of the result.
	                    Integer keyToPut = new Integer(sequenceNumber);
	                    // The TreeMap keeps one element per key: if two siblings share a number,
	                    // the later one replaces the earlier, which is then dropped.
	                    treeMap.put(keyToPut, currentChild);
	                } catch (NumberFormatException ex) {
	                    logger.error(ex.getMessage());
	                }
	            } else {
	                // prepare this object to be placed at the end of the list
	                elementsMissingSequenceNumber.add(currentChild);
	            }

	        }

	        // Sequenced children are appended in ascending number order, e.g. siblings marked
	        // __seq3, __seq1, __seq2 come out as 1, 2, 3.
	        Iterator<Map.Entry<Integer, Element>> treeIterator = treeMap.entrySet().iterator();
	        while (treeIterator.hasNext()) {
	            Map.Entry<Integer, Element> entry = treeIterator.next();
	            Element elementToInsert = entry.getValue();
	            SCXmlUtil.importElement(rootElementCopy, elementToInsert);
	        }

	        // take all of the contents for the entries in this array and append them to end of the sorted array
	        for (ArrayListIterator it = new ArrayListIterator(elementsMissingSequenceNumber.toArray()); it.hasNext();) {
	            Element elementToInsert = (Element) it.next();
	            SCXmlUtil.importElement(rootElementCopy, elementToInsert);
	        }

	        return rootElementCopy;
	    }

	    // Wipes the uId attribute from the views of the grid's layouts at the time of save.
	    private static Element removeUIdFromViewsInGrid(Element inputElement) {

	        // Grid keeps its layouts under Structure/Layouts/Layout and GridX directly under
	        // Structure/Layout; the View elements of those layouts lose uId in place, so the
	        // returned element is the modified input.
	        ArrayList<Element> layoutElementList = null;
	        if (inputElement.getNodeName().equals("Grid")) {
	            layoutElementList = SCXmlUtil.getElements(inputElement, "Structure/Layouts/Layout");
	        } else {
	            layoutElementList = SCXmlUtil.getElements(inputElement, "Structure/Layout");
	        }
	        if (SCUIUtils.isVoid(layoutElementList)) {
	            return inputElement;
	        }

	        for (ArrayListIterator it = new ArrayListIterator(layoutElementList.toArray()); it.hasNext();) {
	            Element layoutElement = (Element) it.next();
	            ArrayList<Element> viewElementList = SCXmlUtil.getElements(layoutElement, "View");
	            if (SCUIUtils.isVoid(viewElementList)) {
	                return inputElement;
	            }

	            for (ArrayListIterator it2 = new ArrayListIterator(viewElementList.toArray()); it2.hasNext();) {
	                Element viewElement = (Element) it2.next();
	                viewElement.removeAttribute("uId");
	            }
	        }
	        return inputElement;
	    }

	    /**
	     * Removes every GlobalizationAttributes element at any depth below screenElem, in place;
	     * screenElem itself is never matched because getElementsByTagName searches only
	     * descendants.
	     */
	    public static void removeGlobalizationAttributes(Element screenElem) {
	        NodeList nodeList = screenElem.getElementsByTagName("GlobalizationAttributes");
	        // The list returned by getElementsByTagName is live, so it is walked from the end and
	        // removing an element never shifts one that is still to be visited.
	        for (int i = nodeList.getLength() - 1; i >= 0; i--) {
	            Element globalAttrElem = (Element) nodeList.item(i);
	            globalAttrElem.getParentNode().removeChild(globalAttrElem);
	        }
	    }

	    public static Document getBaseMetadataDocument() {
	        // Builds a MetaData root carrying version 1.0 plus the namespace, XSI and
	        // schema-location values, all set as ordinary attributes.
	        Document document = SCXmlUtil.createDocument(metadata);
	        SCXmlUtil.setAttribute(document.getDocumentElement(), "version", "1.0");
	        SCXmlUtil.setAttribute(document.getDocumentElement(), "xmlns", "http://ibm.com/sterling/afc/cuf/tns");
	        SCXmlUtil.setAttribute(document.getDocumentElement(), "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
	        SCXmlUtil.setAttribute(document.getDocumentElement(), "xsi:schemaLocation", "http://ibm.com/sterling/afc/cuf/tns http://ibm.com/sterling/afc/cuf/CUFScreens ");
	        return document;
	    }

	    /**
	     * Adds/removes a trailing directory separator (\ or /) from the specified string.
	     * @param inDirectory a path to a file or directory
	     * @param addSeparator if true, adds a directory separator to
	     *        <code>inDirectory</code> if one doesn't exist, otherwise
	     *        removes one if it does exist
	     * @return the path with a trailing directory separator (depends on
	     *         <code>addSeparator</code>)
	     */
	    public static String fixDirectoryPath(String inDirectory, boolean addSeparator) {
	        // Only File.separator is checked, e.g. with "/" "a/b" and addSeparator true gives
	        // "a/b/", and "a/b/" with false gives "a/b"; a null path is returned as null.
	        String fixedDirectory = inDirectory;
	        if (null != inDirectory) {
	            if (!inDirectory.endsWith(File.separator)) {
	                if (addSeparator) {
	                    fixedDirectory = inDirectory + File.separator;
	                } else {
	                    // do nothing
	                }
	            } else if (!addSeparator) {
	                fixedDirectory = inDirectory.substring(0, fixedDirectory.length() - 1);
	            }
	        }
	        return fixedDirectory;
	    }

	    public static void convertCommentsToElements(Element inElement) {
	        NodeList nodes = inElement.getChildNodes();
	        // replaceChild keeps the list length, so index i stays valid; the new DesignerComment
	        // now at i is skipped, so its imported content is not searched.
	        for (int i = 0; i < nodes.getLength(); i++) {
	            short nodeType = nodes.item(i).getNodeType();
	            if (nodeType == Node.COMMENT_NODE) {
	                String nodeValue = nodes.item(i).getNodeValue();
	                Element newCommentElem = inElement.getOwnerDocument().createElement("DesignerComment");
	                newCommentElem.setAttribute("CommentText", nodeValue);
	    			String blankLine = "Blank Line";
	    			// Case-insensitive match, so a comment reading " BLANK LINE " is flagged with
	    			// IsCommentBlankLine=Y.
	    			if (nodeValue.toLowerCase().contains(blankLine.toLowerCase()))
	    			{
	    				newCommentElem.setAttribute("IsCommentBlankLine", "Y");
	    			}
	    			// If the comment text parses as XML, e.g. "<Field Name='x'/>", a copy of its
	    			// root is nested under the DesignerComment; text that throws while parsing
	    			// leaves only the attributes.
	    			try {
	                    Document isCommentAnElemDoc = SCXmlUtil.createFromString(nodeValue);
	                    Element rootOfCommentChild = isCommentAnElemDoc.getDocumentElement();

	                    newCommentElem.appendChild(inElement.getOwnerDocument().importNode(rootOfCommentChild, true));
	                } catch (Exception e) {
	                    // this is not an element - we cant do anything...move on.
	                }
	                inElement.replaceChild(newCommentElem, nodes.item(i));
	            } else if (nodeType == Node.ELEMENT_NODE) {
	                // Recursing into element children converts comments at any depth.
	                convertCommentsToElements((Element) nodes.item(i));
	            } else {
	                // do nothing
	            }
	        }
	    }

	    public static void convertElementsToComments(Element inElem) {
	        // This list is live and shrinks as matches are removed, so removal waits for the
	        // second loop and indices stay stable during the first.
	        NodeList nodes = inElem.getElementsByTagName("DesignerComment");
	        ArrayList<Element> nodesToRemove = new ArrayList<Element>();

	        for (int i = 0; i < nodes.getLength(); i++) {

	            Element childElem = (Element) nodes.item(i);
	            // Only CommentText is written back; IsCommentBlankLine and any nested element
	            // content of the DesignerComment are not restored.
	            Comment commentNode = inElem.getOwnerDocument().createComment(childElem.getAttribute("CommentText"));
	            // insert the new element
	            childElem.getParentNode().insertBefore(commentNode, childElem);
	            // remove the old element
	            nodesToRemove.add(childElem);
	        }

	        Iterator<Element> i = nodesToRemove.iterator();
	        while (i.hasNext()) {
	            Element childElem = i.next();
	            childElem.getParentNode().removeChild(childElem);

	        }
	    }
	

}
