/*
 * Defines the widget vocabulary of the screen editor: display names, numeric widget codes, the
 * widget names offered for each product type, and query type names. Static lookups turn a product
 * type or a numeric code into those names.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class ScreenConstants {
	public static final String PRODUCT_RCP = "RCP";
	public static final String PRODUCT_JSP = "JSP";
	public static final String PROTECTED_TEXT_STR = "Protected Text";
	public static final String RADIO_STR = "Radio";
	public static final String DATE_STR = "Date";
	public static final String DATETIME_STR = "Date Time";
	public static final String LABEL_STR = "Label";
	public static final String TABLE_STR = "Table";
	public static final String COMBO_STR = "Combo";
	public static final String BUTTON_STR = "Button";
	public static final String TEXT_STR = "Text";
	public static final String CHECK_STR = "Check";
    public static final String TABLE_COL_STR = "TableColumn";
    public static final String COMBO_RANGE_STR= "Combo Range";
    public static final String DATE_RANGE_STR = "Date Range";
    public static final String TEXT_LOOKUP_STR = "Text with Lookup";
    public static final String STRING_QUERY_TYPE= "StringQueryTypes";
    public static final String NUMERIC_QUERY_TYPE= "NumericQueryTypes";
    public static final String TEXT_PASSWORD_STR = "Password";
    public static final String LINK_STR = "Link";
    public static final String IMAGE_STR = "Image";
    
    
	/**
	 * Widget codes run from 1 to 19; RadioField.getWidgetType returns RADIO from this set.
	 */
	public static final int TEXT=1;
	public static final int BUTTON=2;
	public static final int COMBO=3;
	public static final int TABLE=4;
	public static final int LABEL=5;
	public static final int DATE=6;
	public static final int DATE_RANGE=7;
	public static final int COMPOSITE=8;
	public static final int GROUP=9;
	public static final int RADIO=10;
	public static final int CHECK=11;
	public static final int PROTECTED_TEXT=12;
	public static final int TABLE_COL=13;
	public static final int COMBO_RANGE=14;
	public static final int TEXT_LOOKUP=15;
	public static final int TEXT_PASSWORD=16;
	public static final int LINK=17;
	public static final int IMAGE=18;
	public static final int DATETIME = 19;
	/**
	 * These are query type codes, a separate numbering read by getQueryType. Their values equal
	 * TEXT and BUTTON, so a number alone does not tell which set it belongs to.
	 */
	public static final int STRING =1;
	public static final int NUMERIC =2;
	
	/**
	 * The six names offered for RCP screens. getWidgetTypes returns this array itself, and Java
	 * arrays are mutable, so a caller that changes an element changes it for every caller.
	 */
	public static final String[] widgetTypesForRCP = {
			TEXT_STR,
			COMBO_STR,
			LABEL_STR,
			DATE_STR,
			RADIO_STR ,
			CHECK_STR
			
	};
	/**
	 * Sixteen names for JSP; the trailing comma is legal in a Java array initializer and adds no
	 * element. Text with Lookup appears in neither list.
	 */
	public static final String[] widgetTypesForJSP = {
			TEXT_STR,
			PROTECTED_TEXT_STR,
			TEXT_PASSWORD_STR,
			BUTTON_STR,
			COMBO_STR,
			TABLE_STR,
			LABEL_STR ,
			LINK_STR,
			IMAGE_STR,
			DATE_STR,
			DATETIME_STR,
			RADIO_STR,
			CHECK_STR,
			TABLE_COL_STR,
			COMBO_RANGE_STR,
			DATE_RANGE_STR,			
			
	};
	
	
	/**
	 * Index 0 is an empty entry, so queryTypes[1] and queryTypes[2] line up with the STRING and
	 * NUMERIC codes.
	 */
	public static final String[] queryTypes = {
		"",
		STRING_QUERY_TYPE,
		NUMERIC_QUERY_TYPE
	};
	
	
	
	/**
	 * Matches the product type ignoring case and returns the shared array itself. Any other type
	 * gives null, and a null argument throws NullPointerException.
	 */
	public static String[] getWidgetTypes(String productType) {
		if(productType.equalsIgnoreCase(PRODUCT_RCP))
		return widgetTypesForRCP;
		else if(productType.equalsIgnoreCase(PRODUCT_JSP))
		return widgetTypesForJSP;
		
		else
			return null;		
	}
	
	public static String[] getQueryTypes(){
		return queryTypes;
	}
	
	/**
	 * Maps each code to its display name; for example 10 (RADIO) gives Radio. COMPOSITE, GROUP and
	 * any code outside the table have no case and give an empty string.
	 */
	public static String getWidgetType(int widgetType) {
		String strWidgetType="";
		switch(widgetType)
		{
			case  TEXT :
				strWidgetType=TEXT_STR;
				break;
			case BUTTON :
				strWidgetType=BUTTON_STR;
				break;
			case COMBO :
					strWidgetType=COMBO_STR;
					break;
            case TABLE :
				strWidgetType=TABLE_STR;
				break;
			case LABEL :
				strWidgetType=LABEL_STR;
				break;
			case DATE :
				strWidgetType=DATE_STR;
				break;
            case DATE_RANGE :
                strWidgetType=DATE_RANGE_STR;
                break;
            case RADIO :
				strWidgetType=RADIO_STR;
				break;
            case CHECK :
				strWidgetType=CHECK_STR;
				break;
            case PROTECTED_TEXT :
				strWidgetType=PROTECTED_TEXT_STR;
				break;
			case TABLE_COL :
				strWidgetType=TABLE_COL_STR;
				break;
			case COMBO_RANGE :
				strWidgetType=COMBO_RANGE_STR;
				break;
			  case TEXT_LOOKUP :
				strWidgetType=TEXT_LOOKUP_STR;
				break;
			  case TEXT_PASSWORD :
				strWidgetType=TEXT_PASSWORD_STR;
				break;
			  case LINK :
					strWidgetType=LINK_STR;
					break;
			  case IMAGE :
					strWidgetType=IMAGE_STR;
					break;
				case DATETIME :
					strWidgetType=DATETIME_STR;
					break;
			default:
				strWidgetType="";
		}
		
		return strWidgetType;
	}
	
	/**
	 * 1 gives StringQueryTypes and 2 gives NumericQueryTypes; any other code, including 0, gives
	 * an empty string.
	 */
	public static String getQueryType(int queryType)
	{
		String strQueryType="";
		switch(queryType)
		{
			case STRING :
					strQueryType=STRING_QUERY_TYPE;
					break;
			case NUMERIC :
					strQueryType=NUMERIC_QUERY_TYPE;
					break;
			
			default:
				strQueryType="";
		}
		return strQueryType;
	}
	
}
