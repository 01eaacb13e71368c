/*
 * Builds and runs the dialog for adding a trace. getData makes a Trace element with a TraceTypes
 * list, where each type entry carries flags that disable fields or replace one. For each type it
 * also calls getTraceableComponentList and stores that type's components under a "<Type>List"
 * child. setData binds that element to the form, fills the level combo and wires the listeners.
 * Choosing a type toggles the category, level and name widgets and copies that type's components
 * into a TraceableComponents child. On OK the chosen trace is saved with action ADD, the model is
 * fired as a UI change and the dialog closes; getData must run before setData.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMTraceDetails;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMTraceOption;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class YHMTraceDetailsBehavior extends YHMBehavior implements ActionListener
{

  /**
   * Built by getData and passed to the form in setData; if it is still null there, the form gets
   * no model.
   */
  private YFCElement traceElem = null;
  private YHMTraceDetails myForm = null;
  /**
   * Level options from getTraceOptions("OFF"); setData calls toArray on it, so getData must have
   * run first.
   */
  List traceLevelList = null;
  
  /**
   * Adds one TraceType entry per supported type, twelve in all, and after each one makes a server
   * call for that type's components, so opening the dialog costs twelve API calls. A null parent
   * does nothing.
   */
  private void createTraceTypeElements(YFCElement parentElem)
  {
    if (null != parentElem)
    {
		YFCElement traceTypesElem = parentElem.createChild("TraceTypes");

		createSingleTraceType(traceTypesElem, "API", getString("API"));		
		createTraceComponentsForType("API", parentElem);
		
		createSingleTraceType(traceTypesElem, "UE", getString("UserExit"));
		createTraceComponentsForType("UE", parentElem);
		
		createSingleTraceType(traceTypesElem, "FLOWS", getString("Flows"));
		createTraceComponentsForType("FLOWS", parentElem);
		
		createSingleTraceType(traceTypesElem, "AGENTS", getString("Agents"));
		createTraceComponentsForType("AGENTS", parentElem);

		createSingleTraceType(traceTypesElem, "YantraConsole", getString("Application_Consoles"));
		createTraceComponentsForType("YantraConsole", parentElem);

		createSingleTraceType(traceTypesElem, "WUFConsole", getString("WUF_Console"));
		createTraceComponentsForType("WUFConsole", parentElem);

		createSingleTraceType(traceTypesElem, "ActivityTracking", getString("Activity_Tracking"));
		createTraceComponentsForType("ActivityTracking", parentElem);

		createSingleTraceType(traceTypesElem, "HealthMonitor", getString("Health_Monitor"));
		createTraceComponentsForType("HealthMonitor", parentElem);

		// The four-argument overload sets only DisableLogCategory, so BP and CALLOUT keep the
		// level and name combos but take no categories.
		createSingleTraceType(traceTypesElem, "BP", getString("Business_Processes"), true);
		createTraceComponentsForType("BP", parentElem);

		createSingleTraceType(traceTypesElem, "CALLOUT", getString("CallOut"), true);
		createTraceComponentsForType("CALLOUT", parentElem);
		
		// The flags here are disableLogLevel=true, allowTraceComponentInput=false, no label and
		// disableLogCategory=true, so TransactionTracing has neither a level nor categories.
		createSingleTraceType(traceTypesElem, "TransactionTracing", getString("TransactionTracing"), true, false, null, true);
		createTraceComponentsForType("TransactionTracing", parentElem);
		
		// UserTracing keeps the level combo but swaps the name combo for a free-text field
		// labelled from Component_Name_User_ID.
		createSingleTraceType(traceTypesElem, "UserTracing", getString("UserTracing"), false/*Disable log level?*/, true/*Allow component input?*/, getString("Component_Name_User_ID"), true/*disable log category*/);
		createTraceComponentsForType("UserTracing", parentElem);
    }
  }

  private void createSingleTraceType(YFCElement parentElem, String traceType, String traceTypeDesc, boolean disableLogCategory)
  {
	  createSingleTraceType(parentElem, traceType, traceTypeDesc, false, false, null, disableLogCategory);
  }
  
  /**
   * Each shorter overload fills missing flags with false and the label with null, ending in the
   * seven-argument version.
   */
  private void createSingleTraceType(YFCElement parentElem, String traceType, String traceTypeDesc)
  {
	  createSingleTraceType(parentElem, traceType, traceTypeDesc, false);
  }
  
  private void createSingleTraceType(YFCElement parentElem, String traceType, String traceTypeDesc, boolean disableLogLevel, boolean allowTraceComponentInput, String traceComponentInputFieldLabel)
  {
	  createSingleTraceType(parentElem, traceType, traceTypeDesc, disableLogLevel, allowTraceComponentInput,
			  traceComponentInputFieldLabel, false);
  }
  
  /**
   * Writes one TraceType child with Type and Description; each flag is written as "Y" only when
   * true and left absent otherwise, and the selection handlers in setData test them with
   * getBooleanAttribute.
   */
  private void createSingleTraceType(YFCElement parentElem, String traceType, String traceTypeDesc,
		  boolean disableLogLevel, boolean allowTraceComponentInput, String traceComponentInputFieldLabel, boolean disableLogcategory)
  {
	  YFCElement newChild = parentElem.createChild("TraceType");
	  newChild.setAttribute("Type", traceType);
	  newChild.setAttribute("Description", traceTypeDesc);
	  if(disableLogLevel)
	  {
		  newChild.setAttribute("DisableLogLevel", "Y");
	  }
	  if(disableLogcategory)
	  {
		  newChild.setAttribute("DisableLogCategory", "Y");
	  }
	  if(allowTraceComponentInput)
	  {
		  newChild.setAttribute("AllowTraceComponentInput", "Y");
		  // The label is stored only when non-void; without it the text field keeps whatever label
		  // it already shows.
		  if(!YFCCommon.isVoid(traceComponentInputFieldLabel))
		  {
			  newChild.setAttribute("TraceComponentInputFieldLabel", traceComponentInputFieldLabel);
		  }
	  } 
  }
  
  /**
   * Sends a TraceableComponents request with this Type and copies each returned child into
   * parentElem's "<Type>List" child, e.g. "BP" goes to BPList. A null response creates no list
   * element.
   */
  private void createTraceComponentsForType(String traceType, YFCElement parentElem)
  {
    YFCDocument traceableInDoc = YFCDocument.createDocument("TraceableComponents");
    YFCElement traceableInElem = traceableInDoc.getDocumentElement();
    traceableInElem.setAttribute("Type", traceType);
    YFCDocument traceableOutDoc = getFrame().callExposedAPI("getTraceableComponentList", traceableInDoc);
    if (null != traceableOutDoc)
    {
		// The true argument creates the list element when it is absent.
		YFCElement typeListElem = parentElem.getChildElement(traceType + "List", true);
		
		Iterator i = traceableOutDoc.getDocumentElement().getChildren();
		while (i.hasNext())
		{
			YFCElement singleTraceable = (YFCElement) i.next(); 
			typeListElem.importNode(singleTraceable);
		}
    }
  }

  /**
   * inputElem is not used; each call rebuilds the level list and the Trace element from scratch.
   */
  public void getData(YFCElement inputElem)
  {
    traceLevelList = YHMScreenUtils.getTraceOptions("OFF");
    YFCDocument traceDoc = YFCDocument.createDocument("Trace");
    traceElem = traceDoc.getDocumentElement();
    createTraceTypeElements(traceElem);
  }

  /**
   * The name combo and category area start disabled and are turned on by the type listener once a
   * non-blank type is chosen.
   */
  public void setData()
  {
    myForm = (YHMTraceDetails) getForm();

    myForm.setTitle(getString("Trace_Component"));
    DefaultComboBoxModel comboModel =
        new DefaultComboBoxModel(traceLevelList.toArray());
    myForm.cmbTraceLevel.setModel(comboModel);

    myForm.btnCancel.addActionListener(this);
    myForm.btnOK.addActionListener(this);
    
    myForm.cmbTraceType.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JComboBox combo = (JComboBox) e.getSource();
        // The type combo's items are the TraceType elements themselves, so the flags are read
        // straight from the selection.
        YFCElement selectedTypeElem = (YFCElement) combo.getSelectedItem();
        if (null != selectedTypeElem)
        {
            String traceType = selectedTypeElem.getAttribute("Type");
            if (YFCCommon.isVoid(traceType))
            {
                traceTypeBlankedOut();
            }
            else
            {
            	handleDisableLogCategoryComponent(selectedTypeElem);
    			handleDisableLogLevelComponentTypeSelection(selectedTypeElem);
    			handleAllowComponentInputComponentTypeSelection(selectedTypeElem);
                traceTypeSelected(traceType);
            }
        }
      }
    });

    myForm.cmbTraceName.setEnabled(false);
    myForm.txtAreaLogCategories.setText(null);
    myForm.txtAreaLogCategories.setEditable(false);
    myForm.txtAreaLogCategories.setEnabled(false);

    if(null != traceElem)
    {
      myForm.setModel(traceElem);
    }
  }

  /**
   * Clears categories both on screen and in the model's CategorySet, so text typed for an earlier
   * type is not saved with a type that disallows categories.
   */
  private void handleDisableLogCategoryComponent(YFCElement selectedTypeElem) {
		if (selectedTypeElem.getBooleanAttribute("DisableLogCategory"))
	    {
	    	myForm.txtAreaLogCategories.setEditable(false);;
	    	myForm.txtAreaLogCategories.setEnabled(false);
	    	myForm.txtAreaLogCategories.setText(null);
	    	myForm.getModel().setAttribute("CategorySet", "");
	    }
	    else
	    {
	    	myForm.txtAreaLogCategories.setEditable(true);;
	    	myForm.txtAreaLogCategories.setEnabled(true);
	    }
	}

	private void handleDisableLogLevelComponentTypeSelection(YFCElement selectedTypeElem) {
    	if (selectedTypeElem.getBooleanAttribute("DisableLogLevel"))
	    {
    		myForm.cmbTraceLevel.setEnabled(false);
    		// With no selection, createTrace sends an empty level code and the OK handler skips
    		// setting Level.
    		myForm.cmbTraceLevel.getModel().setSelectedItem(null);
	    }
	    else
	    {
	    	myForm.cmbTraceLevel.setEnabled(true);
	    	// Re-enabling selects the first option, so a level is chosen whenever the type allows
	    	// one.
	    	if(myForm.cmbTraceLevel.getModel().getSize() > 0)
	    	{
	    		myForm.cmbTraceLevel.setSelectedIndex(0);
	    	}
    	}
	}

	/**
	 * Swaps the name combo for a free-text name field; the label changes only when the type
	 * supplies one.
	 */
	private void handleAllowComponentInputComponentTypeSelection(
	  YFCElement selectedTypeElem)
    {
      if (selectedTypeElem.getBooleanAttribute("AllowTraceComponentInput"))
      {
    	  myForm.cmbTraceName.setVisible(false);
    	  myForm.lblTraceName.setVisible(false);
    	  myForm.txtTraceName.setVisible(true);
    	  myForm.lblTxtTraceName.setVisible(true);
    	  String label = selectedTypeElem.getAttribute("TraceComponentInputFieldLabel");
    	  if(!YFCCommon.isVoid(label))
    	  {
    		  myForm.lblTxtTraceName.setText(label);
    	  }
      }
      else
      {
    	  myForm.cmbTraceName.setVisible(true);
    	  myForm.lblTraceName.setVisible(true);
    	  myForm.txtTraceName.setVisible(false);
    	  myForm.lblTxtTraceName.setVisible(false);
      }
	}

	/**
	 * Resets Name to a single space and replaces any earlier TraceableComponents child with a copy
	 * of this type's list. It then passes the model back to setModel so the form re-reads it.
	 */
	private void traceTypeSelected(String traceType)
  {
    myForm.cmbTraceName.setEnabled(true);
    
    myForm.getModel().setAttribute("Name", " ");
    
    YFCElement traceableCompsElem = myForm.getModel().getChildElement("TraceableComponents");
    if (null != traceableCompsElem)
    {
    	myForm.getModel().removeChild(traceableCompsElem);
    }
    
    // Created empty when absent, e.g. when the component call for this type returned null, so the
    // new TraceableComponents has no children.
    YFCElement traceTypeListElem = myForm.getModel().getChildElement(traceType + "List", true);
    
    YFCDocument newTraceableCompsDoc = YFCDocument.createDocument("TraceableComponents");
    YFCElement newTraceableCompsElem = newTraceableCompsDoc.getDocumentElement();
    
    Iterator i = traceTypeListElem.getChildren(); 
    while (i.hasNext())
    {
      YFCElement singleComp = (YFCElement) i.next();
      newTraceableCompsElem.importNode(singleComp);
    }
    myForm.getModel().importNode(newTraceableCompsElem);
    myForm.setModel(myForm.getModel());
  }
  
  /**
   * Clears and disables the name and category inputs; the level combo keeps its state.
   */
  private void traceTypeBlankedOut()
  {
	  myForm.getModel().setAttribute("Name", " ");
	  myForm.cmbTraceName.setEnabled(false);
	  myForm.txtAreaLogCategories.setText(null);
	  myForm.getModel().setAttribute("CategorySet", "");
	  myForm.txtAreaLogCategories.setEditable(false);
	  myForm.txtAreaLogCategories.setEnabled(false);
  }

  /**
   * Any command other than OK, Cancel included, closes without saving; on OK the dialog stays open
   * while the form reports an error.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    String actionCmd = actionEvent.getActionCommand();
    if ("OK".equals(actionCmd))
    {
    	if(!myForm.hasError()) {
    		// createTrace reads the level from the combo itself, so it does not depend on the
    		// Level attribute set just below.
    		createTrace();
    		YHMTraceOption selectedTraceOption = (YHMTraceOption) myForm.cmbTraceLevel.getSelectedItem();
    		if (null != selectedTraceOption)
    		{
    			myForm.getModel().setAttribute("Level", selectedTraceOption.getLevelCode());
    		}
    		YCPScreenUtils.fireUIChange(this, myForm.getModel(), 0);
    		myForm.close();
    	}
    	
    } 
    else
    {
      myForm.close();
    }
  }

  /**
   * A null combo selection gives an empty level code, as with TransactionTracing, whose combo is
   * disabled and cleared.
   */
  private void createTrace() {
	    YFCElement myModel = myForm.getModel();
	    YHMTraceOption selectedTraceOption = (YHMTraceOption) myForm.cmbTraceLevel.getSelectedItem();
	    String levelCode = "";
	    if(selectedTraceOption != null)
	    	levelCode = selectedTraceOption.getLevelCode();
	    
	    saveTraceInfo(myModel.getAttribute("Type"), myModel.getAttribute("Name"), levelCode, "ADD", myModel.getAttribute("CategorySet"));
  }
}
