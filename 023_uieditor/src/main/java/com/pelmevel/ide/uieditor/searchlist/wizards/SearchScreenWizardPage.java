/*
 * A wizard page that hosts a SearchScreenPanel for the shared SearchListScreen and routes the
 * wizard by template type. JSP Search and List View and JSP Details View go next to the API input
 * page, RCP Details Wizard Page goes to the UI designer page, and any other template goes to the
 * search XML attributes page. A valid status refreshes the pages that follow for the same
 * template.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.SearchScreenPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class SearchScreenWizardPage extends WizardPage implements IYDEWizardPage {
	
	private SearchListScreen screenData = null;
	public UILayoutDesignerPanel designerPanel;
	
	private SearchScreenPanel searchScreenPanel = null;
	
	static ImageDescriptor imgDesc = null;
	
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
        }
        catch (NullPointerException ex) {
        	ToolsException tex = new ToolsException("105",ex);
        }
        catch (Exception ex) {
        	ToolsException tex = new ToolsException("000",ex);
        }
	}

    /**
     * Flags the designer page for API configuration on every call, including calls that route
     * elsewhere; the wizard container may call this method many times.
     */
    public IWizardPage getNextPage() {
    	((SearchAndListWizard)this.getWizard()).getUiDesignerWizardPage().setChkAPIConfigure(true);
		if(screenData.getTemplateType().equals("JSP Search and List View") ||
		   screenData.getTemplateType().equals("JSP Details View") ){
			return ((SearchAndListWizard)this.getWizard()).getApiInputWizardPage();

		}
		else if(screenData.getTemplateType().equals("RCP Details Wizard Page"))
	      	return  ((SearchAndListWizard)this.getWizard()).getUiDesignerWizardPage();
		return ((SearchAndListWizard)this.getWizard()).getSearchXMLAttributesPage();
	}
	
	

	protected SearchScreenWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		
		this.screenData = screenData;
		if (imgDesc!=null)
	    setImageDescriptor(imgDesc);
		
        setTitle(UieditorPlugin.getResourceString("NewSearchListScreenTitle")); //$NON-NLS-1$
        setDescription(UieditorPlugin.getResourceString("NewSearchListScreenDesc")); //$NON-NLS-1$


	}

	public void updateStatus(String message) {
			setErrorMessage(message);
			setPageComplete(message == null);
			
			// Only a valid status refreshes later pages. The details page is refreshed for the
			// three designer templates and the search XML attributes page otherwise, and the API
			// input page is refreshed too for both JSP templates.
			if(message==null)
			{
				if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View")))
				   ((SearchAndListWizard)this.getWizard()).getDetailsWizardPage().populateData();
				else  ((SearchAndListWizard)this.getWizard()).getSearchXMLAttributesPage().populateData();
				
				if(screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View"))){
					((SearchAndListWizard)this.getWizard()).getApiInputWizardPage().populateData();
				}
			}

	}
	
	public void createControl(Composite parent) {

		
		Composite pageComposite = new Composite(parent, SWT.NONE);
		FillLayout layout = new FillLayout();
		pageComposite.setLayout(layout);

		
		setControl(pageComposite); 
		
		searchScreenPanel = new SearchScreenPanel(pageComposite,SWT.NONE,screenData, this);

		pageComposite.pack();
		// Starts incomplete; a later updateStatus call with a null message marks the page
		// complete.
		setPageComplete(false);
		
	}
	
	
	
	public void populateData(){
		// searchScreenPanel is null before createControl, so this method and populateScreenData
		// throw if called earlier; the preference page checks getSearchScreenPanel first.
		searchScreenPanel.populateData();
		
	}
	
	public void populateScreenData(){
		
		searchScreenPanel.populateScreenData();
	}

	public SearchScreenPanel getSearchScreenPanel() {
		return searchScreenPanel;
	}

	public void setSearchScreenPanel(SearchScreenPanel searchScreenPanel) {
		this.searchScreenPanel = searchScreenPanel;
	}

	/**
	 * Clears the API table of the panel and the API commands
	 * of the screen data.
	 *
	 */
	public void clearAPICommands() {
		// Does nothing before the panel is built or without a screen; otherwise the panel's table
		// and the screen's command list are cleared together, so neither keeps commands the other
		// dropped.
		if (searchScreenPanel != null && screenData != null) {
			searchScreenPanel.clearAPITable();
			searchScreenPanel.isAPIListEmpty();
			screenData.clearAPICommandList();
		}
	}
	
	
	public void performFinish() {
		if(searchScreenPanel!=null)
		{
			searchScreenPanel.performFinish();
		}
		
	}
	
	
	

	
}
