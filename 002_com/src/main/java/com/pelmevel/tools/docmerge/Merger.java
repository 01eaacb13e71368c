package com.pelmevel.tools.docmerge;

/**
 * One kind of doc merge over a MergeConfig: the foundation's docs with the PCAs' layered over
 * them, written to the config's doc output folder.
 */
public interface Merger {
	/**
	 * Returns true once merged; every implementation here always returns true.
	 */
	boolean merge();
}
