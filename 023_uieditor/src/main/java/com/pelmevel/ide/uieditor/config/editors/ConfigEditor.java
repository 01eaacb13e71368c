/*
 * Workbench editor for a config XML file. init accepts only a file-backed input, and
 * createPartControl hands the file's filesystem path and this editor to a ConfigXMLEditorPanel.
 * The panel then reports back through contentChanged and showError. Dirty state lives in one flag:
 * contentChanged sets it and a successful doSave clears it, each firing PROP_DIRTY. showError
 * records the message, so getTitleImage and getTitleToolTip show an error icon and the message
 * until showError is called with null.
 */
package com.pelmevel.ide.uieditor.config.editors;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.config.ui.ConfigXMLEditorPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;

public class ConfigEditor extends EditorPart
{
	private boolean isDirty = false;

	private FileEditorInput configFileInput = null;

	private ConfigXMLEditorPanel panel = null;

	private IStatusLineManager statusLineManager = null;

	private String errorMessage = null;

	private boolean isError = false;

	/**
	 * A null message clears the status-line error and the error flag. Both paths fire PROP_TITLE
	 * so the workbench re-reads the title image and tooltip.
	 */
	public void showError(String message)
	{
		statusLineManager = this.getEditorSite().getActionBars().getStatusLineManager();
		if (message != null)
		{
			isError = true;
			errorMessage = message;
			statusLineManager.setErrorMessage(UieditorPlugin.getImage("error.gif"), message); //$NON-NLS-1$
			this.firePropertyChange(PROP_TITLE);
		}
		else
		{
			isError = false;
			errorMessage = null;
			statusLineManager.setErrorMessage(null, message);
			this.firePropertyChange(PROP_TITLE);
		}
	}

	public ConfigEditor()
	{
	}

	public void doSave(IProgressMonitor monitor)
	{
		// The panel builds the document; a null result writes nothing and leaves the dirty flag as
		// it was.
		Document xmlDoc = panel.getConfigXMLDocument();
		if (xmlDoc != null)
		{
			try
			{				
				// The document is turned into a string and written as UTF-8 bytes. These bytes
				// replace the workspace file's contents, with force set to true and no local
				// history kept.
				ByteArrayInputStream in = new ByteArrayInputStream(YDEXmlUtils.getString(xmlDoc).getBytes("UTF-8"));
				configFileInput.getFile().setContents(in, true, false, monitor);
				this.isDirty = false;
				this.firePropertyChange(IEditorPart.PROP_DIRTY);
			}
			catch (Exception ex)
			{
				// A failed save is shown to the user and cancels the monitor, so the workbench does
				// not take it as done (and keeps an editor that is being closed open); the editor
				// stays dirty.
				monitor.setCanceled(true);
				new ToolsException("104", ex); //$NON-NLS-1$
			}
		}
	}

	public void doSaveAs()
	{
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		if (input instanceof FileEditorInput)
		{
			this.configFileInput = (FileEditorInput) input;
			setSite(site);
			// The file is not parsed here; any file editor input is accepted as it is.
			this.setInput(this.configFileInput);
		}
		else
		{
			throw new PartInitException("Theme file not provided for editing"); //$NON-NLS-1$
		}
	}

	public boolean isDirty()
	{
		return this.isDirty;
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public void createPartControl(Composite parent)
	{
		// init must have run first, because the panel takes the file's location from
		// configFileInput.
		panel = new ConfigXMLEditorPanel(parent, SWT.NONE, (this.configFileInput.getFile().getLocation()).toString(), ConfigEditor.this);
	}

	public void setFocus()
	{
	
	}

	public void contentChanged()
	{
		this.isDirty = true;
		this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	public Image getTitleImage()
	{
		// The images come from the plug-in's image registry, which owns and disposes them.
		if (isError)
		{
			return UieditorPlugin.getImage("error.gif"); //$NON-NLS-1$
		}
		return UieditorPlugin.getImage("config.gif"); //$NON-NLS-1$
	}

	public String getTitleToolTip()
	{
		if (isError)
		{
			return this.errorMessage;
		}
		// With no error recorded, the tooltip shows the file's full filesystem location.
		return (this.configFileInput.getFile().getLocation()).toString();
	}
}
