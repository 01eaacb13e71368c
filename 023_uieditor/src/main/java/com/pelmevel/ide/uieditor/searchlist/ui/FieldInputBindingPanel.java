/*
 * Builds an editing form for the data bindings of one search-list screen field and, when Ok is
 * pressed, writes the edited values back into that field. The constructor first builds a fixed
 * grid of five label/text rows and an Ok/Cancel row. One createContentsFor method, chosen by the
 * field's widget type, then relabels, fills and hides rows and adds the Ok listener, after which
 * the Cancel listener and the tooltips are added. Both buttons close the dialog only when the
 * parent is a Shell. A field whose widget type matches no branch keeps the placeholder labels and
 * gets no Ok handler.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FieldInputBindingPanel extends Composite {

	private Composite pnlRoot = null;
	/**
	 * The field being edited; the Ok handlers write straight into it, so Cancel leaves it
	 * untouched.
	 */
	private ScreenField screenField;
	private Label label = null;
	private Text text = null;
	private Label label1 = null;
	private Text text1 = null;
	private Label label2 = null;
	private Text text2 = null;
	private Label label3 = null;
	private Text text3 = null;
	private Label label4 = null;
	private Text text4 = null;
	/**
	 * Null unless the parent passed in is a Shell; every dispose call checks it first.
	 */
	private Shell shell = null;
	private Composite composite = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	/**
	 * Used only to reach its wizard, cast to IYDESearchList, to read the generation screen type.
	 */
	private SearchFieldsWizardPage page;
	
	
	/**
	 * Order matters: initialize must run first because createContents, addListeners and
	 * addToolTipToListeners all use widgets that initialize creates.
	 */
	public FieldInputBindingPanel(Composite parent, int style, ScreenField screenField, SearchFieldsWizardPage page) {
		super(parent, style);
		this.page = page;
		if(parent instanceof Shell){
			this.shell = (Shell)parent;
		}
		this.screenField = screenField;
		initialize();
		createContents();
		addListeners();
		addToolTipToListeners();
	}
	
	/**
	 * Puts the same resource-string tooltip on the panel itself, the field grid and the button
	 * row.
	 */
	private void addToolTipToListeners() {
		setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
	}

	/**
	 * Cancel only closes the dialog; field values change only inside the Ok handlers added by
	 * createContents.
	 */
	private void addListeners() {
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if(shell!=null){
					shell.dispose();
				}
			}
		});
	}

	// Widget types: 3 combo, 11 check box, 1/12 text, 6 date, 19 date-time,
	// 15 text with lookup, 14 combo range, 7 date range.
	private void createContents() {
		// Each cast assumes the widget type code matches the field's subclass; if they disagree
		// the cast throws ClassCastException.
		if (screenField.getWidgetType() == 3) {
			ComboField field = (ComboField) screenField;
			createContentsForCombo(field);
		} else if (screenField.getWidgetType() == 11) {
			CheckField field = (CheckField) screenField;
			createContentsForCheck(field);
		}else if ( (screenField.getWidgetType() == 1) ||
				(screenField.getWidgetType() == 12) ||
				(screenField.getWidgetType() == 6) || 
				(screenField.getWidgetType() == 19) || 
				(screenField.getWidgetType() == 15)){
			// These five types each edit a single source binding, so they share one form; the
			// casts to the concrete field class happen inside.
			createContentsForSourceBinding(screenField);
		}else if ((screenField.getWidgetType() == 14)){
			ComboRangeField field = (ComboRangeField)screenField;
			createContentsForComboRange(field);
		}else if((screenField.getWidgetType() == 7)){
			DateRangeField field = (DateRangeField)screenField;
			createContentsForDateRange(field);
		}
		
	}
	
	/**
	 * Shows two rows, from and to, both derived from the target binding; Ok stores the from text
	 * as the source binding and the to text as the to binding.
	 */
	private void createContentsForDateRange(final DateRangeField field) {
		label.setText(UieditorPlugin.getResourceString("JspFromBinding")); //$NON-NLS-1$
		label1.setText(UieditorPlugin.getResourceString("JspToBinding")); //$NON-NLS-1$
		String temp= field.getTargetBinding();
		// t1 is everything up to and including the first "@", so "form@start" gives
		// "form@Fromstart" and "form@Tostart"; with no "@", indexOf gives -1, t1 is empty, and the
		// results are "Fromform" style prefixes of the whole string.
		String t1 = temp.substring(0,temp.indexOf("@")+1);
		String fromBinding = t1 + "From" + temp.substring(temp.indexOf("@")+1);
		String toBinding =  t1 + "To" + temp.substring(temp.indexOf("@")+1);
		text.setText(fromBinding);
		text1.setText(toBinding);
		label2.setVisible(false);
		text2.setVisible(false);
		label3.setVisible(false);
		text3.setVisible(false);
		label4.setVisible(false);
		text4.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {
			 public void widgetSelected(SelectionEvent e) {
				 field.setSourceBinding(text.getText());
				 field.setToBinding(text1.getText());
				 if(shell!=null){
					 shell.dispose();
				 }
			 }
		});
		
	}

	/**
	 * With screen type 1 the form shows four rows (list, code, description, source) and hides row
	 * five; any other type shows all five rows with JSP labels.
	 */
	private void createContentsForComboRange(final ComboRangeField field) {
		if(((IYDESearchList)page.getWizard()).getGenerationScreenType() == 1){
			label.setText(UieditorPlugin.getResourceString("ComboFieldListBinding")); //$NON-NLS-1$
			label1.setText(UieditorPlugin.getResourceString("ComboFieldCodeBinding")); //$NON-NLS-1$
			label2.setText(UieditorPlugin.getResourceString("ComboFieldDescBinding")); //$NON-NLS-1$
			label3.setText(UieditorPlugin.getResourceString("SourceBinding")); //$NON-NLS-1$
			label4.setVisible(false);
			text4.setVisible(false);
		}else{
			label.setText(UieditorPlugin.getResourceString("JspBinding")); //$NON-NLS-1$
			label1.setText(UieditorPlugin.getResourceString("JspValue")); //$NON-NLS-1$
			label2.setText(UieditorPlugin.getResourceString("JspName")); //$NON-NLS-1$
			label3.setText(UieditorPlugin.getResourceString("JspFromBinding")); //$NON-NLS-1$
			label4.setText(UieditorPlugin.getResourceString("JspToBinding")); //$NON-NLS-1$
		}
		text.setText(field.getListBinding());
		// Same From/To derivation as the date range form, inserting the word right after the first
		// "@".
		String temp= field.getTargetBinding();
		String t1 = temp.substring(0,temp.indexOf("@")+1);
		String fromBinding = t1 + "From" + temp.substring(temp.indexOf("@")+1);
		String toBinding =  t1 + "To" + temp.substring(temp.indexOf("@")+1);
		text1.setText(field.getCodeBinding());
		text2.setText(field.getDescriptionBinding());
		text3.setText(fromBinding);
		// Row five is filled even when hidden in screen type 1, and Ok still writes it back, so
		// the to binding is then always the derived value.
		text4.setText(toBinding);
		btnOk.addSelectionListener(new SelectionAdapter() {
			 public void widgetSelected(SelectionEvent e) {
				 // Ok writes the first text back as the list binding, from which it was seeded in
				 // both modes.
				 field.setListBinding(text.getText());
				 field.setCodeBinding(text1.getText());
				 field.setDescriptionBinding(text2.getText());
				 field.setSourceBinding(text3.getText());
				 field.setToBinding(text4.getText());
				 if(shell!=null){
					 shell.dispose();
				 }
			 }
		});
		
	}

	/**
	 * Reads and writes the source binding through the concrete field class that the widget type
	 * selects.
	 */
	private void createContentsForSourceBinding(final ScreenField field) {
		label.setText(UieditorPlugin.getResourceString("SourceBinding")); //$NON-NLS-1$
		// screenField and field are the same object here, because createContents passes
		// screenField in.
		if(screenField.getWidgetType() == 1 ||
				screenField.getWidgetType() == 12){
			text.setText(((TextField)field).getSourceBinding());
		}else if(screenField.getWidgetType() == 15){
			text.setText(((TextWithLookupField)field).getSourceBinding());
		}else if(screenField.getWidgetType() == 6){
			text.setText(((DateField)field).getSourceBinding());
		}else{
			text.setText(((DateTimeField)field).getSourceBinding());
		}
		label1.setVisible(false);
		text1.setVisible(false);
		label2.setVisible(false);
		text2.setVisible(false);
		label3.setVisible(false);
		text3.setVisible(false);
		label4.setVisible(false);
		text4.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {
			 public void widgetSelected(SelectionEvent e) {
				 if(screenField.getWidgetType() == 1 ||
						 screenField.getWidgetType() == 12){
					 ((TextField)field).setSourceBinding(text.getText());
				 }else if(screenField.getWidgetType() == 6){
					 ((DateField)field).setSourceBinding(text.getText());
				 }else if(screenField.getWidgetType() == 19){
					 ((DateTimeField)field).setSourceBinding(text.getText());
				 }else if(screenField.getWidgetType() == 15){
					 ((TextWithLookupField)field).setSourceBinding(text.getText());
				 }
				 if(shell!=null){
					 shell.dispose();
				 }
			 }
		});
		
	}

	/**
	 * Shows three rows, for the checked, unchecked and source bindings; Ok writes all three back.
	 */
	private void createContentsForCheck(final CheckField field) {
		label.setText(UieditorPlugin.getResourceString("CheckFieldCheckedBinding")); //$NON-NLS-1$
		label1.setText(UieditorPlugin.getResourceString("CheckFieldUnCheckedBinding")); //$NON-NLS-1$
		label2.setText(UieditorPlugin.getResourceString("SourceBinding")); //$NON-NLS-1$
		text.setText(field.getCheckedBinding());
		text1.setText(field.getUnCheckedBinding());
		text2.setText(field.getSourceBinding());
		label3.setVisible(false);
		text3.setVisible(false);
		label4.setVisible(false);
		text4.setVisible(false);
		btnOk.addSelectionListener(new SelectionAdapter() {
			 public void widgetSelected(SelectionEvent e) {
				 field.setCheckedBinding(text.getText());
				 field.setUnCheckedBinding(text1.getText());
				 field.setSourceBinding(text2.getText());
				 if(shell!=null){
					 shell.dispose();
				 }
			 }
		});
	}

	/**
	 * With screen type 1 there are four rows, the last being the source binding; any other type
	 * shows only the three JSP rows.
	 */
	private void createContentsForCombo(final ComboField field) {
		if(((IYDESearchList)page.getWizard()).getGenerationScreenType() == 1){
			label.setText(UieditorPlugin.getResourceString("ComboFieldListBinding")); //$NON-NLS-1$
			label1.setText(UieditorPlugin.getResourceString("ComboFieldCodeBinding")); //$NON-NLS-1$
			label2.setText(UieditorPlugin.getResourceString("ComboFieldDescBinding")); //$NON-NLS-1$
			label3.setText(UieditorPlugin.getResourceString("SourceBinding")); //$NON-NLS-1$
			label4.setVisible(false);
			text4.setVisible(false);
		}else{
			label.setText(UieditorPlugin.getResourceString("JspBinding")); //$NON-NLS-1$
			label1.setText(UieditorPlugin.getResourceString("JspValue")); //$NON-NLS-1$
			label2.setText(UieditorPlugin.getResourceString("JspName")); //$NON-NLS-1$
			label3.setVisible(false);
			text3.setVisible(false);
			label4.setVisible(false);
			text4.setVisible(false);
		}
		text.setText(field.getListBinding());
		text1.setText(field.getCodeBinding());
		text2.setText(field.getDescriptionBinding());
		// The source row is filled even when it is hidden, so Ok writes the unchanged value back
		// and the source binding is kept.
		text3.setText(field.getSourceBinding());
		btnOk.addSelectionListener(new SelectionAdapter() {
			 public void widgetSelected(SelectionEvent e) {
				 field.setListBinding(text.getText());
				 field.setCodeBinding(text1.getText());
				 field.setDescriptionBinding(text2.getText());
				 field.setSourceBinding(text3.getText());
				 if(shell!=null){
					 shell.dispose();
				}
			}
		});
		
		
	}

	/**
	 * The field grid and the button row become the two cells of this panel's single-column grid,
	 * stacked vertically.
	 */
	private  void initialize(){
		createComposite();
		createComposite2();
		this.setLayout(new GridLayout());
		this.setSize(new Point(300, 200));
	}
		
		
		/**
		 * This method initializes pnlRoot	
		 *
		 */
		private void createComposite() {
			GridData gridData7 = new GridData();
			GridData gridData5 = new GridData();
			GridData gridData4 = new GridData();
			GridData gridData3 = new GridData();
			GridData gridData2 = new GridData();
			GridLayout gridLayout1 = new GridLayout();
			// Each label is created just before its text, so with two columns label N and text N
			// share row N.
			pnlRoot = new Composite(this, SWT.NONE);
			label = new Label(pnlRoot, SWT.NONE);
			text = new Text(pnlRoot, SWT.BORDER);
			label1 = new Label(pnlRoot, SWT.NONE);
			text1 = new Text(pnlRoot, SWT.BORDER);
			label2 = new Label(pnlRoot, SWT.NONE);
			text2 = new Text(pnlRoot, SWT.BORDER);
			label3 = new Label(pnlRoot, SWT.NONE);
			text3 = new Text(pnlRoot, SWT.BORDER);
			label4 = new Label(pnlRoot, SWT.NONE);
			text4 = new Text(pnlRoot, SWT.BORDER);
			pnlRoot.setLayout(gridLayout1);
			pnlRoot.setLayoutData(gridData7);
			// Setting numColumns after setLayout still applies, because the layout reads it when
			// it next lays out the panel.
			gridLayout1.numColumns = 2;
			// These placeholders remain only for widget types that createContents does not handle.
			label.setText("Label");
			label1.setText("Label");
			label2.setText("Label");
			label3.setText("Label");
			label4.setText("Label");
			gridData2.horizontalAlignment = GridData.FILL;
			gridData2.verticalAlignment = GridData.CENTER;
			gridData2.grabExcessHorizontalSpace = true;
			text.setLayoutData(gridData2);
			gridData3.horizontalAlignment = GridData.FILL;
			gridData3.verticalAlignment = GridData.CENTER;
			gridData3.grabExcessHorizontalSpace = true;
			text1.setLayoutData(gridData3);
			gridData4.horizontalAlignment = GridData.FILL;
			gridData4.verticalAlignment = GridData.CENTER;
			gridData4.grabExcessHorizontalSpace = true;
			text2.setLayoutData(gridData4);
			gridData5.horizontalAlignment = GridData.FILL;
			gridData5.verticalAlignment = GridData.CENTER;
			gridData5.grabExcessHorizontalSpace = true;
			text3.setLayoutData(gridData5);
			text4.setLayoutData(gridData5);
			// The field grid fills and grabs the spare space in both directions, which pushes the
			// button row to the bottom.
			gridData7.horizontalAlignment = GridData.FILL;
			gridData7.verticalAlignment = GridData.FILL;
			gridData7.grabExcessHorizontalSpace = true;
			gridData7.grabExcessVerticalSpace = true;
		}
		/**
		 * This method initializes composite	
		 *
		 */
		private void createComposite2() {
			GridData gridData8 = new GridData();
			composite = new Composite(this, SWT.NONE);
			btnOk = new Button(composite, SWT.NONE);
			btnCancel = new Button(composite, SWT.NONE);
			composite.setLayout(new RowLayout());
			composite.setLayoutData(gridData8);
			// END alignment places the Ok/Cancel row at the right edge of the panel.
			gridData8.horizontalAlignment = GridData.END;
			gridData8.verticalAlignment = GridData.CENTER;
			btnCancel.setText("Cancel");
			btnOk.setText("Ok");
		}

		
	}
