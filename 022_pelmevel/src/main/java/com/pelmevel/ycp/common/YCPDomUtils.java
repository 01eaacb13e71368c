package com.pelmevel.ycp.common;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between child-element lists and attributes, using either key values or DOM safe
 * positional names as attribute names.
 */
public class YCPDomUtils {

  /**
   * Path expected in XPATH style. Eg:
   * 
   * <pre>
   *      &lt;groupA&gt;&lt;groupB&gt;&lt;groupAChild&gt;
   *      </pre>
   * 
   * expected path would be: "groupA/groupB/groupAChild"
   * 
   * @param path
   * @param searchFrom
   * @return
   */
  public static YFCElement getElementForPath(String path, YFCElement searchFrom) {
    // The path goes through getPathArray, so an "xml:/" prefix skips the root segment and any '@'
    // part is ignored. Returns null if any step is missing.
    return XMLPathFinder.getTargetElement(searchFrom, path);
  }

  /**
   * See overloaded version of the method.
   * 
   * @param path
   * @param searchFrom
   * @param bCreate
   * @return
   */
  public static YFCElement getElementForPath(String path, YFCElement searchFrom, boolean bCreate) {
    return XMLPathFinder.getTargetElement(searchFrom, path, bCreate);
  }

  /**
   * Provides impl for an attribute retrieval from an exact path.
   * 
   * @param elem
   *          represents the element that needs to be searched
   * @param inpPath
   *          represents the absolute path from a base element (if XML is
   *          considered where base element/root) to the element that holds the
   *          attribute value that needs to be read
   * @return
   */
  public static String getAttributeFromPath(YFCElement elem, String inpPath) {
    // Returns null when any step is missing. Elements are never created here.
    return XMLPathFinder.getTargetAttribute(elem, inpPath);
  }

  /**
   * Sets the attribute value to the target element based on the input path
   * 
   * @param elem
   *          represents the element that needs to be searched
   * @param inpPath
   *          represents the absolute path from a base element (if XML is
   *          considered where base element/root must be the same tag name) to
   *          the element that holds the attribute value that needs to be set
   * @param newValue
   *          represents the new value that needs to be set to the attribute
   *          found using the path
   */
  public static void setTargetAttribute(YFCElement elem, String inpPath, String newValue) {
    // Does nothing when any step is missing, because no elements are created.
    XMLPathFinder.setTargetAttribute(elem, inpPath, newValue);
  }

  /**
   * Provides impl for a Date attribute retrieval from an exact path. Useful
   * incase the attribute returned needs to be parsed as a Date
   * 
   * @param elem
   *          represents the element that needs to be searched
   * @param inpPath
   *          represents the absolute path from a base element (if XML is
   *          considered where base element/root) to the element that holds the
   *          attribute value that needs to be read
   * @return
   */
  public static YDate getDateAttributeFromPath(YFCElement elem, String inpPath) {
    // Returns null when any step of the path is missing.
    YDate dtVal = null;
    YFCElement eleChild = XMLPathFinder.getTargetElement(elem, inpPath);
    if (eleChild != null) {
      dtVal = eleChild.getYDateAttribute(XMLPathFinder.getAttrName(inpPath));
    }
    return dtVal;
  }

  /**
   * Provides impl for a double attribute retrieval from an exact path. Returns
   * <b>0.0</b> if the element is not found for the path.
   * 
   * @param elem
   *          represents the element that needs to be searched
   * @param inpPath
   *          represents the absolute path from a base element (if XML is
   *          considered where base element/root) to the element that holds the
   *          attribute value that needs to be read
   * @return
   */
  public static double getDoubleAttributeFromPath(YFCElement elem, String inpPath) {
    // Returns 0.0 when any step is missing, so a missing element cannot be told apart from a
    // stored zero.
    double dblVal = 0.0;
    YFCElement eleChild = XMLPathFinder.getTargetElement(elem, inpPath);
    if (eleChild != null) {
      dblVal = eleChild.getDoubleAttribute(XMLPathFinder.getAttrName(inpPath));
    }
    return dblVal;
  }

  private static class XMLPathFinder {

