/*
 * Holds only string constants, with no methods or state: attribute keys, context-parameter names,
 * request field names, cache and mashup values, HTML tag fragments, CSRF settings and HTTP header
 * names. Every field is a static final String set from a constant expression, so the Java compiler
 * copies its value into each class that reads it. After changing a value, recompile every class
 * that uses it, or those classes keep the old text.
 */
package com.obbenor.ui.web.framework;

/**
 * Defines the list of all constants used by SCUI framework.
 */

public class SCUIConstants
{
  /**
   * Session and App-scope literals
   */
  public static final String APP_SECURITY_CONTEXT_ATTR_NAME  = "SCUI_APP_SECURITY_CONTEXT";
  /**
   * Only the first of these cookie keys starts with SCUI_; the others have no shared prefix, so a
   * search by prefix will not find them all.
   */
  public static final String COOKIE_ATTR_NAME                = "SCUI_COOKIE";
  public static final String COOKIE_MAP_ATTR_NAME            = "COOKIES_MAP";
  public static final String COOKIE_NAME_SET_ATTR_NAME       = "COOKIES_NAME_SET";
  public static final String COOKIE_DISABLED_ATTR_NAME       = "isCookieDisabled";
  
  /**
   * Both values begin with a dot, so appending one to a name gives a dotted form: "x" +
   * CONTEXT_PARAM_PREFIX_REGEX is "x.regex".
   */
  public static final String CONTEXT_PARAM_PREFIX_ENDS_WITH = ".endswith";
  public static final String CONTEXT_PARAM_PREFIX_REGEX = ".regex";

  /**
   * Every key from here through USER_PREF_ATTR_NAME starts with SCUI_, and keys are matched by
   * exact text, so renaming a value breaks any stored lookups under the old one.
   */
  public static final String EXCEPTION_ATTR_NAME             = "SCUI_EXCEPTION_ATTR";
  public static final String JS_LIB_DEF_ATTR_NAME            = "SCUI_JS_LIB_DEF";
  public static final String LOCAL_SESSION_ATTR_NAME         = "SCUI_LOCAL_SESSION_IDENTIFIER";
  public static final String MASHUP_CALLSTACK_ATTR_NAME      = "SCUI_MASHUP_CALL_STACK";
  public static final String POST_AUTHENTICATION_NEEDED      = "SCUI_POST_AUTHENTICATION_NEEDED";
  public static final String REQ_RES_FILTER_APPLIED          = "SCUI_WRAPPER_FILTER_APPLIED";
  public static final String SECURITY_CONTEXT_ATTR_NAME      = "SCUI_SECURITY_CONTEXT";
  public static final String SECURITY_RESPONSE_ATTR_NAME     = "SCUI_SECURITY_RESPONSE";
  public static final String STRUTS_ACTION_AUTHORIZED        = "SCUI_STRUTS_ACTION_AUTHORIZED";
  public static final String TRANSACTION_CONTEXT_ATTR_NAME   = "SCUI_TRANSACTION_CONTEXT";
  public static final String UI_CONTEXT_ATTR_NAME            = "SCUI_UI_CONTEXT";
  
  public static final String USER_PREF_ATTR_NAME             = "SCUI_USER_PREFERENCE";
  
  /**
   * Context Params - names of extension points (provider classes)
   */
  public static final String AUTHENTICATION_PROVIDER_CONTEXTPARAM_NAME = "scui-authentication-provider";
  /**
   * Most context-parameter names here use the lower-case scui- prefix; cookie.name.,
   * cookie.disabled and RequestLogMessage are the exceptions.
   */
  public static final String AUTHORIZATION_PROVIDER_CONTEXTPARAM_NAME = "scui-authorization-provider";
  public static final String DATATYPE_PROVIDER_CONTEXTPARAM_NAME = "scui-datatype-provider";
  /**
   * The trailing dot marks this as the start of a name rather than a whole name: "cookie.name." +
   * "x" gives "cookie.name.x".
   */
  public static final String COOKIE_NAMES_CONTEXT_PARAM_START_WITH = "cookie.name.";
  public static final String COOKIE_DISABLED_CONTEXT_PARAM = "cookie.disabled";
  public static final String EXTENSIONS_PATH_PROVIDER_CONTEXTPARAM_NAME = "scui-extensions-path-provider";
  public static final String LOGIN_DEFAULT_HOMEPAGE = "scui-loginhomepage-default";
  public static final String LOGIN_HOMEPAGE_PROVIDER_NAME = "scui-loginhomepage-provider";
  public static final String LOGGER_CONTEXTPARAM_NAME = "scui-logger";
  public static final String LOCALIZATION_PROVIDER_CONTEXTPARAM_NAME = "scui-localization-provider";
  public static final String MASHUP_SECURITY_MODE = "scui-xapi-mashup-security-mode";
  public static final String POST_AUTHENTICATION_PROVIDER_CONTEXTPARAM_NAME = "scui-post-authentication-provider";
  public static final String REQUEST_LOG_REQUIRED_PARAM_NAME = "scui-request-log-enabled";
  public static final String SECURE_COOKIE_PROVIDER_CONTEXTPARAM_NAME = "scui-secure-cookie-provider";
  public static final String SECURE_TOKEN_GENERATOR_CONTEXTPARAM_NAME = "scui-secure-token-generator";
  public static final String TRANSACTION_CONTEXT_FACTORY_CONTEXTPARAM_NAME = "scui-transaction-context-factory";
  public static final String TRANSACTION_CONTEXT_END_BEFORE_RESPONSE = "scui-end-transaction-before-response";
  public static final String UISTATE_CONTEXTPARAM_NAME = "scui-uistate-provider";
  public static final String WEB_XML_GENERATION_TIME = "scui-web-xml-generation-time";
  public static final String REQUEST_LOG_MSG_PARAM_NAME = "RequestLogMessage";

