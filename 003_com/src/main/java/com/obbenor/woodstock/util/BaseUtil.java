/*
 * Collects static helpers shared by the utility package: a hex-and-text dump of byte arrays, GUID
 * creation, path and blank-string checks, string replacement, stack-trace capture and an exit that
 * a property can block. A static block reads the server name from Manager's properties and works
 * out the short local host name once, at class load. createGUID reuses that host name unless an
 * alternate generator is configured. The dumpIt overloads turn text into bytes and add a label
 * line, then hand the bytes to bytesToString for formatting.
 */
package com.obbenor.woodstock.util;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class BaseUtil {

	// Environment or Operating System specific new line separator
  	public static final String newLine = System.getProperty("line.separator");

    protected static String hostName = null;

    public static String envName = null;
        
    static {
        envName = Manager.getProperty("servername");
        
        try {
	        // Keeps only the part before the first dot, so "host.a.b" becomes "host". A failed
	        // lookup stores "UnknownHost:" instead, and createGUID then puts that marker into
	        // every identifier it builds.
	        String fullHostName = InetAddress.getLocalHost().getHostName();
            int index = fullHostName.indexOf('.');
            if (index != -1) {
            	hostName = fullHostName.substring(0, index);	
            }
            else {
            	hostName = fullHostName;
            }
	    }
	    catch(UnknownHostException uhe) {
	        System.err.println("[FlatUtil].static{}, cannot determine hostname " + uhe);
	        uhe.printStackTrace();
	        hostName = "UnknownHost:";
	    }
    }
	
	static public String bytesToString(byte[] array) {
	    return (bytesToString(array, 0, array.length));
	}
	
	/**
	 * Writes 16 bytes per row: an 8-digit hex counter, each byte as two hex digits, then the same
	 * bytes as characters. Callers must keep offset + length within the array.
	 */
	static public String bytesToString(byte[] array, int offset, int length) {
		StringBuffer str = new StringBuffer();
	    StringBuffer alpha = new StringBuffer();
	
	    int stopat = length + offset;
	    String counter;
	    int i = 1;
	    int type;
	    char c;
	    
	    while (offset < stopat) {
	        // The counter is the 1-based byte count, not the array offset, so the second row
	        // starts at i = 17 and prints "00000011".
	        if ( (i % 16) == 1) {
	            counter = Integer.toString(i, 16);
	            while (counter.length() < 8) {
	                counter = "0" + counter;
	            }
	            str.append(counter);
	            str.append(" ");
	        }
	        
	        // Pads single-digit values so every byte takes three characters; 0x0A prints as " 0a".
	        if ( (array[offset] & 0xFF) < 0x10){
	            str.append(" 0");
	        }
	        else {
	            str.append(" ");
	        }
	        str.append(Integer.toString( ( (int) array[offset]) & 0xFF, 16));
	
	        c = (char) array[offset];
	        type = Character.getType(c);
	
	        // Control and line-separator characters become '.' so the text column cannot break the
	        // row layout.
	        if (type == Character.CONTROL || type == Character.LINE_SEPARATOR) {
	            alpha.append('.');
	        }
	        else {
	            alpha.append(c);
	        }
	
	        if ( (i % 16) == 0) {
	            str.append("  " + alpha + newLine);
	            alpha.setLength(0);
	        }
	        offset++;
	        i++;
	    }
	    offset = 0;
	    // Flushes the characters of an unfinished last row. When the length is an exact multiple
	    // of 16, the line added here holds only the two leading spaces.
	    str.append("  " + alpha + newLine);
	    str.append(newLine);
	    return str.toString();
	}
	
	/**
	 * Without the "useAlernateGUID" key the result is host:servername:UID, for example
	 * "host:srvA:" followed by the UIDWrapper text. With the key set, any value hands off to the
	 * shared generator.
	 */
	static public String createGUID() {
	    String toReturn;
	    
	    //this must be defined in property file to use the new GUID - if not found the old one is used
	    if(Manager.getProperties().get("useAlernateGUID") == null){
	        String nodeName = Manager.getProperty("servername");
	    
	        StringBuffer sb = new StringBuffer();
	        sb.append(hostName);
	        sb.append(":");
	        sb.append(nodeName);
	        sb.append(":");
	        sb.append(new UIDWrapper());
	        toReturn = sb.toString();
	    }else{
	        toReturn = GloballyUniqueIdentifier.getInstance().getGUID();
	    }
	    
	    return toReturn;
	}

	
	public static String dumpIt(String data, int len, String label) {
		return dumpIt(data, len, label, "UTF8");
	}
	
	/**
	 * If the named encoding is not supported, falls back to the platform default charset rather
	 * than failing.
	 */
	static public String dumpIt(String data, int len, String label, String encoding) {
		byte[] databytes = null;
		try {
			databytes = data.getBytes(encoding);
			return dumpIt(databytes, databytes.length, label);
		}
	    catch(UnsupportedEncodingException uee) {
			databytes = data.getBytes();
			return dumpIt(databytes,databytes.length,label);
		}
	}
	
	/**
	 * A single trailing newline on the label is dropped, so "Req\n" with len 3 gives "Req Length:
	 * 3" and then the dump. A null label gives "Data  Length: ".
	 */
	static public String dumpIt(byte[] data, int len, String label) {
		StringBuffer outStr = new StringBuffer();
	
		if(label != null) {
			if (label.endsWith("\n")) {
				outStr.append((label.substring(0, label.length() - 1)));
			}
			else {
			 	outStr.append(label);
			}
		    outStr.append(" Length: ");
		}
		else {
			outStr.append("Data  Length: ");
		}
			
		outStr.append(len);
	    outStr.append(newLine);
	    outStr.append(bytesToString(data, 0, len));
		return(outStr.toString());
	}
	
	/**
	 * Returns the canonical path when the argument is an existing directory. Otherwise it returns
	 * the parent of the path as given, so "conf/app.xml" gives "conf" and a bare "a.txt" gives
	 * null.
	 */
	public static String getPath(String path) throws IOException {
		if (path == null)
			return null;
	
	    File f = new File(path);
	    String str = f.getCanonicalPath();
	
	    if(!f.isDirectory()) {
	    	str = f.getParent();
	    }
	    return(str);
	}
	
	/**
	 * Null, empty and whitespace-only strings such as "  " all count as having no contents.
	 */
	public static final boolean hasContents(String pValue) {
		if (pValue == null) {
			return false;
		}
	
		if (pValue.trim().length() == 0) {
			return false;
		}
	
		return true;
	}
	
	public static final void noop() {
		return;
	}
	
	/**
	 * Replace 'original' with 'newdata' in 'data'.
	 */
	public static final String replaceString(String data, String original, String newdata) {
	    // An empty original would match at every position without advancing, so the text is
	    // returned as is.
	    if (data == null || original == null) {
	        return null;
	    }
	
	    if (newdata == null) {
	        newdata = "";
	    }
	
	    // Matches do not overlap and are found left to right. Replacing "aa" in "aaa" with "b"
	    // finds position 0, resumes at 2, finds nothing more and returns "ba".
	    int pos = data.indexOf(original);
	    if (pos == -1 || original.length() == 0) {
	        return data;
	    }
	
	    StringBuffer t1 = new StringBuffer();
	
	    int start = 0;
	
	    while (pos != -1) {
	        t1.append(data.substring(start, pos));
	        t1.append(newdata);
	        start = pos + original.length();
	        pos = data.indexOf(original, start);
	    }
	    
	    t1.append(data.substring(start));
	
	    return t1.toString();
	}
	
	/**
	 * Returns string representing the current stack trace.
	 */
	public static final String stackTrace() {
	    return stackTrace("Stack Dump (Thread: " + Thread.currentThread().getName() + ")");
	}
	
	/**
	 * Returns string representing stack trace.
	 */
	public static final String stackTrace(String str) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    PrintStream ps = new PrintStream(baos);
	    // Throws nothing: the exception is only created so that its captured call stack can be
	    // printed into the buffer, and the output includes this method's own frames.
	    new Exception(str).printStackTrace(ps);
	    return (baos.toString());
	}

	/**
	 * Setting the system property DoNotExit to "true" turns the exit into a RuntimeException, so
	 * the JVM stays up. Otherwise Runtime.exit runs shutdown hooks and ends the process.
	 */
	public static void exitForJVMBug(int exitCode) {
        if (LogService.logOn(LogService.LOG_DEBUG) && LogService.out.debug) {
            LogService.logDebug("[Util] exitForJVMBug stack trace: " + stackTrace());
        }
        String s = System.getProperty("DoNotExit");
        if (s != null && s.equals("true")) {
			throw new RuntimeException("DoNotExit");
        }
		Runtime.getRuntime().exit(exitCode);
	}
	
	public static void exitForJVMBug() {
		exitForJVMBug(0);
	}
	
	/**
	 * Returns string representation of Throwable.
	 */
	public static String toString(Throwable exc) { 
		// Captures the full printStackTrace output, including any cause chain, decoded with the
		// platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    PrintStream ps = new PrintStream(baos);
	    exc.printStackTrace(ps);
	    return (baos.toString());
	}
}
