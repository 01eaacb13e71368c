/*
 * Plain holder of preview-screen settings: the column count (starting at 1), the selected columns,
 * the action list and a default-actions flag that is false until set. The setters do no checks:
 * any int is accepted as the count, and the lists are replaced by reference.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import java.util.ArrayList;
import java.util.List;

public class PreviewScreen {
	private int columnCount = 1;

	private ArrayList selectedColumns = new ArrayList();
	
	/**
	 * Callers get and set this live list directly; no copy is made.
	 */
	private List actions = new ArrayList();
	private boolean defaultActions;
	
	public List getActions() {
		return actions;
	}
	public void setActions(List actions) {
		this.actions = actions;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
	
	public boolean isDefaultActions() {
		return defaultActions;
	}
	public void setDefaultActions(boolean defaultActions) {
		this.defaultActions = defaultActions;
	}
	
	public ArrayList getSelectedColumns() {
		return selectedColumns;
	}
	public void setSelectedColumns(ArrayList selectedColumns) {
		this.selectedColumns = selectedColumns;
	}
	
}
