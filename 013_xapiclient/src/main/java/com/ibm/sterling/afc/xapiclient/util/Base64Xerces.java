package com.ibm.sterling.afc.xapiclient.util;

/**
 * Interface for Base64 Encode and Decode
 * 
 */

public interface Base64Xerces {

	/**
	 * Takes the input byte array and encodes it as base64 encoded string.
	 * 
	 * @param in
	 * @return byte array
	 */
    public byte[] encode(byte[] in);

	/**
	 * Takes the input Byte array and decodes the base64 encoded string.
	 * 
	 * @param in
	 * @return byte array
	 */
    public byte[] decode(byte[] in);
}
