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

/**
 * A common class containing constants and static methods for generic operations
 * used by all products. This also has the notion of format required by the API
 * call.
 */
public class YFCCommon {

	private static final boolean FORCE_LOCALIZED_NUMBERS = YFCConfigurator
			.getInstance().getBooleanProperty(
					"api.outputLocalizedDecimals", false);

	/* Date formats */
	public static final String XML_FORMAT = "yyyyMMdd'T'HH:mm:ss";

	public static final String APP_FORMAT = "yyyyMMddHHmmss";

	public static final String DNLD_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/* Date format used for display. */
	protected final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";

	/* debug level used */
	public static final int debug = 50;

	private static Integer _dbType = null;

	/**
	 * Returns an escaped URL String for the passed in URL String.
	 *
	 * @param inStr
	 * @return
	 */
	public static String escapeURL(String inStr) {
		return URLEncoder.encode(inStr);
	}

	/**
	 * Equality check for Objects taking into account that the first operand may
	 * be null
	 *
	 * @param op1
	 *            operand to be compared
	 * @param op2
	 *            other operand for comparison
	 * @return true if operands are equal
	 */
	public static final boolean equals(Object op1, Object op2) {
		// When op1 is void, op2 only needs to be void too, so null and "  " count as equal. When
		// op1 is not void it uses op1.equals, so a non-String op1 never matches a blank op2.
		return !isVoid(op1) ? op1.equals(op2) : isVoid(op2);
	}

	/**
	 * Equality check for Strings taking into account that the first operand may
	 * be null
	 *
	 * @param op1
	 *            operand to be compared
	 * @param op2
	 *            other operand for comparison
	 * @return true if operands are equal
	 */
	public static final boolean equals(String op1, String op2,
			boolean ignoreCase) {
		// Blank and null strings count as equal, but op1 " a" against op2 "a" is compared without
		// trimming.
		return !isStringVoid(op1) ? (ignoreCase ? op1.equalsIgnoreCase(op2)
				: op1.equals(op2)) : isStringVoid(op2);
	}

	/**
	 * equalsIgnoreCase for names. The difference between this and the
	 * equalsIgnoreCase provided by ICU4J is that this can handle null values.
	 *
	 * @param op1
	 *            first string to compare
	 * @param op2
	 *            second string to compare
	 * @return True if the strings are equal
	 */
	public static final boolean equalsIgnoreCase(String op1, String op2) {
		return equalsIgnoreCase(op1, op2, G11N.getDefaultLocale());
	}

	/**
	 * equalsIgnoreCase for names. The difference between this and the
	 * equalsIgnoreCase provided by ICU4J is that this can handle null values.
	 *
	 * @param op1
	 *            first string to compare
	 * @param op2
	 *            second string to compare
	 * @param locale
	 *            Locale used for equals check
	 * @return True if the strings are equal
	 */
	public static final boolean equalsIgnoreCase(String op1, String op2,
			ULocale locale) {
		// Both sides are upper-cased with the given locale before comparing, so results can depend
		// on locale-specific case rules.
		if ((op1 == null) && (op2 == null)) {
			return true;
		} else if ((op1 == null && op2 != null) || (op1 != null && op2 == null)) {
			return false;
		} else {
			String upperOp1 = UCharacter.toUpperCase(locale, op1);
			String upperOp2 = UCharacter.toUpperCase(locale, op2);
			return upperOp1.equals(upperOp2);
		}
	}

	/**
	 * Comparison of Strings taking into account that both operands may be
	 * void
	 *
	 * @param op1
	 *            operand to be compared
	 * @param op2
	 *            other operand for comparison
	 * @return 0 if both are void, -1 if only op1 is void, 1 if only op2 is
	 *         void, otherwise the result of op1.compareTo(op2)
	 */
	public static final int compareStrings(String op1, String op2) {
		// Void here means null or blank after trimming, so "  " sorts before "a" and ties with
		// null.
		if (isVoid(op1)) {
			if (isVoid(op2)) {
				return 0;
			} else {
				return -1;
			}
		} else {
			if (isVoid(op2)) {
				return 1;
			} else {
				return op1.compareTo(op2);
			}
		}
	}

