package com.pelmevel.yfc.ui.backend.util;

/**
 * A console definition (view, API call) known by its ID.
 */
public interface IDAble {
	/**
	 * The ID this definition is known by.
	 */
	String getID();
}
