/*
 * Builds codecs on first request and caches one instance per string key in a static map that every
 * caller shares. getCodec reads the cache without locking and, on a miss, calls
 * createAndReturnCodec. That method is synchronized and checks the map again, so threads that miss
 * at the same time build only one instance for a key. setCodec writes an entry directly, and later
 * lookups with that key return the supplied codec instead of building one.
 */
package com.obbenor.security.dv;

import com.obbenor.security.dv.liboverride.SCJavaScriptCodec;

import java.util.HashMap;

import org.owasp.esapi.codecs.CSSCodec;
import org.owasp.esapi.codecs.Codec;
import org.owasp.esapi.codecs.HTMLEntityCodec;
import org.owasp.esapi.codecs.MySQLCodec;
import org.owasp.esapi.codecs.OracleCodec;
import org.owasp.esapi.codecs.PercentCodec;
import org.owasp.esapi.codecs.UnixCodec;
import org.owasp.esapi.codecs.VBScriptCodec;
import org.owasp.esapi.codecs.WindowsCodec;

public class SCCodecsManager {


    /**
     * Lives for the whole process. Keys are the constants below or any string passed to setCodec.
     */
    private static HashMap<String, Codec> codecsMap = new HashMap<String, Codec>();
    
    public static final String CSS_CODEC = "cssCodec";
    public static final String HTML_ENTITY_CODEC = "htmlEntityCodec";
    public static final String JAVASCRIPT_CODEC = "javascriptCodec";
    public static final String MYSQL_CODEC_MYSQL_MODE = "mysqlCodec_mysqlMode";
    public static final String MYSQL_CODEC_ANSI_MODE = "mysqlCodec_ansiMode";
    public static final String ORACLE_CODEC = "oracleCodec";
    public static final String PERCENT_CODEC = "percentageCodec";
    public static final String UNIX_CODEC = "unixCodec";
    public static final String VBSCRIPT_CODEC = "vbscriptCodec";
    public static final String WINDOWS_CODEC = "windowsCodec";
    
    
	public static Codec getCodec(String codecType){
		
		// Fast path without a lock. It returns whatever is cached, including a null stored for an
		// unrecognized key.
		if(codecsMap.containsKey(codecType)){
			return codecsMap.get(codecType);
		}
		
		
		return createAndReturnCodec(codecType);
	}

	private static synchronized Codec createAndReturnCodec(String codecType) {

		// Checks again under the class lock because another thread may have created and stored
		// this codec after the unlocked check in getCodec.
		if(codecsMap.containsKey(codecType)){
			return codecsMap.get(codecType);
		}
		
		Object c = null;
		
		if(CSS_CODEC.equals(codecType)){
			c = new CSSCodec();
		} else if(HTML_ENTITY_CODEC.equals(codecType)){
			c = new HTMLEntityCodec();
		} else if(JAVASCRIPT_CODEC.equals(codecType)){
			// The JavaScript key builds the package's own codec class rather than an ESAPI one.
			c = new SCJavaScriptCodec();
		} else if(MYSQL_CODEC_MYSQL_MODE.equals(codecType)){
			// Both MySQL keys build MySQLCodec and differ only in the mode constant passed to it.
			c = new MySQLCodec(MySQLCodec.MYSQL_MODE);
		} else if(MYSQL_CODEC_ANSI_MODE.equals(codecType)){
			c = new MySQLCodec(MySQLCodec.ANSI_MODE);
		} else if(ORACLE_CODEC.equals(codecType)){
			c = new OracleCodec();
		} else if(PERCENT_CODEC.equals(codecType)){
			c = new PercentCodec();
		} else if(UNIX_CODEC.equals(codecType)){
			c = new UnixCodec();
		} else if(VBSCRIPT_CODEC.equals(codecType)){
			c = new VBScriptCodec();
		} else if(WINDOWS_CODEC.equals(codecType)){
			c = new WindowsCodec();
		}
		
		// An unrecognized type matches no branch and leaves c null. Null is then cached under that
		// key and returned, and later calls get it from the fast path.
		codecsMap.put(codecType, (Codec) c);
		
		return (Codec) c;
		
	}
	
	/**
	 * Not synchronized. It overwrites any cached entry, so later getCodec calls for this key
	 * return the given codec.
	 */
	public static void setCodec(String codecType, Codec codec){
		codecsMap.put(codecType, codec);
	}

}
