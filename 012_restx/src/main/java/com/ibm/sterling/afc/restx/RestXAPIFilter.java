/*
 * Decides which APIs and services a REST servlet exposes and checks request and response XML
 * against per-servlet security templates. The exposed set comes either from a named api set looked
 * up through PLTServiceRegistry or from the exposedApiList template, and is rebuilt whenever
 * RestConfig's version id changes. Validation runs only when security.enabled is true and the
 * document is non-null; the template and a mode are passed to APIStructureValidator together with
 * a UserInfo view of the environment. Service checks reuse the API checks with "service/" prefixed
 * to the name.
 */
package com.ibm.sterling.afc.restx;

import com.ibm.sterling.afc.fwk.api.IApiSet;
import com.ibm.sterling.afc.fwk.api.modutil.ApiSetConfig;
import com.ibm.sterling.afc.fwk.api.modutil.IApiSetConfig;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.pelmevel.interop.services.security.util.APIStructureValidator;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

public class RestXAPIFilter {
  private static final YFCLogCategory cat = YFCLogCategory.instance(RestXAPIFilter.class);

  /**
   * Adapts YFSEnvironment for the validator; the user XML is a new User element that carries only
   * Loginid, set to the environment's user id.
   */
  private static class UserInfo implements APIStructureValidator.UserInfo {
    private final YFSEnvironment env;
    UserInfo(YFSEnvironment env) {
      this.env = env;
    }

    public String getUserId() {
      return env.getUserId();
    }

    public YFCElement getUserXML() {
      YFCDocument doc = YFCDocument.createDocument("User");
      doc.getDocumentElement().setAttribute("Loginid", env.getUserId());
      return doc.getDocumentElement();
    }

  }

  /**
   * Version of cfg that apiSet was built from; both fields are read and replaced together under
   * synchronized (this).
   */
  private int configVersionId;
  private IApiSet apiSet = null;

  protected final RestConfig cfg;

  // version id starts one behind so the first getApiSet() call loads the api set
  protected RestXAPIFilter(RestConfig cfg) {
    this.cfg = cfg;
    configVersionId = cfg.getConfigVersionId() - 1;
  }

  public boolean allowTemplateKey() {
    return true;
  }

  /**
   * Returns the requested template id unchanged, so every template id is accepted here.
   */
  public String validateTemplateId(String xapiName, String templateId) {
    return templateId;
  }

  public void validateInputXML(String xapiName, YFCDocument input, YFSEnvironment env) {
    if (isSecurityEnabled() && input != null) {
      YFCElement tpl = loadSecurityTemplate(xapiName, true, env);
      validateInputXML(xapiName, input, env, tpl);
    }
  }

  public void validateOutputXML(String xapiName, YFCDocument output, YFSEnvironment env) {
    if (isSecurityEnabled() && output != null) {
      YFCElement tpl = loadSecurityTemplate(xapiName, false, env);
      validateOutputXML(xapiName, output, env, tpl);
    }
  }

  public void validateServiceInputXML(String xapiName, YFCDocument input, YFSEnvironment env) {
    // A service named createOrder is checked against the template resource "service/createOrder".
    validateInputXML("service/" + xapiName, input, env);
  }

  public void validateServiceOutputXML(String xapiName, YFCDocument input, YFSEnvironment env) {
    validateOutputXML("service/" + xapiName, input, env);
  }

  private IApiSet getApiSet(String name) {
    // Borrowed from the registry; finally gives it back even if getApiSet throws.
    IApiSetConfig cfg = PLTServiceRegistry.getInstance().getService(IApiSetConfig.class);
    try {
      return cfg.getApiSet(name);
    }
    finally {
      PLTServiceRegistry.getInstance().returnService(cfg);
    }
  }

  /**
   * Used when no exposedApiList template exists; every API, user exit and service counts as
   * contained.
   */
  private static class OpenApiSet implements IApiSet {
    @Override
    public boolean contains(String apiName) {
      return true;
    }

