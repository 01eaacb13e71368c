/*
 * Builds the xmlstruct documentation output by overlaying module (PCA) XML files onto the
 * foundation files of the same name. merge() first groups every PCA file by file name. It then
 * walks the foundation files, merging each one with its group or copying it unchanged, and removes
 * each matched group. Any groups left over, names with no foundation file, are merged among
 * themselves. A merge overlays each override document onto the base recursively: attributes are
 * overwritten, yfc:includeInParent entries are deduplicated, and yfc:doc sections merge their
 * Element and Attributes parts specially.
 */
package com.pelmevel.tools.docmerge;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;
import com.pelmevel.yfc.util.rtbuild.ModuleInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class XMLStructMerger implements Merger {

	private static final YFCLogCategory _cat = YFCLogCategory.instance(XMLStructMerger.class);
	private final MergeConfig _conf;

	/**
	 * Accepts only regular, non-hidden files whose names end in ".xml", matched case-sensitively.
	 */
	private final FileFilter _xmlstructFilter = new FileFilter() {
		public boolean accept(File pathname) {
			return pathname.isFile() && pathname.getName().endsWith(".xml") && !pathname.isHidden();
		}
	};

	XMLStructMerger(MergeConfig conf) {
		_conf = conf;
	}

	/**
	 * If xmldir has no XML files, or listFiles returns null because the directory does not exist,
	 * and its parent is itself named "xmlstruct", the parent is scanned instead. For example, an
	 * empty base/xmlstruct/xmlstruct falls back to base/xmlstruct. The result can still be null.
	 */
	private File[] getXMLStructFiles(File xmldir) {
		File[] ret = xmldir.listFiles(_xmlstructFilter);
		if ((ret == null || ret.length == 0) && xmldir.getParentFile() != null
				&& "xmlstruct".equals(xmldir.getParentFile().getName())) {
			_cat.verbose("Scanning xmlstruct directly in " + xmldir.getParent());
			ret = xmldir.getParentFile().listFiles(_xmlstructFilter);
		}
		return ret;
	}

	public boolean merge() {
		// Process the base files: components or foundation
		String fileName = null;
		try {
			// The map is built before the foundation loop because that loop removes each matched
			// name, leaving only PCA-only names for the second pass.
			Map<String, Set<File>> overrideMap = getOverrideMap();

			File xmldir = new File(_conf.getFoundation().getBaseDocDir(), "xmlstruct");
			File destdir = new File(_conf.getDestDocDir(), "xmlstruct");
			destdir.mkdirs();
			File xmlfiles[] = getXMLStructFiles(xmldir);
			if (xmlfiles != null && xmlfiles.length > 0) {
				for (int i = 0; i < xmlfiles.length; i++) {
					// fileName lives outside the try so the catch can tag the exception. It is
					// updated only in the foundation loop.
					fileName = xmlfiles[i].getName();
					if (overrideMap.containsKey(xmlfiles[i].getName())) {
						// remove both returns the group and keeps the second pass from processing
						// the same name again.
						mergeFiles(destdir, xmlfiles[i], overrideMap.remove(fileName));
					} else {
						// Copy to output
						MergeUtil.copyFile(xmlfiles[i], new File(destdir, fileName));
					}
				}
			} else {
				_cat.warn("No xmlstruct sources found in foundation");
			}

			// Docs in PCAs that don't exist in foundation are merged among
			// themselves; a single file is copied as is
			for (Set<File> fileSet : overrideMap.values()) {
				// With a null base, mergeFiles picks an arbitrary file from the set as the base. A
				// single-file group is loaded and saved back without changes.
				mergeFiles(destdir, null, fileSet);
			}

		} catch (YFCException e) {
			if (fileName != null)
				e.setAttribute("FileBeingProcessed", fileName);
			throw e;
		}
		return true;
	}

	/**
	 * An override file with one of these names replaces the whole document instead of being merged
	 * into it.
	 */
	private static final Collection<String> COPY_ONLY = Arrays.asList("commonfactlookup.xml");

	/**
	 * Handles all the merges. If baseFile is null, one file of modFileSet is
	 * taken as the base.
	 * 
	 * @param destDir
	 * @param baseFile
	 * @param modFileSet
	 */
	private void mergeFiles(File destDir, File baseFile, Set<File> modFileSet) {
		String baseName = null;
		YFCDocument doc = null;
		// With no base file, one file is taken from the HashSet and removed from the caller's set,
		// so it is not also applied as an override. An empty set fails the assertion.
		if (baseFile == null) {
			Iterator<File> tmp = modFileSet.iterator();
			MergeUtil.assertEx(tmp.hasNext(), "No files found in merge set");
			File f = tmp.next();
			modFileSet.remove(f);
			baseName = f.getName();
			doc = MergeUtil.loadDocument(f);
		} else {
			baseName = baseFile.getName();
			doc = MergeUtil.loadDocument(baseFile);
		}
		// HashSet order is unspecified, so when several overrides set the same attribute, which
		// value wins is not fixed. For a COPY_ONLY name, the last file iterated is the one
		// written.
		for (File f : modFileSet) {
			YFCDocument diffDoc = MergeUtil.loadDocument(f);
			if (COPY_ONLY.contains(f.getName())) {
				doc = diffDoc;
			} else {
				applyDifferences(doc.getDocumentElement(), diffDoc.getDocumentElement());
			}
		}
		File outFile = new File(destDir, baseName);
		MergeUtil.saveFile(doc.getString(), outFile);
	}

	void applyDifferences(YFCElement mainElem, YFCElement diffElem) {
		// First, the attributes
		Iterator i = diffElem.getAttributes().keySet().iterator();
		while (i.hasNext()) {
			String attrName = (String) i.next();
			mainElem.setAttribute(attrName, diffElem.getAttribute(attrName));
		}
		
		// Include directives are merged before the child walk, which then skips them.
		mergeIncludeDirectives(mainElem, diffElem);

		// Next, we need to go through the children and merge each
		// one with each other
		i = diffElem.getChildren();
		while (i.hasNext()) {
			YFCElement diffChildElem = (YFCElement) i.next();
			String tagName = diffChildElem.getTagName();
			if ("yfc:includeInParent".equals(tagName)) {
				// includeInParent directives are handled by mergeIncludeDirectives
				continue;
			}
			YFCElement mainChildElem = mainElem.getChildElement(tagName, true);

			// Need special handling for yfc:doc
			if ("yfc:doc".equals(tagName)) {
				mergeYFCDoc(mainChildElem, diffChildElem);
				continue;
			}

			applyDifferences(mainChildElem, diffChildElem);
		}
	}
	
	/**
	 * Include entries are deduplicated by IncludeXMLFileName, also within the diff itself. For
	 * example, if main includes a.xml and the diff includes a.xml and b.xml, only the b.xml entry
	 * is imported.
	 */
	private void mergeIncludeDirectives(YFCElement mainElem, YFCElement diffElem) {
		Set<String> includedFiles = new HashSet<String>();
		for ( YFCElement includeRef : mainElem.getChildren("yfc:includeInParent") ) {
			includedFiles.add(includeRef.getAttribute("IncludeXMLFileName"));
		}
		for ( YFCElement includeRef : diffElem.getChildren("yfc:includeInParent") ) {
			String fileName = includeRef.getAttribute("IncludeXMLFileName");
			if (includedFiles.add(fileName))
				mainElem.importNode(includeRef);
		}
		
		
	}

	/**
	 * A diff Element replaces the main one as a whole, while Attributes are merged entry by entry.
	 * A part missing from the diff leaves the main part unchanged.
	 */
	private void mergeYFCDoc(YFCElement mainYFCDoc, YFCElement diffYFCDoc) {
		// Merge the Element field
		YFCElement eDiffElement = diffYFCDoc.getChildElement("Element");
		YFCElement eMainElement = mainYFCDoc.getChildElement("Element");
		if (eDiffElement != null && eMainElement == null) {
			mainYFCDoc.importNode(eDiffElement);
		} else if (eDiffElement != null && eMainElement != null) {
			// Overwrite the base Element
			_cat.debug("Already have documention for element: " + mainYFCDoc.getTagName());
			mainYFCDoc.removeChild(eMainElement);
			mainYFCDoc.importNode(eDiffElement);
		}

		// Merge the Attributes field
		YFCElement eDiffAttributes = diffYFCDoc.getChildElement("Attributes");
		YFCElement eMainAttributes = mainYFCDoc.getChildElement("Attributes");
		if (eDiffAttributes != null && eMainAttributes == null) {
			mainYFCDoc.importNode(eDiffAttributes);
		} else if (eDiffAttributes != null && eMainAttributes != null) {
			mergeYFCAttributes(eMainAttributes, eDiffAttributes);
		}
	}

	private void mergeYFCAttributes(YFCElement eMainAttributes, YFCElement eDiffAttributes) {
		// The map is built once, before the loop, from main's original Attribute entries keyed by
		// Name.
		Map mainAttrMap = getAttributeMap(eMainAttributes);
		Iterator i = eDiffAttributes.getChildren();
		while (i.hasNext()) {
			YFCElement eAttribute = (YFCElement) i.next();
			String name = eAttribute.getAttribute("Name");
			if (mainAttrMap.containsKey(name)) {
				_cat.debug("Already have documention for attribute " + name);
				// We should overwrite the base attribute
				YFCElement existing = (YFCElement) mainAttrMap.get(name);
				eMainAttributes.removeChild(existing);
				// The diff entry replaces the main one of the same Name, but the detached old
				// entry is still read so its Options values carry over into the imported copy.
				mergeAttributes((YFCElement) eMainAttributes.importNode(eAttribute), existing);
			} else {
				eMainAttributes.importNode(eAttribute);
			}
		}
	}

	/**
	 * Adds to toElem any Option of fromElem whose Value it lacks. For example, if toElem has Y and
	 * N and fromElem has N and P, P is appended. If toElem has no Options at all, fromElem's
	 * Options are imported whole.
	 */
	private void mergeAttributes(YFCElement toElem, YFCElement fromElem) {
		// Merge the options
		YFCElement toOps = toElem.getChildElement("Options");
		YFCElement fromOps = fromElem.getChildElement("Options");
		if (toOps == null && fromOps != null)
			toElem.importNode(fromOps);
		else if (toOps != null && fromOps != null) {
			Set options = new HashSet();
			for (Iterator i = toOps.getChildren(); i.hasNext();) {
				String val = ((YFCElement) i.next()).getAttribute("Value");
				options.add(val);
			}
			for (Iterator i = fromOps.getChildren(); i.hasNext();) {
				YFCElement elem = (YFCElement) i.next();
				if (!options.contains(elem.getAttribute("Value")))
					toOps.importNode(elem);
			}
		}
	}

	/**
	 * Keys are plain file names, so same-named files from different PCAs land in one set. PCAs
	 * without a base doc dir are skipped.
	 */
	private Map<String, Set<File>> getOverrideMap() {
		Map<String, Set<File>> map = new HashMap<String, Set<File>>();
		Iterator<?> i = _conf.getPCAIterator();
		while (i.hasNext()) {
			ModuleInfo pca = (ModuleInfo) i.next();
			if (pca.getBaseDocDir() != null) {
				File xmldir = new File(pca.getBaseDocDir(), "xmlstruct");
				File xmlfiles[] = getXMLStructFiles(xmldir);
				if (xmlfiles != null && xmlfiles.length > 0) {
					for (int j = 0; j < xmlfiles.length; j++) {
						File xmlfile = xmlfiles[j];
						if (map.containsKey(xmlfile.getName())) {
							map.get(xmlfile.getName()).add(xmlfile);
						} else {
							Set<File> set = new HashSet<File>();
							set.add(xmlfile);
							map.put(xmlfile.getName(), set);
						}
					}
				} else {
					_cat.debug("No xmlstruct files found for PCA: " + pca);
				}
			}
		}
		return map;
	}

	/**
	 * Every Attribute entry must have a Name, or a RuntimeException is thrown. If a Name repeats,
	 * the later element replaces the earlier one in the map.
	 */
	private Map getAttributeMap(YFCElement eAttributes) {
		Map ret = new TreeMap();
		Iterator i = eAttributes.getChildren();
		while (i.hasNext()) {
			YFCElement child = (YFCElement) i.next();
			String name = child.getAttribute("Name");
			if (YFCCommon.isVoid(name))
				throw new RuntimeException("Name attribute required for Attribute element");
			ret.put(child.getAttribute("Name"), child);
		}
		return ret;
	}
}