	/**
	 * Is this a void Timestamp?
	 */
	public static boolean isVoid(YTimestamp o) {
		if (o == null) {
			return true;
		}
		if (o.equals(YTimestamp.getNullTimestamp())) {
			return true;
		}
		return false;
	}

	/**
	 * Is this a void date?
	 */
	public static boolean isVoid(YDate o) {
		if (o == null) {
			return true;
		}
		if (o.equals(YDate.getNullDate())) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given Long value is void or not
	 *
	 * @param o a long value
	 * @return boolean If the value is 0, it returns true else false
	 *
	 */
	public static boolean isLongVoid(Object o) {

		// A null argument or one that is not a Long throws, not false.
		return ((Long) o).longValue() == 0L;
	}

	/**
	 * Checks if the given double value is void or not
	 *
	 * @param o a double value
	 * @return boolean If the value is 0, it returns true else false
	 *
	 */
	public static boolean isDoubleVoid(Object o) {

		// A null argument or one that is not a Double throws, not false.
		return ((Double) o).doubleValue() == 0.0;
	}

	/**
	 * Is this a void object? (isVoid)
	 *
	 * @param o
	 *            a String, if null or length == 0 (after trim), it returns
	 *            true; if o is not a String, it returns false; if is a String,
	 *            it returns false, if length > 0, or length == 0 and before
	 *            trim the length >0.
	 *
	 */
	public static boolean isVoid(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			// Only Strings are trimmed; any other non-null object, including an empty
			// StringBuffer, is treated as not void.
			return ((String) o).trim().length() == 0;
		}

		return false;
	}

	/**
	 * Is this a void array? If the array is null, or any of the objects in
	 * Object[] o is void, this returns true.
	 *
	 * Otherwise (including an empty array) it returns false.
	 *
	 * @param o
	 *            an array of Object
	 * @return true if o is null or contains a void element
	 */
	public static boolean isVoid(Object[] o) {
		if (o == null) {
			return true;
		}
		boolean isVoid = false;
		// The first void element returns true at once; an empty array returns false.
		for (int i = 0; i < o.length; i++) {
			isVoid = isVoid(o[i]);
			if (isVoid)
				return true;
		}
		return false;
	}

	/**
	 * Is this a void Object?
	 *
	 * @param sInStr
	 *            is a String Buffer object
	 * @return true if o is empty.
	 */
	public static boolean isVoid(StringBuffer sInStr) {
		if (sInStr == null) {
			return true;
		}
		return isVoid(sInStr.toString());
	}

	/**
	 * Returns the date in the output format given a date in the input format.
	 * The input format would be the database format, and the output format
	 * would be the application one, or in the case of HTML input, it would be
	 * the display format.
	 *
	 * @param inFormat
	 *            Format that the input date comes in.
	 * @param outFormat
	 *            Format requested for output.
	 * @param sDate
	 *            String of the date format.
	 * @return String of the date in the output format.
	 * @throws YFCException
	 *             If the parsing fails.
	 */
	public static String getFormattedTimeStamp(String inFormat,
			String outFormat, String sDate) throws YFCException {
		if (isVoid(sDate)) {
			return null;
		}
		// Matching formats skip parsing, so the input is returned unchanged and unvalidated.
		if (equals(inFormat, outFormat)) {
			return sDate;
		}
		YFCDate tStamp = StringToTimestamp(inFormat, sDate);
		return getFormattedTimeStamp(outFormat, tStamp);
	}

	/**
	 * Returns the Timestamp as a formatted string.
	 *
	 * @param anOutFormat
	 *            Format specification the logic understands.
	 * @param aDate
	 *            YFCDate object to be formatted.
	 * @return Formatted date string.
	 * @throws YFCException
	 */
	public static String getFormattedTimeStamp(String anOutFormat, Date aDate)
			throws YFCException {
		if (aDate == null) {
			return null;
		}

		return new YFCDate(aDate).getString(anOutFormat);
	}