    /**
     * Provides impl for an element retrieval from an exact path. Won't create
     * nodes if not found for the path.
     * 
     * @param inElem
     *          represents the element that needs to be searched under
     * @param inpPath
     *          represents the absolute path from a base element (if XML is
     *          considered where base element/root must be the same tag name) to
     *          the target element
     * @return
     */
    public static YFCElement getTargetElement(YFCElement inElem, String inpPath) {
      return getTargetElement(inElem, inpPath, false);
    }

    /**
     * Provides impl for an element retrieval from an exact path. Could be
     * configured to create nodes if not found for the path.
     * 
     * @param inElem
     *          represents the element that needs to be searched under
     * @param inpPath
     *          represents the absolute path from a base element (if XML is
     *          considered where base element/root must be the same tag name) to
     *          the target element
     * @param create
     *          if <code>true</code>, then necessary nodes will be created
     *          following the path. Else, if nodes not found, impl will return
     *          null
     * @return
     */
    public static YFCElement getTargetElement(YFCElement inElem, String inpPath, boolean create) {
      String[] path = getPathArray(inpPath);
      YFCElement childElem = inElem;
      YFCElement target = null;
      int i = 0;
      // The walk stops at the first missing step. With an empty path it returns inElem unchanged.
      // The create flag is passed to every step, so when it is true missing steps are built
      // instead of ending the walk.
      for (i = 0; i < path.length && childElem != null; i++) {
        childElem = childElem.getChildElement(path[i], create);
      }
      if (childElem != null) {
        target = childElem;
      }
      return target;
    }

    /**
     * Provides impl for an attribute retrieval from an exact path.
     * 
     * @param inElem
     *          represents the element that needs to be searched
     * @param inpPath
     *          represents the absolute path from a base element (if XML is
     *          considered where base element/root) to the element that holds
     *          the attribute value that needs to be read
     * @return
     */
    public static String getTargetAttribute(YFCElement inElem, String inpPath) {
      YFCElement childElem = inElem;
      String value = null;
      String attribute = getAttrName(inpPath);
      String[] path = getPathArray(inpPath);
      int i = 0;
      for (i = 0; i < path.length && childElem != null; i++) {
        childElem = childElem.getChildElement(path[i]);
      }
      if (childElem != null) {
        value = childElem.getAttribute(attribute);
      }
      return value;
    }

    /**
     * Sets attribute value for a target element
     * 
     * @param inElem
     *          represents the element that needs to be searched
     * @param inpPath
     *          represents the absolute path from a base element (if XML is
     *          considered where base element/root must be the same tag name) to
     *          the element that holds the attribute value that needs to be set
     * @param newValue
     *          represents the new value that needs to be set to the target
     *          element
     */
    public static void setTargetAttribute(YFCElement inElem, String inpPath, String newValue) {
      YFCElement childElem = inElem;
      String attribute = getAttrName(inpPath);
      String[] path = getPathArray(inpPath);
      int i = 0;
      for (i = 0; i < path.length && childElem != null; i++) {
        childElem = childElem.getChildElement(path[i]);
      }
      if (childElem != null) {
        childElem.setAttribute(attribute, newValue);
      }
    }

    /**
     * Retrieves the attribute name from the Path
     * 
     * @param inpPath
     *          represents the absolute path from a base element (if XML is
     *          considered where base element/root must be the same tag name) to
     *          the element that holds the attribute
     * @return
     */
    public static String getAttrName(String inpPath) {
      // The name is everything after the last '@' in the whole input. It is null when there is no
      // '@'.
      String attribute = null;
      String inPath = inpPath;
      int indexOfAt = inPath.lastIndexOf('@');
      if (indexOfAt != -1) {
        attribute = inPath.substring(indexOfAt + 1);
      }

      return attribute;
    }

