/*
 * Maps API names to implementation classes, so that an integration flow can resolve the class and
 * method behind a named API. Entries are added through addApiToMap, and each is wrapped in a
 * LocalApiInfo that also remembers the declaring interface of the given method. The resolve
 * methods and getMetadata then look entries up by name, and lookups of unknown names by the
 * resolve methods log an assertion and throw.
 */
package com.ibm.sterling.afc.fwk.api.modutil;

import com.ibm.sterling.afc.fwk.api.IXapiMetadata;
import com.pelmevel.interop.services.api.ApiInfo;
import com.pelmevel.interop.services.api.ApiRepository;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class LocalApiRepository implements ApiRepository {

  /**
   * Pairs the base API info with the interface class name, and isValid always reports true.
   */
  private static class LocalApiInfo extends ApiInfo implements IXapiMetadata {

    private final String ifaceClassName;

    public LocalApiInfo(Method ifaceMethod, Class<?> c, String methodName, String className,
        boolean isStandardDoc) {
      super(c, methodName, className, isStandardDoc);
      this.ifaceClassName = ifaceMethod.getDeclaringClass().getName();
    }

    @Override
    public boolean isValid() {
      return true;
    }

    @Override
    public String getInterfaceClassName() {
      return ifaceClassName;
    }
  }

  private static final YFCLogCategory cat = YFCLogCategory.instance(LocalApiRepository.class);

  /**
   * Keyed by API name, so a second addApiToMap for the same name replaces the first entry.
   */
  private final Map<String, LocalApiInfo> apiMap = new HashMap<String, LocalApiInfo>();

  public LocalApiRepository() {

  }

  @Override
  public Class<?> resolveClassName(String apiName) throws YFSException {
    cat.assertLog(apiMap.containsKey(apiName), "Api Name " + apiName + " should exist in the map");
    // The assertion only logs, so this check still throws YFSException with error YCP0229 for an
    // unknown name.
    if (false == apiMap.containsKey(apiName)) {
      throw new YFSException(new YFCException("YCP0229", apiName).getXMLErrorBuf());
    }
    ApiInfo apiInfo = apiMap.get(apiName);
    return apiInfo.getClassObj();
  }

  @Override
  public String resolveMethodName(String apiName) throws YFSException {
    cat.assertLog(apiMap.containsKey(apiName), "Api Name " + apiName + " should exist in the map");
    if (false == apiMap.containsKey(apiName)) {
      throw new YFSException(new YFCException("YCP0229", apiName).getXMLErrorBuf());
    }
    ApiInfo apiInfo = apiMap.get(apiName);
    return apiInfo.getMethodName();
  }

  @Override
  public String getVersion() {
    return "";
  }

  public void addApiToMap(String apiName, final Method ifaceMethod, final Class<?> implClass,
      boolean isPlainDocumentApi) {
    apiMap.put(apiName,
        new LocalApiInfo(ifaceMethod, implClass, apiName, implClass.getName(), isPlainDocumentApi));
  }

  public IXapiMetadata getMetadata(String apiName) {
    // Returns null for an unknown name, with no assertion or exception.
    return apiMap.get(apiName);
  }

}