    public boolean containsUE(String fqnUE) {
      return true;
    }

    @Override
    public boolean containsService(String flowName) {
      return true;
    }
  }

  // if an API filter name is configured, look it up by name;
  // else use the exposedApiList template.
  // reload when the config version changes.
  protected IApiSet getApiSet() {
    synchronized (this) {
      // The constructor's off-by-one version makes this true on the first call; later calls
      // rebuild only after a config change, and the lock keeps two threads from rebuilding at
      // once.
      if (apiSet == null || configVersionId != cfg.getConfigVersionId()) {
        String apiSetName = cfg.getConfigParam("security.apifilter.name", null);
        IApiSet newApiSet;
        if (apiSetName == null) {
          YFCDocument exposedList = loadTemplateFile("exposedApiList", true);
          if (exposedList == null) {
            cat.warn("exposedApiList_input.xml not found for " + cfg.getServletId() + ". Allowing all APIs.");
            newApiSet = new OpenApiSet();
          }
          else {
            ApiSetConfig apiCfg = ApiSetConfig.parse(null, exposedList);
            // Only the "DEFAULT" set from the parsed list is used.
            newApiSet = apiCfg.getApiSet("DEFAULT");
          }
        }
        else {
          newApiSet = getApiSet(apiSetName);
        }
        apiSet = newApiSet;
        configVersionId = cfg.getConfigVersionId();
      }
    }
    return apiSet;
  }

  protected boolean isSecurityEnabled() {
    return cfg.getConfigParam("security.enabled", false);
  }

  public boolean isExposedXAPI(String xapiName) {
    // The filter switch defaults to the value of security.enabled; when it is off every API is
    // exposed.
    if (cfg.getConfigParam("security.apifilter.enabled", isSecurityEnabled())) {
      return getApiSet().contains(xapiName);
    }
    return true;
  }

  public boolean isExposedService(String serviceName) {
    if (cfg.getConfigParam("security.apifilter.enabled", isSecurityEnabled())) {
      return getApiSet().containsService(serviceName);
    }
    return true;
  }

  protected YFCElement loadSecurityTemplate(String resourceName, boolean isInput, YFSEnvironment env) {
    YFCDocument tpl = loadTemplateFile(resourceName, isInput);
    return tpl == null ? null : tpl.getDocumentElement();
  }

  private YFCDocument loadTemplateFile(String resourceName, boolean isInput) {
    // A null servlet id falls back to the DEFAULT templates.
    String servletId = cfg.getServletId() == null ? "DEFAULT" : cfg.getServletId();
    YFCDocument tpl = YCPTemplateManager.getInstance().getRESTSecurityTemplate(servletId, resourceName,
        isInput);
    return tpl;
  }

  protected void validateInputXML(String resourceName, YFCDocument input, YFSEnvironment env, YFCElement securityTemplate) {
    // The input-specific mode wins, then security.mode, then STRICT.
    String mode = cfg.getConfigParam("security.mode.input");
    if (mode == null) {
      mode = cfg.getConfigParam("security.mode", "STRICT");
    }
    APIStructureValidator.SecurityInfo security = APIStructureValidator.newSecurityInfo("RESTXAPI", resourceName,
        mode, "restapi input");

    APIStructureValidator.applyAPITemplateToElement(input.getDocumentElement(), securityTemplate, security, new UserInfo(env), true);
  }

  protected void validateOutputXML(String resourceName, YFCDocument output, YFSEnvironment env, YFCElement securityTemplate) {
    // Same order as input: the output-specific mode, then security.mode, then STRICT.
    String mode = cfg.getConfigParam("security.mode.output");
    if (mode == null) {
      mode = cfg.getConfigParam("security.mode", "STRICT");
    }
    APIStructureValidator.SecurityInfo security = APIStructureValidator.newSecurityInfo("RESTXAPI", resourceName,
        mode, "restapi output");
    APIStructureValidator.applyAPITemplateToElement(output.getDocumentElement(), securityTemplate, security, new UserInfo(env), true);
  }
}