    /**
     * Retrieves the path array representing the children nodes to be looped
     * over
     * 
     * @param inpPath
     *          represents the absolute path from a base element (if XML is
     *          considered where base element/root must be the same) to the
     *          element that holds the attribute
     * @return
     */
    public static String[] getPathArray(String inpPath) {
      String[] path = null;
      String inPath = inpPath;
      // A leading "xml:/" means the first segment names inElem itself, so that segment is dropped.
      // For example, "xml:/Order/OrderLine/@Qty" becomes "/OrderLine/@Qty" and the walk goes only
      // to OrderLine.
      if (inPath.startsWith("xml:/")) {
        inPath = inPath.substring(5);
        int indexOfSlash = inPath.indexOf("/");
        // "xml:/Order/@Qty" becomes "/@Qty", which gives an empty path, so the target is inElem
        // itself.
        if (indexOfSlash != -1) {
          // if there is more than one element & attribute
          inPath = inPath.substring(indexOfSlash);

        } else {
          // if there is only the attribute
          int indexOfAtSymbol = inPath.indexOf("@");
          if (indexOfAtSymbol != -1) {
            // "xml:/Order@Qty" has no slash after the root and is rewritten to "/@Qty", again an
            // empty path.
            inPath = "/" + inPath.substring(indexOfAtSymbol);
          } else {
            // if there is no element & attribute combination
            inPath = "/@";
          }
        }
      } else {
        // Without the prefix, every segment is a step below inElem, so the first segment is not
        // treated as the root. Only the path, not the attribute name, is cut at the first ';'.
        int indexOfSemi = inPath.indexOf(';');
        if (indexOfSemi != -1) {
          inPath = inPath.substring(0, indexOfSemi);
        }
      }
      // Text from the last '@' onward is the attribute, not a step. For example, "A/B/@X" walks A
      // then B. The tokenizer drops empty segments, so leading, trailing or doubled slashes add no
      // steps.
      int indexOfAt = inPath.lastIndexOf('@');
      if (indexOfAt != -1) {
        inPath = inPath.substring(0, indexOfAt);
      }
      StringTokenizer t = new StringTokenizer(inPath, "/");
      List l = new ArrayList();
      while (t.hasMoreTokens()) {
        l.add(t.nextToken());
      }
      path = new String[l.size()];
      l.toArray(path);
      return path;
    }
  }

  public static void convertAttributesIntoElements(boolean useKeyAtribForCreate, YFCElement fromElem,
      String keyAttribute, String sampleNodeName, String valueAttrName) {
    // Creation is always allowed here, and unmatched false flags are removed rather than marked.
    // The same element serves as both the list and the master data.
    convertAttributesIntoElements(fromElem, fromElem, keyAttribute, keyAttribute, sampleNodeName, valueAttrName, true,
        false, useKeyAtribForCreate);
  }

  public static void convertAttributesIntoElements(YFCElement fromElem, String keyAttribute, String sampleNodeName,
      String valueAttrName, boolean isSafe, boolean createElement) {
    convertAttributesIntoElements(fromElem, fromElem, keyAttribute, keyAttribute, sampleNodeName, valueAttrName,
        createElement, false);
  }

  public static void convertAttributesIntoElements(YFCElement fromElem, String keyAttribute, String sampleNodeName,
      String valueAttrName, boolean isSafe, boolean createElement, boolean markElementForDelete) {
    convertAttributesIntoElements(fromElem, fromElem, keyAttribute, keyAttribute, sampleNodeName, valueAttrName,
        createElement, markElementForDelete);
  }

  public static void convertAttributesIntoElements(YFCElement listElem, YFCElement masterDataElem,
      String listKeyAttribute, String mstrKeyAttribute, String sampleNodeName, String valueAttrName,
      boolean createElement, boolean markElementForDelete) {
    convertAttributesIntoElements(listElem, masterDataElem, listKeyAttribute, mstrKeyAttribute, sampleNodeName,
        valueAttrName, createElement, markElementForDelete, false);
  }

