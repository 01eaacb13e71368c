/*
 * Gives each node of the command tree its display text. Forms shows its root element and a Form
 * shows its id. The Commands and Namespaces groups show their fixed names, and each entry shows
 * its own name.
 */
package com.pelmevel.ide.uieditor.command.ui;

import com.pelmevel.ide.uieditor.command.model.Command;
import com.pelmevel.ide.uieditor.command.model.Commands;
import com.pelmevel.ide.uieditor.command.model.Form;
import com.pelmevel.ide.uieditor.command.model.Forms;
import com.pelmevel.ide.uieditor.command.model.Namespace;
import com.pelmevel.ide.uieditor.command.model.Namespaces;

import org.eclipse.jface.viewers.LabelProvider;

public class CommandTreeLabelProvider extends LabelProvider
{
	public String getText(Object element)
	{
		// Matches the empty-string input that CommandTreeContentProvider uses as its invisible
		// root. Because this test runs first, element must not be null.
		if (element.equals("")) //$NON-NLS-1$
		{
			return "Forms"; //$NON-NLS-1$
		}
		else if (element instanceof Forms)
		{
			return ((Forms) element).getRootElement();
		}
		else if (element instanceof Form)
		{
			return ((Form) element).getId();
		}
		else if (element instanceof Commands)
		{
			return ((Commands) element).getName();
		}
		else if (element instanceof Command)
		{
			return ((Command) element).getCommandName();
		}
		else if (element instanceof Namespaces)
		{
			return (((Namespaces) element).getName());
		}
		else if (element instanceof Namespace)
		{
			return (((Namespace) element).getName());
		}
		return super.getText(element);
	}
}
