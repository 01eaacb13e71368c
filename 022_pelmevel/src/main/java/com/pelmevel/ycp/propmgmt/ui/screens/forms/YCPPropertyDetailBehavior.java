/*
 * Runs the property detail screen for both base properties and their overrides. setDefaults caches
 * the form, sets the shared isBase flag from the model, and enables or disables fields to match.
 * It also trims the override choices in master data and turns the PermissibleValues XML into a
 * comma string for editing. Changing the override combo toggles the override-name field. Before
 * saving, the comma string is turned back into a Values document. hasError checks the allowed
 * override kinds and the permissible values, so setDefaults must run before any handler, save or
 * validation.
 */
package com.pelmevel.ycp.propmgmt.ui.screens.forms;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

public class YCPPropertyDetailBehavior extends YCPDetailsBehavior {
	
	/**
	 * Set by setMyForm; stays null until setDefaults runs, and every other method that touches
	 * form fields dereferences it.
	 */
	YCPPropertyDetail myForm = null;
	
	/**
	 * True when IsBaseProperty is "Y" or PropertyOverride is "BASE"; set only in initMetadataPanel
	 * and read later by save and validation.
	 */
	boolean isBase = false;
	
	public void setMyForm(){
		myForm =(YCPPropertyDetail) getForm(); 
	}
	private void initMetadataPanel(){
		//initialize the metadata panel.
		YFCElement rootElem = getDetailModelElement();
		String isBaseProperty = rootElem.getAttribute("IsBaseProperty");
		if("Y".equals(isBaseProperty)){
			isBase = true;
		}else{
			String override = rootElem.getAttribute("PropertyOverride");
			if("BASE".equals(override)){
				isBase=true;
			}
		} 
		//Metadata can only be edited on the base property.
		if(!isBase){
			disableMetadataPanel();
			// Writes "N" explicitly so that a property whose flag was empty or absent is marked as
			// non-base in the model.
			rootElem.setAttribute("IsBaseProperty", "N");
		}
		// Runs after isBase is settled because the override list is filtered by it.
		filterBaseOverrideData(rootElem, isBase);

		if(isBase){
			myForm.txtOverridePropName.setEnabled(false);
			// For a base property the override name is optional; for an override it is mandatory,
			// while the override combo is mandatory in both cases.
			myForm.txtOverridePropName.putClientProperty("YFCXMLBinding.isMandatory", "false");
			myForm.cmbOverride.setEnabled(false);
		}else{
			myForm.txtBasePropName.setEnabled(false);
			myForm.txtOverridePropName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		}
		
		myForm.cmbOverride.putClientProperty("YFCXMLBinding.isMandatory", "true");
		
	}
	/**
	 * Trims MasterData/PropertyOverrides so the combo offers only choices matching the property
	 * kind. With codes BASE, USER and SERVER, a base property keeps only BASE and an override
	 * keeps USER and SERVER. Non-element nodes and elements not named CommonCode are left in
	 * place, and nothing happens when MasterData is absent.
	 */
	private void filterBaseOverrideData(YFCElement rootElem, boolean isBase){
		YFCElement masterElem = rootElem.getChildElement("MasterData");
		if(masterElem!=null){
			YFCElement propOverride = masterElem.getChildElement("PropertyOverrides");
			if(isBase){
				Iterator overrideIterator = propOverride.getChildren();
				while(overrideIterator.hasNext()){
					YFCNode node = (YFCNode) overrideIterator.next();
					// node type 1 is an element node
					if(node.getNodeType()==1 && YFCCommon.equals(node.getNodeName(), "CommonCode" )){
						YFCElement override = (YFCElement) node;

						if(!"BASE".equals(override.getAttribute("CodeValue"))){
							propOverride.removeChild(override);
						}
					}
				}
			}
			else{
				Iterator overrideIterator = propOverride.getChildren();
				while(overrideIterator.hasNext()){
					YFCNode node = (YFCNode) overrideIterator.next();
					if(node.getNodeType()==1 && YFCCommon.equals(node.getNodeName(), "CommonCode" )){
						YFCElement override = (YFCElement) node;

						if("BASE".equals(override.getAttribute("CodeValue"))){
							propOverride.removeChild(override);
						}
					}
				}

			}
		}		
	}
	/**
	 * Makes the metadata inputs read-only when the property is an override.
	 */
	private void disableMetadataPanel(){
		myForm.txtDataType.setEnabled(false);
		myForm.cmbModAtRuntime.setEnabled(false);
		myForm.cmbGroup.setEnabled(false);
		myForm.cmbScope.setEnabled(false);
		myForm.txtPermValue.setEnabled(false);
		myForm.txtPermValue.setEnabled(false);
		myForm.cmbServerOverride.setEnabled(false);
		myForm.cmbUserOverride.setEnabled(false);
		myForm.cmbJvmType.setEnabled(false);
	}
	/**
	 * Example: a PermissibleValuesString of "A,B" becomes a Values root with two Value children
	 * named A and B. Its string form is stored in PermissibleValues.
	 */
	private void setPermissibleValuesToDB(YFCElement modelElem){
		//We get the metadadata which is a string comma separated.
		//Split on the comma and create "Values" document.
		//Set the document into PermissibleValues.
		YFCElement propMetadataElem = modelElem.getChildElement("PropertyMetadata");
		YFCDocument doc = YFCDocument.createDocument("Values");
		YFCElement rootElem = doc.getDocumentElement();
		if(propMetadataElem!=null){			
			String permissibleValues = propMetadataElem.getAttribute("PermissibleValuesString");
			if(permissibleValues!=null){
				final StringTokenizer tokenizer = new StringTokenizer(permissibleValues, ",");
				while(tokenizer.hasMoreTokens()){
			        final YFCElement childValue = 
			        	rootElem.createChild("Value");
			        childValue.setAttribute("Name", tokenizer.nextToken());
				}
			}
			// Set whenever PropertyMetadata exists, so a missing or empty string still stores an
			// empty Values document.
			propMetadataElem.setAttribute("PermissibleValues", rootElem.toString());
		}
	}
	/**
	 * Joins the Name attribute of each Value element, in document order, with commas. A document
	 * with Values A and B gives "A,B", because the counter adds a comma before every value except
	 * the first.
	 */
	private void setPermissibleValuesToScreen(YFCElement modelElem){
		// The PermissibleValues is got as a document from the server.
		// Convert the set of value elements into a comma separated string.
		YFCElement propMetadataElem = modelElem.getChildElement("PropertyMetadata");
		StringBuffer valueBuff = new StringBuffer();
		if(propMetadataElem!=null){			
			String permissibleValues = propMetadataElem.getAttribute("PermissibleValues");
			if(permissibleValues!=null){
				YFCDocument valueDoc = null;
				try{
					valueDoc = YFCDocument.parse(permissibleValues);
				}catch(Exception ex){
					//Unparsable values leave the string empty.
				}
				if(valueDoc!=null){
					YFCElement valueElem = null;
					YFCNode node = null;
					Iterator valueIterator = valueDoc.getDocumentElement().getChildren();
					int counter = 0;
					while(valueIterator.hasNext()){
						node = (YFCNode) valueIterator.next();
						if(node.getNodeType()==1 && YFCCommon.equals(node.getNodeName(), "Value" )){
							valueElem = (YFCElement) node;
							if(valueElem!=null){
								if(counter>=1)
									valueBuff.append(",");
								valueBuff.append(valueElem.getAttribute("Name"));
								counter++;
							}
						}
					}
				}
			}			
			// Written even when the attribute was missing or failed to parse, so the bound field
			// then shows an empty string.
			propMetadataElem.setAttribute("PermissibleValuesString", valueBuff.toString());
		}
	}
	/**
	 * setMyForm must come first because initMetadataPanel reads myForm, and initMetadataPanel must
	 * come before the other handlers because it sets isBase.
	 */
	public void setDefaults() {
		setMyForm();
		initMetadataPanel();
		setPermissibleValuesToScreen(getDetailModelElement());
	}

