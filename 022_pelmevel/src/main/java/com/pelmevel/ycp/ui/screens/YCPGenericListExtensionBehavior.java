package com.pelmevel.ycp.ui.screens;

/**
 * A list whose rows other organizations may extend: a row of the calling organization takes the
 * extension actions, another's the read-only ones, as the subclass gives them, while the
 * organizations' override mode (getOrgOverrideMode) allows.
 */
public class YCPGenericListExtensionBehavior extends YCPGenericListBehavior {

	public String[] getTableRowSelectedActions() {
		// A row the calling organization owns gets the list's full actions; any other row gets
		// only the read-only ones.
		return isOwner(getTableSelectedElement()) ? getExtnTableRowSelectedActions() : getExtnReadOnlyTableRowSelectedActions();
	}

	public String[] getExtnTableRowSelectedActions() {
		// By default the extension actions are the plain list's row actions.
		return super.getTableRowSelectedActions();
	}

	public String[] getExtnReadOnlyTableRowSelectedActions() {
		// A row of another organization can still be opened through Modify.
		return new String[] { "btnModify" };
	}

	/** Whether organizations may override the rows ("Y") or not. */
	public String getOrgOverrideMode() {
		return "N";
	}
}
