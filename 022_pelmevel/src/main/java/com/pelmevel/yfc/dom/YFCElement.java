/*
 * Wraps a W3C DOM element so callers can read and write attributes and text content as typed
 * values (numbers, booleans, dates, times, quantities) rather than raw strings. Numeric and date
 * setters format through the owning document's locale when it has one and fall back to plain Java
 * string conversion otherwise, and the matching getters parse with that same locale. Parse
 * failures are raised as YFCException annotated with the tag, name and value involved. Navigation
 * helpers walk the underlying DOM children and siblings, skip non-element nodes, and map each DOM
 * node back to its wrapper through the owning document. Sorting, renaming and XML import rebuild
 * the child list through this wrapper's appendChild and removeChild.
 */
package com.pelmevel.yfc.dom;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCIterableIterator;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Element-level wrapper; the inherited document field supplies the locale, the element factory and
 * the DOM-to-wrapper lookup used throughout.
 */
public class YFCElement extends YFCNode implements HasGetString {
	
	/**
	 * The wrapped DOM element, also handed to the superclass; all attribute and child access goes
	 * straight to it.
	 */
	Element target;
	/**
	 * Pattern with four-digit year, month, day, a literal T, then 24-hour time, matching the
	 * sample value "20031223T04:05:06" used in main.
	 */
	public static String XML_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";
	public static String SMALL_XML_DATE_FORMAT = "yyyyMMdd";
	
	public YFCElement(YFCDocument aDoc, Element aTarget) {
		super(aDoc, aTarget);
		target = aTarget;
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is checked
	 * first to let callers tell "absent" (null) from "present but empty" ("").
	 */
	public String getAttribute(String name) {
		return hasAttribute(name) ? target.getAttribute(name) : null;
	}	
	
	/**
	 * Same presence test, so an attribute set to "" is returned as "" and not replaced by the
	 * default.
	 */
	public String getAttribute(String name, String sDefaultValue) {
		return hasAttribute(name) ? target.getAttribute(name) : sDefaultValue;
	}
	
	public YFCNodeList<YFCElement> getElementsByTagName(String elementName) {
		return new YFCNodeList<YFCElement>(document, target.getElementsByTagName(elementName));
	}
	
	public String getTagName() {
		return target.getTagName();
	}

	public boolean hasAttribute(String name) {
		return target.hasAttribute(name);
	}

	/**
	 * Unlike getAttribute, this reads through DOM directly, so removing an absent attribute
	 * returns "" rather than null.
	 */
	public String removeAttribute(String name) {
		String attrValue = target.getAttribute(name);
		target.removeAttribute(name);
		return attrValue;
	}

	public void setAttribute(String name, String value) {
		// A null value still creates the attribute with an empty value, so hasAttribute becomes
		// true and the default-taking getters will parse "" rather than return their default.
		if (value == null) value = "";
		target.setAttribute(name, value);
	}

	public void setAttribute(String name, YTime aTime) {
		if (aTime == null) {
			setAttribute(name, "");
		} else {
			String value = aTime.getString(document.getLocale());			
			setAttribute(name, value);
		}
	}
	
	public void setAttribute(String name, YFCDate aDate) {
		if( aDate == null) {
			setAttribute(name, "");
		} else {
			String value = null;
			// Both branches pass the locale through; the null branch only makes the no-locale call
			// explicit.
			if (document.getLocale() == null) {
				value = aDate.getDateString(null);
			} else {
				value = aDate.getDateString(document.getLocale());			
			}
			setAttribute(name, value);
		}
	}	
	
	/**
	 * int arguments also land here by widening, which is how setIntAttribute and the Integer case
	 * in setAttributes reach it.
	 */
	public void setAttribute(String name, long aInt) {
		if (document.getLocale() == null) {
			setAttribute(name, String.valueOf(aInt));
		} else {
			// formatLong never throws: on formatter failure it falls back to String.valueOf.
			setAttribute(name, formatLong(document.getLocale(), aInt));
		}
	}

	public void setAttribute(String name, Long aLong) {
		if (aLong == null) {
			setAttribute(name, "");
		} else {
			setAttribute(name, aLong.longValue());
		}
	}

	public void setAttribute(String name, double aDouble) {
		if (document.getLocale() == null) {
			// Without a locale the text comes from YFCCommon.stringfromDouble, whereas
			// setNodeValue(double) uses String.valueOf in the same situation.
			setAttribute(name, YFCCommon.stringfromDouble(aDouble));
		} else {
			setAttribute(name, formatDouble(document.getLocale(), aDouble));
		}
	}

	public void setAttribute(String name, Double aDouble) {
		if (aDouble == null) {
			setAttribute(name, "");
		} else {
			setAttribute(name, aDouble.doubleValue());
		}
	}

	/**
	 * Concatenates the data of direct CharacterData children only (text, CDATA, and, since DOM
	 * Comment extends CharacterData, comments too), ignoring nested elements. Example: children "
	 * 12" and "3 " give " 123 ", returned as "123". Never returns null.
	 */
	public String getNodeValue() {
		StringBuffer sbuf = new StringBuffer();
		for (Node n = target.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof CharacterData) {
				CharacterData cd = (CharacterData)n;
				sbuf.append(cd.getData());
			}
		}
		if (sbuf.length() == 0) return "";
				
		return sbuf.toString().trim();
	}
	
