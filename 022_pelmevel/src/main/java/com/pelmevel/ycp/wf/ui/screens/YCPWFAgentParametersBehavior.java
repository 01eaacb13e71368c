/*
 * Drives the dialog that edits a single agent parameter. setDefaults adds one value control bound
 * to xml:/Attribute@Value: a colony lookup when the parameter's Name is ColonyId, and a text field
 * otherwise. Either control is made mandatory or read-only from the model's flags. setMode treats
 * an input with a non-empty Name as edit (1) and otherwise as create (0). In create mode, OK
 * checks that DisplayName is usable as an XML attribute name and copies it to Name. It then passes
 * the model and mode to fireUIChange and closes the dialog.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFAgentParameters;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class YCPWFAgentParametersBehavior extends YCPDetailsBehavior {

	YCPWFAgentParameters myForm;

	/**
	 * Only one of the two value controls is created, depending on the parameter name; the other
	 * stays null.
	 */
	public JTextField txtParameterValue;

	public YCPLookupField lkpAssignedColonyId;

	public void init(Object obj) {
		super.init(obj);
	}

	/**
	 * Builds the value field for the parameter being edited.
	 */
	public void setDefaults() {
		myForm = (YCPWFAgentParameters) getForm();
		createDynamicFields();
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] {
				new YFCBehavior.EventHandler("btnOK", "btnOKActionPerformed", "action", "actionPerformed", true),
				new YFCBehavior.EventHandler("btnCancel", "btnCancelActionPerformed", "action", "actionPerformed")};
	}

	public void btnOKActionPerformed(ActionEvent ev) throws YFCException {
		// On a validation error the dialog stays open and nothing is fired.
		if (hasError())
			return;

		if (YFCObject.equals(getMode(), 0L)) {
			boolean isValid = false;
			try {
				// The display name must be usable as an XML attribute name.
				YFCElement e = YFCDocument.createDocument("tmp").getDocumentElement();
				e.setAttribute(getDetailModelElement().getAttribute("DisplayName"), "");
				isValid = true;
			} catch (Exception e) {
				isValid = false;
			}
			if (!isValid) {
				JOptionPane
						.showMessageDialog(getForm().getParent(), YFCFrame
								.getString("Name_Shouldn't_Contain_Special_Characters"));
				return;
			}

		}

		if (YFCObject.equals(getMode(), 0L)) {
			// Only in create mode is Name taken from DisplayName, so editing never renames an
			// existing parameter.
			getDetailModelElement().setAttribute("Name", getDetailModelElement().getAttribute("DisplayName"));
		}

		YCPScreenUtils.fireUIChange(this, getForm().getModel(), getMode());
		getForm().close();

	}

	public void btnCancelActionPerformed(ActionEvent ev) throws YFCException {
		getForm().close();
	}

	public void setMode(YFCElement inputElement) {
		mode = 1;
		// A non-empty Name means an existing parameter (mode 1). An empty or missing Name means a
		// new one (mode 0).
		if (!YFCObject.isVoid(inputElement.getAttribute("Name"))) {
			mode = 1;
		} else {
			mode = 0;
		}
	}

	private boolean isMandatory() {
		// An empty IsMandatory counts as not mandatory.
		return YFCCommon.isVoid(getDetailModelElement().getAttribute("IsMandatory"))
				? false
				: getDetailModelElement().getBooleanAttribute("IsMandatory");
	}
	
	private boolean isModifiable() {
		// An empty Modifiable counts as modifiable, so only an explicit false locks the value.
		return YFCCommon.isVoid(getDetailModelElement().getAttribute("Modifiable"))
				? true
				: getDetailModelElement().getBooleanAttribute("Modifiable");
	}


	private void createDynamicFields() {
		String dataType = getDetailModelElement().getAttribute("DataType");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Places the control in column 1, row 1 of pnlMain, filling its cell and taking all extra
		// horizontal space.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(0, 0, 5, 17);

		if (YFCCommon.equals(getDetailModelElement().getAttribute("Name"), "ColonyId")) {
			lkpAssignedColonyId = new YCPLookupField();
			lkpAssignedColonyId.setName("xml:/Attribute@Value");
			lkpAssignedColonyId.putClientProperty("YFCXMLBinding.listName",
					"xml:/Attribute/MasterData/Colonys@Colony");
			lkpAssignedColonyId.putClientProperty("YFCXMLBinding.codeAttribute", "ColonyId");
			lkpAssignedColonyId.putClientProperty("YFCXMLBinding.descriptionAttribute", "ColonyId");
			lkpAssignedColonyId.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblParameterValue);
			// The "ColonyId" data type is replaced below whenever the model supplies a DataType.
			lkpAssignedColonyId.putClientProperty("YFCXMLBinding.dataType", "ColonyId");
			lkpAssignedColonyId.setUseGenericSearch(true);
			lkpAssignedColonyId.setAlwaysUseCombobox(true);
			myForm.pnlMain.add(lkpAssignedColonyId, gridBagConstraints);

			if (!YFCObject.isNull(dataType)) {
				lkpAssignedColonyId.putClientProperty("YFCXMLBinding.dataType", dataType);
			}
			if (isMandatory()) {
				lkpAssignedColonyId.putClientProperty("YFCXMLBinding.isMandatory", "true");
			} else {
				lkpAssignedColonyId.putClientProperty("YFCXMLBinding.isMandatory", "false");
				// A non-mandatory control also has its error flag cleared.
				lkpAssignedColonyId.putClientProperty("YFC.HasError", Boolean.FALSE);
			}
			if(!isModifiable()){
				// A non-modifiable lookup is disabled, while the text field below is only made
				// read-only.
				lkpAssignedColonyId.setEnabled(false);
			}

		} else {
			txtParameterValue = new JTextField();
			txtParameterValue.setName("xml:/Attribute@Value");
			txtParameterValue.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblParameterValue);
			myForm.pnlMain.add(txtParameterValue, gridBagConstraints);

			if (!YFCObject.isNull(dataType)) {
				txtParameterValue.putClientProperty("YFCXMLBinding.dataType", dataType);
			}
			if (isMandatory()) {
				txtParameterValue.putClientProperty("YFCXMLBinding.isMandatory", "true");
			} else {
				txtParameterValue.putClientProperty("YFCXMLBinding.isMandatory", "false");
				txtParameterValue.putClientProperty("YFC.HasError", Boolean.FALSE);
			}
			if(!isModifiable()){
				txtParameterValue.setEditable(false);
			}
		}

	}
}
