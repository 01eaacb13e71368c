/*
 * Keeps a process-wide registry of named trace entries (each a type, name, level and category set)
 * and uses it to raise or restore the log4j level of the "com.pelmevel" logger and of the
 * configured custom loggers. Entries are added, leveled, removed or cleared through the static
 * methods, and each level change ends in resetLevel. That call moves the root logger to the lowest
 * active trace level and recomputes verboseEnabled. configureLogging must run first so that
 * rootLevel holds the baseline to return to when no trace is active. isLevelEnabled and
 * isCategoryEnabled combine this registry with per-transaction and per-context state held by
 * YFCLogRegistry.
 */
package com.pelmevel.yfc.log;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.logex.SCIAppender;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

public class YFCLogManager {
    /**
     * One trace entry; traceLevel Integer.MAX_VALUE means tracing is off for it, and any smaller
     * value is the lowest log priority it turns on.
     */
    static class Traceable {

        private String name;
        private String type;

        private int traceLevel;

        /**
         * Trimmed, non-empty tokens from strCategories; an empty set means the entry does not
         * restrict categories.
         */
        private Set<String> enabledCategoties = new HashSet<String>();

        private String strCategories;

        /**
         * Map key is name, then "--", then type, so ("RestService", "/orders.*") gives
         * "/orders.*--RestService"; getTraceable splits on the last "--" to recover the type.
         */
        static String getIdentifier(String type, String name){
            return name + "--" + type;
        }
        Traceable(String nm) {
            this(null, nm);
        }

        Traceable(String tp, String nm) {
            this(tp, nm, null);
        }

        Traceable(String tp, String nm, String enabledCatagories) {
            name = nm;
            type = tp;
            // New entries start disabled until setLevel is called with flag true.
            traceLevel = Integer.MAX_VALUE;

            enableCategories(enabledCatagories);

        }

        boolean isCategoryTracingConfigured(){
            return !enabledCategoties.isEmpty();
        }

        private void enableCategories(String categories) {
            this.strCategories = categories;
            if (YFCCommon.isVoid(categories))
                return;

            // Splits on commas only; "a, ,b" yields {"a","b"} because blank tokens are skipped and
            // others are trimmed.
            StringTokenizer tokenizer = new StringTokenizer(categories, ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();

                if (!YFCCommon.isVoid(token)) {
                    enabledCategoties.add(token.trim());
                }
            }

        }

        /**
         * Swaps in a new set rather than clearing the old one, so a set handed out earlier by
         * getConfiguredCategories keeps its old contents.
         */
        void resetCategories(String categories) {
            enabledCategoties = new HashSet<String>();

            enableCategories(categories);
        }

        Set<String> getConfiguredCategories(){
            return Collections.unmodifiableSet(enabledCategoties);
        }

        int getLevel() {
            return traceLevel;
        }

        void clear() {
            traceLevel = Integer.MAX_VALUE;
        }

        /**
         * Enabled when the requested priority is at or above the entry's level: with traceLevel
         * 10000, 20000 passes and 5000 fails; a disabled entry (MAX_VALUE) only passes MAX_VALUE
         * itself.
         */
        boolean isTraceEnabled(int level) {
            return (traceLevel <= level);
        }

        void setLevel(int level, boolean flag) {
            traceLevel = (flag) ? level : Integer.MAX_VALUE;
        }
    }

    /**
     * Recomputed by resetFlags and set as a side effect of isTransactionTracingConfigured; read
     * directly by callers as a fast "extra logging may be on" flag.
     */
    public static boolean verboseEnabled = false;
    /**
     * Keyed by Traceable.getIdentifier(type, name).
     */
    private static Map<String, Traceable> traceMap = new ConcurrentHashMap<String, Traceable>();

    /**
     * Compiled patterns for "RestService" entries, keyed by the raw name, so REST traces match
     * callers by regular expression instead of exact name.
     */
    private static final Map<String, Pattern> patternMap = Collections.synchronizedMap(new HashMap<String, Pattern>());

    /**
     * Only addTraceable can turn this on; removeTraceable recomputes it from the remaining entries
     * and clearAll forces it off. While false, isCategoryEnabled admits every category.
     */
    private static volatile AtomicBoolean categorybasedLoggingConfigured = new AtomicBoolean(false);

