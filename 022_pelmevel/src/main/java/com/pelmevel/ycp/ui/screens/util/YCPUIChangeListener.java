package com.pelmevel.ycp.ui.screens.util;

/**
 * The behavior of a form that hears of the elements created, changed or deleted on the forms it
 * opened (the client property "UIChangeListener" of those forms).
 */
public interface YCPUIChangeListener {
	void handleCreate(YCPUIChangeEvent e);

	void handleChange(YCPUIChangeEvent e);

	void handleDelete(YCPUIChangeEvent e);
}
