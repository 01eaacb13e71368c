package com.pelmevel.yfc.ui;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.ModelDisplayer;
import com.pelmevel.yfc.ui.util.YFCErrorDialog;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Base form. Holds its actions, menu, popup and toolbar, and binds the behaviors that run its
 * logic.
 */
public class YFCPanel extends YFCXMLPanel {
	public static final String FUNCTION_ID = "FUNCTION_ID";

	// Shows the current model of this form in a dialog
	ActionListener modelListener = new ActionListener() {

		public void actionPerformed(ActionEvent ev) {
			YFCElement model = binder.getModel();
			if (model == null) {
				JOptionPane.showMessageDialog(null, "No Model Set");

			} else {
				try {
					String modelString = model.getString();
					ModelDisplayer md = new ModelDisplayer(getFrame(), true);
					md.modelData.setText(modelString);
					md.txtFormClassName.setText(YFCPanel.this.getClass().getName());
					md.txtFormName.setText(getName());

					md.setVisible(true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	};

	YFCPanelDelegate delegate = null;
	YFCBehaviorBinder behaviorBinder;
	/**
	 * This stores any object that may be passed to the init method
	 */
	Object initObject = null;
	/**
	 * A fresh Object by default, so every form has a distinct key. Keep it non-null: addBehavior
	 * calls toString on it when it wraps an error.
	 */
	private Object uniqueKey = new Object();
	private Icon icon;
	private String title;
	private String tooltipTitle;
	private YFCFrame frame;
	private EventListenerList listenerList = null;
	JPopupMenu popup = new JPopupMenu();
	JMenu menu = new JMenu();
	/**
	 * updateUI runs again on every look-and-feel change, so transparency has to be reapplied here.
	 */
	JToolBar toolBar = new JToolBar() {
		public void updateUI() {
			// Ensure that the toolbar remains transparent.
			super.updateUI();
			setOpaque(false);
		}
	};
	private boolean dockable = true;
	private boolean displayable = true;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);
	private String name;

	public YFCPanel() {
		behaviorBinder = new YFCBehaviorBinder(this);

		delegate = new YFCPanelDelegate(this);

		// make the toolbar appear properly
		toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		// With right-to-left orientation the toolbar buttons line up from the right edge.
		toolBar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		initComponents();
		// Ctrl+M shows the model of this form

		this.registerKeyboardAction(modelListener, KeyStroke.getKeyStroke(
				KeyEvent.VK_M, KeyEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}

	private void initComponents() {
		setLayout(new BorderLayout());
	}

	public Object getUniqueKey() {
		return this.uniqueKey;
	}

	public void setUniqueKey(Object key) {
		this.uniqueKey = key;
	}

	/**
	 * Get the value of the icon property.
	 * 
	 * @return Value of property icon.
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Set the value of the icon property.
	 * 
	 * @param icon
	 *            of property icon.
	 */
	public void setIcon(Icon icon) {
		Icon oldValue = this.icon;
		this.icon = icon;
		firePropertyChange("icon", oldValue, icon);
	}

	/**
	 * Get the value of the form title property.
	 * 
	 * @return Value of property title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set the value of the title property.
	 * 
	 * @param title
	 *            of property title.
	 */
	public void setTitle(String title) {
		this.title = title;
		// A null old value means the event always fires, even when the title is unchanged.
		firePropertyChange("title", null, title);
	}

	/**
	 * Get the value of the tooltipTitle property.
	 * 
	 * @return Value of property tooltipTitle.
	 */
	public String getTooltipTitle() {
		return tooltipTitle;
	}

	/**
	 * Set the value of the tooltipTitle property.
	 * 
	 * @param tooltipTitle
	 *            to set of property tooltipTitle.
	 */
	public void setTooltipTitle(String tooltipTitle) {
		this.tooltipTitle = tooltipTitle;
		firePropertyChange("tooltipTitle", null, tooltipTitle);
	}

	public void exceptionOccurred(Exception ex, String str) {
		getFrame().exceptionOccurred(ex, str);
	}

	public YFCFrame getFrame() {
		return frame;
	}

	public void setFrame(YFCFrame frame) {
		YFCFrame old = this.frame;
		this.frame = frame;
		// The delegate gets this change directly, not through the registered property change
		// listeners.
		fireChangeToDelegate("frame", old, frame);
	}

	public void addBehavior(final YFCBehavior behavior) {
		// On the dispatch thread this method only re-enters itself through the frame's
		// runInBackground. The blocking work below runs only off that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			// Assume failure until the behavior is initialized; on failure
			// the form is removed.
			boolean hasException = true;

			boolean currentVisible = isVisible();
			try {
				behaviorBinder.addBehavior(behavior);
				// The screen is blocked and the form hidden while the behavior initializes. The
				// finally block restores both, whatever the outcome.
				getFrame().blockScreen();
				mysetVisible(false);
				behavior.init(initObject);
				hasException = false;
			} catch (YFCException yex) {
				displayException(yex);
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				yex.setAttribute("FormClass", getClass().getName());
				yex.setAttribute("FormKey", getUniqueKey().toString());
				displayException(yex);
			} finally {
				mysetVisible(currentVisible);
				getFrame().releaseScreen();
			}

			// A behavior that failed to initialize takes its whole form off the frame.
			if (hasException) {
				getFrame().removeForm(this);
			}
		} else {
			Runnable r = new Runnable() {
				public void run() {
					addBehavior(behavior);
				}
			};
			getFrame().runInBackground(r);
		}
	}

	public void init(Object o) {

	}

	void initializeForm(Object object) {
		// Stored before init runs, so behaviors added later receive the same object in their own
		// init.
		initObject = object;

		// Initialize menu
		YFCFrame.MnemonicData md = YFCFrame.getMnemonic(getString("Menu_Action"));

		menu.setText(md.displayString);
		menu.setMnemonic(md.mnemonic);

		init(object);
	}

	/** the user has requested close of this form */
	public boolean close() {
		List behaviors = behaviorBinder.getBehaviors();
		// First pass only checks. No behavior is closed unless every one agrees, so a refusal
		// leaves the form fully intact.
		for (Iterator i = behaviors.iterator(); i.hasNext();) {
			YFCBehavior b = (YFCBehavior) i.next();
			if (!b.isClosable())
				return false;
		}

		for (Iterator i2 = behaviors.iterator(); i2.hasNext();) {
			YFCBehavior b = (YFCBehavior) i2.next();
			b.close();
		}
		firePropertyChange("visible", true, false);
		return true;
	}

	boolean hasPermission(String functionID) {
		// Without a frame, every permission is denied.
		if (frame == null)
			return false;
		else
			return frame.hasPermission(functionID);
	}

	public synchronized void addActionListener(ActionListener listener) {

	}

	public synchronized void removeActionListener(ActionListener listener) {

	}

	void setActions(YFCElement element) {
		delegate.setActions(element);
	}

	/**
	 * Adds the Action to this form through the delegate.
	 */
	public void addAction(Action a) {
		delegate.addAction(a);
	}

	public void removeAction(Action a) {
		delegate.removeAction(a);
	}

	public JPopupMenu getPopup() {
		return popup;
	}

	public JMenu getMenu() {
		return menu;
	}

	public Action[] getActions() {
		return delegate.getActions();
	}

	private void fireChangeToDelegate(String propertyName, Object oldValue,
			Object newValue) {
		delegate.propertyChange(new PropertyChangeEvent(this, propertyName,
				oldValue, newValue));
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	public void enableActions(String[] actionNames) {
		delegate.enableActions(actionNames);
	}

	public void showPopup(Component c, int x, int y, String[] actionNames) {
		delegate.showPopup(c, x, y, actionNames);
	}

	public String getString(String messageTitle) {
		if (getFrame() != null)
			return YFCFrame.getString(messageTitle);
		else
			return messageTitle;
	}

	public Object getService(Class serviceClass) {
		if (getFrame() != null)
			return getFrame().getService(serviceClass);
		else
			return null;
	}

	public boolean hasError() {
		return delegate.hasError();
	}

	public boolean isDockable() {
		return dockable;
	}

	public void setDockable(boolean dockable) {
		this.dockable = dockable;
	}

	public Icon getIcon(String name) {
		if (frame == null)
			return new ImageIcon(getClass().getResource(name));
		else
			return frame.getIcon(name);
	}

	/**
	 * Get the displayable property for this form.
	 * 
	 * @return the displayable
	 */
	public boolean isDisplayable() {
		return displayable;
	}

	/**
	 * Set the displayable property for this form.
	 * 
	 * @param displayable
	 *            the displayable to set
	 */
	public void setDisplayable(boolean displayable) {
		boolean oldDisplayable = this.displayable;
		this.displayable = displayable;
		firePropertyChange("displayable", new Boolean(oldDisplayable),
				(displayable) ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Method to display the exception
	 * 
	 * @param ex
	 *            exception
	 */
	public void displayException(final YFCException ex) {
		if (EventQueue.isDispatchThread()) {
			// The dialog is modal, so this call blocks the dispatch thread until the user closes
			// it.
			YFCErrorDialog dialog = new YFCErrorDialog(getFrame(), true, ex);
			dialog.setTitle(getTitle());
			dialog.setLocationRelativeTo(this);
			dialog.show(true);

		} else {
			// Re-posts itself so that the dialog is only ever built on the dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayException(ex);
				}
			});
		}

	}

	static class Variable {
		Field actualField = null;
		Object value = null;
		String name = null;
		List allFields = new ArrayList();
		Class c = null;
	}

	protected void checkVars() {

		// Make all public fields of the same name in the subclasses share one value
		try {
			Class c = null;
			Map variables = new HashMap();
			// Walks from the runtime class up to, but not including, YFCPanel. Fields YFCPanel
			// itself declares are never touched.
			for (c = this.getClass(); c != YFCPanel.class; c = c
					.getSuperclass()) {
				Field[] fields = c.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (Modifier.isPublic(fields[i].getModifiers())) {

						Variable v = (Variable) variables.get(fields[i]
								.getName());
						if (v == null) {
							v = new Variable();
							v.name = fields[i].getName();
							v.c = fields[i].getType();
							variables.put(v.name, v);
						}
						v.allFields.add(fields[i]);
						Object o = fields[i].get(this);
						// Because the walk goes upward, the non-null value found in the highest
						// class wins when several are set.
						if (o != null) {
							v.value = o;
							v.actualField = fields[i];
						}
					}
				}
			}
			for (Iterator i = variables.values().iterator(); i.hasNext();) {
				Variable v = (Variable) i.next();
				if (v.value == null) {
					// new object
					if (JComponent.class.isAssignableFrom(v.c)) {
						try {
							v.value = v.c.newInstance();
						} catch (Exception ex) {
							// ignore
							YFCCommon.noop();
						}
					}
				}

				if (v.value != null) {
					// we have an object

					for (Iterator j = v.allFields.iterator(); j.hasNext();) {
						Field f = (Field) j.next();
						if (f != v.actualField) {
							// The field that supplied the value is skipped. Every other same-named
							// public field is overwritten with it.
							f.set(this, v.value);
						}
					}

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*
	 * Only change visibility if the parent has a layout that is not a
	 * CardLayout
	 */
	private void mysetVisible(boolean flag) {
		boolean doSetVisible = false;
		if (getParent() != null) {
			if (getParent().getLayout() != null) {
				// A CardLayout shows and hides its cards itself, so forcing visibility here would
				// fight it.
				if (!(getParent().getLayout() instanceof CardLayout)) {
					doSetVisible = true;
				}
			}
		}
		if (doSetVisible) {
			setVisible(flag);
		}
	}

	public void setVisible(boolean flag) {
		// Trace which panels have setVisible called and in what sequence
		if (YFCFrame.isTraceOn()) {
			java.util.Date oDt = new java.util.Date();
			boolean isSeen = isVisible();
			String x = null;

			if (getParent() == null) {
				x = "No Parent";
			} else if (getParent().getLayout() == null) {
				x = "No Layout";
			} else {
				// For a CardLayout parent, x stays null and the trace line ends in "null".
				if (!(getParent().getLayout() instanceof CardLayout)) {
					x = "Not cardlayout " + getParent().getLayout().toString();
				}
			}

			// This exception is never thrown. It exists only to print the call stack that led to
			// the visibility change.
			Exception ex = new Exception(getName() + " being changed from ["
					+ isSeen + "] to [" + flag + "] at [" + oDt + "]  --" + x);
			G11N.printString("resources/afc",
					"Stack trace for debugging purpose......");
			ex.printStackTrace();
		}
		super.setVisible(flag);
	}

}