	public double getDoubleNodeValue(){
		String value = getNodeValue();
		try {
			// Locale-aware parse first; if that throws, a plain Double.parseDouble is tried, and
			// only when both fail is the error raised with the node value attached.
			return YFCI18NUtils.getDeFormattedDouble(document.getLocale(), value);
		} catch (Exception ex) {
			try {
				return Double.parseDouble(value);
			} catch (Exception e) {
				throw getNodeException(new YFCException(e, "YFS10322"), value);
			}
		}
	}
	
	public long getLongNodeValue() {
		String value = getNodeValue();		
		try {
			return YFCI18NUtils.getDeFormattedLong(document.getLocale(), value);
		} catch (Exception ex) {
			try {
				// The fallback parses with Integer.parseInt, so only text within int range is
				// accepted on this path.
				return Integer.parseInt(value);
			} catch (Exception e) {
				throw getNodeException(new YFCException(e, "PLT0001"), value);
			}
		}
	}
	
	public YTime getTimeNodeValue() {
		String value = getNodeValue();
		// getNodeValue never yields null, so in practice this catches empty or all-whitespace
		// text.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return YTime.getYTime(value, document.getLocale());
	}
	
	public YFCDate getDateNodeValue() {
		String value = getNodeValue();
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		// Without a locale the static factory parses the string; with one, the locale-aware
		// constructor is used.
		if (document.getLocale() == null) {
			return YFCDate.getYFCDate(value);
		} else {
			return new YFCDate(value, document.getLocale(), true);
		}		
	}
	
	public YFCDate getDateTimeNodeValue() {
		// Identical to getDateNodeValue; no separate date-time parsing is done for node text.
		return getDateNodeValue();
	}
	
	public void setNodeValue(String aValue) {
		// The new text node is created before old ones are removed, and it is appended last, so it
		// follows any element, comment or CDATA children.
		Text text = document.target.createTextNode(aValue);
		// Text nodes are gathered first and removed afterwards because a removed node's
		// nextSibling becomes null, which would stop the sibling walk early.
		List<Node> l = new ArrayList<Node>();
		for (Node n = target.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only TEXT_NODE children are removed; CDATA sections and comments stay, so a later
			// getNodeValue can still include their data.
			if (n.getNodeType() == Node.TEXT_NODE) l.add(n);
		}
		Iterator<Node> i = l.iterator();
		while (i.hasNext()) {
			Node n = i.next();
			target.removeChild(n);
		}
		
		target.appendChild(text);
	}

	public void setNodeValue( YTime aTime) {
		if( aTime == null) {
			setNodeValue("");
		} else {
			String value = aTime.getString(document.getLocale());			
			setNodeValue(value);
		}
	}
	
	public void setNodeValue( YFCDate aDate) {
		if( aDate == null) {
			setNodeValue("");
		} else {
			String value = null;
			if (document.getLocale() == null) {
				value = aDate.getDateString(null);
			} else {
				value = aDate.getDateString(document.getLocale());
			}	
			setNodeValue(value);
		}
	}	
	
