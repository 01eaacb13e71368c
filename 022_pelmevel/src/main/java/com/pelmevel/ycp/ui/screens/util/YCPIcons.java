/*
 * Holds the classpath resource paths of GIF images as String constants in an interface, read by
 * other classes as YCPIcons.NAME or by implementing it. Nearly every path is baseUrl followed by a
 * file name. A handful are spelled out in full, and some of those lie outside baseUrl's folder.
 * Every interface field is implicitly public, static and final, and each initializer here is a
 * constant expression, so the compiler folds the concatenation and copies the finished string into
 * each class that reads it; a changed path takes effect there only after those classes are
 * recompiled. Many constants name the same file, so replacing one image changes it under every
 * name that points to that file.
 */
package com.pelmevel.ycp.ui.screens.util;

/**
 * A class that implements this interface sees every constant by its simple name. A field of its
 * own with the same name, such as ORDER or ALERT, hides the constant inside that class.
 * Implementing a second interface that also declares the name makes an unqualified use a compile
 * error. Writing YCPIcons.ORDER avoids both.
 */
public interface YCPIcons {

	/**
	 * Common folder for nearly every icon below. The leading slash makes the path absolute when
	 * passed to Class.getResource; without it the lookup would be relative to the calling class's
	 * package. It must end with a slash because the file names are appended with no separator,
	 * e.g. baseUrl + "save.gif" gives "/com/pelmevel/ycp/ui/icons/save.gif".
	 */
	final String baseUrl = "/com/pelmevel/ycp/ui/icons/";
	
	/**
	 * This contains the icons which are mostly used as button icons or grid icons.
	 */
		
	/********** .gif ********************/
	public final String SAVE = baseUrl+"save.gif";
	/**
	 * Concatenation happens at compile time, so EXIT becomes
	 * "/com/pelmevel/ycp/ui/icons/exit.gif". Only the file name after baseUrl tells two constants
	 * apart, so UNDO and REDO here yield the same strings as WF_UNDO and WF_REDO further down.
	 */
	public final String EXIT = baseUrl+"exit.gif";
	public final String PRINT = baseUrl+"print.gif";
	public final String UNDO = baseUrl+"undo.gif";
	public final String REDO = baseUrl+"redo.gif";

	public final String MODIFY = baseUrl+"modify.gif";
	public final String DELETE = baseUrl+"delete.gif";
	/**
	 * CREATE and NEW both load new.gif. Equal constant expressions are interned, so the two fields
	 * hold the same String object and == between them is true. Swapping the new.gif file changes
	 * both icons at once.
	 */
	public final String CREATE = baseUrl+"new.gif";
	public final String HELP = baseUrl+"help.gif";
	public final String SEARCH = baseUrl+"search.gif";
	public final String RESET = baseUrl+"reset.gif";
	public final String LOOKUP = baseUrl+"lookup.gif";
	public final String LOOKUP_SMALL = baseUrl+"lookupsmall.gif";
	public final String LOOKUP_CREATE = baseUrl+"lookupcreate.gif";

	public final String PROPERTIES = baseUrl+"properties.gif";
	public final String COPY = baseUrl+"copy.gif";
	public final String NEW = baseUrl+"new.gif";
	public final String HISTORY = baseUrl+"history.gif";
	public final String STOP = baseUrl+"stop.gif";
	public final String ARROW_LEFT = baseUrl+"arrowleft.gif";

	public final String ARROW_RIGHT = baseUrl+"arrowright.gif";

	/**
	 * The file name keeps its underscores as written. Entries inside a jar are looked up by exact
	 * name, so spelling and case must match the stored file character for character.
	 */
	public final String ABOUT = baseUrl+"new_about_box_back.gif";

	public final String APPOINTMENT_RELATED = baseUrl+"appointmentrelated.gif";
	public final String ADDITIONAL_QUESTIONS = baseUrl+"additionalquestions.gif";
	public final String CUSTOMER_PRIMARY_INFO = baseUrl+"customerprimaryinfo.gif";
	public final String SERVICE_PREFERENCES = baseUrl+"servicepreferences.gif";

	//------------------- Splash Screen Icon ---------------------//

	public final String SPLASH_IMAGE = "com/pelmevel/app/config/icons/new_splash.gif";
	/**
	 * TITLEBAR_ICON and SPLASH_IMAGE above are written out in full and, unlike everything built
	 * from baseUrl, have no leading slash. Passed to Class.getResource, a name without a slash is
	 * resolved against the calling class's package, while ClassLoader.getResource reads it from
	 * the classpath root, so the method used decides what is found. TITLEBAR_ICON points into
	 * baseUrl's folder, while SPLASH_IMAGE points to another one.
	 */
	public final String TITLEBAR_ICON = "com/pelmevel/ycp/ui/icons/Swooshes_White_16x.gif"; 

	//------------------- Customize grid icon ---------------------//
	public final String FIELD_CHOOSER = baseUrl + "fieldchooser.gif";
	
	public final String LOGO_WINDOW = baseUrl + "logo_window.gif";
	
	//------------------- LGF Statement Canvas Icons --------------//
	public final String ADD_OPEN_BRACE  = baseUrl + "openbrace.gif";
	public final String ADD_CLOSE_BRACE = baseUrl + "closebrace.gif";

	public final String DELETE_OPEN_BRACE  = baseUrl + "deleteopenbrace.gif";
	public final String DELETE_CLOSE_BRACE = baseUrl + "deleteclosebrace.gif";

