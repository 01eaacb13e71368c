package com.obbenor.woodstock.util.frame.file.base;

import java.io.File;

/**
 * Deletes a file so that its content cannot be read back (the class is named by the
 * sc.secure.file.delete.impl property).
 */
public interface ISecureFileDelete {

	/**
	 * Implementations need a public no-argument constructor, since they are built by reflection.
	 */
	boolean deleteFile(File file);
}
