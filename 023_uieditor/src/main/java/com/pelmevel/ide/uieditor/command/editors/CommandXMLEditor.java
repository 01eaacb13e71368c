package com.pelmevel.ide.uieditor.command.editors;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.command.ui.CommandXMLEditorPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;

/**
 * Editor for a commands XML file; the file is parsed once in init and the panel supplies the
 * document that is written back on save.
 */
public class CommandXMLEditor extends EditorPart
{
	private boolean isDirty = false;

	private FileEditorInput commandFileInput = null;

	private CommandXMLEditorPanel panel = null;

	private IStatusLineManager statusLineManager = null;

	Document fileRootDocument = null;

	public CommandXMLEditor()
	{
	}

	public void doSave(IProgressMonitor monitor)
	{
		// A null document from the panel means nothing is written and the dirty flag stays set.
		Document xmlDoc = panel.getCommandXMLDocument();
		if (xmlDoc != null)
		{
			try
			{
				ByteArrayInputStream in = new ByteArrayInputStream(YDEXmlUtils.getString(xmlDoc).getBytes("UTF-8"));
				commandFileInput.getFile().setContents(in, true, false, monitor);
				// The dirty flag is cleared only after setContents succeeds, so a failed write
				// keeps the editor marked as unsaved.
				this.isDirty = false;
				this.firePropertyChange(IEditorPart.PROP_DIRTY);
			}
			catch (CoreException e)
			{
				// Core failures from the workspace write get code 104, anything else falls to code
				// 100 below; either cancels the monitor, so the workbench does not take the save
				// as done.
				monitor.setCanceled(true);
				new ToolsException("104", e); //$NON-NLS-1$
			}
			catch (Exception ex)
			{
				monitor.setCanceled(true);
				new ToolsException("100", ex);
			}
		}
	}

	public void doSaveAs()
	{
	}

	/**
	 * Only file-based inputs are accepted; any other input type fails part creation.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		if (input instanceof FileEditorInput)
		{
			this.commandFileInput = (FileEditorInput) input;
			setSite(site);
			// Validation runs before setInput, so an unparseable file stops the editor before it
			// is shown.
			this.validateInputFile();
			this.setInput(this.commandFileInput);
		}
		else
		{
			throw new PartInitException("Commands file not provided for editing"); //$NON-NLS-1$
		}
	}

	/**
	 * Parses the input file and rejects it if it is not a readable XML document.
	 *
	 * @throws PartInitException
	 */
	private void validateInputFile() throws PartInitException
	{
		try
		{
			// Passing true forces the read even if the workspace copy is out of sync with the file
			// on disk.
			InputStream in = this.commandFileInput.getFile().getContents(true);
			// A null stream skips the check and leaves fileRootDocument null without raising an
			// error.
			if (in != null)
			{
				try
				{
					this.fileRootDocument = YDEXmlUtils.createFromStream(in);
				}
				catch (Exception ex)
				{
					// unparseable content leaves the document null and is reported below
				}

				if (this.fileRootDocument == null )
					{
						throw new PartInitException("Invalid Commands file"); //$NON-NLS-1$
					}
			}
		}
		catch (CoreException ex)
		{
			// Read failures are reported with the same message as parse failures.
			throw new PartInitException("Invalid Commands file"); //$NON-NLS-1$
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
		// The panel is given the file system path, which requires the file to have a local
		// location.
		panel = new CommandXMLEditorPanel(parent, SWT.NONE, (this.commandFileInput.getFile().getLocation()).toString(), CommandXMLEditor.this);
	}

	public void setFocus()
	{
	}

	public void contentChanged()
	{
		this.isDirty = true;
		this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	public void showError(String message)
	{
		// The error image comes from the plug-in's image registry, which owns and disposes it.
		statusLineManager = this.getEditorSite().getActionBars().getStatusLineManager();
		if (message != null)
		{
			statusLineManager.setErrorMessage(UieditorPlugin.getImage("error.gif"), message); //$NON-NLS-1$
			this.firePropertyChange(PROP_TITLE);
		}
		else
		{
			statusLineManager.setErrorMessage(null, message);
			this.firePropertyChange(PROP_TITLE);
		}
	}

}
