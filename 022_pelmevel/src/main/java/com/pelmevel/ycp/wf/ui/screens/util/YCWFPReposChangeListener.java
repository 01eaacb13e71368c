package com.pelmevel.ycp.wf.ui.screens.util;

/**
 * A listener of the changes of a process type's repository (the views showing its elements).
 */
public interface YCWFPReposChangeListener {
	/**
	 * Gets the repository that changed and the kind of element that changed.
	 */
	void handleChange(YCPWFReposChangeEvent event);
}
