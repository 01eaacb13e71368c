/*
 * Builds an ordered list of modules, then has MergeUtil copy each module's onlinehelp folder into
 * one output folder through a shared handler. A clash on toc.xml goes to mergeToc, which rewrites
 * the already-copied toc in place; any other clash or new file is a plain copy. Each module lands
 * over the ones before it, so list order decides which page and which toc entries win.
 */
package com.pelmevel.tools.docmerge.onlinehelp;

import com.pelmevel.tools.docmerge.Merger;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;
import com.pelmevel.yfc.util.rtbuild.ModuleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Merges the onlinehelp folders. The online help foundation comes first, then the foundation
 * (when it is another folder) and the PCAs; a later page replaces one of the same path, but a
 * later toc.xml is merged into the one already written: its topics whose href is not there yet
 * are appended.
 */
public class OnlineHelpMerger implements Merger {
	private static final YFCLogCategory _cat = YFCLogCategory.instance(OnlineHelpMerger.class);
	private static final String DIR = "onlinehelp";
	private static final String TOC = "toc.xml";
	private final MergeConfig _conf;

	/**
	 * handleDuplicateFile passes the output file as mainFile and the incoming one as diffFile, so
	 * the first toc copied is the base.
	 */
	private final MergeUtil.DuplicateFileHandler _tocHandler = new MergeUtil.DuplicateFileHandler() {
		public boolean handleDuplicateFile(File fromFile, File toFile) {
			if (TOC.equals(toFile.getName())) {
				mergeToc(toFile, fromFile);
			} else {
				MergeUtil.copyFile(fromFile, toFile);
			}
			return true;
		}

		public boolean handleNewFile(File fromFile, File toFile) {
			MergeUtil.copyFile(fromFile, toFile);
			return true;
		}
	};

	public OnlineHelpMerger(MergeConfig conf) {
		_conf = conf;
	}

	public boolean merge() {
		File destDir = new File(_conf.getDestDocDir(), DIR);
		List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
		modules.add(_conf.getOnlineHelpFoundation());
		// Compared by reference: the foundation is added only when it is a different ModuleInfo
		// object from the online help foundation.
		if (_conf.getFoundation() != _conf.getOnlineHelpFoundation()) {
			modules.add(_conf.getFoundation());
		}
		for (Iterator i = _conf.getPCAIterator(); i.hasNext();) {
			ModuleInfo pca = (ModuleInfo) i.next();
			// The online help foundation was already added first, so it is skipped here; PCAs
			// without a doc folder are left out.
			if (pca != _conf.getOnlineHelpFoundation() && pca.getBaseDocDir() != null) {
				modules.add(pca);
			}
		}
		for (ModuleInfo module : modules) {
			_cat.debug("Merging online help of: " + module);
			MergeUtil.mergeDirs(new File(module.getBaseDocDir(), DIR), destDir, _tocHandler);
		}
		return true;
	}

	private void mergeToc(File mainFile, File diffFile) {
		YFCDocument mainDoc = MergeUtil.loadDocument(mainFile);
		YFCDocument diffDoc = MergeUtil.loadDocument(diffFile);
		Set<String> hrefs = new HashSet<String>();
		// Hrefs come from topic elements at any depth of the existing toc, but only top-level
		// topics of the incoming toc are checked.
		for (YFCElement topic : mainDoc.getElementsByTagName("topic")) {
			hrefs.add(topic.getAttribute("href"));
		}
		for (YFCElement topic : diffDoc.getDocumentElement().getChildren("topic")) {
			// Set.add is false for an href already seen, so with existing a.html and incoming
			// a.html and b.html, only b.html is appended.
			if (hrefs.add(topic.getAttribute("href"))) {
				mainDoc.getDocumentElement().importNode(topic);
			}
		}
		// Saving over mainFile means the next module's toc merges against this combined result.
		MergeUtil.saveFile(mainDoc.getString(), mainFile);
	}
}