  // Maps each attribute of listElem onto a child element matched by listKeyAttribute.
  // DOM safe attribute names are resolved by position in masterDataElem.
  // WARNING: listElem MAY BE changed
  public static void convertAttributesIntoElements(YFCElement listElem, YFCElement masterDataElem,
      String listKeyAttribute, String mstrKeyAttribute, String sampleNodeName, String valueAttrName,
      boolean createElement, boolean markElementForDelete, boolean useKeyAtribForCreate) {
    YFCElement matchElem = null;
    Map attrList = listElem.getAttributes();
    String attrName = null;
    String actAttribute = null;
    int index = -1;

    // Works on attribute names that are either DOM safe positional names or real key values.
    // Children of listElem may be created or removed while the attributes are read.
    for (Iterator i = attrList.keySet().iterator(); i.hasNext();) {
      attrName = (String) i.next();

      // match using position
      index = getDomSafeIndex(attrName);
      // A positional name is resolved in two hops. The index picks a child of masterDataElem, that
      // child's mstrKeyAttribute gives the real key, and the real key is then looked up in
      // listElem.
      if (index >= 0) {
        matchElem = getMatchingElement(masterDataElem, index);
        actAttribute = null;
        if (matchElem != null) {
          actAttribute = matchElem.getAttribute(mstrKeyAttribute);
          matchElem = getMatchingElement(listElem, listKeyAttribute, actAttribute);
        }
      } else {
        actAttribute = attrName;
        matchElem = getMatchingElement(listElem, listKeyAttribute, attrName);
      }

      if (matchElem == null) {
        if (createElement) {
          // If no child matches and a value attribute is named, a new sampleNodeName child gets
          // the key and the attribute's text as its value.
          if (!YFCObject.isVoid(valueAttrName) && !YFCObject.isVoid(listKeyAttribute)) {
            matchElem = listElem.createChild(sampleNodeName);
            // The new key is the raw attribute name when useKeyAtribForCreate is true. Otherwise
            // it is the key found through masterDataElem, or the name itself when it is not positional.
            if (useKeyAtribForCreate)
              matchElem.setAttribute(listKeyAttribute, attrName);
            else
              matchElem.setAttribute(listKeyAttribute, actAttribute);

            matchElem.setAttribute(valueAttrName, (String) attrList.get(attrName));
          } else if (listElem.getBooleanAttribute(attrName) && !YFCObject.isVoid(listKeyAttribute)) {
            matchElem = listElem.createChild(sampleNodeName);
            matchElem.setAttribute(listKeyAttribute, useKeyAtribForCreate ? attrName : actAttribute);
          }
        }
      } else {
        if (!YFCObject.isVoid(valueAttrName)) {
          matchElem.setAttribute(valueAttrName, (String) attrList.get(attrName));
        } else if (!listElem.getBooleanAttribute(attrName)) {
          // if value attr not specified, taking boolean values
          if (markElementForDelete)
            matchElem.setAttribute("MarkedForDelete", true);
          else
            listElem.removeChild(matchElem);
        }
      }
    }
  }

  /**
   * Position is zero-based over all children regardless of tag. Returns null when elem is null or
   * the index is past the last child.
   */
  private static YFCElement getMatchingElement(YFCElement elem, int index) {
    YFCElement matchElem = null;
    YFCElement tElem = null;
    int curIndex = -1;

    if (elem == null)
      return matchElem;

    for (Iterator i = elem.getChildren(); i.hasNext();) {
      tElem = (YFCElement) i.next();
      curIndex++;
      if (curIndex == index) {
        matchElem = tElem;
        break;
      }
    }
    return matchElem;
  }

  /**
   * <b>This method will not validate childTag. Will be useful enuff for DOM
   * Safe keys filtering</b>
   * 
   * @param elem
   * @param keyAttribute
   * @param value
   * @return
   */
  public static YFCElement getMatchingElement(YFCElement elem, String keyAttribute, String value) {
    return getMatchingElement(elem, keyAttribute, value, null);
  }

  /**
   * Provides impl for getting matching element as per the input.
   * 
   * @param elem
   *          Represents the parent element under which to look for matching
   *          elements
   * @param keyAttribute
   *          Represents the attribute using which to match
   * @param value
   *          Represents the attribute value to be compared using the key
   *          attribute.
   * @param childTagName
   *          Represents the direct child tag name under which to look for
   *          matching.
   * @return
   */
  public static YFCElement getMatchingElement(YFCElement elem, String keyAttribute, String value, String childTagName) {
    YFCElement matchElem = null;
    YFCElement tElem = null;

    if (elem == null) {
      return matchElem;
    }
    // Returns the first child in document order whose key equals value. A null childTagName
    // accepts any tag.
    for (Iterator i = elem.getChildren(); i.hasNext();) {
      tElem = (YFCElement) i.next();
      if ((childTagName == null || YFCObject.equals(childTagName, tElem.getTagName()))
          && YFCObject.equals(tElem.getAttribute(keyAttribute), value)) {
        matchElem = tElem;
        break;
      }
    }
    return matchElem;
  }

