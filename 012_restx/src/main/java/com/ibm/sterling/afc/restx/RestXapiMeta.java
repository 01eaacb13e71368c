/*
 * Supplies per-API metadata (input root tag, input and output key names, list flag) for REST
 * handling, building defaults from the API name and merging overrides from the restApiMetadata
 * template. The singleton is loaded lazily under LOCK; a missing template yields an empty
 * RestMetadata document, so every API gets defaults only. Results are cached per API name in a
 * concurrent map; clearCache empties that cache, but the overrides stay fixed from construction.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestXapiMeta {
  private static final YFCLogCategory cat = YFCLogCategory.instance(RestXapiMeta.class);
  
  private static RestXapiMeta load() {
    YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, "restApiMetadata", null, null);
    if (doc == null) {
      cat.warn("Unable to load restApiMetadata.xml");
      return new RestXapiMeta(YFCDocument.createDocument("RestMetadata"));
    }
    return new RestXapiMeta(doc);
  }
  private static RestXapiMeta instance = null;
  private static final Object LOCK = new Object();
  public static RestXapiMeta getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        instance = load();
      }
    }
    return instance;
  }
  
  // splits a lowercase verb prefix from the rest of the API name
  private static Pattern namesplit = Pattern.compile("([a-z]+)([A-Z].*)");
  /**
   * Traced: "getOrderList" splits into "get" and "OrderList", then "List" is stripped, giving
   * "Order". Suffixes are tried in the order Hierarchy, Details, List, so "getItemDetailsList"
   * gives "ItemDetails". A name without a lowercase prefix stays whole.
   */
  private static String getNoun(String apiName) {
    String noun = apiName;
    Matcher m = namesplit.matcher(apiName);
    if (m.matches()) {
      noun = m.group(2);
    }
    for (String suffix : new String[] { "Hierarchy", "Details", "List" }) {
      if (noun.endsWith(suffix)) {
        noun = noun.substring(0, noun.length() - suffix.length());
      }
    }
    return noun;
  }
  
  public static class ApiInfo {
    private final String inputRootTag;
    private final String inputPK;
    private final boolean isListApi;
    private final String outputPK;
  
    /**
     * Defaults from a noun: "Order" gives root tag Order, both keys OrderKey, and not a list.
     */
    private ApiInfo(String noun) {
      inputRootTag = noun;
      inputPK = noun + "Key";
      isListApi = false;
      outputPK = noun + "Key";
    }

    /**
     * Each non-null override field wins over the default; the list flag is true if either side is,
     * and the name defaults are never lists.
     */
    private ApiInfo (ApiInfo override, ApiInfo defaults) {
      inputRootTag = override.getInputRootTag() != null ? override.getInputRootTag() : defaults.getInputRootTag();
      inputPK = override.getInputPK() != null ? override.getInputPK() : defaults.getInputPK();
      isListApi = override.isListApi() || defaults.isListApi();
      outputPK = override.getOutputPK() != null ? override.getOutputPK() : defaults.getOutputPK();
    }
    /**
     * A missing Input or Output child leaves its fields null, or false for the list flag.
     */
    private ApiInfo(YFCElement eApi) {
      YFCElement e = eApi.getChildElement("Input");
      if (e == null) {
        inputRootTag = null;
        inputPK = null;
      }
      else {
        inputRootTag = e.getAttribute("TagName");
        inputPK = e.getAttribute("PK");
      }
      e = eApi.getChildElement("Output");
      if (e == null) {
        isListApi = false;
        outputPK = null;
      }
      else {
        isListApi = e.getBooleanAttribute("IsList");
        outputPK = e.getAttribute("PK");
      }
    }
    
    public String getInputRootTag() {
      return inputRootTag;
    }
  
    public String getInputPK() {
      // A missing PK is derived as root tag plus "Key", e.g. Order gives OrderKey; with both null
      // it stays null.
      return inputPK != null ? inputPK : inputRootTag != null ? inputRootTag + "Key" : inputPK;
    }
  
    public boolean isListApi() {
      return isListApi;
    }

    public String getOutputPK() {
      return outputPK;
    }
  }

  private static Map<String, ApiInfo> parse(YFCDocument doc) {
    Map<String, ApiInfo> ret = new HashMap<String, ApiInfo>();
    // Keyed by the Name attribute; a repeated name replaces the earlier entry.
    for (YFCElement eApi : doc.getDocumentElement().getChildren()) {
      String apiName = eApi.getAttribute("Name");
      ret.put(apiName, new ApiInfo(eApi));
    }
    return ret;
  }

  private final ConcurrentMap<String, ApiInfo> apiInfo = new ConcurrentHashMap<String, ApiInfo>();
  private final Map<String, ApiInfo> apiInfoOverride;

  RestXapiMeta(YFCDocument doc) {
    apiInfoOverride = Collections.unmodifiableMap(parse(doc));
  }

  /**
   * The cache is keyed only by xapiName, so baseName counts only on the first call for that API;
   * later calls get the first result whatever baseName they pass. With concurrent first calls,
   * putIfAbsent keeps the first stored entry for all callers.
   */
  public ApiInfo getApiInfo(String baseName, String xapiName) {
    ApiInfo ret = apiInfo.get(xapiName);
    if (ret == null) {
      if (baseName == null)
        baseName = getNoun(xapiName);
      ApiInfo override = apiInfoOverride.get(xapiName);
      if (override == null) {
        ret = new ApiInfo(baseName);
      }
      else {
        ret = new ApiInfo(override, new ApiInfo(baseName));
      }
      ApiInfo existing = apiInfo.putIfAbsent(xapiName, ret);
      if (existing != null) {
        ret = existing;
      }
    }
    return ret;
  }

  void clearCache() {
    apiInfo.clear();
  }

}