    /**
     * Builds a Traces document with one Trace child per entry whose type matches, or per entry
     * when type is null; disabled entries get Level " " instead of a level name.
     */
    public static Document getTraceables(String type) {
        YFCDocument aDoc = YFCDocument.createDocument("Traces");
        if (traceMap == null) {
            return aDoc.getDocument();
        }
        YFCElement root = aDoc.getDocumentElement();
        Set set = traceMap.keySet();
        Iterator i = set.iterator();
        Traceable aTrace = null;
        String key = null;
        while (i.hasNext()) {
            key = (String) i.next();
            aTrace = traceMap.get(key);
            if (aTrace == null) {
                continue;
            }
            if (type == null || type.equals(aTrace.type)) {
                YFCElement aElm = root.createChild("Trace");
                aElm.setAttribute("Name", aTrace.name);
                aElm.setAttribute("Type", aTrace.type);
                aElm.setAttribute("CategorySet", aTrace.strCategories);
                if (aTrace.traceLevel != Integer.MAX_VALUE)
                    aElm.setAttribute("Level", YFCLogLevel.toLevel(aTrace.traceLevel).toString());
                else
                    aElm.setAttribute("Level", " ");
            }
        }
        return aDoc.getDocument();
    }

    /**
     * Exact key match wins; for type "RestService" a non-matching key whose own type is also
     * "RestService" is tried as a pattern against the whole requested name. Returns null when
     * nothing matches.
     */
    static Traceable getTraceable(String type, String aTraceable) {
        if (traceMap == null) {
            traceMap = new HashMap<String, Traceable>();
        }
        String key = Traceable.getIdentifier(type, aTraceable);

        Iterator i = traceMap.keySet().iterator();
        while (i.hasNext()) {
            String existingKey = (String)i.next();
            if (existingKey.equals(key)) {
                return traceMap.get(existingKey);
            }else if( "RestService".equals(type)){ //Only for Rest Traces, which uses pattern matching
                String existingType = existingKey.substring( existingKey.lastIndexOf( "--" ) + 2, existingKey.length() );
                if( "RestService".equals( existingType ) ){
                    String realTrace =  existingKey.substring( 0, existingKey.lastIndexOf( "--" ) );
                    Pattern _pattern = patternMap.get( realTrace );
                    // matches() requires the full name to match, so pattern "/orders" does not
                    // select "/orders/1".
                    Matcher m = _pattern.matcher( aTraceable );
                    if( m.matches()){
                        return traceMap.get(existingKey);
                    }
                }
            }
        }

        return null;
    }

    public static String getTraceLevel(String type, String aTraceable) {
        Traceable oTrc = getTraceable(type, aTraceable);
        if (oTrc == null) {
            return "";
        }
        // MAX_VALUE is the disabled marker and is reported as an empty string, the same as an
        // unknown entry.
        int pri = oTrc.getLevel();
        if (pri == Integer.MAX_VALUE) {
            return "";
        }
        return YFCLogLevel.toLevel(oTrc.getLevel()).toString();
    }

    public static void addTraceable(String type, String aTraceable) {
        addTraceable(type, aTraceable, null);
    }


    /**
     * Re-adding an existing entry only replaces its categories; its level is left as it was.
     */
    public static void addTraceable(String type, String aTraceable, String enabledCategories) {
        Traceable oTrc = getTraceable(type, aTraceable);
        if (oTrc == null) {
            oTrc = new Traceable(type, aTraceable, enabledCategories);

            String key = Traceable.getIdentifier(type, aTraceable);
            if( "RestService".equals(type)){ //For rest traces, pattern is used for matching APIs
                patternMap.put( aTraceable, Pattern.compile(aTraceable));
            }
            traceMap.put(key, oTrc);

        } else {
            oTrc.resetCategories(enabledCategories);
        }
        // compareAndSet(false, ...) lets this call turn the global category flag on but never off,
        // even when the replaced categories are now empty.
        categorybasedLoggingConfigured.compareAndSet(false, oTrc.isCategoryTracingConfigured());
    }

