/*
 * Wizard page that collects the user's input for a related task through a
 * ConfigureRelatedTaskPanel, which is given the shared RelatedTaskMetaData and this page. The page
 * starts incomplete. When updateStatus receives a null message, it writes the panel's values into
 * the metadata, refreshes the wizard's summary page and marks itself complete. validatePage asks
 * the panel to check its input again.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;
import com.pelmevel.ide.uieditor.searchlist.ui.ConfigureRelatedTaskPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page Screen to Capture User Inputs for Related Task
 * 
 * 
 */
public class ConfigureRelatedTaskWizardPage extends WizardPage
{

	private RelatedTaskMetaData metaData = null;

	private ConfigureRelatedTaskPanel relatedTaskPanel;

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

	protected ConfigureRelatedTaskWizardPage(String pageName, RelatedTaskMetaData relatedTaskData)
	{
		super(pageName);
		metaData = relatedTaskData;
		if (imgDesc != null)
		{
			setImageDescriptor(imgDesc);
		}
		this.setTitle(UieditorPlugin.getResourceString("NewConfigureRelatedTaskTitle"));
		this.setDescription(UieditorPlugin.getResourceString("NewConfigureRelatedTaskDesc"));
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
		try
		{
			relatedTaskPanel = new ConfigureRelatedTaskPanel(pageComposite, SWT.NONE, metaData, this);
			// The page starts incomplete, and only updateStatus(null) marks it complete.
			setPageComplete(false);
		}
		catch (Exception e)
		{
			// If building the panel fails, the error is shown and logged, the page keeps an empty
			// composite, and relatedTaskPanel stays null.
			YDEUtils.showError(e.getMessage());
			YDEUtils.log(e);
		}
		pageComposite.pack();
		// Resizes the parent, not the page composite, to 200 by 200 pixels after packing.
		parent.setSize(new Point(200, 200));
	}

	public void updateStatus(String message)
	{
		this.setErrorMessage(message);
		// A null message means the input is complete: push it to the metadata and refresh the summary
		if (message == null)
		{
			// The metadata is written before the summary refresh so that the summary reads the
			// current input. The cast below requires a RelatedTaskWizard.
			relatedTaskPanel.populatedMetaData();
			((RelatedTaskWizard) this.getWizard()).getSummaryWizardPage().populateData();

			setPageComplete(true);
		}
		else
		{
			// Any message, even an empty string, keeps the page incomplete.
			setPageComplete(false);
		}
	}

	public void validatePage()
	{
		// Needs the panel built by createControl.
		relatedTaskPanel.checkForIncompleteInput();
	}
}