	/**
	 * OPEN_BRACE and CLOSE_BRACE repeat the file names of ADD_OPEN_BRACE and ADD_CLOSE_BRACE, so
	 * each pair evaluates to one path. Giving only one member of a pair a new file would make
	 * icons that are identical today differ.
	 */
	public final String OPEN_BRACE  = baseUrl + "openbrace.gif";
	public final String CLOSE_BRACE = baseUrl + "closebrace.gif";
	public final String OR = baseUrl + "or.gif";
	public final String ADD_STATEMENT = baseUrl + "addstatementtostatementlist.gif";
	public final String REPLACE_STATEMENT = baseUrl + "replacestatementinstatement.gif";	

	/**
	 * Constant names and file names do not always agree. NOT loads addnot.gif, WF_TRANSLATOR loads
	 * texttranslator.gif, and PM_DEPARTMENTS loads vendor.gif. When tracing where an image is
	 * used, search for its file name rather than for a constant name.
	 */
	public final String NOT = baseUrl + "addnot.gif";
	public final String DELETE_NOT = baseUrl + "deletenot.gif";
	public final String AND = baseUrl + "and.gif";

	
	//------------------- Process Document Icons --------------//
	public final String WF_REPOSITORY  = baseUrl + "repository.gif";

	/**
	 * Variants of one item use separate files that share a stem. WF_PIPELINE,
	 * WF_PIPELINE_NOT_OWNED and WF_PIPELINE_USED load pipeline.gif, pipelinenotowned.gif and
	 * pipelineused.gif, and the list pair loads pipelinelist.gif and pipelinelistdisabled.gif.
	 */
	public final String WF_PD_RULE_LIST = baseUrl + "pdrulelist.gif";
	public final String WF_PD_RULE = baseUrl + "pdrule.gif";
	public final String WF_PIPELINE_LIST = baseUrl + "pipelinelist.gif";
	public final String WF_PIPELINE_LIST_DISABLED = baseUrl + "pipelinelistdisabled.gif";
	public final String WF_PIPELINE  = baseUrl + "pipeline.gif";
	public final String WF_PIPELINE_NOT_OWNED  = baseUrl + "pipelinenotowned.gif";
	public final String WF_PIPELINE_USED = baseUrl + "pipelineused.gif";

	public final String WF_TRANSACTION_LIST = baseUrl + "transactionlist.gif";
	public final String WF_TRANSACTION  = baseUrl + "transaction.gif";
	public final String WF_TRANSACTION_NOT_OWNED = baseUrl + "transactionnotowned.gif";

	public final String WF_EVENT_LIST  = baseUrl + "eventlist.gif";
	public final String WF_EVENT  = baseUrl + "event.gif";
	public final String WF_EVENT_NOT_ACTIVE  = baseUrl + "eventnotactive.gif";

	public final String WF_DROP_STATUS_LIST  = baseUrl + "dropstatuslist.gif";
	public final String WF_DROP_STATUS  = baseUrl + "dropstatus.gif";
	public final String WF_PICKUP_STATUS_LIST  = baseUrl + "pickupstatuslist.gif";
	public final String WF_PICKUP_STATUS  = baseUrl + "pickupstatus.gif";
	public final String WF_STATUS_LIST = baseUrl + "statuslist.gif";
	public final String WF_STATUS_LIST_DISABLED = baseUrl + "statuslistdisabled.gif";	
	/**
	 * status.gif is the file of five constants: WF_STATUS here, and PM_RETURN_STATUS,
	 * PM_RETURN_LINE_STATUS, PM_ITEM_STATUS and PM_CATEGORY_STATUSES further down.
	 * WF_STATUS_NOT_OWNED and WF_STATUS_USED have files of their own.
	 */
	public final String WF_STATUS  = baseUrl + "status.gif";
	public final String WF_STATUS_NOT_OWNED  = baseUrl + "statusnotowned.gif";
	public final String WF_STATUS_USED = baseUrl + "statusused.gif";

	public final String WF_CONDITION_LIST = baseUrl + "conditionlist.gif";
	public final String WF_CONDITION_GROUP = baseUrl + "conditiongroup.gif";
	public final String WF_CONDITION  = baseUrl + "condition.gif";
	public final String WF_CONDITION_DYNAMIC  = baseUrl + "conditiondynamic.gif";
	public final String WF_CONDITION_DETAIL  = baseUrl + "conditiondetail.gif";

	public final String WF_ACTION_LIST = baseUrl + "actionlist.gif";
	public final String WF_ACTION_GROUP = baseUrl + "actiongroup.gif";
	public final String WF_ACTION  = baseUrl + "action.gif";

	public final String WF_ADAPTER_LIST = baseUrl + "adapterlist.gif";
	public final String WF_ADAPTER_GROUP  = baseUrl + "adaptergroup.gif";
	public final String WF_ADAPTER   = baseUrl + "adapter.gif";

	public final String WF_ACTIVE  = baseUrl + "active.gif";
	public final String WF_INACTIVE = baseUrl + "inactive.gif";

	public final String WF_SYSTEM_TYPE   = baseUrl + "systemtype.gif";
	public final String WF_USER_TYPE   = baseUrl + "usertype.gif";

	/**
	 * WF_USED and WF_UNUSED load used.gif and unused.gif. These are separate from pipelineused.gif
	 * and statusused.gif, so changing them leaves WF_PIPELINE_USED and WF_STATUS_USED as they are.
	 */
	public final String WF_USED  = baseUrl + "used.gif";
	public final String WF_UNUSED   = baseUrl + "unused.gif";

