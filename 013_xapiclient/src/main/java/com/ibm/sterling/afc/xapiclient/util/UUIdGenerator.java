/*
 * Builds string keys by joining the local host's IP address, the current time in milliseconds
 * padded to 13 digits and a counter padded to 13 digits. generateRestrictedKey cuts that key to
 * its last 24 characters, and getInstance returns one instance created when the class loads.
 */
package com.ibm.sterling.afc.xapiclient.util;

import com.ibm.sterling.afc.xapiclient.client.InteropException;

import java.net.InetAddress;
import java.text.DecimalFormat;

/**
 * Generates Universally Unique IDs
 * 
 */
public final class UUIdGenerator {

    /**
     * Static, so every instance shares it, while generateKey locks only its own instance.
     */
    private static long staticCounter = 0;
    private String host;
    private DecimalFormat df = new DecimalFormat();
    private int RESTRICTED_LENGHT_FOR_GENKEY = 24;
    private static UUIdGenerator uuidGen = new UUIdGenerator();

    /**
     * Generates the unique key
     * 
     * @return unique key
     */
    public synchronized String generateKey() throws InteropException {

        String uuid = null;

    	try{
	        if(null == host) {
	            try {
	            	host = InetAddress.getLocalHost().getHostAddress();
	            }
	            catch(Exception e) {
	                uuid="127.0.0.1";
	                host = null;
	            }
	        }
	        if (uuid == null)
	        uuid = host;
	        df.applyPattern("0000000000000");
	        uuid += df.format(System.currentTimeMillis());
	        // The reset comes before the increment, so the counter runs from 1 to 99999 and then
	        // starts again at 1.
	        if(staticCounter >= 99999) staticCounter = 0;
	        staticCounter++;
	        uuid += df.format(staticCounter);

    	} catch(Exception e) {
    		throw new RuntimeException(e);
    	}

        if(null == uuid){
            throw new InteropException("UUID is null");
        }
        return uuid;
    }

	/**
	 * Generates unique key using restricted length
	 * @return unique key
	 */
    public String generateRestrictedKey() {

        String uuid = null;

        uuid = generateKey();

        if ( (uuid != null) && (uuid.length() > RESTRICTED_LENGHT_FOR_GENKEY)) {
            uuid=uuid.substring(uuid.length() - RESTRICTED_LENGHT_FOR_GENKEY);
        }
        return uuid;
    }


	/**
	 * Returns singleton instance of UUIdGenerator
	 * @return UUIdGenerator instance
	 */

    public static UUIdGenerator getInstance(){
        return uuidGen;
    }

}
