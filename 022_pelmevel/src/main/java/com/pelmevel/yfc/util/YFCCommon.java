/*
 * Static helpers shared across the package. They cover null- and blank-tolerant comparisons and
 * "void" checks, conversions between strings and numbers or dates, SQL date literals whose pattern
 * depends on the database type, and reading the current time from the database. The database type
 * comes from a connection or pool's JDBCProps vendor code, or else from a default. That default is
 * the value fixed by setDBType or, until then, the name ConnectionService reports. Every SQL date
 * literal is produced by format, which borrows a DateFormat from DateFormatCache and always
 * returns it.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

public class YFCCommon
{
    /**
     * Read once when the class initialises, so changing api.outputLocalizedDecimals afterwards has
     * no effect on stringfromDouble.
     */
    private static final boolean FORCE_LOCALIZED_NUMBERS = YFCConfigurator.getInstance().getBooleanProperty("api.outputLocalizedDecimals",false); // default is false
    
    /**
     * StringToTimestamp checks for this pattern and for APP_FORMAT to pad incomplete input before
     * parsing.
     */
    public final static String XML_FORMAT = "yyyyMMdd'T'HH:mm:ss";
    public final static String APP_FORMAT = "yyyyMMddHHmmss";
    public final static String DNLD_FORMAT = "yyyy-MM-dd HH:mm:ss";

    protected final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";
    
    public final static int debug = 50;

    /**
     * from String to  URL encoded String  
     */
    public static String escapeURL (String inStr )
    {
    	return URLEncoder.encode(inStr);
    } 

    /**
     * Equals operator for validating nulls.
     * 
     * @param op1
     *            Object
     * @param op2
     *            Object
     * @return boolean
     */
    public static final boolean equals(Object op1, Object op2) {
        // A null or blank op1 matches only a null or blank op2, so equals(" ", null) and
        // equals("", "  ") are true. Otherwise op1.equals decides, and "" never equals a non-blank
        // string.
        return !YFCCommon.isVoid(op1) ? op1.equals(op2) : YFCCommon.isVoid(op2);
    }

    public static final boolean equals(String op1, String op2, boolean ignoreCase) {
        // Same void rule as the Object overload, but ignoreCase uses String.equalsIgnoreCase
        // rather than the locale-aware comparison below.
        return (!YFCCommon.isStringVoid(op1)) ? (ignoreCase ? op1
                .equalsIgnoreCase(op2) : op1.equals(op2)) : YFCCommon
                .isStringVoid(op2);
    }

    public static final boolean equalsIgnoreCase(String op1, String op2) {
    	return equalsIgnoreCase(op1, op2, G11N.getDefaultLocale());
    }
    
    public static final boolean equalsIgnoreCase(String op1, String op2, ULocale locale) {
    	// Unlike equals, blank strings get no special treatment here: "" and null are unequal,
    	// while two nulls are equal.
    	if ((op1 == null) && (op2 == null)) {
    		return true;
    	}
    	if (((op1 == null) && (op2 != null))
    			|| ((op1 != null) && (op2 == null))) {
    		return false;
    	}
     
    	// Both sides are upper-cased with the same locale before comparing, so locale-specific
    	// case rules apply to each side.
    	String upperOp1 = UCharacter.toUpperCase(locale, op1);
    	String upperOp2 = UCharacter.toUpperCase(locale, op2);
    	
    	return upperOp1.equals(upperOp2);
    }

    /**
     * compareStrings Will check if op1 is void before calling op1.compareTo(op2) because if op1 is void we do not know if op2 is void or not. If it is
     * Void we should set them both as equal
     * 
     * @param op1
     *            String
     * @param op2
     *            String
     * @return int
     */

    public static final int compareStrings(String op1, String op2) {
        // Void strings (null or blank) sort before every non-void string and are equal to one
        // another, so compareStrings(null, "a") is -1 and compareStrings(" ", null) is 0.
        if (YFCCommon.isVoid(op1)) {
            if (YFCCommon.isVoid(op2)) {
                return 0;
            } else {
                return -1;
            }
        }
        if (YFCCommon.isVoid(op2)) {
            return 1;
        }
        return op1.compareTo(op2);
    }

    public static boolean isVoid(YTimestamp o)
    {
        if (o == null) {
            return true;
        }
        // Besides null, the shared sentinel from getNullTimestamp also counts as void.
        if (o.equals(YTimestamp.getNullTimestamp())) {
            return true;
        }
        return false;
    }
    
    public static boolean isVoid(YDate o)
    {
        if (o == null) {
            return true;
        }
        if (o.equals(YDate.getNullDate())) {
            return true;
        }
        return false;
    }
    
    public static boolean isLongVoid(Object o) {
        // The argument must be a Long; anything else fails the cast, and only zero counts as void.
        return ((Long) o).longValue() == 0;
    }
    
    public static boolean isDoubleVoid(Object o) {
    	return ((Double) o).doubleValue() == 0;
    }

    public static boolean isVoid(Object o)
    {
        if (o == null) {
            return true;
        }
        
        if( o instanceof  String) { 
			// Strings made only of whitespace count as void; any non-String object that is not
			// null is never void.
			return ((String)o).trim().length() == 0;
		}
        
        return false;
    }

    /***************************************************************************
     * This method will check if the array is void or not.Need to call this method isVoid(array) where arr is a YFCElement[].
     * 
     * @param o
     *            Object[]
     * @return boolean
     */
    public static boolean isVoid(Object[] o) {
        // Returns true when the array is null or when any element is void. An empty array has no
        // elements to test and returns false.
        if (o == null) {
            return true;
        }
        boolean isVoid = false;
        for (int i = 0; i < o.length; i++) {
            isVoid = YFCCommon.isVoid(o[i]);
            if (isVoid) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVoid(StringBuffer sInStr) {
        if (sInStr == null) {
            return true; 
        }
        return YFCCommon.isVoid(sInStr.toString());
    }
    
    /***************************************************************************
     * Returns formatted string which represents the timestamp
     */
    public static String getFormattedTimeStamp(String inFormat,
            String outFormat, String sDate) throws YFCException {
        // A void input gives null before any format comparison or parsing happens.
        if (YFCCommon.isVoid(sDate)) {
            return null;
        }
        if (YFCCommon.equals(inFormat, outFormat)) {
            // When both formats match, the input is returned unchanged without being parsed, so
            // even a malformed value passes through.
            return sDate;
        }
        YFCDate tStamp = YFCCommon.StringToTimestamp(inFormat, sDate);
        return YFCCommon.getFormattedTimeStamp(outFormat, tStamp);
    }

    /***************************************************************************
     * Returns formatted string which represents the timestamp     
     */
    public static String getFormattedTimeStamp(String anOutFormat, Date aDate) throws YFCException {
        if (aDate == null) {
            return null;
        }
        return (new YFCDate(aDate)).getString(anOutFormat);
    }
    
    

    /**
     * Converts the given String to a YFCDate
     * 
     * @param sDate
     *            String
     * @return YFCDate
     */
    public static YFCDate StringToTimestamp(String inFormat, String sDate)
            throws YFCException {
        // The two blocks below pad incomplete values so that the strict parse at the end can
        // accept them.
        if (YFCCommon.isVoid(sDate)) {
            return null;
        }
        if (YFCCommon.equals(inFormat, YFCCommon.XML_FORMAT)) {
            // =========== for xml date normalization ============
            int iPos = sDate.indexOf('T');
            // An XML-format value without 'T' keeps its first eight characters (the date) and
            // gains T00:00:00. A value shorter than eight characters is left as is for the parse
            // to handle.
            if (iPos == -1) {
                int iLen = sDate.length();
                if (iLen >= 8) {
                    sDate = sDate.substring(0, 8) + "T00:00:00";
                }
            }
        }
        if (YFCCommon.equals(inFormat, YFCCommon.APP_FORMAT)) {
            // =========== for app date normalization ============
            int iLen = sDate.length();
            // An app-format value of 8 to 13 characters keeps its first eight characters and gains
            // six zeros. For example, a 12-character value loses its last four characters and
            // becomes 14 characters long.
            if (iLen < 14 && iLen >= 8) {
                sDate = sDate.substring(0, 8) + "000000";
            }
        }
        return new YFCDate(sDate, inFormat, false);
    }

    /**
     * This can be used to right pad a string with a particular delimitter till
     * the specified length is reached.
     * 
     * @param String
     *            , the original string
     * @param int, the desired length
     * @param String
     *            , the delimitter
     */
    public static String rightPad(String str, int size, String delim) {
        if (str == null) {
            str = "";
        }
        // The padding count is the remaining length divided by the delimiter length, rounded down,
        // so the result can fall short of size. For example, "ab" with size 7 and delim "xy" gives
        // (7-2)/2 = 2 copies, "abxyxy". delim must be non-empty, since its length is the divisor.
        // A string already at or past size comes back unchanged.
        size = (size - str.length()) / delim.length();
        if (size > 0) {
            str = str + repeat(delim, size);
        }
        return str;
    }

    public static String repeat(String str, int repeat) {
        StringBuffer buffer = new StringBuffer(repeat * str.length());
        for (int i = 0; i < repeat; i++) {
            buffer.append(str);
        }
        return buffer.toString();
    }

    public static final double doublefromString(String str)
            throws NumberFormatException {
        // Null or blank input gives 0, and surrounding whitespace is trimmed before parsing; any
        // other unparsable text throws NumberFormatException. The three converters below follow
        // the same rules.
        if (isVoid(str)) {
            return 0.0;
        }
        return Double.parseDouble(str.trim());
    }

    public static final float floatfromString(String str)
            throws NumberFormatException {
        if (isVoid(str)) {
            return (float) 0.0;
        }
        return Float.parseFloat(str.trim());
    }

    public static final int intfromString(String str) throws NumberFormatException {
        if (isVoid(str)) {
            return 0;
        }
        return Integer.parseInt(str.trim());
    }

    public static final long longfromString(String str) throws NumberFormatException {
        if (isVoid(str)) {
            return 0;
        }
        return Long.parseLong(str.trim());
    }

    public static String stringfromDouble(double dbl) throws NumberFormatException {
    	// The client decides the minimum fraction digits through a property
    	int minFractionDigits = YFCConfigurator.getInstance().getIntProperty("yfs.doublenumber.mindecimaldigits", 2); //default value is set to two
    	return stringfromDouble(dbl, minFractionDigits, 10); //defaulting max fraction digits to 10 since the user controls the min fraction digits
    }
    
    public static String stringfromDouble(double dbl, int minFractionDigits, int maxFractionDigits) throws NumberFormatException {

    	NumberFormat nf = null;

        // Format based on forcing locale or defaulting to "en_US"
        if(FORCE_LOCALIZED_NUMBERS)
            nf = new DecimalFormat();
        else
            nf = NumberFormat.getNumberInstance(Locale.US);

        nf.setMinimumFractionDigits(minFractionDigits);
        nf.setMaximumFractionDigits(maxFractionDigits);
    	// Grouping is turned off, so 1234.5 with minimum 2 comes out as "1234.50", not "1,234.50".
    	nf.setGroupingUsed(false);

        return nf.format(dbl);

    }

    private static String getTimestampFormatForSQL(YFCDBContext ctx){
        // The ctx argument is ignored. The pattern yields the JDBC escape form {ts '...'} with the
        // date filled in, where '' in the pattern stands for a literal quote.
        return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
    }
    
    private static String getActualTimestampFormatForSQL(YFCDBContext ctx){
        // A plain quoted literal is used only when multi-DB-type mode is off, ctx is non-null and
        // its type is ORACLE or 9. A null ctx always gets the {ts ...} escape form.
        if (!ColonyUtil.isMultiDBTypeEnabled() && ctx != null && YFCCommon.getDBType(ctx, null) == YFCDBType.ORACLE) {
            return "''yyyy-MM-dd HH:mm:ss''";
        }
        else if (!ColonyUtil.isMultiDBTypeEnabled() && ctx != null && YFCCommon.getDBType(ctx, null) == 9) {
            return "''yyyy-MM-dd HH:mm:ss''";
        }
        return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
    }
    
    public static String formatTimestampForSQL(Date ts)
    {
    	return formatTimestampForSQL((YFCDBContext) null, ts);
    }

    
    public static String formatTimestampForSQL(YFCDBContext ctx, Date ts)
    {
    	// A null ctx is passed on to getTimestampFormatForSQL, which ignores it anyway.
    	return YFCCommon.format(getTimestampFormatForSQL(ctx), ts);
    }

    public static String formatActualTimestampForSQL(Date ts)
    {
    	return formatActualTimestampForSQL((YFCDBContext) null, ts);
    }

    
    public static String formatActualTimestampForSQL(YFCDBContext ctx, Date ts)
    {
    	return YFCCommon.format(getActualTimestampFormatForSQL(ctx), ts);
    }

    public static String formatDateForSQL(Date ts)
    {
    	return formatDateForSQL((YFCDBContext) null, ts);
    }

    public static String formatDateForSQL(YFCDBContext ctx, Date ts)
    {
    	return YFCCommon.format(getDateFormatForSQL(ctx), ts);
    }
    
    private static String getDateFormatForSQL(YFCDBContext ctx){
        // Unlike the timestamp variant, a null ctx is allowed here and resolves to the default DB
        // type through getDBType. DERBY gets the {d ...} escape, but the pattern still includes
        // the time.
        if (!ColonyUtil.isMultiDBTypeEnabled() && YFCCommon.getDBType(ctx, null) == YFCDBType.DERBY) {
            return "'{d' ''yyyy-MM-dd HH:mm:ss'''}'";
        }
        else if ( !ColonyUtil.isMultiDBTypeEnabled() && YFCCommon.getDBType(ctx, null) == 9) {
            return "''yyyy-MM-dd HH:mm:ss''";
        }
        return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
    }
    
    public static String format(String format, Date ts)
    {
    	// The format reference is obtained outside of the try block so that it
    	// is always returned to the cache.
    	final DateFormatCache.DateFormatRef fmtRef = DateFormatCache.borrow(format, null, true);

    	try
    	{
    		return YFCDateUtils.format(fmtRef.getFormat(), ts);
    	}
    	finally
    	{
    		// Borrowed format instances must be returned to the cache.
    		DateFormatCache.release(fmtRef);
    	}
    }

    /**
     * Compares two doubles, treating them as equal when they differ by less than 0.0001.
     */
    public static boolean equals(double d1, double d2) {
        // The tolerance is absolute: 1.0 and 1.00005 are equal, while 1.0 and 1.0002 are not.
        return Math.abs(d2 - d1) < 0.0001;
    }
    
    public static boolean equals(long l1, long l2){
    	return l1 == l2;
    }

    public static int getDBType() {
		return getDefaultDBType();
	}
    
    public static int getDefaultDBType() {
    	// Once setDBType has stored a value, ConnectionService is never consulted again.
    	if (_dbType != null)
    		return _dbType.intValue();

    	String dbProdName = ConnectionService.getInstance().getDBType();
		// The product name is mapped case-insensitively; null or an unknown name yields OTHER.
		return getDBType(dbProdName);
	}
    
    public static int getDBType(Connection conn) {
    	JDBCProps props = SqlUtil.getInstance().getProps(conn);
    	return getDBType(props);
    }
    
    public static int getDBTypeForPool(String poolId) {
    	JDBCProps props = SqlUtil.getInstance().getProps(poolId);
    	return getDBType(props);
    }
    
    public static int getDBType(YFCDBContext ctx, String tableName)
    {
        // Without a context the process-wide default applies; otherwise the context decides,
        // possibly per table.
        return ctx == null ? getDefaultDBType() : ctx.getDBType(tableName);
    }

    public static int getDBType(JDBCProps props) {
    	
		if (props != null) {
		
			// maps the JDBC vendor id to the YFC database type
			switch (props.dbVendor) {
	
			case 5:
				return YFCDBType.MS_SQL;
	
			case 3:
			case 7:
			case 10:
			case 12:
				return YFCDBType.ORACLE;
	
			case 6:
			case 8:
				return YFCDBType.DB2;
				
			case 4:
				return YFCDBType.MySQL;
									
			case 9:
				return YFCDBType.DB2_ISERIES;
				
			case 11:
				return YFCDBType.INFORMIX;
				
			case 14:
				return YFCDBType.DERBY;
				
			case 13:
				return YFCDBType.SOLID;
				
			case 15:
				return 9;
				
			case 16:
				return 10;
	
			}
		}
		
    	return getDefaultDBType();
    }
    
    public static int getDBType(String dbProdName) {
		
		// if someone forgot to set the property, then return OTHER.
		if (dbProdName == null) {
			// Both null and unrecognised names end up as OTHER, which setDBType refuses to cache.
			return YFCDBType.OTHER;
		}
		
		// Three spellings map to MS_SQL, but getDBName gives back only "mssql", so a round trip
		// normalises "sqlserver" to "mssql".
		if ("mssql".equalsIgnoreCase(dbProdName) || "sqlserver".equalsIgnoreCase(dbProdName) || "mssql2005".equalsIgnoreCase(dbProdName)){
			return YFCDBType.MS_SQL;
		}
		else if ("oracle".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.ORACLE;
		}
		else if ("mysql".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.MySQL;
		}
		else if ("db2".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.DB2;
		}	
		else if ("db2iseries".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.DB2_ISERIES;
		}	
		else if ("informix".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.INFORMIX;
		}	
		else if ("soliddb".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.SOLID;
		}
		else if ( "derby".equalsIgnoreCase(dbProdName)) {
			return YFCDBType.DERBY;
		}
		else {
			return YFCDBType.OTHER;
		}
	}

    // Returns the name of the vendor for the dbType specified
    public static String getDBName(int yfcDBType)
    {
        String dbType = null;
        
        switch(yfcDBType)
        {
        case YFCDBType.ORACLE:
            dbType = "oracle";
            break;
            
        case YFCDBType.MS_SQL:
            dbType = "mssql";
            break;
            
        case YFCDBType.DB2:
            dbType = "db2";
            break;
            
        case YFCDBType.MySQL:
            dbType = "mysql";
            break;
            
        case YFCDBType.INFORMIX:
            dbType = "informix";
            break;
            
		case YFCDBType.DB2_ISERIES:
			dbType = "db2iseries";
			break;
			
		case YFCDBType.SOLID:
			dbType = "soliddb";
			break;
			
		case YFCDBType.DERBY:
			dbType = "derby";
			break;
        }
        
        // null for OTHER, 9, 10 or any unlisted value.
        return dbType;
    }
    
    public static java.util.Date getDBTime(java.sql.Connection connection )
    throws SQLException
    {
    	return getDBTime(connection,null);
    }



	public static java.util.Date getDBTime(java.sql.Connection connection,Integer connDbType )
	        throws SQLException
	{
    
		Date dbTime = null;
		int dbType;
		String sDateSql=null;
		
		// use connDbType if given , else use connection obj to get dbType;
		if (connDbType != null && connDbType.intValue() > 0)
		    dbType=connDbType.intValue();
      	else 
      	    dbType = (YFCCommon.getDBType(connection));
		
			if ( dbType ==  YFCDBType.ORACLE ) {
				sDateSql = "SELECT  /* YANTRA */  SYSDATE FROM DUAL";
			}
			else if ( dbType == YFCDBType.MS_SQL ) {			
				sDateSql = "SELECT  /* YANTRA */  getDate()";
			}
			else if ( dbType == YFCDBType.DB2 || dbType == YFCDBType.DB2_ISERIES) {
				sDateSql = "select CURRENT TIMESTAMP from SYSIBM.SYSDUMMY1";
			}
			else if (dbType == YFCDBType.SOLID) {
				// The SOLID and INFORMIX queries strip '-', ':' and ' ' on the server, so the
				// result arrives as a digit string that YFCDate parses directly.
				sDateSql="select {fn replace({fn replace( {fn replace ({ fn CONVERT( { fn now() },SQL_CHAR)} , ':' , '')}, '-','')},' ','')}";
			}
			else if (dbType == YFCDBType.DERBY) {
				sDateSql="values CURRENT_TIMESTAMP";
			}	
			else if (dbType == YFCDBType.MySQL) {			
				// Adding 0 makes MySQL return the current time as a number whose digits are then
				// read as a long and turned into a string for YFCDate.
				sDateSql = "select NOW() + 0";
			}
			else if (dbType == YFCDBType.INFORMIX) {			
				sDateSql = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') from systables where tabid = 1";
			}
			else if (dbType == 9) {			
				// Types 9 and 10 do not query the database and return the JVM's clock wrapped in
				// YFCDate.
				return new YFCDate(new Date());
			}
			else if (dbType == 10) {			
				return new YFCDate(new Date());
			}
			
				
			PreparedStatement pstmt1 = null;
			ResultSet rs=null;
			try
			{
			    pstmt1 = (PreparedStatement)connection.prepareStatement ( sDateSql );
			    
				rs = (ResultSet)pstmt1.executeQuery();
				
				// The result of next() is ignored; these queries are expected to return exactly
				// one row.
				rs.next();
				
				if (dbType == YFCDBType.MySQL) {
					long longRet=rs.getLong(1);
					
					String stringRet=Long.toString(longRet);
					
					dbTime = new YFCDate (stringRet);
					
				}				
                else if (dbType == YFCDBType.SOLID) {
                    dbTime = new YFCDate (rs.getString(1));
                }
				else if (dbType == YFCDBType.INFORMIX) {
                    dbTime = new YFCDate (rs.getString(1));
                }
				else if (dbType == YFCDBType.DERBY) {
					String timeString = rs.getString(1);
					// Stripping separators turns the text form "yyyy-MM-dd hh:mm:ss.fff..." into
					// digits, and keeping 14 characters drops the fractional seconds.
					timeString = timeString.replaceAll("-", "");
					timeString = timeString.replaceAll(":", "");
					timeString = timeString.replaceAll("\\.", "" );
					timeString = timeString.replaceAll(" ", "");
					timeString = timeString.substring(0, 14);	
					dbTime = new YFCDate (timeString);
				}
				else {
					// The remaining types, ORACLE, MS_SQL, DB2 and DB2_ISERIES, return a native
					// timestamp.
					dbTime = new YFCDate (rs.getTimestamp(1));
				}
			}
			catch(SQLException sq)
			{
				throw sq;
			}
			finally {
				// The result set is closed before its statement, whether the query succeeded or
				// threw.
				if (rs != null) {
					rs.close();
				}
				if (pstmt1 != null) {
					pstmt1.close();
				}
			}
			
		return dbTime;
    }

	public static void setDBType(int dbType) {
		// OTHER is ignored, so a caller cannot cache OTHER or clear a cached type through this
		// method.
		if (dbType != YFCDBType.OTHER)
			_dbType = new Integer(dbType);
	}
	
	/**
	 * Shared by all threads; null means the type is resolved from ConnectionService on each
	 * getDefaultDBType call.
	 */
	private static Integer _dbType = null;
	
	public static void noop(){}

	public static boolean isStringVoid(String o) {
		if(o == null)
			return true;
		// Same whitespace rule as isVoid(Object), limited to strings.
		return o.trim().length() == 0;
	}
       	
}