	public final String WF_DRAFT  = baseUrl + "draft.gif";

	public final String WF_LISTENER_TRANSACTION = baseUrl + "listenertransaction.gif";
	public final String WF_DERIVED_TRANSACTION = baseUrl + "derivedtransaction.gif";
	public final String WF_NON_DERIVED_TRANSACTION = baseUrl + "nonderivedtransaction.gif";
	public final String WF_DELETED_TRANSACTION = baseUrl + "deletedtransaction.gif";
	/**
	 * WF_SYSTEM_NODE and WF_YANTRA_SYSTEM reuse transaction.gif, the file of WF_TRANSACTION.
	 * PM_OTHER_TRANSACTIONS uses it as well, so these four names give one path.
	 */
	public final String WF_SYSTEM_NODE = baseUrl+"transaction.gif";
	public final String WF_YANTRA_SYSTEM = baseUrl+"transaction.gif";

	public final String WF_PIPELINE_RELATED = baseUrl + "pipelinerelated.gif";
	public final String WF_OTHERS  = baseUrl + "others.gif";

	public final String WF_DATE_TYPE  = baseUrl + "datetype.gif";
	
	public final String WF_TEMPLATE = baseUrl + "template.gif";
	
	/**
	 * WF_FLOW_LIST and WF_FLOW both load flow.gif. Only WF_FLOW_LIST_DISABLED and WF_FLOW_GROUP in
	 * this family have files of their own.
	 */
	public final String WF_FLOW_LIST = baseUrl + "flow.gif";
	public final String WF_FLOW_LIST_DISABLED = baseUrl + "flowdisabled.gif";	
	public final String WF_FLOW  = baseUrl + "flow.gif";
	public final String WF_FLOW_GROUP = baseUrl + "flowgroup.gif";
	public final String WF_WEBLOGIC_JMS = baseUrl + "wljms.gif";
	public final String WF_GENERIC_JMS = baseUrl + "gjms.gif";
	public final String WF_MQ_JMS = baseUrl + "mqjms.gif";
	public final String WF_API = baseUrl + "api.gif";
	public final String WF_COM = baseUrl + "com.gif";
	public final String WF_FLOW_CONDITION = baseUrl + "flowcondition.gif";
	public final String WF_DB = baseUrl + "db.gif";
	public final String WF_DB_INFC = baseUrl + "dbinfc.gif";
	public final String WF_DTE = baseUrl + "dte.gif";
	public final String WF_EJB = baseUrl + "ejb.gif";
	public final String WF_FTP = baseUrl + "ftp.gif";
	public final String WF_HTTP = baseUrl + "http.gif";
	public final String WF_HTTP_REST = baseUrl + "httprest.gif";
	public final String WF_FILE = baseUrl + "file.gif";
	public final String WF_MSMQ = baseUrl + "msmq.gif";
	public final String WF_SMQJMS = baseUrl + "smqjms.gif";
	public final String WF_SMTP = baseUrl + "smtp.gif";
	public final String WF_SWLJMS = baseUrl + "swljms.gif";
	public final String WF_SGJMS = baseUrl + "sgjms.gif";
	public final String WF_TRANSLATOR = baseUrl + "texttranslator.gif";
	public final String WF_XSL_TRANSLATOR = baseUrl + "xsltranslator.gif";
	public final String WF_ALERT = baseUrl + "flowalert.gif";
	public final String WF_SUB_FLOW = baseUrl + "compositeflow.gif";
	public final String WF_ROUTER = baseUrl + "flowrouter.gif";
	public final String WF_ACTION_NODE = baseUrl + "flowaction.gif";
	public final String WF_WEB_SERVICE = baseUrl + "webservice.gif";
	public final String WF_LOCAL = baseUrl + "local.gif";
	public final String WF_FLOW_ADAPTER = baseUrl;
	public final String WF_START = baseUrl + "start.gif";
	public final String WF_END = baseUrl + "end.gif";
	public final String WF_PASSTHROUGH = baseUrl + "passthrough.gif";
	public final String WF_DEFAULTING_COMPONENT = baseUrl + "defaultingcomp.gif";
	public final String WF_DATA_SECURITY = baseUrl + "datasecurity.gif";
	public final String WF_JASPER_PRINT = baseUrl + "jasperprint.gif";	
	
	
	/**
	 * Most WF_32_ constants name the file of the matching WF_ constant with 32 added before the
	 * extension. For example, WF_32_API is baseUrl + "api32.gif" beside WF_API's "api.gif". The
	 * blocks are not one-to-one: WF_GENERIC_JMS, WF_SGJMS, WF_HTTP_REST, WF_DB_INFC,
	 * WF_DATA_SECURITY and WF_JASPER_PRINT have no WF_32_ entry.
	 */
	public final String WF_32_WEBLOGIC_JMS = baseUrl + "wljms32.gif";
	public final String WF_32_MQ_JMS = baseUrl + "mqjms32.gif";
	public final String WF_32_API = baseUrl + "api32.gif";
	public final String WF_32_COM = baseUrl + "com32.gif";
	public final String WF_32_FLOW_CONDITION = baseUrl + "flowcondition32.gif";
	public final String WF_32_DB = baseUrl + "db32.gif";
	public final String WF_32_DTE = baseUrl + "dte32.gif";
	public final String WF_32_EJB = baseUrl + "ejb32.gif";
	public final String WF_32_FTP = baseUrl + "ftp32.gif";
	public final String WF_32_HTTP = baseUrl + "http32.gif";
	public final String WF_32_FILE = baseUrl + "file32.gif";
	public final String WF_32_MSMQ = baseUrl + "msmq32.gif";
	public final String WF_32_SMQJMS = baseUrl + "smqjms32.gif";
	public final String WF_32_SMTP = baseUrl + "smtp32.gif";
	public final String WF_32_SWLJMS = baseUrl + "swljms32.gif";
	public final String WF_32_TRANSLATOR = baseUrl + "texttranslator32.gif";
	public final String WF_32_XSL_TRANSLATOR = baseUrl + "xsltranslator32.gif";
	public final String WF_32_ALERT = baseUrl + "flowalert32.gif";
	public final String WF_32_SUB_FLOW = baseUrl + "compositeflow32.gif";
	public final String WF_32_ROUTER = baseUrl + "flowrouter32.gif";
	public final String WF_32_ACTION_NODE = baseUrl + "flowaction32.gif";
	public final String WF_32_WEB_SERVICE = baseUrl + "webservice32.gif";
	public final String WF_32_LOCAL = baseUrl + "local32.gif";
	public final String WF_32_FLOW_ADAPTER = baseUrl;
	public final String WF_32_START = baseUrl + "start32.gif";
	public final String WF_32_END = baseUrl + "end32.gif";
	public final String WF_32_PASSTHROUGH = baseUrl + "passthrough32.gif";
	public final String WF_32_DEFAULTING_COMPONENT = baseUrl + "defaultingcomp32.gif";

