/*
 * Gathers string keys for framework error messages as constants of an interface that declares no
 * methods, so a class that implements it can use the names unqualified, and the compiler copies
 * each value into every class that reads it. Most values are lower-case keys joined by
 * underscores. The GENERIC_ ones instead are English sentences that carry a {1} placeholder for a
 * class name.
 */
package com.obbenor.ui.web.framework;

public interface SCUIErrorMessages
{
  public static final String AUTHORIZATION_FAILED = "authorization_failed";
  
  /**
   * The five mashup-class keys share one pattern: the exception kind, then
   * _exception_while_instantiating_mashup_class; the merger keys below add _merger before _class.
   */
  public static final String MASHUP_CLASS_INSTANTIATION_SECURITY_EXCEPTION = "security_exception_while_instantiating_mashup_class";
  public static final String MASHUP_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION = "classnotfound_exception_while_instantiating_mashup_class";
  public static final String MASHUP_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION = "instantiation_exception_while_instantiating_mashup_class";
  public static final String MASHUP_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION = "illegalaccess_exception_while_instantiating_mashup_class";
  public static final String MASHUP_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION = "classcast_exception_while_instantiating_mashup_class";
  
  public static final String MASHUP_MERGER_CLASS_INSTANTIATION_SECURITY_EXCEPTION = "security_exception_while_instantiating_mashup_merger_class";
  public static final String MASHUP_MERGER_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION = "classnotfound_exception_while_instantiating_mashup_merger_class";
  public static final String MASHUP_MERGER_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION = "instantiation_exception_while_instantiating_mashup_merger_class";
  public static final String MASHUP_MERGER_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION = "illegalaccess_exception_while_instantiating_mashup_merger_class";
  public static final String MASHUP_MERGER_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION = "classcast_exception_while_instantiating_mashup_merger_class";
  
  public static final String MASHUP_METADATA_NOTFOUND = "mashup_meta_data_not_found";

  public static final String REQUEST_ATTRIBUTE_EXISTS = "request_attribute_with_same_key_already_exists";
  public static final String VALIDATION_EXCEPTION = "validation_failed";

  public static final String MASHUP_EXTN_FILE_NOT_FOUND = "mashup_extension_file_not_found";
  public static final String MASHUP_EXTN_FILE_WRONG_FORMAT = "mashup_extension_file_wrong_format";
  public static final String MASHUP_FILE_NOT_FOUND = "mashup_file_not_found";
  public static final String MASHUP_FILE_WRONG_FOMRAT = "mashup_file_wrong_format";
  /**
   * These two values break the underscore style: the first has a space inside it, and the second
   * is plain words separated by spaces.
   */
  public static final String TEMPLATE_REFS_FILE_WRONG_FOMRAT = "template references_file_wrong_format";
  public static final String TEMPLATE_REFS_FILE_NOT_FOUND = "template references file not found";
  
  /**
   * The placeholder is {1}, not {0}. If java.text.MessageFormat fills it, the class name must be
   * the second argument: format(GENERIC_CLASS_NOT_FOUND_EXCEPTION, x, "A") gives "Class not Found
   * Exception for class A", while passing only "A" leaves {1} in the text.
   */
  public static final String GENERIC_CLASS_NOT_FOUND_EXCEPTION = "Class not Found Exception for class {1}";
  public static final String GENERIC_CLASS_CAST_EXCEPTION = "Class Cast Exception for class {1}";
  public static final String GENERIC_CLASS_INSTANTIATION_EXCEPTION = "Instantiation Exception for class {1}";
  public static final String GENERIC_CLASS_ILLEGALACCESS_EXCEPTION = "Illegal Access Exception for class {1}";
  public static final String GENERIC_CLASS_SECURITY_EXCEPTION = "Security exception for class {1}";
  
}
