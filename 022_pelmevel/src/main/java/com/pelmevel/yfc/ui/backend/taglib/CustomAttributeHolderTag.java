package com.pelmevel.yfc.ui.backend.taglib;

/**
 * A tag that takes attributes beyond the ones its TLD names and writes them into its HTML.
 */
public interface CustomAttributeHolderTag {
	/**
	 * Keeps one attribute the TLD does not name, for the tag's HTML.
	 */
	void setAttribute(String name, String value);
}
