package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;

/**
 * The logic of a form. A behavior names, through its event handlers, which of its methods runs
 * for which event of which component (or action) of the form.
 */
public abstract class YFCBehavior {

	/**
	 * Joins the event of a component to a method of the behavior. The component is the form's
	 * public field of that name, else the components of the form of that name, and the form's
	 * actions whose ActionCommandKey is that name. kind names
	 * the listener ("action", "mouse", "key", "item", "focus", "change", "list",
	 * "treeExpansion", "treeSelection"), listenerMethod the listener method that calls the
	 * behavior. With background the method runs off the event dispatch thread, as the frame's
	 * runInBackground runs it, the screen blocked until it ends (a handler that calls the server
	 * and waits on the dispatch thread, as a Save does).
	 */
	public static class EventHandler {
		String component;
		String method;
		String kind;
		String listenerMethod;
		boolean background;

		public EventHandler(String component, String method, String kind, String listenerMethod) {
			this(component, method, kind, listenerMethod, false);
		}

		public EventHandler(String component, String method, String kind, String listenerMethod, boolean background) {
			this.component = component;
			this.method = method;
			this.kind = kind;
			this.listenerMethod = listenerMethod;
			this.background = background;
		}
	}

	/**
	 * The keys are the kind strings of EventHandler. A kind missing here fails when the handlers
	 * are bound, not when the event fires.
	 */
	private static final Map LISTENERS = new HashMap();
	static {
		LISTENERS.put("action", ActionListener.class);
		LISTENERS.put("mouse", MouseListener.class);
		LISTENERS.put("key", KeyListener.class);
		LISTENERS.put("item", ItemListener.class);
		LISTENERS.put("focus", FocusListener.class);
		LISTENERS.put("change", ChangeListener.class);
		LISTENERS.put("list", ListSelectionListener.class);
		LISTENERS.put("treeExpansion", TreeExpansionListener.class);
		LISTENERS.put("treeSelection", TreeSelectionListener.class);
	}

	private YFCPanel form;

	public YFCPanel getForm() {
		return form;
	}

	void setForm(YFCPanel form) {
		this.form = form;
	}

	/**
	 * By default there are no handlers, so a behavior binds nothing unless it overrides this.
	 */
	public EventHandler[] getEventHandlers() {
		return new EventHandler[0];
	}

	public void init(Object initObject) {
	}

	public boolean isClosable() {
		return true;
	}

	public void close() {
	}

	public String getString(String key) {
		return form != null ? form.getString(key) : YFCFrame.getString(key);
	}

	/**
	 * Adds a listener for each event handler to the components and actions of the form that
	 * carry its name.
	 */
	void bindEventHandlers() {
		EventHandler[] handlers = getEventHandlers();
		// A null array is treated as no handlers.
		if (handlers == null)
			return;
		for (int i = 0; i < handlers.length; i++) {
			EventHandler h = handlers[i];
			Class listenerClass = (Class) LISTENERS.get(h.kind);
			if (listenerClass == null)
				throw new YFCException("Unknown event kind " + h.kind + " for " + h.component);
			Object listener = createListener(listenerClass, h);
			List targets = new ArrayList();
			// A public field of the form wins. The components are searched by name only when there
			// is no such field, or when the field holds null.
			Object field = getFormField(h.component);
			if (field != null)
				targets.add(field);
			else
				findComponents(form, h.component, targets);
			// An "action" handler also binds every form action whose ActionCommandKey equals the
			// component name, in addition to the field or components found above.
			if ("action".equals(h.kind)) {
				Action[] actions = form.getActions();
				for (int j = 0; j < actions.length; j++) {
					if (h.component.equals(actions[j].getValue(Action.ACTION_COMMAND_KEY)))
						targets.add(actions[j]);
				}
			}
			for (int j = 0; j < targets.size(); j++) {
				Object target = targets.get(j);
				// Actions reached here must be FormActions. They keep their own listener list, so
				// no add method is looked up by reflection.
				if (target instanceof Action) {
					((YFCPanelDelegate.FormAction) target).addActionListener((ActionListener) listener);
					continue;
				}
				try {
					// The add method's name comes from the listener type: ActionListener gives
					// addActionListener, TreeSelectionListener gives addTreeSelectionListener. A
					// target without that method fails the binding with the component's name.
					Method add = target.getClass().getMethod("add" + listenerClass.getSimpleName(), new Class[] { listenerClass });
					add.invoke(target, new Object[] { listener });
				} catch (NoSuchMethodException ex) {
					throw new YFCException("Component " + h.component + " takes no " + listenerClass.getSimpleName());
				} catch (Exception ex) {
					throw new YFCException(ex);
				}
			}
		}
	}

