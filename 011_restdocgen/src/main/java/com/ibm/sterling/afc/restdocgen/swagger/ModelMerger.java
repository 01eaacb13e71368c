/*
 * Collects Swagger 1.2 model definitions for every REST method in one URL group. Each addMethod
 * call loads the input model, the output model or both for the method's service. It merges each
 * tag's attributes into attrData. It records parent-child links in relData by walking sample JSON
 * built from the model and the REST security template. getModel turns the two shared maps into one
 * JSON object of models keyed by getId, so all addMethod calls must come before getModel.
 */
package com.ibm.sterling.afc.restdocgen.swagger;

import com.ibm.sterling.afc.restdocgen.DocConfig;
import com.ibm.sterling.afc.restdocgen.MethodType;
import com.ibm.sterling.afc.restdocgen.RestMethod;
import com.pelmevel.tools.xsdgen.JSONSampleOutput;
import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class ModelMerger {
  private final DocConfig cfg;
  private final String resourcePkg;

  public ModelMerger(String url, DocConfig cfg) {
    this.cfg = cfg;

    // Turns the URL into a dotted segment and trims leading and trailing dots, so "/order/lines/"
    // becomes "order.lines"; a URL made only of slashes leaves an empty string.
    String tmp = url.replace('/', '.');
    while (tmp.startsWith(".")) {
      tmp = tmp.substring(1);
    }
    while (tmp.endsWith(".")) {
      tmp = tmp.substring(0, tmp.length() - 1);
    }
    resourcePkg = tmp;
  }

  public void addMethod(RestMethod m) {
    // valueOf throws IllegalArgumentException for a name with no MethodType constant, and any
    // constant other than the four handled reaches default and raises IllegalStateException.
    switch (MethodType.valueOf(m.getHttpMethod())) {
      case POST:
      case PATCH: {
        // POST and PATCH document both the request (input) and the response (output) models, GET
        // documents only the response, and DELETE contributes no model.
        addData(m, true);
        addData(m, false);
        break;
      }

      case GET: {
        addData(m, false);
        break;
      }

      case DELETE: {
        break;
      }

      default: {
        throw new IllegalStateException(m.getHttpMethod());
      }
    }
  }

  /**
   * Child links of one JSON object: each child key maps to true when it held an array and false
   * when it held an object. Re-adding a key overwrites its flag, and HashMap gives the returned
   * lists no fixed order.
   */
  private static class JSONRel {
    private Map<String, Boolean> relMap = new HashMap<>();

    public void addChild(String tag, boolean isList) {
      relMap.put(tag, isList);
    }

    public List<String> getChildObjects() {
      List<String> ret = new ArrayList<>();
      for (Map.Entry<String, Boolean> entry : relMap.entrySet()) {
        if (!entry.getValue()) {
          ret.add(entry.getKey());
        }
      }
      return ret;
    }

    public List<String> getChildArrays() {
      List<String> ret = new ArrayList<>();
      for (Map.Entry<String, Boolean> entry : relMap.entrySet()) {
        if (entry.getValue()) {
          ret.add(entry.getKey());
        }
      }
      return ret;
    }
  }

  // Map of relationships of JSON objects: Object -> Set<Object,List> Relation
  private Map<String, JSONRel> relData = new HashMap<>();

  /**
   * Creates the JSONRel for a parent on first use, so relData holds only parents with at least one
   * object or array child.
   */
  private void addRelation(String from, String to, boolean isList) {
    JSONRel rel = relData.get(from);
    if (rel == null) {
      rel = new JSONRel();
      relData.put(from, rel);
    }
    rel.addChild(to, isList);
  }

  /**
   * Walks sample JSON depth first, naming each nested object or array by its key and recording it
   * as a child of objName; scalar values are ignored. A null result from getNames is treated as no
   * keys.
   */
  private void addRelationships(String objName, JSONObject obj) throws JSONException {
    String[] names = JSONObject.getNames(obj);
    if (names == null) {
      names = new String[0];
    }
    for (String name : names) {
      Object value = obj.get(name);
      if (value instanceof JSONObject) {
        addRelation(objName, name, false);
        addRelationships(name, (JSONObject) value);
      } else if (value instanceof JSONArray) {
        addRelation(objName, name, true);
        addRelationships(name, (JSONArray) value);
      }
    }
  }

  /**
   * Array elements have no key of their own, so object elements add their keys as children of the
   * array's name, and nested arrays are flattened under that same name.
   */
  private void addRelationships(String objName, JSONArray obj) throws JSONException {
    for (Object value : obj) {
      if (value instanceof JSONObject) {
        addRelationships(objName, (JSONObject) value);
      } else if (value instanceof JSONArray) {
        addRelationships(objName, (JSONArray) value);
      }
    }
  }

  // Map of attribute details for each tag: Object -> Set<Attr>
  private Map<String, Set<AttributeModel>> attrData = new HashMap<>();

  /**
   * Only tags present in attrData become models, and the relation looked up for a tag may be null.
   */
  public JSONObject getModel() throws JSONException {
    JSONObject ret = new JSONObject();
    for (Map.Entry<String, Set<AttributeModel>> entry: attrData.entrySet()) {
      ret.put(
          getId(entry.getKey()),
          getModel(entry.getKey(), entry.getValue(), relData.get(entry.getKey())));
    }
    return ret;
  }

  private String fixDescription(YFCElement description) {
    return (description == null) ? "" : description.getNodeValue();
  }

  /**
   * For example, with a constructor URL of "/order/lines" and tag "Order", the id ends in
   * ".order.lines.Order" after the fixed prefix.
   */
  public String getId(String tag) {
    return "com.ibm.sterling.smcfs." + resourcePkg + "." + tag;
  }

  private Object getModel(String tag, Set<AttributeModel> attributes, JSONRel jsonRel)
      throws JSONException {
    JSONObject ret = new JSONObject();
    ret.put("id", getId(tag));

    JSONObject properties = new JSONObject();
    ret.put("properties", properties);

    List<String> requiredNames = new ArrayList<>();

    // Add each attribute as a property
    for (AttributeModel attr : attributes) {
      JSONObject attrJson = new JSONObject();

      // TODO: type?
      attrJson.put("type", "string");
      attrJson.put("description", fixDescription(attr.getDescription()));

      if (attr.isRequired()) {
        requiredNames.add(attr.getName());
      }

      properties.put(attr.getName(), attrJson);
    }


    // Child links are added after attributes, so a child with the same name as an attribute
    // replaces that property. Objects become $ref entries, and arrays become array properties
    // whose items reference the child's model id.
    if (jsonRel != null) {
      for (String child : jsonRel.getChildObjects()) {
        JSONObject ref = new JSONObject();
        ref.put("$ref", getId(child));

        properties.put(child, ref);
      }

      for (String child : jsonRel.getChildArrays()) {
        JSONObject ref = new JSONObject();
        ref.put("type", "array");

        JSONObject refChild = new JSONObject();
        refChild.put("$ref", getId(child));

        ref.put("items", refChild);

        properties.put(child, ref);
      }
    }

    return ret;
  }

  private void addData(RestMethod m, boolean isInput) {
    // A null model means the service has none for this direction, so nothing is merged.
    RootModel model = cfg.loadApiModel(m.getInvokeService(), isInput, true);
    if (model == null) {
      return;
    }

    // Attributes from every entity sharing a tag are pooled in one set per tag across all methods
    // of the group, and the set drops equal duplicates.
    for (Map.Entry<String, List<EntityModel>> entry : model.flattenWithBFS(true).entrySet()) {
      Set<AttributeModel> attrSet = attrData.get(entry.getKey());
      if (attrSet == null) {
        attrSet = new HashSet<AttributeModel>();
        attrData.put(entry.getKey(), attrSet);
      }

      for (EntityModel entity : entry.getValue()) {
        for (AttributeModel attr : entity.getAttributeMap().values()) {
          if (attr == null) {
            throw new NullPointerException();
          }
          attrSet.add(attr);
        }
      }
    }

    JSONSampleOutput output = new JSONSampleOutput();
    try {
      final String servletId = (cfg.getServletId() == null) ? "DEFAULT" : cfg.getServletId();
      final YFCDocument tpl = YCPTemplateManager.getInstance().getRESTSecurityTemplate(
          servletId, m.getInvokeService(), isInput);
      // The sample JSON serves only to find relationships, starting from the model's root tag.
      JSONObject root = output.convert(model, tpl);
      addRelationships(model.getRoot().getTagName(), root);
    } catch (JSONException e) {
      // JSON errors are rethrown unchecked, so addData and addMethod need no throws clause.
      throw new YFCException(e);
    }
  }

}