	public final String WF_HORIZONTAL_CONNECTOR = baseUrl + "horizontalconnector.gif";
	public final String WF_VERTICAL_CONNECTOR = baseUrl + "verticalconnector.gif";
	

	/**
	 * To give WF_UNDO or WF_REDO a different image from UNDO or REDO, point it at a new file name.
	 * Replacing undo.gif or redo.gif itself changes both names.
	 */
	public final String WF_UNDO = baseUrl + "undo.gif";
	public final String WF_REDO = baseUrl + "redo.gif";
	public final String WF_ZOOM_IN = baseUrl + "zoomin.gif";
	public final String WF_ZOOM_OUT = baseUrl + "zoomout.gif";
	public final String WF_ZOOM_TO_FIT = baseUrl + "zoomtofit.gif";

	public final String WF_STATUS_MONITOR_NODE = baseUrl + "statusmonitornode.gif";
	public final String WF_USER_EXIT = baseUrl + "userexit.gif";
	public final String WF_MILESTONE = baseUrl + "milestone.gif";
	public final String WF_MILESTONE_STATUS = baseUrl + "milestonestatus.gif";
	public final String WF_ALERT_CONSOLIDATION_GROUP = baseUrl + "alertconsolidationgroup.gif";

	
	public final String WF_DOC_TEMPLATE_EXISTS = baseUrl + "doctemplate.gif";
	public final String WF_DOC_TEMPLATE_DOES_NOT_EXIST = baseUrl + "nodoctemplate.gif";


	
	/******** Calendar Icons ***********/
	public final String CAL_PRIMARY_INFO = baseUrl + "calendarprimary.gif";
	/**
	 * PM_CALENDARS further down loads calendarlist.gif, a file separate from every CAL_ constant
	 * in this group.
	 */
	public final String CAL_HOLIDAYS = baseUrl + "calholidays.gif";
	public final String CAL_WORKING_DAY_DEFAULTS = baseUrl + "calworkingdaydefaults.gif";
	public final String CAL_SHIFT_ASSOCIATION = baseUrl + "calshiftassociation.gif";
	public final String CAL_SHIFT_DEFN = baseUrl + "calshiftdefn.gif";
	public final String CAL_PERIOD_DEFN = baseUrl + "calperioddefn.gif";

	/**** Participant Model Icons **********/		
	public final String PM_CARRIER = baseUrl+"carrier.gif";
	public final String PM_HUB = baseUrl+"hub.gif";
	public final String PM_BUYER = baseUrl+"buyer.gif";
	public final String PM_SELLER = baseUrl+"seller.gif";
	public final String PM_ENTERPRISE = baseUrl+"enterprise.gif";

	public final String PM_CONTACT_INFO = baseUrl+"contactinfo.gif";
	/**
	 * PM_PRIMARY_INFO, PM_SHIP_NODE_PRIMARY_INFO, SM_PRIMARY_INFO and CUSTOMER_PRIMARY_INFO each
	 * load a distinct file, so none of them share a path.
	 */
	public final String PM_PRIMARY_INFO = baseUrl + "orgprimaryinfo.gif";
	public final String PM_PAYMENT_INFO = baseUrl+"paymentinfo.gif";
	public final String PM_PAYMENT_RULES = baseUrl+"paymentrules.gif";
	public final String PM_PAYMENT_COLLECTION = baseUrl+"paymentcollection.gif";
	public final String PM_PAYMENT_TERMS = baseUrl+"paymentterms.gif";
	public final String PM_PAYMENT_TYPES = baseUrl+"paymenttypes.gif";
	public final String PM_TAX_NAMES = baseUrl+"taxnames.gif";
	public final String PM_CHARGE_DEFINITION = baseUrl+"chargecategory.gif";
	public final String PM_COMMUNICATION = baseUrl + "communication.gif";
	public final String PM_ROLE = baseUrl+"role.gif";
	
