/*
 * Single-method contract for anything that returns a fresh identifier string.
 */
package com.obbenor.woodstock.util;

public interface IGUIDGenerator {
	public String getGUID();
}
