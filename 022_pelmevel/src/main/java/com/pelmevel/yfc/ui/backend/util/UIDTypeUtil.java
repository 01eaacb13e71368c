/*
 * Resolves display metadata for attribute names from the data type repository: the HTML input
 * type, the XML type, the field and table sizes, the maximum length, the numeric range and the
 * decimal digit count. initialize must run first for each locale suffix. It builds one instance
 * per repository attribute and stores it in the static instanceMap under attribute name plus
 * suffix. getDType then looks names up through a chain of fallbacks and ends at shared default
 * instances. Each instance also caches its locale-formatted min and max strings.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class UIDTypeUtil {
	
	/**
	 * These defaults hold for the shared default instance and for any instance whose data type
	 * cannot be resolved; the constructor overwrites them only when a type is found.
	 */
	private String size = "10";                 
	private int maxLength = 10;  			
	private String htmlDataType = "STRING";  
	private String sXmlDataType = "STRING";        
    private double maxValue = 10;      
	private double minValue = 0;       
	private String UITableSize = "10";
	
	private YFCDataTypeRepository.DataType repositoryDataType = null;
    private YFCDataTypeRepository.DataType UIDataType  = null;
    /**
     * Number of fractional digits taken from the XML type; when it is zero, the min and max
     * strings are formatted as integers rather than decimals.
     */
    private int decimalDigits = 0;
	   
	private UIDTypeUtil() {
	}

	/**
	 * Both repository lookups append the locale suffix to the type name, so a localized variant is
	 * used when the repository has one. If no type is given and none is found for the attribute,
	 * every field keeps its default. If the type name exists but its XML or UI form is missing,
	 * the constructor throws a YFCException carrying the three inputs as attributes.
	 */
	private UIDTypeUtil(String attributeName, String dataType, String sLocaleSuffix) {		
		// without an explicit data type, look it up by attribute name
		if (YFCCommon.isVoid(dataType)) {
			dataType = YFCDataTypeRepository.getInstance().getDataTypeForAttribute(attributeName);
		}

		if (dataType != null) {
		    YFCDataTypeRepository.DataType xmlDataType = YFCDataTypeRepository.getInstance().getXMLDataType(dataType + sLocaleSuffix);
			YFCDataTypeRepository.DataType uiDataType  = YFCDataTypeRepository.getInstance().getUIDataType (dataType + sLocaleSuffix);
			
			if (xmlDataType == null || uiDataType == null) {
			    YFCException ex = new YFCException("Invalid DataType");
			    ex.setAttribute("dataType", String.valueOf(dataType));
			    ex.setAttribute("attributeName", String.valueOf(attributeName));
			    ex.setAttribute("localeSuffix", String.valueOf(sLocaleSuffix));
				throw ex;
			}
			// The range and maxLength come from the XML type, while size and UITableSize come from
			// the UI type.
			setMaxAndMinValues(xmlDataType);
			maxLength = xmlDataType.getSize();
			size 	  = String.valueOf(uiDataType.getSize());
			// UITableSize gets its own string only when the table size differs from the UI size;
			// otherwise it reuses the size string.
			if (uiDataType.getUITableSize() !=  uiDataType.getSize()) {
			    UITableSize 	  = String.valueOf(uiDataType.getUITableSize());
			}
			else {
			    UITableSize = size;
			}
			
			repositoryDataType = xmlDataType;

			UIDataType = uiDataType;
			
			sXmlDataType = xmlDataType.getType();

			// The match is case-insensitive: DATE, DATETIME and TIME pass through, NUMBER and
			// QUANTITY both become NUMBER, and any other type becomes STRING.
			if ("DATE".equalsIgnoreCase(xmlDataType.getType())) {
				htmlDataType = "DATE";
			}
			else if ("DATETIME".equalsIgnoreCase(xmlDataType.getType())) {
				htmlDataType = "DATETIME";
			} 
			else if ("TIME".equalsIgnoreCase(xmlDataType.getType())) {
				htmlDataType = "TIME";
			} 
			else if ("NUMBER".equalsIgnoreCase(xmlDataType.getType())
					|| "QUANTITY".equalsIgnoreCase(xmlDataType.getType()))  {
				htmlDataType = "NUMBER";
			} 
			else {
				htmlDataType = "STRING";
			}
		}
	}

	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public int getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	public String getHtmlDataType() {
		return htmlDataType;
	}
	public String getXmlDataType() {
		return sXmlDataType;
	}
	
	public void setHtmlDataType(String htmlDataType) {
		this.htmlDataType = htmlDataType;
	}
	public double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	public double getMinValue() {
		return minValue;
	}
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
    
    public String getUITableSize() {
        return UITableSize;
    }
    
    public void setUITableSize(String UITableSize) {
        this.UITableSize = UITableSize;
    }
    
    public YFCDataTypeRepository.DataType getRepositoryDataType() {
        return repositoryDataType;
    }
    
    public void setRepositoryDataType(YFCDataTypeRepository.DataType repositoryDataType) {
        this.repositoryDataType = repositoryDataType;
    }
    
    public YFCDataTypeRepository.DataType getUIDataType() {
        return UIDataType;
    }
    
    public void setUIDataType(YFCDataTypeRepository.DataType uiDataType) {
        this.UIDataType = uiDataType;
    }

    /**
     * Example with size 5 and 2 decimals: 3 integer digits, max = 1000 - 0.01 = 999.99, min =
     * -1000 if negatives are allowed, otherwise 0 or 0.01 depending on zero. With size 4 and no
     * decimals: max = 10000 - 1 = 9999.
     */
    private void setMaxAndMinValues(YFCDataTypeRepository.DataType dataType) {
        decimalDigits = dataType.getDecimalDigits();
        int nonDecimalDigits = dataType.getSize() - decimalDigits;
        
        if (!dataType.isNegativeAllowed()) {
            minValue = dataType.isZeroAllowed() ? 0 : Math.pow(10, -1 * decimalDigits);
        }
        else {
            minValue = (-1) * Math.pow(10, nonDecimalDigits);
        }
        maxValue = Math.pow(10, nonDecimalDigits);

        if (decimalDigits == 0) {
            maxValue -= 1;
        }
        else {
            maxValue -= Math.pow(10, -1 * decimalDigits);
        }
    }

	/**
	 * Keyed by attribute name plus locale suffix and read by getDType; before initialize runs,
	 * every lookup misses and ends at the fallback defaults.
	 */
	static Map instanceMap = new HashMap();

    /**
     * A null or void suffix is stored under the bare attribute name. Calling this again with the
     * same suffix replaces those entries. An attribute with a missing XML or UI type stops the
     * loop with the constructor's exception.
     */
    public static void initialize (String sLocaleSuffix) {
        if (YFCCommon.isVoid(sLocaleSuffix)) {
            sLocaleSuffix = "";
        }

        Iterator it = YFCDataTypeRepository.getInstance().getDataTypeMapIterator();
        while (it.hasNext()) {
            String attributeName = (String)it.next();
            UIDTypeUtil retVal = new UIDTypeUtil(attributeName, null, sLocaleSuffix);
            instanceMap.put(attributeName+sLocaleSuffix, retVal);
        }
    }
			        
	/**
	 * These are built during class initialization, so if the repository lacks the Date or
	 * HourMinuteTime types, the constructor's exception makes loading this class fail.
	 */
	private static UIDTypeUtil defaultUIDTypeUtil = new UIDTypeUtil();
	private static UIDTypeUtil defaultDateUIDTypeUtil = new UIDTypeUtil(null,
			"Date", "");
	private static UIDTypeUtil defaultTimeUIDTypeUtil = new UIDTypeUtil(null,
			"HourMinuteTime", "");

	/**
	 * A null locale means no suffix is used.
	 */
	public static UIDTypeUtil getDType(String attributeName, YFCLocale locale) {

        String sLocaleSfx = "";
        if (locale != null) {
            sLocaleSfx = locale.getLocaleSuffix();
        }
	    return getDType(attributeName, sLocaleSfx);
    }
    
	public static UIDTypeUtil getDTypeForLocale(String attributeName, ULocale locale) {

        String sLocaleSfx = "";
        if (locale != null) {
            sLocaleSfx = YFCLocale.getLocaleSuffix(locale);
        }
	    return getDType(attributeName, sLocaleSfx);
    }
    
    public static UIDTypeUtil getDTypeForLocale(String attributeName, Locale locale) {
        return getDTypeForLocale(attributeName, ULocale.forLocale(locale));
    }


    /**
     * The lookup tries each key with the suffix first and then without it: the exact name, the
     * name with array indexes removed, and the binding's attribute part. It then falls back to the
     * date or time default by name ending, and finally to the plain default, so the result is
     * never null.
     */
    private static UIDTypeUtil getDType(String attributeName, String sLocaleSfx) {
        // look for a direct instanceMap entry first
        UIDTypeUtil retVal = (UIDTypeUtil) instanceMap.get(attributeName+sLocaleSfx);
		if (retVal == null) {
		    retVal = (UIDTypeUtil) instanceMap.get(attributeName);
		}
		if (retVal == null) { //munge arrays if found
            // Removes numeric index suffixes before each slash, for example OrderLine_2/Item
            // becomes OrderLine/Item.
            String newString = attributeName.replaceAll("_\\d{1,}/", "/");
		    retVal = (UIDTypeUtil) instanceMap.get(newString+sLocaleSfx);
		    if (retVal == null) {
		        retVal = (UIDTypeUtil) instanceMap.get(newString);
		    }
		}
		if (retVal == null) {
			XMLBinding binding = new XMLBinding(attributeName);
			retVal = (UIDTypeUtil) instanceMap
					.get(binding.getAttribute()+sLocaleSfx);
			if (retVal == null) {
			    retVal = (UIDTypeUtil) instanceMap.get(binding.getAttribute());
			}
			if (retVal == null) { //we couldn't find a datatype, so assign local types
				// Only names ending in these markers get the date or time defaults; any other
				// unresolved name gets the STRING default of size 10.
				if (attributeName.endsWith("_YFCDATE")) {
					retVal = defaultDateUIDTypeUtil;
				} else if (attributeName.endsWith("_YFCTIME")) {
					retVal = defaultTimeUIDTypeUtil;
				}
			}
		}
		
		if (retVal == null) { //assign defaults
			retVal = defaultUIDTypeUtil;
		}		

		return retVal;

	}
	
	/**
	 * Formatted strings are cached per locale object, so each locale is formatted at most once per
	 * instance in the normal case.
	 */
	private Map maxValueStrings = Collections.synchronizedMap(new HashMap());
	public String getMaxValueString(YFCLocale locale) {
		String retVal = (String) maxValueStrings.get(locale);
		if (retVal == null) {
			retVal = (decimalDigits == 0) ? formatInt(locale, maxValue) : formatDouble(locale, maxValue);
			maxValueStrings.put(locale, retVal);
		}
		return retVal;
	}
	
	private Map minValueStrings = Collections.synchronizedMap(new HashMap());
	public String getMinValueString(YFCLocale locale) {
		String retVal = (String) minValueStrings.get(locale);
		if (retVal == null) {
			retVal = (decimalDigits == 0) ? formatInt(locale, minValue) : formatDouble(locale, minValue); 
			minValueStrings.put(locale, retVal);
		}
		return retVal;
	}	
	
	public int getDecimalDigits() {
	    return decimalDigits;
	}
	
	/**
	 * The cast to long drops any fraction. On any formatting exception the method prints the stack
	 * trace and returns the plain double text, for example 9999.0.
	 */
	private String formatInt(YFCLocale ylocale, double aDouble) {
		try {
			return YFCI18NUtils.getFormattedLong(ylocale, (long)aDouble);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return String.valueOf(aDouble);
	}
	private String formatDouble(YFCLocale ylocale, double aDouble) {
		try {
			return YFCI18NUtils.getFormattedDouble(ylocale, aDouble);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return String.valueOf(aDouble);
	}

	
}