	public final String PM_SHIP_NODE = baseUrl+"shipnode.gif";
	public final String PM_SHIP_NODE_PRIMARY_INFO = baseUrl + "shipnodeprimaryinfo.gif";
	public final String PM_LOGISTICS = baseUrl+ "logistics.gif";
	public final String PM_LOCATION = baseUrl+"location.gif";
	
	/**
	 * financials.gif is shared with FINANCIAL in the order fulfillment group, so both constants
	 * always carry the same image.
	 */
	public final String PM_FINANCIALS = baseUrl+"financials.gif";
	public final String PM_OPERATIONS = baseUrl+"operations.gif";
	public final String PM_PARTICIPANTS = baseUrl+"participants.gif";

	public final String PM_CALENDARS = baseUrl+"calendarlist.gif";
	public final String PM_CHILD_ORGANIZATION = baseUrl+"childorganization.gif";
	public final String PM_TRANSFER_IN = baseUrl+"transferin.gif";
	public final String PM_TRANSFER_OUT = baseUrl +"transferout.gif";
	public final String PM_LABEL = baseUrl+"label.gif";
	public final String PM_COMPLIANCE = baseUrl + "compliance.gif";
	public final String PM_PACKAGING = baseUrl+ "packaging.gif";
	
	public final String PM_CARRIER_ROUTING = baseUrl+ "carrierrouting.gif";

	public final String PM_BUYER_RELATIONSHIP = baseUrl+"buyerrelationship.gif";
	public final String PM_SELLER_RELATIONSHIP = baseUrl+"sellerrelationship.gif";

	public final String PM_SERVICES = baseUrl+"services.gif";
	public final String PM_BUYER_SERVICES = baseUrl+"buyerservices.gif";
	public final String PM_SELLER_SERVICES = baseUrl+"sellerservices.gif";

	public final String PM_DEPARTMENTS = baseUrl + "vendor.gif";

	public final String PM_TL = baseUrl+"tl.gif";
	public final String PM_LTL = baseUrl+"ltl.gif";
	public final String PM_PARCEL = baseUrl+"parcel.gif";

	public final String PM_BUYER_DOCUMENTS = baseUrl + "buyerdocuments.gif";
	public final String PM_SELLER_DOCUMENTS = baseUrl + "sellerdocuments.gif";
	public final String PM_CARRIER_DOCUMENTS = baseUrl + "carrierdocuments.gif";

	/**
	 * PM_EDIT_ADDRESS loads editcontact.gif, not an address file. address.gif itself backs
	 * PM_ADDRESS, PM_SHIPNODE_ADDRESS and PM_CONTACT_ADDRESS, so those three always show one
	 * image.
	 */
	public final String PM_EDIT_ADDRESS = baseUrl+ "editcontact.gif";
	public final String PM_ADDRESS = baseUrl+ "address.gif";
	public final String PM_CONTACT = baseUrl+ "contact.gif";
	public final String PM_MIN_ACTION = baseUrl + "minaction.gif";
	public final String PM_MAX_ACTION = baseUrl + "maxaction.gif";
	
	public final String PM_PRICE_PROGRAMS = baseUrl + "priceprograms.gif";
	public final String PM_PRICE_PROGRAM = baseUrl + "priceprogram.gif";
	/**
	 * PM_PRICE_SETS and PM_PRICE_SET both load the singular priceset.gif. The plural pricesets.gif
	 * belongs to PM_PRICING_UOM further down, so the similar-looking names and the similar-looking
	 * files do not pair up.
	 */
	public final String PM_PRICE_SETS = baseUrl + "priceset.gif";
	public final String PM_PRICE_SET = baseUrl + "priceset.gif";
	
	public final String PM_CURRENCY_CONVERSION = baseUrl + "currencyconversion.gif";
	public final String PM_CURRENCY_DEFINITION = baseUrl + "currencydefinition.gif";
	public final String PM_DATE_TIME_FORMAT = baseUrl + "datetimeformat.gif";
	public final String PM_DATE_FORMAT = baseUrl + "dateformat.gif";
	public final String PM_TIME_FORMAT = baseUrl + "timeformat.gif";
	public final String PM_COUNTRY_CODE_DEFINITION = baseUrl + "countrycodedefn.gif";
	public final String PM_LANGUAGE_DEFINITION = baseUrl + "languagedefn.gif";
	
	public final String PM_ATP_RULES = baseUrl + "atprules.gif";
	/**
	 * PM_INVENTORY_MONITOR_RULES and ADVANCED_MONITOR_RULES share monitor.gif. The second has no
	 * PM_ prefix though it sits among the PM_ constants.
	 */
	public final String PM_INVENTORY_MONITOR_RULES = baseUrl + "monitor.gif";
	public final String ADVANCED_MONITOR_RULES = baseUrl + "monitor.gif";

	
	public final String PM_PRODUCT_CLASSES = baseUrl + "productclasses.gif";
	/**
	 * PM_OTHER_RULES loads inventory.gif, the same file as INVENTORY in the inventory group.
	 */
	public final String PM_OTHER_RULES = baseUrl + "inventory.gif";

