/*
 * Wizard page where the user creates a new configuration or reuses an existing one. Its widgets
 * and stored values live in a LoadConfigurationPanel built in createControl. The panel reports
 * validation through updateStatus, and getNextPage uses the screen's product type to decide which
 * parts of the owning SearchAndListWizard's preference page are shown.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.LoadConfigurationPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page where the user creates a new configuration or uses an existing one.
 */

public class LoadConfigurationWizardPage extends WizardPage implements IYDEWizardPage{
	/**
	 * Created in createControl. isUseExistingConfig and populateScreenData call it directly, so
	 * they need the control to exist first, while performFinish checks for null.
	 */
	private LoadConfigurationPanel panel;
	private SearchListScreen screenData = null;
	
	/**
	 * Shared by all instances and loaded once when the class initializes. It stays null if the
	 * lookup throws, and the constructor then sets no banner image.
	 */
	static ImageDescriptor imgDesc = null;
	
	static {    
		 try {
		       imgDesc = UieditorPlugin.imageDescriptorFromPlugin(
		    		   UieditorPlugin.PLUGIN_ID,
		               "/icons/full/wizban/newclass_wiz.gif"); //$NON-NLS-1$
		} catch (NullPointerException ex) {
			new ToolsException("105",ex);
		} catch (Exception ex) {
			new ToolsException("000",ex);
		}
	}
	

	protected LoadConfigurationWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		 this.screenData = screenData;     
	        if(imgDesc != null) {
	               setImageDescriptor(imgDesc);
	        }
	        // The doubled backslash is a Java escape, so the title shows one backslash between the
	        // two phrases.
	        setTitle("Create New\\Use Existing Configuration");    
	        setDescription(UieditorPlugin
	                     .getResourceString("CreateEditConfiguration")); 
	}

	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
        pageComposite.setLayout(new FillLayout());
        setControl(pageComposite);
        panel = new LoadConfigurationPanel(pageComposite, SWT.NONE,
                                 screenData, this);
        pageComposite.pack();
	}

	public boolean isUseExistingConfig(){
		return panel.isUseExistingConfig();
	}
	
	
	/**
	 * A null message means the panel's input is valid: the page becomes complete and the search
	 * preference page reloads its data. Any other message is shown as an error and blocks
	 * completion.
	 */
	public void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
        if (message == null) {
        	((SearchAndListWizard)getWizard()).getSearchPreferencePage().populateData();
        }
	}
	
	public void populateScreenData(){
		panel.populateScreenData();
	}
	
	@Override
	public IWizardPage getNextPage() {
	   
		// Compared ignoring case, so "jsp" also matches. For JSP, an existing configuration first
		// loads its saved data into the preference page and the RCP details there are hidden;
		// every other product type shows them.
		if (screenData.getProductType().equalsIgnoreCase("JSP")){
			if (screenData.isExistingConfiguration()) {
				((SearchAndListWizard)getWizard()).getSearchPreferencePage().populateScreenData();
			}
			((SearchAndListWizard)getWizard()).getSearchPreferencePage().showRCPDetails(false);
		}else{
			((SearchAndListWizard)getWizard()).getSearchPreferencePage().showRCPDetails(true);
		}
		return super.getNextPage();
	}
	
	/**
         * Persist the required values from the UI when the finish button is
         * pressed.
         * 
         */
        public void performFinish() {
                if (panel != null) {
                        panel.performFinish();
                }
        }
        
   /**
    * Populates the UI; this page has nothing to populate.
    * 
    */
   public void populateData() {
           if (panel != null) {
           }
   }
	
	
	
}
