/*
 * Builds log message text. getCodeMessage joins a code from the logCodes properties, the message
 * key, and text from the logMessageCodes properties. getFormattedMessage fills MessageFormat
 * placeholders. Both property sets are fetched from Manager.getProperties on every call.
 */
package com.obbenor.woodstock.util.frame.log;

import com.ibm.icu.text.MessageFormat;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

public class LogMessageRenderer
{
	private static final String LOG_MESSAGE_KEY_NOT_FOUND = "GLOBAL_SCOPE";
    private static final String LOG_CODE_NOT_FOUND = "000000000000";
    private static final String LOG_CODES_KEY = "logCodes";
    private static final String LOG_MESSAGES_KEY = "logMessageCodes";
            
	/**
	 * A null params array leaves the text untouched. With params, placeholders are filled: "Saved
	 * {0}" with {"x"} becomes "Saved x".
	 */
	public String getFormattedMessage(String codemsg, Object params[]) {
        if(params != null) {
            codemsg = MessageFormat.format(codemsg, params);
        }
        return codemsg;
    }
    
    public String getCodeMessage(String scope, String subsys, String name)
        throws Exception
    {
        return getCodeMessage(new LogMessage(scope, subsys, name));
    }
    
    public String getCodeMessage(LogMessage logMsg)
        throws Exception
    {
        String key = logMsg.getKey();
        // Each part is followed by one space. For example, code C1, key K and message M give "C1 K
        // M ". A null code from getErrorCode is appended as the text "null".
        StringBuffer codemsg = new StringBuffer().append(getErrorCode(key.toString())).append(" ").append(key).append(" ").append(getErrorMessage(key.toString())).append(" ");
        return codemsg.toString();
    }
    
    /**
     * A key missing from logCodes yields "000000000000", while an absent logCodes property set
     * yields null.
     */
    public String getErrorCode(String key)
    {
        String errorCode = LOG_CODE_NOT_FOUND;
        Properties props = Manager.getProperties(LOG_CODES_KEY);
        if(props != null)
        	errorCode = props.getProperty(key, LOG_CODE_NOT_FOUND);
        else 
        	errorCode = null;
        return errorCode;
    }

    /**
     * Read once at class load from the ForceAFCLogBundle system property.
     */
    private final static boolean forceAfcBundleForLogging = Utils.isTrue(System.getProperty("ForceAFCLogBundle")) ;
    
    public String getErrorMessage(String key)
        throws Exception
    {
    	// When forced, the text comes from the resources/afc bundle and the properties lookup is
    	// skipped entirely.
    	if (forceAfcBundleForLogging)
    		return G11N.getString("resources/afc", key);
    	
        // A key missing from logMessageCodes, or an absent property set, yields an empty string.
        // Any exception from the lookup is rethrown to the caller.
        String errorMsg = LOG_MESSAGE_KEY_NOT_FOUND;
        try {
            Properties props = Manager.getProperties(LOG_MESSAGES_KEY);
            if(props != null) errorMsg = props.getProperty(key);
            if(errorMsg == null) errorMsg = "";
        }
        catch(Exception Ex) {
            errorMsg = LOG_MESSAGE_KEY_NOT_FOUND;
            throw Ex;
        }
        return errorMsg;
    }
}