	public final String PM_FREIGHT_TERMS = baseUrl + "freightterms.gif";
	public final String PM_SHIPMENT_MODES = baseUrl + "shipmentmodes.gif";
	public final String PM_DELIVERY_CODES = baseUrl + "deliverycode.gif";

	
	public final String PM_SIZE_BASED_ESCALATION = baseUrl + "sizebasedescalation.gif";
	public final String PM_UNASSIGNED_EXCEPTIONS = baseUrl + "unassignedexceptions.gif";
	public final String PM_UNRESOLVED_EXCEPTIONS = baseUrl + "unresolvedexceptions.gif";
	public final String PM_USER_LIST = baseUrl + "userlist.gif";
	
	public final String PM_RETURN_TYPE = baseUrl + "returnstype.gif";
	public final String PM_RETURN_STATUS = baseUrl + "status.gif";
	public final String PM_RETURN_LINE_STATUS = baseUrl + "status.gif";
	public final String PM_RETURN_REASON = baseUrl + "returnreason.gif";
	public final String PM_RETURN_DISPOSITION = baseUrl + "returndisposition.gif";
	public final String PM_RETURN_CLOSURE = baseUrl + "returnsrules.gif";
	
	
	public final String PM_SHIPNODE_ADDRESS = baseUrl + "address.gif"; 
	public final String PM_CONTACT_ADDRESS = baseUrl + "address.gif";
	public final String PM_ALLOCATION = baseUrl + "allocationrule.gif";
	public final String PM_INVENTORY_REASON = baseUrl + "inventoryreason.gif";
	
	/**
	 * PM_ORDER_CONSOLE loads searchcriteria.gif, and PM_OTHER_TRANSACTIONS loads transaction.gif.
	 * Both files are named for something other than the constant.
	 */
	public final String PM_ORDER_CONSOLE = baseUrl + "searchcriteria.gif";
	public final String PM_OTHER_TRANSACTIONS = baseUrl + "transaction.gif";
	
	public final String PM_ORDER_TYPES = baseUrl + "ordertypes.gif";
	public final String PM_ADDRESS_TYPES = baseUrl + "addresstypes.gif";
	public final String PM_ORDER_SOURCES = baseUrl + "ordersources.gif";
	/**
	 * additionalattributes.gif backs three constants: PM_ORDER_REFERENCES here,
	 * PM_ADDITIONAL_ATTRIBUTES below, and ORDER_ATTRIBUTES in the order fulfillment group.
	 */
	public final String PM_ORDER_REFERENCES = baseUrl + "additionalattributes.gif";
	
	public final String PM_DIMENSION  = baseUrl + "dimensionuom.gif"; 			
	public final String PM_VOLUME    = baseUrl + "volumeuom.gif";	
	public final String PM_WEIGHT   = baseUrl + "weightuom.gif";		
	public final String PM_QUANTITY   = baseUrl + "quantityuom.gif";
	public final String PM_DISTANCE  = baseUrl + "distanceuom.gif";
	public final String PM_PRICING_UOM = baseUrl + "pricesets.gif";
	
	/**
	 * The four constants from PM_IGNORE to PM_FORCED_DISALLOW each have a distinct file, so each
	 * image can be redrawn without affecting the others.
	 */
	public final String PM_IGNORE = baseUrl + "ignore.gif";
	public final String PM_ALLOW = baseUrl + "allow.gif";
	public final String PM_DISALLOW = baseUrl + "disallow.gif";
	public final String PM_FORCED_DISALLOW = baseUrl + "forceddisallow.gif";
	
	public final String PM_RESPONSE_ACTIONS = baseUrl + "responseactions.gif";
	public final String PM_REJECT_REASONS = baseUrl + "rejectreasons.gif";

	/**
	 * negotiation.gif is shared with NEGOTIATION in the order fulfillment group. ORDER_NEGOTIATION
	 * and the negotiation rule constants use their own files.
	 */
	public final String PM_NEGOTIATION_MONITOR = baseUrl + "negotiation.gif";
	
	public final String PM_ALIAS_TYPES = baseUrl + "alias.gif";
	public final String PM_ADDITIONAL_ATTRIBUTES = baseUrl + "additionalattributes.gif";
	public final String PM_ADVANCED_ATTRIBUTES = baseUrl + "advancedattributes.gif";
	public final String PM_ITEM_STATUS = baseUrl + "status.gif";
	public final String PM_ITEM_TYPES = baseUrl + "itemtypes.gif";
	public final String PM_ASSOCIATION_TYPES = baseUrl + "associations.gif";
	
	public final String PM_WITHIN_LEAD_TIME = baseUrl + "withinleadtime.gif";
	public final String PM_OUTSIDE_LEAD_TIME = baseUrl + "outsideleadtime.gif";
		
	public final String PM_MODIFY_CARRIER_REASON = baseUrl + "carriermod.gif";
	public final String PM_CATEGORY_STATUSES = baseUrl + "status.gif";
	public final String PM_DISTRIBUTION = baseUrl + "distribution.gif";
	
	public final String PM_COMMUNICATION_DTL = baseUrl + "communication.gif";
	public final String PM_EXCLUSION_CODE = baseUrl + "exclusioncode.gif";

	
	
	/**** Security Management Icons **********/	
	public final String SM_USER = baseUrl + "user.gif";
	public final String SM_USER_HIERARCHY = baseUrl +"userhierarchy.gif";
	public final String SM_PERMISSION = baseUrl +"permission.gif";
	

