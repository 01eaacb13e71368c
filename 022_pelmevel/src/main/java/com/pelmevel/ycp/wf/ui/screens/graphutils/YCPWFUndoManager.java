/*
 * Names each undoable edit of a workflow view by looking up its numeric code in a table of
 * resource keys and translating the key through YFCFrame's strings; codes not in the table fall
 * back to the JGo default.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils;

import com.nwoods.jgo.JGoUndoManager;
import com.pelmevel.yfc.ui.YFCFrame;

/**
 * The undo manager of a workflow graph: each edit of a view is named by its code.
 */
public class YCPWFUndoManager extends JGoUndoManager {
	public static final String UNDO_NONE = "Undo";
	public static final String REDO_NONE = "Redo";

	private static final String[][] EDIT_NAMES = {
		{"1", "Add_Transaction"}, {"2", "Add_Condition"}, {"3", "Add_Action"}, {"4", "Add_Link"},
		{"5", "Relink"}, {"11", "Delete"}, {"17", "Add_Monitor_Node"},
		{"18", "Add_Connector_Node"}, {"19", "Add_Note"}, {"21", "Add_System"},
		{"35", "Add_Condition"}, {"45", "Add_Transport"}, {"46", "Add_Component"},
		{"47", "Add_Start_End_Node"}, {"48", "Add_Pass_Through_Node"}};

	public String getViewEditPresentationName(int code) {
		for (int i = 0; i < EDIT_NAMES.length; i++) {
			// Codes are compared as strings, so code 35 matches the row {"35", ...} and returns
			// the Add_Condition text, the same as code 2.
			if (EDIT_NAMES[i][0].equals(String.valueOf(code)))
				return YFCFrame.getString(EDIT_NAMES[i][1]);
		}
		return super.getViewEditPresentationName(code);
	}
}
