/*
 * A cache loader that also reports a last object size.
 */
package com.obbenor.woodstock.util.frame.cache;

public interface ICachedSizeResolver extends ICacheLoader {
	public long getLastObjectSize();
}
