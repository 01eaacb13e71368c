package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import javax.swing.JTable;

/**
 * Told of the edits of a bound table; a behavior overrides what it checks. By default every
 * value is accepted.
 */
public class YFCEditableTableListener {

	public void cellStartedEditing(YFCElement row, JTable table, Object value, int rowNo, int colNo) {
	}

	/**
	 * False rejects the value; the cell then shows getCellErrorMessage.
	 */
	public boolean cellValueEdited(YFCElement row, int rowNo, int colNo, String value) {
		// Accepts every value unless overridden.
		return true;
	}

	public String getCellErrorMessage(String columnName, int rowNo, int colNo) {
		// The key is formatted with the column name; override this to give the message of the
		// column's rule.
		return YFCUIUtils.getFormattedString("NONE_ErrorMessage", columnName);
	}

	public void rowAdded(YFCElement row, int rowNo) {
	}
}
