/*
 * Hosts the panel that associates APIs with a JSP search list screen. On every next-page request
 * it refills the inner configuration page. It then returns the common-fields API page when the
 * screen needs common fields, and the inner configuration page otherwise.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.JSPAssociateAPIs;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class JSPAssociatedAPIWizardPage extends WizardPage implements IYDEWizardPage {

	private JSPAssociateAPIs associatedAPIPanel;
	private SearchListScreen screenData = null;
	static ImageDescriptor imgDesc = null;
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (NullPointerException ex) {
			new ToolsException("105", ex);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}

	protected JSPAssociatedAPIWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);

		this.screenData = screenData;

		setTitle(UieditorPlugin.getResourceString("AssociateAPI"));
		setDescription(UieditorPlugin.getResourceString("AssociateApiDescription"));
	}

	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		// Here the control is set before the panel is built; the panel receives the screen data
		// and this page.
		setControl(pageComposite);
		associatedAPIPanel = new JSPAssociateAPIs(pageComposite, screenData, SWT.NONE,this);
		pageComposite.pack();
	}

	public void populateData() {
		associatedAPIPanel.populateData();
	}

	/**
	 * Passes the given screen data to the panel instead of the one stored in screenData.
	 */
	public void populateScreenData(SearchListScreen screenData) {
		associatedAPIPanel.populateScreenData(screenData);
	}

	/**
	 * A null message marks the page complete; any other message shows as an error and blocks
	 * moving on.
	 */
	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public IWizardPage getNextPage() {
		((SearchAndListWizard)getWizard()).getConfigureInnerWizardPage().populateData();
		if(screenData.isCommonFieldsNeeded())
			return ((SearchAndListWizard)getWizard()).getCommonFieldsAPIWizardPage();
		else
			return ((SearchAndListWizard)getWizard()).getConfigureInnerWizardPage();
		
	}

	/**
	 * Skips the panel when createControl never ran.
	 */
	public void performFinish() {
		if(this.associatedAPIPanel!=null)
		this.associatedAPIPanel.performFinish();
	}
}
