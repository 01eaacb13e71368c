/*
 * Wizard page that shows a read-only summary of a RelatedTaskMetaData through a
 * CommonSummaryPanel. The panel is built in createControl, and populateData refreshes it from the
 * metadata. The related-task configuration page calls populateData on the wizard's summary page
 * whenever its own input becomes complete.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;
import com.pelmevel.ide.uieditor.searchlist.ui.CommonSummaryPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page displaying the Summary of All the info given from the user! The
 * Summary is Non -Editable
 * 
 */
public class CommonSummaryWizardPage extends WizardPage
{

	private CommonSummaryPanel panel = null;

	/**
	 * Metadata held from construction and handed to the panel when the control is created.
	 */
	private RelatedTaskMetaData metaData = null;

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

	protected CommonSummaryWizardPage(String pageName, RelatedTaskMetaData metaData)
	{
		super(pageName);
		this.metaData = metaData;
		// If the banner image failed to load at class initialization, the page keeps the default
		// image.
		if (imgDesc != null)
		{
			setImageDescriptor(imgDesc);
		}
		this.setTitle(UieditorPlugin.getResourceString("SummaryWizardPageTitle"));
		this.setDescription(UieditorPlugin.getResourceString("SummaryWizardPageDescription"));
	}

	public void updateStatus(String message)
	{
		this.setErrorMessage(message);
		// A null message clears the error and marks the page complete.
		setPageComplete(message == null);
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

		panel = new CommonSummaryPanel(pageComposite, SWT.NONE, metaData, this);
		pageComposite.pack();
	}

	/**
	 * Populate data from the metadata
	 */
	public void populateData()
	{
		// populateData can be reached before this page is shown, while panel is still null; in
		// that case it does nothing.
		if (panel != null)
		{
			panel.populateData();
		}
	}
}