	/**
	 * Ordinary permissions use three files: granted, revoked and read-only. The SM_APPLICATION_
	 * pair has only granted and revoked, with no read-only counterpart.
	 */
	public final String SM_PERMISSION_GRANTED = baseUrl + "permissiongranted.gif";
	public final String SM_PERMISSION_REVOKED = baseUrl + "permissionrevoked.gif";
	public final String SM_PERMISSION_READ_ONLY = baseUrl + "permissionreadonly.gif";
	
	public final String SM_APPLICATION_PERMISSION_GRANTED = baseUrl + "applicationpermissiongranted.gif";
	public final String SM_APPLICATION_PERMISSION_REVOKED = baseUrl + "applicationpermissionrevoked.gif";
	
	public final String SM_QUEUE_SUBSCRIPTION = baseUrl +"queue.gif";
	/**
	 * SM_USER_SUBSCRIPTION reuses user.gif from SM_USER, while SM_QUEUE_SUBSCRIPTION loads
	 * queue.gif.
	 */
	public final String SM_USER_SUBSCRIPTION = baseUrl + "user.gif";
	public final String SM_PRIMARY_INFO = baseUrl + "userprimaryinfo.gif";
	
	/**** Business Rules Icons **********/	
	public final String GENERIC_RULES = baseUrl + "genericrules.gif";
	public final String SPECIFIC_RULES = baseUrl + "specificrules.gif";
	public final String STATUS_MODIFICATION_RULES = baseUrl + "statusmodificationrules.gif";
	public final String ORDER_NEGOTIATION = baseUrl + "ordernegotiation.gif";
	public final String ORDER_DELIVERY = baseUrl + "orderdelivery.gif";
	public final String LOAD_DELIVERY = baseUrl + "loaddelivery.gif";
	public final String DELIVERY = baseUrl + "delivery.gif";
	public final String RULESET_MANAGEMENT = baseUrl + "businessrules.gif";
	/**
	 * MY_RULESETS and RULESET share ruleset.gif. INACTIVE_RULESET and AVAILABLE_RULESETS have
	 * their own files, and RULESET_MANAGEMENT loads businessrules.gif.
	 */
	public final String MY_RULESETS = baseUrl + "ruleset.gif";
	public final String AVAILABLE_RULESETS = baseUrl + "availablerulesets.gif";
	public final String RULESET = baseUrl + "ruleset.gif";
	public final String INACTIVE_RULESET = baseUrl + "inactiveruleset.gif";
	
	
	
	/**** Order Fulfillment Icons **********/	
	public final String ORDER_FULFILLMENT = baseUrl + "order.gif";

	/**
	 * ORDER_FULFILLMENT above and ORDER below both load order.gif, while TEMPLATE_ORDER and
	 * PURCHASE_ORDER each have a distinct file.
	 */
	public final String TEMPLATE_ORDER = baseUrl + "templateorder.gif";
	public final String PURCHASE_ORDER = baseUrl + "purchaseorder.gif";
	public final String BASE_ORDER_DOCUMENT_TYPE = baseUrl + "baseorderdocument.gif";
	public final String BASE_LOAD_DOCUMENT_TYPE = baseUrl + "basedocumentload.gif";
	public final String CHAINED_ORDERS = baseUrl + "chainedorders.gif";
	public final String INSTRUCTION_TYPE = baseUrl + "instructiontype.gif";
	public final String ORDER_LINE_TYPES = baseUrl + "orderlinetypes.gif";
	public final String FINANCIAL = baseUrl + "financials.gif";
	public final String CUSTOM_MODIFICATIONS = baseUrl + "custommodifications.gif";
	public final String ORDER_ATTRIBUTES = baseUrl + "additionalattributes.gif";
	public final String BACKORDER_REASON = baseUrl + "backorderreason.gif";
	public final String MODIFICATION_REASON = baseUrl + "modificationreason.gif";
	public final String PM_ORDER_MODIFICATIONS = baseUrl + "ordermodification.gif";
	public final String ORDER = baseUrl + "order.gif";
	public final String NEGOTIATION = baseUrl + "negotiation.gif";
	
	public final String ORDER_NEGOTIATION_MOD_RULES = baseUrl + "ordernegotiationmodificationrules.gif";
	public final String ORDER_NEGOTIATION_RULES = baseUrl + "ordernegotiationrules.gif";
	
	
	/**** Production Scheduling Icons **********/	
	public final String PLANNED_ORDER = baseUrl + "plannedorder.gif";
	
	
	/**** Catalog Management Icons **********/
	public final String CATALOG = baseUrl + "item.gif";
	/**
	 * ITEM and CATALOG share item.gif, so their icons can only differ if one of them is given a
	 * new file name.
	 */
	public final String ITEM  = baseUrl + "item.gif";
	public final String CATEGORY  = baseUrl + "category.gif";
	
	/**** Inventory Icons **********/
	public final String INVENTORY = baseUrl + "inventory.gif";
	
	/**** Logistics Icons **********/
	public final String LOGISTICS = baseUrl + "logistics.gif";
	
	/**** Returns Icons **********/
	public final String RETURNS = baseUrl + "returns.gif";
		
