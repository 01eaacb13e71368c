/*
 * Resolves a REST resource name and an operation to the name of a YIFApi method by trying
 * candidate method names in a fixed order. A static map is built once at class load from YIFApi's
 * public methods, keyed by each method name in lowercase, so lookups ignore case and still return
 * the exact casing. getApiCall dispatches on RestType to one private resolver per operation, after
 * converting the name with NameMapper.fromRest. Each resolver builds candidates from verb prefixes
 * and suffixes, returns an ApiCall on the first hit and throws a 404 ServletResponseException when
 * none match. getGenericApiCall does the same for a verb the caller supplies.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.interop.japi.YIFApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiMapper {

  /**
   * Filled only by the static block and only read afterwards; overloaded methods share a name and
   * therefore share one entry.
   */
  private static Map<String,String> _apiMap =  new HashMap<String,String>();

  static {
    // Make a map of lowercased api names to the official case.
    try {
      for (Method m : YIFApi.class.getMethods()) {
        // Locale.ENGLISH makes the lowercasing independent of the server's default locale, so keys
        // are the same on every host.
        _apiMap.put(m.getName().toLowerCase(Locale.ENGLISH), m.getName());
      }

    } catch (Exception e) {
      // A reflection failure makes the class unusable instead of leaving a partially filled map.
      throw new ExceptionInInitializerError(e);
    }
  }

  private static String getApi(String name) {
    // Returns null when no method matches, which callers read as "try the next candidate".
    return _apiMap.get(name.toLowerCase(Locale.ENGLISH));
  }

  public enum RestType {
    GET_DETAIL,
    GET_LIST,
    POST,
    PUT,
    DELETE,
  }

  /**
   * Tries verb+name+"Details", then verb+name+"Hierarchy", then verb+name alone. For example, verb
   * "get" with base name "Order" looks up "getorderdetails" first. The case of the verb does not
   * matter because every lookup is lowercased.
   */
  public ApiCall getGenericApiCall(String verb,String restName) {
    String baseName = NameMapper.fromRest(restName);
    String searchFor, apiName;
    searchFor = verb + baseName + "Details";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = verb + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = verb + baseName;
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    throw notFoundException(verb + baseName);
  }

  /**
   * Each branch uses a resolver with its own candidate order, and the returned ApiCall may carry
   * an ApiCall.Type marking which kind of fallback matched.
   */
  public ApiCall getApiCall(RestType restType, String restName, String id) {
    String baseName = NameMapper.fromRest(restName);
    ApiCall apiCall;
    switch(restType) {
    case GET_DETAIL:
      apiCall = getDetailApi(baseName);
      break;
    case GET_LIST:
      apiCall = getListApi(baseName);
      break;
    case POST:
      apiCall = getCreateApi(baseName);
      break;
    case PUT:
      apiCall = getModifyApi(baseName);
      break;
    case DELETE:
      apiCall = getDeleteApi(baseName);
      break;
    default:
      throw notFoundException(restType.toString());
    }
    return apiCall;
  }

  /**
   * Manage APIs win over delete APIs: if both manageOrder and deleteOrder exist, manageOrder is
   * returned tagged MANAGE_AS_DELETE. The 404 message names "delete"+baseName whichever candidates
   * were tried.
   */
  private ApiCall getDeleteApi(String baseName) {
    String searchFor, apiName;
    searchFor = "manage" + baseName;
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.MANAGE_AS_DELETE);
    searchFor = "manage" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.MANAGE_AS_DELETE);
    searchFor = "delete" + baseName;
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "delete" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    throw notFoundException("delete" + baseName);
  }

  /**
   * Candidate order is manage, manageHierarchy, modify, change, changeHierarchy, modifyHierarchy.
   * Only the two manage hits are tagged MANAGE_AS_MODIFY.
   */
  private ApiCall getModifyApi(String baseName) {
    String searchFor, apiName;
    searchFor = "manage" + baseName;
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.MANAGE_AS_MODIFY);
    searchFor = "manage" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.MANAGE_AS_MODIFY);
    searchFor = "modify" + baseName;
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "change" + baseName;
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "change" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "modify" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    throw notFoundException("modify" + baseName);
  }

  /**
   * Uses the same manage-first order as delete, tagged MANAGE_AS_CREATE, and then tries create and
   * createHierarchy.
   */
  private ApiCall getCreateApi(String baseName) {
    String searchFor, apiName;
    searchFor = "manage" + baseName;
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.MANAGE_AS_CREATE);
    searchFor = "manage" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.MANAGE_AS_CREATE);
    searchFor = "create" + baseName;
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "create" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    throw notFoundException("create" + baseName);
  }

  private ApiCall getDetailApi(String baseName) {
    String searchFor, apiName;
    searchFor = "get" + baseName + "Details";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "get" + baseName + "Hierarchy";
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    searchFor = "get" + baseName;
    if ((apiName = getApi(searchFor))!=null) return new ApiCall(baseName,apiName);
    // Last resort: a list API tagged LIST_AS_DETAIL, reached only when no detail-style get API
    // exists.
    searchFor = "get" + baseName + "List";
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.LIST_AS_DETAIL);
    throw notFoundException("get" + baseName);
  }

  /**
   * Both candidates are tagged LIST. For example, base name "Order" tries "getOrderList" and then
   * the plural "getOrders"; the 404 text begins with "list".
   */
  private ApiCall getListApi(String baseName) {
    String searchFor, apiName;
    searchFor = "get" + baseName + "List";
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.LIST);
    searchFor = "get" + baseName + "s";
    if ((apiName = getApi(searchFor))!=null)
      return new ApiCall(baseName,apiName, ApiCall.Type.LIST);
    throw notFoundException("list" + baseName);
  }

  /**
   * Returned rather than thrown, so callers write throw notFoundException(...). The name becomes
   * the message of the wrapped UnsupportedOperationException.
   */
  private ServletResponseException notFoundException(String name) {
    return new ServletResponseException(404,new UnsupportedOperationException(name));
  }
}
