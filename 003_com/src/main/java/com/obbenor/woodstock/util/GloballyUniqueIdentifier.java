/*
 * Builds identifier strings from the short host name, a configured server name, a hex start time
 * and a counter, and hands out one shared generator. getInstance loads the class named by the
 * guid.generation.class property when that is set, and otherwise builds this class. A second
 * property switches to a layout that starts with a random three-digit number and reorders the
 * parts. In both layouts the counter resets to 1 with a fresh timestamp once it reaches
 * Long.MAX_VALUE.
 */
package com.obbenor.woodstock.util;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * Singleton class to generate a unique identifier.
 */
public class GloballyUniqueIdentifier
implements IGUIDGenerator {
	
    /**
     * The single lock for instance creation and for both counter methods; its string value plays
     * no other part.
     */
    private static Object bogusStaticObject = "foo_bar_baz";
	/**
	 * Volatile, so the unlocked null check in getInstance sees a fully built generator.
	 */
	private static volatile IGUIDGenerator guid = null;
    // The counter guarantees uniqueness per node.
    private transient long counter = 0;
    private transient String hostName = null;
    private transient String currentTimeMillis = null;
    private transient String nodeName = null;
    private static boolean isSkewedGenerationEnabled = false;
    private static String guidImplClass = null;
    
    static{
    	// Both properties are read once when the class loads, so later changes have no effect.
    	if(Manager.getProperty("yfs", "yfs.enable.positive.skewed.guid.generation") != null
    			&& Utils.isTrue(Manager.getProperty("yfs", "yfs.enable.positive.skewed.guid.generation")))
    		isSkewedGenerationEnabled = true;
    	guidImplClass = Manager.getProperty("yfs", "guid.generation.class");
    }

    // Make sure this cannot be instantiated directly.
    private GloballyUniqueIdentifier() {
        super();
        // The hex time of construction makes identifiers from separate process starts differ, even
        // though the counter restarts each time.
        initHexCurrentTimeMillis();

        try {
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
			System.err.println("cannot determine hostname " + uhe);
	    	uhe.printStackTrace();
			hostName = "UnknownHost:";
	    }
		nodeName = Manager.getProperty("servername");
	}

	/**
	 * Checks guid outside the lock, then creates it under the lock only if it is still null, whether
	 * or not a class name is configured. A class that cannot be
	 * loaded or instantiated falls back to the default generator.
	 */
	public static IGUIDGenerator getInstance() {
		if (guid == null) {
		    synchronized (bogusStaticObject) {
				if(guid == null && guidImplClass != null && guidImplClass.length() > 0){
					try {					
						// The named class needs a public no-argument constructor and must
						// implement IGUIDGenerator. Any failure, including a ClassCastException,
						// falls back to this class.
						Class implClass = Class.forName(guidImplClass);
						guid = (IGUIDGenerator) implClass.newInstance(); 
					} catch (Exception e) {
				        System.err.println("Cannot initialize guid generator class "+guidImplClass);
						guid = new GloballyUniqueIdentifier();
					}
				}
				else if (guid == null) {
					guid = new GloballyUniqueIdentifier();
				}
		    }
	    }
	    return(guid);
	}

    /**
     * The increment and the timestamp read share the lock, so a rollover's new timestamp is always
     * paired with counter 1. The local copy lets the counter be appended after the lock is
     * released.
     */
    private void getCounter(StringBuffer pBuffer) {
        long tempCounter;
        synchronized (bogusStaticObject) {
            if (counter < Long.MAX_VALUE) {
                counter++;
            } else {
                counter = 1;
                initHexCurrentTimeMillis();
            }
            tempCounter = counter;
            pBuffer.append(currentTimeMillis);
        }

        pBuffer.append(":");
        pBuffer.append(tempCounter);
    }

    /**
     * Appends everything under the lock. The leading and trailing colons separate the counter and
     * time from the random prefix before them and the host name after them.
     */
    private void getNewCounter(StringBuffer pBuffer) {
        long tempCounter;
        synchronized (bogusStaticObject) {
			
            pBuffer.append(":");

            if (counter < Long.MAX_VALUE) {
                counter++;
            } else {
                counter = 1;
                initHexCurrentTimeMillis();
            }
            tempCounter = counter;

            pBuffer.append(tempCounter);
            pBuffer.append(":");
            pBuffer.append(currentTimeMillis);
            pBuffer.append(":");
        }
    }

    private void initHexCurrentTimeMillis() {
        currentTimeMillis = Long.toString(System.currentTimeMillis(), 16);
    }

    public String toString() {
        return (getGUID());
    }
    
	/**
	 * With host "host", node "srvA", hex time "1a2b" and counter 5, the normal form is
	 * "host:srvA:1a2b:5" and the skewed form is "042:5:1a2b:host:srvA".
	 */
	public String getGUID() {
        StringBuffer toReturn = new StringBuffer();
        if(isSkewedGenerationEnabled){
        	toReturn.append(get3digitzeropaddedRandomNumber());
        	getNewCounter(toReturn);
        	toReturn.append(hostName);
            toReturn.append(":");
            toReturn.append(nodeName);
        }else{
			toReturn.append(hostName);
            toReturn.append(":");
            toReturn.append(nodeName);
            toReturn.append(":");
            getCounter(toReturn);
        	
        }
        return (toReturn.toString());
    }
	
   public static String get3digitzeropaddedRandomNumber(){
	   Random randomnumber = new Random();
	   // nextInt(999) yields 0 to 998, and the "000" pattern pads 7 to "007".
	   int rnumber = randomnumber.nextInt(999);
	   NumberFormat nf = new DecimalFormat("000");
	   String snumber = nf.format(rnumber);
        return snumber;   		
    }
	   /**
	    * Prints ten identifiers from the shared generator through its toString.
	    */
	   public static void main(String args[]){
		   for(int x=0;x<10;x++){
			   System.out.println(getInstance());
		   }
	   }

}
