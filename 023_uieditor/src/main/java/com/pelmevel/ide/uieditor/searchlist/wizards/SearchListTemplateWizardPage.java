/*
 * A wizard page that embeds a SearchListTemplatePanel for the shared SearchListScreen and tracks
 * whether the panel's input is valid.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.SearchListTemplatePanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class SearchListTemplateWizardPage extends WizardPage{

		private SearchListTemplatePanel searchListTemplatePanel;
		private SearchListScreen screenData; 
		static ImageDescriptor imgDesc = null;
		
		static {
			// If loading the banner image throws, the exception is wrapped in a ToolsException and
			// imgDesc stays null, so the constructor skips setImageDescriptor.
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


		protected SearchListTemplateWizardPage(String pageName, SearchListScreen screenData) {
			super(pageName);
			
			this.screenData = screenData;
			if (imgDesc!=null)
		    setImageDescriptor(imgDesc);
			
	        setTitle(UieditorPlugin.getResourceString("NewSearchListTemplateTitle")); //$NON-NLS-1$
	        setDescription(UieditorPlugin.getResourceString("NewSearchListTemplateDesc")); //$NON-NLS-1$


		}	
		
		/**
		 * The panel reports its state here: a null message clears the error and completes the
		 * page, and any other text is shown as the error and blocks it.
		 */
		public void updateStatus(String message) {
			
				setErrorMessage(message);
				setPageComplete(message == null);
			
		}	
		
		
		
		public void createControl(Composite parent) {

			
			Composite pageComposite = new Composite(parent, SWT.NONE);
			FillLayout layout = new FillLayout();
			pageComposite.setLayout(layout);

			
			setControl(pageComposite); 
			
			searchListTemplatePanel = new SearchListTemplatePanel(pageComposite,SWT.NONE,screenData, this);
	
			pageComposite.pack();
			// Runs after pack, so the panel already exists and is sized before it fills its
			// controls from screenData.
			searchListTemplatePanel.populateData();
			
		}
		
	
		
	}
