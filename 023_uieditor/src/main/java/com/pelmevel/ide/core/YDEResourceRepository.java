package com.pelmevel.ide.core;

/**
 * Shared repository of the SWT resources (fonts, colours) the plug-ins create, so that each is
 * made once and disposed once, when the plug-in stops.
 */
public class YDEResourceRepository {

	private static YDEResourceRepository instance = new YDEResourceRepository();

	/**
	 * Returns the shared repository.
	 */
	public static YDEResourceRepository getInstance() {
		return instance;
	}

	/**
	 * Disposes every resource held by the repository.
	 */
	public void dispose() {
	}
}
