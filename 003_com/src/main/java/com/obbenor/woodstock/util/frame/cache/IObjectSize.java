/*
 * Lets an object report its own size as an int.
 */
package com.obbenor.woodstock.util.frame.cache;

public interface IObjectSize {
	public int getObjectSize();
}