  // does decomposing elements into attributes
  // where attributeName = fromList.value(keyAttribute)
  // AND attributeValue == isTrue if valueAttrName is blank else value =
  // fromList.value(valueAttrName)
  /**
   * Provides implementation for updating xml attributes in one doc with element
   * values from another doc
   * 
   * @param fromList
   *          Represents the xml element holding the list for decomposing
   * @param toElem
   *          Represents the parent element where attributes need to set
   * @param origFromList
   *          Represents the parent element from which the values need to be
   *          retrieved
   * @param keyAttribute
   *          Represents the key attribute in the list element that holds the
   *          values to be set as attributes
   * @param origKeyAttribute
   * @param isTrue
   *          Represents if the values needs to be set to true or false
   * @param valueAttrName
   *          Represents the name value of the value attribute in the
   *          <code>fromList</code>
   * @param safe
   *          Represents if we have to set DOM safe keys
   */
  public static void updateAttributesWithValues(YFCElement fromList, YFCElement toElem, YFCElement origFromList,
      String keyAttribute, String origKeyAttribute, boolean isTrue, String valueAttrName, boolean safe) {
    if (fromList == null)
      return;

    YFCElement fromElem = null;
    String keyValue = null;
    String sortKeys[] = { keyAttribute };
    int index = -1;
    YFCElement matchElem = null;

    // Sorting reorders the children of fromList itself, so the caller's element is changed.
    fromList.sortChildren(sortKeys);
    for (Iterator i = fromList.getChildren(); i.hasNext();) {
      fromElem = (YFCElement) i.next();
      index++;
      keyValue = fromElem.getAttribute(keyAttribute);
      if (!YFCObject.isVoid(keyValue)) {
        // check for DOM compatible key
        if (safe)
          keyValue = setDomSafeValue(origFromList, origKeyAttribute, keyValue);

        if (!YFCObject.isVoid(keyValue)) {
          if (YFCObject.isVoid(valueAttrName)) {
            toElem.setAttribute(keyValue, isTrue);
          } else {
            toElem.setAttribute(keyValue, fromElem.getAttribute(valueAttrName));
          }
        }
      }
    }
  }

  // does decomposing elements into attributes
  // where attributeName = fromList.value(keyAttribute)
  // AND attributeValue == isTrue if valueAttrName is blank else value =
  // fromList.value(valueAttrName)
  public static void convertElementsIntoAttributes(YFCElement fromList, YFCElement toElem, String keyAttribute,
      boolean isTrue, String valueAttrName, boolean safe) {
    if (fromList == null)
      return;

    YFCElement fromElem = null;
    String keyValue = null;
    String sortKeys[] = { keyAttribute };
    int index = -1;

    // Sorting is done in place, so the positions written below stay valid for later lookups by
    // position on this same fromList.
    fromList.sortChildren(sortKeys);
    for (Iterator i = fromList.getChildren(); i.hasNext();) {
      fromElem = (YFCElement) i.next();
      index++;
      if (fromElem.hasAttribute(keyAttribute) && !YFCObject.isVoid(fromElem.getAttribute(keyAttribute))) {
        // check for DOM compatible key
        if (safe)
          keyValue = setDomSafeValue(fromElem.getNodeName(), index);
        else
          keyValue = fromElem.getAttribute(keyAttribute);

        if (YFCObject.isVoid(valueAttrName)) {
          toElem.setAttribute(keyValue, isTrue);
        } else {
          toElem.setAttribute(keyValue, fromElem.getAttribute(valueAttrName));
        }
      }
    }
  }

  // does decomposing elements into attributes using DOM safe keys
  public static void convertElementsIntoAttributes(YFCElement fromList, YFCElement toElem, String keyAttribute,
      boolean isTrue, String valueAttrName) {
    convertElementsIntoAttributes(fromList, toElem, keyAttribute, isTrue, valueAttrName, true);
  }

  // ----------------------------------------------------------------------------------
  // Handlers for iterating operations

  /**
   * Impl for getting the DOM safe value as per the input.
   * 
   * @param fromElem
   *          Represents the parent element under which to look for matching
   *          elements
   * @param attribute
   *          Current Key Value. If Key index, then the begin-index is provided.
   *          Else, the value for matching.
   * @param keyAttribute
   *          Represents the attribute using which to match
   * @return
   */
  public static String getDomSafeValue(YFCElement fromElem, String attribute, String keyAttribute) {
    YFCElement matchElem = null;
    String domSafeValue = attribute;

    // match using position
    int index = getDomSafeIndex(attribute);
    // A positional name resolves to the keyAttribute of the child at that zero-based position. A
    // plain value resolves to the child's own key. When nothing matches, the input is returned
    // unchanged.
    if (index >= 0) {
      matchElem = getMatchingElement(fromElem, index);
    } else {
      matchElem = getMatchingElement(fromElem, keyAttribute, attribute);
    }
    if (matchElem != null)
      domSafeValue = matchElem.getAttribute(keyAttribute);

    return domSafeValue;
  }

