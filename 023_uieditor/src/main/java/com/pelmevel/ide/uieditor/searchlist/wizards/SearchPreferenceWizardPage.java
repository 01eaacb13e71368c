/*
 * A wizard page for the screen preferences, hosting a ScreenPreferencePanel over the shared
 * SearchListScreen. Its status also drives the search screen page: a valid status repopulates it,
 * and so does the first canFlipToNextPage call after that page has created its panel.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenPreferencePanel;
import com.pelmevel.ide.uieditor.searchlist.ui.SearchScreenPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class SearchPreferenceWizardPage extends WizardPage implements IYDEWizardPage{
	
	private ScreenPreferencePanel preferencePanel;
	private SearchListScreen screenData = null;
	/**
	 * Makes canFlipToNextPage repopulate the search screen page once, not on every button update.
	 */
	private boolean firstTime = true;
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


	protected SearchPreferenceWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		// With a null argument screenData stays null, and populateData then throws on its
		// isExistingConfiguration check once the panel exists.
		if(screenData!=null)
		this.screenData = screenData;
		if (imgDesc!=null)
	    setImageDescriptor(imgDesc);
        setTitle(UieditorPlugin.getResourceString("NewSearchListScreenPreferencesTitle")); //$NON-NLS-1$
        setDescription(UieditorPlugin.getResourceString("NewSearchListScreenPreferencesDesc")); //$NON-NLS-1$

	}

	public void updateStatus(String message) {
			setErrorMessage(message);
			setPageComplete(message == null);
			SearchScreenPanel panel = ((SearchAndListWizard)this.getWizard()).getSearchScreenPage().getSearchScreenPanel();
			// Skipped while the search screen page has no panel yet, since its populateData works
			// through that panel.
			if(message==null && panel!=null)
				((SearchAndListWizard)this.getWizard()).getSearchScreenPage().populateData();


	}	

	public boolean canFlipToNextPage() {
		
  	SearchScreenPanel panel = ((SearchAndListWizard)this.getWizard()).getSearchScreenPage().getSearchScreenPanel();
 
	if(panel!=null && firstTime)
		{
		((SearchAndListWizard)this.getWizard()).getSearchScreenPage().populateData();
		firstTime =false;
		}
		
  	return super.canFlipToNextPage();
}

	public void createControl(Composite parent) {

		Composite pageComposite = new Composite(parent, SWT.NONE);
		FillLayout layout = new FillLayout();
		pageComposite.setLayout(layout);
		setControl(pageComposite); 
		
		preferencePanel = new ScreenPreferencePanel(pageComposite,SWT.NONE,screenData, this);

		pageComposite.pack();
		// Applies the panel's initial validation message, so the page starts complete or
		// incomplete to match the panel.
		updateStatus(preferencePanel.canFinish());
	}
	

	
	public void populateScreenData(){
		preferencePanel.populateScreenData();
		
	}
	
	public void populateData(){
		// Skipped for an existing configuration, so the panel is not refilled from screenData in
		// that case.
		if(preferencePanel!=null && !screenData.isExistingConfiguration())
		 preferencePanel.populateData();
	}
	
	/**
	 * Shows or hides the override checkbox and the template properties link and its label
	 * together.
	 */
	public void showRCPDetails(boolean Selection){
		preferencePanel.chkOverrideExistingFiles.setVisible(Selection);
		preferencePanel.lblLinkforTemplatePropertiesConfiguration.setVisible(Selection);
		preferencePanel.linkfortemplateconfiguration.setVisible(Selection);
	}
	
	
	
	public void performFinish() {
		if(preferencePanel!=null)
		{
			preferencePanel.performFinish();
		}
		
	}

}
