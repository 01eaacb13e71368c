/*
 * Lists the selected input attributes of every command entry on a search-list screen in one
 * editable two-column table of attribute and value. Construction wraps a grid composite holding
 * the table in a FillLayout, wires a JFace TableViewer with content, label and cell-modifier
 * providers, and stores the screen model. The table stays empty until populateData is called,
 * which rebuilds the shared attribute list from the screen's scratch area and hands it to the
 * viewer.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This Class is used to configure the properties of input attributes at a single place.
 *
 */
public class ConfigureValuesForAPIInputPanel extends Composite {

	private Composite composite;
	
	private Composite composite1 = null;
	
	private TableViewer tblConfigureCompositesViewer;
	
	private Table tblConfigureComposites = null;

	private SearchListScreen screenData;
	
	/**
	 * One list instance is reused as the viewer's input; populateData clears and refills it rather
	 * than replacing it.
	 */
	private List configureModelList = new ArrayList();
	
	
	/**
	 * This constructor is used to lay out controls
	 * @param parent
	 * @param style
	 */
	public ConfigureValuesForAPIInputPanel(Composite parent,SearchListScreen screenData,
			int style) {
		super(parent, style);
		// initialize runs before screenData is stored, so nothing in it may touch the screen
		// model.
		initialize();
		this.screenData = screenData;
		// Overrides the 417 by 263 size set inside initialize, so the panel ends up 494 by 242.
		setSize(new Point(494, 242));
		populateEntries();
	}

	private void populateEntries() {
	
	}

	public void setScreenData(SearchListScreen data) {
		this.screenData = data;
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		FillLayout fillLayout = new FillLayout();
		// FillLayout makes the single inner composite take the whole panel; the GridLayout built
		// above is applied to that composite only after its child exists.
		setLayout(fillLayout);
		composite = new Composite(this, SWT.NONE);
		setSize(new Point(417, 263));
		createComposite1();
		composite.setLayout(gridLayout);
		// setcellEditors already ran from createTblConfigureComposites; this second call replaces
		// the editors and cell modifier with new ones.
		setcellEditors();
	}

	
	/**
	 * This method is used to dsiplay the table
	 */
	private void createComposite1() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		composite1 = new Composite(composite, SWT.NONE);
		FillLayout fillLayout2 = new FillLayout();
		composite1.setLayout(fillLayout2);
		createTblConfigureComposites();
		composite1.setLayoutData(gridData);
	}

	/**
	 * Creates the table which with two columns attribute and value to configure the properties for input attributes.
	 *  
	 */
	private void createTblConfigureComposites() {
		tblConfigureComposites = new Table(composite1, SWT.FULL_SELECTION
				| SWT.BORDER);
		tblConfigureComposites.setHeaderVisible(true);
		tblConfigureComposites.setLinesVisible(true);
		TableColumn tblColComposites = new TableColumn(tblConfigureComposites,
				SWT.NONE);
		tblColComposites.setWidth(100);
		tblColComposites.setText(UieditorPlugin.getResourceString("Attribute"));
		TableColumn tblColGenericTemplateName = new TableColumn(
				tblConfigureComposites, SWT.NONE);
		tblColGenericTemplateName.setWidth(100);
		tblColGenericTemplateName.setText(UieditorPlugin.getResourceString("Value"));
		createTblConfigureCompositesViewer();
		setcellEditors();

	}

	private void createTblConfigureCompositesViewer() {
		tblConfigureCompositesViewer = new TableViewer(
				tblConfigureComposites);
		tblConfigureCompositesViewer
				.setContentProvider(new ConfigureValuesForComboInputContentProvider());
		tblConfigureCompositesViewer.setLabelProvider(new ConfigureValuesForComboInputLabelProvider());
		tblConfigureCompositesViewer
		.setColumnProperties(new String[] { "Attribute", "Value" });//$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void setcellEditors() {
		// The array is sized by the column count, so this must run after both columns exist; with
		// fewer than two columns index 1 throws. Slot 0 stays null, leaving the Attribute column
		// read-only.
		CellEditor[] editors = new CellEditor[tblConfigureComposites.getColumnCount()];
		editors[1] = new TextCellEditor(tblConfigureComposites);
		tblConfigureCompositesViewer.setCellEditors(editors);
		ConfigureValuesForComboInputCellModifier cellModifier = new ConfigureValuesForComboInputCellModifier();
		cellModifier.setViewer(tblConfigureCompositesViewer);
		tblConfigureCompositesViewer.setCellModifier(cellModifier);
		
	}

	
	public void populateScreenData() {
	
	}

	public void setPage(ConfigureValuesForComboInputWizardPage page) {
		
	}

	
	/**
	 * It populates the table with the selected input attributes of all command entries in the model.
	 */
	public void populateData() {
	// Requires screenData to be non-null; both the list and the table rows are cleared first so
	// repeated calls do not pile up rows.
	configureModelList.clear();
	tblConfigureComposites.removeAll();
	Iterator temp = screenData.getScratchArea().getCommandEntries().iterator();
	while(temp.hasNext()){
		APIServiceNameHelper helper = (APIServiceNameHelper)temp.next(); 
		List inputAttributes = helper.getReferenceModel().getSelectedInputAttributes();
		// Attributes are appended in entry order with no duplicate check; for example, entries
		// with two and three selected attributes give five rows, and an attribute object present
		// in two entries' lists appears twice.
		for(int i=0; i< inputAttributes.size(); i++){
			XMLAttribute attr = (XMLAttribute)inputAttributes.get(i);
			configureModelList.add(attr);
		}
	}
	tblConfigureCompositesViewer.setInput(configureModelList);

	}

	public void performFinish() {
		
	}

}
