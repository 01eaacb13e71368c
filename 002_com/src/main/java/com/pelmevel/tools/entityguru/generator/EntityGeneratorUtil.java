package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;

/**
 * Loads the data types and entity XML for the generators. A source of "Dir" (or none) with a
 * file or directory name reads from the file system; without a name the data types come from the
 * class path (YFCDataTypeManager's resource locations).
 */
public class EntityGeneratorUtil {

	/**
	 * The merged DataTypes element: from the file (and its extn/ override), from every *.xml file
	 * of a directory and its subdirectories, or from the class path when the name is null.
	 */
	public static YFCElement getDataTypesDocumentElement(String source, String name) {
		YFCDataTypeManager mgr = new YFCDataTypeManager();
		try {
			// With no name, the data types come from the class path. That may give null, which
			// loadDataTypes reports.
			if (name == null) {
				YFCDocument doc = mgr.getDataTypeXML();
				return doc == null ? null : doc.getDocumentElement();
			}
			File f = new File(name);
			// For a directory, every file is merged under a new DataTypes root.
			if (f.isDirectory()) {
				YFCDocument ret = YFCDocument.createDocument("DataTypes");
				addDataTypeFiles(f, ret.getDocumentElement());
				return ret.getDocumentElement();
			}
			return mgr.getDataTypeXML(f.getAbsolutePath()).getDocumentElement();
		} catch (YFCException ex) {
			throw ex;
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("DataTypes", name);
			throw yex;
		}
	}

	/**
	 * The data types of the directory's *.xml files, then those of its subdirectories, so that a
	 * later (deeper) file overrides a type of the same name.
	 */
	private static void addDataTypeFiles(File dir, YFCElement ret) {
		File[] files = dir.listFiles();
		// listFiles gives no fixed order, so the files are sorted to make later-overrides-earlier
		// the same on every run.
		java.util.Arrays.sort(files);
		for (File x : files) {
			if (x.isFile() && x.getName().endsWith(".xml")) {
				for (YFCElement dt : YFCDocument.getDocumentFor(x).getDocumentElement().getChildren()) {
					ret.importNode(dt);
				}
			}
		}
		// Subdirectories are read only after all files of this directory, so their types come
		// later and win.
		for (File x : files) {
			if (x.isDirectory()) {
				addDataTypeFiles(x, ret);
			}
		}
	}

	/** Parses the data types into the repository singleton and returns the manager used. */
	public static YFCDataTypeManager loadDataTypes(String source, String name) {
		YFCElement root = getDataTypesDocumentElement(source, name);
		if (root == null) {
			throw new YFCException("No data types found; give -DT <YFSDataTypes.xml>");
		}
		// The parsed types live in the repository singleton, not in the returned manager.
		YFCDataTypeRepository.getInstance().parse(root);
		return new YFCDataTypeManager();
	}

	public static EntityRepository getEntityRepository(String source, String dir) {
		if (dir == null) {
			throw new YFCException("No entity directory; give -ED <dir>");
		}
		return EntityRepository.getEntityRepositoryFor(dir);
	}
}