    /**
     * After removal the category flag is rebuilt from every remaining entry, then resetLevel drops
     * the root logger back if this was the lowest active level.
     */
    public static void removeTraceable(String type, String aTraceable) {
        Traceable oTrc = getTraceable(type, aTraceable);
        if (oTrc != null && traceMap != null) {
            String key = Traceable.getIdentifier(type, aTraceable);
            traceMap.remove(key);
            if( "RestService".equals(type)){
                patternMap.remove( aTraceable );
            }
        }

        boolean catExists = false;
        for (String k : traceMap.keySet()) {
            Traceable oTrc1 = traceMap.get(k);
            if (oTrc1 != null && oTrc1.isCategoryTracingConfigured()) {
                catExists = true;
                break;
            }
        }
        categorybasedLoggingConfigured.set(catExists);

        resetLevel();
    }

    /**
     * Unknown entries are ignored; otherwise the new level is applied and resetLevel propagates it
     * to the root and custom loggers.
     */
    public static void setTraceable(String type, String aTraceable, int level, boolean enable) {
        Traceable oTrc = getTraceable(type, aTraceable);
        if (oTrc == null) {
            return;
        }
        oTrc.setLevel(level, enable);
        resetLevel();
    }

    /**
     * Keeps every entry and its categories but disables all levels, so getLowestLevel returns
     * MAX_VALUE and resetLevel restores rootLevel.
     */
    public static void clearAll() {
        if (traceMap == null) {
            return;
        }
        for (String key : traceMap.keySet()) {
            Traceable oTrc = traceMap.get(key);
            oTrc.clear();
        }
        categorybasedLoggingConfigured.set(false);

        resetLevel();
    }

    public static void configureLogging(URL url) {
        configureLogging(url, false);
    }