	/**
	 * Method to convert a specific date format to a YFCDate.
	 *
	 * @param inFormat
	 *            Format string for the date.
	 * @param sDate
	 *            String of the actual date.
	 * @return YFCDate The parsed date.
	 * @throws YFCException
	 */
	public static YFCDate StringToTimestamp(String inFormat, String sDate)
			throws YFCException {
		if (isVoid(sDate)) {
			return null;
		}

		if (equals(inFormat, XML_FORMAT)) {
			// An XML date with no time part, such as "20240131", is extended to
			// "20240131T00:00:00". Strings shorter than 8 characters are left alone and go to the
			// parser as they are.
			int iPos = sDate.indexOf('T');
			if (iPos == -1) {
				int iLen = sDate.length();
				if (iLen >= 8) {
					// date only: append midnight time part
					sDate = sDate.substring(0, 8) + "T00:00:00";
				}
			}
		}

		if (equals(inFormat, APP_FORMAT)) {
			int iLen = sDate.length();
			// An APP_FORMAT value with 8 to 13 characters keeps only its date and resets the time
			// to midnight: "2024013112" becomes "20240131000000".
			if (iLen < 14 && iLen >= 8) {
				sDate = sDate.substring(0, 8) + "000000";
			}
		}
		return new YFCDate(sDate, inFormat, false);
	}

	/**
	 * RPad the string with a delimiter character. Pads the string with passed
	 * in delimiter to the length specified.
	 *
	 * @param str
	 *            The input string to be padded.
	 * @param size
	 *            size to padded to.
	 * @param delim
	 *            delimiter based on which string will be padded.
	 * @return padded string
	 */
	public static String rightPad(String str, int size, String delim) {
		if (str == null) {
			str = "";
		}
		// size becomes the number of whole delimiters that fit. For "ab", size 7 and delim "xy":
		// (7-2)/2 = 2, giving "abxyxy" of length 6, so the result can be shorter than size. An
		// empty delim divides by zero.
		size = (size - str.length()) / delim.length();
		if (size > 0) {
			str += repeat(delim, size);
		}
		return str;
	}

	/**
	 * Repeat a string multiple times
	 *
	 * @param str
	 *            string to be repeated
	 * @param repeat
	 *            Number of times the string gets repeated
	 * @return repeated string
	 */
	public static String repeat(String str, int repeat) {
		// A negative repeat makes the buffer capacity negative and throws.
		StringBuffer buffer = new StringBuffer(repeat * str.length());
		for (int i = 0; i < repeat; i++)
			buffer.append(str);
		return buffer.toString();
	}

	/**
	 * converts a given String to a double value.
	 *
	 * @param str
	 *            the string that needs to be converted to double
	 * @return the double value
	 * @throws java.lang.NumberFormatException
	 *             if the string is not parsable.
	 */
	public static final double doublefromString(String str)
			throws NumberFormatException {
		if (isVoid(str)) {
			return 0.0;
		}

		return Double.parseDouble(str.trim());
	}

	/**
	 * converts a given String to a float value.
	 *
	 * @param str
	 *            the string that needs to be converted to float
	 * @return the float value
	 * @throws java.lang.NumberFormatException
	 *             if the string is not parsable.
	 */
	public static final float floatfromString(String str)
			throws NumberFormatException {
		if (isVoid(str)) {
			return 0.0F;
		}

		return Float.parseFloat(str.trim());
	}

	/**
	 * converts a given String to an int value.
	 *
	 * @param str
	 *            the string that needs to be converted to an int
	 * @return the int value
	 * @throws java.lang.NumberFormatException
	 *             if the string is not parsable.
	 */
	public static final int intfromString(String str)
			throws NumberFormatException {
		if (isVoid(str)) {
			return 0;
		}

		return Integer.parseInt(str.trim());
	}

	/**
	 * Converts a given String to a long value.
	 *
	 * @param str
	 *            The string that needs to be converted to a long
	 * @return long the long value
	 * @throws java.lang.NumberFormatException
	 *             if the string is not parsable.
	 */
	public static final long longfromString(String str)
			throws NumberFormatException {
		if (isVoid(str)) {
			return 0l;
		}

		return Long.parseLong(str.trim());
	}