  /**
   * Impl provided to return the begin index position from the String if present
   * 
   * @param attribute
   *          Represents the String object holding the possible DOM Safe prefix
   * @return
   */
  public static int getDomSafeIndex(String attribute) {
    int index = -1;
    String number = null;
    if (isDomSafe(attribute)) {
      // Only the text after the last prefix is parsed. For example, "ItemYSafeDOMPrefix_12" gives
      // 12. A non-numeric tail makes Integer.parseInt throw NumberFormatException.
      number = attribute.substring((attribute.lastIndexOf(YCP_SAFE_DOM_PREFIX) + YCP_SAFE_DOM_PREFIX.length()));
      index = Integer.parseInt(number);
    }
    return index;
  }

  private static boolean isDomSafe(String attribute) {
    // The prefix may appear anywhere in the name, so any attribute name containing it is treated
    // as positional.
    int index = attribute.lastIndexOf(YCP_SAFE_DOM_PREFIX);
    boolean retVal = false;
    if (index >= 0)
      retVal = true;
    return retVal;
  }

  /**
   * Provides impl for validating xml node names
   * 
   * @param attribute
   * @return
   */
  public static boolean isValidXmlNodeName(String attribute) {
    // Builds a throwaway document so the test leaves no trace in caller data. Any exception from
    // createChild counts as an invalid name.
    YFCDocument doc = YFCDocument.createDocument("Test");
    try {
      doc.getDocumentElement().createChild(attribute);
    } catch (Exception ex) {
      return false;
    }
    return true;
  }

  /**
   * Sets the begin-index prefix to the node name
   * 
   * @param nodeName
   *          Represents xml node name
   * @param index
   *          Represents the begin-index
   * @return
   */
  public static String setDomSafeValue(String nodeName, int index) {
    String retVal = null;
    // Returns null for a void name or a negative index, so callers can test for a failed lookup.
    // For example, "Item" with 3 gives "ItemYSafeDOMPrefix_3".
    if (!YFCObject.isVoid(nodeName) && index >= 0)
      retVal = nodeName + YCP_SAFE_DOM_PREFIX + index;
    return retVal;
  }

  /**
   * Sets the end-index suffix to the node name using the input list
   * 
   * @param fromList
   *          Represents xml parent node name
   * @param keyAttrName
   *          Represents the key attribute using which to match
   * @param keyAttrValue
   *          Represents the key value for matching
   * @return
   */
  public static String setDomSafeValue(YFCElement fromList, String keyAttrName, String keyAttrValue) {
    // The prefix is built from the first child's node name, whatever the tag of the matching
    // child. An empty list gives a null name and so a null result.
    int index = getAttrPosition(fromList, keyAttrName, keyAttrValue);
    Iterator i = fromList.getChildren();
    YFCElement firstChild = null;
    if (i.hasNext())
      firstChild = (YFCElement) i.next();
    String nodeName = null;
    if (firstChild != null)
      nodeName = firstChild.getNodeName();
    return setDomSafeValue(nodeName, index);
  }

  private static int getAttrPosition(YFCElement fromList, String keyAttribute, String keyAttrValue) {
    YFCElement node = null;
    String value = null;
    int index = 0;
    int retVal = -1;

    // The result is the zero-based position of the first child whose attribute equals
    // keyAttrValue, or -1 when none does.
    for (Iterator i = fromList.getChildren(); i.hasNext();) {
      node = (YFCElement) i.next();
      value = node.getAttribute(keyAttribute);
      if (YFCObject.equals(value, keyAttrValue)) {
        retVal = index;
        break;
      }
      index++;
    }
    return retVal;
  }

  /**
   * This text joins a node name to a position. Real attribute names must not contain it, or they
   * will be read as positions.
   */
  public static final String YCP_SAFE_DOM_PREFIX = "YSafeDOMPrefix_";

}
