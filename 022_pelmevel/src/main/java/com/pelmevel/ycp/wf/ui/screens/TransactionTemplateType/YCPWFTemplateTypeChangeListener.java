package com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType;

import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;

/**
 * A screen told of the changes of a rule template's parameters (it registers as a UI change
 * listener of the template).
 */
public interface YCPWFTemplateTypeChangeListener extends YCPUIChangeListener {
	/**
	 * An overload of handleChange that takes the template's event rather than a UI change event.
	 */
	void handleChange(YCPWFTemplateTypeEvent event);
}