	/**** Installation Icons **********/
	public final String INTERNATIONALIZATION = baseUrl + "internationalization.gif";
	public final String SYSTEM_ADMIN_RULES = baseUrl + "systemadminrules.gif";
	public final String PURGE = baseUrl + "purgecriteria.gif";
	public final String INSTALLATION = baseUrl + "installation.gif";
	public final String UOM = baseUrl + "uom.gif";
	
	
	/**** Transaction Definition Icons **********/
	public final String TRANSACTION = baseUrl + "transactionrules.gif";
	/**
	 * TRANSACTION loads transactionrules.gif, not the transaction.gif behind WF_TRANSACTION,
	 * WF_SYSTEM_NODE and PM_OTHER_TRANSACTIONS. Despite the similar names, the two sets show
	 * different images.
	 */
	public final String NEGOTIATION_MOD_RULES = baseUrl + "negotiationmodificationrules.gif";
	public final String PLANNED_ORDER_NEGOTIATION_MOD_RULES = baseUrl + "plannedordernegotiationmodificationrules.gif";
	public final String RELEASE_NEGOTIATION_MOD_RULES = baseUrl + "releasenegotiationmodificationrules.gif";
	public final String DOCUMENT_TYPE = baseUrl + "documenttype.gif";
	public final String PROCESS_TYPES = baseUrl + "processtypes.gif";
	public final String STATUS_INVENTORY_TYPES = baseUrl + "statusinventorytype.gif";
	public final String FULFILLMENT_PROCESS_TYPE = baseUrl + "fulfillmentprocesstype.gif";
	public final String ORDER_NEGOTIATION_PROCESS_TYPE = baseUrl + "ordernegotiationprocesstype.gif";
	public final String RELEASE_NEGOTIATION_PROCESS_TYPE = baseUrl + "releasenegotiationprocesstype.gif";
	public final String RECEIPT_PROCESS_TYPE = baseUrl + "receiptprocesstype.gif";
	/**
	 * SUPPLY_TYPE and DEMAND_TYPE load files prefixed with inventory, so a search on the constant
	 * names alone will not find the files.
	 */
	public final String SUPPLY_TYPE = baseUrl + "inventorysupplytype.gif";
	public final String DEMAND_TYPE = baseUrl + "inventorydemandtype.gif";
	public final String INVENTORY_CONSIDERATIONS = baseUrl + "inventoryconsiderations.gif";
	public final String INVENTORY_CONSIDERATIONS_TAB = baseUrl + "inventoryconsiderationtab.gif";
	
	
	/**** ycp Model Icons **********/	
	public final String COLLABORATION = baseUrl + "collaboration.gif";

	public final String HOUR_GLASS = baseUrl + "hourglass.gif";
	

	public final String CODE_TYPE = baseUrl + "codetype.gif";
	public final String CODE_VALUE = baseUrl + "codevalue.gif";
	public final String STOP_TYPE = baseUrl + "stoptype.gif";
	public final String LOAD_TYPE = baseUrl + "loadtype.gif";
	
	/**
	 * ALERT loads alert.gif, a different file from WF_ALERT's flowalert.gif and from the file
	 * behind WF_ALERT_CONSOLIDATION_GROUP.
	 */
	public final String ALERT = baseUrl + "alert.gif";
	
	//Status Monitor Icons
	public final String WF_STATUS_MONITOR_RULES = baseUrl + "monrule.gif";
	/**
	 * WF_MILESTONE_PRIMARY_INFO reuses properties.gif, the file of PROPERTIES at the top, while
	 * WF_MILESTONE loads milestone.gif.
	 */
	public final String WF_MILESTONE_PRIMARY_INFO = baseUrl + "properties.gif";
	
	//Item Classification Module Icons
	public final String ITEM_CLASSIFICATION = baseUrl + "itemclassification.gif";
	public final String CLASSIFICATION_CATEGORY = baseUrl + "classificationcategory.gif";
	public final String CLASSIFICATION_VALUES = baseUrl + "classificationvalues.gif";
	
	/**
	 * ADD loads add.gif, separate from the new.gif behind CREATE and NEW. PM_PRINT below shares
	 * print.gif with PRINT.
	 */
	public final String ADD = baseUrl + "add.gif";
	public final String PRODUCTIVITY = baseUrl + "productivity.gif";
	public final String AVAILABLE_SERVICES = baseUrl + "availableservices.gif";
	public final String SERVICE_SKILLS = baseUrl + "serviceskills.gif";
	public final String PM_PRINT = baseUrl + "print.gif";
	
	public final String REGION = baseUrl+"region.gif";
	public final String REGION_WITH_CHILD = baseUrl+"regionwithchild.gif";
	public final String REGION_WITHOUT_CHILD = baseUrl+"regionwithoutchild.gif";
	public final String REGION_SCHEMA = baseUrl+"regionschema.gif";
	public final String RESOURCES = baseUrl+"resources.gif";
	/**** Resource Scheduling Icons **********/
	public final String ADDITIONAL_CAPACITY_LIMITS = baseUrl+"additionalcapacitylimits.gif";
	
	/**
	 * PROCESS_TYPE_COUNT_EXECUTION and PROCESS_TYPE_VAS are absolute paths into a different icons
	 * folder and do not use baseUrl, so changing baseUrl leaves them where they are. Unlike
	 * SPLASH_IMAGE and TITLEBAR_ICON, they keep the leading slash that Class.getResource treats as
	 * the classpath root.
	 */
	public final String PROCESS_TYPE_COUNT_EXECUTION = "/com/pelmevel/wms/ui/icons/count.gif";
	public final String PROCESS_TYPE_VAS = "/com/pelmevel/wms/ui/icons/vas.gif";
	
	public final String NODE_TYPE =  baseUrl + "nodetypes.gif";
	public final String RELATIONSHIP_TYPE =  baseUrl + "relationshiptypes.gif";
	public final String REFRESH = baseUrl + "refresh.gif";


}
