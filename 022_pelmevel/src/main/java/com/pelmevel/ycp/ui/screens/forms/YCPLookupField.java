package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * A field whose value is a code of a master data entity: an editable combo of the entity's rows
 * (its list, code and description given by the lookup's "YFCXMLBinding.*" client properties),
 * bound to the model by the lookup's name, and a button opening the entity's search form. A code
 * typed in that is not in the list is validated with the server through the entity's search
 * element (&lt;SearchElement&gt;&lt;StaticAttributes .../&gt;&lt;DynamicAttributes
 * Attr="@ModelAttr"/&gt;).
 */
public class YCPLookupField extends JPanel {
	private final JComboBox combo = new JComboBox();
	private final JButton btnSearch = new JButton("...");
	private YFCPanel form;
	private YFCElement model;
	private String lookupSearchElement;
	private String lookupCreateElement;
	private String searchFormId;
	private String searchActionId;
	private String createNewFormId;
	private String createNewActionId;
	private boolean useGenericSearch;
	private boolean alwaysUseCombobox;

	public YCPLookupField() {
		super(new BorderLayout());
		combo.setEditable(true);
		// The editor shows a row by its code.
		combo.setEditor(new CodeEditor());
		add(combo, BorderLayout.CENTER);
		add(btnSearch, BorderLayout.EAST);
		btnSearch.addActionListener(e -> openSearch());
	}

	/** The name binds the combo; the lookup itself adds nothing to the binding path. */
	public void setName(String name) {
		combo.setName(name);
	}

	/** Takes the form and model: the combo gets the lookup's binding properties. */
	public void initLookup(YFCPanel form, YFCElement model) {
		this.form = form;
		this.model = model;
		// The binding properties are copied once; later changes on this panel do not reach the
		// combo.
		String[] keys = { "YFCXMLBinding.listName", "YFCXMLBinding.codeAttribute", "YFCXMLBinding.descriptionAttribute",
				"YFCXMLBinding.defaultSelectedValue" };
		for (int i = 0; i < keys.length; i++)
			combo.putClientProperty(keys[i], getClientProperty(keys[i]));
		// The search button shows only when a search form is set and the combo is not forced, so
		// the setters must run before initLookup.
		btnSearch.setVisible(!alwaysUseCombobox && searchFormId != null);
	}

	private void openSearch() {
		// Does nothing before initLookup or without a search form.
		if (form == null || searchFormId == null)
			return;
		YCPLookupContainer search = new YCPLookupContainer(searchFormId, useGenericSearch, getSearchElement());
		// The search reports its choice through handleChange; creates and deletes are ignored.
		search.putClientProperty("UIChangeListener", new YCPUIChangeListener() {
			public void handleCreate(YCPUIChangeEvent e) {
			}

			public void handleChange(YCPUIChangeEvent e) {
				select(e.getElement());
			}

			public void handleDelete(YCPUIChangeEvent e) {
			}
		});
		form.getFrame().showDialog(search);
	}

	/** The record chosen in the search becomes the lookup's value (and a row of its list). */
	private void select(YFCElement chosen) {
		String code = chosen.getAttribute((String) getClientProperty("YFCXMLBinding.codeAttribute"));
		// A chosen row joins the list only when its code is not there yet, which avoids
		// duplicates.
		if (!isInList(code))
			importNodeAndSetNameAttribute(chosen);
		// The code is written at the combo's binding path, and resetting the form's model makes
		// the combo show it.
		new XMLPeon(combo.getName()).setValue(model, code);
		form.setModel(form.getModel());
	}

	public String getValue() {
		Object item = combo.getEditor().getItem();
		if (item instanceof YFCElement)
			return ((YFCElement) item).getAttribute((String) getClientProperty("YFCXMLBinding.codeAttribute"));
		// The text is trimmed; an editor with no item gives null.
		return item == null ? null : item.toString().trim();
	}

	/** The search element with its dynamic attributes read from the model. */
	private YFCElement getSearchElement() {
		YFCElement search = YFCDocument.createDocument("Search").getDocumentElement();
		// Without a search definition, an empty Search element is used.
		if (YFCCommon.isVoid(lookupSearchElement))
			return search;
		YFCElement def = YFCDocument.getDocumentFor(lookupSearchElement).getDocumentElement();
		YFCElement statics = def.getChildElement("StaticAttributes");
		if (statics != null)
			search.setAttributes(statics.getAttributes());
		YFCElement dynamics = def.getChildElement("DynamicAttributes");
		if (dynamics != null && model != null) {
			Map attrs = dynamics.getAttributes();
			for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
				String name = (String) i.next();
				String path = (String) attrs.get(name);
				// Each dynamic value is a path into the model, e.g. Attr="@ModelAttr" sets Attr to
				// the model's ModelAttr.
				search.setAttribute(name, new XMLPeon(path).getValue(model));
			}
		}
		return search;
	}

	/** A typed code not among the rows of the list is to be validated. */
	public boolean isValidationRequired() {
		String value = getValue();
		// There is nothing to validate when the value is empty, no search definition exists, or
		// the field is disabled.
		if (YFCCommon.isVoid(value) || YFCCommon.isVoid(lookupSearchElement) || !isEnabled())
			return false;
		return !isInList(value);
	}

	private boolean isInList(String value) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			Object item = combo.getItemAt(i);
			// Codes compare exactly and case-sensitively.
			if (item instanceof YFCElement
					&& value.equals(((YFCElement) item).getAttribute((String) getClientProperty("YFCXMLBinding.codeAttribute"))))
				return true;
		}
		return false;
	}

	/** &lt;Entity SearchFormId=".." Code="typed code" ...the search attributes/&gt;. */
	public YFCElement getValidationElement() {
		YFCElement search = getSearchElement();
		YFCElement entity = YFCDocument.createDocument("Entity").getDocumentElement();
		entity.setAttributes(search.getAttributes());
		// SearchFormId and the code are set after the search attributes and replace any of the
		// same name.
		entity.setAttribute("SearchFormId", searchFormId);
		entity.setAttribute((String) getClientProperty("YFCXMLBinding.codeAttribute"), getValue());
		return entity;
	}

	public void showError(String message) {
		// Before initLookup the application frame shows the error.
		YFCFrame frame = form == null ? YCPUISystem.getFrame() : form.getFrame();
		frame.popupError(YFCFrame.getString(message));
		combo.requestFocus();
	}

	/** The validated row joins the list of the model and is selected. */
	public void importNodeAndSetNameAttribute(YFCElement validated) {
		String listName = (String) getClientProperty("YFCXMLBinding.listName");
		// Without a model or list name, nothing is imported.
		if (model == null || listName == null)
			return;
		XMLPeon peon = new XMLPeon(listName);
		YFCElement list = peon.getTargetElement(model);
		// The new row takes the element name given by the list binding's attribute part.
		YFCElement row = list.createChild(peon.getBinding().getAttribute());
		row.setAttributes(validated.getAttributes());
		// The validation's Result attribute is not kept in the row.
		row.removeAttribute("Result");
		form.setModel(form.getModel());
	}

	/** The editor shows a row as its code; a typed code that is a row's gives that row. */
	private class CodeEditor extends BasicComboBoxEditor {
		private YFCElement row;

		private String codeOf(YFCElement e) {
			// A missing code attribute gives "", so codeOf never returns null.
			return e.getAttribute((String) YCPLookupField.this.getClientProperty("YFCXMLBinding.codeAttribute"), "");
		}

		public void setItem(Object item) {
			row = item instanceof YFCElement ? (YFCElement) item : null;
			// The row is kept while its code is what is shown.
			super.setItem(row == null ? item : codeOf(row));
		}

		public Object getItem() {
			Object text = super.getItem();
			// Text edited away from the row's code is returned as typed text, not as the row.
			return row != null && codeOf(row).equals(text) ? row : text;
		}
	}

	public void setEnabled(boolean enabled) {
		// The panel, combo and button are enabled together.
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
		btnSearch.setEnabled(enabled);
	}

	public void setLookupSearchElement(String xml) {
		lookupSearchElement = xml;
	}

	public void setLookupCreateElement(String xml) {
		lookupCreateElement = xml;
	}

	public void setSearchFormId(String id) {
		searchFormId = id;
	}

	public void setSearchActionId(String id) {
		searchActionId = id;
	}

	public void setCreateNewFormId(String id) {
		createNewFormId = id;
	}

	public void setCreateNewActionId(String id) {
		createNewActionId = id;
	}

	public void setUseGenericSearch(boolean use) {
		useGenericSearch = use;
	}

	public void setAlwaysUseCombobox(boolean always) {
		alwaysUseCombobox = always;
	}
}
