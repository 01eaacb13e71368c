package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.io.File;
import java.util.Iterator;

/**
 * What a merge works on: one foundation module, the PCA modules layered over it, an optional
 * extension module and the folders the merged result is written to.
 */
public interface MergeConfig {
	File getDestDocDir();

	File getDestTemplateDir();

	File getDestVersionTxtDir();

	EntityRepository getEntityRepository();

	ModuleInfo getExtn();

	ModuleInfo getFoundation();

	ModuleInfo getOnlineHelpFoundation();

	/**
	 * Iterates the PCA modules as ModuleInfo, in merge order.
	 */
	Iterator getPCAIterator();
}
