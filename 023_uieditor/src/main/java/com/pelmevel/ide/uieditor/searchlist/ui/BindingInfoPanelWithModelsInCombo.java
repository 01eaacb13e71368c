/*
 * Builds an editor panel for the bindings of one search-list screen field, laying out a different
 * set of SWT controls for each widget type. The constructor first creates every widget
 * (initialize), then labels, fills, shows or hides them for the field's type (createContents),
 * then attaches the shared listeners. Each type-specific routine adds its own OK listener that
 * writes the edited texts back into the field. Combo fields get two modes switched by radio
 * buttons: a model-driven binding whose helpers come from the screen's scratch-area command
 * entries, and a static value/description table. OK and Cancel dispose the hosting Shell when the
 * parent is one.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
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
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Composite whose constructor builds, fills and wires the whole editor, so there is no separate
 * open step; callers only place it in a parent.
 */
public class BindingInfoPanelWithModelsInCombo extends Composite {

	/**
	 * Container for the binding rows; its Shell is also the parent of the lookup dialogs opened
	 * from the buttons.
	 */
	private Composite pnlRoot = null;

	/**
	 * Field being edited; its widget type picks the layout in initialize and createContents, and
	 * the OK listeners write back into it.
	 */
	private ScreenField screenField;

	/**
	 * Companion field; when it is also a combo, populateField copies the same bindings, command
	 * and model into it.
	 */
	private ScreenField fromToField;

	/**
	 * Wizard table row whose first column setColour turns black or red.
	 */
	private TableItem item = null;

	/**
	 * Set only when the parent is a Shell; otherwise OK and Cancel leave the window open, because
	 * every dispose call checks for null.
	 */
	private Shell shell = null;

	private Composite pnlOkCancel = null;

	private Button btnOk = null;

	private Button btnCancel = null;
	
	/**
	 * Wizard page whose status populateField clears once a command helper is attached to the
	 * field.
	 */
	private SearchFieldsWizardPage page;

	private Label lbl = null;

	/**
	 * The generic rows txt to txt4 change meaning per widget type; for example, txt holds the list
	 * binding of a combo but the source binding of a date field.
	 */
	private Text txt = null;

	private Label lbl1 = null;

	private Label lbl2 = null;

	private Text txt1 = null;

	private Text txt2 = null;

	private Label lbl3 = null;

	private Text txt3 = null;

	private Label lbl4 = null;

	private Text txt4 = null;

	/**
	 * Screen model that supplies the scratch-area command entries, the API command list and the
	 * output binding XML name read by the lookup panels.
	 */
	private SearchListScreen screenData = null;

	private Button btnInputXMLLookup = null;

	private Button btnDescriptionBinding = null;

	private Label lblEmptyCell = null;

	private Button btnCodeBinding = null;

	private Label lblCommandType = null;

	/**
	 * Model chooser; its text is the key into comboBindingModelLookup.
	 */
	private Combo cmbComboModel = null;

	private Label lblCommandName = null;

	private Text txtCommandName = null;

	/**
	 * One command helper per panel. The code and description buttons and populateField fill it,
	 * and it is added to the screen's command list only when no helper with the same API command
	 * is already there.
	 */
	protected APICommandHelper newCommand = new APICommandHelper();

	/**
	 * Output XML name of the model picked through the list-binding lookup; it stays null until
	 * that lookup runs, and while it is null the code and description buttons refuse to open.
	 */
	private String outputXML = null;

	private Label lblCurrencyBinding = null;

	private Text txtCurrencyBinding = null;

	private Button btnCurrencyBinding = null;

	/**
	 * Layout data shared by three labels (currency namespace, currency model and currency
	 * binding), so one exclude flag shows or hides all of them.
	 */
	private GridData lblCurrencyBindingData;

	private GridData txtCurrencyBindingData;

	private GridData btnCurrencyBindingData;

	private Label lblCurrencyModel = null;

	private Combo cmbCurrencyModel = null;

	/**
	 * Shared by both currency combos, cmbCurrencyAPINS and cmbCurrencyModel, so its exclude flag
	 * governs the two rows together.
	 */
	private GridData cmbCurrencyModelData;

	/**
	 * Maps a currency model name (an output namespace) to its service helper; rebuilt by
	 * createValuesForCurrencyModelCombo and read by the currency binding button.
	 */
	private Hashtable commandLookup;

	/**
	 * Maps a combo model name to its service helper; filled by createValuesForComboBinding and
	 * used by the list lookup and populateField to resolve the chosen model.
	 */
	private Hashtable comboBindingModelLookup;

	/**
	 * Helper of the last resolved model; it is kept across calls, so it can still hold an earlier
	 * choice.
	 */
	protected APIServiceNameHelper selectedHelper;

	private Label lblCmbBinding = null;

	/**
	 * The mode radios exist only in the combo layout and stay null for every other field type.
	 */
	private Button rdCmbBinding = null;

	private Label lblCmbStaticBinding = null;

	private Button rdCmbStaticBinding = null;

	private Label lblStaticBindingDescription = null;

	private Button btnAddStaticBindingInfo = null;

	private Table tblStaticBindingInfo = null;

	/**
	 * Holds the static value/description editor; it is shown only in static mode.
	 */
	private Group grpStaticBindingOptions;

	private Text txtStaticBindingDescription;

	private Label lblStaticBindingValue;

	private Text txtStaticBindingValue;

	/**
	 * Dynamic-binding check box; created only in the non-combo layout and kept out of the layout
	 * except for check fields.
	 */
	private Button chkDynamicBinding;

	private Button btnDeleteStaticBindingInfo = null;

	/**
	 * Holds the target binding row (lbl3, txt3) outside both mode panels, so that row stays
	 * visible in combo mode and in static mode.
	 */
	private Composite compTargetBinding = null;

	private Combo cmbCurrencyAPINS = null;

	private Label lblCurrencyAPINS = null;

	private Group grpComboBindingOptions = null;

