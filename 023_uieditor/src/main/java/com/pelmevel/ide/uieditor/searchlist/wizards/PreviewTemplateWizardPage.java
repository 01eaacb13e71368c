/*
 * Wizard page for configuring the preview panel. It hosts a PreviewConfigurationPanel created in
 * createControl and forwards data loading, hot key updates and finishing to it. The panel reports
 * validation back through updateStatus, where a null message marks the page complete.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.PreviewConfigurationPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page where the user configures the preview panel.
 */

public class PreviewTemplateWizardPage extends WizardPage implements IYDEWizardPage {
	private PreviewConfigurationPanel previewPanel;
	private SearchListScreen screenData = null;
	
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
	

	/**
	 * Title and description read the same resource key, so both show the same text.
	 */
	protected PreviewTemplateWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		  setTitle(UieditorPlugin
	               .getResourceString("ConfigurePreviewPanel"));
		  setDescription(UieditorPlugin
			               .getResourceString("ConfigurePreviewPanel"));		                     
	}

	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
        setControl(pageComposite);
        previewPanel = new PreviewConfigurationPanel(pageComposite, SWT.NONE,
                 screenData, this);
        pageComposite.pack();
	}

	public void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
	}
	
	/**
	 * populateData and populateScreenData call the panel without a null check, so createControl
	 * must have run first.
	 */
	public void populateData(){
		previewPanel.populateData();
	}
	
	public void populateScreenData(){
		previewPanel.populateScreenData();
	}
	
	/**
	 * Guarded because another page, such as the XML attributes page in its updateStatus, may call
	 * this before this page's control has been created.
	 */
	public void updateHotKeyProperties() {
		if(previewPanel != null) {
			previewPanel.updateHotKeyProperties();
		}
	}

	/**
	 * Nothing is persisted if the page's control was never created.
	 */
	public void performFinish() {
		if(previewPanel != null) {
			previewPanel.performFinish();
		}		
	}
}
