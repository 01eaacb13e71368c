/*
 * Wizard page that hosts a ConfigureValuesForAPIInputPanel for combo values and forwards populate,
 * save and finish calls to it. It holds two screens. The root screen decides the next page by
 * template type. The child screen starts as the same object and can be replaced through
 * setScreenData or setChildScreenData. Three template types lead to the UI designer page and every
 * other type to the search XML attributes page.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ConfigureValuesForAPIInputPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard Page for Adding values for a combo - Associated API!
 * 
 * 
 */
public class ConfigureValuesForAPIInputWizardPage extends WizardPage implements IYDEWizardPage
{
	private ConfigureValuesForAPIInputPanel pagePanel;
	private SearchListScreen screenData;
	/**
	 * Starts as the same object as screenData. setScreenData also pushes a replacement into the
	 * panel and reloads it, while setChildScreenData only stores it.
	 */
	private SearchListScreen childScreenData;
	/**
	 * Static, so every instance of this page shares it.
	 */
	public static boolean isChildInitiated = false;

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

	public ConfigureValuesForAPIInputWizardPage(String pageName, SearchListScreen screenData)
	{
		super(pageName);
		this.screenData = screenData;
		childScreenData = screenData;
		if (imgDesc != null)
		{
			setImageDescriptor(imgDesc);
		}
		this.setTitle(UieditorPlugin.getResourceString("ConfigureValuesForComboInput"));
		this.setDescription(UieditorPlugin.getResourceString("ConfigureValuesForComboInputDesc"));
	}

	public void updateStatus(String message)
	{
		this.setErrorMessage(message);
		setPageComplete(message == null);
	}

	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());

		pagePanel = new ConfigureValuesForAPIInputPanel(pageComposite, screenData, SWT.NONE);
		setControl(pageComposite);
		pageComposite.pack();
	}

	/**
	 * Populates the values from the model onto the panel
	 */
	public void populateData()
	{
		// pagePanel is only set in createControl, so this and the other forwarding methods need
		// the control to exist first.
		pagePanel.populateData();
	}

	/**
	 * Populates the screen data from the control
	 */
	public void populateScreenData()
	{
		pagePanel.populateScreenData();
	}

	public void setScreenData(SearchListScreen childScreenData)
	{
		// The panel gets the new screen before the populateData call below, so the reload reads
		// the replacement and not the old screen.
		pagePanel.setScreenData(childScreenData);
		// It should refresh with the screen data
		this.childScreenData = childScreenData;
		pagePanel.populateData();
	}

	@Override
	public IWizardPage getNextPage()
	{
		// getTemplateType() must not return null, or equals throws. For example, "JSP Details
		// View" goes to the designer page, while any type not listed here goes to the attributes
		// page below.
		if (screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || screenData.getTemplateType().equals("JSP Details View"))
		{
			return ((SearchAndListWizard) this.getWizard()).getUiDesignerWizardPage();
		}
		// The cast requires that this page belongs to a SearchAndListWizard.
		return ((SearchAndListWizard) this.getWizard()).getSearchXMLAttributesPage();
	}

	public SearchListScreen getChildScreenData()
	{
		return childScreenData;
	}

	public void setChildScreenData(SearchListScreen childScreenData)
	{
		this.childScreenData = childScreenData;
	}

	@Override
	public void performFinish()
	{
		// If the page was never shown, pagePanel is null and finishing does nothing.
		if (pagePanel != null)
		{
			pagePanel.performFinish();
		}

	}

}
