package com.pelmevel.tools.docmerge;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;
import java.util.TreeSet;

/**
 * Merges the ERD folders (the foundation's, then each PCA's over it) and writes ERD/entities.xml,
 * the index of every entity of the merged entity XML: its table, module and, when one of the
 * merged pages is named after its table, that page.
 */
class ERDMerger implements Merger {
	static final String DIR = "ERD";
	private final MergeConfig _conf;

	ERDMerger(MergeConfig conf) {
		_conf = conf;
	}

	public boolean merge() {
		File destDir = new File(_conf.getDestDocDir(), DIR);
		CodeSampleMerger.mergeModuleDirs(_conf, DIR, destDir, null);
		// entities.xml is written here even when no module had an ERD folder, so the folder must
		// exist.
		destDir.mkdirs();

		EntityRepository er = _conf.getEntityRepository();
		// Sorted and without duplicates, so the index is alphabetical whatever order the
		// repository gives.
		TreeSet<String> names = new TreeSet<String>();
		for (String name : er.getEntityNames()) {
			names.add(name);
		}
		YFCDocument doc = YFCDocument.createDocument("Entities");
		for (String name : names) {
			Entity entity = er.getEntity(name);
			YFCElement eEntity = doc.getDocumentElement().createChild("Entity");
			eEntity.setAttribute("Name", name);
			eEntity.setAttribute("TableName", entity.getTableName());
			// Module and Description are left out, not written empty, when the entity XML has
			// none.
			if (entity.getModule() != null)
				eEntity.setAttribute("Module", entity.getModule());
			if (entity.getDescription() != null)
				eEntity.setAttribute("Description", entity.getDescription());
			// Checked after the folder merge, so pages from every module count: table YFS_FLOW
			// gives YFS_FLOW.html.
			String page = entity.getTableName() + ".html";
			if (new File(destDir, page).isFile())
				eEntity.setAttribute("Page", page);
		}
		MergeUtil.saveFile(doc.getString(), new File(destDir, "entities.xml"));
		return true;
	}
}
