package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPGenericList;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCEditableTableListener;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The behavior of a list screen (form YCPGenericList) of a configuration entity. It is given the
 * list's input document (a map holding it under "Document"): the list API of the generic screen
 * XML is called with it, or, for a screen without one, the document is the list. The rows are the
 * children named by the screen's ChildTag, the columns its List entries. CreateNew and Modify open
 * the screen's detail forms for those actions, which report back through handleCreate and
 * handleChange; Delete removes the selected row (through the Delete API where one is given). A
 * row added in the table's entry row counts as created once its first cell is set. Subclasses pass
 * the changes on to the listener of their form.
 */
public class YCPGenericListBehavior extends YCPBehavior implements YCPUIChangeListener {
	protected YFCPanel myForm;
	protected YFCElement selectedElement;
	private YCPUIScreenManager screenManager;
	private YFCDocument listInputDoc;
	private YFCDocument listData;

	public EventHandler[] getEventHandlers() {
		return new EventHandler[] {
				new EventHandler("tblGenericList", "tblGenericListMouseClicked", "mouse", "mouseClicked"),
				new EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed") };
	}

	public void init(Object obj) {
		try {
			myForm = getForm();
			screenManager = new YCPUIScreenManager((String) getForm().getClientProperty(YFCPanel.FUNCTION_ID), getForm());
			// Only a document under "Document" is used. Anything else starts from an empty
			// document named after the entity.
			YFCDocument doc = obj instanceof Map ? (YFCDocument) ((Map) obj).get("Document") : null;
			if (doc == null)
				doc = YFCDocument.createDocument(screenManager.getEntityName());
			// The list is read here, off the event thread; only the binding runs on the event
			// thread, and init waits for it.
			getData(doc);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
				}
			});
		} catch (Exception ex) {
			YCPUISystem.throwBehaviorInitYFCException(ex);
		}
	}

	/** Reads the list for its input document. */
	public void getData(YFCDocument doc) {
		listInputDoc = doc;
		// The input is copied before the API call. Without a list API the input document itself is
		// the list, so its children are the rows.
		listData = hasListAPI() ? screenManager.callListAPI(YFCDocument.getDocumentFor(doc.getString())) : doc;
		listData.getDocumentElement().getChildElement("MasterData", true);
	}

	/** Binds the table's columns, then shows the list. */
	private void setData() {
		JTable table = getTable();
		table.setModel(screenManager.getTableModel(table));
		table.putClientProperty("OriginalTableModel", null);
		table.setSelectionMode(screenManager.isMultiSelectionAllowedForList());
		String prefix = screenManager.getNamePrefixForList();
		// The binding path defaults to the list root; for example, root Items and child tag Item
		// give "xml:/Items/@Item".
		if (YFCObject.isVoid(prefix))
			prefix = "xml:/" + listData.getDocumentElement().getNodeName();
		table.setName(prefix + "/@" + screenManager.getChildTagForList());
		table.putClientProperty("YFCXMLBinding.editableTableListener", new YFCEditableTableListener() {
			public boolean cellValueEdited(final YFCElement row, int rowNo, int colNo, String value) {
				boolean ok = YCPGenericListBehavior.this.cellValueEdited(row, rowNo, colNo, value);
				// Only rows made in the table's entry row, marked YFCXMLTableModel="Y", count as
				// created. YCPCreated makes them count once, even if another cell is edited before
				// the deferred call runs.
				if (ok && "Y".equals(row.getAttribute("YFCXMLTableModel")) && !"Y".equals(row.getAttribute("YCPCreated"))) {
					row.setAttribute("YCPCreated", "Y");
					// the cell's value is written after this check
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The marker comes off before handleCreate, so it does not stay on the
							// row in the list.
							row.removeAttribute("YCPCreated");
							handleCreate(new YCPUIChangeEvent(row, getForm()));
						}
					});
				}
				return ok;
			}
		});
		setModel(listData.getDocumentElement());
		getForm().setTitle(screenManager.getTitle());
		// A freshly bound list has no selection, so only CreateNew is enabled.
		selectedElement = null;
		enableActions(getNoTableRowSelectedActions());
	}

	private boolean hasListAPI() {
		try {
			// A screen whose configuration throws when asked for its API name is treated as having
			// none.
			return !YFCObject.isVoid(screenManager.getAPIName());
		} catch (YFCException ex) {
			return false;
		}
	}

	private JTable getTable() {
		return ((YCPGenericList) getForm()).tblGenericList;
	}

	public YFCDocument getListData() {
		return listData;
	}

	public YFCDocument getListInputDoc() {
		return listInputDoc;
	}

	/** The input document the list is read again with. */
	public void refreshInputDoc(YFCDocument doc) {
		listInputDoc = doc;
	}

	public YCPUIScreenManager getScreenManager() {
		return screenManager;
	}

	/** The row element of the table's selected row, or null. */
	public YFCElement getTableSelectedElement() {
		JTable table = getTable();
		int row = table.getSelectedRow();
		// Only an XML table model maps rows to elements; any other model gives null.
		if (row < 0 || !(table.getModel() instanceof YFCXMLTableModel))
			return null;
		// The view row is converted first, because a sorted table's view order can differ from the
		// model order.
		return ((YFCXMLTableModel) table.getModel()).getRow(table.convertRowIndexToModel(row));
	}

	public void tblGenericListMouseClicked(MouseEvent ev) {
		selectedElement = getTableSelectedElement();
		enableActions(selectedElement == null ? getNoTableRowSelectedActions() : getTableRowSelectedActions());
		// A double click on a row opens Modify, but only when the screen has a Modify form.
		if (ev.getClickCount() == 2 && selectedElement != null && screenManager.getDisplayFormForListAction(YCPUIScreenManager.YCP_SCREEN_ACTION_MODIFY) != null)
			btnModifyActionPerformed();
	}

	public String[] getTableRowSelectedActions() {
		// Delete is offered only for rows that are not permanent records.
		if (canElementBeDeleted(getTableSelectedElement()))
			return new String[] { "btnCreateNew", "btnModify", "btnDelete" };
		return new String[] { "btnCreateNew", "btnModify" };
	}

	public String[] getNoTableRowSelectedActions() {
		return new String[] { "btnCreateNew" };
	}

	public String[] getRightClickActions() {
		return getTableRowSelectedActions();
	}

	/** Opens the CreateNew form on a new row carrying the list's filter attributes. */
	public void btnCreateNewActionPerformed() {
		// The new row takes the list's child tag, and the list's filter attributes are copied onto
		// it so the new record falls inside the list.
		YFCElement newElem = YFCDocument.createDocument(screenManager.getChildTagForList()).getDocumentElement();
		screenManager.applyFilterToInputDoc(listData.getDocumentElement(), newElem, YCPUIScreenManager.YCP_SCREEN_ACTION_CREATE);
		// The key is the form id, so CreateNew brings back the same form while it is still open.
		openForm(YCPUIScreenManager.YCP_SCREEN_ACTION_CREATE, newElem, getNewUniqueKey(screenManager.getDisplayFormForListAction(YCPUIScreenManager.YCP_SCREEN_ACTION_CREATE)));
	}

	/** Opens the Modify form on the selected row, once for each row. */
	public void btnModifyActionPerformed() {
		selectedElement = getTableSelectedElement();
		if (selectedElement == null)
			return;
		String formId = screenManager.getDisplayFormForListAction(YCPUIScreenManager.YCP_SCREEN_ACTION_MODIFY);
		String key = screenManager.getPrimaryKeyAttribute();
		// The key is formId-keyValue, for example "EditForm-42". Rows without a key value all get
		// "EditForm-" and so share one form.
		openForm(YCPUIScreenManager.YCP_SCREEN_ACTION_MODIFY, selectedElement,
				getNewUniqueKey(formId + "-" + (key == null ? "" : selectedElement.getAttribute(key))));
	}

	private void openForm(String action, YFCElement input, String uniqueKey) {
		String formId = screenManager.getDisplayFormForListAction(action);
		if (formId == null)
			return;
		// An open form with the same key is shown again instead of a new one, and its input is
		// left as it was.
		YFCPanel frm = YCPUISystem.getFrame().getForm(uniqueKey);
		if (frm == null) {
			// The form works on a copy of the row, so its edits reach the list only through
			// handleChange.
			frm = newForm(formId, YFCDocument.getDocumentFor(input.getString()).getDocumentElement());
			frm.setUniqueKey(uniqueKey);
			// This property is how the opened form reports back through handleCreate and
			// handleChange.
			frm.putClientProperty("UIChangeListener", this);
		}
		showForm(frm, screenManager.getDisplayModeForListAction(action));
	}

	/** The unique key of a form opened from this list. */
	protected String getNewUniqueKey(String proposedUniqueKey) {
		return proposedUniqueKey;
	}

	public void btnDeleteActionPerformed() {
		// Nothing happens without a selected row, or when the user does not confirm.
		if (getTableSelectedElement() == null || !showWarningMessage(getForm(), getString("Message_Confirm_Delete")))
			return;
		doDelete();
	}

	/** Deletes the selected row, on the server first where the list has a Delete API. */
	public void doDelete() {
		YFCElement row = getTableSelectedElement();
		if (row == null)
			return;
		// The server delete comes first; if it throws, the row stays in the list.
		if (!YFCObject.isVoid(screenManager.getAPINameForListAction(YCPUIScreenManager.YCP_SCREEN_ACTION_DELETE)))
			screenManager.callListActionAPI(YCPUIScreenManager.YCP_SCREEN_ACTION_DELETE, YFCDocument.getDocumentFor(row.getString()));
		handleDelete(new YCPUIChangeEvent(row, getForm()));
	}

	/** A record created by a detail form (or in the entry row) joins the list. */
	public void handleCreate(YCPUIChangeEvent event) {
		YFCElement elem = event.getElement();
		if (elem == null)
			return;
		YFCElement list = getForm().getModel();
		// An element that is already a row of the list, such as one made in the entry row, is not
		// imported again.
		if (elem.getParentNode() != list)
			list.importNode(elem);
		refresh();
	}

	/** A record changed by a detail form replaces its row (the one with the same key). */
	public void handleChange(YCPUIChangeEvent event) {
		YFCElement elem = event.getElement();
		YFCElement row = findRow(elem);
		// Nothing is replaced when no row matches or the match is the element itself, but the list
		// is refreshed either way.
		if (row != null && row != elem) {
			YFCElement list = getForm().getModel();
			// The imported copy takes the old row's place, so the row order is kept.
			YFCNode changed = list.importNode(elem);
			list.insertBefore(changed, row);
			list.removeChild(row);
		}
		refresh();
	}

	/** The deleted record leaves the list. */
	public void handleDelete(YCPUIChangeEvent event) {
		YFCElement row = findRow(event.getElement());
		if (row != null)
			getForm().getModel().removeChild(row);
		// The removed row can no longer be the selection.
		selectedElement = null;
		refresh();
	}

	/** The row that is elem or has its key. */
	private YFCElement findRow(YFCElement elem) {
		if (elem == null)
			return null;
		String key = screenManager.getPrimaryKeyAttribute();
		for (Iterator i = getForm().getModel().getChildren(screenManager.getChildTagForList()).iterator(); i.hasNext();) {
			YFCElement row = (YFCElement) i.next();
			// A row matches by identity, or by a non-empty equal key. Rows with an empty key match
			// only themselves.
			if (row == elem || (key != null && !YFCObject.isVoid(row.getAttribute(key)) && YFCObject.equals(row.getAttribute(key), elem.getAttribute(key))))
				return row;
		}
		return null;
	}

	private void refresh() {
		// The table is bound again to the changed model, and the selection counts as gone, so only
		// CreateNew is enabled.
		setModel(getForm().getModel());
		enableActions(getNoTableRowSelectedActions());
	}

	/** Checks a value typed into a cell of the table. */
	public boolean cellValueEdited(YFCElement rowElement, int row, int col, String newValue) {
		return true;
	}

	/** Whether the row may be deleted: it is no permanent record. */
	public boolean canElementBeDeleted(YFCElement elem) {
		// Null, meaning no selection, can never be deleted.
		return elem != null && !screenManager.isRecordPermanent(elem);
	}

	/** Whether the row belongs to the calling organization (rows of no organization do). */
	public boolean isOwner(YFCElement elem) {
		if (elem == null)
			return false;
		String attr = getOrganizationAttribute();
		// A row is owned when the entity has no organization attribute, when the row leaves it
		// empty, or when it equals the calling organization.
		return YFCObject.isVoid(attr) || YFCObject.isVoid(elem.getAttribute(attr))
				|| YFCObject.equals(elem.getAttribute(attr), getCallingOrganizationCode());
	}

	/** The attribute of a row naming its organization. */
	public String getOrganizationAttribute() {
		return screenManager.getEntityOrganizationAttribute();
	}

	/** The organization the list is read for: the input's CallingOrganizationCode, else the user's. */
	public String getCallingOrganizationCode() {
		String org = listInputDoc == null ? null : listInputDoc.getDocumentElement().getAttribute("CallingOrganizationCode");
		// An empty attribute counts as missing, so the user's organization is used.
		return YFCObject.isVoid(org) ? YCPUISystem.getOrganizationCode() : org;
	}
}
