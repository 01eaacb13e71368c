/*
 * Writes Swagger 1.2 JSON for a REST collection: a resource listing that names every group, plus
 * one API declaration file per group under an api-docs subdirectory. Each declaration lists the
 * group's operations sorted by path, with their parameters and response types. It also carries the
 * models that a ModelMerger built from the same group's methods. The docURL value decides both the
 * paths in the listing and whether group files get a .json extension, which keeps the two in step.
 * Files are written as UTF-8 and are pretty-printed with an indent of two when the configuration
 * asks for it.
 */
package com.ibm.sterling.afc.restdocgen.swagger;

import com.ibm.sterling.afc.restdocgen.DocConfig;
import com.ibm.sterling.afc.restdocgen.ResourceDoc;
import com.ibm.sterling.afc.restdocgen.RestCollection;
import com.ibm.sterling.afc.restdocgen.RestMethod;
import com.ibm.sterling.afc.restdocgen.RestParam;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Writes Swagger JSON documents for a REST collection.
 *
 */
public class SwaggerOutput {
  private static final String API_VERSION = "1.0";
  private static final String SWAGGER_VERSION = "1.2";
  private static final String SUBDIR = "api-docs";

  private final String basePath;
  private final String docURL;

  /**
   * Pretty printing indents by two spaces; otherwise the compact form is used, falling back to
   * toString(0) when toString() returns null.
   */
  private static String getJSON(DocConfig cfg, JSONObject obj) throws JSONException {
    String ret;
    if (cfg.getPrettyPrint()) {
      ret = obj.toString(2);
    } else {
      ret = obj.toString();
      if (ret == null) {
        ret = obj.toString(0);
      }
    }
    return ret;
  }

  /**
   * Generate Swagger JSON documents for collection.
   */
  public static void generate(
      DocConfig cfg, Path dir, String basePath, String docURL, RestCollection collection)
          throws JSONException, IOException {
    SwaggerOutput output = new SwaggerOutput(basePath, docURL);

    // Output list
    Path f = dir.resolve("api-docs.json");
    // The listing is always named api-docs.json in dir, and an existing file is truncated and
    // overwritten.
    try (BufferedWriter out = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
      final String data = getJSON(cfg, output.getResourceListing(collection));
      out.write(data);
    }

    // Output each group
    Path subdir = dir.resolve(SUBDIR);
    // createDirectories also succeeds when the subdirectory already exists, so repeated runs into
    // the same dir do not fail here.
    Files.createDirectories(subdir);
    for (RestCollection.RestGroup group: collection.getGroups()) {
      // The file name matches the listing path. With group URL "orders", a null docURL gives
      // api-docs/orders and a listing path of "orders", while docURL "/docs" gives
      // api-docs/orders.json and a path of "/docs/api-docs/orders.json".
      f = subdir.resolve("./" + group.getUrl() + (docURL == null ? "" : ".json"));
      try (BufferedWriter out = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
        final String data = getJSON(cfg, output.getApiDeclaration(cfg, group));
        out.write(data);
      }
    }
  }

  public SwaggerOutput(String basePath, String docURL) {
    this.basePath = basePath;
    this.docURL = docURL;
  }

  /**
   * Generate JSON for resource listing
   */
  public JSONObject getResourceListing(RestCollection collection) throws JSONException {
    JSONObject root = new JSONObject();
    root.put("apiVersion", API_VERSION);
    root.put("swaggerVersion", SWAGGER_VERSION);

    JSONArray apis = new JSONArray();
    for (RestCollection.RestGroup group : collection.getGroups()) {
      JSONObject api = new JSONObject();

      if (docURL == null) {
        api.put("path", group.getUrl());
      } else {
        api.put("path", docURL + "/" + SUBDIR + "/" + group.getUrl() + ".json");
      }
      api.put("description", group.getDescription());
      apis.add(api);
    }
    root.put("apis", apis);

    return root;
  }

  /**
   * Generate JSON for api declaration for group
   * 
   * @param cfg Parameters for doc generation process
   * @param group Group of resources with same path
   * @throws JSONException
   */
  public JSONObject getApiDeclaration(DocConfig cfg, RestCollection.RestGroup group) throws JSONException {
    JSONObject root = new JSONObject();
    root.put("apiVersion", API_VERSION);
    root.put("swaggerVersion", SWAGGER_VERSION);
    // basePath is left out of the declaration entirely when null rather than written as an empty
    // value.
    if (basePath != null) {
      root.put("basePath", basePath);
    }
    root.put("resourcePath", group.getUrl());

    // One merger serves both apis and models. Its ids depend only on the group URL, so apis can
    // reference model ids before getDataModel fills the merger.
    ModelMerger merger = new ModelMerger(group.getUrl(), cfg);

    root.put("apis", getAPIs(merger, group));
    root.put("models", getDataModel(merger, group));

    return root;
  }

