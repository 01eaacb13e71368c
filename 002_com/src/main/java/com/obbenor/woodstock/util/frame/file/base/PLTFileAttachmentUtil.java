package com.obbenor.woodstock.util.frame.file.base;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * Helpers for the files users upload: names safe to use as one directory level, and the
 * configured secure delete.
 */
public class PLTFileAttachmentUtil {

	private PLTFileAttachmentUtil() {
	}

	/**
	 * Returns the name with every character that could leave the directory level (path
	 * separators, "..", drive colons) replaced by '_'.
	 */
	public static String clean(String name) {
		if (name == null) {
			return null;
		}
		// ".." is replaced first, then each of / \ and :. For example, "..\a:b" becomes "__\a:b"
		// and then "___a_b".
		return name.replace("..", "__").replaceAll("[/\\\\:]", "_");
	}

	/**
	 * Creates the secure delete of the given class name; none (null) when no class is named.
	 */
	public static ISecureFileDelete getSecureFileDeleteClassImpl(String className) {
		if (YFCCommon.isVoid(className)) {
			return null;
		}
		try {
			// The name is trimmed. A class that cannot be loaded or is not an ISecureFileDelete
			// fails as a YFCException.
			return (ISecureFileDelete) Class.forName(className.trim()).newInstance();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
}
