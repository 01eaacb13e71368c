package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a dev XML (an API structure) with what is layered over it: the import struct of the same
 * name, then the xmlstruct of the same name (attributes replace, children are matched by tag),
 * and the files its yfc:includeInParent directives name, whose root attributes and children are
 * added to the element holding the directive. Include files are looked up in the import folder,
 * the default xmlstruct folder, then beside the file.
 */
public class DevXMLLoader {
	/**
	 * This is a single shared instance, so the folders set on it apply to every load.
	 */
	private static final DevXMLLoader instance = new DevXMLLoader();
	private File defaultXmlStructInDir = null;
	private File importDir = null;

	private DevXMLLoader() {
	}

	public static DevXMLLoader getInstance() {
		return instance;
	}

	public void setDefaultXmlStructInDir(File dir) {
		defaultXmlStructInDir = dir;
	}

	public void setImportDir(File dir) {
		importDir = dir;
	}

	/**
	 * The document of srcFile with xmlstructFile and importFile (either may be null) applied,
	 * through the DevXMLCache.
	 */
	public YFCDocument getDevXML(File srcFile, File xmlstructFile, File importFile) {
		return DevXMLCache.getInstance().loadFile(srcFile, xmlstructFile, importFile);
	}

	/**
	 * The import struct is applied before the xmlstruct, so the xmlstruct wins where both set an
	 * attribute. Includes are resolved last, so the directives the layers add are followed too,
	 * and included content never replaces what the layers set.
	 */
	static YFCDocument loadFile(File srcFile, File xmlstructFile, File importFile) {
		YFCDocument doc = load(srcFile);
		if (importFile != null)
			overlay(doc.getDocumentElement(), load(importFile).getDocumentElement());
		if (xmlstructFile != null)
			overlay(doc.getDocumentElement(), load(xmlstructFile).getDocumentElement());
		instance.resolveIncludes(doc.getDocumentElement(), srcFile.getParentFile(), new ArrayList<String>());
		return doc;
	}

	private static YFCDocument load(File f) {
		try {
			return YFCDocument.getDocumentForXMLFile(f.getAbsolutePath());
		} catch (YFCException e) {
			// The file name is attached so that a parse error tells which file failed.
			e.setAttribute("FileName", f.getAbsolutePath());
			throw e;
		}
	}

	/**
	 * Layers diff over main: its attributes replace those of main, each child is layered over
	 * its match in main (see findMatch), or added when main has none.
	 */
	static void overlay(YFCElement main, YFCElement diff) {
		for (Map.Entry<String, String> attr : diff.getAttributes().entrySet()) {
			main.setAttribute(attr.getKey(), attr.getValue());
		}
		for (YFCElement diffChild : diff.getChildren()) {
			// Include directives are never matched, so every directive in diff is added, even one
			// naming a file main already includes.
			YFCElement mainChild = IncludeStruct.TAG.equals(diffChild.getTagName()) ? null : findMatch(main, diffChild);
			if (mainChild == null)
				main.importNode(diffChild);
			else
				overlay(mainChild, diffChild);
		}
	}

	/**
	 * Applies every include of the tree; a file that includes itself, directly or through
	 * others, fails.
	 */
	private void resolveIncludes(YFCElement elem, File srcDir, List<String> path) {
		// The children are copied first, because resolving an include imports nodes into elem
		// while its children are being walked.
		List<YFCElement> children = new ArrayList<YFCElement>();
		for (YFCElement child : elem.getChildren()) {
			children.add(child);
		}
		for (YFCElement child : children) {
			if (IncludeStruct.TAG.equals(child.getTagName())) {
				String fileName = child.getAttribute(IncludeStruct.FILE_ATTR);
				// path holds the chain of files being included, so a loop throws instead of
				// recursing forever. The same file included twice side by side is allowed.
				if (path.contains(fileName)) {
					YFCException ex = new YFCException("Include loop");
					ex.setAttribute("IncludeXMLFileName", fileName);
					throw ex;
				}
				YFCElement incRoot = load(findInclude(fileName, srcDir)).getDocumentElement();
				path.add(fileName);
				// Nested includes are resolved before merging, and they are looked up against the
				// same srcDir.
				resolveIncludes(incRoot, srcDir, path);
				path.remove(path.size() - 1);
				// Attributes elem already has win over those of the included root.
				for (Map.Entry<String, String> attr : incRoot.getAttributes().entrySet()) {
					if (!elem.hasAttribute(attr.getKey()))
						elem.setAttribute(attr.getKey(), attr.getValue());
				}
				for (YFCElement incChild : incRoot.getChildren()) {
					if (!IncludeStruct.TAG.equals(incChild.getTagName()))
						overlayMissing(elem, incChild);
				}
			} else if (!child.getTagName().startsWith("yfc:")) {
				resolveIncludes(child, srcDir, path);
			}
		}
	}

	/**
	 * Adds an included child to elem unless elem has its match; then only what that lacks.
	 */
	private static void overlayMissing(YFCElement elem, YFCElement incChild) {
		YFCElement existing = findMatch(elem, incChild);
		if (existing == null) {
			elem.importNode(incChild);
			return;
		}
		for (Map.Entry<String, String> attr : incChild.getAttributes().entrySet()) {
			if (!existing.hasAttribute(attr.getKey()))
				existing.setAttribute(attr.getKey(), attr.getValue());
		}
		for (YFCElement sub : incChild.getChildren()) {
			overlayMissing(existing, sub);
		}
	}

	/**
	 * The first child of parent with the tag of child and, when child has a Name (the Attribute
	 * entries of a yfc:doc), the same Name.
	 */
	private static YFCElement findMatch(YFCElement parent, YFCElement child) {
		for (YFCElement candidate : parent.getChildren(child.getTagName())) {
			// When child has no Name, the first child with its tag matches.
			if (!child.hasAttribute("Name") || child.getAttribute("Name").equals(candidate.getAttribute("Name")))
				return candidate;
		}
		return null;
	}

	private File findInclude(String fileName, File srcDir) {
		// Unset folders are skipped, and the first folder holding the file wins.
		File[] dirs = { importDir, defaultXmlStructInDir, srcDir };
		for (File dir : dirs) {
			if (dir != null && new File(dir, fileName).isFile())
				return new File(dir, fileName);
		}
		YFCException ex = new YFCException("Include file not found");
		ex.setAttribute("IncludeXMLFileName", fileName);
		throw ex;
	}
}