	/**
	 * The value of the form's public field of that name (forms keep their components in public
	 * fields), or null.
	 */
	private Object getFormField(String name) {
		try {
			// getField finds public fields only, inherited ones included. Any other field counts
			// as absent.
			return form.getClass().getField(name).get(form);
		} catch (NoSuchFieldException ex) {
			return null;
		} catch (IllegalAccessException ex) {
			throw new YFCException(ex);
		}
	}

	private static void findComponents(Container c, String name, List found) {
		Component[] comps = c.getComponents();
		// A nested YFCPanel can still match by its own name, because the name test comes before
		// the check that stops the descent.
		for (int i = 0; i < comps.length; i++) {
			if (name.equals(comps[i].getName()))
				found.add(comps[i]);
			// components of a nested form belong to that form's behaviors
			if (comps[i] instanceof Container && !(comps[i] instanceof YFCPanel))
				findComponents((Container) comps[i], name, found);
		}
	}

	private Object createListener(Class listenerClass, final EventHandler h) {
		// The method is resolved when the handlers are bound, so a missing method fails at form
		// creation rather than at the first event.
		final Method target = findMethod(h.method);
		InvocationHandler ih = new InvocationHandler() {
			public Object invoke(final Object proxy, final Method m, final Object[] args) throws Throwable {
				// Object methods are answered here: equals and hashCode use identity and toString
				// gives a label. This lets the proxy sit in listener lists and be removed again.
				if (m.getDeclaringClass() == Object.class) {
					if ("equals".equals(m.getName()))
						return Boolean.valueOf(proxy == args[0]);
					if ("hashCode".equals(m.getName()))
						return Integer.valueOf(System.identityHashCode(proxy));
					return "EventHandler[" + h.component + "." + h.listenerMethod + "]";
				}
				// Other methods of the listener do nothing. A "mouse" handler for mouseClicked
				// ignores mousePressed, mouseReleased and the rest. Returning null fits because
				// listener methods are void.
				if (!m.getName().equals(h.listenerMethod))
					return null;
				// The screen is blocked before the thread starts, so no click gets through in
				// between. The re-invocation runs off the dispatch thread, so it goes straight to
				// the call below instead of looping.
				if (h.background && SwingUtilities.isEventDispatchThread()) {
					final YFCFrame frame = form.getFrame();
					frame.blockScreen();
					frame.runInBackground(new Runnable() {
						public void run() {
							try {
								invoke(proxy, m, args);
							} catch (Throwable t) {
								// Only throwables thrown outside the handler arrive here. An
								// exception from the handler itself is shown by the catch below
								// and does not reach this point.
								form.displayException(new YFCException(new Exception(t)));
							} finally {
								// Done in finally so that every blockScreen is matched by one
								// releaseScreen, even when the call fails.
								frame.releaseScreen();
							}
						}
					});
					return null;
				}
				try {
					// A method with no parameters is called without the event. Otherwise its one
					// parameter receives the listener method's argument, so it must accept that
					// event type.
					if (target.getParameterTypes().length == 0)
						target.invoke(YFCBehavior.this, new Object[0]);
					else
						target.invoke(YFCBehavior.this, args);
				} catch (InvocationTargetException ex) {
					Throwable t = ex.getTargetException();
					// Errors and other non-Exception throwables are wrapped, so everything a
					// handler throws is shown by the form and never reaches Swing.
					form.displayException(t instanceof YFCException ? (YFCException) t : new YFCException((Exception) (t instanceof Exception ? t : new Exception(t))));
				}
				return null;
			}
		};
		return Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, ih);
	}

	private Method findMethod(String name) {
		// The search runs from the subclass upward, so a subclass method hides a superclass one of
		// the same name. Within one class, the order of getDeclaredMethods decides between
		// overloads.
		for (Class c = getClass(); c != null; c = c.getSuperclass()) {
			Method[] ms = c.getDeclaredMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length <= 1) {
					// setAccessible allows handlers to be private or package-private.
					ms[i].setAccessible(true);
					return ms[i];
				}
			}
		}
		throw new YFCException("No method " + name + " in " + getClass().getName());
	}
}