	/**
	 * Maps the save button and the override combo, by component name, to the handler methods
	 * called on their action events.
	 */
	@Override
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] { 
				new YFCBehavior.EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
				new YFCBehavior.EventHandler("cmbOverride", "cmbOverrideActionPerformed", "action", "actionPerformed")
		};
	}
	/**
	 * USER pre-fills the override name with the login id only when the model has none, and leaves
	 * the field's enabled and mandatory state as it was. BASE clears the field, disables it and
	 * makes it optional. Any other code enables the field and makes it mandatory.
	 */
	public void cmbOverrideActionPerformed(ActionEvent ev){
		YFCElement elemValue = (YFCElement) myForm.cmbOverride.getSelectedItem();
		String currOverrideVal = elemValue.getAttribute("CodeValue");

		if("USER".equals(currOverrideVal)){
			//Default the override name to the logged in user when none is set.
			String currOvrrPropName = getDetailModelElement().getAttribute("PropertyOverrideName");
			if(YFCCommon.isVoid(currOvrrPropName)){
				String userId = getLoggedUserId();
				myForm.txtOverridePropName.setText(userId);
			}
		}	
		else if("BASE".equals(currOverrideVal)){
			myForm.txtOverridePropName.setText("");  			
			myForm.txtOverridePropName.setEnabled(false);
			myForm.txtOverridePropName.putClientProperty("YFCXMLBinding.isMandatory", "false");
		}
		else{
			myForm.txtOverridePropName.setEnabled(true);
			myForm.txtOverridePropName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		}
	}
	/**
	 * Reads LoginId from the LoggedUser element in the screen's master data.
	 */
	private String getLoggedUserId() {
		YFCElement userElem = getMasterDataElement().getChildElement("LoggedUser");
		String userId = userElem.getAttribute("LoginId");
		return userId;
	}
	
	/**
	 * For an override, the first PropertyMetadata child is removed through the iterator so that no
	 * metadata is saved with the override. If that was the only such child, the following
	 * setPermissibleValuesToDB call finds no metadata and changes nothing.
	 */
	public void beforeSaveActions(YFCElement e) {

		if(!isBase){
			Iterator overrideIterator = getDetailModelElement().getChildren();
			while(overrideIterator.hasNext()){
				YFCNode node = (YFCNode) overrideIterator.next();
				if(node.getNodeType()==1 && YFCCommon.equals(node.getNodeName(), "PropertyMetadata" )){
					//remove the complete prop meta data for the override property.
					overrideIterator.remove();
					break;
				}
			}
			setPermissibleValuesToDB(getDetailModelElement());
		}
		else{
			setPermissibleValuesToDB(getDetailModelElement());				
		}		
	}
	/**
	 * Stops at the first failing stage: inherited checks, then override rules, then permissible
	 * values. For example, an allowed list of "A,B" with PropertyValue "C" is an error, matched
	 * exactly and case-sensitively through ArrayList.contains. An empty allowed list accepts any
	 * value.
	 */
	public boolean hasError(){
		boolean hasError = false;
		hasError = super.hasError();
		if(hasError)
			return hasError;
		YFCElement detailElem = getForm().getModel();
		hasError = validateOverrideAllowed(detailElem);
		if(detailElem != null && !hasError)
        {
        	String allowedValues = detailElem.getChildElement(
        			"PropertyMetadata").
        			getAttribute("PermissibleValuesString");

        	String enteredValue = detailElem.getAttribute("PropertyValue");
        	ArrayList validValueList = new ArrayList();
        	if(!YFCCommon.isVoid(allowedValues)){
        		final StringTokenizer tokenizer = new StringTokenizer(allowedValues, ",");
        		while(tokenizer.hasMoreTokens()){
        			validValueList.add(tokenizer.nextToken());
        		}
        		if(!validValueList.contains(enteredValue)){
        			hasError = true;
					showError((YCPPropertyDetail)getForm(),getString("Message_property_value_not_match_with_allowed_values"));
        		}
        	}
        }
        
		return hasError;
	}
	/**
	 * With only UserOverride set, the selection must be USER; with only ServerOverride set, it
	 * must be SERVER; with both set, any selection passes; with neither, validation always fails.
	 * Comparison ignores case, and a base property or a null model is never an error.
	 */
	private boolean validateOverrideAllowed(YFCElement detailElem) {
		boolean hasError = false;

		if(isBase || detailElem == null)
			return false;

		YFCElement metadata = detailElem.getChildElement("PropertyMetadata");
		boolean isUserOverrideAllowed = metadata.getBooleanAttribute("UserOverride");
		boolean isServerOverrideAllowed = metadata.getBooleanAttribute("ServerOverride");
		String selOverride = detailElem.getAttribute("PropertyOverride");

		if(isUserOverrideAllowed && !isServerOverrideAllowed){ //Only USER is allowed
			if(!"USER".equalsIgnoreCase(selOverride)){//USER should be selected
				hasError = true;
				showError((YCPPropertyDetail)getForm(),getString("Message_invalid_property_override"));				
			}
		}else if(!isUserOverrideAllowed && isServerOverrideAllowed){//Only SERVER is allowed
			if(!"SERVER".equalsIgnoreCase(selOverride)){//SERVER should be selected
				hasError = true;
				showError((YCPPropertyDetail)getForm(),getString("Message_invalid_property_override"));				
			}
		}else if(!isUserOverrideAllowed && !isServerOverrideAllowed){//No override is allowed
			hasError = true;
			showError((YCPPropertyDetail)getForm(),getString("Message_invalid_property_override"));							
		}
		
		return hasError;
	}


}
