package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.CommonFieldsPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page that hosts a CommonFieldsPanel editing the shared SearchListScreen. The page's error
 * message and completion follow the panel's status messages.
 */
public class SearchCommonFieldsWizardPage extends WizardPage {

	private CommonFieldsPanel fieldsPanel;
	
	private SearchListScreen screenData = null;
	static ImageDescriptor imgDesc = null;
	static {
		try {
			// Runs once per class load. A failure leaves imgDesc null and the page is shown
			// without a banner image. The ToolsException objects are built and never thrown, so
			// the constructor is never interrupted.
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");			
		} catch (NullPointerException ex) {
			new ToolsException("105", ex);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}	
	/**
	 * @param pageName - name of this page
	 * @param screenData - screen model edited by this page
	 */
	protected SearchCommonFieldsWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);		
		this.screenData = screenData;
		if (imgDesc != null)
			setImageDescriptor(imgDesc);
		setTitle(UieditorPlugin.getResourceString("NewSearchListScreenFieldsTitle"));
		setDescription(UieditorPlugin.getResourceString("NewSearchListScreenCommonFieldsDesc"));
	}

	/**
	 * Receive status updates from the panels and pass them through to the wizard page
	 * 
	 * @param message - message to display (or null)
	 */
	public void updateStatus(String message) {
		// A null message means no error, so the page is complete exactly when message is null.
		setErrorMessage(message);
		setPageComplete(message == null);
	}
		
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		
		// The control is set before the panel is built, so the panel's status callbacks into this
		// page already have a control to update.
		setControl(pageComposite);
		
		// create the fields panel
		fieldsPanel =  new CommonFieldsPanel(pageComposite, SWT.NONE, this.screenData, this);
		pageComposite.pack();
		// Seeds the page status from the panel's first check, so the page starts incomplete if the
		// initial fields are invalid.
		updateStatus(fieldsPanel.canFinish());
		
	}
}
