package com.pelmevel.ycp.sys.admin;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;

import org.w3c.dom.Document;

/**
 * Manages traceables and their trace levels through YFCLogManager.
 *
 * Allowed values for tracelevel are VERBOSE|DEBUG|SQLDEBUG|TIMER
 */
public class YCPLoggerImpl
{
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPLoggerImpl.class);
    private static YCPLoggerImpl _instance = new YCPLoggerImpl();
    /**
     * Constructor YCPLoggerImpl instance
     */
    private YCPLoggerImpl()
    {
        // The timer begun here is never ended in this class.
        cat.beginTimer("YCPLoggerImpl");
    }

    /**
     * This method returns an instance of YCPLoggerImplementation
     */
    public static YCPLoggerImpl getInstance()
    {
        return _instance;
    }

    /**
     *   This method returns the traceables and tracelevels, in an xml string format.
     * @return the traceables as an xml string
     */
    public String getTraceables(String type)
    {
        cat.debug("Invocation of getTraceables...........");
        cat.debug("in YCPLoggerImpl Invocation of getTraceables...........");
        // Reads the traceables of the given type from the log manager and returns them serialized
        // as an XML string.
        Document aDoc = YFCLogManager.getTraceables(type);
        cat.debug("Back from YFCLogManager.getTraceables");
        return (YFCDocument.getDocumentFor(aDoc).getString());
    }

    /**
     * This method reset all the tracelevels.
     */
    public void reset()
    {
        YFCLogManager.clearAll();
    }

    /**
     *  This method adds a traceable.
     */
    public void addTraceable(String type, String aTraceable)
    {
        cat.debug("Adding a traceable " + type + " - " + aTraceable);
        YFCLogManager.addTraceable(type, aTraceable);

    }

    /**
     * This method removes a traceable.
     */
    public void removeTraceable(String type, String aTraceable)
    {
        cat.debug("Removing a traceable " + type + " - " + aTraceable);
        YFCLogManager.removeTraceable(type, aTraceable);
    }

    /**
     *  This method returns the tracelevel for a traceable.
     */
    public String getTraceLevel(String type, String aTraceable)
    {
        return YFCLogManager.getTraceLevel(type, aTraceable);
    }

     /**
     * This method sets a trace level for this traceable with an empty category set.
     * Allowed  values for tracelevel are VERBOSE|DEBUG|SQLDEBUG|TIMER
     */
    public void setTraceLevel(String type, String aTraceable, String level)
    {
    	// An empty category set is passed, so the traceable is registered without category
    	// restrictions.
    	setTraceLevel(type, aTraceable, level, "");
    }

    
    public void setTraceLevel(String type, String aTraceable, String level, String categorySet)
    {
        cat.debug("Setting a trace level for traceable " + type + "-" + aTraceable);
        cat.debug("Level is " + level);
        
        cat.verbose("Category set is : [" + categorySet + "]");
        	
        // The traceable is always added, even when the level matches none of the recognised names.
        YFCLogManager.addTraceable(type, aTraceable, categorySet);

        //If a trace level is specified on traceable, you will also need to update level
        if ("VERBOSE".equals(level))
        {
            // Numeric levels rise from VERBOSE 9000 through DEBUG 10000 and SQLDEBUG 14000 to
            // TIMER 16000.
            YFCLogManager.setTraceable(type, aTraceable, 9000, true);
        }
        else if ("DEBUG".equals(level))
        {
            YFCLogManager.setTraceable(type, aTraceable, 10000, true);
        }
        //Enable sql logging
        else if ("SQLDEBUG".equals(level))
        {
            YFCLogManager.setTraceable(type, aTraceable, 14000, true);
        }
        else if ("TIMER".equals(level))
        {
            YFCLogManager.setTraceable(type, aTraceable, 16000, true);
        }
    }

    public String[] getTraceLevels()
    {
        // Names come from YFCLogLevel while setTraceLevel compares fixed strings, so both must
        // keep matching.
        String[] levels = {YFCLogLevel.VERBOSE.toString(),
        		YFCLogLevel.DEBUG.toString(),
        		YFCLogLevel.SQLDEBUG.toString(),
        		YFCLogLevel.TIMER.toString() };

        return levels;
    }

}
