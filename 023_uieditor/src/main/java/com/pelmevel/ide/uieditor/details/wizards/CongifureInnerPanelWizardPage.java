/*
 * Hosts a ConfigureInnerPanelPanel that fills the whole wizard page, and passes populate,
 * screen-data and finish calls on to that panel. The page starts incomplete, and the panel reports
 * its status back through updateStatus, where a null message completes the page. Next always leads
 * to the wizard's UI designer page, and the designer's API-configure checkbox is reset to false
 * first.
 */
package com.pelmevel.ide.uieditor.details.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.ConfigureInnerPanelPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDEWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class CongifureInnerPanelWizardPage extends WizardPage implements IYDEWizardPage{

	
		private  ConfigureInnerPanelPanel configureInnerPanel;
		/**
		 * The screen model is handed to the panel in createControl and not replaced afterwards.
		 */
		private SearchListScreen screenData = null;
		
		static ImageDescriptor imgDesc = null;
		
		public CongifureInnerPanelWizardPage(String pageName, SearchListScreen screenData) {
			super(pageName);
			this.screenData = screenData;
			setTitle(UieditorPlugin.getResourceString("ConfigureMetaDataforJSPSearchandList"));
			setDescription(UieditorPlugin.getResourceString("ConfigureInnerPanelDescriptionforSearchandList"));
			// Only an updateStatus(null) call from the panel can mark the page complete and let
			// the wizard move on.
			setPageComplete(false);
		}
		
		static {
			try{
				// The banner image is loaded once per class. Any failure is caught here, so class
				// loading goes on and imgDesc stays null.
				imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
			} catch (NullPointerException ex){
				new ToolsException("105", ex);
			} catch (Exception ex) {
				new ToolsException("000", ex);
			}
		}
		
		public void createControl(Composite parent) {
			Composite pageComposite = new Composite(parent, SWT.NULL);
			pageComposite.setLayout(new FillLayout());		
			setControl(pageComposite);
			// The panel gets this page so it can report validation results through updateStatus.
			configureInnerPanel = new ConfigureInnerPanelPanel(pageComposite, screenData, SWT.NULL, this);
			pageComposite.pack();
		}

		public void populateData() {
			// This needs createControl to have run first, because configureInnerPanel is null
			// until then.
			configureInnerPanel.populateData();
		}

		public void updateStatus(String message) {
			setErrorMessage(message);
			// A null message clears the error and completes the page. Any other text is shown as
			// the error and blocks Next and Finish.
			setPageComplete(message == null);
		}

		

	
		@Override
		public IWizardPage getNextPage() {
			((SearchAndListWizard)this.getWizard()).getUiDesignerWizardPage().setChkAPIConfigure(false);
			return ((SearchAndListWizard)this.getWizard()).getUiDesignerWizardPage();
		}

		

		public void populateScreenData(SearchListScreen screenData) 
		{
			
			configureInnerPanel.populateScreenData(screenData);
		}
		
	
			
		public void performFinish() {
			// The null check lets the wizard finish even when this page was never shown and its
			// controls were never created.
			if (configureInnerPanel != null) {
				configureInnerPanel.performFinish();
			}
		}
		
		

		
	}
