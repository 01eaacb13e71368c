package com.pelmevel.yfc.util;

/**
 * An object that can be cached under a key of its own.
 */
public interface YFCKeyedObject {

	/**
	 * The key the object is cached under.
	 */
	Object getKey();
}
