package com.pelmevel.yfc.cache;

import java.util.EventObject;

/**
 * The cache of the entity home that is the event's source was reset.
 */
public class CacheChangeEvent extends EventObject {

	/**
	 * The source is the entity home whose cache was reset. EventObject rejects a null source with
	 * IllegalArgumentException.
	 */
	public CacheChangeEvent(Object source) {
		super(source);
	}
}
