/*
 * Drives the Swing details screen for one API property, keeping the widgets and the "Properties"
 * element of the detail model in step. init reads APIType into type, sets which API-name widget is
 * shown, restores version state, and builds inner panels for Args, FactList and the template. The
 * handlers listed in getEventHandlers then rewrite model attributes and widget states as radios,
 * combos and the checkbox change. setModelInProgress is true during init and while the version
 * list is rebuilt, and while it is set both populate handlers ignore combo actions. hasError
 * blocks saving when inline-template mode has no editor model, and otherwise defers to the
 * superclass.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFApiProperty;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class YCPWFApiPropertyBehavior extends YCPDetailsBehavior implements YIFJAPILiterals {

	/**
	 * Set from getForm() in init, so every handler relies on init having run first.
	 */
	YCPWFApiProperty myForm;

	/**
	 * Holds SYSTEM_API, CUSTOM_API or HANGOFF_CUSTOM_API; setType sets it and the API radio
	 * handlers change it.
	 */
	private int type;

	/**
	 * These values match the literals 1, 2 and 3 that setType assigns.
	 */
	private final static int SYSTEM_API = 1, CUSTOM_API = 2, HANGOFF_CUSTOM_API = 3;
	
	/**
	 * Starts true so that combo action events fired while init binds the form do not overwrite the
	 * model; init clears it at its end.
	 */
	private boolean setModelInProgress = true;
	
	YFCPanel innerListPanel;
	YFCPanel factListPanel;
	
	/**
	 * Set by loadXMLEditor and reset to null when file-name mode is chosen; hasError reads it in
	 * inline-template mode.
	 */
	YFCPanel editorForm = null;

	/**
	 * setType must run before enableDisableAPIName and enableDisableBackwardVersion because both
	 * branch on type; clearing the flag last turns the populate handlers on.
	 */
	public void init(Object arg0) {
		super.init(arg0);
		myForm = (YCPWFApiProperty) getForm();
		myForm.putClientProperty("ParentBehaviorClass", this);
		setType();
		enableDisableAPIName();
		enableDisableBackwardVersion();
		showArgListInnerPanel();
		showFactListInnerPanel();
		showTemplateInnerPanel();
		setModelInProgress = false;
		
	}

	/**
	 * radExtnHangOffApi shares systemAPIRadioSelected, which tells the two radios apart by
	 * checking which is selected; both API-name combos share populateClassMethodName, which picks
	 * its combo by type.
	 */
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new EventHandler[] { new EventHandler("radExternalApi",
				"customAPIRadioSelected", "action", "actionPerformed"),
				new EventHandler("radSystemApi", "systemAPIRadioSelected",
						"action", "actionPerformed"),
						new EventHandler("radExtnHangOffApi", "systemAPIRadioSelected",
								"action", "actionPerformed"),
				new EventHandler("cmbApiNameForCustomEntity",
						"populateClassMethodName", "action", "actionPerformed"),
				new EventHandler("cmbApiName",
						"populateClassMethodName", "action", "actionPerformed"),
						new EventHandler("cmbVersion",
								"populateClassMethodNameForVersion", "action", "actionPerformed"),
				new EventHandler("chkBackwardCompatibility","enableVersions" , "action", "actionPerformed"),
				new EventHandler("radFileName", "fileNameRadioSelected",
						"action", "actionPerformed"),
				new EventHandler("radTemplate", "xmlTemplateRadioSelected",
										"action", "actionPerformed")};
	}

	
	private void showTemplateInnerPanel() {
		YFCElement templateElem = getDetailModelElement().getChildElement("Properties").getChildElement("Template",true);
		// A blank IsFileSpecified is treated as file mode, so a record with no template setting
		// opens with the file-name field editable.
		if (YFCCommon.isVoid(templateElem.getAttribute("IsFileSpecified"))) {
			templateElem.setAttribute("IsFileSpecified", true);
		}
		if (!templateElem.getBooleanAttribute("IsFileSpecified")) {
			// Inline mode reopens the saved template, using its first child element as the editor
			// root.
			loadXMLEditor(getTemplateDoc().getDocumentElement(),
					myForm.pnlTemplate, templateElem.getFirstChildElement());
			enableFileName(false);
		} else {
			enableFileName(true);
		}
	}
	
	
	
	/**
	 * Switching to file mode drops the editor panel and its reference.
	 */
	public void fileNameRadioSelected(ActionEvent ev) throws YFCException {
		enableFileName(true);
		myForm.pnlTemplate.removeAll();
		editorForm = null;
	}

	public void xmlTemplateRadioSelected(ActionEvent ev) throws YFCException {
		enableFileName(false);
		String templateRootName = getTemplateRootName();
		// A cancelled dialog (null) or blank input cannot name a root, so the model is forced back
		// to file mode instead of opening an empty editor.
		if(!YFCCommon.isVoid(templateRootName)) {
		loadXMLEditor(getTemplateDoc().getDocumentElement(),
				myForm.pnlTemplate, templateRootName);
		} else {
			getDetailModelElement().getChildElement("Properties").getChildElement("Template").setAttribute("IsFileSpecified", true);
			enableFileName(true);
			myForm.pnlTemplate.removeAll();
			editorForm = null;
		}
	}

	private void enableFileName(boolean enable) {
		if (!enable) {
			// Leaving file mode wipes the stored FileName and clears the field's error marker,
			// since the field is now read-only.
			getDetailModelElement().getChildElement("Properties").getChildElement("Template").setAttribute("FileName","");
			myForm.txtFileName.setEditable(false);
			myForm.txtFileName.putClientProperty("YFC.HasError", Boolean.FALSE);
		} else {
			myForm.txtFileName.setEditable(true);
		}
	}


	
	private String getTemplateRootName() {
		// JOptionPane returns null when the dialog is cancelled.
		String inputValue = JOptionPane.showInputDialog(getForm().getFrame(),getString("Please_input_a_Template_Root_Element"), getString("TITLE_Input"), JOptionPane.QUESTION_MESSAGE);
		return inputValue;
	}

	/**
	 * Builds a new document on each call; its TemplateType becomes the editor title key in
	 * loadXMLEditor.
	 */
	private YFCDocument getTemplateDoc() {
		YFCDocument apiTemplateDoc = YFCDocument
				.createDocument("ApiTemplate");
		YFCElement baseDocTemplateElem = apiTemplateDoc.getDocumentElement();
		baseDocTemplateElem.setAttribute("TemplateType",
				"ApiTemplate");
		return apiTemplateDoc;
	}
	

	public void systemAPIRadioSelected(ActionEvent ev) throws YFCException {
		if(myForm.radExtnHangOffApi.isSelected()) {
			type = HANGOFF_CUSTOM_API;
		} else {
			type = SYSTEM_API;
		}
		enableDisableAPIName();
		defaultValuesForClassMethodApiName();
	}
	
	public void customAPIRadioSelected(ActionEvent ev) throws YFCException {
		type = CUSTOM_API;
		enableDisableAPIName();
		defaultValuesForClassMethodApiName();
	}
	
	/**
	 * Called on every API-kind switch, so a name, class, method or version chosen for one kind
	 * never carries over to another.
	 */
	public void defaultValuesForClassMethodApiName(){
		getDetailModelElement().getChildElement("Properties").setAttribute("APIName", "");
		getDetailModelElement().getChildElement("Properties").setAttribute("ClassName", "");
		getDetailModelElement().getChildElement("Properties").setAttribute("MethodName", "");
		getDetailModelElement().getChildElement("Properties").setAttribute("Version", "");
		getDetailModelElement().getChildElement("Properties").setAttribute("BackwardCompatibilityRequired", "N");
	}

	/**
	 * System API: only cmbApiName is shown and mandatory; class and method are read-only because
	 * populateClassMethodName fills them from the selected API.
	 */
	private void enableCmbApi() {
		trace("IN enableCmbApi");
		myForm.cmbApiName.setVisible(true);
		myForm.cmbApiName.setEnabled(true);
		myForm.cmbApiName.putClientProperty("YFCXMLBinding.isMandatory", "true");

		// Hidden widgets lose their mandatory flag and error marker so they cannot block
		// validation.
		myForm.cmbApiNameForCustomEntity.setVisible(false);
		myForm.cmbApiNameForCustomEntity.setEnabled(false);
		myForm.cmbApiNameForCustomEntity.putClientProperty("YFCXMLBinding.isMandatory", "false");
		myForm.cmbApiNameForCustomEntity.putClientProperty("YFC.HasError", Boolean.FALSE);

		myForm.txtApiName.setVisible(false);
		myForm.txtApiName.setEnabled(false);
		myForm.txtApiName.putClientProperty("YFCXMLBinding.isMandatory","false");
		myForm.txtApiName.putClientProperty("YFC.HasError", Boolean.FALSE);

		myForm.txtClassName.setEnabled(false);
		myForm.txtMethodName.setEnabled(false);
	}
	
	/**
	 * Hang-off custom API: only cmbApiNameForCustomEntity is shown and mandatory, with class and
	 * method again read-only.
	 */
	private void enableCmbHOApi() {
		trace("IN enableCmbHOApi");
		myForm.cmbApiNameForCustomEntity.setVisible(true);
		myForm.cmbApiNameForCustomEntity.setEnabled(true);
		myForm.cmbApiNameForCustomEntity.putClientProperty("YFCXMLBinding.isMandatory", "true");
		
		myForm.cmbApiName.setVisible(false);
		myForm.cmbApiName.setEnabled(false);
		myForm.cmbApiName.putClientProperty("YFCXMLBinding.isMandatory", "false");
		myForm.cmbApiName.putClientProperty("YFC.HasError", Boolean.FALSE);

		myForm.txtApiName.setVisible(false);
		myForm.txtApiName.setEnabled(false);
		myForm.txtApiName.putClientProperty("YFCXMLBinding.isMandatory","false");
		myForm.txtApiName.putClientProperty("YFC.HasError", Boolean.FALSE);

		myForm.txtClassName.setEnabled(false);
		myForm.txtMethodName.setEnabled(false);
		
	}
	
	/**
	 * Custom API: the free-text name is mandatory and class and method are typed in directly.
	 */
	private void enableTxtApi() {
		trace("IN enableTxtApi");
		myForm.cmbApiName.putClientProperty("YFCXMLBinding.isMandatory", "false");
		myForm.cmbApiName.putClientProperty("YFC.HasError", Boolean.FALSE);
		myForm.cmbApiName.setEnabled(false);
		myForm.cmbApiName.setVisible(false);
		
		myForm.cmbApiNameForCustomEntity.putClientProperty("YFCXMLBinding.isMandatory", "false");
		myForm.cmbApiNameForCustomEntity.putClientProperty("YFC.HasError", Boolean.FALSE);
		myForm.cmbApiNameForCustomEntity.setEnabled(false);
		myForm.cmbApiNameForCustomEntity.setVisible(false);
		
		myForm.txtApiName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		myForm.txtApiName.setVisible(true);
		myForm.txtApiName.setEnabled(true);
		
		myForm.txtClassName.setEnabled(true);
		myForm.txtMethodName.setEnabled(true);
	}

	public void enableDisableAPIName() {
		// No default branch is needed because setType always yields 1, 2 or 3.
		switch(type) {
		case CUSTOM_API: 
			enableTxtApi();
			break;
		case SYSTEM_API:
			enableCmbApi();
			break;
		case HANGOFF_CUSTOM_API:
			enableCmbHOApi();
		}
		myForm.txtClassName.putClientProperty("YFC.HasError", Boolean.FALSE);
		myForm.txtMethodName.putClientProperty("YFC.HasError", Boolean.FALSE);
		// The checkbox always starts disabled here; only setSupportedVersionMasterNode enables it,
		// once versions exist.
		myForm.chkBackwardCompatibility.setEnabled(false);
		setVersionMandatory(false);
	}
	
	private void setVersionMandatory(boolean isMandatory) {
		myForm.cmbVersion.setEnabled(isMandatory);
		if (!isMandatory) {
			myForm.cmbVersion.putClientProperty("YFCXMLBinding.isMandatory", "false");
			myForm.cmbVersion.putClientProperty("YFC.HasError", Boolean.FALSE);
		} else {
			myForm.cmbVersion.putClientProperty("YFCXMLBinding.isMandatory", "true");
		}
	}
	
	/**
	 * Restores version state for a saved system API: it finds the master Apis entry whose ApiName
	 * equals the stored APIName, reloads its versions, and makes the version combo mandatory only
	 * if BackwardCompatibilityRequired was saved as true. With no match, the checkbox stays
	 * disabled.
	 */
	private void enableDisableBackwardVersion() {
		YFCElement propertiesElem = getDetailModelElement().getChildElement("Properties");
		if(propertiesElem != null) {
			String apiName = propertiesElem.getAttribute("APIName");
			if(type == SYSTEM_API && !YFCCommon.isVoid(apiName)) {
				YFCElement apisElem = getMasterDataElement().getChildElement("Apis");
				Iterator it = apisElem.getChildren();
				while(it.hasNext()) {
					YFCElement elem = (YFCElement) it.next();
					if(YFCCommon.equals(apiName, elem.getAttribute("ApiName"))) {
						setSupportedVersionMasterNode(elem);
						setVersionMandatory(propertiesElem.getBooleanAttribute("BackwardCompatibilityRequired"));
					}
				}
			}
		}
	}
	
	/**
	 * Checking makes a version mandatory; unchecking clears Version and copies ClassName and
	 * MethodName from the item in cmbApiName, whatever type is set.
	 */
	public void enableVersions(ActionEvent ev) throws YFCException {
		YFCElement apiElemenetSelected;
		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if (box.isSelected()) {
			setVersionMandatory(true);
		} else {
			setVersionMandatory(false);
			getDetailModelElement().getChildElement("Properties").setAttribute("Version","");
			apiElemenetSelected = (YFCElement) myForm.cmbApiName.getSelectedItem();
			if(!YFCCommon.isVoid(apiElemenetSelected)) {
				getDetailModelElement().getChildElement("Properties").setAttribute("ClassName",apiElemenetSelected.getAttribute("ClassName"));
				getDetailModelElement().getChildElement("Properties").setAttribute("MethodName",apiElemenetSelected.getAttribute("MethodName"));
			}
		}
	}


	/**
	 * Any APIType other than "Custom" or "HangoffCustom", blank included, means SYSTEM_API; for
	 * example "HangoffCustom" gives 3.
	 */
	public void setType() {
		String sRadioType = getDetailModelElement().getChildElement("Properties").getAttribute("APIType");
		type = 1;
		if (YFCCommon.equals(sRadioType, "Custom"))
			type = 2;
		else if (YFCCommon.equals(sRadioType, "HangoffCustom"))
			type = 3;
	}

	public void populateClassMethodName(ActionEvent ev) throws YFCException {
		String apiSelected = null;
		
		// Custom APIs are skipped because their class and method come from the text fields.
		if(!setModelInProgress && (type == SYSTEM_API || type == HANGOFF_CUSTOM_API)) { 
		YFCElement apiElemenetSelected = null;
		if (type == SYSTEM_API)
			apiElemenetSelected = (YFCElement) myForm.cmbApiName.getSelectedItem();
		else
			apiElemenetSelected = (YFCElement) myForm.cmbApiNameForCustomEntity.getSelectedItem();

		trace("IN populateClassMethodName:" + apiElemenetSelected);
		getDetailModelElement().getChildElement("Properties").setAttribute("ClassName",apiElemenetSelected.getAttribute("ClassName"));
		getDetailModelElement().getChildElement("Properties").setAttribute("MethodName",apiElemenetSelected.getAttribute("MethodName"));
		// A new API choice resets backward compatibility to "N" and clears Version, so a version
		// from the previous API is never kept.
		getDetailModelElement().getChildElement("Properties").setAttribute("BackwardCompatibilityRequired","N");
		getDetailModelElement().getChildElement("Properties").setAttribute("Version", "");
		// Only system APIs with an ApiName get a version list; the hang-off path always leaves the
		// checkbox disabled.
		if(type == SYSTEM_API && !YFCCommon.isVoid(apiElemenetSelected.getAttribute("ApiName"))) {
			setSupportedVersionMasterNode(apiElemenetSelected);
		} else {
			myForm.chkBackwardCompatibility.setEnabled(false);
		}
		setVersionMandatory(false);
		}
	}

	/**
	 * Acts only if the selected API has at least one SupportedVersions child; otherwise the
	 * checkbox is disabled and the version list is left unchanged.
	 */
	private void setSupportedVersionMasterNode(YFCElement selectedApiElem) {
		YFCElement eSelectedEl = selectedApiElem.getChildElement("SupportedVersions");
		if(eSelectedEl !=null && !YFCCommon.isVoid(eSelectedEl.getFirstChildElement())){
			myForm.chkBackwardCompatibility.setEnabled(true);
			YFCElement supportedVersionMasterNode;
			supportedVersionMasterNode = getDetailModelElement().getChildElement("MasterData").getChildElement("SupportedVersions");
			// Raised so that combo events fired during the list rebuild and setModel skip
			// populateClassMethodNameForVersion.
			setModelInProgress = true;
			// keep only the blank combo entry, then copy in the selected API's versions
			for(Iterator it = supportedVersionMasterNode.getChildren();it.hasNext();){
				YFCElement elem = (YFCElement)it.next();
				// The entry kept has YFCXMLComboModel "Y" and a blank Name, the combo's empty
				// choice.
				if(!YFCCommon.isVoid(elem.getAttribute("YFCXMLComboModel"))&&elem.getAttribute("YFCXMLComboModel").equals("Y")&&YFCCommon.isVoid(elem.getAttribute("Name"))) continue;
				supportedVersionMasterNode.removeChild(elem);
			}
			for(Iterator newIt = selectedApiElem.getChildElement("SupportedVersions").getChildren();newIt.hasNext();){
				// Deep clones are imported so the master Apis element keeps its own
				// SupportedVersions children.
				supportedVersionMasterNode.importNode(((YFCElement)newIt.next()).cloneNode(true));
			}
			
			// Rebinding the whole detail model lets the version combo show the new list.
			setModel(getDetailModelElement());
			setModelInProgress = false;
		} else {
			myForm.chkBackwardCompatibility.setEnabled(false);
		}
	}
	
	/**
	 * A chosen version supplies ClassName and MethodName from its own element; picking the blank
	 * entry (blank Name) falls back to the current API combo for type, then to cmbApiName if that
	 * item has no ClassName. For example, in hang-off mode, a blank version whose API entry has no
	 * ClassName takes class and method from cmbApiName.
	 */
	public void populateClassMethodNameForVersion(ActionEvent ev) throws YFCException {
		
		if(!setModelInProgress && (type == SYSTEM_API || type == HANGOFF_CUSTOM_API)) { 
			YFCElement apiElemenetSelected = null;
			JComboBox cmbBox = (JComboBox) ev.getSource();
			apiElemenetSelected = (YFCElement) cmbBox.getSelectedItem();
			String selectedVersion = apiElemenetSelected.getAttribute("Name");
			if(YFCCommon.isVoid(selectedVersion)) {
				if (type == SYSTEM_API)
					apiElemenetSelected = (YFCElement) myForm.cmbApiName.getSelectedItem();
				else
					apiElemenetSelected = (YFCElement) myForm.cmbApiNameForCustomEntity.getSelectedItem();
				if(YFCCommon.isVoid(apiElemenetSelected.getAttribute("ClassName"))) 
					apiElemenetSelected = (YFCElement) myForm.cmbApiName.getSelectedItem();
				
			} 
			getDetailModelElement().getChildElement("Properties").setAttribute("ClassName",apiElemenetSelected.getAttribute("ClassName"));
			getDetailModelElement().getChildElement("Properties").setAttribute("MethodName",apiElemenetSelected.getAttribute("MethodName"));
		}
	}

	private void showArgListInnerPanel() {
		// Args is serialized and reparsed into a separate document for the inner list screen.
		YFCDocument tDoc = YFCDocument.getDocumentFor(getDetailModelElement()
				.getChildElement("Properties").getChildElement("Args", true).getString());
		// ModifyFlag on the detail root, when present, is copied onto the inner list document
		// root.
		if(!YFCObject.isVoid(getDetailModelElement()
				.getAttribute("ModifyFlag"))) {
			tDoc.getDocumentElement().setAttribute("ModifyFlag", getDetailModelElement()
					.getAttribute("ModifyFlag"));
		}
		innerListPanel = YCPScreenUtils.addInnerPanelListToForm("YCPIF024", myForm.pnlList, getForm(), tDoc);
		innerListPanel.putClientProperty("YCPCenterOnComponent",
				myForm.getFrame());
	}
	
	private void showFactListInnerPanel() {
		// Same flow as the Args panel, using FactList.
		YFCDocument tDoc = YFCDocument.getDocumentFor(getDetailModelElement()
				.getChildElement("Properties").getChildElement("FactList", true).getString());
		if(!YFCObject.isVoid(getDetailModelElement()
				.getAttribute("ModifyFlag"))) {
			tDoc.getDocumentElement().setAttribute("ModifyFlag", getDetailModelElement()
					.getAttribute("ModifyFlag"));
		}
		factListPanel = YCPScreenUtils.addInnerPanelListToForm("YCPIF524", myForm.pnlFactList, getForm(), tDoc);
		factListPanel.putClientProperty("YCPCenterOnComponent",
				myForm.getFrame());
	}


	/**
	 * Creates an empty editor root named by the user, for a new inline template.
	 */
	private void loadXMLEditor(YFCElement baseDocTemplateElem,
			JPanel templateTypePnl, String templateRootElementName) {
		YFCDocument editorXML = YFCDocument
				.createDocument(templateRootElementName);
		loadXMLEditor(baseDocTemplateElem, templateTypePnl, editorXML
				.getDocumentElement());
	}

	private void loadXMLEditor(YFCElement baseDocTemplateElem,
			JPanel templateTypePnl, YFCElement editorXML) {
		trace("Loading XML editor for: " + baseDocTemplateElem.getString());
		Map editorParams = new HashMap();
		trace("Master XML is going to be : "
				+ baseDocTemplateElem
						.getAttribute("TemplateXML"));
		// XMLRoot is the element the editor edits; Title is the localized TemplateType.
		editorParams.put("XMLRoot", editorXML);
		editorParams.put("Title",
				getString(baseDocTemplateElem
						.getAttribute("TemplateType")));
		editorParams.put("IconName", "/com/pelmevel/ycp/ui/icons/template.gif");
		editorParams.put("TrimNodeValues",
				"Y");
		editorParams.put("ShowAttributeValue",
				"N");
		// The returned panel is kept in editorForm so hasError can check that the editor has a
		// model.
		editorForm = YCPScreenUtils.actInnerPanel("YCPIF055", templateTypePnl,
				getForm(), editorParams);
		// Marks the panel with an AlreadyLoaded property.
		templateTypePnl.putClientProperty(
				"AlreadyLoaded",
				"Y");
	}

	public boolean hasError() {
		boolean hasError = false;
		YFCElement templateElem = getDetailModelElement().getChildElement(
				"Properties").getChildElement("Template");
		// A missing IsFileSpecified counts as true, so only explicit inline mode checks the
		// editor.
		if (!templateElem
				.getBooleanAttribute("IsFileSpecified", true)) {
			if (YFCCommon.isVoid(editorForm)
					|| YFCCommon.isVoid(editorForm.getModel())) {
				hasError = true;
			} else {
				hasError = false;
			}
			if (hasError) {
				showError(myForm, getString("Please_Specify_the_API_template"));
			}
		}
		// An inline-template error returns at once, without running the superclass checks.
		if (hasError) {
			return hasError;
		} else {
			hasError = super.hasError();
			return hasError;
		}
	}

}
