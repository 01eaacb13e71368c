package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Keeps the actions of a form: its toolbar buttons, menu and popup entries, which of them are
 * enabled, and whether any component of the form is in error.
 */
public class YFCPanelDelegate implements PropertyChangeListener {

	/**
	 * An action of a form, named by its ActionCommandKey; the behaviors listen to it.
	 */
	public static class FormAction extends AbstractAction {
		private List listeners = new ArrayList();

		public FormAction(String id, String label) {
			super(label);
			putValue(Action.ACTION_COMMAND_KEY, id);
		}

		public void addActionListener(ActionListener l) {
			listeners.add(l);
		}

		public void actionPerformed(ActionEvent ev) {
			// The event is re-sent with the action id as its command, so every listener sees the
			// id whatever the source's own command.
			ActionEvent forwarded = new ActionEvent(ev.getSource(), ev.getID(), (String) getValue(Action.ACTION_COMMAND_KEY), ev.getModifiers());
			// The loop runs over a copy, so a listener added during the loop does not break it and
			// is first called on the next event.
			for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();)
				((ActionListener) i.next()).actionPerformed(forwarded);
		}
	}

	private YFCPanel form;
	private List actions = new ArrayList();

	public YFCPanelDelegate(YFCPanel form) {
		this.form = form;
	}

	/**
	 * Reads &lt;Action ActionId Name Icon ToolTip Popup Permission/&gt; children: Name is a bundle
	 * key (a '&amp;' marks the mnemonic), an action with a Permission the user lacks is left out,
	 * and Popup="N" keeps it off the popup.
	 */
	public void setActions(YFCElement element) {
		if (element == null)
			return;
		for (Iterator i = element.getChildren(); i.hasNext();) {
			YFCElement a = (YFCElement) i.next();
			String permission = a.getAttribute("Permission");
			// An action without a Permission attribute is always added.
			if (permission != null && !form.hasPermission(permission))
				continue;
			// Name defaults to ActionId.
			YFCFrame.MnemonicData md = YFCFrame.getMnemonic(form.getString(a.getAttribute("Name", a.getAttribute("ActionId"))));
			FormAction action = new FormAction(a.getAttribute("ActionId"), md.displayString);
			// A mnemonic of 0 means none. The letter is upper case because MNEMONIC_KEY takes a
			// key code, and VK_A to VK_Z equal 'A' to 'Z'.
			if (md.mnemonic != 0)
				action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(md.mnemonic));
			if (a.getAttribute("Icon") != null)
				action.putValue(Action.SMALL_ICON, form.getIcon(a.getAttribute("Icon")));
			action.putValue(Action.SHORT_DESCRIPTION, form.getString(a.getAttribute("ToolTip", md.displayString)));
			// The default is "Y"; only "N" hides the action.
			action.putValue("Popup", a.getAttribute("Popup", "Y"));
			addAction(action);
		}
	}

	public void addAction(Action a) {
		actions.add(a);
		JButton b = form.getToolBar().add(a);
		// The button is named by the action id, so it can be found by name like other components.
		b.setName((String) a.getValue(Action.ACTION_COMMAND_KEY));
		// "N" keeps the action off the menu as well as off the popup.
		if (!"N".equals(a.getValue("Popup")))
			form.getMenu().add(a);
	}

	public void removeAction(Action a) {
		actions.remove(a);
		Component[] comps = form.getToolBar().getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JButton && ((JButton) comps[i]).getAction() == a)
				form.getToolBar().remove(comps[i]);
		}
	}

	public Action[] getActions() {
		return (Action[]) actions.toArray(new Action[actions.size()]);
	}

	/**
	 * Enables exactly the named actions; all others are disabled.
	 */
	public void enableActions(String[] actionNames) {
		// Null enables nothing, so every action is disabled.
		List names = actionNames == null ? new ArrayList() : Arrays.asList(actionNames);
		for (Iterator i = actions.iterator(); i.hasNext();) {
			Action a = (Action) i.next();
			a.setEnabled(names.contains(a.getValue(Action.ACTION_COMMAND_KEY)));
		}
	}

	/**
	 * Shows a popup of the named actions (those offered on the popup) at x, y of c.
	 */
	public void showPopup(Component c, int x, int y, String[] actionNames) {
		JPopupMenu popup = form.getPopup();
		popup.removeAll();
		List names = Arrays.asList(actionNames);
		for (Iterator i = actions.iterator(); i.hasNext();) {
			Action a = (Action) i.next();
			if (names.contains(a.getValue(Action.ACTION_COMMAND_KEY)) && !"N".equals(a.getValue("Popup")))
				popup.add(a);
		}
		// An empty popup is not shown.
		if (popup.getComponentCount() > 0)
			popup.show(c, x, y);
	}

	/**
	 * True when a component of the form carries the client property "YFC.HasError".
	 */
	public boolean hasError() {
		return hasError(form);
	}

	private boolean hasError(Container c) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			// The property is compared by identity, so it must hold Boolean.TRUE (an autoboxed
			// true is the same instance). The search covers the whole component tree, nested forms
			// included.
			if (comps[i] instanceof JComponent && ((JComponent) comps[i]).getClientProperty("YFC.HasError") == Boolean.TRUE)
				return true;
			if (comps[i] instanceof Container && hasError((Container) comps[i]))
				return true;
		}
		return false;
	}

	/**
	 * The form reports its frame here; actions are added after it, so nothing waits on it.
	 */
	public void propertyChange(PropertyChangeEvent ev) {
	}
}
