/*
 * Narrows WildCardFilter to file names ending in "_ext", rejecting all others before the wildcard
 * check runs.
 */
package com.obbenor.woodstock.util;

import java.io.File;

public class ExtFileFilter extends WildCardFilter {

	public ExtFileFilter(String filter) {
		super(filter);
	}
	
	@Override
	public boolean accept(File file) {
		
		// only accept files ending with _ext
		if (!file.getName().endsWith("_ext")) {
			return false;
		}
		
		return super.accept(file);
	}
}
