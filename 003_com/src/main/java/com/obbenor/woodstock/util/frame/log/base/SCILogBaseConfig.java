package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.log.ServerLog;
import com.obbenor.woodstock.util.frame.log.SystemLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class routines the properties set of a Logger and initializes and
 * configures the appropriate Logger object.
 *
 */

public class SCILogBaseConfig implements ISCILogConfig {

    protected static ISCILogLevelMap logLevelMap = null;

    /* (non-Javadoc)
     * @see com.obbenor.woodstock.util.frame.log.base.ISCILogConfig#getLogLevelMap()
     */
    public ISCILogLevelMap getLogLevelMap() {
        // Lazy creation is not synchronized, so two threads may each build a map; both are
        // equivalent.
        if (logLevelMap == null) {
            logLevelMap = new SCILogBaseLevelMap();
        }
        return logLevelMap;
    }

    /* (non-Javadoc)
     * @see com.obbenor.woodstock.util.frame.log.base.ISCILogConfig#doConfigure(java.util.Properties, java.util.Map)
     */
    public String doConfigure(Properties props, Map<String,Logger> loggers) {

        // Subclasses may rewrite the properties once here, so the private setupLogger below is
        // called with processing off to avoid doing it twice.
        props = processProperties(props);

        // Get each top level log specific log class
        //   AND any logging framework specific config.
        List<String> log4jconfig = new ArrayList<String>();
        Enumeration<Object> en = props.keys();
        while (en.hasMoreElements()) {
            String name = (String) en.nextElement();
            // The fragment check must come first because fragment keys also start with the top
            // level prefix.
            if (name.startsWith("log4j.configuration.fragment.")) {
                // Skip the fragments. They will be found thru top level config
            } else if (name.startsWith("log4j.configuration")) {
                // Top level logging system configs. Gather names for later
                log4jconfig.add(name);
            } else if (name.startsWith("appender.") || (name.indexOf('.') <= 0)) {
                // Skip any appender stuff if coming from Log4j or a top level prop
            } else {
                // Take the first token as presumed name of a log
                //   At any rate, only use when not already in map
                name = name.substring(0,name.indexOf('.'));
                // A logger already in the map wins; several keys such as "x.logfilename" and
                // "x.logclass" all reduce to "x" and only the first creates it.
                if (!loggers.containsKey(name)) {
                    Logger l = setupLogger(props, name, false );
                    if (l != null) loggers.put(name, l);
                }
            }
        }

        // Now configure the top level logging library(ies)
        //   Loading these files automatically breaks out and loads everything else
        //   Now the loggers map should be filled with registered logging objects
        Collections.sort(log4jconfig);
        for ( String key : log4jconfig) {
            String file = props.getProperty(key);

            // Resolved against this class, so a path without a leading slash is relative to this
            // package.
            URL url = SCILogBaseConfig.class.getResource(file);
            if (url == null) {
                System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
                System.out.println("FROMLOGSYS: Cannot load resource: "+file);
                System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
            } else if (file.endsWith("xml")) {
                LogLog.debug("Loading xml config: "+url);
                DOMConfigurator.configure(url);
            } else {
                LogLog.debug("Loading property config: "+url);
                PropertyConfigurator.configure(url);
            }
        }

        String defaultLog = (String) props.get("defaultlog");
        // A missing or unknown defaultlog falls back to whatever entry the map iterates first,
        // which depends on the map type.
        if (defaultLog == null || loggers.get(defaultLog) == null) {
            Iterator<Map.Entry<String, Logger>> i = loggers.entrySet().iterator();
            defaultLog = i.hasNext() ? i.next().getKey() : null;
            // Only reached when the map is empty; an all-levels SystemLog is registered as "error"
            // so callers always get a usable default.
            if (defaultLog == null) {
                System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
                System.out.println("FROMLOGSYS: defaultlog is wrong!");
                System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
                Logger l = new SystemLog();
                l.logLevel(Logger.LOG_ALL);
                loggers.put("error", l);
                defaultLog = "error";
            }
        }
        return defaultLog;
    }

    /* (non-Javadoc)
     * @see com.obbenor.woodstock.util.frame.log.base.ISCILogConfig#setupLogger(java.util.Properties, java.lang.String)
     */
    public Logger setupLogger(Properties props, String name) {
        return setupLogger(props, name, true);
    }

    /**
     * Returns null when no logfilename is set, unless the "engine" system property is "embedded",
     * in which case open receives a null file name.
     */
    private final Logger setupLogger(Properties props, String name, boolean processProps) {

        if (processProps) props = processProperties(props);

        String engine = System.getProperty("engine");
        Logger l = null;
        Object ref = null;

        String f = (String) props.get(name+".logfilename");
        if (f == null) {
            if (engine == null || !engine.equals("embedded")) return null;
        }

        String classname = (String) props.get(name+".logclass");
        if (classname == null) classname = "com.obbenor.woodstock.util.frame.log.ServerLog";

        Class<?> lclass = null;
        try {
            lclass = Class.forName(classname);
            // Any failure to load or instantiate the configured class falls back to ServerLog
            // rather than leaving the log unset.
            l = (Logger) lclass.newInstance();
        } catch(Exception e) {
            System.out.println("FROMLOGSYS: Could not load the class: "+classname);
            System.out.println("FROMLOGSYS: Using the ServerLog class instead");
            l = new ServerLog();
        }

        // The hook order matters: postCreate runs before configure and open, and its result is
        // handed back to postConfigure after open.
        ref = postCreate( name, l, props );
        l.configure(props, name);
        l.open(f);
        postConfigure(name, l, ref, props);

        if (l.getDebugFilter()) {
            l.log("Log filtering is ON. Only debug output from designated classes will be logged.");
        }
        return l;
    }

    protected Object postCreate(String name, Logger l, Properties props) {
        return null;
    }

    protected void postConfigure(String name, Logger l, Object ref, Properties props) {
    }

    protected Properties processProperties(Properties props) {
        return props;
    }

    /* (non-Javadoc)
     * @see com.obbenor.woodstock.util.frame.log.base.ISCILogConfig#newLogger(java.lang.String, java.lang.String, java.lang.String, int, boolean)
     */
    public final Logger newLogger(String n, String l, String loglevel, int max, boolean rotate) {
        Logger lg = new ServerLog();
        // Hooks receive null properties on this path, so overrides must handle that.
        Object ref = postCreate(n, lg, null);
        lg.logLevel(loglevel);
        lg.setMaxLogSize(max);
        lg.setLogRotate(rotate);
        lg.open(l);
        postConfigure(n, lg, ref, null);
        lg.logWarn("New logger created and ready for logging.");
        return lg;
    }
}