	/**
	 * Converts a given double value to a string.
	 *
	 * @param dbl
	 *            the double value
	 * @return the string value of the double value.
	 * @throws NumberFormatException
	 */
	public static String stringfromDouble(double dbl)
			throws NumberFormatException {
		// The minimum number of fraction digits comes from configuration with a default of 2; the
		// maximum is fixed at 10.
		int minFractionDigits =
			YFCConfigurator.getInstance()
				.getIntProperty("yfs.doublenumber.mindecimaldigits", 2);
		return stringfromDouble(dbl, minFractionDigits, 10);
	}

	/**
	 * Converts a double value to a string using the given range of fraction
	 * digits.
	 *
	 * @param dbl
	 * @param minFractionDigits
	 * @param maxFractionDigits
	 * @return
	 * @throws NumberFormatException
	 */
	public static String stringfromDouble(double dbl, int minFractionDigits,
			int maxFractionDigits) throws NumberFormatException {
		NumberFormat myFormatter;
		// When localized output is on, a DecimalFormat for the default locale is used, so the
		// decimal separator may not be a dot. Otherwise US formatting always gives a dot.
		if (FORCE_LOCALIZED_NUMBERS) {
			myFormatter = new DecimalFormat();
		} else {
			myFormatter = NumberFormat.getNumberInstance(Locale.US);
		}
		myFormatter.setMinimumFractionDigits(minFractionDigits);
		myFormatter.setMaximumFractionDigits(maxFractionDigits);
		// Turning off grouping keeps the output free of thousands separators: 1234.5 becomes
		// "1234.50" with the defaults.
		myFormatter.setGroupingUsed(false);
		return myFormatter.format(dbl);
	}

	private static String getTimestampFormatForSQL(YFCDBContext ctx) {
		// The JDBC escape form {ts 'yyyy-MM-dd HH:mm:ss'} is always used; ctx is ignored.
		return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
	}

	private static String getActualTimestampFormatForSQL(YFCDBContext ctx) {

		// Types 1 and 9 take a plain quoted literal, but only when multiple database types are
		// off. The multi-type setup and a null ctx fall back to the JDBC escape.
		if (!ColonyUtil.isMultiDBTypeEnabled() && ctx != null
				&& getDBType(ctx, null) == 1) {
			return "''yyyy-MM-dd HH:mm:ss''";
		} else if (!ColonyUtil.isMultiDBTypeEnabled() && ctx != null
				&& getDBType(ctx, null) == 9) {
			return "''yyyy-MM-dd HH:mm:ss''";
		} else {
			return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
		}
	}

	public static String formatTimestampForSQL(Date ts) {
		return formatTimestampForSQL(null, ts);
	}

	public static String formatTimestampForSQL(YFCDBContext ctx, Date ts) {
		return format(getTimestampFormatForSQL(ctx), ts);
	}

	public static String formatActualTimestampForSQL(Date ts) {

		return formatActualTimestampForSQL(null, ts);
	}

	public static String formatActualTimestampForSQL(YFCDBContext ctx, Date ts) {

		return format(getActualTimestampFormatForSQL(ctx), ts);
	}

	public static String formatDateForSQL(Date ts) {
		return formatDateForSQL(null, ts);
	}

	public static String formatDateForSQL(YFCDBContext ctx, Date ts) {
		return format(getDateFormatForSQL(ctx), ts);
	}

	private static String getDateFormatForSQL(YFCDBContext ctx) {
		// Type 8 uses the {d ...} date escape and type 9 a plain literal; a null ctx resolves to
		// the default database type.
		if (!ColonyUtil.isMultiDBTypeEnabled()
				&& getDBType(ctx, null) == 8) {
			return "'{d' ''yyyy-MM-dd HH:mm:ss'''}'";
		} else if (!ColonyUtil.isMultiDBTypeEnabled()
				&& getDBType(ctx, null) == 9) {
			return "''yyyy-MM-dd HH:mm:ss''";
		} else {
			return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
		}
	}

	public static String format(String format, Date ts) {
		// The borrowed format must be released in finally so the cache gets it back even if
		// formatting throws.
		DateFormatCache.DateFormatRef fmtRef = DateFormatCache.borrow(format, null, true);
		try {
			return YFCDateUtils.format(fmtRef.getFormat(), ts);
		} finally {
			DateFormatCache.release(fmtRef);
		}
	}

