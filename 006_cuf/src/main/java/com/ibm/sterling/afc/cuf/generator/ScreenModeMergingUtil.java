/*
 * Merges a screen-mode change XML into a base screen XML and fills in generated uId attributes.
 * mergeScreenModeXML works on the element returned by SCXmlUtil.getCopy. It first strips the
 * override sections and Event and Subscriber elements. It then replaces whole override sections
 * from the change XML, and merges each other change element into the base element with the same
 * uId, recursing into children. generateAndPrintCUFId numbers elements lacking a uId with the
 * static cufIDCounter, which every caller shares.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * This class would have the static utility methods to merge XML elements for Screen Mode
 * Merging. Right now it only covers merging Screen Mode Change XML into Base Screen XML.
 */
public class ScreenModeMergingUtil {
	
	/**
	 * Reset to 0 before and after each generateAndPrintCUFId run, so numbering restarts for every
	 * screen.
	 */
	private static int cufIDCounter = 0;
	
	/**
	 * Child sections with these names are replaced as a whole instead of being merged by uId.
	 */
	static String[] overRideElemNameStrings = { "Messages", "Properties" , "Events", "Subscribers", "Namespaces",  "StaticBindingList" };
	static ArrayList<String> overRideElemNames = new ArrayList<String>( Arrays.asList( overRideElemNameStrings ) );
	
	/**
	 * Depth first. The counter advances once for each element entered as a root, whether or not it
	 * already had a uId, and once more for each child given an id. Example: a root and its one
	 * child, both without uId, get uid-00000000 and uid-00000001. The counter is appended
	 * unpadded, so 12 gives uid-000000012.
	 */
	private static void generateCUFId(Element rootElemCopy){
		
		String cufID = rootElemCopy.getAttribute("uId");
		if(cufID == null || cufID.equalsIgnoreCase("")){
			rootElemCopy.setAttribute("uId", "uid-0000000"+String.valueOf(cufIDCounter));
		}
		cufIDCounter++;
		Iterator<Element> childElemItr = SCXmlUtil.getChildren(rootElemCopy);
		while(childElemItr.hasNext()){
			Element childElem = childElemItr.next();
			String cufIDChildElem = childElem.getAttribute("uId");
			if(cufIDChildElem == null || cufIDChildElem.equalsIgnoreCase("")){
				childElem.setAttribute("uId", "uid-0000000"+String.valueOf(cufIDCounter));
				cufIDCounter++;
			}
			// hasChildNodes also counts text nodes, so an element holding only text is recursed
			// into and advances the counter.
			if(childElem.hasChildNodes()){
				generateCUFId(childElem);
			}
		}
	}
	
	public static void generateAndPrintCUFId(Element rootElemCopy){
		
		cufIDCounter = 0;
		generateCUFId(rootElemCopy);
		GeneratorMain.verbose("SCREEN_XML with generated uId : "+SCXmlUtil.getString(rootElemCopy));
		cufIDCounter = 0;
		
	}
	
	public static Element mergeScreenModeXML(Element elem, Element defaultScreenElem){
	
		Element screenCopyElem = SCXmlUtil.getCopy(defaultScreenElem); 
		
		// Because these sections are cleared first, an override section missing from the change
		// XML is absent from the result rather than inherited from the base.
		removeDifferentialElems(screenCopyElem, overRideElemNames);
		
		Iterator<Element> elemItr = SCXmlUtil.getChildren(elem);
		while(elemItr.hasNext()){
			Element dChild = null;
			Element changeElem = elemItr.next();
			
			if(overRideElemNames.contains(changeElem.getNodeName())){
				Element elemToOverRide = SCXmlUtil.getChildElement(screenCopyElem, changeElem.getNodeName());
				if(elemToOverRide != null){
				screenCopyElem.removeChild(elemToOverRide);
				}
				SCXmlUtil.importElement(screenCopyElem, changeElem);
				continue;
			}
			
			// Top-level change elements are matched by uId anywhere below the copy's root, not
			// only among its direct children; unmatched ones are logged and skipped.
			String uId = SCXmlUtil.getAttribute(changeElem, "uId");
			if(uId == null || uId.equalsIgnoreCase("")){
				String cufId = SCXmlUtil.getAttribute(changeElem, "uId");
				if(cufId != null)
					dChild = getElementByUniqueId(screenCopyElem, "uId", cufId);
			} else {
				dChild = getElementByUniqueId(screenCopyElem, "uId", uId);
			}
			
			if(dChild != null){
				// With false, every attribute of the change element overwrites the base value;
				// each call in this class passes false.
				mergeScreenModeElement(changeElem, dChild, false);
			} else {
				GeneratorMain.verbose("Ignoring merging of element : "+SCXmlUtil.getString(changeElem)+ " since same not present in base screen");
			}
		}
		return screenCopyElem;
	}
	
