/*
 * Feeds a JFace tree viewer from the Forms model held in one field. An empty-string input stands
 * for an invisible root whose single child is that Forms object. Below it, each model type returns
 * its own children: the forms, then one Commands and one Namespaces per form, then their entries.
 * getParent walks back up through each node's parent link, and hasChildren answers from list
 * sizes, so the viewer can draw expanders without fetching the children.
 */
package com.pelmevel.ide.uieditor.command.ui;

import com.pelmevel.ide.uieditor.command.model.Command;
import com.pelmevel.ide.uieditor.command.model.Commands;
import com.pelmevel.ide.uieditor.command.model.Form;
import com.pelmevel.ide.uieditor.command.model.Forms;
import com.pelmevel.ide.uieditor.command.model.Namespace;
import com.pelmevel.ide.uieditor.command.model.Namespaces;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CommandTreeContentProvider implements ITreeContentProvider
{
	private Forms forms = null;

	public CommandTreeContentProvider(Forms forms)
	{
		this.forms = forms;
	}

	public Object[] getChildren(Object parentElement)
	{
		// getElements passes the viewer input here, so setting the viewer's input to "" makes the
		// Forms object the only top-level node.
		if ("".equals(parentElement)) //$NON-NLS-1$
		{
			return new Object[] { forms };
		}
		else if (parentElement instanceof Forms)
		{
			return ((Forms) parentElement).getFormList().toArray();
		}
		else if (parentElement instanceof Form)
		{
			// A form yields exactly two children, in this order: its Commands node, then its
			// Namespaces node.
			return new Object[] { ((Form) parentElement).getChildCommands(), ((Form) parentElement).getChildnamespaces() };
		}
		else if (parentElement instanceof Commands)
		{
			return ((Commands) parentElement).getCommandList().toArray();
		}
		else if (parentElement instanceof Namespaces)
		{
			return ((Namespaces) parentElement).getNamespacesList().toArray();
		}
		// Leaf types such as Command and Namespace, and any unknown element, fall through to null.
		return null;
	}

	public Object getParent(Object element)
	{
		if (element instanceof Forms)
		{
			// Forms is the top of the model, so it reports no parent even though it sits under the
			// "" input.
			return null;
		}
		else if (element instanceof Form)
		{
			return ((Form) element).getParent();
		}
		else if (element instanceof Commands)
		{
			return ((Commands) element).getParent();
		}
		else if (element instanceof Command)
		{
			return ((Command) element).getParent();
		}
		else if (element instanceof Namespaces)
		{
			return ((Namespaces) element).getParent();
		}
		else if (element instanceof Namespace)
		{
			return ((Namespace) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element)
	{
		if (element instanceof Forms)
		{
			List formList = ((Forms) element).getFormList();
			return formList.size() > 0;
		}
		else if (element instanceof Form)
		{
			return true;
		}
		else if (element instanceof Commands)
		{
			List commandsList = ((Commands) element).getCommandList();
			return commandsList.size() > 0;
		}
		else if (element instanceof Namespaces)
		{
			List namespacesList = ((Namespaces) element).getNamespacesList();
			return namespacesList.size() > 0;
		}

		return false;
	}

	public Object[] getElements(Object inputElement)
	{
		return getChildren(inputElement);
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}

	/**
	 * @return the forms
	 */
	public Forms getForms()
	{
		return forms;
	}

	/**
	 * @param forms the forms to set
	 */
	public void setCommands(Forms forms)
	{
		this.forms = forms;
	}

}
