package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.library.DoubleLesserOrEqual;
import com.pelmevel.ycp.greex.library.DoubleMax;
import com.pelmevel.ycp.greex.library.DoubleMin;
import com.pelmevel.ycp.greex.library.DoubleSum;
import com.pelmevel.ycp.greex.library.Equals;
import com.pelmevel.ycp.greex.library.EqualsIgnoreCase;
import com.pelmevel.ycp.greex.library.EvalXPath;
import com.pelmevel.ycp.greex.library.IntAdd;
import com.pelmevel.ycp.greex.library.IntGreater;
import com.pelmevel.ycp.greex.library.IntGreaterOrEqual;
import com.pelmevel.ycp.greex.library.IntMax;
import com.pelmevel.ycp.greex.library.IntMin;
import com.pelmevel.ycp.greex.library.IntSum;
import com.pelmevel.ycp.greex.library.IsTrue;
import com.pelmevel.ycp.greex.library.IsVoid;
import com.pelmevel.ycp.greex.library.LibraryFunction;
import com.pelmevel.ycp.greex.library.ListIntersection;
import com.pelmevel.ycp.greex.library.ListUnion;
import com.pelmevel.ycp.greex.library.StringBegins;
import com.pelmevel.ycp.greex.library.TimestampAdd;
import com.pelmevel.ycp.greex.library.TimestampGreater;
import com.pelmevel.ycp.greex.library.TimestampGreaterOrEqual;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Value conversions and comparisons shared by the library functions, and the registry of the
 * built-in functions by name.
 */
public class GreexUtils {

    /**
     * Timestamp layouts accepted in rule data and constants, tried in this order.
     */
    private static final String[] TIMESTAMP_FORMATS = {
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd"
    };

    /**
     * Filled once by the static block below and only read afterwards. The keys are the names
     * returned by getName().
     */
    private static Map functions = new HashMap();

    static {
        LibraryFunction[] builtIns = {
            new Equals(), new EqualsIgnoreCase(), new IntGreater(), new IntGreaterOrEqual(),
            new DoubleLesserOrEqual(), new TimestampGreater(), new TimestampGreaterOrEqual(),
            new StringBegins(), new IsTrue(), new IsVoid(), new IntAdd(), new TimestampAdd(),
            new IntSum(), new IntMin(), new IntMax(), new DoubleSum(), new DoubleMin(),
            new DoubleMax(), new ListUnion(), new ListIntersection(), new EvalXPath()
        };
        for (int i = 0; i < builtIns.length; i++) {
            // When two functions share a name, the later one in the array replaces the earlier
            // one.
            functions.put(builtIns[i].getName(), builtIns[i]);
        }
    }

    /**
     * Void means null, empty or only white space.
     */
    public static boolean isVoid(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isVoid(Object obj) {
        // Only text can be void besides null. An empty collection or the number 0 is not void.
        if (obj instanceof String)
            return isVoid((String) obj);
        return obj == null;
    }

    /**
     * Two nulls are equal; a number equals any value of the same numeric value, for example
     * Integer 5 and "5.0"; other values compare by their text.
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == null || o2 == null)
            return o1 == o2;
        if (o1.equals(o2))
            return true;
        if (o1 instanceof Number || o2 instanceof Number) {
            try {
                // A void string counts as 0 here, so "" equals Integer 0. Text that is not a
                // number makes the pair unequal instead of throwing.
                return getDouble(o1) == getDouble(o2);
            }
            catch (NumberFormatException e) {
                return false;
            }
        }
        // The text fallback makes a StringBuffer "ab" equal to the String "ab".
        return o1.toString().equals(o2.toString());
    }

    public static boolean equalsIgnoreCase(Object o1, Object o2) {
        // Unlike equals, numbers compare only by their text here, so Integer 5 does not equal
        // "5.0".
        if (o1 == null || o2 == null)
            return o1 == o2;
        return o1.toString().equalsIgnoreCase(o2.toString());
    }

    /**
     * Numbers are truncated toward zero; text is read as a decimal number first, so "3.9" gives
     * 3. Void gives 0; other text throws NumberFormatException.
     */
    public static int getInt(Object obj) {
        if (obj instanceof Number)
            return ((Number) obj).intValue();
        if (isVoid(obj))
            return 0;
        String str = obj.toString().trim();
        try {
            // Plain integer text is parsed directly. Anything else goes through double parsing
            // below.
            return Integer.parseInt(str);
        }
        catch (NumberFormatException e) {
            // This covers decimal and exponent text: "1e3" gives 1000. A value beyond int range is
            // clamped, so "3000000000" gives 2147483647.
            return (int) Double.parseDouble(str);
        }
    }

    /**
     * Void gives 0; text that is not a number throws NumberFormatException.
     */
    public static double getDouble(Object obj) {
        if (obj instanceof Number)
            return ((Number) obj).doubleValue();
        if (isVoid(obj))
            return 0;
        return Double.parseDouble(obj.toString().trim());
    }

    /**
     * A Date is taken as is, a number as milliseconds; text must match one of the timestamp
     * layouts, for example 2005-01-30T10:00:00 or 2005-01-30.
     */
    public static Date getTimestamp(Object obj) {
        if (obj instanceof Date)
            return (Date) obj;
        if (obj instanceof Number)
            return new Date(((Number) obj).longValue());
        // Unlike getInt and getDouble, void does not default to 0 here.
        if (isVoid(obj))
            throw new RuntimeException("Timestamp value is void");
        String str = obj.toString().trim();
        for (int i = 0; i < TIMESTAMP_FORMATS.length; i++) {
            // Only layouts as long as the text are tried, because parse ignores trailing text.
            // Without this check, "2005-01-30T10:00:00" would match yyyy-MM-dd and lose its time.
            // The quotes around T are not part of the text, so the first layout is 19 characters
            // long.
            if (str.length() != TIMESTAMP_FORMATS[i].replace("'", "").length())
                continue;
            // A new SimpleDateFormat is made per try because instances are not thread-safe and
            // this method is static. It uses the JVM's default time zone.
            SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMATS[i]);
            // Non-lenient parsing rejects 2005-02-30 instead of rolling it over to 2005-03-02.
            format.setLenient(false);
            try {
                return format.parse(str);
            }
            catch (ParseException e) {
                // tries the next layout
            }
        }
        throw new RuntimeException("Invalid timestamp: " + str);
    }

    /**
     * Two spaces of indentation per depth level.
     */
    public static String getSpaces(int depth) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            buffer.append("  ");
        }
        return buffer.toString();
    }

    /**
     * Looks up a built-in function by name; an unknown name throws RuntimeException, so a rule
     * naming one fails while it is parsed.
     */
    public static LibraryFunction findFunction(String name) {
        // The lookup is exact and case-sensitive.
        LibraryFunction fn = (LibraryFunction) functions.get(name);
        if (fn == null)
            throw new RuntimeException("Unknown function: " + name);
        return fn;
    }

    public static Object invokeFunction(String name, GreexContext ctx, List params) {
        Object result = findFunction(name).invoke(ctx, params);
        // The result is logged at level 1 with the raw parameter list. The text is built on every
        // call, whether or not a logger is registered.
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(1, name + params + " = " + result));
        return result;
    }
}