	/**
	 * Binding GUI of the search list wizard. It displays different GUI for
	 * different widgets like combo, text, date input etc.
	 * 
	 * @param parent
	 * @param style
	 * @param screenField
	 * @param item
	 */
	public BindingInfoPanelWithModelsInCombo(Composite parent, int style,
			ScreenField screenField, ScreenField fromToField, SearchListScreen screenData,
			TableItem item, SearchFieldsWizardPage page) {
		// The parent is stored only as shell when it is a Shell; any other parent still hosts the
		// panel, but nothing closes it.
		super(parent, style);
		this.page = page;
		this.item = item;
		this.screenData = screenData;
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}
		this.screenField = screenField;
		this.fromToField=fromToField;
		// The widgets must exist before createContents and addListeners touch them, so these three
		// calls keep this order.
		initialize();
		createContents();
		// The shared listeners are attached last. SWT runs listeners in the order they were added,
		// so the field-saving OK handlers from createContents fire before the generic close
		// handler.
		addListeners(screenField);
		// Widget type 3 is the one cast to ComboField here and in createContents; its stored
		// static values and descriptions are loaded into the table once the static group exists.
		if(screenField.getWidgetType() == 3)
		//Format of static list , static description
		populateEntries((ComboField)screenField);
	}
	
	/**
	 * Attaches the listeners common to all field types: mode switching for combos, a colour
	 * refresh on edits of txt to txt3 and the model combo, and closing on OK or Cancel.
	 */
	private void addListeners(final ScreenField screenField){
		
		// Both radios are null outside the combo layout, so mode switching is wired only for combo
		// fields.
		if(rdCmbBinding != null && rdCmbStaticBinding != null){
			rdCmbBinding.addSelectionListener(new SelectionAdapter(){

				public void widgetSelected(SelectionEvent e) {
					createContentsForComboBinding();
					
				}
				
			});
			
			rdCmbStaticBinding.addSelectionListener(new SelectionAdapter(){

				public void widgetSelected(SelectionEvent e) {
					
					// The cast holds because the radios are created only when the field is a
					// combo.
					BindingInfoPanelWithModelsInCombo.this.createContentsForCmbStaticBinding((ComboField)screenField);
					
				}
				
			});
		}
		
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (shell != null){
					
					shell.dispose();	
				}
				
			}
		});

		// Each edit re-checks whether all binding inputs are filled and recolours the wizard row.
		txt.addModifyListener(new ModifyListener() {
		     public void modifyText(ModifyEvent e) {
		    	 setColour();
		     }
		});

		txt1.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {
	    	 setColour();
	     }
		});

		txt2.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {
	    	 setColour();
	     }
		});

		txt3.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {
	    	 setColour();
	     }
		});

		cmbComboModel.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {
	    	 setColour();
	     }
		});
		
		// Cancel writes nothing back. Changes already made through the static table's Add, Delete
		// or check handlers stay on the field, because those handlers modify it directly.
		btnCancel.addSelectionListener(new SelectionAdapter() {

		    public void widgetSelected(SelectionEvent e) {
				if (shell != null)
					shell.dispose();
		    }
		});		
	}

	/**
	 * Switches a combo field to static mode. The model, list, code and description rows are both
	 * excluded from the grid and made invisible, because exclude alone only stops the layout from
	 * positioning a control. The static group is then shown.
	 */
	private void createContentsForCmbStaticBinding(final ComboField field) {
				
		((GridData) lblCommandType.getLayoutData()).exclude=true;
		((GridData) lbl.getLayoutData()).exclude=true;
		((GridData) lbl2.getLayoutData()).exclude=true;
		((GridData) lblCommandType.getLayoutData()).exclude=true;
		((GridData) txt.getLayoutData()).exclude=true;
		((GridData) txt1.getLayoutData()).exclude=true;
		((GridData) txt2.getLayoutData()).exclude=true;
		((GridData) cmbComboModel.getLayoutData()).exclude=true;
		((GridData) btnInputXMLLookup.getLayoutData()).exclude=true;
		((GridData) btnCodeBinding.getLayoutData()).exclude=true;
		((GridData) btnDescriptionBinding.getLayoutData()).exclude=true;
		
		lblCommandType.setVisible(false);
		lbl.setVisible(false);
		lbl1.setVisible(false);
		lbl2.setVisible(false);
		txt.setVisible(false);
		txt1.setVisible(false);
		txt2.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnCodeBinding.setVisible(false);
		grpStaticBindingOptions.setVisible(true);
		// Refreshes Add and Delete before the group appears, so they match whatever is already
		// typed or selected.
		validateAddStaticBindingInfo();
		validateDeleteStaticBindingInfo();
		((GridData) grpStaticBindingOptions.getLayoutData()).exclude=false;
		// layout(true, true) recomputes the whole subtree, which the changed exclude flags need
		// before they take effect.
		layout(true,true);
	}
	
	/**
	 * Adds one table row per value/description pair, walking both lists in step and stopping at
	 * the shorter one; for values [A, B] and descriptions [Alpha], only the A row appears. Each
	 * row stores its value as item data, which the check and delete handlers read back. A row is
	 * checked when the field marks its value as a default.
	 */
	private void populateEntries(final ComboField field){
		//Format of static list , static description
		ListIterator li = field.getStaticValueList().listIterator();
		ListIterator li1 = field.getStaticDescList().listIterator();
		while(li.hasNext() && li1.hasNext()){
			String val = (String)li.next();
			String desc = (String)li1.next();
			TableItem items = new TableItem(tblStaticBindingInfo,SWT.NONE);
			items.setText(new String[]{val,desc});
			if(field.isStaticDefaultValue(val))
				items.setChecked(true);
			items.setData(val);
		}
		
	}
	/**
	 * Reverse of createContentsForCmbStaticBinding: hides and excludes the static group, then
	 * re-includes and shows the model, list, code, description and target rows before laying them
	 * out again.
	 */
	private void createContentsForComboBinding() {
		
		((GridData) grpStaticBindingOptions.getLayoutData()).exclude=true;
		grpStaticBindingOptions.setVisible(false);		
		((GridData) lblCommandType.getLayoutData()).exclude=true;
		((GridData) lbl.getLayoutData()).exclude=false;
		((GridData) lbl2.getLayoutData()).exclude=false;
		((GridData) lbl3.getLayoutData()).exclude=false;
		((GridData) lblCommandType.getLayoutData()).exclude=false;
		((GridData) txt.getLayoutData()).exclude=false;
		((GridData) txt1.getLayoutData()).exclude=false;
		((GridData) txt2.getLayoutData()).exclude=false;
		((GridData) txt3.getLayoutData()).exclude=false;
		((GridData) cmbComboModel.getLayoutData()).exclude=false;
		((GridData) btnInputXMLLookup.getLayoutData()).exclude=false;
		((GridData) btnCodeBinding.getLayoutData()).exclude=false;
		((GridData) btnDescriptionBinding.getLayoutData()).exclude=false;
		
		lblCommandType.setVisible(true);
		lbl.setVisible(true);
		lbl1.setVisible(true);
		lbl2.setVisible(true);
		lbl3.setVisible(true);
		txt.setVisible(true);
		txt1.setVisible(true);
		txt2.setVisible(true);
		txt3.setVisible(true);
		cmbComboModel.setVisible(true);
		btnInputXMLLookup.setVisible(true);
		btnDescriptionBinding.setVisible(true);
		btnCodeBinding.setVisible(true);
		
		layout(true,true);
		
	}
	
	/**
	 * Dispatches on the numeric widget type to the routine that labels, fills and wires the
	 * generic rows. Each branch casts screenField to a specific model class, so the numeric type
	 * and the object's class must agree or the cast throws. A type with no branch keeps the
	 * placeholder labels and texts.
	 */
	private void createContents() {

		// The check box exists only in the non-combo layout. It starts excluded, and only the
		// check field branch puts it back.
		if(chkDynamicBinding != null)
			((GridData)chkDynamicBinding.getLayoutData()).exclude=true;
		
		if (screenField.getWidgetType() == 3) {
			ComboField field = (ComboField) screenField;
			// The companion is treated as a combo only when ScreenConstants names its type Combo;
			// otherwise null is passed.
			if(fromToField != null && ScreenConstants.getWidgetType(fromToField.getWidgetType()).equals("Combo") ){
				ComboField tofromfield = (ComboField) fromToField;
				createContentsForCombo(field,tofromfield);
			}else{
				createContentsForCombo(field,null);
			}
			// The stored static flag picks the initial radio and the matching layout.
			if(((ComboField)screenField).isValueStatic()){
				rdCmbStaticBinding.setSelection(true);
				createContentsForCmbStaticBinding((ComboField)screenField);
			}else{
				rdCmbBinding.setSelection(true);
				createContentsForComboBinding();
			}
		}else if (screenField.getWidgetType() == 11){
			CheckField field = (CheckField) screenField;
			createContentsForCheck(field);
		}else if (screenField.getWidgetType() == 10){
			RadioField field = (RadioField) screenField;
			createContentsForRadio(field);
		}
        else if (screenField.getWidgetType() == 6){
			DateField field = (DateField) screenField;
			createContentsForDate(field);
		}
        else if (screenField.getWidgetType() == 19){
			DateTimeField field = (DateTimeField) screenField;
			createContentsForDateTime(field);
		}
        else if (screenField.getWidgetType() == 14){
			ComboRangeField field = (ComboRangeField) screenField;
			createContentsForComboRange(field);
		}
        else if (screenField.getWidgetType() == 7){
			DateRangeField field = (DateRangeField) screenField;
			createContentsForDateRange(field);
		}
        else if (screenField.getWidgetType() == 1 || screenField.getWidgetType() == 12){
			TextField field = (TextField) screenField;
			createContentsForText(field);
		}
        else if (screenField.getWidgetType() == 15){
        	TextWithLookupField field = (TextWithLookupField) screenField;
			createContentsForTextWithLookUp(field);
		}
	}


	/**
	 * Date range editor: txt, txt1 and txt2 carry the source, target and to bindings. Rows 3 and
	 * 4, the model controls and all lookup buttons are hidden, and the OK listener copies the
	 * three texts into the field.
	 */
	private void createContentsForDateRange(final DateRangeField field) {
		

		lbl.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl2.setText(UieditorPlugin
				.getResourceString("JspToBinding"));
		lbl3.setVisible(false);
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getSourceBinding());
		txt1.setText(field.getTargetBinding());
		txt2.setText(field.getToBinding());
		txt3.setVisible(false);
		txt4.setVisible(false);
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				
				field.setSourceBinding(txt.getText());
				field.setTargetBinding(txt1.getText());
				field.setToBinding(txt2.getText());
				if (shell != null)
					shell.dispose();
			}
		});		
	
		
	}

	/**
	 * Combo range uses five plain text rows (list, code, description, source and target) with no
	 * model combo and no lookup buttons; OK copies all five back into the field.
	 */
	private void createContentsForComboRange(final ComboRangeField field) {
		
		lbl.setText(UieditorPlugin
				.getResourceString("ComboFieldListBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("ComboFieldCodeBinding"));
		lbl2.setText(UieditorPlugin
				.getResourceString("ComboFieldDescBinding"));
		lbl3.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl4.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getListBinding());
		txt1.setText(field.getCodeBinding());
		txt2.setText(field.getDescriptionBinding());
		txt3.setText(field.getSourceBinding());
		txt4.setText(field.getTargetBinding());
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				
				field.setListBinding(txt.getText());
				field.setCodeBinding(txt1.getText());
				field.setDescriptionBinding(txt2.getText());
				field.setSourceBinding(txt3.getText());
				field.setTargetBinding(txt4.getText());
				if (shell != null)
					shell.dispose();
			}
		});		
		
	}

	/**
	 * Check field editor: the checked and unchecked values go in txt and txt1, source and target
	 * in txt2 and txt3. The dynamic-binding check box is brought into the layout and initialised
	 * from the field.
	 */
	private void createContentsForCheck(final CheckField field) {
		
		lbl.setText(UieditorPlugin
				.getResourceString("CheckFieldCheckedBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("CheckFieldUnCheckedBinding"));
		lbl2.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl3.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getCheckedBinding());
		txt1.setText(field.getUnCheckedBinding());
		txt2.setText(field.getSourceBinding());
		txt3.setText(field.getTargetBinding());		
		txt4.setVisible(false);
		
		((GridData)chkDynamicBinding.getLayoutData()).exclude=false;
		// Keeps the two values complementary: typing Y (any case) into the checked value sets the
		// unchecked value to N. That setText fires txt1's listener, which sees N while txt is
		// already Y and changes nothing, so the pair settles after one round.
		txt.addModifyListener(new ModifyListener() {
		     public void modifyText(ModifyEvent e) {
		    	 
		    	 if(txt.getText().equalsIgnoreCase("Y") && !txt1.getText().equalsIgnoreCase("N")){
		    		 txt1.setText("N");
		    	 }
		    	 if(txt.getText().equalsIgnoreCase("N") && !txt1.getText().equalsIgnoreCase("Y")){
		    		 txt1.setText("Y");
		    	 }
		     }
			});

			// Mirror of the rule above for edits to the unchecked value; values other than Y or N
			// are left alone.
			txt1.addModifyListener(new ModifyListener() {
		     public void modifyText(ModifyEvent e) {
		    	 if(txt1.getText().equalsIgnoreCase("Y") && !txt.getText().equalsIgnoreCase("N")){
		    		 txt.setText("N");
		    	 }
		    	 if(txt1.getText().equalsIgnoreCase("N") && !txt.getText().equalsIgnoreCase("Y")){
		    		 txt.setText("Y");
		    	 }
		    	
		   
		     }
			});

		
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		
		chkDynamicBinding.setSelection(field.isDynamicBinding());
		
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				field.setCheckedBinding(txt.getText());
				field.setUnCheckedBinding(txt1.getText());
				field.setSourceBinding(txt2.getText());
				field.setTargetBinding(txt3.getText());				
				// The check box state is saved along with the four texts.
				field.setDynamicBinding(chkDynamicBinding.getSelection());
				if (shell != null)
					shell.dispose();
			}
		});		
		
	} 

	/**
	 * Same layout and Y/N pairing as the check field editor, without the dynamic-binding check
	 * box.
	 */
	private void createContentsForRadio(final RadioField field) {
		
		lbl.setText(UieditorPlugin
				.getResourceString("CheckFieldCheckedBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("CheckFieldUnCheckedBinding"));
		lbl2.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl3.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getCheckedBinding());
		txt1.setText(field.getUnCheckedBinding());
		txt2.setText(field.getSourceBinding());
		txt3.setText(field.getTargetBinding());		
		txt4.setVisible(false);
		
		txt.addModifyListener(new ModifyListener() {
		     public void modifyText(ModifyEvent e) {
		    	 
		    	 if(txt.getText().equalsIgnoreCase("Y") && !txt1.getText().equalsIgnoreCase("N")){
		    		 txt1.setText("N");
		    	 }
		    	 if(txt.getText().equalsIgnoreCase("N") && !txt1.getText().equalsIgnoreCase("Y")){
		    		 txt1.setText("Y");
		    	 }
		     }
			});

			txt1.addModifyListener(new ModifyListener() {
		     public void modifyText(ModifyEvent e) {
		    	 if(txt1.getText().equalsIgnoreCase("Y") && !txt.getText().equalsIgnoreCase("N")){
		    		 txt.setText("N");
		    	 }
		    	 if(txt1.getText().equalsIgnoreCase("N") && !txt.getText().equalsIgnoreCase("Y")){
		    		 txt.setText("Y");
		    	 }
		    	
		   
		     }
			});

		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				field.setCheckedBinding(txt.getText());
				field.setUnCheckedBinding(txt1.getText());
				field.setSourceBinding(txt2.getText());
				field.setTargetBinding(txt3.getText());				
				if (shell != null)
					shell.dispose();

		}
		});		
	}
	
	/**
	 * Labels and fills the combo binding rows from the field, then wires the three lookup buttons
	 * and the OK handler. The list lookup must run before the code or description lookups, because
	 * only the list lookup sets outputXML.
	 */
	private void createContentsForCombo(final ComboField field, final ComboField tofromfield) {
				
		lbl.setText(UieditorPlugin
				.getResourceString("ComboFieldListBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("ComboFieldCodeBinding"));
		lbl2.setText(UieditorPlugin
				.getResourceString("ComboFieldDescBinding"));
		lbl3.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lblCommandType.setText(UieditorPlugin
				.getResourceString("Model Name"));
		txt.setText(field.getListBinding());
		txt1.setText(field.getCodeBinding());
		txt2.setText(field.getDescriptionBinding());
		txt3.setText(field.getTargetBinding());
		// The combo is editable, so setText shows the stored model name even when it is not among
		// the listed models.
		cmbComboModel.setText(field.getCommandType());
		
		
		btnInputXMLLookup.setVisible(true);
		btnInputXMLLookup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				int buttonID = 1;
				int labelcode = 1;
				String selectedComboModel = cmbComboModel.getText();
				// Runs only when the chosen or typed model is a key of comboBindingModelLookup;
				// for anything else the button does nothing.
				if (!YDEUtils.isVoid(selectedComboModel)
						&& comboBindingModelLookup != null
						&& comboBindingModelLookup.containsKey(selectedComboModel)) {
						selectedHelper = (APIServiceNameHelper) comboBindingModelLookup
								.get(selectedComboModel);
						// Remembered for the code and description buttons, which refuse to open
						// without it.
						outputXML = selectedHelper.getOutputXMLName();					
						// set selected model so that output bindings of that API
						// will be read
						screenData.setOutputBindingXMLName(outputXML);
					YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
					InputXMLTreePanel panel = new InputXMLTreePanel(dialog
							.getShell(), SWT.NONE, txt, screenData,
							buttonID, labelcode,page,selectedComboModel);
					dialog.open(UieditorPlugin
							.getResourceString("OutputXMLLookup"),
							UieditorPlugin.imageDescriptorFromPlugin(
									UieditorPlugin.PLUGIN_ID,
									"/icons/binding.gif").createImage(
									true), panel, 400, 250);

				}
			}
		});

		btnCodeBinding.setVisible(true);
		btnCodeBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {				
				try{				
					// Both the list binding text and a resolved output XML are required; otherwise
					// a warning is shown and no dialog opens.
					if(YDEUtils.isVoid(txt.getText()) || YDEUtils.isVoid(outputXML)){
						MessageDialog.openWarning(YDEUtils.getIDEShell(),
								"Select List Binding First",
								"First select list binding and then code binding");
						return;
					}
					// newCommand carries the list binding and output XML into the attribute panel,
					// which is opened with the current code binding.
					newCommand.setOutputNameSpace(txt.getText());
					newCommand.setOutputXMLFile(outputXML);					
				YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
				AttributesForApiCommandPanel panel = new AttributesForApiCommandPanel(
						dialog.getShell(), SWT.NONE, newCommand, true,
						txt1.getText());
				dialog.open(UieditorPlugin
								.getResourceString("SelectCodeBinding"),
						UieditorPlugin.getImageDescriptor("select.gif")
								.createImage(true), panel, 300, 300);
				// Once open returns, the panel's result replaces the code binding. Any exception
				// in this handler is swallowed, leaving txt1 as it was.
				txt1.setText(panel.getCodeBinding());	
				}catch(Exception e){
				}
			}

		});

		btnDescriptionBinding.setVisible(true);
		// Same flow as the code button, but the panel gets false and the current description, and
		// its result fills txt2.
		btnDescriptionBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				try{				
					if(YDEUtils.isVoid(txt.getText()) || YDEUtils.isVoid(outputXML)){
						MessageDialog.openWarning(YDEUtils.getIDEShell(),
								"Select List Binding First",
								"First select list binding and then description binding");
						return;
					}
					newCommand.setOutputNameSpace(txt.getText());
					newCommand.setOutputXMLFile(outputXML);					
				YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
				AttributesForApiCommandPanel panel = new AttributesForApiCommandPanel(
					dialog.getShell(), SWT.NONE, newCommand, false,
					txt2.getText());
				dialog
						.open(
								UieditorPlugin.getResourceString("SelectDescriptionBinding"),
								UieditorPlugin.getImageDescriptor("select.gif")
										.createImage(true), panel, 300, 300);
				txt2.setText(panel.getDescriptionBinding());
				}catch(Exception e){
				}
				
			}
		});

		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				
				// Writes the texts, mode and model into the field (and its companion) before
				// anything else happens on OK.
				populateField(field);				
				Document doc;
				doc=YDEXmlUtils.createDocument("Configuration");
				Element commandEle = doc.createElement("Command");
				// Reading the service name throws when no helper has been resolved; the empty
				// catch lets the close still happen.
				try{
				commandEle.setAttribute("name",selectedHelper.getAPIServicename());
				}catch (Exception e1){
					
				}
				if (shell != null)
					shell.dispose();
			}
		});
	
	}


	/**
	 * Copies the combo editor's state into the field and, when the companion is also a combo, into
	 * the companion too. In static mode only the flag and the target binding are saved. In binding
	 * mode the chosen model is resolved to a helper and the bindings, model and command name are
	 * copied. When a helper exists, its namespace becomes the API command and a command helper
	 * from the screen's list is attached.
	 */
	private void populateField(ComboField field) {
		// A null field leaves everything untouched.
		if(field==null)
			return;
		ComboField tofromfield=null;
		if(screenField.getWidgetType() == 3 && fromToField != null && ScreenConstants.getWidgetType(fromToField.getWidgetType()).equals("Combo"))
			tofromfield = (ComboField) fromToField;
			
		
		String selectedComboModel = cmbComboModel.getText();
		
		// The static flag is saved in both modes, so switching the radios and pressing OK changes
		// the field's mode.
		field.setValueStatic(rdCmbStaticBinding.getSelection());
		
		if(rdCmbStaticBinding.getSelection()){
			//For static values we assume no command helper is required
			field.setTargetBinding(txt3.getText());
			return;
		}
		
		// If no model is selected, selectedHelper keeps the helper from an earlier lookup
		// (possibly none), and the calls below read from it when it is set.
		if (!YDEUtils.isVoid(selectedComboModel)
				&& comboBindingModelLookup != null) {
				// A model name missing from the table yields null here, which skips the command
				// steps below.
				selectedHelper = (APIServiceNameHelper) comboBindingModelLookup
						.get(selectedComboModel);
				
				field.setAPIServiceNameHelper(selectedHelper);
				
		}
	
		field.setListBinding(txt.getText());
		field.setCodeBinding(txt1.getText());
		field.setDescriptionBinding(txt2.getText());
		field.setTargetBinding(txt3.getText());
		if (selectedHelper != null)
			field.setCommandName(selectedHelper.getCommandname());
		// The model text is saved even when it matched no helper.
		field.setCommandType(cmbComboModel.getText());

		if(tofromfield != null){
			tofromfield.setListBinding(txt.getText());
			tofromfield.setCodeBinding(txt1.getText());
			tofromfield.setDescriptionBinding(txt2.getText());
			tofromfield.setTargetBinding(txt3.getText());
			if (selectedHelper != null)
				tofromfield.setCommandName(selectedHelper.getCommandname());
			tofromfield.setCommandType(cmbComboModel.getText());
		}
		
		if (selectedHelper == null)
			return;
		field.setApiCommand(selectedHelper.getNamespace());
		if(tofromfield != null)
			tofromfield.setApiCommand(selectedHelper.getNamespace());
		// newCommand is refilled from the helper before the screen's list is searched, so the
		// comparison uses the current API command.
		if (field.getApiCommand() != null ){
			newCommand.setAPICommand(field.getApiCommand());
			newCommand.setOutputNameSpace(field.getListBinding());
			newCommand.setCommand(selectedHelper.getCommandname());
			newCommand.setAPIType(selectedHelper.getCommandname());
			newCommand.setSelectedInputFile(selectedHelper.getInputXMLName());

			// Searches the screen's command list for an entry with the same API command. The scan
			// runs to the end, so when several entries match, the last one becomes the field's
			// helper.
			Iterator itr = screenData.getApicommandslist().iterator();
			boolean exists = false;
			APICommandHelper helper;

			while (itr.hasNext()) {
				helper = (APICommandHelper) itr.next();
				if (helper.getAPICommand().equals(newCommand.getAPICommand())) {
					field.setHelper(helper);
					page.updateStatus(null);
					exists = true;
				}
			}
			// newCommand is added only when nothing matched, so this path adds at most one entry
			// per API command.
			if (!exists) {
				screenData.getApicommandslist().add(newCommand);
				field.setHelper(newCommand);
				page.updateStatus(null);
			}
		}
		
	}

	/**
	 * Date editor: only the source (txt) and target (txt1) rows are shown and saved on OK.
	 */
	private void createContentsForDate(final DateField field) {
		lbl.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl2.setVisible(false);
		lbl3.setVisible(false);
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getSourceBinding());
		txt1.setText(field.getTargetBinding());
		txt2.setVisible(false);
		txt3.setVisible(false);
		txt4.setVisible(false);
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(txt.getText());
				field.setTargetBinding(txt1.getText());
				if (shell != null)
					shell.dispose();
			}
		});
	}
	
	/**
	 * Identical to the date editor but for a DateTimeField.
	 */
	private void createContentsForDateTime(final DateTimeField field) {
		lbl.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl2.setVisible(false);
		lbl3.setVisible(false);
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getSourceBinding());
		txt1.setText(field.getTargetBinding());
		txt2.setVisible(false);
		txt3.setVisible(false);
		txt4.setVisible(false);
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(txt.getText());
				field.setTargetBinding(txt1.getText());
				if (shell != null)
					shell.dispose();
			}
		});
	}

	/**
	 * Shows the source and target rows, plus the currency rows for amount fields. For other text
	 * fields the currency rows are shown but disabled.
	 */
	private void createContentsForText(final TextField field) {
		lbl.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl2.setVisible(false);
		lbl3.setVisible(false);
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getSourceBinding());
		txt1.setText(field.getTargetBinding());
		txt2.setVisible(false);
		txt3.setVisible(false);
		txt4.setVisible(false);
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		if (SearchListUtils.isAmountField(field)) {
			enableCurrencyBinding(field);
		} else {
			disableCurrencyBinding();
		}
		// Lays pnlRoot out again so the currency rows whose exclude flags changed are placed.
		pnlRoot.layout(true, true);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(txt.getText());
				field.setTargetBinding(txt1.getText());
				// Currency values are saved only when their controls are enabled.
				// disableCurrencyBinding turns them off, so in that case the stored currency
				// settings stay unchanged.
				if (txtCurrencyBinding != null && txtCurrencyBinding.getEnabled()) {
					field.setCurrencyBinding(txtCurrencyBinding.getText());
				}
				if (cmbCurrencyAPINS != null && cmbCurrencyAPINS.getEnabled()) {
					field.setCurrencyAPINamespace(cmbCurrencyAPINS.getText());
				}
				if (shell != null)
					shell.dispose();
			}
		});
	}

	/**
	 * Fills the currency namespace combo with the output namespace of each scratch-area service
	 * whose name starts with getCurrencyList. With no such service it falls back to the disabled
	 * state. Otherwise it shows the currency binding row, fills the currency model combo and wires
	 * its lookup button.
	 */
	private void enableCurrencyBinding(TextField field) {
		// add the output namespaces of all getCurrencyList APIs on the screen
		boolean flag = false;
		boolean namespaceFound = false;
		if (screenData != null) {
			List commandEntries = screenData.getScratchArea()
					.getCommandEntries();
			ListIterator li = commandEntries.listIterator();
			APIServiceNameHelper api;
			while (li.hasNext()) {
				api = (APIServiceNameHelper) li.next();
				if (api.getAPIServicename().startsWith("getCurrencyList")) {
					// getCurrency list service is present
					flag = true;
					this.cmbCurrencyAPINS.add(api.getOutputNamespace());
					if (api.getOutputNamespace().equals(
							field.getCurrencyAPINamespace())) {
						namespaceFound = true;
					}
				}
			}
		}
		if (!flag) {
			// no getCurrencyList service is present on screen
			disableCurrencyBinding();
			return;
		}
		// The stored namespace is preselected when it was among those collected; otherwise
		// select(0) picks the first one added, and flag guarantees there is at least one.
		if (namespaceFound) {
			// default select currency list namespace specified in search list
			// field
			cmbCurrencyAPINS.setText(field.getCurrencyAPINamespace());
		} else {
			// default select first item
			cmbCurrencyAPINS.select(0);
		}
		// show model name controls
		String currencyBinding = field.getCurrencyBinding();
		lblCurrencyBinding.setText(UieditorPlugin
				.getResourceString("Currency Binding"));
		btnCurrencyBinding.setText("...");
		lblCurrencyBinding.setVisible(true);
		txtCurrencyBinding.setVisible(true);
		btnCurrencyBinding.setVisible(true);
		lblCurrencyBindingData.exclude = false;
		txtCurrencyBindingData.exclude = false;
		btnCurrencyBindingData.exclude = false;
		cmbCurrencyModelData.exclude = false;
		// A null stored binding leaves the text empty, as it was created.
		if (currencyBinding != null) {
			txtCurrencyBinding.setText(currencyBinding);
		}
		createValuesForCurrencyModelCombo(currencyBinding);
		// A new listener is added on each call; createContentsForText, the only caller, runs once
		// per panel.
		btnCurrencyBinding.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// open XML attribute panel
				YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
				String selectedModel = cmbCurrencyModel.getText();
				// Does nothing when no currency model is chosen. Otherwise the model's output XML
				// becomes the screen's output binding XML before the attribute panel opens on
				// txtCurrencyBinding.
				if (!YDEUtils.isVoid(selectedModel)) {
					APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandLookup
							.get(selectedModel);
					screenData.setOutputBindingXMLName(serviceHelper
							.getOutputXMLName());
					SelectXMLAttributePanel panel = new SelectXMLAttributePanel(
							dialog.getShell(), SWT.NONE,
							txtCurrencyBinding, screenData,
							2,
							1,page,selectedModel);
					dialog.open(UieditorPlugin
							.getResourceString("OutputXMLLookup"),
							UieditorPlugin.imageDescriptorFromPlugin(
									UieditorPlugin.PLUGIN_ID,
									"/icons/binding.gif").createImage(
									true), panel, 400, 250);

				}
			}

		});
		// Enabling the namespace combo is what lets OK save its text.
		cmbCurrencyAPINS.setEnabled(true);
	}

	/**
	 * Keeps the currency rows in the layout and visible but disables them, so OK skips saving the
	 * currency values.
	 */
	private void disableCurrencyBinding() {
		lblCurrencyBinding.setText(UieditorPlugin
				.getResourceString("Currency Binding"));
		btnCurrencyBinding.setText("...");
		lblCurrencyBinding.setVisible(true);
		txtCurrencyBinding.setVisible(true);
		btnCurrencyBinding.setVisible(true);
		lblCurrencyBindingData.exclude = false;
		txtCurrencyBindingData.exclude = false;
		btnCurrencyBindingData.exclude = false;
		cmbCurrencyModelData.exclude = false;
		cmbCurrencyModel.setEnabled(false);
		txtCurrencyBinding.setEnabled(false);
		btnCurrencyBinding.setEnabled(false);
		cmbCurrencyAPINS.setEnabled(false);
	}

	/**
	 * Lists the output namespace of each scratch-area service as a currency model and maps it to
	 * its helper. The preselected model is the namespace SearchListUtils extracts from the stored
	 * binding. Items are added in loop order, so the loop index equals the combo index passed to
	 * select; with namespaces X, Y and Z and a binding whose namespace is Y, index 1 is selected.
	 */
	private void createValuesForCurrencyModelCombo(String currencyBinding) {
		if (screenData != null) {
			List commandEntries = screenData.getScratchArea()
					.getCommandEntries();
			commandLookup = new Hashtable(commandEntries.size());
			APIServiceNameHelper serviceHelper;
			String modelName;
			String selectedModel = null;
			if (!YDEUtils.isVoid(currencyBinding)) {
				selectedModel = SearchListUtils
						.getNameSpaceForXpath(currencyBinding);
			}
			for (int commandCount = 0; commandCount < commandEntries.size(); commandCount++) {
				serviceHelper = (APIServiceNameHelper) commandEntries
						.get(commandCount);
				modelName = serviceHelper.getOutputNamespace();
				// Hashtable rejects null keys and values, so a null output namespace throws here.
				// A repeated namespace keeps the last helper while the combo lists the name twice.
				commandLookup.put(modelName, serviceHelper);
				cmbCurrencyModel.add(modelName);
				if (!YDEUtils.isVoid(selectedModel)
						&& selectedModel.equals(modelName)) {
					cmbCurrencyModel.select(commandCount);
				}
			}
		}
	}
	
	/**
	 * Text-with-lookup editor: like the date editor, it shows and saves only the source and target
	 * bindings.
	 */
	private void createContentsForTextWithLookUp(final TextWithLookupField field) {
		
		lbl.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		lbl1.setText(UieditorPlugin
				.getResourceString("TargetBinding"));
		lbl2.setVisible(false);
		lbl3.setVisible(false);
		lbl4.setVisible(false);
		lblCommandType.setVisible(false);
		lblCommandName.setVisible(false);
		txt.setText(field.getSourceBinding());
		txt1.setText(field.getTargetBinding());
		txt2.setVisible(false);
		txt3.setVisible(false);
		txt4.setVisible(false);
		txtCommandName.setVisible(false);
		cmbComboModel.setVisible(false);
		btnInputXMLLookup.setVisible(false);
		btnCodeBinding.setVisible(false);
		btnDescriptionBinding.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				field.setSourceBinding(txt.getText());
				field.setTargetBinding(txt1.getText());
				
				if (shell != null)
					shell.dispose();
			}
		});	
		
		
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Combo fields, recognised by their type name, get the mode radios and target row, the
		// static group and the combo root, in that order. Creation order is the top-to-bottom
		// order in this composite's one-column grid.
		if (ScreenConstants.getWidgetType(screenField.getWidgetType()).equals("Combo")) {
				createGrpBindingOptions();
				createGrpStaticBinding((ComboField)screenField);
				createPnlRootForCombo();
		}else{
			
			createPnlRoot();
		}
			
		// The OK/Cancel row is created last, so it sits at the bottom.
		createPnlOkCancel();
		this.setLayout(new GridLayout());
		// Sets an initial 643 by 512 size; the children's layout data decide placement within it.
		this.setSize(new Point(643, 512));
	}

	/**
	 * Builds the static value editor: value and description inputs, Add and Delete buttons, and a
	 * check-box table with value and description columns. The handlers change the field's value
	 * and description lists directly and rebuild the table from them after each change.
	 */
	private void createGrpStaticBinding(final ComboField cmbField) {
		
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		gridData5.horizontalSpan = 3;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessVerticalSpace = true;
		grpStaticBindingOptions = new Group(this, SWT.NONE);
		grpStaticBindingOptions.setText(UieditorPlugin.getResourceString("cmbStaticBinding"));
		grpStaticBindingOptions.setLayoutData(gridData2);
		grpStaticBindingOptions.setLayout(gridLayout);
		
		this.lblStaticBindingValue = new Label(grpStaticBindingOptions,SWT.NONE);
		lblStaticBindingValue.setText(UieditorPlugin.getResourceString("cmbStaticBindingValue"));
		this.txtStaticBindingValue = new Text(grpStaticBindingOptions,SWT.BORDER);
		// gridData4 is shared by both inputs, so they size alike.
		txtStaticBindingValue.setLayoutData(gridData4);
		
		lblStaticBindingDescription = new Label(grpStaticBindingOptions,SWT.NONE);
		lblStaticBindingDescription.setText(UieditorPlugin.getResourceString("cmbStaticBindingDescription"));
		this.txtStaticBindingDescription = new Text(grpStaticBindingOptions,SWT.BORDER);
		txtStaticBindingDescription.setLayoutData(gridData4);
		
		btnAddStaticBindingInfo = new Button(grpStaticBindingOptions, SWT.NONE);
		btnAddStaticBindingInfo.setText("Add");
		btnDeleteStaticBindingInfo = new Button(grpStaticBindingOptions, SWT.NONE);
		btnDeleteStaticBindingInfo.setText("Delete");
		
		// SWT.CHECK gives each row a box; a checked row marks a default value.
		tblStaticBindingInfo = new Table(grpStaticBindingOptions, SWT.CHECK|SWT.BORDER|SWT.FULL_SELECTION);
		tblStaticBindingInfo.setHeaderVisible(true);
		tblStaticBindingInfo.setLayoutData(gridData5);
		tblStaticBindingInfo.setLinesVisible(true);
		
		TableColumn tableColumnValue = new TableColumn(tblStaticBindingInfo, SWT.BORDER);
		tableColumnValue.setWidth(200);
		tableColumnValue.setText(UieditorPlugin.getResourceString("cmbStaticBindingValue"));
		
		TableColumn tableColumnDesc = new TableColumn(tblStaticBindingInfo, SWT.BORDER);
		tableColumnDesc.setWidth(200);
		tableColumnDesc.setText(UieditorPlugin.getResourceString("cmbStaticBindingDescription"));
		
		// Each keystroke in either input re-checks whether Add may be enabled.
		txtStaticBindingValue.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
					validateAddStaticBindingInfo();				
			}
			
		});
		
		txtStaticBindingDescription.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				validateAddStaticBindingInfo();
				
			}
			
		});
		
		btnAddStaticBindingInfo.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
							
				String cmbValueDesc = txtStaticBindingDescription.getText();				
				String cmbValue = txtStaticBindingValue.getText();
				// Both entries must be non-blank after trimming before the pair is added to the
				// field.
				if(cmbValueDesc != null && cmbValueDesc.trim().length() != 0 && cmbValue != null && cmbValue.trim().length() != 0){ 
					cmbField.addStaticValueDesc(cmbValue, cmbValueDesc,false);
					// The table is rebuilt from the field rather than appended to, so it keeps the
					// field's order.
					tblStaticBindingInfo.removeAll();
					populateEntries(cmbField);
					// Clearing the inputs fires their modify listeners, which disable Add until
					// new text is typed.
					txtStaticBindingDescription.setText("");
					txtStaticBindingValue.setText("");
				}
				
				
			}
			
		});
		
		// Selection events include check-box toggles; e.item is the row that was toggled or
		// clicked.
		tblStaticBindingInfo.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// Any selected row enables Delete.
				if(tblStaticBindingInfo.getSelection().length > 0){
					btnDeleteStaticBindingInfo.setEnabled(true);
				}
				if(!(e.item instanceof TableItem))
						return;
				TableItem selectionItem = (TableItem)e.item;					
				// Checking a row records its value as a default. Unless the field allows multiple
				// selection, every other row is unchecked and its value removed; with rows A, B
				// and C and A checked, checking B leaves only B as the default.
				if(selectionItem.getChecked()){
					cmbField.addStaticDefaultValue((String)selectionItem.getData());
					for(int i=0;i<tblStaticBindingInfo.getItems().length;i++){
						TableItem item = tblStaticBindingInfo.getItems()[i];
						if(item != selectionItem && !cmbField.isMultipleSelection()){
							item.setChecked(false);
							cmbField.removeStaticDefaultValue((String)item.getData());
						}
					}
					}else{
					// Unchecking removes only that row's value from the defaults.
					cmbField.removeStaticDefaultValue((String)selectionItem.getData());
				}
				
			}
			
		});
		
	btnDeleteStaticBindingInfo.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				if(tblStaticBindingInfo.getSelection().length <= 0)
					return;
				
				// Only the first selected row is deleted; its stored value identifies both the
				// value/description pair and any default entry.
				String val = (String)tblStaticBindingInfo.getSelection()[0].getData();
				
			cmbField.removeStaticValueDesc(val);
				cmbField.removeStaticDefaultValue(val);
				tblStaticBindingInfo.removeAll();
				populateEntries(cmbField);
				// The rebuilt table has no selection, so Delete stays disabled until a row is
				// chosen.
				btnDeleteStaticBindingInfo.setEnabled(false);
				
			}
			
		});
		
	}
	
	/**
	 * Add is enabled only when both inputs are non-void and neither the value nor the description
	 * already appears in the field's lists. For values [A] and descriptions [Alpha], typing A with
	 * Beta, or B with Alpha, keeps Add disabled. The comparison uses the untrimmed text.
	 */
	private void validateAddStaticBindingInfo(){
		
		if(YDEUtils.isVoid(txtStaticBindingValue.getText()) || YDEUtils.isVoid(txtStaticBindingDescription.getText()))
				 btnAddStaticBindingInfo.setEnabled(false);
			else if((((ComboField)screenField).getStaticValueList().contains(txtStaticBindingValue.getText()) || ((ComboField)screenField).getStaticDescList().contains(txtStaticBindingDescription.getText())))
				btnAddStaticBindingInfo.setEnabled(false);
			else
				btnAddStaticBindingInfo.setEnabled(true);
		
		}
	
	/**
	 * Delete is enabled exactly when the table has a selected row.
	 */
	private void validateDeleteStaticBindingInfo(){
		if(tblStaticBindingInfo.getSelection().length > 0)
			btnDeleteStaticBindingInfo.setEnabled(true);
		else
			btnDeleteStaticBindingInfo.setEnabled(false);
	}
	
	/**
	 * Null or whitespace-only strings count as void: isVoid("  ") is true and isVoid(" a ") is
	 * false.
	 */
	public static boolean isVoid(String inStr) {
		return inStr == null ? true : inStr.trim().length() == 0;
	}

	
	
	/**
	 * Creates the mode row, a four-column group holding a label and radio for combo binding, then
	 * a label and radio for static binding. A separate two-column composite follows for the target
	 * binding row that both modes share.
	 */
	private void createGrpBindingOptions() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		Group grpBindingOptions = new Group(this, SWT.NONE);
		grpBindingOptions.setText("Binding Options");
		grpBindingOptions.setLayoutData(gridData2);
		grpBindingOptions.setLayout(gridLayout);
		

		 GridData gridData9 = new GridData();
			gridData9.horizontalSpan = 1;
			gridData9.verticalAlignment = GridData.CENTER;
			gridData9.grabExcessHorizontalSpace = true;
			gridData9.horizontalAlignment = GridData.FILL;
		 GridData gridData7 = new GridData();
		 GridLayout gridLayout1 = new GridLayout();
		 gridLayout1.numColumns = 2;
		 
		
		
		this.lblCmbBinding = new Label(grpBindingOptions,SWT.NONE);
		// The fixed bounds are replaced once the group's grid layout runs.
		lblCmbBinding.setBounds(new Rectangle(15, 22, 25, 13));
		lblCmbBinding.setText("Combo Binding");
		this.rdCmbBinding = new Button(grpBindingOptions,SWT.RADIO);
		rdCmbBinding.setBounds(new Rectangle(41, 25, 13, 16));
		this.lblCmbStaticBinding = new Label(grpBindingOptions,SWT.NONE);
		lblCmbStaticBinding.setBounds(new Rectangle(54, 27, 25, 13));
		lblCmbStaticBinding.setText("Static Binding");
		this.rdCmbStaticBinding = new Button(grpBindingOptions,SWT.RADIO);
		rdCmbStaticBinding.setBounds(new Rectangle(77, 29, 13, 16));
		
		compTargetBinding = new Composite(this,SWT.NONE);
		compTargetBinding.setLayout(gridLayout1);
		compTargetBinding.setLayoutData(gridData7);
		 lbl3 = new Label(compTargetBinding, SWT.NONE);
		 lbl3.setText("Label");
		 txt3 = new Text(compTargetBinding, SWT.BORDER);
		 txt3.setText("Default Value");
		 txt3.setLayoutData(gridData9);
		
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 * @return void
	 */
	private void createPnlRootForCombo() {

		 // Builds the combo binding group in an 18-column grid. Each row is a label, a control
		 // spanning 16 columns and one trailing cell (1 + 16 + 1 = 18), so the model, list, code
		 // and description rows line up. The trailing cell is a lookup button on the binding rows
		 // and an empty label on the model row.
		 GridData gridData9 = new GridData();
		 GridData gridData81 = new GridData();
		 GridData gridData1 = new GridData();
		 GridData gridData = new GridData();
 
		 gridData9.horizontalSpan = 16;
		 gridData9.verticalAlignment = GridData.CENTER;
		 gridData9.grabExcessHorizontalSpace = true;

		 gridData9.horizontalAlignment = GridData.FILL;
		 gridData81.horizontalSpan = 16;
		 gridData81.verticalAlignment = GridData.CENTER;

		 gridData81.grabExcessHorizontalSpace = true;
		 gridData81.horizontalAlignment = GridData.FILL;
		 
		 gridData1.horizontalSpan = 16;
		 gridData1.verticalAlignment = GridData.CENTER;

		 gridData1.grabExcessHorizontalSpace = true;
		 gridData1.horizontalAlignment = GridData.FILL;

		 gridData.horizontalSpan = 16;
		 gridData.verticalAlignment = GridData.CENTER;

		 gridData.grabExcessHorizontalSpace = true;
		 gridData.horizontalAlignment = GridData.FILL;
		 
		 GridData gridData7 = new GridData();
		 GridLayout gridLayout1 = new GridLayout();
		 
		 GridData gridData71 = new GridData();
		 GridLayout gridLayout11 = new GridLayout();
		 gridLayout11.numColumns = 1;
		 
		 pnlRoot = new Composite(this, SWT.NONE);
		 pnlRoot.setLayout(gridLayout11);
		 pnlRoot.setLayoutData(gridData71);
		 
		 grpComboBindingOptions = new Group(pnlRoot, SWT.NONE);
		 grpComboBindingOptions.setLayout(gridLayout1);
		 grpComboBindingOptions.setLayoutData(gridData7);
		 grpComboBindingOptions.setText(UieditorPlugin
					.getResourceString("cmbComboBinding"));
		   
		 lblCommandType = new Label(grpComboBindingOptions, SWT.NONE);
		 lblCommandType.setText("Label");
		 	// createCombo also fills the model combo from the screen's command entries.
		 	createCombo(grpComboBindingOptions);
			Label labelEmptyCell2 = new Label(grpComboBindingOptions, SWT.NONE);
			labelEmptyCell2.setText("");
			
		lbl = new Label(grpComboBindingOptions, SWT.NONE);
		lbl.setText("Label");
		txt = new Text(grpComboBindingOptions, SWT.BORDER);
		txt.setText("Default Value");
		txt.setLayoutData(gridData);
		btnInputXMLLookup = new Button(grpComboBindingOptions, SWT.NONE);
		btnInputXMLLookup.setText("...");

		lbl1 = new Label(grpComboBindingOptions, SWT.NONE);
		lbl1.setText("Label");
		txt1 = new Text(grpComboBindingOptions, SWT.BORDER);
		txt1.setText("Default Value");
		txt1.setLayoutData(gridData1);
		btnCodeBinding = new Button(grpComboBindingOptions, SWT.NONE);
		btnCodeBinding.setText("...");

		lbl2 = new Label(grpComboBindingOptions, SWT.NONE);
		lbl2.setText("Label");
		txt2 = new Text(grpComboBindingOptions, SWT.BORDER);
		txt2.setText("Default Value");
		txt2.setLayoutData(gridData81);
		btnDescriptionBinding = new Button(grpComboBindingOptions, SWT.NONE);
		btnDescriptionBinding.setText("...");

		// Empty cell placed after the description row.
		lblEmptyCell = new Label(grpComboBindingOptions, SWT.NONE);
		lblEmptyCell.setText("");

		// The column count is set after the children exist; GridLayout reads it when layout runs,
		// so the late assignment still applies, as do the later GridData settings.
		gridLayout1.numColumns = 18;

		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		
		gridData71.horizontalAlignment = GridData.FILL;
		gridData71.verticalAlignment = GridData.FILL;
		gridData71.grabExcessHorizontalSpace = true;
		gridData71.grabExcessVerticalSpace = true;

	}

	// marks the table item red while any binding input is empty
	private void setColour() {
		// Black needs all seven inputs to be non-empty, including txt4, the command name and the
		// model combo; otherwise the row turns red. Any exception while reading or colouring is
		// caught, leaving the row as it was.
		try {
			if (!txt.getText().equals("") && !txt1.getText().equals("")
					&& !txt2.getText().equals("") && !txt3.getText().equals("")
					&& !txt4.getText().equals("")
					&& !txtCommandName.getText().equals("")
					&& !cmbComboModel.getText().equals(""))
				item.setForeground(0, new Color(Display.getCurrent(), 0, 0, 0));
			else
				item.setForeground(0, new Color(Display.getCurrent(), 255, 0,
						0));
		} catch (Exception e) {
		}
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 * @return void
	 */
	private void createPnlRoot() {

		 // Builds the non-combo grid, 18 columns wide. Most rows are a label, a 16-column control
		 // and a trailing button or empty cell, while the two currency combo rows are a label plus
		 // a 17-column combo. The currency rows and the dynamic-binding check box start excluded,
		 // and the per-type routines later hide, show or re-include rows.
		 GridData gridData3 = new GridData();
		 gridData3.horizontalSpan = 1;
		 lblCurrencyBindingData = new GridData();
		 lblCurrencyBindingData.horizontalSpan = 1;
		 lblCurrencyBindingData.verticalAlignment = GridData.CENTER;
		 lblCurrencyBindingData.grabExcessHorizontalSpace =  false;
		 lblCurrencyBindingData.widthHint = 120;
		 lblCurrencyBindingData.horizontalAlignment = GridData.FILL;
		 txtCurrencyBindingData = new GridData();
		 // this number determines space reserved for currency binding label, text box, and btn . the rest of the space is taken by combo
		 txtCurrencyBindingData.horizontalSpan = 16;
		 txtCurrencyBindingData.horizontalAlignment = GridData.FILL;
		 txtCurrencyBindingData.verticalAlignment = GridData.CENTER;
		 txtCurrencyBindingData.grabExcessHorizontalSpace = true;
		 btnCurrencyBindingData = new GridData();
		 btnCurrencyBindingData.horizontalSpan = 1;
		 GridData gridData11 = new GridData();
		 GridData gridData10 = new GridData();
		 GridData gridData9 = new GridData();
		 GridData gridData81 = new GridData();
		 GridData gridData1 = new GridData();
		 GridData gridData = new GridData();
		 gridData11.horizontalSpan = 16;
		 gridData11.verticalAlignment = GridData.CENTER;
		 gridData11.grabExcessHorizontalSpace = true;
		 gridData11.horizontalAlignment = GridData.FILL;
		 gridData10.horizontalSpan = 16;
		 gridData10.verticalAlignment = GridData.CENTER;
		 gridData10.grabExcessHorizontalSpace = true;
		 gridData10.horizontalAlignment = GridData.FILL;
		 gridData9.horizontalSpan = 16;
		 gridData9.verticalAlignment = GridData.CENTER;
		 gridData9.grabExcessHorizontalSpace = true;
		 gridData9.horizontalAlignment = GridData.FILL;
		 gridData81.horizontalSpan = 16;
		 gridData81.verticalAlignment = GridData.CENTER;
		 gridData81.grabExcessHorizontalSpace = true;
		 gridData81.horizontalAlignment = GridData.FILL;
		 gridData1.horizontalSpan = 16;
		 gridData1.verticalAlignment = GridData.CENTER;
		 gridData1.grabExcessHorizontalSpace = true;
		 gridData1.horizontalAlignment = GridData.FILL;
		 gridData.horizontalSpan = 16;
		 gridData.verticalAlignment = GridData.CENTER;
		 gridData.grabExcessHorizontalSpace = true;
		 gridData.horizontalAlignment = GridData.FILL;
		 GridData gridData7 = new GridData();
		 GridLayout gridLayout1 = new GridLayout();
		 pnlRoot = new Composite(this, SWT.NONE);
		 pnlRoot.setSize(new Point(491, 197));
		 pnlRoot.setLayout(gridLayout1);
		 pnlRoot.setLayoutData(gridData7);
			lbl = new Label(pnlRoot, SWT.NONE);
			lbl.setText("Label");
			txt = new Text(pnlRoot, SWT.BORDER);
			txt.setText("Default Value");
			txt.setLayoutData(gridData);
			btnInputXMLLookup = new Button(pnlRoot, SWT.NONE);
			btnInputXMLLookup.setText("...");
			
			lbl1 = new Label(pnlRoot, SWT.NONE);
			lbl1.setText("Label");
			txt1 = new Text(pnlRoot, SWT.BORDER);
			txt1.setText("Default Value");
			txt1.setLayoutData(gridData1);
			btnCodeBinding = new Button(pnlRoot, SWT.NONE);
			btnCodeBinding.setText("...");
		
			
			
			lblCurrencyAPINS = new Label(pnlRoot, SWT.NONE);
			lblCurrencyAPINS.setText("Currency API Namespace");
			lblCurrencyAPINS.setLayoutData(lblCurrencyBindingData);
			// One GridData serves both currency combos, so it must exist before createCombo1 and
			// createCombo2 attach it.
			cmbCurrencyModelData = new GridData();			
			// Label (1) plus combo (17) fills a whole row of 18.
			cmbCurrencyModelData.horizontalSpan= 17;
			cmbCurrencyModelData.widthHint = 150;
			createCombo1();

			lblCurrencyModel = new Label(pnlRoot, SWT.NONE);
			lblCurrencyModel.setText("Choose Currency Model");
			lblCurrencyModel.setLayoutData(lblCurrencyBindingData);
			createCombo2();

			
			lblCurrencyBinding = new Label(pnlRoot, SWT.NONE);
			lblCurrencyBinding.setText("Label");
			// Hidden until enableCurrencyBinding or disableCurrencyBinding shows the currency
			// binding row.
			lblCurrencyBinding.setVisible(false);
			lblCurrencyBinding.setLayoutData(lblCurrencyBindingData);
			txtCurrencyBinding = new Text(pnlRoot, SWT.BORDER);
			txtCurrencyBinding.setText("");
			txtCurrencyBinding.setVisible(false);
			txtCurrencyBinding.setLayoutData(txtCurrencyBindingData);
			btnCurrencyBinding = new Button(pnlRoot, SWT.NONE);
			btnCurrencyBinding.setText("...");
			btnCurrencyBinding.setLayoutData(btnCurrencyBindingData);
			btnCurrencyBinding.setVisible(false);
			
			lbl2 = new Label(pnlRoot, SWT.NONE);
			lbl2.setText("Label");
			txt2 = new Text(pnlRoot, SWT.BORDER);
			txt2.setText("Default Value");
			txt2.setLayoutData(gridData81);
			btnDescriptionBinding = new Button(pnlRoot, SWT.NONE);
			btnDescriptionBinding.setText("...");
			
			lbl3 = new Label(pnlRoot, SWT.NONE);
			lbl3.setText("Label");
			txt3 = new Text(pnlRoot, SWT.BORDER);
			txt3.setText("Default Value");
			txt3.setLayoutData(gridData9);
			lblEmptyCell = new Label(pnlRoot, SWT.NONE);
			lblEmptyCell.setText("");
			lbl4 = new Label(pnlRoot, SWT.NONE);
			lbl4.setText("Label");
			txt4 = new Text(pnlRoot, SWT.BORDER);
			txt4.setText("Default Value");
			txt4.setLayoutData(gridData10);
			Label labeEmptyCell3 = new Label(pnlRoot, SWT.NONE);
			labeEmptyCell3.setText("");
			
			
			lblCommandType = new Label(pnlRoot, SWT.NONE);
			lblCommandType.setText("Label");

			createCombo(pnlRoot);
			Label labelEmptyCell2 = new Label(pnlRoot, SWT.NONE);
			labelEmptyCell2.setText("");

			
			lblCommandName = new Label(pnlRoot, SWT.NONE);
			lblCommandName.setText("Label");
			txtCommandName = new Text(pnlRoot, SWT.BORDER);
			txtCommandName.setText("Default Value");
			txtCommandName.setLayoutData(gridData11);

		    Label labelEmptyCell3 = new Label(pnlRoot, SWT.NONE);
			labelEmptyCell3.setText("");
			// gridData3 spans one column: the label (1), the command name text (16) and this cell
			// (1) make 18.
			labelEmptyCell3.setLayoutData(gridData3);
			
		gridLayout1.numColumns = 18;

		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		// Excluded here so the currency rows take no space unless a text field's editor
		// re-includes them.
		lblCurrencyBindingData.exclude = true;
		txtCurrencyBindingData.exclude = true;
		btnCurrencyBindingData.exclude = true;
		cmbCurrencyModelData.exclude = true;
		
		
		// Last child of pnlRoot, so when it is included it starts the row after the command name.
		GridData chkDynamicBindingData =new GridData();
		chkDynamicBinding =new Button(pnlRoot,SWT.CHECK);
		chkDynamicBinding.setText(UieditorPlugin
				.getResourceString("Is_Dynamic?"));
		chkDynamicBinding.setLayoutData(chkDynamicBindingData);
		((GridData)chkDynamicBinding.getLayoutData()).exclude=true;
		
	}

	/**
	 * This method initializes pnlOkCancel
	 * 
	 * @return void
	 */
	private void createPnlOkCancel() {
		
		// Creates the OK/Cancel row in a RowLayout; the buttons' behaviour is attached later by
		// addListeners and the per-type routines.
		GridData gridData8 = new GridData();
		pnlOkCancel = new Composite(this, SWT.NONE);
		btnOk = new Button(pnlOkCancel, SWT.NONE);
		btnCancel = new Button(pnlOkCancel, SWT.NONE);
		

		pnlOkCancel.setLayout(new RowLayout());

		// The GridData is attached before its fields are set; the same object is read at layout
		// time, so the later assignments still apply.
		pnlOkCancel.setLayoutData(gridData8);
		
		// align the ok button to right
		gridData8.horizontalAlignment = GridData.END;
		gridData8.verticalAlignment=GridData.CENTER;
				
		btnCancel.setText("Cancel");
		btnOk.setText("Ok");
	}
	
	
	/**
	 * Creates the editable model combo, spanning 16 columns in the given parent, and fills it.
	 * Both root builders call this, so cmbComboModel exists for every field type.
	 */
	private void createCombo(Composite parent) {
		GridData cmbCommandTypeData= new GridData();
		cmbCommandTypeData.horizontalSpan=16;
		cmbComboModel = new Combo(parent, SWT.NONE);
		cmbComboModel.setLayoutData(cmbCommandTypeData);
		createValuesForComboBinding();
	}
	

	/**
	 * Fills the combo binding model combo box with the models of the screen
	 */
	private void createValuesForComboBinding() {
		// With no screen data the combo stays empty and comboBindingModelLookup stays null, which
		// the list lookup and populateField both check.
		if (screenData != null) {
			List commandEntries = null;
			commandEntries = screenData.getScratchArea()
					.getCommandEntries();
			
			//hashtable to store combobindingmodel
			comboBindingModelLookup = new Hashtable(commandEntries.size());
			APIServiceNameHelper serviceHelper;
			String modelName;
			// A repeated model name keeps the later helper in the table, while the combo shows
			// both entries.
			for (int commandCount = 0; commandCount < commandEntries.size(); commandCount++) {
				serviceHelper = (APIServiceNameHelper) commandEntries
						.get(commandCount);
				
				//For jsp screens the output namespace is used as model name.
				if (screenData.getProductType().equalsIgnoreCase("jsp")) {
					modelName = serviceHelper.getOutputNamespace();
				} else {
					// For a screen whose product type is not jsp, a helper with namespace N and
					// output namespace O is listed as N.
					modelName = serviceHelper.getNamespace();
				}
				
				// Keep the hashMap comboBindingModel
				comboBindingModelLookup.put(modelName,
						serviceHelper);

				// Add this model to cmbComboModel combo box
				cmbComboModel.add(modelName);
			}
		}
	}

	
	/**
	 * Currency namespace combo, filled by enableCurrencyBinding.
	 */
	private void createCombo1() {
		cmbCurrencyAPINS = new Combo(pnlRoot, SWT.NONE);
		cmbCurrencyAPINS.setLayoutData(cmbCurrencyModelData);
	}
	
	/**
	 * Currency model combo, filled by createValuesForCurrencyModelCombo; it needs
	 * cmbCurrencyModelData to exist already.
	 */
	private void createCombo2() {
		cmbCurrencyModel = new Combo(pnlRoot, SWT.NONE);
		cmbCurrencyModel.setText("");
		cmbCurrencyModel.setLayoutData(cmbCurrencyModelData);
	}
	
}
