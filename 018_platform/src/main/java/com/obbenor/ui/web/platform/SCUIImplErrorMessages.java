/*
 * Defines message strings for failures in the platform UI layer. They cover CSRF token and
 * direct-access checks, request-method limits, locale and pagination input, login, wizard files,
 * rules and controller classes, and additional data providers. As an interface extending
 * SCUIErrorMessages, any class that implements it or names it sees both its own and the inherited
 * fields. Some values are underscore-joined tokens and others are full sentences, so code that
 * matches a message must use the constant's exact text.
 */
package com.obbenor.ui.web.platform;

import com.obbenor.ui.web.framework.SCUIErrorMessages;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers on
 * each field below change nothing.
 */
public interface SCUIImplErrorMessages extends SCUIErrorMessages {
	
	    /**
	     * Token-style value in lower case with underscores, unlike the sentence-style values that
	     * follow.
	     */
	    public static final String CSRF_TOKEM_VALIDATOR_FAILED_ERROR_MESSAGE = "csrf_token_validation_failed";
        public static final String CONTROLLER_DOES_NOT_ALLOW_CURRENT_REQUEST_METHOD = "Controller does not allow current request method";
        public static final String DIRECT_ACCESS_VALIDATOR_FAILED_ERROR_MESSAGE = "Access Denied";
        public static final String INVALID_LOCALE_ID = "Invalid Locale";
        /**
         * These pagination messages pair with the PAGINATION_ constants in SCUIImplConstants: an
         * unknown strategy name, a page size or page number that fails, and a missing last record
         * under the NEXTPAGE strategy.
         */
        public static final String PAGINATION_UNKNOWN_PAGINATION_STRATEGY = "Unknown pagination strategy"; 
        public static final String PAGINATION_INVALID_PAGE_SIZE_PARAMETER_VALUE = "Invalid parameter value for pagination page size";
        public static final String PAGINATION_INVALID_PAGE_NUMBER_PARAMETER_VALUE = "Invalid parameter value for page number";
        public static final String PAGINATION_LAST_RECORD_NOT_FOUND_FOR_NEXTPAGE_STRATEGY = 
            "Last record of previous page could not be found for NEXTPAGE pagination";
    
        public static final String SCUI_YFSUILOGINMANGAGER_ERROR                     = "Exception in YFSUILoginManager";
        public static final String STRUTS_ACTION_DOES_NOT_ALLOW_CURRENT_REQUEST_METHOD = "Struts action does not allow current request method";
        
        /**
         * Token-style values for the wizard extension file, in the same form as the wizard file
         * values below.
         */
        public static final String WIZARD_EXTN_FILE_NOT_FOUND                     = "wizard_extension_file_not_found";
        public static final String WIZARD_EXTN_FILE_WRONG_FORMAT                  = "wizard_extension_file_wrong_format";

        // wizard errors...
        public static final String WIZARD_FILE_NOT_FOUND                      = "wizard_file_not_found";
        public static final String WIZARD_FILE_WRONG_FOMRAT                   = "wizard_file_wrong_format";
        public static final String WIZARD_WIDGET_ID_NOT_FOUND                 = "wizard_file_wrong_format";
        public static final String WIZARD_CONTROLLER_TAGE_WIZARDJSVar_REQUIRED = "tag attribute wizardJsVar is required";
        /**
         * Sentence-style messages for wizard flow failures. The quoted words 'RULE', 'PAGE' and
         * 'FINISH' are literal text inside the messages.
         */
        public static final String WIZARD_CURRENT_PAGE_OR_INSTANCE_KEY_NOT_FOUND =
               "current wizard page or current wizard instance key not found";
        public static final String WIZARD_RULE_HAS_NO_TRANSITION              = 
               "entity of type 'RULE' does not have any transition associated";
        public static final String WIZARD_RULE_INVALID_OUTPUT                 = 
               "wizard rule output should have a corresponding entry in next transition";
        public static final String WIZARD_STARTING_PAGE_NOT_FOUND             = 
               "starting Page could not be found for wizard";
        public static final String WIZARD_PAGE_DOES_NOT_HAVE_IMPL             =
               "impl can not be null for a wizard entity of type 'PAGE'";        
        /**
         * 'FINISH' here is the same word as WIZARD_ACTION_FINISH in SCUIImplConstants.
         */
        public static final String WIZARD_FINISH_CALLED_ON_WRONG_PAGE         = 
               "action 'FINISH' called on a not delared last page";
        public static final String WIZARD_NEXT_PAGE_NOT_FOUND                 = 
                "wizard next Page could not be found";
        public static final String WIZARD_UNDECLARED_OUTPUT_FROM_RULE_IMPLEMENTAION_CLASS = "undeclared output from rule implementation class";
        public static final String WIZARD_EMPTY_GREEX_RULE_KEY_FOUND          =
               "empty greex rule key found";
        public static final String WIZARD_GREEX_RULE_HAS_NO_NAMESPACES        =
               "greex rule should have atleast one input namespace defined";
        public static final String WIZARD_RULE_HAS_SUPERSET_NAMESPACES        = 
               "wizard rule has super-set of namespaces defined for corresponding page";
        /**
         * Each of the following messages names the kind of exception it reports, first for a
         * wizard rule class and then for a wizard controller class.
         */
        public static final String WIZARD_RULE_CLASS_INSTANTIATION_SECURITY_EXCEPTION           = "security exception while instantiating wizard class";
        public static final String WIZARD_RULE_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION      = "classnotfound exception while instantiating wizard rule implementaion class";
        public static final String WIZARD_RULE_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION      = "instantiation exception while instantiating wizard rule implementaion class";
        public static final String WIZARD_RULE_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION      = "illegalaccess exception while instantiating wizard rule implementaion class";
        public static final String WIZARD_RULE_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION          = "classcast exception while instantiating wizard rule implementation class";
        public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_SECURITY_EXCEPTION           = "security exception while instantiating wizard class";
        public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION      = "classnotfound exception while instantiating wizard controller class";
        public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION      = "instantiation exception while instantiating wizard controller class";
        public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION      = "illegalaccess exception while instantiating wizard controller class";
        public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION          = "classcast exception while instantiating wizard controller class";
        
        /**
         * The message does not include the wizard id; any id must be added by the code that
         * reports it.
         */
        public static final String WZARD_DEFINITION_NOT_FOUND                 =
               "wizard definition not found for wizard id";
        
        /**
         * Messages for the additional data providers file, covering both a missing file and a
         * wrong format.
         */
        public static final String ADDITIONAL_DATA_PROVIDERS_FILE_NOT_FOUND   =
                "additional data providers file not found";
        public static final String ADDITIONAL_DATA_PROVIDERS_FILE_WRONG_FORMAT =
                "additional data providers file wrong format";
 
        public static final String ERROR_IN_PROCESSING_CONTROLLER_WIZARDS =
                "error occured in processing controller for wizard";
        
}
