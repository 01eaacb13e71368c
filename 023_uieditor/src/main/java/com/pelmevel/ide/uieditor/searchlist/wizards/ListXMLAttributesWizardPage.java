package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.AbstractScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ListScreenXMLAttributes;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page that hosts the output XML attributes panel for a search/list screen and pushes its
 * values into the shared screen data before the wizard moves on.
 */
public class ListXMLAttributesWizardPage extends WizardPage implements
		IYDEWizardPage {

	private ListScreenXMLAttributes xmlAttributesPanel;
	private SearchListScreen screenData = null;
	private Button nextButton = null;
	private boolean isChildInitiated;
	/**
	 * Shared by every instance; stays null if loading the banner image fails, and the constructor
	 * then leaves the default image in place.
	 */
	static ImageDescriptor imgDesc = null;
	
	static {    
		 try {
		       imgDesc = UieditorPlugin.imageDescriptorFromPlugin(
		    		   UieditorPlugin.PLUGIN_ID,
		               "/icons/full/wizban/newclass_wiz.gif"); //$NON-NLS-1$
		} catch (NullPointerException ex) {
			// The exception object is only constructed, not thrown, so a failed image load never
			// stops the class from initializing.
			new ToolsException("105",ex);
		} catch (Exception ex) {
			new ToolsException("000",ex);
		}
	}
	    

	/**
	 * ListXMLAttributesWizardPage constructor. It initializes the xml
	 * attributes wizard page.
	 * 
	 * @param pageName
	 */
	protected ListXMLAttributesWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		if(imgDesc != null) {
			setImageDescriptor(imgDesc);
		}
		setTitle(UieditorPlugin.getResourceString("NewListScreenXMLTitle"));
		setDescription(UieditorPlugin.getResourceString("NewListScreenXMLDesc"));
	}

	/**
	 * Update the status of the page. If the message is not null then set the
	 * page to incomplete and show the message in the title area, otherwise
	 * clear the message on the title area and set the page to complete.
	 * 
	 * @param message
	 */
	public void updateStatus(String message) {
		setErrorMessage(message);
		// The flag is true only while setPageComplete runs, so a getNextPage call made during that
		// update can tell it was triggered by the panel and not by the user.
		isChildInitiated = true;
		setPageComplete(message == null);
		isChildInitiated = false;//reset the flag once the page state has been updated
		
		// Hot key properties on the preview page are refreshed only once the page is valid and the
		// screen asks for a preview.
		if (message == null && screenData.isPreviewNeeded()) {
			((SearchAndListWizard)getWizard()).getPreviewTemplateWizardPage().updateHotKeyProperties();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		setControl(pageComposite);
		// The panel is created only here, so populate and setScreenData calls made before
		// createControl reach a null panel.
		xmlAttributesPanel = new ListScreenXMLAttributes(pageComposite,
				SWT.NONE, screenData, this);
		pageComposite.pack();
		xmlAttributesPanel.setPage(this);
		// A new page starts incomplete; the panel reports validity later through updateStatus.
		setPageComplete(false);
	}

	/**
	 * This method populate the screen data for the output XML attributes page.
	 * @param listAttributesSet
	 * @param nameSpace
	 */
	public void populateScreenData(Set listAttributesSet, String nameSpace) {
		xmlAttributesPanel.populateScreenData(listAttributesSet, nameSpace);
	}
	
	
	/**
	 * Sets the child screen data on the XML attributes panel.
	 * @param screenData
	 */
	public void setScreenData(SearchListScreen screenData) {
		this.xmlAttributesPanel.setChildScreenData(screenData);
	}

	public ListScreenXMLAttributes getXmlAttributesPanel() {
		return xmlAttributesPanel;
	}

	/**
	 * @param xmlAttributesPanel the xmlAttributesPanel to set
	 */
	public void setXmlAttributesPanel(ListScreenXMLAttributes xmlAttributesPanel) {
		this.xmlAttributesPanel = xmlAttributesPanel;
	}

	/**
	 * Finishing is allowed exactly when this page is complete.
	 */
	public boolean canFinish() {
		return isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		// For any template other than the RCP search and list page, the list panel title fields on
		// the list screen page are hidden.
		if(!screenData.getTemplateType().equals("RCP Search and List Wizard Page")){
		 ((SearchAndListWizard)getWizard()).getListScreenPage().getFieldsPanel().lblListPanelTitle.setVisible(false);
		 ((SearchAndListWizard)getWizard()).getListScreenPage().getFieldsPanel().txtListPanelTitle.setVisible(false);
		}
		
		// The Next button is captured once, the first time the default button carries the "&Next
		// >" label; until then it stays null and neither performFinish branch runs.
		if (nextButton == null && getContainer().getShell().getDefaultButton().getText().equals("&Next >")) {
		    nextButton = getContainer().getShell().getDefaultButton();
		}
		// Both branches call performFinish under almost the same conditions; together they save
		// the panel values whenever this is the current page, the panel is not embedded in the
		// list screen panel, and the Next button is known.
		if (isChildInitiated == false && screenData !=null && !xmlAttributesPanel.isInsideListScreenPanel() 
				&& isCurrentPage() && nextButton != null && nextButton.isFocusControl()) {
			xmlAttributesPanel.performFinish();
		}
		else if (screenData !=null && !xmlAttributesPanel.isInsideListScreenPanel() && isCurrentPage() && nextButton != null) {
			xmlAttributesPanel.performFinish();
		}
		// Unlike the null checks above, this reads screenData directly, so a null screenData fails
		// here.
		if(screenData.getTemplateType().equals("RCP Details Wizard Page") 
				|| screenData.getTemplateType().equals("RCP Search and List Wizard Page")  ){
			((SearchAndListWizard) getWizard()).getListScreenPage().getFieldsPanel().grpJspTableProperties.setVisible(false);
		}
		return super.getNextPage();
	}

	/**
	 * This method populate the screen data for the output XML attributes page.
	 * @param listAttributesSet
	 * @param selectedNamespace
	 */
	public void populateScreenDataForJSP(Set listAttributesSet,
			String selectedNamespace) {
		xmlAttributesPanel.populateScreenDataForJSP(listAttributesSet,selectedNamespace);
		
	}

	
	/**
	 * Persist the required values from the UI when the finish button is
	 * pressed.
	 * 
	 */
	public void performFinish() {
		if(xmlAttributesPanel != null) {
			xmlAttributesPanel.performFinish();
		}				
	}
	
	/**
	 * Populate data to the UI.
	 * 
	 */
	public void populateData() {
		if(xmlAttributesPanel != null) {
			xmlAttributesPanel.populateData();
		}				
	}
	
	/**
	 * Only SearchListScreen data is used; any other AbstractScreen is ignored.
	 */
	public void populateScreenData(AbstractScreen screenData) {
		if(screenData instanceof SearchListScreen) {
			SearchListScreen searchListScreen = (SearchListScreen)screenData;
			populateScreenData(searchListScreen.getListScreen().getListAttributesSet(), searchListScreen.getListScreen().getSelectedNamespace());
		}
	}
}
