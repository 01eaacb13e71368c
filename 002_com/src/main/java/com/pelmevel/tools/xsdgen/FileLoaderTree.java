package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.IncludeStruct;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The dev XML files of an input tree: scanFiles walks the folders below the input, parses every
 * visible .xml file and checks that each file its yfc:includeInParent directives name is found
 * (in the import folder, the xmlstruct folder or beside it); getFiles lists the scanned files in
 * path order.
 */
public class FileLoaderTree {
	private final File importDir;
	private final File xmlstructDir;
	/**
	 * Keyed by path so getFiles returns files in path order.
	 */
	private final TreeMap<String, File> files = new TreeMap<String, File>();

	public FileLoaderTree(File importDir, File xmlstructDir) {
		this.importDir = importDir;
		this.xmlstructDir = xmlstructDir;
	}

	public void scanFiles(File dir) {
		File[] children = dir.listFiles();
		// listFiles gives null when dir is not a readable directory; that is skipped quietly.
		if (children == null)
			return;
		for (File f : children) {
			if (f.isHidden())
				continue;
			if (f.isDirectory()) {
				scanFiles(f);
			} else if (f.getName().endsWith(".xml")) {
				// The include check runs before the file is recorded, so a missing include stops
				// the scan and leaves the file out.
				checkIncludes(f, YFCDocument.getDocumentForXMLFile(f.getAbsolutePath()).getDocumentElement());
				files.put(f.getPath(), f);
			}
		}
	}

	private void checkIncludes(File f, YFCElement elem) {
		for (YFCElement child : elem.getChildren()) {
			// An include element's children are not searched; other elements are searched at any
			// depth.
			if (IncludeStruct.TAG.equals(child.getTagName())) {
				String name = child.getAttribute(IncludeStruct.FILE_ATTR);
				// Looked up in the import folder, then the xmlstruct folder, then beside the
				// including file; a null folder is skipped.
				if (!exists(importDir, name) && !exists(xmlstructDir, name) && !exists(f.getParentFile(), name)) {
					YFCException ex = new YFCException("Include file not found");
					ex.setAttribute("FileName", f.getAbsolutePath());
					ex.setAttribute("IncludeXMLFileName", name);
					throw ex;
				}
			} else {
				checkIncludes(f, child);
			}
		}
	}

	private static boolean exists(File dir, String name) {
		return dir != null && new File(dir, name).isFile();
	}

	/**
	 * The scanned files below dir.
	 */
	public List<File> getFiles(File dir) {
		List<File> ret = new ArrayList<File>();
		// The separator keeps dir /a/b from matching files under /a/bc.
		String prefix = dir.getPath() + File.separator;
		for (File f : files.values()) {
			if (f.getPath().startsWith(prefix))
				ret.add(f);
		}
		return ret;
	}
}
