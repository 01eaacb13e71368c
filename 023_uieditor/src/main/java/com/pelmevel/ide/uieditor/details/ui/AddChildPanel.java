/*
 * Builds an SWT panel that asks for a child name and a child type before a child is added to a
 * search-and-list screen. The constructor reads the screen's template type and special-panel list.
 * It then stacks five areas in order: name, RCP type, JSP type, special-panel chooser and
 * OK/Cancel. Finally it collapses the type group that does not match the template. Radio listeners
 * write a numeric code into type, the special-panel radios show or hide the chooser, and picking a
 * combo entry fills the name field. OK and Cancel record the outcome and dispose the shell, after
 * which the caller reads the getters.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.wizards.UILayoutDesignerWizardPage;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddChildPanel extends Composite {

	private Group composite = null;

	private Composite composite1 = null;

	private Label lblName = null;

	private Text txtName = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private Group grpRCPType = null;

	/**
	 * Code of the chosen child kind, written by the radio listeners: 0x02 simple composite or JSP
	 * anchor, 0x03 tab composite, 0x04 form, 0x05 list, 0x06 note, 0x07 button panel, 0x08 special
	 * panel. The initial 0x02 matches the radios that start selected, simple composite and JSP
	 * anchor.
	 */
	private int type = 0x02;

	/**
	 * Filled only by the modify listener on the name field, always in lower case; it stays null
	 * until the field's text changes.
	 */
	private String childName = null;

	/**
	 * Stays false unless OK is pressed, so closing the shell any other way reads as a cancel.
	 */
	private boolean isOkClicked = false;

	private Label lblSimpleComposite = null;

	private Label lblTabComposite = null;

	private Label lblForm = null;

	private Label lblList = null;

	private Label lblNote = null;

	private Label lblButtonType = null;

	private Label lblSpecialPanel = null;

	private Label lblTabCompositeTitle = null;

	private Label lblSimpleCompositeTitle = null;

	private Label lblFormTitle = null;

	private Label lblListTitle = null;

	private Label lblNoteTitle = null;

	private Label lblButtonTypeTitle = null;

	private Label lblSpecialPanelTitle = null;

	private Group grpConfigureSpecialPanel = null;

	private CCombo cmboConfigureSpecialPanel = null;

	/**
	 * Layout data of the special-panel group; its heightHint toggles between 0 (collapsed) and 50
	 * (shown) as the special-panel radios change.
	 */
	private GridData gridData18;

	/**
	 * Items offered in the chooser for RCP templates; the first entry also becomes the combo's
	 * initial text.
	 */
	private String[] specialPanelItems = null;

	private Group grpJSPType = null;

	private Label lblJSPAnchor = null;

	private Button rdJSPAnchor = null;

	private Label lblJSPForm = null;

	private Button rdJSPForm = null;

	private Label lblJSPList = null;

	private Button rdJSPList = null;

	private Button rdSimpleComposite;

	private Button rdTabComposite;

	private Button rdForm;

	private Button rdList;

	private Button rdNote;

	private Button rdButtonType;

	private Button rdSpecialPanel;

	private Button rdJSPSpecialPanel;

	private String templateName;

	/**
	 * Layout data of the JSP group, kept as a field so the constructor can collapse the group to
	 * zero height for RCP templates.
	 */
	private GridData gridData20;

	/**
	 * Layout data of the RCP group, kept as a field so the constructor can collapse the group to
	 * zero height for JSP templates.
	 */
	private GridData gridData3;

	private Label lblJSPSpecialPanelTitle = null;

	private Label lblJSPAnchorImage = null;

	private Label lblJSPFormImage = null;

	private Label lblJSPListImage = null;

	private Label lblJSPSpecialImage = null;

	/**
	 * Shared by the JSP anchor image label; a zero widthHint removes that image's column for the
	 * search-and-list JSP template.
	 */
	private GridData gridData21;

	/**
	 * Starts empty and is only set when a special-panel radio is selected or OK is pressed with
	 * one selected.
	 */
	private String specialPanelType = "";

	/**
	 * Used only in the JSP case to reach the wizard's workbench selection and find the project
	 * folder.
	 */
	private UILayoutDesignerWizardPage page;

	private SearchListScreen screenData = null;

	public boolean isOkClicked() {
		return isOkClicked;
	}

	public String getSpecialPanelType() {
		return specialPanelType;
	}

	public void setOkClicked(boolean b) {
		isOkClicked = b;
	}

	/*
	 * Spaces in the child name are replaced by "_".
	 */
	public String getChildName() {
		return childName.replace(' ', '_');
	}

	public void setChildName(String string) {
		childName = string;
	}

	/**
	 * screenData and page must be stored before initialize() runs, because the special-panel
	 * chooser built there reads the template type, the special-panel list and the wizard page.
	 */
	public AddChildPanel(Composite parent, SearchListScreen screenData, int style, UILayoutDesignerWizardPage page) {
		super(parent, style);

		this.specialPanelItems = screenData.getListOfSpecialPanels();
		this.screenData = screenData;
		this.page = page;

		initialize();

		// Templates are told apart by their first three letters, compared case-insensitively; a
		// void template leaves both type groups showing and the chooser empty.
		templateName = screenData.getTemplateType();

		if (!(YDEUtils.isVoid(templateName))) {
			if (templateName.substring(0, 3).equalsIgnoreCase("RCP")) {
				// Hiding a widget alone would still leave its grid cell in place, so the height
				// hint is zeroed as well and the parent re-laid out; this removes the JSP group's
				// space.
				gridData20.heightHint = 0;

				grpJSPType.setVisible(false);
				grpJSPType.getParent().layout();
			}
			else if (templateName.substring(0, 3).equalsIgnoreCase("JSP")) {
				gridData3.heightHint = 0;

				grpRCPType.setVisible(false);
				grpRCPType.getParent().layout();

				// This template offers only the form and list choices, so the anchor and
				// special-panel radios, labels and images are hidden.
				if (templateName.equalsIgnoreCase("JSP Search and List View")) {
					lblJSPAnchor.setVisible(false);
					lblJSPAnchorImage.setVisible(false);
					rdJSPAnchor.setVisible(false);
					lblJSPSpecialImage.setVisible(false);
					rdJSPSpecialPanel.setVisible(false);
					lblJSPSpecialPanelTitle.setVisible(false);

					// The anchor radio was selected by default; form is selected in its place and
					// type set to match it, so the stored code agrees with the visible choice.
					rdJSPAnchor.setSelection(false);
					rdJSPForm.setSelection(true);

					this.type = 0x04;

					gridData21.widthHint = 0;

					grpJSPType.layout();
					grpJSPType.getParent().layout();
				}
				else {
					grpJSPType.layout();
					grpJSPType.getParent().layout();
				}
			}
		}

		// Listeners are attached only after initialize(), because they refer to widgets that it
		// creates.
		addSelectionListeners();

		addTextEventListeners();
	}

	/**
	 * Each create method adds one child to this panel's single-column grid, so the call order here
	 * is the top-to-bottom order on screen.
	 */
	private void initialize() {
		setLayout(new GridLayout());

		createComposite();
		createComposite2();
		createPnlJSPType();
		createGrpConfigureSpecialPanel();
		createComposite1();

		setSize(new org.eclipse.swt.graphics.Point(434, 288));
	}

	private void addSelectionListeners() {

		// SWT sends a selection event to the radio that loses its selection as well as to the one
		// that gains it, so each listener checks getSelection() before writing type.
		rdSimpleComposite.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdSimpleComposite.getSelection()) {
					type = 0x02;

					// Picking any radio other than special panel collapses and hides the
					// special-panel chooser.
					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}
			}
		});

		rdTabComposite.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdTabComposite.getSelection()) {
					type = 0x03;

					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}
			}
		});

		rdForm.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdForm.getSelection()) {
					type = 0x04;

					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}
			}
		});

		rdList.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdList.getSelection()) {
					type = 0x05;

					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}
			}
		});

		rdNote.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdNote.getSelection()) {
					type = 0x06;

					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}
			}
		});

		rdButtonType.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdButtonType.getSelection()) {
					type = 0x07;

					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}
			}
		});

		// Handles both selection and deselection of this radio: the chooser is shown at 50 pixels
		// high while the radio is on and collapsed to zero when another radio takes over.
		rdSpecialPanel.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdSpecialPanel.getSelection()) {
					type = 0x08;

					// This is captured at selection time. A later combo change is not copied
					// here; the OK handler re-reads it for either special-panel radio.
					specialPanelType = cmboConfigureSpecialPanel.getText();
				}

				if (rdSpecialPanel.getSelection()) {
					gridData18.heightHint = 50;

					grpConfigureSpecialPanel.setVisible(true);
				}
				else {
					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}

				// The parent is this panel, so re-laying it out lets the new height hint take
				// effect.
				cmboConfigureSpecialPanel.getParent().layout();
			}
		});

		rdJSPSpecialPanel.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdJSPSpecialPanel.getSelection()) {
					type = 0x08;

					specialPanelType = cmboConfigureSpecialPanel.getText();
				}

				if (rdJSPSpecialPanel.getSelection()) {
					gridData18.heightHint = 50;

					grpConfigureSpecialPanel.setVisible(true);
				}
				else {
					gridData18.heightHint = 0;

					grpConfigureSpecialPanel.setVisible(false);
				}

				cmboConfigureSpecialPanel.getParent().layout();
			}
		});

		// Picking a chooser entry copies it into the name field, which fires the modify listener,
		// so childName is refreshed and OK is enabled.
		cmboConfigureSpecialPanel.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				String spname = cmboConfigureSpecialPanel.getText();

				// JSP file names are used without their ".jsp" extension
				if (spname.endsWith("jsp")) {
					int len = spname.length();

					// Drops the last four characters, so "header.jsp" becomes "header".
					txtName.setText(spname.substring(0, len - 4));
				}
				else {
					txtName.setText(spname);
				}
			}
		});

		// The JSP radios only set type; the special-panel chooser is hidden by the RCP radios, not
		// by these.
		rdJSPAnchor.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdJSPAnchor.getSelection()) {
					type = 0x02;
				}
			}
		});

		rdJSPForm.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdJSPForm.getSelection()) {
					type = 0x04;
				}
			}
		});

		rdJSPList.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (rdJSPList.getSelection()) {
					type = 0x05;
				}
			}
		});

		btnOk.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				isOkClicked = true;

				// The special-panel choice is refreshed here for either radio. The JSP combo starts
				// with no text, so the value captured when the radio was clicked may be empty.
				if (rdJSPSpecialPanel.getSelection() || rdSpecialPanel.getSelection()) {
					specialPanelType = cmboConfigureSpecialPanel.getText();
				}

				// Disposing the shell closes the dialog; the outcome stays in this panel's fields
				// for the caller to read.
				getShell().dispose();
			}
		});

		btnCancel.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				isOkClicked = false;

				getShell().dispose();
			}
		});
	}

	private void addTextEventListeners() {
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The stored name is lower-cased; spaces are only replaced later, in
				// getChildName().
				childName = txtName.getText().toLowerCase();

				// OK stays disabled while the name is void, so an accepted dialog always carries a
				// non-empty name.
				if (YDEUtils.isVoid(childName)) {
					btnOk.setEnabled(false);
				}
				else {
					btnOk.setEnabled(true);
				}
			}
		});
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = gridData2.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = gridData2.CENTER;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = gridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = gridData.CENTER;

		// Two-column group: the name label in the first column, and the text field in the second,
		// stretched to fill the width.
		composite = new Group(this, 0/* SWT.NONE */);
		composite.setLayoutData(gridData);
		composite.setLayout(gridLayout);
		composite.setText(UieditorPlugin.getResourceString("Name"));

		lblName = new Label(composite, SWT.NONE);
		lblName.setText(UieditorPlugin.getResourceString("Name"));

		txtName = new Text(composite, SWT.BORDER);
		txtName.setLayoutData(gridData2);
	}

	/**
	 * This method initializes composite1
	 * 
	 */
	private void createComposite1() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = gridData1.END;
		gridData1.verticalAlignment = gridData1.CENTER;

		// A row holding OK and Cancel, aligned to the right-hand end of the panel.
		composite1 = new Composite(this, SWT.NONE);
		composite1.setLayout(new RowLayout());
		composite1.setLayoutData(gridData1);

		btnOk = new Button(composite1, 0/* SWT.NONE */);
		// Starts disabled and is enabled by the name field's modify listener once a name is typed.
		btnOk.setEnabled(false);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));

		btnCancel = new Button(composite1, 0/* SWT.NONE */);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
	}

	/**
	 * This method initializes grpRCPType
	 * 
	 */
	private void createComposite2() {
		// The grid has 17 columns. Image labels take the first row with spans 2, 2, 2, 2, 2, 2 and
		// 5, summing to 17. The second row holds six radio and title pairs of one column each
		// (12), then the special-panel radio and a title spanning 4 (5), also 17. Each image thus
		// sits above its radio and title.
		GridData gridData17 = new GridData();
		gridData17.horizontalSpan = 5;
		gridData17.verticalAlignment = GridData.CENTER;
		gridData17.grabExcessHorizontalSpace = false;
		gridData17.horizontalAlignment = GridData.BEGINNING;

		GridData gridData16 = new GridData();
		gridData16.horizontalSpan = 2;
		gridData16.verticalAlignment = GridData.CENTER;
		gridData16.grabExcessHorizontalSpace = false;
		gridData16.horizontalAlignment = GridData.BEGINNING;

		GridData gridData15 = new GridData();
		gridData15.horizontalSpan = 2;
		gridData15.verticalAlignment = GridData.CENTER;
		gridData15.grabExcessHorizontalSpace = false;
		gridData15.horizontalAlignment = GridData.BEGINNING;

		GridData gridData14 = new GridData();
		gridData14.horizontalSpan = 2;
		gridData14.verticalAlignment = GridData.CENTER;
		gridData14.grabExcessHorizontalSpace = false;
		gridData14.horizontalAlignment = GridData.BEGINNING;

		GridData gridData13 = new GridData();
		gridData13.horizontalSpan = 2;
		gridData13.verticalAlignment = GridData.CENTER;
		gridData13.grabExcessHorizontalSpace = false;
		gridData13.horizontalAlignment = GridData.BEGINNING;

		GridData gridData12 = new GridData();
		gridData12.horizontalSpan = 2;
		gridData12.verticalAlignment = GridData.CENTER;
		gridData12.grabExcessHorizontalSpace = false;
		gridData12.horizontalAlignment = GridData.BEGINNING;

		GridData gridData11 = new GridData();
		gridData11.horizontalSpan = 2;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.grabExcessHorizontalSpace = false;
		gridData11.horizontalAlignment = GridData.BEGINNING;

		GridData gridData10 = new GridData();
		gridData10.horizontalSpan = 4;
		gridData10.verticalAlignment = GridData.CENTER;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.grabExcessVerticalSpace = false;
		gridData10.horizontalAlignment = GridData.FILL;

		GridData gridData9 = new GridData();
		gridData9.horizontalSpan = 1;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = false;
		gridData9.horizontalAlignment = GridData.FILL;

		GridData gridData8 = new GridData();
		gridData8.horizontalSpan = 1;
		gridData8.verticalAlignment = GridData.CENTER;
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.grabExcessVerticalSpace = false;
		gridData8.horizontalAlignment = GridData.FILL;

		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 1;
		gridData7.verticalAlignment = GridData.CENTER;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = false;
		gridData7.horizontalAlignment = GridData.FILL;

		GridData gridData6 = new GridData();
		gridData6.horizontalSpan = 1;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;

		GridData gridData5 = new GridData();
		gridData5.horizontalSpan = 1;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = false;
		gridData5.horizontalAlignment = GridData.FILL;

		GridData gridData4 = new GridData();
		gridData4.horizontalSpan = 1;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = false;
		gridData4.horizontalAlignment = GridData.FILL;

		gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 17;

		grpRCPType = new Group(this, 0/* SWT.NONE */);
		grpRCPType.setText(UieditorPlugin.getResourceString("RCPType"));
		grpRCPType.setLayoutData(gridData3);
		grpRCPType.setLayout(gridLayout1);

		lblSimpleComposite = new Label(grpRCPType, SWT.NONE);
		lblSimpleComposite.setLayoutData(gridData11);
		lblSimpleComposite.setData("ImageName", "SimpleComposite");
		lblSimpleComposite.setImage(UieditorPlugin.getImageDescriptor("Simple01.bmp").createImage(true));

		lblTabComposite = new Label(grpRCPType, SWT.NONE);
		lblTabComposite.setLayoutData(gridData12);
		lblTabComposite.setData("ImageName", "TabComposite");
		lblTabComposite.setImage(UieditorPlugin.getImageDescriptor("Tab01.bmp").createImage(true));

		lblForm = new Label(grpRCPType, SWT.NONE);
		lblForm.setData("ImageName", "Form");
		lblForm.setImage(UieditorPlugin.getImageDescriptor("Form01.gif").createImage(true));
		lblForm.setLayoutData(gridData13);

		lblList = new Label(grpRCPType, SWT.NONE);
		lblList.setData("ImageName", "List");
		lblList.setImage(UieditorPlugin.getImageDescriptor("List01.gif").createImage(true));
		lblList.setLayoutData(gridData14);

		lblNote = new Label(grpRCPType, SWT.NONE);
		lblNote.setData("ImageName", "Note");
		lblNote.setImage(UieditorPlugin.getImageDescriptor("Note01.gif").createImage(true));
		lblNote.setLayoutData(gridData15);

		lblButtonType = new Label(grpRCPType, SWT.NONE);
		lblButtonType.setLayoutData(gridData16);
		lblButtonType.setData("ImageName", "ButtonType");
		lblButtonType.setImage(UieditorPlugin.getImageDescriptor("Btn01.bmp").createImage(true));

		// The special-panel label has no image, so it only reserves the last five columns of the
		// first row.
		lblSpecialPanel = new Label(grpRCPType, SWT.NONE);
		lblSpecialPanel.setLayoutData(gridData17);
		lblSpecialPanel.setData("ImageName", "SpecialPanel");

		rdSimpleComposite = new Button(grpRCPType, SWT.RADIO);
		// Simple composite is selected by default, matching the initial type 0x02.
		rdSimpleComposite.setSelection(true);

		lblSimpleCompositeTitle = new Label(grpRCPType, SWT.LEFT);
		lblSimpleCompositeTitle.setText(UieditorPlugin.getResourceString("SimpleComposite"));
		lblSimpleCompositeTitle.setLayoutData(gridData5);

		rdTabComposite = new Button(grpRCPType, SWT.RADIO);

		lblTabCompositeTitle = new Label(grpRCPType, SWT.LEFT);
		lblTabCompositeTitle.setText(UieditorPlugin.getResourceString("TabComposite"));
		lblTabCompositeTitle.setLayoutData(gridData4);

		rdForm = new Button(grpRCPType, SWT.RADIO);

		lblFormTitle = new Label(grpRCPType, SWT.LEFT);
		lblFormTitle.setText(UieditorPlugin.getResourceString("Form"));
		lblFormTitle.setLayoutData(gridData6);

		rdList = new Button(grpRCPType, SWT.RADIO);

		lblListTitle = new Label(grpRCPType, SWT.LEFT);
		lblListTitle.setText(UieditorPlugin.getResourceString("List"));
		lblListTitle.setLayoutData(gridData7);

		rdNote = new Button(grpRCPType, SWT.RADIO);

		lblNoteTitle = new Label(grpRCPType, SWT.LEFT);
		lblNoteTitle.setText(UieditorPlugin.getResourceString("Note"));
		lblNoteTitle.setLayoutData(gridData8);

		rdButtonType = new Button(grpRCPType, SWT.RADIO);

		lblButtonTypeTitle = new Label(grpRCPType, SWT.LEFT);
		lblButtonTypeTitle.setText(UieditorPlugin.getResourceString("ButtonPanel"));
		lblButtonTypeTitle.setLayoutData(gridData9);

		rdSpecialPanel = new Button(grpRCPType, SWT.RADIO);

		lblSpecialPanelTitle = new Label(grpRCPType, SWT.LEFT);
		lblSpecialPanelTitle.setText(UieditorPlugin.getResourceString("SpecialPanel"));
		lblSpecialPanelTitle.setLayoutData(gridData10);

	}

	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}

	private void createGrpConfigureSpecialPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		GridData gridData19 = new GridData();
		gridData19.horizontalSpan = 1;
		gridData19.horizontalAlignment = GridData.FILL;
		gridData19.verticalAlignment = GridData.CENTER;
		gridData19.grabExcessHorizontalSpace = false;
		gridData19.grabExcessVerticalSpace = false;
		gridData19.widthHint = 100;

		// Starts at zero height and hidden, because no special-panel radio is selected at first.
		gridData18 = new GridData();
		gridData18.horizontalAlignment = GridData.FILL;
		gridData18.grabExcessHorizontalSpace = true;
		gridData18.heightHint = 0;
		gridData18.grabExcessVerticalSpace = true;
		gridData18.verticalAlignment = GridData.FILL;

		grpConfigureSpecialPanel = new Group(this, 0/* SWT.NONE */);
		grpConfigureSpecialPanel.setLayout(gridLayout);
		grpConfigureSpecialPanel.setText(UieditorPlugin.getResourceString("ConfigureSpecialPanel"));
		grpConfigureSpecialPanel.setVisible(false);
		grpConfigureSpecialPanel.setLayoutData(gridData18);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;

		cmboConfigureSpecialPanel = new CCombo(grpConfigureSpecialPanel, SWT.BORDER);
		cmboConfigureSpecialPanel.setLayoutData(gridData19);

		// For JSP templates the chooser lists the JSP files found in the "common" folder of the
		// selected project; for RCP templates it lists the screen's special panels.
		templateName = screenData.getTemplateType();

		if (!(YDEUtils.isVoid(templateName))) {
			if (templateName.substring(0, 3).equalsIgnoreCase("JSP")) {
				// Assumes this page belongs to a SearchAndListWizard; the cast fails otherwise.
				ISelection selection = ((SearchAndListWizard) page.getWizard()).getSelection();

				String projectDirectoryPath = YDEWizardUtils.getFullContainerPath(selection);

				File commonsDirectory = new File(projectDirectoryPath + File.separator + "common");

				if (commonsDirectory.exists()) {
					// The filter keeps names ending in ".jsp" in any letter case, so "Header.JSP"
					// is listed too.
					String[] jspFileNames = commonsDirectory.list(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							if (name.toLowerCase().endsWith(".jsp")) {
								return true;
							}
							else {
								return false;
							}
						}
					});

					// Unlike the RCP branch, no initial text is set here, so the combo starts
					// empty until the user picks an entry.
					cmboConfigureSpecialPanel.setItems(jspFileNames);
				}
			}
			else if (templateName.substring(0, 3).equalsIgnoreCase("RCP")) {
				cmboConfigureSpecialPanel.setItems(specialPanelItems);

				cmboConfigureSpecialPanel.setText(specialPanelItems[0]);
			}
		}
	}

	/**
	 * The grid has 8 columns: four image labels spanning 2 each fill the first row, then four
	 * radio and label pairs fill the second, so each image sits above its pair.
	 */
	private void createPnlJSPType() {
		GridData gridData26 = new GridData();
		gridData26.horizontalAlignment = GridData.FILL;
		gridData26.grabExcessHorizontalSpace = true;
		gridData26.verticalAlignment = GridData.CENTER;

		GridData gridData25 = new GridData();
		gridData25.horizontalAlignment = GridData.FILL;
		gridData25.grabExcessHorizontalSpace = true;
		gridData25.verticalAlignment = GridData.CENTER;

		GridData gridData24 = new GridData();
		gridData24.horizontalAlignment = GridData.FILL;
		gridData24.grabExcessHorizontalSpace = true;
		gridData24.grabExcessVerticalSpace = false;
		gridData24.verticalAlignment = GridData.CENTER;

		GridData gridData23 = new GridData();
		gridData23.horizontalSpan = 2;

		GridData gridData22 = new GridData();
		gridData22.horizontalSpan = 2;

		gridData21 = new GridData();
		gridData21.horizontalSpan = 2;

		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 8;

		gridData20 = new GridData();
		gridData20.horizontalAlignment = GridData.FILL;
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.grabExcessVerticalSpace = false;
		gridData20.verticalAlignment = GridData.CENTER;

		grpJSPType = new Group(this, 0/* SWT.NONE */);
		grpJSPType.setText(UieditorPlugin.getResourceString("JSPType"));
		grpJSPType.setLayoutData(gridData20);
		grpJSPType.setLayout(gridLayout2);

		lblJSPAnchorImage = new Label(grpJSPType, SWT.NONE);
		lblJSPAnchorImage.setData("ImageName", "SimpleComposite");
		lblJSPAnchorImage.setImage(UieditorPlugin.getImageDescriptor("Simple01.bmp").createImage(true));
		lblJSPAnchorImage.setLayoutData(gridData21);

		lblJSPFormImage = new Label(grpJSPType, SWT.NONE);
		lblJSPFormImage.setData("ImageName", "Form");
		lblJSPFormImage.setImage(UieditorPlugin.getImageDescriptor("Form01.gif").createImage(true));
		lblJSPFormImage.setLayoutData(gridData22);

		lblJSPListImage = new Label(grpJSPType, SWT.NONE);
		lblJSPListImage.setData("ImageName", "List");
		lblJSPListImage.setImage(UieditorPlugin.getImageDescriptor("List01.gif").createImage(true));
		lblJSPListImage.setLayoutData(gridData23);

		lblJSPSpecialImage = new Label(grpJSPType, SWT.NONE);
		lblJSPSpecialImage.setData("ImageName", "List");
		lblJSPSpecialImage.setImage(UieditorPlugin.getImageDescriptor("List01.gif").createImage(true));
		lblJSPSpecialImage.setLayoutData(gridData23);

		rdJSPAnchor = new Button(grpJSPType, SWT.RADIO);
		// Anchor is selected by default, matching the initial type 0x02; the constructor changes
		// this for the search-and-list JSP template.
		rdJSPAnchor.setSelection(true);

		lblJSPAnchor = new Label(grpJSPType, SWT.NONE);
		lblJSPAnchor.setText(UieditorPlugin.getResourceString("Anchor"));
		lblJSPAnchor.setLayoutData(gridData26);

		rdJSPForm = new Button(grpJSPType, SWT.RADIO);

		lblJSPForm = new Label(grpJSPType, SWT.NONE);
		lblJSPForm.setText(UieditorPlugin.getResourceString("Form"));
		lblJSPForm.setLayoutData(gridData25);

		rdJSPList = new Button(grpJSPType, SWT.RADIO);

		lblJSPList = new Label(grpJSPType, SWT.NONE);
		lblJSPList.setText(UieditorPlugin.getResourceString("List"));
		lblJSPList.setLayoutData(gridData24);

		rdJSPSpecialPanel = new Button(grpJSPType, SWT.RADIO);

		lblJSPSpecialPanelTitle = new Label(grpJSPType, SWT.LEFT);
		lblJSPSpecialPanelTitle.setText(UieditorPlugin.getResourceString("SpecialPanel"));
		lblJSPSpecialPanelTitle.setLayoutData(gridData24);
	}

}
