/*
 * Holds string tags for release levels, each formed as "ver" plus digits and an optional "sp"
 * suffix, with CURRENT_VERSION set to the VERSION77 tag.
 */
package com.ibm.sterling.afc.xapiclient.util;

public interface YCPVersion {

	public static final String VERSION77 = "ver77";
    
	public static final String VERSION75SP1 = "ver75sp1";
	
	public static final String VERSION76 = "ver76";
	
	public static final String VERSION75 = "ver75";
	
	public static final String VERSION73 = "ver73";	
	
	public static final String VERSION71 = "ver71" ;
	
	public static final String VERSION70SP3 = "ver70sp3";
		
	public static final String VERSION55SP2 = "ver55sp2" ;	
	
	public static final String VERSION50SP4 = "ver50sp4";
	
	public static final String VERSION50SP2 = "ver50sp2" ;
	
	public static final String VERSION32 = "ver32";
	
	public static final String VERSION40 = "ver40";
	
	public static final String VERSION45 = "ver45";
	
	public static final String VERSION50 = "ver50";

	public static final String VERSION55 = "ver55";
	
	public static final String VERSION70 = "ver70" ;
	
	/**
	 * A compile-time constant is copied into the classes that read it, so changing it takes effect
	 * there only after they are recompiled.
	 */
	public static final String CURRENT_VERSION = VERSION77; 
	
}