	/**
	 * The text is the date in the document's locale; getDateTimeString shifts a copy into that
	 * locale's time zone, so the caller's date is not changed.
	 */
	public void setDateTimeNodeValue( YFCDate aDate) {
		if( aDate == null) {
			setNodeValue("");
		} else {
			setNodeValue(aDate.getDateTimeString(document.getLocale()));
		}
	}		
	
	public void setNodeValue(long aInt) {
		String value = null;
		
		if (document.getLocale() == null) {
			value = String.valueOf(aInt);
		} else {
			value = formatLong(document.getLocale(), aInt);
		}
		setNodeValue(value);		
	}
	
	public void setNodeValue(double aDouble) {
		String value = null;
		
		if (document.getLocale() == null) {
			// Without a locale this uses String.valueOf, so 5.0 is written as "5.0".
			value = String.valueOf(aDouble);
		} else {
			value = formatDouble(document.getLocale(), aDouble);
		}
		setNodeValue(value);		
	}
	
	public void setAttributes(Map<String,?> map) {
		// Each value is dispatched by its runtime type to the matching overload; a null value
		// fails every instanceof test and reaches the final String branch, which writes an empty
		// attribute.
		Iterator<String> i = map.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next ();
			Object ob = map.get(key);
			// YDate and YTimestamp are tested before YFCDate so that, if such a value is also a
			// YFCDate, it reaches its own overload rather than the generic date one.
			if (ob instanceof YDate) {				
				setAttribute(key, (YDate) ob);
			} else if (ob instanceof YTimestamp) {				
				setAttribute(key, (YTimestamp) ob);
			} else if (ob instanceof YTime) {
				setAttribute(key, (YTime) ob);
			} else if (ob instanceof String) {
				setAttribute(key, (String)ob);
			} else if (ob instanceof Integer) {
				// intValue widens to long here, so Integers take the long overload.
				setAttribute(key, ((Integer)ob).intValue());
			} else if (ob instanceof Double) {
				setAttribute(key, ((Double)ob).doubleValue());
			} else if (ob instanceof Long) {
				setAttribute(key, ((Long)ob).longValue());
			} else if (ob instanceof YFCDate) {
				setAttribute(key, (YFCDate)ob);
			} else {
				setAttribute(key, (String)ob);
			}
		}
	}
	
	public YFCElement getChildElement(String elementName) {
		return getChildElement(elementName, false);	
	}
	
	/**
	 * Matches by exact String.equals on the DOM node name, so the comparison is case-sensitive and
	 * includes any namespace prefix. With create true and no match, a new element is appended as
	 * the last child and returned.
	 */
	public YFCElement getChildElement(String elementName, boolean create) {
		for (Node n = target.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(elementName)) {
				return (YFCElement)document.getYFCObject(n);
			}
		}
		if (create) {
			YFCElement retVal = document.createElement(elementName);
			appendChild(retVal);
			return retVal;
		}
		return null;
	}
	
	// Returns the first child which is of node type ELEMENT_NODE
	public YFCElement getFirstChildElement() {
		for (Node n = target.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (YFCElement)document.getYFCObject(n);
			}
		}
		return null;
	}
	
	// Returns the values of the comment child nodes.
	public String[] getCommentsNode() {
		// Only direct comment children are returned, in document order; with none, an empty array
		// is returned.
		List<String> l = new ArrayList<String>();
		for (Node n = target.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.COMMENT_NODE) l.add(n.getNodeValue());
		}
		String[] comments = new String[l.size()];
		l.toArray(comments);
		return comments;
	}

	public String getString() {
		return getString(true);
	}
	
	/**
	 * verbose true indents output and keeps the XML declaration, comments and doctype; false
	 * produces compact output without them. Any serializer failure is rethrown wrapped in
	 * YFCException.
	 */
	public String getString(boolean verbose) {
		try {
			StringWriter wr = new StringWriter();
			OutputFormat format = new OutputFormat();
			format.setIndenting(verbose);
			format.setOmitXMLDeclaration(!verbose);
			format.setOmitComments(!verbose);
			format.setOmitDocumentType(!verbose);
			XMLSerializer serializer = new XMLSerializer(wr, format);
			serializer.serialize(target);
			return wr.toString();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
	
	public long getLongAttribute(String name) {
		String value = getAttribute(name);
		
		try {
			// The locale may be null here; the deformatting utility decides how to handle that,
			// and any failure is rethrown with tag, attribute name and value attached.
			return YFCI18NUtils.getDeFormattedLong(document.getLocale(), value);
		} catch (Exception e) {
			throw getAttributeException(e, name, value);
		}
	}

	public long getLongAttribute(String name, long lDefault) {
		// Only presence is checked, so a present but unparsable value still throws instead of
		// yielding the default.
		return hasAttribute(name) ? getLongAttribute(name) : lDefault;
	}

	public int getIntAttribute(String name) {
		// Narrowing keeps the low 32 bits, so a stored 2147483648 comes back as -2147483648.
		return (int)getLongAttribute(name);
	}

	public int getIntAttribute(String name, int iDefault) {
		return (int)getLongAttribute(name, iDefault);
	}

	public double getDoubleAttribute(String name) {
		String value = getAttribute(name);		
		try {
			return YFCI18NUtils.getDeFormattedDouble(document.getLocale(), value);
		} catch (Exception e) {
			throw getAttributeException(e, name, value);
		}
	}

	public double getDoubleAttribute(String name, double dDefault) {
		return hasAttribute(name) ? getDoubleAttribute(name) : dDefault;
	}

	public boolean getBooleanAttribute(String name) {
		String value = getAttribute(name);
		// The string is handed as-is to Utils.isTrue, including null when the attribute is absent.
		return Utils.isTrue(value);
	}

	public boolean getBooleanAttribute(String name, boolean bDefault) {
		return hasAttribute(name) ? getBooleanAttribute(name) : bDefault;
	}

	public void setAttribute(String name, boolean value) {
		// Booleans are stored as "Y" or "N".
		setAttribute(name, value ? "Y" : "N");
	}

	public YTime getTimeAttribute(String name) {
		String value = getAttribute(name);
		// Blank or absent values give null rather than an exception.
		if( value == null || value.trim().length() == 0 ) {
			return null;
		}
		
		try {
			return YTime.getYTime(value, document.getLocale());
		} catch( Exception ex ) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute ("XMLName", name);
			yex.setAttribute ("XMLValue", value);			
			if (document.getLocale() != null) {
				yex.setAttribute ("Locale", (document.getLocale() == null ? "null" : document.getLocale().getLocaleCode()));
			}
			throw yex;
		}
	}
	
	/**
	 * Same parsing as getDateNodeValue but on an attribute; failures are reported with a fixed
	 * code plus the attribute name and value, dropping the original exception.
	 */
	public YFCDate getDateAttribute(String name) {
		String value = getAttribute(name);
		if( value == null || value.trim().length() == 0 ) {
			return null;
		}
		
		try {
			if (document.getLocale() == null) {
				return YFCDate.getYFCDate(value);
			} else {
				return new YFCDate(value, document.getLocale(), true);
			}	
		} catch( Exception ex ) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute ("XMLName", name);
			yex.setAttribute ("XMLValue", value);
			if (document.getLocale() != null) {
				yex.setAttribute ("Locale", (document.getLocale() == null ? "null" : document.getLocale().getLocaleCode()));
			}
			throw yex;
		}
	}
	
	public YTime getTimeAttribute(String name, YTime dtDefault) {
		return hasAttribute(name) ? getTimeAttribute(name) : dtDefault;
	}

	public YFCDate getDateAttribute(String name, YFCDate dtDefault) {
		return hasAttribute(name) ? getDateAttribute(name) : dtDefault;
	}
	
	/**
	 * Differs from getDateAttribute only in passing false instead of true to the locale
	 * constructor and in wrapping the original exception rather than a fixed code.
	 */
	public YFCDate getDateTimeAttribute(String name){
		String value = getAttribute(name);
		if( value == null || value.trim().length() == 0 ) {
			return null;
		}
		try {
			if (document.getLocale() == null) {
				return YFCDate.getYFCDate(value);
			} else {
				return new YFCDate(value, document.getLocale(), false);
			}	
		} catch( Exception ex ) {
			
			YFCException yex = new YFCException(ex);
			yex.setAttribute ("XMLName", name);
			yex.setAttribute ("XMLValue", value);
			if (document.getLocale() != null) {
				yex.setAttribute ("Locale", (document.getLocale() == null ? "null" : document.getLocale().getLocaleCode()));
			}
			throw yex;
			
		}		
	}

	public YFCDate getDateTimeAttribute(String name, YFCDate dtDefault){
		return hasAttribute(name) ? getDateTimeAttribute(name) : dtDefault;	
	}

	public void setIntAttribute(String name, int aInt) {
		setAttribute(name, aInt);
	}
	
	public void setDoubleAttribute(String name, double aDouble ) {
		setAttribute(name, aDouble);
	}
	
	public void setDateAttribute(String name, YFCDate aDate) {
		setAttribute(name, aDate);
	}
	
	public void setTimeAttribute(String name, YTime aTime) {
		setAttribute(name, aTime);
	}
	
	/**
	 * Like setDateTimeNodeValue, leaves aDate untouched by working on a clone.
	 */
	public void setDateTimeAttribute( String name, YFCDate aDate) {
		if( aDate == null) {
			setAttribute(name, "");
		} else {
			String value = null;
			if (document.getLocale() == null) {
				value = aDate.getDateTimeString(null);
			} else {
				// A clone is formatted so that any change getDateTimeString makes to its receiver
				// stays off the caller's object.
				YFCDate cDate = (YFCDate) aDate.clone();
				value = cDate.getDateTimeString(document.getLocale());	
			}	
			setAttribute(name, value);
		}
	}		
	
	public void setQtyAttribute( String name, Double aDbl) {
			if (aDbl == null) {
				setAttribute(name, "");
			} else {
				// Quantities are written as decimals or as whole numbers depending on a
				// document-wide static setting.
				if(YFCDocument.isDoubleQuantity()) {
					setAttribute(name, aDbl.doubleValue());
				} else {
					// longValue truncates toward zero, so 2.7 is written as 2 and -2.7 as -2.
					setAttribute(name, aDbl.longValue());
				}
			}		
	}
	
	public void setQtyAttribute( String name, double aDbl) {
		if(YFCDocument.isDoubleQuantity()) {
			// Wrapping in Double and unwrapping yields the same value; in the long branch the
			// truncation matches the boxed overload above.
			setAttribute(name, new Double(aDbl).doubleValue());
		} else {
			setAttribute(name, new Double(aDbl).longValue());
		}
	}	
	
	public void setPriceAttribute( String name, double aDbl) {
		setAttribute(name, aDbl);
	}
	
	public void setPriceAttribute( String name, Double aDbl) {
		if (aDbl != null) {
			setAttribute(name, aDbl.doubleValue());
		} else {
			setAttribute(name, "");
		}		
	}	

	public YFCElement createChild(String elementName) {
		YFCElement retVal = document.createElement(elementName);
		appendChild(retVal);
		return retVal;
	}

	/**
	 * Renames the supplied XML child element <tt>oChildElemToRename</tt> as
	 * <tt>sNewElementName</tt> in the parent XML element.
	 * 
	 * @param oChildElemToRename
	 * @param sNewElementName
	 * @return Returns a new instance of YFCElement with tag name
	 *         <tt>sNewElementName</tt>.
	 */
	public YFCElement renameChildElement(YFCElement oChildElemToRename, String sNewElementName) {
		// The renamed XML element refers to the newly created tag
		YFCElement renamedElem = createChild(sNewElementName);
		// Set all attributes
		renamedElem.setAttributes(oChildElemToRename.getAttributes());
		// Append/Move all child elements to new tag
		for (YFCElement oChildElem : oChildElemToRename.getChildren()) {
			// getChildren yields only element children, so text, comment and CDATA children of the
			// original are not carried into the renamed element.
			renamedElem.importNode(oChildElem);
		}
		// Remove oChildElemToRename from its parent
		removeChild(oChildElemToRename);
		// The renamed element is appended as this element's last child, so it does not keep the
		// original's position; oChildElemToRename must be a child of this element for the removal
		// to apply.
		return renamedElem;
	}

	/**
	 * Swallows any formatting failure and falls back to the locale-free decimal string, so setters
	 * never fail on formatting.
	 */
	private String formatLong(YFCLocale ylocale, long aInt) {
		try {
			return YFCI18NUtils.getFormattedLong(ylocale, aInt);
		} catch (Exception ex) {
			return String.valueOf(aInt);
		}
	}
	
	private String formatDouble(YFCLocale ylocale, double aDouble) {
		try {
			return YFCI18NUtils.getFormattedDouble(ylocale, aDouble);
		} catch (Exception ex) {
			return String.valueOf(aDouble);
		}
	}
	
	public YFCIterable<YFCElement> getChildren() {
		return getChildren(null);
	}

	/**
	 * Returns an iterator of all the child elements of this element, optionally
	 * filtered by the element's tagname.
	 * 
	 */
	public YFCIterable<YFCElement> getChildren(String tagName) {
		// The result is a snapshot list, so adding or removing children while iterating it does
		// not disturb the iteration.
		List<YFCElement> l = new ArrayList<YFCElement>();
		for (YFCNode n : super.getChildren()) {
			if (n != null && n.getNodeType() == Node.ELEMENT_NODE) {
				YFCElement elem = (YFCElement) n;
				// A null tagName means no filtering; otherwise YFCCommon.equals decides the match.
				if (tagName == null
						|| YFCCommon.equals(tagName, elem.getTagName())) {
					l.add((YFCElement) n);
				}
			}
		}
		return new YFCIterableIterator<YFCElement>(l);
	}

	/**
	 * Parses the XML argument and appends its root element as a child of this element
	 * @throws YFCException 
	 */
	public void addXMLToNode(String xml) throws YFCException {
		// The parsed root comes from a separate document, so it is imported deeply into this
		// element's document before being appended.
		YFCDocument doc = YFCDocument.getDocumentFor(xml);
		YFCElement root = doc.getDocumentElement();
		YFCElement child = document.importNode(root, true);
		this.appendChild(child);
	}
	
	/**
	 * Imports a node from another document to this element
	 * @param aNode the node to append
	 * @return the appended node, imported into this document if needed
	 */
	public YFCNode importNode(YFCNode aNode) {
		YFCDocument doc = this.getOwnerDocument();
		// Documents are compared by identity; a node from another document is replaced by its deep
		// import, so callers must use the returned node, not the argument.
		if (doc != aNode.getOwnerDocument())
			aNode = doc.importNode(aNode, true);
		appendChild(aNode);
		return aNode;
	}
	
	public void setQtyNodeValue(double aDbl) {
		if(YFCDocument.isDoubleQuantity()) {
			setNodeValue(new Double(aDbl).doubleValue());
		} else {
			setNodeValue(new Double(aDbl).longValue());
		}
	}
	
	/**
	 * Compares elements attribute by attribute in the given order, moving to the next attribute
	 * only on a tie; the direction flag flips the sign of every result, including null ordering.
	 */
	static class XMLNodeComparer implements Comparator<YFCElement>
	{
		boolean ascendingSort = true;		
		String[] attributes;
		boolean numeric = false;
		final boolean caseSensitive;
		
		XMLNodeComparer(boolean direction, String[] attrNames, boolean numeric, boolean caseSensitive) {
			ascendingSort = direction;			
			this.attributes = attrNames;
			this.numeric = numeric;
			this.caseSensitive = caseSensitive;
		}
		
        public int compare(YFCElement ele1, YFCElement ele2) {
            
        	for (int i = 0; i < attributes.length; i++) {
	            int val;
	            if (numeric) {
	                // Numeric mode reads through getDoubleAttribute, so values are parsed with the
	                // document locale and an unparsable value throws out of the sort.
	                Double attr1 = new Double(ele1.getDoubleAttribute(attributes[i]));
	                Double attr2 = new Double(ele2.getDoubleAttribute(attributes[i]));
	                val = safeCompare(attr1,attr2);
	            } else {
	    			String attr1 = ele1.getAttribute(attributes[i]);
	    			// Case folding uses toLowerCase with the default locale, applied only to
	    			// non-null values.
	    			if(!caseSensitive && attr1!=null) {
	    				attr1 = attr1.toLowerCase();
	    			}
	    			String attr2 =  ele2.getAttribute(attributes[i]);
	    			if(!caseSensitive && attr2 !=null) {
	    				attr2 =attr2.toLowerCase();
	    			}
	                val = safeCompare(attr1, attr2);
	            }
	            if (val != 0) return val;
            
            }
            return 0;
        }        
        
        private <T> int safeCompare(Comparable<T> attr1, T attr2) {
        	// In ascending order a missing value sorts after any present value; the -1 multiplier
        	// in descending order puts missing values first. Example: ascending with values null
        	// and "a" compares as 1, so "a" comes first.
        	return (ascendingSort ? 1 : -1) * ( attr1 == null 
        			? (attr2 == null ? 0 : 1)
        			: (attr2 == null ? -1 : attr1.compareTo(attr2)));
		}

		public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }
 
	public void sortNumericChildren(String[] attrNames) { sortChildren(attrNames, true, true); }
	
	public void sortChildren(String[] attrNames) { sortChildren(attrNames, true); }
	
	public void sortNumericChildren(String[] attrNames, boolean ascending) { sortChildren(attrNames, ascending, true);	}
	
	public void sortChildren(String[] attrNames, boolean ascending) { 
		sortChildren(attrNames, ascending, false);
	}

	public void sortChildren(String[] attrNames, boolean ascending, boolean numeric) {
		sortChildren(attrNames, ascending, numeric, true);
	}
	
    /**
     * Elements are snapshotted and sorted (Collections.sort is stable, so ties keep their original
     * order), then all are removed and re-appended in sorted order. Non-element children stay, so
     * sorted elements end up after them: B(a=2), text, A(a=1) sorted on a becomes text, A, B.
     */
    public void sortChildren(String[] attrNames, boolean ascending, boolean numeric, boolean caseSensitive) {
    	
        ArrayList<YFCElement> children = new ArrayList<YFCElement>();
        Iterator<YFCElement> itr = getChildren();
        while (itr.hasNext())
        {
            children.add(itr.next()); 
        }
    	Collections.sort(children, new XMLNodeComparer(ascending, attrNames, numeric, caseSensitive));
          
        for (int i = 0; i < children.size(); i++)
        {
            // All elements are removed before any is appended so that each append places the next
            // element after those already re-added.
            removeChild(children.get(i));
        }
        for (int i = 0; i < children.size(); i++)
        {
            appendChild(children.get(i));
        }
    }
    
    public YFCElement getNextSiblingElement()
    {
 	   // Walks forward past text, comment and other non-element siblings; returns null if none
 	   // follows.
 	   for (Node n = target.getNextSibling(); n != null; n = n.getNextSibling()) {
 			if (n.getNodeType() == Node.ELEMENT_NODE) {
 				return (YFCElement)document.getYFCObject(n);
 			}
 		}
 	   
 	   return null;
    }
    
    public YFCElement getPreviousSiblingElement()
    {
 	   for (Node n = target.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
 			if (n.getNodeType() == Node.ELEMENT_NODE) {
 				return (YFCElement)document.getYFCObject(n);
 			}
 		}
 	   
 	   return null;
    }
    
    public YFCElement getLastChildElement()
    {
       // Scans backward from the last child, skipping trailing non-element nodes.
       for (Node n = target.getLastChild(); n != null; n = n.getPreviousSibling()) {
 			if (n.getNodeType() == Node.ELEMENT_NODE) {
 				return (YFCElement)document.getYFCObject(n);
 			}
 		}
 	   
 	   return null;
    }
    
    public YFCElement getParentElement()
    {
 	   	Node n = target.getParentNode();
 	   	// Returns null for the document element, whose parent is the Document node, and for a
 	   	// detached element.
 	   	if (n  != null && n.getNodeType() == Node.ELEMENT_NODE) {
 			return (YFCElement)document.getYFCObject(n);
 		}
 	   	return null;
    }
    
	public String toString() {
		// Uses the verbose form, so the text is indented and includes any comments.
		return getString();
	}

	/**
	 * Writes a date-time attribute on a new document, prints the XML, then reads the attribute
	 * back to show the round trip.
	 */
	public static void main(String[] args) {
		YFCDocument doc = YFCDocument.createDocument("Test");
		YFCElement root = doc.getDocumentElement();
		root.setDateTimeAttribute("MyDate", YFCDate.getYFCDate("20031223T04:05:06") );
		
		G11N.printString("resources/afc","YFDoc is {1}", new Object[]{ doc.getString() } );
		YFCDate oDate = root.getDateTimeAttribute("MyDate");
		G11N.printString("resources/afc","Date obtained is {1}", new Object[]{ oDate } );
	}

	public YDate getYDateAttribute(String name) {				
		// With a locale, parsing goes through getDateAttribute and the result is rebuilt from its
		// millisecond time; only without a locale is the raw string parsed directly.
		if (document.getLocale() != null) {
			YDate aDt = null;
			YFCDate aDate = getDateAttribute(name);
			if (aDate != null) {
				aDt= YDate.newDate(aDate.getTime());
			}
			return aDt;
		}
		
		String value = getAttribute(name);		
		if( value == null || value.trim().length() == 0 ) {
			return null;
		}		
		
		try {
			return YDate.newDate(value);			
		} catch( Exception ex ) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute ("XMLName", name);
			yex.setAttribute ("XMLValue", value);
			if (document.getLocale() != null) {
				yex.setAttribute ("Locale", (document.getLocale() == null ? "null" : document.getLocale().getLocaleCode()));
			}
			throw yex;
		}
	}
	
	public void setAttribute(String name, YDate aDate) {		
		// With a locale the value goes through the YFCDate overload, which also writes "" for
		// null.
		if (document.getLocale() != null) {
			setAttribute(name, (YFCDate)aDate);
		} else {				
			if( aDate == null) {
				setAttribute(name, "");
			} else {
				String value = aDate.getString();		
				setAttribute(name, value);
			}
		}
	}	
		
	public YTimestamp getYTimestampAttribute(String name) {
		// With a locale this reuses the getDateTimeAttribute path, so its locale constructor flag
		// and error wrapping apply here too.
		if (document.getLocale() != null) {
			YTimestamp aTs = null;
			YFCDate aDate = getDateTimeAttribute(name);
			if (aDate != null) {
				aTs = YTimestamp.newTimestamp(aDate.getTime());
			}
			return aTs;
		}
		
		String value = getAttribute(name);
		if( value == null || value.trim().length() == 0 ) {
			return null;
		}		
		
		try {
			return YTimestamp.newTimestamp(value);
		} catch( Exception ex ) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute ("XMLName", name);
			yex.setAttribute ("XMLValue", value);
			if (document.getLocale() != null) {
				yex.setAttribute ("Locale", (document.getLocale() == null ? "null" : document.getLocale().getLocaleCode()));
			}
			throw yex;
		}
	}
	
	public void setAttribute(String name, YTimestamp aTimestamp) {
		if (document.getLocale() != null) {
			setAttribute(name, (YFCDate)aTimestamp);
		} else {		
			if( aTimestamp == null) {
				setAttribute(name, "");
			} else {
				// Without a locale the timestamp string is produced with a null locale argument.
				String value = aTimestamp.getTimestampString(null);			    
				setAttribute(name, value);
			}
		}
	}
	
	private YFCException getAttributeException(Exception e, String attributeName, String value) {
		// An existing YFCException is reused and enriched in place, keeping its code; any other
		// exception is wrapped. A null value is left off rather than recorded as "null".
		YFCException ret = (e instanceof YFCException) ? (YFCException)e : new YFCException(e);
		ret.setAttribute("ElementTagName", getTagName());
		ret.setAttribute("AttributeName", attributeName);
		if (value != null) {
			ret.setAttribute("AttributeValue", value);
		}
		return ret;
	}
	
	private YFCException getNodeException(Exception e, String value) {
		// Same enrichment as getAttributeException, but records the element text under NodeValue.
		YFCException ret = (e instanceof YFCException) ? (YFCException)e : new YFCException(e);
		ret.setAttribute("ElementTagName", getTagName());
		if (value != null) {
			ret.setAttribute("NodeValue", value);
		}
		return ret;
	}
}
