/*
 * Holds the shared string constants of the query builder screens: XML element and attribute names,
 * keys of the maps passed between forms, mode values, connectors and comparison operators. Because
 * this is an interface, any implementing class, such as the query builder behavior, can use these
 * names unqualified.
 */
package com.pelmevel.ycp.ui.screens;

/**
 * Constants used by the query builder screens.
 */

public interface YCPQueryBuilderConsts
{	
	
    /**
     * Attribute names on entity and condition elements; for example, DisplayName supplies the text
     * of an entity button.
     */
    public static final String YFC_DISPLAY_NAME = "DisplayName";
    public static final String YFC_TYPE = "Type";
    public static final String YFC_TYPE_LEAF = "Leaf";
    public static final String YFC_QUERY_TYPE_BETWEEN = "BETWEEN";
    public static final String YFC_STATEMENT_WORKSPACE = "StatementWorkspace";
    public static final String YFC_QUERY_TYPES = "QryTypes";
    public static final String YFC_QUERY_TYPE = "QryType";
    public static final String YCP_DISPLAY_PREFIX = "DisplayPrefix";
    public static final String YFC_QUERY_TYPE_NAME = "QryTypeName";
    public static final String YFC_DEFAULT_QUERY_TYPE_ID = "DefaultQryTypeId";
    public static final String YFC_DEFAULT_QUERY_TYPE_NAME = "DefaultQryTypeName";
    public static final String YFC_ATTRIBUTE = "Attribute";
    public static final String YFC_CHILDTAG = "ChildTag";
    public static final String YFC_XML_PATH = "XMLPATH";
    public static final String YFC_XML_ELEMENT = "XMLELEMENT";
    public static final String YFC_ATTRIBUTE_USERINFO = "UserInfo";
    public static final String YFC_ATTRIBUTE_VALUEFROM = "ValueFrom";
    public static final String YFC_ATTRIBUTE_VALUETO = "ValueTo";
    public static final String YFC_CONTROL_TYPE_COMBO = "Combo";
    public static final String YFC_CONTROL_TYPE_TEXT = "Text";
    public static final String YFC_CONTROL_TYPE_CHECK = "Check";
    public static final String YFC_LEFT_PAREN = "(";
    public static final String YFC_RIGHT_PAREN = ")";
    public static final String YFC_NOT_SYMBOL = "NOT";    
    public static final String YFC_QUERY_TYPE_DISPLAY_NAME = "QryTypeDisplayName";
    /**
     * Connector values stored in QryTypeId. Because AND NOT contains AND, any code that searches
     * for AND must test for AND NOT first.
     */
    public static final String YFC_AND = "AND";
    public static final String YFC_AND_NOT = "AND NOT";
    public static final String YFC_OR = "OR";    
    public static final String YFC_BETWEEN_USERINFO_VALUE_SEPARATOR = " , ";    
    public static final String YFC_STATEMENT_ADD = "ADD";
    public static final String YFC_STATEMENT_REPLACE= "REPLACE";
    public static final String YFC_ENTITY_NAME= "EntityName";
    /**
     * Keys and values of the map handed to the condition builder form: the mode key with the new
     * or modify value, the entity element and, when modifying, the condition element.
     */
    public static final String YFC_CONDITION_BUILDER_MODE = "ConditionBuilderMode";
    public static final String YFC_CONDITION_BUILDER_MODE_MODIFY= "ConditionBuilderModeModify";
    public static final String YFC_CONDITION_BUILDER_MODE_NEW = "ConditionBuilderModeNew";
    public static final String YFC_ENTITY_ELEMENT = "EntityElement";
    public static final String YFC_CONDITION_ELEMENT = "ConditionElement";
    public static final String YFC_CONDITION_BUILDER = "ConditionBuilder";
    public static final String YFC_ATTRIBUTE_ALLOW_DUPLICATES = "AllowDuplicateAttributes";    
    public static final String YFC_NO = "N";  
    /**
     * File name that is joined to the icons package path when an entity button is created.
     */
    public static final String YFC_ICON_FILE ="IconFile";
    public static final String YFC_DATA_TYPE_STRING ="Text-2000";
    /**
     * Keys and values of the map passed to the query builder itself; the Modify value makes it
     * load the document stored under QueryDocument.
     */
    public static final String YFC_QUERY_BUILDER_MODE = "Mode";
    public static final String YFC_QUERY_BUILDER_MODE_MODIFY = "Modify";
    public static final String YFC_QUERY_BUILDER_MODE_NEW = "New";
    public static final String YFC_QUERY_DOCUMENT= "QueryDocument";
    /**
     * Entity attribute shown in the button tooltip; the literal form holds the same label together
     * with its separator.
     */
    public static final String YCP_TABLE_NAME = "TableName";
    public static final String YCP_TABLE_NAME_LITERAL = "Table Name : ";
    public static final String YCP_SHOW_NOT_BUTTONS = "ShowNotButtons";  
    public static final String YCP_MASTER_DATA_DESC_DISPLAY_NAME = "DisplayDesc";
    public static final String YCP_ATTRIBUTE_DBUSERINFO = "DBUserInfo";
    /**
     * Attribute that holds a condition's connector, left empty on the first condition.
     */
    public static final String YCP_QUERY_TYPE_ID = "QryTypeId";
    public static final String YCP_ATTRIBUTE_ID = "Id";
    public static final String YCP_PREFIX = "Prefix";
    public static final String YCP_SUFFIX = "Suffix";
    public static final String YCP_FIELD_NAME = "FieldName";
    public static final String YCP_OPERATOR = "Operator";
    /**
     * Element names inside a query: table rows are found by the Condition tag, and builder results
     * without a Statement child are not added.
     */
    public static final String YCP_CONDITION = "Condition";
    public static final String YCP_STATEMENT = "Statement";
    /**
     * Comparison operator symbols. The two blocks below give English names and then underscore
     * forms in the same order, so >= pairs with Greater Than Or Equal To and
     * Greater_Than_Or_Equal_To.
     */
    public static final String YCP_EQUAL_OPERATOR = "=";
    public static final String YCP_GREATER_OPERATOR = ">";
    public static final String YCP_LESS_OPERATOR = "<";
    public static final String YCP_NOT_EQUAL_OPERATOR = "<>";
    public static final String YCP_GE_OPERATOR = ">=";
    public static final String YCP_LE_OPERATOR = "<=";
    public static final String YCP_QUOTE_CHARACTER = "'";
    public static final String YCP_VALUE_LIST = "ValueList";
    public static final String YCP_VALUE = "Value";
    public static final String YCP_USERINFO_DB_MODE = "DB";
    public static final String YCP_USERINFO_DISPLAY_MODE = "Display";
    public static final String YCP_EQUAL_OPERATOR_NAME = "Is";
    public static final String YCP_GREATER_OPERATOR_NAME = "Greater Than";
    public static final String YCP_LESS_OPERATOR_NAME = "Less Than";
    public static final String YCP_NOT_EQUAL_OPERATOR_NAME = "Not Equal To";
    public static final String YCP_GE_OPERATOR_NAME = "Greater Than Or Equal To";
    public static final String YCP_LE_OPERATOR_NAME = "Less Than Or Equal To";
    public static final String YCP_LOCALIZE_EQUAL_OPERATOR_NAME = "Is";
    public static final String YCP_LOCALIZE_GREATER_OPERATOR_NAME = "Greater_Than";
    public static final String YCP_LOCALIZE_LESS_OPERATOR_NAME = "Less_Than";
    public static final String YCP_LOCALIZE_NOT_EQUAL_OPERATOR_NAME = "Not_Equal_To";
    public static final String YCP_LOCALIZE_GE_OPERATOR_NAME = "Greater_Than_Or_Equal_To";
    public static final String YCP_LOCALIZE_LE_OPERATOR_NAME = "Less_Than_Or_Equal_To";   
        
}
