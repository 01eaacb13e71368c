/*
 * Shows read-only details of one data type: the attribute name, plus the Name, Size and Type
 * attributes of the matching DataType element in the search screen's master data type file. The
 * constructor first builds the labelled text fields, then fills them by scanning the XML, then
 * wires the Ok button. This order matters because the fill step writes into those widgets. If the
 * file is missing or no element's Name matches, the first label shows a message and all other
 * labels and fields are hidden. Ok disposes the parent only when the parent is a Shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DataTypeInfoPanel extends Composite {

	/**
	 * Set only when the parent is a Shell; otherwise it stays null and the Ok button does nothing.
	 */
	private Shell shell = null;
	/**
	 * Name to look up, compared case-insensitively against each DataType element's Name attribute.
	 */
	private String dataType = "";
	private SearchScreen searchScreenData = null;
	private Composite pnldatatypeinfo = null;
	private Label labelDataTypeName = null;
	private Text txtDataType = null;
	private Label labelDataTypeSize = null;
	private Text txtDataTypeSize = null;
	private Label labelDataTypeType = null;
	private Text txtDataTypeType = null;
	private Composite composite = null;
	private Button btnOK = null;
	private Label labelDataType = null;
	private Text txtAttributeName = null;
	private String attributename;

	public DataTypeInfoPanel(Composite parent, int style, String dataType, String attributename, SearchListScreen screenData, SearchFieldsWizardPage page) {
		super(parent, style);
		if (parent instanceof Shell)
			shell = (Shell) parent;

		this.searchScreenData = screenData.getSearchScreen();
		this.dataType = dataType;
		this.attributename = attributename;
		// The widgets must exist before createContentsForDataTypeInfoTextBox writes to them, since
		// every widget field starts as null.
		initialize();
		createContentsForDataTypeInfoTextBox();
		addListeners();

	}

	private void addListeners() {
		btnOK.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (shell != null)
					shell.dispose();
			}
		});

	}

	private void createContentsForDataTypeInfoTextBox() {

		// The location is checked as a local file path; if no file exists there, the else branch
		// shows the missing-file message instead of parsing.
		String urlmasterdatatype = searchScreenData.getMasterDataTypeLoc();
		File masterdatatypefile = new File(urlmasterdatatype);
		if (masterdatatypefile.exists()) {
			try {
				Document masterdatatypedoc = YDEXmlUtils.createFromFileOrUrl(urlmasterdatatype);
				NodeList masterdatatypeitems = masterdatatypedoc.getElementsByTagName("DataType");
				// Counts passes through the loop; it equals j + 1 at every check, so it reaches
				// length + 1 only on the extra pass.
				int datatypecounter = 0;
				// The pass after the last item marks the data type as not found
				for (int j = 0; j <= masterdatatypeitems.getLength(); j++) {
					org.w3c.dom.Node nodeformasterdatatype = masterdatatypeitems.item(j);
					org.w3c.dom.Element temporary = (org.w3c.dom.Element) nodeformasterdatatype;
					datatypecounter++;
					// Example with three DataType elements and no match: passes j = 0, 1 and 2
					// raise the counter to 1, 2 and 3. On j = 3 it becomes 4, which equals 3 + 1,
					// so the not-found message is shown.
					if (datatypecounter == masterdatatypeitems.getLength() + 1) {
						labelDataType.setText("DataType not found");
						labelDataTypeName.setVisible(false);
						labelDataTypeSize.setVisible(false);
						labelDataTypeType.setVisible(false);
						txtAttributeName.setVisible(false);
						txtDataType.setVisible(false);
						txtDataTypeSize.setVisible(false);
						txtDataTypeType.setVisible(false);
					}
					// A match copies the element's Name, Size and Type into the fields. The
					// displayed name comes from the XML, so its case may differ from dataType.
					if (YDEXmlUtils.getAttribute(temporary, "Name").equalsIgnoreCase(dataType)) {
						txtAttributeName.setText(attributename);
						txtDataType.setText(YDEXmlUtils.getAttribute(temporary, "Name"));
						txtDataTypeSize.setText(YDEXmlUtils.getAttribute(temporary, "Size"));
						txtDataTypeType.setText(YDEXmlUtils.getAttribute(temporary, "Type"));
						txtAttributeName.setEditable(false);
						txtDataType.setEditable(false);
						txtDataTypeSize.setEditable(false);
						txtDataTypeType.setEditable(false);
						// Setting j to length + 1 ends the loop after the increment and skips the
						// not-found pass. Example: with three elements and a match at j = 1, j
						// becomes 4, then 5, and the loop exits.
						j = masterdatatypeitems.getLength() + 1;
					}

				}

			} catch (Exception e) {
				// Parse and lookup failures are logged rather than thrown, so the panel still
				// opens.
				YDEUtils.log(e);
			}
		} else {
			// labelDataType starts out showing the attribute-name caption and is reused here as
			// the message line.
			labelDataType.setText("DataType file not found");
			labelDataTypeName.setVisible(false);
			labelDataTypeSize.setVisible(false);
			labelDataTypeType.setVisible(false);
			txtAttributeName.setVisible(false);
			txtDataType.setVisible(false);
			txtDataTypeSize.setVisible(false);
			txtDataTypeType.setVisible(false);
		}

	}

	private void initialize() {
		setLayout(new GridLayout());
		createPnldatatypeinfo();
		createComposite();
		this.setSize(new org.eclipse.swt.graphics.Point(245, 140));
	}

	private void createPnldatatypeinfo() {
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData11 = new GridData();
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridLayout gridLayout;
		gridLayout = new GridLayout();
		// Two columns pair each caption label with its text field, in the order they are created.
		gridLayout.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		pnldatatypeinfo = new Composite(this, SWT.NONE);
		pnldatatypeinfo.setLayoutData(gridData);

		pnldatatypeinfo.setLayout(gridLayout);
		labelDataType = new Label(pnldatatypeinfo, SWT.NONE);
		labelDataType.setText(UieditorPlugin.getResourceString("AttributeName"));

		txtAttributeName = new Text(pnldatatypeinfo, SWT.BORDER);
		txtAttributeName.setLayoutData(gridData12);
		labelDataTypeName = new Label(pnldatatypeinfo, SWT.NONE);
		labelDataTypeName.setText(UieditorPlugin.getResourceString("DataTypeName"));

		txtDataType = new Text(pnldatatypeinfo, SWT.BORDER);
		txtDataType.setLayoutData(gridData11);

		labelDataTypeSize = new Label(pnldatatypeinfo, SWT.NONE);
		labelDataTypeSize.setText(UieditorPlugin.getResourceString("DataTypeSize"));
		txtDataTypeSize = new Text(pnldatatypeinfo, SWT.BORDER);
		txtDataTypeSize.setLayoutData(gridData2);
		labelDataTypeType = new Label(pnldatatypeinfo, SWT.NONE);
		labelDataTypeType.setText(UieditorPlugin.getResourceString("DataTypeType"));
		txtDataTypeType = new Text(pnldatatypeinfo, SWT.BORDER);

		txtDataTypeType.setLayoutData(gridData3);

	}

	private void createComposite() {
		GridData gridData1 = new GridData();
		// END alignment places the button row at the right edge of the panel's single-column grid.
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new RowLayout());
		composite.setLayoutData(gridData1);
		btnOK = new Button(composite, SWT.NONE);
		btnOK.setText("Ok");
	}

}
