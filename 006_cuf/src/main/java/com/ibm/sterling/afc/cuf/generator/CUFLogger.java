/*
 * Chooses message text by a single static flag, false by default and shared by every caller. In
 * extensibility mode, log and getString look the key up in the "resources/afc" bundle through
 * G11N. Otherwise log prints the raw message to standard output, and getString returns its input
 * unchanged.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

public class CUFLogger {

	private static boolean MODE_EXTENSIBILITY = false;
	
	 public static void setMode(boolean mode) {
		 MODE_EXTENSIBILITY = mode;
	 }
	 
	 public static boolean getMode() {
		 return MODE_EXTENSIBILITY;
	 }

	public static void log(String message, YFCLogCategory logCat,
			String key) {
		if(MODE_EXTENSIBILITY) {
			logCat.info(G11N.getString("resources/afc",key));
		}
		else {
			System.out.println(message);
		}
	}

	/**
	 * Both modes log the bundle text for the key; the message argument is never used.
	 */
	public static void logError(String message, YFCLogCategory logCat,
			String key) {
		if(MODE_EXTENSIBILITY) {
			logCat.error(G11N.getString("resources/afc",key));
		}
		else {
			logCat.error(G11N.getString("resources/afc",key));
		}
		
	}

	public static String getString(String text) {
		if(MODE_EXTENSIBILITY) {
			return G11N.getString("resources/afc",text);
		} else {
			return text;
		}
		
	}
	
}
