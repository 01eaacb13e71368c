package com.pelmevel.ycp.wf.ui.screens.util;

/**
 * Marks the workflow screens and views that share the configurator's UI constants; it has none
 * of its own.
 */
public interface YCPUIConsts {
}
