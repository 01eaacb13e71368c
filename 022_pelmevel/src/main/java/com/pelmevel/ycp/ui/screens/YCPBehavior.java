/*
 * Base behavior for screens. It sends Delete, Enter and F2 key presses to hooks that subclasses
 * override, and places child forms by a display mode. Before a model is set, it walks the
 * component tree to set up localizable texts and lookups. For validation, the lookups that need it
 * are gathered into one EntityList document, posted through the frame, and each result child is
 * mapped back to its lookup by position. entityDoc, entitySequence and entityMap hold that mapping
 * and are reset at the start of every validation run. The rest builds screen titles and tooltips
 * from model attributes.
 */
package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPCalendarCombo;
import com.pelmevel.ycp.ui.screens.forms.YCPLocalizableText;
import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public abstract class YCPBehavior extends YFCBehavior {
	
	/**
	 * One listener is shared by every component passed to addKeyListenerToComponent. Each key code
	 * is tested on its own, so a key fires at most one hook.
	 */
	KeyListener shortCutListener = new KeyAdapter() {
        public void keyPressed(KeyEvent ev) { 
			if(ev.getKeyCode() == KeyEvent.VK_DELETE)
				DELETE_Pressed();
			if (ev.getKeyCode() == KeyEvent.VK_ENTER)
				ENTER_Pressed();
			if (ev.getKeyCode() == KeyEvent.VK_F2)
				F2_Pressed();
		}
	};
	/**
	 * Rebuilt on every embed, so no layout settings carry over from an earlier form.
	 */
	private GridBagConstraints gridBagConstraints;
	/**
	 * The last embedded wrapper, kept so that display mode 3 can remove it before adding the next
	 * form.
	 */
	private YFCPanelContainer innerPnl;
	    	
	/**
	 * These hooks do nothing here; subclasses override the ones they need.
	 */
	public void DELETE_Pressed() {}
    public void ENTER_Pressed() {}
    public void F2_Pressed() {}
	    
    public void addKeyListenerToComponent(Component comp) {
		comp.addKeyListener(shortCutListener);
	}

	abstract public EventHandler[] getEventHandlers();
	
	abstract public void init(Object initArg);

    /**
     * Stays null until a lookup that needs validation is added, so a null value means there is
     * nothing to post.
     */
    private YFCDocument entityDoc = null;
    /**
     * Key for the next lookup in entityMap, which equals that lookup's child position in
     * entityDoc.
     */
    private int entitySequence = 0;
    private Map entityMap = null;
    /**
     * Only stored and returned by the setter and getter below.
     */
    private YCPLookupField lookupToValidate = null;
    
    
    /**
     * Loads the input <code>YFCPanel</code> on to pnlToLoadOn when one is passed in;
     * otherwise shows the form according to displayMode (see the two-argument showForm).
     * @param formToShow
     * @param displayMode
     * @param pnlToLoadOn
     */
    public void showForm(YFCPanel formToShow, int displayMode, JPanel pnlToLoadOn) {
    	//Add the given component on to the passed JPanel
    	if(pnlToLoadOn != null){    		
    		// Clearing first makes the new form replace whatever the panel held, rather than sit
    		// beside it.
    		pnlToLoadOn.removeAll();
    		innerPnl = new YFCPanelContainer(formToShow); 
    		// Column 0, row 1, filled both ways. Weights of 1.0 make the wrapper take the extra
    		// space when the panel is resized.
    		gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 1;
			pnlToLoadOn.add(innerPnl,gridBagConstraints);	
    	}
    	else{
    		// With no target panel, the display-mode dispatch below decides where the form goes.
    		showForm(formToShow, displayMode);
    	}
    }

    /**
     * Shows the form according to displayMode:
     * 1 = docks the form on the frame,
     * 2 = shows the form in a dialog,
     * 3 = loads the form inside the current form,
     * anything else = shows the form or a dialog.
     */
    public void showForm(YFCPanel formToShow, int displayMode) {
        switch (displayMode) {
        case 1:
        	getForm().getFrame().dockForm(formToShow);
        	break;
        case 2:
            YCPScreenUtils.showDialog(getForm(), formToShow);
        	break;
        case 3:
			// Taking out the previous wrapper keeps repeated mode-3 calls from stacking forms
			// inside this form.
			if(null != innerPnl){
        		getForm().remove(innerPnl); // to remove the formhere		
        	}
        	innerPnl = new YFCPanelContainer(formToShow); //form will be added here.
        	gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 1;	        
			getForm().add(innerPnl,gridBagConstraints); //added the actual form panel here.
        	break;
        default:
		    // by default, show form.
            YCPScreenUtils.showFormOrDialog(getForm(), formToShow);
            break;
        }
		
    }
    
    public void setModel(YFCElement elem)
    {
       	// Localizable texts and lookups are set up before the form receives the model, so they are
       	// ready when it is applied.
       	initLocalizableComponents(getForm());
   		initLookupComponents(elem);
    	getForm().setModel(elem);
    }

    // Initializes the localizable text fields and pads the titles of titled panel borders
    public void initLocalizableComponents(Container comp) {
    	// Depth-first walk. A YCPLocalizableText is not searched for children, even if it is a
    	// container.
    	Component[] comps = comp.getComponents();
    	for (int i = 0; i < comps.length; i++) {
    		if (comps[i] instanceof YCPLocalizableText) {
    			((YCPLocalizableText)comps[i]).init(getForm(), this);
    		}
    		else if (comps[i] instanceof Container){
    			
    			// Only JPanels that have a border get their titles padded.
    			if(comps[i] instanceof JPanel){
    				Border panelBorder = ((JPanel)comps[i]).getBorder();
    				if(null != panelBorder)
    				{
    				addTitleSpacing(panelBorder);
    				}
    			}
    			
    			initLocalizableComponents((Container) comps[i]);
    		}
    	}
    }
    // Prefixes a titled border's title with a space if it doesn't have one yet
    private void addTitleSpacing(Border panelBorder) {
       // For example, the title "Address" becomes " Address". A title that already starts with a
       // space is left as is, so repeated walks add no more spaces. A void title is never touched.
       if(panelBorder instanceof TitledBorder)
        {
        	TitledBorder borderObj = ((TitledBorder) panelBorder);        	
        	if(!YFCObject.isVoid(borderObj.getTitle()) && !borderObj.getTitle().startsWith(" "))
        	{
        		borderObj.setTitle(" "+borderObj.getTitle());
        	}
        }
    }
    
    public void initLookupComponents(YFCElement elem) {
		findLookupComponents(getForm(), elem, true);
	}

    // Initializes the lookups when forInitialization is set, otherwise collects them for validation
	public void findLookupComponents(Container comp, YFCElement elem, boolean forInitialization) {
		// In both modes a JTable gets the ParentBehaviorClass property and is not searched. A
		// lookup field is not searched either. Calendar combos are handled only during
		// initialization; in validation mode a combo that is a Container is searched like any
		// other container.
		Component[] comps = comp.getComponents();
		JComponent oneComp = null;
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JTable){
				((JTable)comps[i]).putClientProperty("ParentBehaviorClass",this);
			}else if (comps[i] instanceof YCPLookupField) {
				// In validation mode elem is not used; each lookup only adds itself to the pending
				// entity list.
				if(forInitialization){
					((YCPLookupField)comps[i]).putClientProperty("ParentBehaviorClass",this);
					initLookupField( (YCPLookupField) comps[i], elem);
				}
				else	
					createEntityValidationInput((YCPLookupField)comps[i]);
			} else if (comps[i] instanceof YCPCalendarCombo && forInitialization) {				
				((YCPCalendarCombo)comps[i]).putClientProperty("ParentBehaviorClass",this);
                initCalendarLookupField((YCPCalendarCombo) comps[i], elem);
			} else if (comps[i] instanceof Container) {
				findLookupComponents((Container) comps[i], elem, forInitialization);
			}
		}
	}

	public void initLookupField(YCPLookupField lookup, YFCElement elem) {
		lookup.initLookup(getForm(), elem);
	}

    public void initCalendarLookupField(YCPCalendarCombo calLookup, YFCElement elem) {
        calLookup.initLookup(getForm(), elem);
    }
    
	public boolean validateLookups() {
		// Resetting all three fields makes indices start at 0 again, so stale entries from an
		// earlier run cannot shift the mapping. A null model is passed because validation mode
		// ignores it.
		entityDoc = null;
		entitySequence = 0;
		entityMap = new HashMap();
		findLookupComponents(getForm(), null, false);
        return callValidationForLookups();
	}

    public boolean callValidationForLookups() {
        // When no lookup needed validation, no request is posted and the result counts as valid.
        if (YFCObject.isNull(entityDoc))
            return true; // nothing to validate
		getForm().getFrame().setMessage(YFCFrame.getString("Validating"));
		YFCDocument validatedDoc = getForm().getFrame().post(
				"com.pelmevel.ycp.ui.backend.YCPGenericMasterData",
				"validateEntityList", entityDoc);
		getForm().getFrame().setMessage(YFCFrame.getString("Done"));
		// The form count is adjusted once the post returns, before the results are checked.
		checkAllFormsLoaded(true);
		YFCElement validatedRoot = validatedDoc.getDocumentElement();
		int entityIndex = 0;
		// Each result child is expected in the same order as the request, so the i-th child goes
		// to the lookup under key i. The loop stops at the first failure, and later lookups do not
		// get their results imported.
		for (Iterator i = validatedRoot.getChildren(); i.hasNext(); entityIndex++) {
			YFCElement listElement = (YFCElement) i.next();
			if (!validateElement(listElement, entityIndex))
				return false;
		}
        return true;
    }
    
	public boolean validateElement(YFCElement elem, int entityIndex) {
		// Anything other than "Success", including a missing Result, is shown as an error on the
		// lookup. For example, a failure in the second child (index 1) shows on
		// entityMap.get("1").
		String validateResult = elem.getAttribute("Result");
		YCPLookupField lkpObj = (YCPLookupField) entityMap.get(String.valueOf(entityIndex));
		if (! YFCObject.equals(validateResult, "Success") ) { // show error!
                lkpObj.showError(validateResult);
			return false;
		}
		// On success the lookup takes in the returned element.
		lkpObj.importNodeAndSetNameAttribute(elem);
		return true;
	}

    /**
     * Same flow as validateLookups, but for one lookup. If that lookup does not need validation,
     * entityDoc stays null and the method returns true.
     */
    public boolean validateSingleLookup(YCPLookupField lkpObj) {
        entityDoc = null;
        entitySequence = 0;
        entityMap = new HashMap();
        createEntityValidationInput(lkpObj);
        return callValidationForLookups();
    }

    
    public void popupError(String message) {
        getForm().getFrame().popupError(message);
    }
    
    /**
     * entityMap must already exist, which validateLookups and validateSingleLookup set up. For
     * example, the first lookup is stored under "0" and entitySequence becomes 1, so the next one
     * is stored under "1". The counter only moves when a child is appended, which keeps keys
     * aligned with child positions.
     */
    public void createEntityValidationInput(YCPLookupField lkpObj) {
		if (lkpObj.isValidationRequired()) {
			if (YFCObject.isNull(entityDoc)) {
				entityDoc = YFCDocument.createDocument("EntityList");
			}
			entityMap.put(String.valueOf(entitySequence), lkpObj);
			YFCElement entityElement = entityDoc.getDocumentElement();
			// The lookup's validation element is imported deep into entityDoc, as required for
			// appending it to that document.
			YFCElement validateElement = entityDoc.importNode(lkpObj.getValidationElement(), true);
			entityElement.appendChild(validateElement);
			entitySequence ++;
		}
    }

   	/**
   	 * Sets the reference to the YCPLookupField of an editable table that is to be validated.
   	 */
   	public void setEditableTableLookupToValidate(YCPLookupField lkpObj) {
		this.lookupToValidate = lkpObj;
   	}
   	
   	public YCPLookupField getEditableTableLookupToValidate() {
		return lookupToValidate;     	
   	}
   	
    public void enableActions(String[] actionNames) {
        getForm().enableActions(actionNames);
    }
    
    /** 
     * Returns the passed in component or its nearest parent that is a <code>YFCPanel</code>
     * but not a <code>YFCPanelContainer</code>; null if there is none.
     */

    private Component getParentComponent(Component comp) {
        // Climbs the parent chain to the first YFCPanel that is not a YFCPanelContainer, skipping
        // the wrapper. Returns null when the top is reached without a match.
        Component retVal;
		retVal = comp;
		if(comp == null)
			retVal = comp;
		else if ((comp instanceof YFCPanel) && (!(comp instanceof YFCPanelContainer)))
			retVal = comp;
		else{
			Component parentComp = comp.getParent();
			retVal = getParentComponent(parentComp);
		}
        return retVal;
    }
	
    /**
     * Returns parent YFCPanel but excludes <code>YFCPanelContainer</code> from the returned YFCPanel
     * @param comp
     * @return YFCPanel
     */
    public YFCPanel getParentYFCPanel(Component comp){
		// Checks comp itself, then hands its parent to the same upward search.
		Component retVal;
		retVal = comp;
		if(comp == null)
			retVal = comp;
		else if ((comp instanceof YFCPanel) && (!(comp instanceof YFCPanelContainer)))
			retVal = (YFCPanel)comp;
		else{
			Component parentComp = comp.getParent();
			retVal = getParentComponent(parentComp);
		}
			
		return (YFCPanel)retVal;
    }

    public JDialog getParentJDialog(Component comp){
    	// Returns the first JDialog found on the way up, or null if there is none.
    	Component retVal;
    	retVal = comp;
    	if(comp == null)
    		retVal = comp;
    	else if(comp instanceof JDialog)
    		retVal = (JDialog)comp;
    	else{
    		Component parentComp = comp.getParent();
    		retVal = getParentJDialog(parentComp);
    	}
    	return (JDialog) retVal;
    }
    
    public YFCElement getChangedModel() {
        YFCElement retVal;
        retVal = getForm().getChangedModel();
        return retVal;
    }
    public boolean hasError() {
		// Form errors are checked first. Lookup validation, and its post, runs only when the form
		// itself has no error. The method returns true if that validation fails.
		if(!getForm().hasError()) {
			return !validateLookups();
		}
		return true;
    }
    
    //common error message display utility
	public void showError (JComponent c, String errorMessage) {		
		// The message is shown as given; only the title is looked up with getString.
		JOptionPane.showMessageDialog(c, errorMessage,
                getString("Error_Title"),
                javax.swing.JOptionPane.ERROR_MESSAGE);
	}
	
	public void showWarningWithoutOption(JComponent c, String warningMessage) {
		JOptionPane.showMessageDialog(c, warningMessage, getString("Warning"),
	                javax.swing.JOptionPane.WARNING_MESSAGE);
	}
	
    public boolean showWarningMessage(JComponent c, String warningMessage){
        // Cancel is the default button. Only OK, at index 0, returns true; Cancel or closing the
        // dialog (-1) returns false. Unlike showError, the message text is passed through
        // getString.
        Object[] options = {getString("OK"),getString("Cancel")};

        int n = JOptionPane.showOptionDialog(c, getString(warningMessage), getString("Warning"),
        		JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

        if(n==0) //  OK
        	return true;   
    	return false;
    }
    
   /**
    * Unless yfs.configautomation.enabled is "Y", this only shows Done. When it is "Y", the form
    * count is decremented only while it is positive, so it never goes below zero. For example, a
    * count of 2 becomes 1 with no message, and a count of 1 becomes 0 and shows All_Forms_Loaded.
    */
   public void checkAllFormsLoaded(boolean setDataCount) {    	
    	//following check has been for configuration regression automation
   		if (YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled")) || !YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled").equals("Y")) {
	    	YCPUISystem.getFrame().setMessage(YFCFrame.getString("Done"));
	    	YCPUISystem.trace("Status Bar Message : "+YFCFrame.getString("Done"));
	    }
   		else {
   			if (setDataCount && YCPUISystem.getFrame().getFormCount() > 0 ) {
	    		YCPUISystem.getFrame().decrementFormCount();
	    		YCPUISystem.trace("YFCFrame.decrementFormCount(): "+YCPUISystem.getFrame().getFormCount());
	    	}
	    	if (YCPUISystem.getFrame().getFormCount() == 0) {
	    		YCPUISystem.getFrame().setMessage(YFCFrame.getString("All_Forms_Loaded"));
	    		YCPUISystem.trace("All_Forms_Loaded"+YFCFrame.getString("All_Forms_Loaded"));
	    	}
   		}
    }
	/**
	 * Reads the form count without decrementing it, so it only announces a count that has already
	 * reached zero.
	 */
	public void printAllFormsLoadedMessage(){
				
		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled")) && YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled").equals("Y"))
		{
			if(YCPUISystem.getFrame().getFormCount() == 0 )
			{
				YCPUISystem.getFrame().setMessage(YFCFrame.getString("All_Forms_Loaded"));
				YCPUISystem.trace("All_Forms_Loaded"+YFCFrame.getString("All_Forms_Loaded"));
			}
		}
    }
    public void refreshMasterData(){
    	//will be overridden by subclasses who wanna do it.
    }

    protected void trace(Object obj) {
    	YCPUISystem.trace(this, obj);
    }
    
    protected void trace(Map map) {
    	YCPUISystem.trace(this, map);
    }    
    
    protected boolean isTraceOn(){
    	return YCPUISystem.isTraceOn();
    }
    
    public YFCPanel newForm(String formId, Object obj) {    	
    	return YCPScreenUtils.newForm(formId, obj, getForm());
    }
    
    public String getScreenTitle(StringBuffer title, String titleSuffix, String additionalTitleSuffix, YFCElement modelElem){
    	// The document type description is looked up from the model and passed to the full
    	// overload.
    	String docTypeDescription = getDocumentTypeDescription(modelElem);
    	return getScreenTitle(title,titleSuffix,additionalTitleSuffix,docTypeDescription,modelElem);
    }
    	    
    /** Forms shown inside a panel or dialog only get the additional suffix appended to the title. */
    public String getScreenTitle(StringBuffer title, String titleSuffix, String additionalTitleSuffix,String docTypeDescription, YFCElement modelElem){
    								
		// A form embedded under a YFCPanel or inside a JDialog gets only the additional suffix.
		// For example, "Item" with additional "X" becomes "Item (X) ". A null parent fails both
		// instanceof tests.
		if(getParentYFCPanel(getForm().getParent()) instanceof YFCPanel || getParentJDialog(getForm().getParent()) instanceof JDialog)
		{
			if (!YFCObject.isVoid(additionalTitleSuffix)) {
	            title.append(" (");
	            title.append(additionalTitleSuffix);
	            title.append(") ");
	        }		
			return title.toString();
		}
				
		if (!YFCObject.isVoid(docTypeDescription)) {
            title.append(": ");
			title.append(docTypeDescription);
        }
		if (!YFCObject.isVoid(titleSuffix)) {
            title.append(": ");
			title.append(titleSuffix);
        }		

        // Standalone example: title "Order", description "Sales Order", suffix "Details", calling
        // org "ORG1" with no mapped name, and additional "A" give "Order: Sales Order: Details
        // (ORG1 / A) ".
        String callingOrg = getTitleForSpecifiedAttribute(modelElem, "CallingOrganizationCode");
       
        if(!YFCObject.isVoid(callingOrg) || !YFCObject.isVoid(additionalTitleSuffix))
        	title.append(" (");

        if (!YFCObject.isVoid(callingOrg)) {
        	// The organization name from the map is used when there is one; otherwise the raw code
        	// is shown.
        	if (!YFCCommon.isStringVoid(YCPScreenUtils.getOrgNamefromMap(callingOrg)))
        		title.append(YCPScreenUtils.getOrgNamefromMap(callingOrg));
        	else
        		title.append(callingOrg);        	
            if(!YFCObject.isVoid(additionalTitleSuffix))
            	title.append(" / ");
        }
        		
        if (!YFCObject.isVoid(additionalTitleSuffix)) {
			title.append(additionalTitleSuffix);
        }        
        if(!YFCObject.isVoid(callingOrg) || !YFCObject.isVoid(additionalTitleSuffix))
        	title.append(") ");
    	return title.toString();
    }
    
    /**
     * @param elem - XML element which contains the Organization code and Node
     * @return String */
    public String getTitleBarToolTip(YFCElement elem){
    	// When there is no owner organization, the tooltip stays empty.
    	StringBuffer titleString = new StringBuffer();
    	String sOwnerOrganization = getTitleForSpecifiedAttribute(elem, "OwnerOrganizationCode");

        if (!YFCObject.isVoid(sOwnerOrganization)) {
            if (!YFCCommon.isStringVoid(YCPScreenUtils.getOrgNamefromMap(sOwnerOrganization)))
        		titleString.append(YCPScreenUtils.getOrgNamefromMap(sOwnerOrganization));
        	else
        		titleString.append(sOwnerOrganization);
            // The node comes from NodeKey, falling back to Node when NodeKey is void.
            String sNode = elem.getAttribute("NodeKey", " ");
            if (YFCObject.isVoid(sNode))
                sNode = elem.getAttribute("Node");
            boolean isNodeSpecific = elem.getBooleanAttribute("NodeSpecific", false);
            String sGroupLevel = elem.getAttribute("GroupLevel", " ");
            // The node is added only for node-specific configuration with a node present and a
            // GroupLevel other than "Node".
            if ((isNodeSpecific) && (!YFCObject.isVoid(sNode)) && (!sGroupLevel.equals("Node")))
            {
            	titleString.append(" / ");
                titleString.append(sNode);
            }
            // The owner text, such as "ORG1 / N1", fills arg0 of the localized message.
            return YCPScreenUtils.getFormatedString("Configuration_Owned_By_arg0", titleString.toString());
        }
        return titleString.toString();
    }
    
    /**
     * Returns an empty string rather than null when the element or the attribute is missing, so
     * callers can rely on isVoid checks.
     */
    public String getTitleForSpecifiedAttribute(YFCElement elem, String attribute) {
		String title = "";
		if (elem != null && elem.hasAttribute(attribute))
			title = elem.getAttribute(attribute);
		return title;
	}
    
    public String getDocumentTypeDescription(YFCElement elem) {
		String description = "";
		String docType = getTitleForSpecifiedAttribute(elem, "DocumentType");
		// Linear search of the document type list. The first matching entry's Description is
		// returned, or "" when there is no document type or no match.
		if(!YFCObject.isVoid(docType)){
			YFCElement docElem = YCPUISystem.getDocumentTypeList();
			YFCElement childElem;
			for (Iterator i = docElem.getChildren(); i.hasNext();) {
				childElem = (YFCElement) i.next();
				 if(YFCObject.equals(docType, childElem.getAttribute("DocumentType"))){
				   description = childElem.getAttribute("Description");
				   break;
				 }                   	
    		}	
		 }
		return description;
	}
}
