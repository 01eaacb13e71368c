package com.ibm.sterling.afc.cuf.generator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to store the copyright comments and extract them into an output file.
 */
public class CopyrightHolder {
	public enum FileType { JAVASCRIPT, XML, HTML };
	
	private Map<FileType, String> copyrights = new HashMap<FileType, String>();
	
	public CopyrightHolder() {}
	
	public void setCopyrightString (FileType fileType, String copyrightString) {
		copyrights.put(fileType, copyrightString);
	}
	public String getCopyrightString(FileType fileType) {
		return copyrights.get(fileType);
	}

	/**
	 * Takes in an output file and returns the matching copyright string.  If no
	 * copyright is registered for the type or if the file type is unknown, 
	 * will return null.
	 * 
	 * @param outFile the file to use to find the associated copyright
	 * @return the text to store into the output file
	 */
	public String getCopyrightString(File outFile) {
		if (outFile == null) {
			return null;
		} else {
			if (outFile.getPath().endsWith(".xml")) {
				return copyrights.get(FileType.XML);
			} else if (outFile.getPath().endsWith(".js")
			) {
				return copyrights.get(FileType.JAVASCRIPT);
			}			
		}
		
		return null;
	}
}