	public static boolean equals(double d1, double d2) {
		// Values closer than 0.0001 count as equal, so 1.00005 equals 1.0.
		return Math.abs(d2 - d1) < 0.0001;
	}

	public static boolean equals(long l1, long l2) {
		return (l1 == l2);
	}

	/**
	 * int getDBType( ) - gets the type of the DBMS.
	 *
	 * @return
	 */
	public static int getDBType() {
		return getDefaultDBType();
	}

	/**
	 * int getDefaultDBType( ) - gets the type of the DBMS.
	 *
	 * @return
	 */
	public static int getDefaultDBType() {
		// A type set through setDBType overrides the connection service. Otherwise the lookup is
		// repeated on every call, because the result is not stored.
		if (_dbType != null) {
			return _dbType.intValue();
		} else {
			String dbProdName =
				ConnectionService.getInstance().getDBType();
			return getDBType(dbProdName);
		}
	}

	public static int getDBType(Connection conn) {
		JDBCProps props = SqlUtil.getInstance().getProps(conn);
		return getDBType(props);
	}

	public static int getDBTypeForPool(String poolId) {
		JDBCProps props = SqlUtil.getInstance().getProps(poolId);
		return getDBType(props);
	}

	public static int getDBType(YFCDBContext ctx, String tableName) {
		return (ctx == null) ? getDefaultDBType() : ctx.getDBType(tableName);
	}

	/**
	 * Convert the JDBCProps.DBVendor to DBType
	 */
	public static int getDBType(JDBCProps props) {
		if (props != null) {
			// Several vendor codes map to one type code. Vendors 15 and 16 give 9 and 10, which
			// have no name in getDBName or getDBType(String).
			switch (props.dbVendor) {
			case 3:
			case 7:
			case 10:
			case 12:
				return 1; // oracle
			case 4:
				return 4; // mysql
			case 5:
				return 2; // mssql
			case 6:
			case 8:
				return 3; // db2
			case 9:
				return 6; // db2iseries
			case 11:
				return 5; // informix
			case 13:
				return 7; // soliddb
			case 14:
				return 8; // derby
			case 15:
				return 9;
			case 16:
				return 10;
			default:
				break;
			}
		}
		// A null props or an unmapped vendor falls back to the default database type, not 0.
		return getDefaultDBType();
	}

	/**
	 * Convert the String dbProdName to the DB type code.
	 */
	public static int getDBType(String dbProdName) {
		// A null or unrecognized name gives 0, which getDBName maps back to null.
		if (dbProdName == null) {
			return 0;
		}

		if ("mssql".equalsIgnoreCase(dbProdName)
				|| "sqlserver".equalsIgnoreCase(dbProdName)
				|| "mssql2005".equalsIgnoreCase(dbProdName)) {
			return 2;
		} else if ("oracle".equalsIgnoreCase(dbProdName)) {
			return 1;
		} else if ("mysql".equalsIgnoreCase(dbProdName)) {
			return 4;
		} else if ("db2".equalsIgnoreCase(dbProdName)) {
			return 3;
		} else if ("db2iseries".equalsIgnoreCase(dbProdName)) {
			return 6;
		} else if ("informix".equalsIgnoreCase(dbProdName)) {
			return 5;
		} else if ("soliddb".equalsIgnoreCase(dbProdName)) {
			return 7;
		} else if ("derby".equalsIgnoreCase(dbProdName)) {
			return 8;
		}

		return 0;
	}

	/**
	 * Convert the DB type code to its product name.
	 */
	public static String getDBName(int yfcDBType) {
		String dbProdName;
		switch (yfcDBType) {
		case 0:
			dbProdName = null;
			break;
		case 1:
			dbProdName = "oracle";
			break;
		case 2:
			dbProdName = "mssql";
			break;
		case 3:
			dbProdName = "db2";
			break;
		case 4:
			dbProdName = "mysql";
			break;
		case 5:
			dbProdName = "informix";
			break;
		case 6:
			dbProdName = "db2iseries";
			break;
		case 7:
			dbProdName = "soliddb";
			break;
		case 8:
			dbProdName = "derby";
			break;
		default:
			dbProdName = null;
		}
		return dbProdName;
	}

