/*
 * Builds a panel holding a two-column Attribute/Value table, backed by a TableViewer whose Value
 * cells use a text editor and ConfigureValuesForComboInputCellModifier. populateData walks the
 * search screen fields and picks the combo fields whose values are not static. For each
 * input-namespace attribute of such a field's helper, it adds one row to configureModelList, which
 * becomes the viewer's input. A row reuses an attribute already selected on the field's reference
 * model, so table edits land on those shared objects. The constructor builds the widgets, and
 * screenData must be set before populateData runs.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.wizards.ConfigureValuesForComboInputWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ConfigureValuesForComboInputPanel extends org.eclipse.swt.widgets.Composite {

	private Composite composite;
	private org.eclipse.swt.widgets.Composite composite1 = null;

	/**
	 * Viewer over tblConfigureComposites; the cell modifier compares against its column property
	 * names, "Attribute" and "Value".
	 */
	private TableViewer tblConfigureCompositesViewer;
	private Table tblConfigureComposites = null;

	private SearchListScreen screenData;
	/**
	 * Rows shown in the table; populateData rebuilds this list on every call and hands it to the
	 * viewer as its input.
	 */
	private List configureModelList = new ArrayList();

	/**
	 * Creates the panel for the given screen data
	 */
	public ConfigureValuesForComboInputPanel(Composite parent, SearchListScreen screenData, int style) {
		super(parent, style);
		// initialize runs before screenData is assigned, so widget creation does not read the
		// screen data; only populateData does.
		initialize();
		this.screenData = screenData;
		this.setSize(new org.eclipse.swt.graphics.Point(494, 242));
	}

	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout gridLayout;
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		// The panel fills its area with the inner composite, whose one-column grid lets composite1
		// grab all spare space.
		this.setLayout(new FillLayout());
		composite = new Composite(this, SWT.NONE);
		this.setSize(new org.eclipse.swt.graphics.Point(417, 263));
		createComposite1();
		composite.setLayout(gridLayout);
		setcellEditors();
	}

	private void createComposite1() {
		GridData gridData;
		gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		composite1 = new org.eclipse.swt.widgets.Composite(composite, SWT.NONE);
		composite1.setLayout(new FillLayout());
		createTblConfigureComposites();
		composite1.setLayoutData(gridData);
	}

	private void createTblConfigureComposites() {
		TableColumn tblcol = null;
		tblConfigureComposites = new Table(composite1, SWT.FULL_SELECTION | SWT.BORDER);
		tblConfigureComposites.setHeaderVisible(true);
		tblConfigureComposites.setLinesVisible(true);
		tblcol = new TableColumn(tblConfigureComposites, SWT.NONE);
		tblcol.setWidth(100);
		tblcol.setText(UieditorPlugin.getResourceString("Attribute"));
		tblcol = new TableColumn(tblConfigureComposites, SWT.NONE);
		tblcol.setWidth(100);
		tblcol.setText(UieditorPlugin.getResourceString("Value"));
		createTblConfigureCompositesViewer();
		setcellEditors();
	}

	private void createTblConfigureCompositesViewer() {
		tblConfigureCompositesViewer = new TableViewer(tblConfigureComposites);
		tblConfigureCompositesViewer.setContentProvider(new ConfigureValuesForComboInputContentProvider());
		tblConfigureCompositesViewer.setLabelProvider(new ConfigureValuesForComboInputLabelProvider());
		// These property names follow the column order, so index 1 is "Value", which matches the
		// editor slot filled in setcellEditors.
		tblConfigureCompositesViewer.setColumnProperties(new String[] { "Attribute", "Value" });

	}

	/*******************************************************************************************************************************************************************************************************************
	 * Sets the cellEditors for the table viewer, a TextCellEditor in the value
	 * column
	 * 
	 */
	public void setcellEditors() {
		// Slot 0 stays null, so the Attribute column gets no editor, and canModify refuses that
		// column as well.
		CellEditor[] editors = new CellEditor[tblConfigureComposites.getColumnCount()]; // create new array of cell editors
		ConfigureValuesForComboInputCellModifier celmod = null; // cell modifier object (sets and gets values from the cell editor)
		// set cell editor for the value column as text editor
		editors[1] = new TextCellEditor(tblConfigureComposites);

		// Assign the cell editors to the viewer
		tblConfigureCompositesViewer.setCellEditors(editors);
		celmod = new ConfigureValuesForComboInputCellModifier(); // store the viewer in the modifier
		celmod.setViewer(tblConfigureCompositesViewer);
		tblConfigureCompositesViewer.setCellModifier(celmod); // set the cell modifier for the viewer
	}

	public void populateScreenData() {
	}

	public void setPage(ConfigureValuesForComboInputWizardPage wizardPage) {
	}

	public void populateData() {
		// Clearing both the model list and the table items lets this method run repeatedly without
		// duplicating rows.
		configureModelList.clear();
		tblConfigureComposites.removeAll();
		List screenFields = screenData.getSearchScreen().getSearchScreenFields();
		Iterator temp = screenFields.iterator();
		while (temp.hasNext()) {
			ScreenField field = (ScreenField) temp.next();
			// The && short-circuit means only widget type 3 reaches the ComboField cast, so other
			// field types are never cast.
			if (field.getWidgetType() == 3 && !(((ComboField) field).isValueStatic())) {
				ComboField cField = (ComboField) field;
				List inputAttributes = cField.getHelper().getAttributesforInputNameSpace();
				for (int i = 0; i < inputAttributes.size(); i++) {
					XMLAttribute attr = (XMLAttribute) inputAttributes.get(i);
					createConfigureValuesForCombo(attr, cField);
				}
			}
		}
		// The input is set once, after the loop, so the viewer builds its rows from the finished
		// list.
		tblConfigureCompositesViewer.setInput(configureModelList);
	}

	private void createConfigureValuesForCombo(XMLAttribute attr, ComboField field) {
		// When the field has no selected helper but names a command type, the helper is looked up
		// among the scratch area's command entries by matching namespace. The loop does not stop
		// at the first hit, so if several entries share the namespace, the last match is the one
		// set.
		if (field.getSelectedHelper() == null && field.getCommandType() != null) {
			List commandEntries = screenData.getScratchArea().getCommandEntries();
			if (commandEntries != null) {
				Iterator iter = commandEntries.iterator();
				while (iter.hasNext()) {
					APIServiceNameHelper servieNameHelper = (APIServiceNameHelper) iter.next();
					if (servieNameHelper.getNamespace().equals(field.getCommandType())) {
						field.setAPIServiceNameHelper(servieNameHelper);
					}
				}

			}

		}
		// Example: if the reference model already holds an attribute with namespace N and attr
		// also has namespace N, the stored object is listed and attr is not added. Otherwise attr
		// is appended to both the reference model and the table list.
		try {
			// Reuse an already selected input attribute with the same namespace, otherwise register the new one
			Iterator itr = field.getSelectedHelper().getReferenceModel().getSelectedInputAttributes().iterator();
			while (itr.hasNext()) {
				XMLAttribute model = (XMLAttribute) itr.next();
				if (model.getNameSpace().equals(attr.getNameSpace())) {
					configureModelList.add(model);
					return;
				}
			}

			field.getSelectedHelper().getReferenceModel().getSelectedInputAttributes().add(attr);
			configureModelList.add(attr);

		} catch (Exception e) {
			// Exceptions here are logged rather than thrown, so populateData carries on with the
			// remaining attributes.
			YDEUtils.log(e);
		}

	}

}