  /**
   * TreeMap sorts the paths, so apis appear in path order; methods sharing a path keep the order
   * of the resources and their methods.
   */
  private Map<String, List<RestMethod>> groupByPath(RestCollection.RestGroup group) {
    Map<String, List<RestMethod>> ret = new TreeMap<>();
    for (ResourceDoc root : group.getResources()) {
      for (RestMethod method : root.getMethods()) {
        List<RestMethod> list = ret.get(method.getPath());
        if (list == null) {
          list = new ArrayList<RestMethod>();
          ret.put(method.getPath(), list);
        }
        list.add(method);
      }
    }
    return ret;
  }

  /**
   * Feeds every method of the group to the merger, then reads all merged models at once; an
   * unsupported HTTP method makes addMethod throw here.
   */
  private JSONObject getDataModel(final ModelMerger merger, RestCollection.RestGroup group) throws JSONException {
    for (ResourceDoc doc: group.getResources()) {
      for (final RestMethod m: doc.getMethods()) {
        merger.addMethod(m);
      }
    }
    return merger.getModel();
  }

  private JSONArray getAPIs(final ModelMerger merger, RestCollection.RestGroup group) throws JSONException {
    Map<String, List<RestMethod>> groupMap = groupByPath(group);

    JSONArray apiList = new JSONArray();
    for (Map.Entry<String, List<RestMethod>> entry : groupMap.entrySet()) {
      JSONObject api = new JSONObject();
      api.put("path", entry.getKey());
      api.put("description", "");

      JSONArray opList = new JSONArray();
      for (RestMethod method : entry.getValue()) {
        JSONObject op = new JSONObject();

        op.put("method", method.getHttpMethod());
        op.put("nickname", method.getId());

        // DELETE operations declare no response type
        if (!"DELETE".equals(method.getHttpMethod())) {
          // The response type is the output tag's model id, or plain string when the method has no
          // output tag.
          if (method.getOutputTag() != null) {
            op.put("type", merger.getId(method.getOutputTag()));
          } else {
            op.put("type", "string");
          }
        }
        op.put("parameters", getParameters(merger, method));

        op.put("summary", method.getSummary());
        op.put("notes", method.getDetailDescription());

        // Every operation advertises both JSON and XML for requests and responses, whatever its
        // HTTP method.
        JSONArray produces = new JSONArray();
        produces.add("application/json");
        produces.add("application/xml");

        op.put("produces", produces);

        JSONArray consumes = new JSONArray();
        consumes.add("application/json");
        consumes.add("application/xml");

        op.put("consumes", consumes);

        opList.add(op);
      }
      api.put("operations", opList);
      apiList.add(api);
    }
    return apiList;
  }

  /**
   * Matching ignores case, so "Long" maps to integer, and any unlisted type such as "date" falls
   * back to string.
   */
  private String getSwaggerType(String baseType) {
    switch (baseType.toLowerCase()) {
      case "boolean": {
        return "boolean";
      }

      case "double":
      case "float": {
        return "number";
      }

      case "int":
      case "integer":
      case "long": {
        return "integer";
      }

      case "string": {
        return "string";
      }

      default: {
        return "string";
      }
    }
  }

  /**
   * Parameters are listed in a fixed order: path, then query, then header, then the body last.
   * Each of the first three has its declared type mapped through getSwaggerType.
   */
  private JSONArray getParameters(final ModelMerger merger, RestMethod method) throws JSONException {
    JSONArray paramList = new JSONArray();

    for (RestParam p : method.getPathParams()) {
      JSONObject param = new JSONObject();

      param.put("paramType", "path");
      param.put("name", p.getName());
      param.put("description", p.getDescription());

      param.put("dataType", getSwaggerType(p.getType()));

      param.put("required", p.isRequired());
      paramList.add(param);
    }
    for (RestParam p : method.getQryParams()) {
      JSONObject param = new JSONObject();

      param.put("paramType", "query");
      param.put("name", p.getName());
      param.put("description", p.getDescription());

      param.put("dataType", getSwaggerType(p.getType()));

      param.put("required", p.isRequired());
      paramList.add(param);
    }
    for (RestParam p : method.getHeaderParams()) {
      JSONObject param = new JSONObject();

      param.put("paramType", "header");
      param.put("name", p.getName());
      param.put("description", p.getDescription());

      param.put("dataType", getSwaggerType(p.getType()));

      param.put("required", p.isRequired());
      paramList.add(param);
    }

    // Payload
    if (("PATCH".equals(method.getHttpMethod())
        || "POST".equals(method.getHttpMethod())
        || "PUT".equals(method.getHttpMethod()))
        && method.getInputTag() != null) {
      // A body parameter is added only for PATCH, POST or PUT methods that have an input tag. Its
      // dataType is the input tag's model id, and it is always marked required.
      JSONObject param = new JSONObject();

      param.put("paramType", "body");
      param.put("name", "body");
      param.put("dataType", merger.getId(method.getInputTag()));
      param.put("required", true);
      paramList.add(param);
    }

    return paramList;
   }
}