	/**
	 * getDBTime - gets the dbtime.
	 *
	 * @param connection
	 * @return
	 */
	public static Date getDBTime(Connection connection) throws SQLException {
		return getDBTime(connection, null);
	}

	public static Date getDBTime(Connection connection, Integer connDbType)
			throws SQLException {
		int dbType;
		// A caller-supplied type is used only when it is positive; null, zero or negative falls
		// back to asking the connection.
		if (!(connDbType == null || connDbType.intValue() <= 0)) {
			dbType = connDbType.intValue();
		} else {
			dbType = getDBType(connection);
		}

		String sDateSql = null;
		Date dbTime = null;
		// A type matching none of these branches leaves sDateSql null, and prepareStatement is
		// then called with null.
		if (dbType == 1) {
			sDateSql = "SELECT  /* APPCORE */  SYSDATE FROM DUAL";
		} else if (dbType == 2) {
			sDateSql = "SELECT  /* APPCORE */  getDate()";
		} else if (dbType == 3 || dbType == 6) {
			sDateSql = "select CURRENT TIMESTAMP from SYSIBM.SYSDUMMY1";
		} else if (dbType == 7) {
			sDateSql = "select {fn replace({fn replace( {fn replace ({ fn CONVERT( { fn now() },SQL_CHAR)} , ':' , '')}, '-','')},' ','')}";
		} else if (dbType == 8) {
			sDateSql = "values CURRENT_TIMESTAMP";
		} else if (dbType == 4) {
			// The "+ 0" makes NOW() come back as a number of the form yyyyMMddHHmmss, which is
			// read with getLong and handed to YFCDate as a string; a plain NOW() would not be read
			// that way.
			sDateSql = "select NOW() + 0"; // DO NOT REMOVE +0
		} else if (dbType == 5) {
			sDateSql = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') from systables where tabid = 1";
		} else if (dbType == 9) {
			// Types 9 and 10 issue no query and return the local JVM clock instead of the database
			// time.
			return new YFCDate(new java.util.Date());
		} else if (dbType == 10) {
			return new YFCDate(new java.util.Date());
		}

		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		try {
			pstmt1 = connection.prepareStatement(sDateSql);
			rs = pstmt1.executeQuery();
			// The result of next() is not checked; every query here returns exactly one row.
			rs.next();
			if (dbType == 4) {
				long longRet = rs.getLong(1);
				String stringRet = Long.toString(longRet);
				dbTime = new YFCDate(stringRet);
			} else if (dbType == 7) {
				dbTime = new YFCDate(rs.getString(1));
			} else if (dbType == 5) {
				dbTime = new YFCDate(rs.getString(1));
			} else if (dbType == 8) {
				// strip separators to get yyyyMMddHHmmss
				String timeString = rs.getString(1);
				timeString = timeString.replaceAll("-", "");
				timeString = timeString.replaceAll(":", "");
				timeString = timeString.replaceAll("\\.", "");
				timeString = timeString.replaceAll(" ", "");
				timeString = timeString.substring(0, 14);
				dbTime = new YFCDate(timeString);
			} else {
				dbTime = new YFCDate(rs.getTimestamp(1));
			}
		} catch (SQLException sq) {
			throw sq;
		} finally {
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
		// Zero is ignored, so the override can never be cleared once set.
		if (dbType != 0) {
			_dbType = new Integer(dbType);
		}
	}

	/**
	 * noop - No Operation. This is used when a NOP is required.
	 *
	 */
	public static void noop() {
		// Intentionally does nothing.
	}

	/**
	 * Is this a void String object? (isVoid)
	 *
	 * @param o
	 *            a String, if null or length == 0 (after trim), it returns
	 *            true; otherwise it returns false. NOTE: This performs a trim.
	 *
	 */
	public static boolean isStringVoid(String o) {
		if (o == null) {
			return true;
		}

		return o.trim().length() == 0;
	}

}
