/*
 * Workbench-window action delegate that, when run, opens the cheat sheet registered under one
 * fixed id through the standard cheat sheet action. Its window, selection and dispose callbacks do
 * nothing, so it keeps no state between runs.
 */
package com.pelmevel.ide.uieditor.actions.cheatsheets;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;

public class CSAOpenCheatsheet extends Action implements IWorkbenchWindowActionDelegate
{
	public void dispose()
	{
	}
	
	public void init(IWorkbenchWindow initwindow)
	{
	}
	
	public void run(IAction action) 
	{
		OpenCheatSheetAction gettingStartedAction = new OpenCheatSheetAction("com.pelmevel.ide.uieditor.cs.gettingstarted"); //$NON-NLS-1$
		gettingStartedAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}
}
