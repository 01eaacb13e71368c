/*
 * Wizard page that shows a CommonFieldsForJSP panel built from the screen's JSP parameter list,
 * and copies its entries back into the model through populateScreenData. updateStatus drives
 * completion: a null message marks the page complete. Next always leads to the wizard's
 * configure-inner page.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.CommonFieldsForJSP;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page collecting the common fields of the JSP.
 * 
 * 
 */
public class CommonFieldsWizardPage extends WizardPage implements IYDEWizardPage
{

	private CommonFieldsForJSP associatedAPIPanel;

	private SearchListScreen screenData = null;

	/**
	 * Loaded once at class initialization; it stays null if loading throws.
	 */
	static ImageDescriptor imgDesc = null;

	static
	{

		try
		{
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(com.pelmevel.ide.uieditor.UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		}
		catch (NullPointerException ex)
		{
			new ToolsException("105", ex);
		}
		catch (Exception ex)
		{
			new ToolsException("000", ex);
		}

	}

	protected CommonFieldsWizardPage(String pageName, SearchListScreen screenData)
	{
		super(pageName);
		this.screenData = screenData;
		this.setTitle(UieditorPlugin.getResourceString("CommonFieldsWizardPage"));
		this.setDescription(UieditorPlugin.getResourceString("CommonFieldsWizardPageDescription"));
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		setControl(pageComposite);

		// The panel is built from screenData.getJSPParameterList(), so screenData must be non-null
		// when the page's control is created.
		associatedAPIPanel = new CommonFieldsForJSP(pageComposite, SWT.NONE, screenData.getJSPParameterList());
		pageComposite.pack();
	}

	public void updateStatus(String message)
	{
		this.setErrorMessage(message);
		// Completion follows the message: null means complete, and any text blocks Next.
		setPageComplete(message == null);
	}

	@Override
	public IWizardPage getNextPage()
	{
		// The cast requires that this page belongs to a SearchAndListWizard.
		return ((SearchAndListWizard) this.getWizard()).getConfigureInnerWizardPage();
	}

	/**
	 * Populate the Screen info into the model!
	 */
	public void populateScreenData()
	{
		// associatedAPIPanel is only set in createControl, so this must not run before the page's
		// control exists.
		associatedAPIPanel.populateScreenData();
	}

	public void populateData()
	{

	}

	public void performFinish()
	{
		if (associatedAPIPanel != null)
		{
		}
	}
}
