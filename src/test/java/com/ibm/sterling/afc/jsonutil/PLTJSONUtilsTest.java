/*
 * Converts XML elements to JSON and back with PLTJSONUtils and checks the rules: which child
 * elements become arrays, how path overrides and a callback decide that, how an attribute whose
 * name clashes with a child element is renamed, and which root element name getXmlFromJSON
 * chooses. Every test parses its own XML, so no state is shared between tests.
 */
package com.ibm.sterling.afc.jsonutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.HashMap;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML to JSON and back, and the rules that decide arrays, objects and root names.
 */
public class PLTJSONUtilsTest {

  private static Element xml(String s) {
    return SCXmlUtil.createFromString(s).getDocumentElement();
  }

  @Test
  public void xmlToJsonToXml() throws Exception {
    Element order = xml("<Order OrderNo='A1'><OrderLines><OrderLine Item='pen' Qty='2'/></OrderLines>"
        + "<Note>hello</Note><PersonInfo City='Oslo'/></Order>");
    // No callback and no overrides, so only the built-in rules decide arrays and objects.
    JSONObject json = PLTJSONUtils.getJSONObjectFromXML(order, null, null);
    JSONObject o = json.getJSONObject("Order");
    assertEquals("A1", o.getString("OrderNo"));
    // a lone child whose parent's name starts with its own becomes an array
    assertEquals("pen", o.getJSONObject("OrderLines").getJSONArray("OrderLine").getJSONObject(0).getString("Item"));
    assertEquals("hello", o.getString("Note"));
    assertEquals("Oslo", o.getJSONObject("PersonInfo").getString("City"));

    // On the way back, a plain string value such as Note becomes an attribute rather than a child
    // element, as the assertion on Note shows.
    Element back = PLTJSONUtils.getXmlFromJSON(json.toString(), null).getDocumentElement();
    assertEquals("Order", back.getNodeName());
    assertEquals("A1", back.getAttribute("OrderNo"));
    assertEquals("hello", back.getAttribute("Note"));
    Element line = SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(back, "OrderLines"), "OrderLine");
    assertEquals("2", line.getAttribute("Qty"));
    assertEquals("Oslo", SCXmlUtil.getChildElement(back, "PersonInfo").getAttribute("City"));
  }

  /** A callback that would make every lone child an array. */
  static class AllArrays implements PLTJSONUtils.JSONConverterCallback {
    /**
     * The element and attribute hooks do nothing, so any change in the output comes from
     * processAttrValue and confirmArray.
     */
    public void applyElementConvertors(String newxpath, Element el) {
    }

    public void applyAttributeConvertors(String newxpath, Attr attr) {
    }

    public String processAttrValue(String attrName, Node attrNode, Node parentEl, String attrXpath) {
      // Values are upper-cased so the test can see which ones passed through here: "OPEN" from the
      // attribute and "X" from the element text.
      return attrNode.getNodeValue().toUpperCase();
    }

    public Boolean confirmArray(Element parentEl, String newxpath, HashMap<String, String> overrides) {
      return Boolean.TRUE;
    }
  }

  @Test
  public void arraysObjectsAndNameClashes() throws Exception {
    Element doc = xml("<List><Item Status='open'><Status>x</Status><Tag>a</Tag><Tag>b</Tag><Box W='1'/></Item>"
        + "<Group><Sub/></Group></List>");
    HashMap<String, String> overrides = new HashMap<String, String>();
    // Override keys are slash-separated element paths starting at the document root.
    overrides.put("List/Item/Box", PLTJSONUtils.ALWAYS_OBJECT);
    overrides.put("List/Group", PLTJSONUtils.ALWAYS_ARRAY);
    // Unlike the three-argument call above, this result has no root-name key; Item is read
    // straight off the returned object.
    JSONObject list = PLTJSONUtils.getJSONObjectFromXML(doc, new AllArrays(), overrides, false);

    JSONObject item = list.getJSONArray("Item").getJSONObject(0);
    assertEquals(2, item.getJSONArray("Tag").size());
    // the attribute that shares its name with a child element is renamed
    assertEquals("X", item.getJSONArray("Status").get(0));
    assertEquals("OPEN", item.getString("Status_scattr"));
    // the override wins over the callback
    assertEquals("1", item.getJSONObject("Box").getString("W"));
    // ALWAYS_ARRAY makes Group an array even though it is a lone child.
    assertTrue(list.get("Group") instanceof JSONArray);

    // an element inside a document is matched by its full path too
    Element inner = SCXmlUtil.getChildElement(doc, "Item");
    // Converting only Item, with no callback, still matches the override key List/Item/Box, so Box
    // is an object.
    JSONObject innerJson = PLTJSONUtils.getJSONObjectFromXML(inner, null, overrides, false);
    assertTrue(innerJson.get("Box") instanceof JSONObject);
    // Changing the same key to ALWAYS_ARRAY turns Box into an array, which shows that the path
    // lookup is live.
    overrides.put("List/Item/Box", PLTJSONUtils.ALWAYS_ARRAY);
    assertTrue(PLTJSONUtils.getJSONObjectFromXML(inner, null, overrides, false).get("Box") instanceof JSONArray);
  }

  @Test
  public void rootNamesOfJsonDocuments() throws Exception {
    // A given root name is used even when the JSON has a single top-level key that could name the
    // root.
    assertEquals("Given", PLTJSONUtils.getXmlFromJSON("{\"A\":{\"x\":\"1\"}}", "Given").getDocumentElement().getNodeName());
    // With two top-level keys and no name given, the root is called root-name.
    assertEquals("root-name", PLTJSONUtils.getXmlFromJSON("{\"a\":\"1\",\"b\":\"2\"}", null).getDocumentElement().getNodeName());
    // Array items map by type: an object becomes an element with attributes, a nested array an
    // empty element, a string an element with that text.
    Document arr = PLTJSONUtils.getXmlFromJSON("{\"Row\":[{\"n\":\"1\"},[\"nested\"],\"text\"]}", null);
    Element root = arr.getDocumentElement();
    assertEquals("root-name", root.getNodeName());
    assertEquals(3, SCXmlUtil.getChildren(root, "Row").size());
    assertEquals("1", SCXmlUtil.getChildren(root, "Row").get(0).getAttribute("n"));
    assertEquals("", SCXmlUtil.getChildren(root, "Row").get(1).getTextContent());
    assertEquals("text", SCXmlUtil.getChildren(root, "Row").get(2).getTextContent());
  }

  @Test(expected = JSONException.class)
  public void textThatIsNoJsonIsRefused() throws Exception {
    PLTJSONUtils.getXmlFromJSON("<Order/>", null);
  }
}