  /**
   * Parameter fields
   */
  public static final String ACTION_TRANSACTION_FIELD = "transactional";
  public static final String ACTION_RESOURCEID_FIELD  = "resourceId";
  /**
   * Holds the name of a parameter, not an application id; DEFAULT_APPLICATION_ID below holds an id
   * value itself.
   */
  public static final String APPLICATION_ID           = "console-application-id";
  public static final String APPLICATION_NAME         = "ApplicationName";
  public static final String JAVA_CLASS_NAME          = "className";
  
  public static final String DEFAULT_APPLICATION_ID   = "YFSSYS00004";

  /**
   * Mashups related constants
   */

  public static final String FILE_CACHE_NEVER        = "never";
  /**
   * Together with FILE_CACHE_NEVER these are four lower-case mode words: never, always, normal and
   * session.
   */
  public static final String FILE_CACHE_ALWAYS       = "always";
  public static final String FILE_CACHE_NORMAL       = "normal";
  public static final String FILE_CACHE_SESSION      = "session";

  public static final String MASHUP_ID   = "mashupid";
  public static final String MASHUP_TYPE  = "mashuptype";

  /**
   * Misc
   */
  public static final String REQUEST_HEADER_AJAX_CALL = "SCIAjax";
  public static final String REQUEST_HEADER_CLIENT_VERSION = "SCIVer";	
  public static final String REQUEST_LOGGER_NAME      = "requestlogger";
  public static final String SECURE_COOKIE_NAME       = "SCUI_COOKIE_NAME";
  public static final String STACKTRACE_RESOURCEID_CONTEXTPARAM_NAME = "scui-stacktrace-resourceid";

  /**
   * TAGS
   */
  
  public static final String CSS_PRE              = "<link rel=\"stylesheet\" type=\"text/css\" href=\"";
  /**
   * CSS_PRE + "a.css" + CSS_POST builds <link rel="stylesheet" type="text/css"
   * href="a.css"></link>; the URL goes between the pair as given.
   */
  public static final String CSS_POST             = "\"></link>";
  /**
   * SCRIPT_PRE + "a.js" + SCRIPT_POST builds <script type="text/javascript" src="a.js"></script>
   * for an external file.
   */
  public static final String SCRIPT_PRE           = "<script type=\"text/javascript\" src=\"";
  public static final String SCRIPT_POST          = "\"></script>";
  /**
   * For inline code, SCRIPT_START + code + SCRIPT_END wraps the text in a bare script element with
   * no type attribute.
   */
  public static final String SCRIPT_START         = "<script>";
  public static final String SCRIPT_END           = "</script>";

  /**
   * IDENTIFIERS
   */
   public static final String IPHONE_IDENTIFIER = "iphone";
   public static final String CSRF_VALIDATOR_MODE = "SCUI_CSRF_VALIDATOR_MODE";
   /**
    * The three method modes are upper-case words: NONE, ALL and POST.
    */
   public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_NONE = "NONE";
   public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_ALL = "ALL";
   public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_POST = "POST";
   /**
    * Refers to the ALL constant instead of repeating its literal, so the default follows any
    * change made to CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_ALL.
    */
   public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_DEFAULT = CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_ALL;
   public static final String CSRF_SECURITY_TOKEN_ATTR_NAME = "SCUI_CSRF_SECURITY_TOKEN";
   public static final String CSRF_LOGIN_COMPLETED_IN_REQUEST = "SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST";
   
   /**
    * Context Param - CSRF Token Validation configuration
    */
   public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD = "scui-csrf-validator-request-method";
   /**
    * These two names use dotted lower-case form, unlike the scui- style of
    * CSRF_TOKEN_VALIDATOR_REQUEST_METHOD above.
    */
   public static final String CSRF_BYPASS_URI = "csrf.bypass.uri";
   public static final String CSRF_INCLUDE_URI = "csrf.include.uri";
   public static final String CSRF_SECURITY_TOKEN_PARAM_NAME = "scCSRFToken";
   
   /**
    * Reserved request attributes
    */
   public static final String WIZARD_EXIT_FROM_RULE = "WizardExitFromRule";
   /**
    * The two wizard keys are mixed-case words, while ENABLE_DOJO_PROFILE uses the scui-
    * context-parameter style.
    */
   public static final String WIZARD_CANCEL_NEXT = "WizardCancelNext";
   public static final String ENABLE_DOJO_PROFILE = "scui-enable-dojo-profile";
   
   /**
    * Request/Response Headers
    */
   public static final String REQUEST_HEADER_IF_NONE_MATCH = "If-None-Match";
   /**
    * These are standard HTTP header names: a server sends an ETag, a client returns that value in
    * If-None-Match, and a match lets the server reply 304 Not Modified.
    */
   public static final String RESPONSE_HEADER_ETAG = "ETag";
   /**
    * CACHE_CONTROL_PUBLIC below is a directive value for this header, as in Cache-Control: public.
    */
   public static final String RESPONSE_HEADER_CACHE_CONTROL = "Cache-Control";
   
   /**
    * Cache control directives
    */
   public static final String CACHE_CONTROL_PUBLIC = "public";

}