    /**
     * Configures log4j from an XML or properties URL and records the resulting "com.pelmevel"
     * level as rootLevel; a null URL throws YFCException unless the log4j.configuration system
     * property is set.
     */
    public static void configureLogging(URL url, boolean standAlone) {
        LogService.initialize();
        ClassLoader customLoader = null;
        try {
            // If the ConsoleAppender reachable through log4j's Loader is not an Appender as seen
            // from this class, the two come from different class loaders, so SCIAppender's loader
            // is used as the context loader during configuration.
            Class consoleAppender = Loader.loadClass("org.apache.log4j.ConsoleAppender");
            if (!Appender.class.isAssignableFrom(consoleAppender)) {
                customLoader = SCIAppender.class.getClassLoader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();

        try {
            if (customLoader != null) {
                Thread.currentThread().setContextClassLoader(customLoader);
            }

            // When log4j.configuration is set, configuration is left to log4j itself and rootLevel
            // stays unset; the finally block still restores the context loader.
            if (null != System.getProperty("log4j.configuration")) {
                return;
            }

            if (url == null) {
                YFCException yex = new YFCException("YFC0005",
                        "Cannot initialize Log4j, please check that your log4j.configuration property is correct.");
                throw yex;
            }

            String fileName = url.getFile();
            // Only URLs whose path ends in ".xml" go to DOM configuration or merging; any other
            // suffix is read as a properties file.
            if (fileName != null && fileName.endsWith(".xml")) {
                if (standAlone) {
                    DOMConfigurator.configure(url);
                } else {
                    try {
                        // Outside standalone mode the XML is merged through YFCLogMergeUtil;
                        // failures are rethrown unchecked.
                        YFCLogMergeUtil.mergeURL(url);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                PropertyConfigurator.configure(url);
            }
            YFCLogCategory oCat = getYantraRoot();
            rootLevel = oCat.getLevel();
            // With no explicit level on "com.pelmevel", the inherited level is pinned onto it.
            // rootLevel is later restored to this value when no traceable is active.
            if (rootLevel == null) {
                rootLevel = oCat.getEffectiveLevel();
                oCat.setLevel(rootLevel);
            }
            resetFlags(rootLevel.toInt());
        } finally {
            if (customLoader != null) {
                Thread.currentThread().setContextClassLoader(oldLoader);
            }
        }
    }

    /**
     * Treats the string as a URL first and, if it is malformed, as a resource name found through
     * log4j's Loader.
     */
    public static void configureLogging(String name) {
        URL url = null;
        try {
            url = new URL(name);
        } catch (MalformedURLException ex) {
            url = Loader.getResource(name);
        }

        configureLogging(url);
    }

    /**
     * Presence of the "TransactionTracing" entry is enough, whatever its level, and a positive
     * answer also sets verboseEnabled.
     */
    public static boolean isTransactionTracingConfigured() {
        Traceable traceable = getTraceable("TransactionTracing", "TransactionTracing");
        if (traceable != null) {
            verboseEnabled = true;
            return true;
        }
        return false;
    }

    public static Level getUserTracingConfiguredLevel(String userID) {
        Traceable traceable = getTraceable("UserTracing", userID);
        if (traceable != null) {
            return YFCLogLevel.toLevel(traceable.getLevel());
        }
        return null;
    }

    /**
     * Returns false for blank or unrecognized level names; otherwise enables tracing at that level
     * for the current transaction only.
     */
    public static boolean enableTransactionTracing(String strLevel) {
        if (!isValidLoggingLevel(strLevel)) {
            return false;
        }

        Level level = (Level) YFCLogLevel.toLevel(strLevel, null);
        if (!YFCCommon.isVoid(level)) {
            YFCLogRegistry.enableTraceForCurrentTransaction(level);
            return true;
        }

        return false;
    }

    public static boolean isValidLoggingLevel(String strLevel) {
        if (YFCCommon.isVoid(strLevel)) {
            return false;
        }
        Level level = (Level) YFCLogLevel.toLevel(strLevel, null);

        return !YFCCommon.isVoid(level);
    }

    public static void disableTransactionTracing() {
        YFCLogRegistry.disableTraceForCurrentTransaction();
    }

    static boolean isCategoryBasedLoggingConfiguredGlobally(){
        return categorybasedLoggingConfigured.get();
    }

    public static boolean isCategoryEnabled(YFCLogCategory category) {
        if( !isCategoryBasedLoggingConfiguredGlobally() ){
            return true;
        }
        return YFCLogRegistry.isCategoryEnabled(category.getName());

    }

    /**
     * Checks in order: the log-all switch, then a per-transaction level, where null means no
     * override, then every name in the current log context against the trace map.
     */
    public static boolean isLevelEnabled(int level) {
        if (isLogAllEnabled()) {
            return true;
        }
        Boolean returnVal = YFCLogRegistry.isCurrentTransactionLevelLessThanEqualTo(level);
        if (returnVal != null) {
            return returnVal.booleanValue();
        }
        return checkLogRegistry(level);
    }

    private static boolean debug = true;
    /**
     * Read once at class load; when true, the log-all setting is re-read on every check.
     */
    private static final boolean dynamicLogAll = YFCConfigurator.getInstance().getBooleanProperty("yfs.logall.allowdynamic", false);
    /**
     * Log-all value captured once at class load and used whenever dynamic re-reading is off.
     */
    private static final Boolean staticLogAll = getLogAll();

    private static boolean isLogAllEnabled() {
        if(dynamicLogAll) {
            return getLogAll();
        } else {
            return staticLogAll.booleanValue();
        }
    }

    private static boolean getLogAll() {
        if (!debug) {
            Properties oProp = System.getProperties();
            Iterator i = oProp.keySet().iterator();
            while (i.hasNext()) {
                String name = (String) i.next();
            }
            debug = true;
        }
        // The system property is checked before the configurator property, and the configurator
        // value must be exactly "Y".
        if (Utils.isTrue(System.getProperty("yfs.logall"))) {
            return true;
        }
        String sYFSLoagAll = YFCConfigurator.getInstance().getProperty("yfs.logall");
        if ("Y".equals(sYFSLoagAll)) {
            return true;
        }
        return false;
    }

    /**
     * Lowers the category to the lowest active trace level, or restores rootLevel when no entry is
     * enabled; it never raises the level above an existing lower one while traces are active.
     */
    private static void resetCategoryLevel(YFCLogCategory oCat) {
        verboseEnabled = false;
        if (rootLevel == null) {
            rootLevel = oCat.getLevel();
        }
        if (rootLevel == null) {
            // No need to turn on debug log.
            return;
        }

        // Example: rootLevel 20000 and one entry at 10000 gives newLevel 10000 and the category is
        // set to 10000; once that entry is disabled, newLevel is MAX_VALUE and the category
        // returns to 20000.
        int newLevel = getLowestLevel();
        if (newLevel == Integer.MAX_VALUE) {
            oCat.setLevel(rootLevel);
        }
        Level level = oCat.getLevel();
        if (level == null) {
            level = oCat.getEffectiveLevel();
        }
        if (level == null || newLevel < level.toInt()) {
            oCat.setLevel(YFCLogLevel.toLevel(newLevel));
        }
        resetFlags(newLevel);
    }

    private static void resetLevel() {
        YFCLogCategory oCat = getYantraRoot();
        resetCategoryLevel(oCat);
        resetCustomLoggers(oCat);
    }

    /**
     * Copies the root logger's explicit level to each logger listed, comma-separated, in
     * yantra.custom.loggers; nothing happens when the root has no explicit level.
     */
    private static void resetCustomLoggers(YFCLogCategory oCat) {
        String customLoggers = YFCConfigurator.getInstance().getProperty("yantra.custom.loggers");
        if (YFCCommon.isVoid(customLoggers)) {
            return;
        }

        Level curRootLevel = oCat.getLevel();
        if (curRootLevel == null) {
            return;
        }
        int curLevel = curRootLevel.toInt();

        StringTokenizer st = new StringTokenizer(customLoggers, ",");
        while (st.hasMoreTokens()) {
            String logger = st.nextToken();
            if (YFCCommon.isVoid(logger)) {
                continue;
            }
            logger = logger.trim();
            YFCLogCategory oct = YFCLogCategory.instance(logger);
            oct.setLevel(YFCLogLevel.toLevel(curLevel));
        }
    }

    /**
     * verboseEnabled ends true when log-all is on, when newLevel equals 9000, or when transaction
     * tracing is configured; otherwise it stays false.
     */
    private static void resetFlags(int newLevel) {
        verboseEnabled = false;
        if (!isLogAllEnabled()) {
            if (newLevel == 9000) {
                verboseEnabled = true;
            } else if (!isTransactionTracingConfigured()) {
                return;
            }
        }
        verboseEnabled = true;
    }

    /**
     * The context map holds, per trace type, the set of names active for the current work; any one
     * of them traced at or below the requested level enables logging.
     */
    static boolean checkLogRegistry(int level) {
        Set aSet = null;
        Map oMap = YFCLogRegistry.getLogContextMap();
        Iterator i = oMap.keySet().iterator();
        String type = null;
        while (i.hasNext()) {
            type = (String) i.next();
            aSet = (Set) oMap.get(type);
            if (checkLogSet(aSet, type, level)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkLogSet(Set aSet, String type, int level) {
        if (aSet == null) {
            return false;
        }
        String name = null;
        for (Iterator i = aSet.iterator(); i.hasNext(); ) {
            name = (String) i.next();
            Traceable oTrc = getTraceable(type, name);
            if (oTrc != null && oTrc.isTraceEnabled(level)) {
                return true;
            }
        }
        return false;
    }

    static {
        // Runs after the fields declared above it are initialized, so log-all and the trace map
        // are ready; -1 never equals 9000, so only log-all or transaction tracing can set the flag
        // here.
        resetFlags(-1);
    }

    private static Level rootLevel = null;

    private static YFCLogCategory getYantraRoot() {
        YFCLogCategory oCat = YFCLogCategory.instance("com.pelmevel");
        return oCat;
    }

    /**
     * Minimum traceLevel over all entries, with disabled entries counting as MAX_VALUE; an empty
     * map also yields MAX_VALUE.
     */
    private static int getLowestLevel() {
        int lowestPri = Integer.MAX_VALUE;
        if (traceMap == null) {
            return lowestPri;
        }
        for (String s : traceMap.keySet()) {
            Traceable oTrc = traceMap.get(s);
            if (oTrc.getLevel() < lowestPri) {
                lowestPri = oTrc.getLevel();
            }
        }
        return lowestPri;
    }

    static String getCurrentTraceable() {
        return YFCLogRegistry.getCurrentTraceable();
    }
}