	// This would do actual merging with the provided change structure
	private static void mergeScreenModeElement(Element changeElem, Element elemToMergeInto, boolean checkHasAttributeInTarget){
		
		if(changeElem == null){
			return;
		}
		mergeScreenModeChangeAttributes(changeElem, elemToMergeInto, checkHasAttributeInTarget);
		
		// Children follow the top-level rules: override sections replace the same-named child of
		// the target, and other children are found by uId within the target's subtree and merged
		// recursively.
		for (Iterator<Element> i = SCXmlUtil.getChildren(changeElem); i.hasNext();) {
			final Element schild = i.next();

			if(overRideElemNames.contains(schild.getNodeName())){
				Element elemToOverRide = SCXmlUtil.getChildElement(elemToMergeInto, schild.getNodeName());
				if(elemToOverRide != null){
				elemToMergeInto.removeChild(elemToOverRide);
				}
				SCXmlUtil.importElement(elemToMergeInto, schild);
				continue;
			}
			Element dChild=null;
			String uId = schild.getAttribute("uId");
			if(uId == null || uId.equalsIgnoreCase("")){
				String cufId = SCXmlUtil.getAttribute(changeElem, "uId");
				if(cufId != null)
					dChild = getElementByUniqueId(elemToMergeInto, "uId", cufId);
			} 
			else{
				dChild = getElementByUniqueId(elemToMergeInto, "uId", uId);
			}
			
			if(dChild == null){
				GeneratorMain.verbose("Ignoring merging of element : "+SCXmlUtil.getString(schild)+ " since same not present in base screen");
			} else {
				mergeScreenModeElement(schild, dChild, checkHasAttributeInTarget);
			}
		}
	}
	
	/**
	 * With checkHasAttributeInTarget true only attributes absent from toEle are added; otherwise
	 * each attribute of fromEle is set on toEle, replacing existing values.
	 */
	private static void mergeScreenModeChangeAttributes(Element fromEle, Element toEle, boolean checkHasAttributeInTarget){
		if(fromEle == null || toEle == null){
			return;
		}
	
		NamedNodeMap map = fromEle.getAttributes();
		for(int i=0; i<map.getLength(); i++){
			if(checkHasAttributeInTarget){
				boolean hasAttribute = toEle.hasAttribute(map.item(i).getNodeName());

				if (!hasAttribute) {
					toEle.setAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
				}
			} else {
				toEle.setAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
			}
		}
	
	}
	
	/**
	 * Event and Subscriber elements are removed throughout the tree before the named sections are
	 * taken off the root's direct children.
	 */
	private static void removeDifferentialElems(Element screenCopyElem, ArrayList<String> overrideElems){
		removeWidgetEventsAndSubscribers(screenCopyElem);
		for(int i = 0; i<overrideElems.size(); i++){
			Element currElem = SCXmlUtil.getChildElement(screenCopyElem, overrideElems.get(i));
			if(currElem!=null){
				screenCopyElem.removeChild(currElem);
			}
		}
	}
	
	/**
	 * Each child's subtree is processed before the child itself is tested, so nested Event and
	 * Subscriber elements go even when their ancestors stay.
	 */
	private static void removeWidgetEventsAndSubscribers(Element rootElem){
		if(rootElem.getNodeName()!="Events" && rootElem.getNodeName()!="Subscribers"){
			Iterator<Element> children = SCXmlUtil.getChildren(rootElem);
			while(children.hasNext()){
				Element child = children.next();
				if(child.hasChildNodes()){
					removeWidgetEventsAndSubscribers(child);
				}
				if(child.getNodeName()=="Event"){
					rootElem.removeChild(child);
				} else if(child.getNodeName()=="Subscriber") {
					rootElem.removeChild(child);
				}
			}
		}
	}
	
	/**
	 * Pre-order depth-first search below rootElem, which is not tested itself. Values compare
	 * ignoring case, so UID-1 matches uid-1. Returns the first match, or null if none matches.
	 */
	public static Element getElementByUniqueId(Element rootElem, String idName, String idValue){
		Iterator<Element> elemItr = SCXmlUtil.getChildren(rootElem);
		while(elemItr.hasNext()){
			Element currElem = elemItr.next();
			String attrVal = currElem.getAttribute(idName);
			if(attrVal != null && attrVal.equalsIgnoreCase(idValue)){
				return currElem;
			}
			Element uniqueElem = getElementByUniqueId(currElem, idName, idValue);
			if(uniqueElem !=null ){
				return uniqueElem;
			}
		}
		return null;
	}
	
	}
