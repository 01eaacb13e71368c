package com.pelmevel.yfc.rcp;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * <DL>
 * <DT><b>Description :</b></DT>
 * <DD>Base of the rich client's workbench actions: the action runs only when neither the check
 * for modifications nor the check for errors stops it.</DD>
 * </DL>
 */
public abstract class YRCAction implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		// The error check runs only when no unsaved modification stopped the action, since ||
		// short-circuits.
		if (checkForModifications() || checkForErrors())
			return;
		execute(action);
	}

	public abstract void execute(IAction action);

	/**
	 * @return true if unsaved modifications stop the action
	 */
	protected abstract boolean checkForModifications();

	/**
	 * @return true if errors stop the action
	 */
	protected abstract boolean checkForErrors();

	/**
	 * Empty defaults, so a subclass overrides only the callbacks it needs.
	 */
	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}
}
