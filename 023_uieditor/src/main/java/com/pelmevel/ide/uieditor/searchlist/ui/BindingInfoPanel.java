/*
 * Builds and runs an SWT panel that edits the binding settings of one search-list screen field,
 * and is normally hosted in a dialog shell. The constructor first lays out a grid of label, text
 * and button rows. Combo fields get a layout of their own; every other field gets a general layout
 * that adds currency rows. It then fills, relabels or hides these shared rows according to the
 * field's numeric widget type, and loads API command names from the documentation XML folder for
 * content assist. Each per-type method adds its own Ok listener that copies the text boxes back
 * into the model field, and the generic Ok and Cancel listeners dispose the shell. For combo
 * fields, resolving an API command on focus loss stores input and output XML paths. The code and
 * description pickers then read these paths through the shared command helper.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIContentAssistHelper;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BindingInfoPanel extends Composite {

	/**
	 * Grid holding every row of inputs; it is built by createPnlRoot or createPnlRootForCombo, and
	 * its shell is the parent of each sub-dialog opened here.
	 */
	private Composite pnlRoot = null;
	private ScreenField screenField;
	/**
	 * Paired combo field; when present it receives the same bindings as screenField when a combo
	 * is confirmed.
	 */
	private ScreenField fromToField;
	/**
	 * Table row whose first column setColour turns red or black.
	 */
	private TableItem item = null;
	/**
	 * Set only when the parent is a Shell; every Ok and Cancel handler null-checks it, so with any
	 * other parent those buttons do not close anything.
	 */
	private org.eclipse.swt.widgets.Shell shell = null;
	private Composite pnlOkCancel = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private SearchFieldsWizardPage page;
	/**
	 * The lbl/txt pairs below are generic slots whose meaning depends on the widget type: for
	 * combos txt is the list binding, txt1 the code, txt2 the description, txt3 the target and
	 * txt4 the API or service name, while for dates and texts only txt (source) and txt1 (target)
	 * are used.
	 */
	private Label lbl = null;
	private Text txt = null;
	private Label lbl1 = null;
	private Label lbl2 = null;
	private Text txt1 = null;
	private Text txt2 = null;
	private Label lbl3 = null;
	private Text txt3 = null;
	private Label lbl4 = null;
	private Text txt4 = null;
	private SearchListScreen screenData = null;
	private Button btnInputXMLLookup = null;
	private Button btnDescriptionBinding = null;
	private Label lblEmptyCell = null;
	private Button btnCodeBinding = null;

	private Label lblCommandType = null;
	private Combo cmbCommandType = null;

	private Label lblCommandName = null;
	private Text txtCommandName = null;
	/**
	 * APIContentAssistHelper entries filled by commandHelper; used for content assist on txt4 and
	 * searched by name when txt4 loses focus.
	 */
	private ArrayList listofcommands = new ArrayList();
	/**
	 * One helper shared across this dialog; the pickers set its output namespace and file, and the
	 * combo Ok handler fills it and may add it to the screen's command list.
	 */
	protected APICommandHelper newCommand = new APICommandHelper();
	/**
	 * Full path of the chosen command's output XML, set only by the txt4 focus handler; the code
	 * and description pickers refuse to open while it is void.
	 */
	private String outputXML = null;
	private String inputXML = null;

	private Label lblCurrencyBinding = null;
	private Text txtCurrencyBinding = null;
	private Button btnCurrencyBinding = null;
	/**
	 * Kept as fields so that enableCurrencyBinding and disableCurrencyBinding can flip their
	 * exclude flags after the layout is built.
	 */
	private GridData lblCurrencyBindingData;
	private GridData txtCurrencyBindingData;
	private GridData btnCurrencyBindingData;

	private Label lblCurrencyModel = null;
	private Combo cmbCurrencyModel = null;
	private GridData cmbCurrencyModelData;
	/**
	 * Maps each command entry's output namespace to its APIServiceNameHelper; built by
	 * createValuesForCurrencyModelCombo, and a later entry with the same namespace replaces an
	 * earlier one.
	 */
	private Hashtable commandLookup;
	private Combo cmbCurrencyAPINS = null;
	private Label lblCurrencyAPINS = null;

	public BindingInfoPanel(Composite parent, int style, ScreenField screenField, ScreenField fromToField, SearchListScreen screenData, TableItem item,
			SearchFieldsWizardPage page) {
		// The order of the calls below matters. initialize must create the widgets before
		// createContents fills them, and commandHelper needs txt4 for content assist. addListeners
		// runs last, so the initial setText calls do not fire setColour, and each per-type Ok
		// listener is registered before the generic one.
		super(parent, style);
		this.page = page;
		this.item = item;
		this.screenData = screenData;
		// Only a Shell parent is remembered for disposal.
		if (parent instanceof Shell) {
			this.shell = (Shell)parent;
		}
		this.screenField = screenField;
		this.fromToField = fromToField;
		initialize();
		createContents();
		commandHelper();

		addListeners();
	}
	
	/**
	 * Scans <yfs home>/documentation/api_javadocs/XML for files ending in _input.xml
	 * (case-insensitive). From each name the first three characters become the module and the text
	 * between index 4 and "_input.xml" becomes the command. For example, abc_getFoo_input.xml
	 * yields module abc and command getFoo.
	 */
	private void commandHelper(){
		try{
			String APIDocsLocation = SearchListScreen.getYfsHomeDirectory()+File.separator+ "documentation"+File.separator+"api_javadocs"+File.separator+"XML";
			File XMLListFile = new File(APIDocsLocation);
			// If the directory is missing, listFiles returns null, and the loop then throws a
			// NullPointerException that the first catch handles.
			File[] XMLfilenames = XMLListFile.listFiles();
			for (int i=0; i<XMLfilenames.length; i++){
				String filename = XMLfilenames[i].getName();
				if (filename.toLowerCase().endsWith("_input.xml")){
					String modulename = filename.substring(0,3);
					String commandname = filename.substring(4,filename.indexOf("_input.xml"));
					APIContentAssistHelper helper = new APIContentAssistHelper(commandname,modulename);
					this.listofcommands.add(helper);
				}
			}
			// Content assist is attached only after the whole list is built; any exception above
			// skips it, and txt4 then offers no suggestions.
			YDEUtils.createContentAssist(this.txt4,this.listofcommands);
		}
		catch(NullPointerException ex){
			// The exception object is constructed but not thrown, so the constructor carries on
			// with addListeners either way.
			new ToolsException("105",ex);
		}
		catch (Exception ex)
		{
			new ToolsException("000",ex);
		}
		
	}

	private void addListeners() {
		// Registered after the per-type Ok listener from createContents, so the field is updated
		// before this handler disposes the shell.
		this.btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
		// Every input edit re-evaluates whether the table row should be shown as incomplete.
		this.txt.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setColour();
			}
		});
		this.txt1.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setColour();
			}
		});
		this.txt2.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setColour();
			}
		});
		this.txt3.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setColour();
			}
		});
		this.txt4.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any edit of the API name clears the command name, which stays empty until the
				// focus handler in createContentsForCombo matches the new name; clearing it also
				// fires its own listener and so recolours the row.
				txtCommandName.setText("");
				setColour();
			}
		});
		this.txtCommandName.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setColour();
			}
		});
		this.cmbCommandType.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setColour();
			}
		});
		this.btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	private void createContents() {
		// Dispatches on the numeric widget type code, and each cast relies on the model object
		// matching that code. A code not listed here leaves every row showing its "Label" and
		// "Default Value" placeholders, and no Ok listener saves anything.
		if (this.screenField.getWidgetType() == 3) {
			ComboField field = (ComboField)this.screenField;
			// The paired field is passed on only when its type name maps to "Combo"; otherwise it
			// is ignored.
			if (this.fromToField != null && ScreenConstants.getWidgetType(this.fromToField.getWidgetType()).equals("Combo")) {
				ComboField tofromfield = (ComboField)this.fromToField;
				createContentsForCombo(field, tofromfield);
			}
			else {
				createContentsForCombo(field, null);
			}
		}
		else if (this.screenField.getWidgetType() == 11) {
			CheckField field = (CheckField)this.screenField;
			createContentsForCheck(field);
		}
		else if (this.screenField.getWidgetType() == 10) {
			RadioField field = (RadioField)this.screenField;
			createContentsForRadio(field);
		}
		else if (this.screenField.getWidgetType() == 6) {
			DateField field = (DateField)this.screenField;
			createContentsForDate(field);
		}
		else if (this.screenField.getWidgetType() == 19) {
			DateTimeField field = (DateTimeField)this.screenField;
			createContentsForDateTime(field);
		}
		else if (this.screenField.getWidgetType() == 14) {
			ComboRangeField field = (ComboRangeField)this.screenField;
			createContentsForComboRange(field);
		}
		else if (this.screenField.getWidgetType() == 7) {
			DateRangeField field = (DateRangeField)this.screenField;
			createContentsForDateRange(field);
		}
		else if (this.screenField.getWidgetType() == 1
				|| this.screenField.getWidgetType() == 12) {
			TextField field = (TextField) this.screenField;
			createContentsForText(field);
		}
		else if (this.screenField.getWidgetType() == 15) {
			TextWithLookupField field = (TextWithLookupField) this.screenField;
			createContentsForTextWithLookUp(field);
		}
	}

	/**
	 * Date range: txt holds the source binding, txt1 the target and txt2 the to-binding. The other
	 * rows are hidden, but they still occupy their grid cells because their layout data is not
	 * excluded.
	 */
	private void createContentsForDateRange(DateRangeField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl2.setText(UieditorPlugin.getResourceString("JspToBinding"));
		this.lbl3.setVisible(false);
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getSourceBinding());
		this.txt1.setText(field.getTargetBinding());
		this.txt2.setText(field.getToBinding());
		this.txt3.setVisible(false);
		this.txt4.setVisible(false);
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		// The listener captures field, so the model is written only when Ok is pressed; Cancel
		// leaves it untouched.
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(BindingInfoPanel.this.txt.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt1.getText());
				field.setToBinding(BindingInfoPanel.this.txt2.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * Combo range: five text rows map to the list, code, description, source and target bindings.
	 * The command widgets are hidden and the picker buttons are not wired, so every value must be
	 * typed.
	 */
	private void createContentsForComboRange(ComboRangeField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("ComboFieldListBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("ComboFieldCodeBinding"));
		this.lbl2.setText(UieditorPlugin.getResourceString("ComboFieldDescBinding"));
		this.lbl3.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl4.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getListBinding());
		this.txt1.setText(field.getCodeBinding());
		this.txt2.setText(field.getDescriptionBinding());
		this.txt3.setText(field.getSourceBinding());
		this.txt4.setText(field.getTargetBinding());
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setListBinding(BindingInfoPanel.this.txt.getText());
				field.setCodeBinding(BindingInfoPanel.this.txt1.getText());
				field.setDescriptionBinding(BindingInfoPanel.this.txt2.getText());
				field.setSourceBinding(BindingInfoPanel.this.txt3.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt4.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * Check field: txt is the checked value, txt1 the unchecked value, txt2 the source and txt3
	 * the target.
	 */
	private void createContentsForCheck(CheckField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("CheckFieldCheckedBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("CheckFieldUnCheckedBinding"));
		this.lbl2.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl3.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getCheckedBinding());
		this.txt1.setText(field.getUnCheckedBinding());
		this.txt2.setText(field.getSourceBinding());
		this.txt3.setText(field.getTargetBinding());
		this.txt4.setVisible(false);

		// Keeps the checked and unchecked values complementary when Y or N is typed. Typing "y"
		// here sets txt1 to "N"; txt1's own listener then sees "N" against a checked value of "y"
		// and changes nothing, so the pair settles after one round. Any other value, such as "1",
		// leaves txt1 alone.
		this.txt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (BindingInfoPanel.this.txt.getText().equalsIgnoreCase("Y")
						&& !BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("N")) {
					BindingInfoPanel.this.txt1.setText("N");
				}
				if (BindingInfoPanel.this.txt.getText().equalsIgnoreCase("N")
						&& !BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("Y")) {
					BindingInfoPanel.this.txt1.setText("Y");
				}				
			}
		});

		// The mirror rule runs from the unchecked side: "Y" here forces the checked box to "N",
		// and "N" forces it to "Y".
		this.txt1.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("Y")
						&& !BindingInfoPanel.this.txt.getText().equalsIgnoreCase("N")) {
					BindingInfoPanel.this.txt.setText("N");
				}
				if (BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("N")
						&& !BindingInfoPanel.this.txt.getText().equalsIgnoreCase("Y")) {
					BindingInfoPanel.this.txt.setText("Y");
				}
			}
		});
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setCheckedBinding(BindingInfoPanel.this.txt.getText());
				field.setUnCheckedBinding(BindingInfoPanel.this.txt1.getText());
				field.setSourceBinding(BindingInfoPanel.this.txt2.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt3.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * Radio fields use the same four rows and the same Y/N pairing as check fields.
	 */
	private void createContentsForRadio(RadioField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("CheckFieldCheckedBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("CheckFieldUnCheckedBinding"));
		this.lbl2.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl3.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getCheckedBinding());
		this.txt1.setText(field.getUnCheckedBinding());
		this.txt2.setText(field.getSourceBinding());
		this.txt3.setText(field.getTargetBinding());
		this.txt4.setVisible(false);

		// Same complementary rule as for check fields, from the checked box to the unchecked one.
		this.txt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (BindingInfoPanel.this.txt.getText().equalsIgnoreCase("Y")
						&& !BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("N")) {
					BindingInfoPanel.this.txt1.setText("N");
				}
				if (BindingInfoPanel.this.txt.getText().equalsIgnoreCase("N")
						&& !BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("Y")) {
					BindingInfoPanel.this.txt1.setText("Y");
				}
			}
		});

		// Reverse direction of the same rule; the second call settles because the condition on the
		// first box already holds.
		this.txt1.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("Y")
						&& !BindingInfoPanel.this.txt.getText().equalsIgnoreCase("N")) {
					BindingInfoPanel.this.txt.setText("N");
				}
				if (BindingInfoPanel.this.txt1.getText().equalsIgnoreCase("N")
						&& !BindingInfoPanel.this.txt.getText().equalsIgnoreCase("Y")) {
					BindingInfoPanel.this.txt.setText("Y");
				}
			}
		});
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setCheckedBinding(BindingInfoPanel.this.txt.getText());
				field.setUnCheckedBinding(BindingInfoPanel.this.txt1.getText());
				field.setSourceBinding(BindingInfoPanel.this.txt2.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt3.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * Combo field: all seven rows are shown, and the three "..." buttons open pickers. Choosing
	 * the API name in txt4 must come before the code or description pickers, because only the
	 * focus handler sets outputXML.
	 */
	private void createContentsForCombo(ComboField field, ComboField tofromfield) {

		this.lbl.setText(UieditorPlugin.getResourceString("ComboFieldListBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("ComboFieldCodeBinding"));
		this.lbl2.setText(UieditorPlugin.getResourceString("ComboFieldDescBinding"));
		this.lbl3.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl4.setText(UieditorPlugin.getResourceString("APIServicename"));

		this.lblCommandType.setText(UieditorPlugin.getResourceString("commandtype"));
		this.lblCommandName.setText(UieditorPlugin.getResourceString("CommandName"));
		
		this.txt.setText(field.getListBinding());
		this.txt1.setText(field.getCodeBinding());
		this.txt2.setText(field.getDescriptionBinding());
		this.txt3.setText(field.getTargetBinding());
		this.txt4.setText(field.getApiCommand());

		this.txtCommandName.setText(field.getCommandName());
		this.cmbCommandType.setText(field.getCommandType());
		
		this.btnInputXMLLookup.setVisible(true);

		this.btnInputXMLLookup.addSelectionListener(new SelectionAdapter() {
			// Passed through unchanged to InputXMLTreePanel along with txt, which that panel is
			// given as its target box.
			int buttonID = 1;
				int labelcode = 1;
				
				public void widgetSelected(SelectionEvent se) {
					try {
						// Failures while building or opening the dialog are only logged, and the
						// panel stays open.
						YDEDialog dialog = new YDEDialog(pnlRoot.getShell());

						InputXMLTreePanel panel = new InputXMLTreePanel(dialog.getShell(), SWT.NONE, txt, screenData, buttonID, labelcode, page);

						dialog.open(
								UieditorPlugin.getResourceString("OutputXMLLookup"),
								UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true),
								panel,
								400,
								250
						);
					}
					catch (Exception e) {
						YDEUtils.log(e);
					}
				}
			});

		this.btnCodeBinding.setVisible(true);

		this.btnCodeBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				try {
					// Both the list binding and a resolved output XML are required. Without them
					// the user gets a warning and nothing is opened.
					if (YDEUtils.isVoid(txt.getText()) || YDEUtils.isVoid(outputXML)) {
						MessageDialog.openWarning(YDEUtils.getIDEShell(),
								"Select List Binding First", "First select list binding and then code binding");
						return;
					}
					// Pushes the current list binding and output XML path into the shared helper
					// right before the panel reads it.
					BindingInfoPanel.this.newCommand.setOutputNameSpace(BindingInfoPanel.this.txt.getText());
					BindingInfoPanel.this.newCommand.setOutputXMLFile(BindingInfoPanel.this.outputXML);
					YDEDialog dialog = new YDEDialog(pnlRoot.getShell());

					// true selects code-binding mode, and the current txt1 value is handed in. The
					// result is read back from the panel once open returns.
					AttributesForApiCommandPanel panel = new AttributesForApiCommandPanel(dialog.getShell(), SWT.NONE, newCommand, true, txt1.getText());

					dialog.open(
							UieditorPlugin.getResourceString("SelectCodeBinding"),
							UieditorPlugin.getImageDescriptor("select.gif").createImage(true),
							panel,
							300,
							300
					);
					BindingInfoPanel.this.txt1.setText(panel.getCodeBinding());
				}
				catch (Exception e) {
					YDEUtils.log(e);
				}
			}
		});

		this.btnDescriptionBinding.setVisible(true);

		this.btnDescriptionBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				try {
					if (YDEUtils.isVoid(txt.getText()) || YDEUtils.isVoid(outputXML)) {
						MessageDialog.openWarning(YDEUtils.getIDEShell(),
								"Select List Binding First", "First select list binding and then description binding");
						return;
					}
					BindingInfoPanel.this.newCommand.setOutputNameSpace(BindingInfoPanel.this.txt.getText());
					BindingInfoPanel.this.newCommand.setOutputXMLFile(BindingInfoPanel.this.outputXML);
					YDEDialog dialog = new YDEDialog(pnlRoot.getShell());

					// false selects description mode, with the current txt2 value; the chosen
					// description is copied into txt2 afterwards.
					AttributesForApiCommandPanel panel = new AttributesForApiCommandPanel(dialog.getShell(), SWT.NONE, newCommand, false, txt2.getText());

					dialog.open(
							UieditorPlugin.getResourceString("SelectDescriptionBinding"),
							UieditorPlugin.getImageDescriptor("select.gif").createImage(true),
							panel,
							300,
							300
					);
					BindingInfoPanel.this.txt2.setText(panel.getDescriptionBinding());
				}
				catch (Exception e) {
					YDEUtils.log(e);
				}
			}
		});
		
		// On leaving txt4, the typed name is searched case-insensitively among the scanned
		// commands. With module abc and name getFoo, outputXML becomes
		// <dir>/abc_getFoo_output.xml, and the input path is built the same way. Both paths are
		// stored on screenData and the command name is filled in. Several modules with the same
		// command name are all visited, so the last match wins. A name with no match changes
		// nothing here.
		this.txt4.addFocusListener(new FocusAdapter() {
			
			public void focusLost(FocusEvent e) {
				String selectedcommandname = BindingInfoPanel.this.txt4.getText();
				String APIDocsLocation = SearchListScreen.getYfsHomeDirectory()+File.separator+ "documentation"+File.separator+"api_javadocs"+File.separator+"XML";
				if (!YDEUtils.isVoid(selectedcommandname)){
					for (int i=0; i<BindingInfoPanel.this.listofcommands.size(); i++){
						APIContentAssistHelper helper = (APIContentAssistHelper) BindingInfoPanel.this.listofcommands.get(i);
						if (helper.getName().equalsIgnoreCase(selectedcommandname)){
							BindingInfoPanel.this.outputXML = APIDocsLocation+File.separator+""+helper.getModule()+"_"+helper.getName()+"_output.xml";
							BindingInfoPanel.this.inputXML =APIDocsLocation+File.separator+""+helper.getModule()+"_"+helper.getName()+"_input.xml";
							BindingInfoPanel.this.screenData.setOutputBindingXMLName(BindingInfoPanel.this.outputXML);
							BindingInfoPanel.this.screenData.setInputBindingXMLName(BindingInfoPanel.this.inputXML);
							BindingInfoPanel.this.txtCommandName.setText(selectedcommandname);
							File inputFile = new File(SearchListScreen.getYfsHomeDirectory()+File.separator+ "documentation"+File.separator+"api_javadocs"+File.separator+"XML"+""+File.separator+""+helper.getModule()+"_"+helper.getName()+"_input.xml");
							
							// The input file normally exists, because the command was found by
							// listing that folder; only then is it set on the helper.
							if (inputFile.exists()){
								BindingInfoPanel.this.newCommand.setSelectedInputFile(inputFile.getAbsolutePath());
							}
							
						}
					}
				}
				else{
					// Clearing the API name also clears the command name.
					BindingInfoPanel.this.txtCommandName.setText("");
				}
			}
		});
		
		// Copies every combo row into the model and mirrors the values onto the paired field.
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setListBinding(BindingInfoPanel.this.txt.getText());
				field.setCodeBinding(BindingInfoPanel.this.txt1.getText());
				field.setDescriptionBinding(BindingInfoPanel.this.txt2.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt3.getText());
				field.setCommandName(BindingInfoPanel.this.txtCommandName.getText());
				field.setCommandType(BindingInfoPanel.this.cmbCommandType.getText());
				
				if (tofromfield != null) {
					tofromfield.setListBinding(BindingInfoPanel.this.txt.getText());
					tofromfield.setCodeBinding(BindingInfoPanel.this.txt1.getText());
					tofromfield.setDescriptionBinding(BindingInfoPanel.this.txt2.getText());
					tofromfield.setTargetBinding(BindingInfoPanel.this.txt3.getText());
					tofromfield.setCommandName(BindingInfoPanel.this.txtCommandName.getText());
					tofromfield.setCommandType(BindingInfoPanel.this.cmbCommandType.getText());
				}
				
				field.setApiCommand(BindingInfoPanel.this.txt4.getText());
				if (tofromfield != null) {
					tofromfield.setApiCommand(BindingInfoPanel.this.txt4.getText());
				}
				// newCommand is filled with this field's values before the list is checked, so it
				// is changed even when an existing helper is attached instead.
				if (field.getApiCommand() != null){
					BindingInfoPanel.this.newCommand.setAPICommand(field.getApiCommand());
					BindingInfoPanel.this.newCommand.setOutputNameSpace(field.getListBinding());
					BindingInfoPanel.this.newCommand.setCommand(BindingInfoPanel.this.txtCommandName.getText());
					BindingInfoPanel.this.newCommand.setAPIType(BindingInfoPanel.this.cmbCommandType.getText());
					// The loop does not stop at the first hit, so if several helpers share the API
					// command, the field ends up with the last one.
					Iterator itr = BindingInfoPanel.this.screenData.getApicommandslist().iterator();
					boolean exists = false;
					while(itr.hasNext()){
						APICommandHelper helper = (APICommandHelper)itr.next();
						if(helper.getAPICommand().equals(BindingInfoPanel.this.newCommand.getAPICommand())){
							field.setHelper(helper);
							page.updateStatus(null);
							exists = true;
						}
					}
					// The shared helper object itself is added, not a copy, so a second Ok from
					// this same panel finds it already present.
					if (!exists){
						screenData.getApicommandslist().add(BindingInfoPanel.this.newCommand);
						field.setHelper(BindingInfoPanel.this.newCommand);
						page.updateStatus(null);
					}
				}
				Document doc = YDEXmlUtils.createDocument("Configuration");
				Element commandEle = doc.createElement("Command");
				try {
				commandEle.setAttribute("name",BindingInfoPanel.this.txt4.getText());
			}
				catch (Exception ex){
					YDEUtils.log(ex);
				}

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	private void createContentsForDate(DateField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl2.setVisible(false);
		this.lbl3.setVisible(false);
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getSourceBinding());
		this.txt1.setText(field.getTargetBinding());
		this.txt2.setVisible(false);
		this.txt3.setVisible(false);
		this.txt4.setVisible(false);
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(BindingInfoPanel.this.txt.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt1.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	private void createContentsForDateTime(DateTimeField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl2.setVisible(false);
		this.lbl3.setVisible(false);
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getSourceBinding());
		this.txt1.setText(field.getTargetBinding());
		this.txt2.setVisible(false);
		this.txt3.setVisible(false);
		this.txt4.setVisible(false);
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(BindingInfoPanel.this.txt.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt1.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * Text field: source and target bindings, plus currency rows that are enabled for amount
	 * fields and shown greyed otherwise.
	 */
	private void createContentsForText(TextField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl2.setVisible(false);
		this.lbl3.setVisible(false);
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getSourceBinding());
		this.txt1.setText(field.getTargetBinding());
		this.txt2.setVisible(false);
		this.txt3.setVisible(false);
		this.txt4.setVisible(false);
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		if (SearchListUtils.isAmountField(field)) {
			enableCurrencyBinding(field);
		}
		else {
			disableCurrencyBinding();
		}

		// Relayout is needed because the currency rows' exclude flags were just cleared; without
		// it the grid keeps its earlier, collapsed arrangement.
		this.pnlRoot.layout(true, true);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(BindingInfoPanel.this.txt.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt1.getText());
				// Only disableCurrencyBinding disables these widgets. Currency values are
				// therefore saved only for amount fields whose scratch area had a getCurrencyList
				// command; the null checks cover the combo layout, which has no currency widgets.
				if (BindingInfoPanel.this.txtCurrencyBinding != null && BindingInfoPanel.this.txtCurrencyBinding.getEnabled()) {
					field.setCurrencyBinding(BindingInfoPanel.this.txtCurrencyBinding.getText());
				}
				if (BindingInfoPanel.this.cmbCurrencyAPINS != null && BindingInfoPanel.this.cmbCurrencyAPINS.getEnabled()) {
					field.setCurrencyAPINamespace(BindingInfoPanel.this.cmbCurrencyAPINS.getText());
				}

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * Enables the currency binding widgets, and selects the current currency model
	 */
	private void enableCurrencyBinding(TextField field) {
		// flag records whether any currency command exists, and namespaceFound whether the field's
		// saved namespace is among them.
		boolean flag = false;
		boolean namespaceFound = false;

		// With no screen data, flag stays false and the currency rows end up disabled.
		if (this.screenData != null) {
			List commandEntries = this.screenData.getScratchArea().getCommandEntries();
			ListIterator li = commandEntries.listIterator();
			while (li.hasNext()) {
				APIServiceNameHelper api = (APIServiceNameHelper) li.next();
				// Only services whose names start with getCurrencyList offer namespaces. For
				// example, two such entries with namespaces A and B give the combo the items A and
				// B.
				if (api.getAPIServicename().startsWith("getCurrencyList")) {
					flag = true;
					this.cmbCurrencyAPINS.add(api.getOutputNamespace());
					if (api.getOutputNamespace().equals(field.getCurrencyAPINamespace())) {
						namespaceFound = true;
					}
				}
			}
		}

		if (!flag) {
			// Currency binding needs at least one getCurrencyList command in the scratch area
			disableCurrencyBinding();
			return;
		}

		// Restores the saved namespace when it is offered; otherwise the first namespace found is
		// selected.
		if (namespaceFound) {
			this.cmbCurrencyAPINS.setText(field.getCurrencyAPINamespace());
		}
		else {
			this.cmbCurrencyAPINS.select(0);
		}

		// Unhides the currency rows and clears their exclude flags so that the grid lays them out.
		String currencyBinding = field.getCurrencyBinding();
		this.lblCurrencyBinding.setText(UieditorPlugin.getResourceString("Currency Binding"));
		this.btnCurrencyBinding.setText("...");
		this.lblCurrencyBinding.setVisible(true);
		this.txtCurrencyBinding.setVisible(true);
		this.btnCurrencyBinding.setVisible(true);
		this.lblCurrencyBindingData.exclude = false;
		this.txtCurrencyBindingData.exclude = false;
		this.btnCurrencyBindingData.exclude = false;
		this.cmbCurrencyModelData.exclude = false;

		// A null saved binding leaves the text box empty.
		if (currencyBinding != null) {
			this.txtCurrencyBinding.setText(currencyBinding);
		}
		createValuesForCurrencyModelCombo(currencyBinding);

		// The "..." button looks up the selected currency model. An empty selection or an unknown
		// model does nothing. Otherwise the model's output XML becomes the screen's output binding
		// XML, and SelectXMLAttributePanel is opened to write into txtCurrencyBinding.
		this.btnCurrencyBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				YDEDialog dialog = new YDEDialog(pnlRoot.getShell());

				String selectedModel = BindingInfoPanel.this.cmbCurrencyModel.getText();
				if (!YDEUtils.isVoid(selectedModel)) {
					APIServiceNameHelper serviceHelper = (APIServiceNameHelper) BindingInfoPanel.this.commandLookup.get(selectedModel);
					if (serviceHelper == null) {
						return;
					}
					BindingInfoPanel.this.screenData.setOutputBindingXMLName(serviceHelper.getOutputXMLName());
					SelectXMLAttributePanel panel = new SelectXMLAttributePanel(dialog.getShell(), SWT.NONE, BindingInfoPanel.this.txtCurrencyBinding,
							BindingInfoPanel.this.screenData, 2, 1, BindingInfoPanel.this.page, selectedModel);
					dialog.open(
							UieditorPlugin.getResourceString("OutputXMLLookup"),
							UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true),
							panel,
							400,
							250
					);
				}
			}
		});

		this.cmbCurrencyAPINS.setEnabled(true);
	}

	/**
	 * Shows the currency binding widgets disabled
	 */
	private void disableCurrencyBinding() {
		this.lblCurrencyBinding.setText(UieditorPlugin.getResourceString("Currency Binding"));
		this.btnCurrencyBinding.setText("...");
		this.lblCurrencyBinding.setVisible(true);
		this.txtCurrencyBinding.setVisible(true);
		this.btnCurrencyBinding.setVisible(true);
		this.lblCurrencyBindingData.exclude = false;
		this.txtCurrencyBindingData.exclude = false;
		this.btnCurrencyBindingData.exclude = false;
		this.cmbCurrencyModelData.exclude = false;

		this.cmbCurrencyModel.setEnabled(false);
		this.txtCurrencyBinding.setEnabled(false);
		this.btnCurrencyBinding.setEnabled(false);
		this.cmbCurrencyAPINS.setEnabled(false);
	}

	/**
	 * Lists the output namespace of every command entry, not only currency ones. The entry whose
	 * namespace matches the saved binding's XPath namespace is preselected. Every entry is added
	 * in order, duplicates included, so commandCount stays equal to the combo index that select
	 * uses.
	 */
	private void createValuesForCurrencyModelCombo(String currencyBinding) {
		if (this.screenData != null) {
			List commandEntries = this.screenData.getScratchArea().getCommandEntries();
			this.commandLookup = new Hashtable(commandEntries.size());
			String selectedModel = null;
			// With no saved binding, selectedModel stays null and nothing is preselected.
			if (!YDEUtils.isVoid(currencyBinding)) {
				selectedModel = SearchListUtils.getNameSpaceForXpath(currencyBinding);
			}

			for (int commandCount=0; commandCount<commandEntries.size(); commandCount++) {
				APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandEntries.get(commandCount);
				String modelName = serviceHelper.getOutputNamespace();
				this.commandLookup.put(modelName, serviceHelper);
				this.cmbCurrencyModel.add(modelName);
				if (!YDEUtils.isVoid(selectedModel) && selectedModel.equals(modelName)) {
					this.cmbCurrencyModel.select(commandCount);
				}
			}
		}
	}

	/**
	 * Text-with-lookup field: only the source and target rows are used; the currency rows stay
	 * excluded.
	 */
	private void createContentsForTextWithLookUp(TextWithLookupField field) {

		this.lbl.setText(UieditorPlugin.getResourceString("SourceBinding"));
		this.lbl1.setText(UieditorPlugin.getResourceString("TargetBinding"));
		this.lbl2.setVisible(false);
		this.lbl3.setVisible(false);
		this.lbl4.setVisible(false);
		this.lblCommandType.setVisible(false);
		this.lblCommandName.setVisible(false);

		this.txt.setText(field.getSourceBinding());
		this.txt1.setText(field.getTargetBinding());
		this.txt2.setVisible(false);
		this.txt3.setVisible(false);
		this.txt4.setVisible(false);
		this.txtCommandName.setVisible(false);
		this.cmbCommandType.setVisible(false);

		this.btnInputXMLLookup.setVisible(false);
		this.btnCodeBinding.setVisible(false);
		this.btnDescriptionBinding.setVisible(false);

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(BindingInfoPanel.this.txt.getText());
				field.setTargetBinding(BindingInfoPanel.this.txt1.getText());

				if (BindingInfoPanel.this.shell != null) {
					BindingInfoPanel.this.shell.dispose();
				}
			}
		});
	}

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
		// The type code is mapped to its name; combos get the layout without currency widgets, so
		// those fields remain null for them.
		if (ScreenConstants.getWidgetType(this.screenField.getWidgetType()).equals("Combo")) {
			createPnlRootForCombo();
		}
		else {
			createPnlRoot();
		}
		createPnlOkCancel();
		this.setLayout(new GridLayout());
        // Initial size only; the grid layouts place the children.
        this.setSize(new Point(501, 268));
	}

	/**
	 * This method initializes pnlRoot
	 *
	 */
	private void createPnlRootForCombo() {
		// Each row fills 18 columns: a label (1), an input spanning 16, and a button or empty
		// label (1), so 1 + 16 + 1 = 18. The rows run from API name, command type and command name
		// to list, code, description and target.
		GridData gridData11 = new GridData();
		gridData11.horizontalSpan = 16;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData10 = new GridData();
		gridData10.horizontalSpan = 16;
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData9 = new GridData();
		gridData9.horizontalSpan = 16;
		gridData9.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData81 = new GridData();
		gridData81.horizontalSpan = 16;
		gridData81.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData81.grabExcessHorizontalSpace = true;
		gridData81.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 16;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData = new GridData();
		gridData.horizontalSpan = 16;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		// gridData7 is filled in at the end of the method; layout is computed lazily, so setting
		// its fields after setLayoutData still takes effect.
		GridData gridData7 = new GridData();
		GridLayout gridLayout1 = new GridLayout();
		this.pnlRoot = new Composite(this, SWT.NONE);
		this.pnlRoot.setLayout(gridLayout1);
		this.pnlRoot.setLayoutData(gridData7);

		this.lbl4 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl4.setText("Label");
		this.txt4 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt4.setText("Default Value");
		this.txt4.setLayoutData(gridData10);
		Label labeEmptyCell3 = new Label(this.pnlRoot, SWT.NONE);
		labeEmptyCell3.setText("");

		this.lblCommandType = new Label(this.pnlRoot, SWT.NONE);
		this.lblCommandType.setText("Label");
		this.createCombo();
		Label labelEmptyCell2 = new Label(this.pnlRoot, SWT.NONE);
		labelEmptyCell2.setText("");

		this.lblCommandName = new Label(this.pnlRoot, SWT.NONE);
		this.lblCommandName.setText("Label");
		this.txtCommandName = new Text(this.pnlRoot,  SWT.BORDER);
		this.txtCommandName.setText("Default Value");
		this.txtCommandName.setLayoutData(gridData11);
		Label labelEmptyCell3 = new Label(this.pnlRoot, SWT.NONE);
		labelEmptyCell3.setText("");

		this.lbl = new Label(this.pnlRoot, SWT.NONE);
		this.lbl.setText("Label");
		this.txt = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt.setText("Default Value");
		this.txt.setLayoutData(gridData);
		this.btnInputXMLLookup = new Button(this.pnlRoot, SWT.NONE);
		this.btnInputXMLLookup.setText("...");
		this.lbl1 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl1.setText("Label");
		this.txt1 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt1.setText("Default Value");
		this.txt1.setLayoutData(gridData1);
		this.btnCodeBinding = new Button(this.pnlRoot, SWT.NONE);
		this.btnCodeBinding.setText("...");

		this.lbl2 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl2.setText("Label");
		this.txt2 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt2.setText("Default Value");
		this.txt2.setLayoutData(gridData81);
		this.btnDescriptionBinding = new Button(this.pnlRoot, SWT.NONE);
		this.btnDescriptionBinding.setText("...");

		this.lbl3 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl3.setText("Label");
		this.txt3 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt3.setText("Default Value");
		this.txt3.setLayoutData(gridData9);
		this.lblEmptyCell = new Label(this.pnlRoot, SWT.NONE);
		this.lblEmptyCell.setText("");

		// Must match the 18-column row width above, or rows would wrap into each other.
		gridLayout1.numColumns = 18;

		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData7.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
	}

	/**
	 * Colours the row red when any of the seven inputs is empty and black otherwise. Hidden boxes
	 * keep the "Default Value" placeholder set at creation, so they never count as empty. For a
	 * date field, for example, only txt and txt1 can turn the row red.
	 */
	private void setColour(){
		try{
			if (this.txt.getText().equals("") || this.txt1.getText().equals("") || this.txt2.getText().equals("") || this.txt3.getText().equals("") || this.txt4.getText().equals("") 
					|| this.txtCommandName.getText().equals("") || this.cmbCommandType.getText().equals("")){
				// Display.getCurrent() is non-null only on the UI thread, which is where modify
				// events arrive.
				item.setForeground(0,new Color(Display.getCurrent(),255,0,0));
			}
			else{
				item.setForeground(0,new Color(Display.getCurrent(),0,0,0));
			}
		}
		catch (Exception e){
			YDEUtils.log(e);
		}
	}

	/**
	 * This method initializes pnlRoot
	 *
	 */
	private void createPnlRoot() {
		// General layout with 18 columns, like the combo one. The currency namespace, model and
		// binding rows sit between the code row and the description row; for example, label (1)
		// plus combo spanning 17 also makes 18.
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 1;
		// This layout data is shared by the three currency labels, so its exclude flag removes or
		// restores all of them together.
		this.lblCurrencyBindingData = new GridData();
		this.lblCurrencyBindingData.horizontalSpan = 1;
		this.lblCurrencyBindingData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		this.lblCurrencyBindingData.grabExcessHorizontalSpace = false;
		this.lblCurrencyBindingData.widthHint = 120;
		this.lblCurrencyBindingData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		
		this.txtCurrencyBindingData = new GridData();
		this.txtCurrencyBindingData.horizontalSpan = 16;
		this.txtCurrencyBindingData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		this.txtCurrencyBindingData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		this.txtCurrencyBindingData.grabExcessHorizontalSpace = true;
		
		this.btnCurrencyBindingData = new GridData();
		this.btnCurrencyBindingData.horizontalSpan = 1;

		GridData gridData11 = new GridData();
		gridData11.horizontalSpan = 16;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData10 = new GridData();
		gridData10.horizontalSpan = 16;
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData9 = new GridData();
		gridData9.horizontalSpan = 16;
		gridData9.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData81 = new GridData();
		gridData81.horizontalSpan = 16;
		gridData81.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData81.grabExcessHorizontalSpace = true;
		gridData81.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 16;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData = new GridData();
		gridData.horizontalSpan = 16;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridData gridData7 = new GridData();
		GridLayout gridLayout1 = new GridLayout();
		this.pnlRoot = new Composite(this, SWT.NONE);
        // Overridden once the parent's grid layout positions pnlRoot.
        this.pnlRoot.setSize(new Point(491, 197));
		this.pnlRoot.setLayout(gridLayout1);
		this.pnlRoot.setLayoutData(gridData7);
		this.lbl = new Label(this.pnlRoot, SWT.NONE);
		this.lbl.setText("Label");
		this.txt = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt.setText("Default Value");
		this.txt.setLayoutData(gridData);
		this.btnInputXMLLookup = new Button(this.pnlRoot, SWT.NONE);
		this.btnInputXMLLookup.setText("...");
		
		this.lbl1 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl1.setText("Label");
		this.txt1 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt1.setText("Default Value");
		this.txt1.setLayoutData(gridData1);
		this.btnCodeBinding = new Button(this.pnlRoot, SWT.NONE);
		this.btnCodeBinding.setText("...");

		this.lblCurrencyAPINS = new Label(this.pnlRoot, SWT.NONE);
		this.lblCurrencyAPINS.setText("Currency API Namespace");
		this.lblCurrencyAPINS.setLayoutData(lblCurrencyBindingData);
		// Must be assigned before createCombo1 and createCombo2, which read it; both currency
		// combos share this one object, so its exclude flag moves them together.
		this.cmbCurrencyModelData = new GridData();
		this.cmbCurrencyModelData.horizontalSpan = 17;
		this.cmbCurrencyModelData.widthHint = 150;
		this.createCombo1();
		
		this.lblCurrencyModel = new Label(this.pnlRoot, SWT.NONE);
		this.lblCurrencyModel.setText("Choose Currency Model");
		this.lblCurrencyModel.setLayoutData(lblCurrencyBindingData);
		this.createCombo2();

		this.lblCurrencyBinding = new Label(this.pnlRoot, SWT.NONE);
		this.lblCurrencyBinding.setText("Label");
		this.lblCurrencyBinding.setVisible(false);
		this.lblCurrencyBinding.setLayoutData(lblCurrencyBindingData);
		this.txtCurrencyBinding = new Text(this.pnlRoot,  SWT.BORDER);
		this.txtCurrencyBinding.setText("");
		this.txtCurrencyBinding.setVisible(false);
		this.txtCurrencyBinding.setLayoutData(txtCurrencyBindingData);
		this.btnCurrencyBinding = new Button(this.pnlRoot, SWT.NONE);
		this.btnCurrencyBinding.setText("...");
		this.btnCurrencyBinding.setLayoutData(this.btnCurrencyBindingData);
		this.btnCurrencyBinding.setVisible(false);

		this.lbl2 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl2.setText("Label");
		this.txt2 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt2.setText("Default Value");
		this.txt2.setLayoutData(gridData81);
		this.btnDescriptionBinding = new Button(this.pnlRoot, SWT.NONE);
		this.btnDescriptionBinding.setText("...");

		this.lbl3 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl3.setText("Label");
		this.txt3 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt3.setText("Default Value");
		this.txt3.setLayoutData(gridData9);
		this.lblEmptyCell = new Label(this.pnlRoot, SWT.NONE);
		this.lblEmptyCell.setText("");

		this.lbl4 = new Label(this.pnlRoot, SWT.NONE);
		this.lbl4.setText("Label");
		this.txt4 = new Text(this.pnlRoot,  SWT.BORDER);
		this.txt4.setText("Default Value");
		this.txt4.setLayoutData(gridData10);
		Label labeEmptyCell3 = new Label(this.pnlRoot, SWT.NONE);
		labeEmptyCell3.setText("");

		this.lblCommandType = new Label(this.pnlRoot, SWT.NONE);
		this.lblCommandType.setText("Label");
		this.createCombo();
		Label labelEmptyCell2 = new Label(this.pnlRoot, SWT.NONE);
		labelEmptyCell2.setText("");

		this.lblCommandName = new Label(this.pnlRoot, SWT.NONE);
		this.lblCommandName.setText("Label");
		this.txtCommandName = new Text(this.pnlRoot,  SWT.BORDER);
		this.txtCommandName.setText("Default Value");
		this.txtCommandName.setLayoutData(gridData11);
		Label labelEmptyCell3 = new Label(this.pnlRoot, SWT.NONE);
		labelEmptyCell3.setText("");
		// Only this last spacer gets explicit span-1 layout data; the others use the default
		// single cell.
		labelEmptyCell3.setLayoutData(gridData3);
		
		gridLayout1.numColumns = 18;

		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData7.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;

		// Excludes the currency rows from layout by default. Only createContentsForText brings
		// them back, through enableCurrencyBinding or disableCurrencyBinding, so date, check and
		// other fields never show them.
		this.lblCurrencyBindingData.exclude = true;
		this.txtCurrencyBindingData.exclude = true;
		this.btnCurrencyBindingData.exclude = true;
		this.cmbCurrencyModelData.exclude = true;
	}

	/**
	 * This method initializes pnlOkCancel
	 *
	 */
	private void createPnlOkCancel() {
		// Ok and Cancel sit in a row aligned to the right end of the panel.
		GridData gridData8 = new GridData();
		this.pnlOkCancel = new Composite(this, SWT.NONE);
		this.btnOk = new Button(this.pnlOkCancel, SWT.NONE);
		this.btnCancel = new Button(this.pnlOkCancel, SWT.NONE);
		this.pnlOkCancel.setLayout(new RowLayout());
		this.pnlOkCancel.setLayoutData(gridData8);
		gridData8.horizontalAlignment = GridData.END;
		gridData8.verticalAlignment = GridData.CENTER;
		this.btnCancel.setText("Cancel");
		this.btnOk.setText("Ok");
	}

	/**
	 * Editable command-type combo offering API and Service. It starts with the placeholder text,
	 * which counts as non-empty in setColour.
	 */
	private void createCombo() {
		GridData cmbCommandTypeData = new GridData();
		cmbCommandTypeData.horizontalSpan= 16;
		this.cmbCommandType = new Combo(this.pnlRoot, SWT.NONE);
		this.cmbCommandType.add("API");
		this.cmbCommandType.add("Service");
		this.cmbCommandType.setText("Default Value");
		this.cmbCommandType.setLayoutData(cmbCommandTypeData);
	}

	/**
	 * Starts empty; createValuesForCurrencyModelCombo fills it only for amount text fields.
	 */
	private void createCombo2() {
		this.cmbCurrencyModel = new Combo(this.pnlRoot, SWT.NONE);
		this.cmbCurrencyModel.setText("");
		this.cmbCurrencyModel.setLayoutData(this.cmbCurrencyModelData);
	}

	/**
	 * Starts with no items; enableCurrencyBinding adds the currency namespaces.
	 */
	private void createCombo1() {
		this.cmbCurrencyAPINS = new Combo(this.pnlRoot, SWT.NONE);
		this.cmbCurrencyAPINS.setLayoutData(this.cmbCurrencyModelData);
	}

}
