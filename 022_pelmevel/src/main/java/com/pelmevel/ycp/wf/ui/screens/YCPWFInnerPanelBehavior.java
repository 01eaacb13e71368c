/*
 * Routes a list panel's button and table events to another behavior. The panel shows the screen's
 * model element once it is initialised. The event table below names, for each control, a handler
 * here. Each handler only calls forward with its own name, the event's class and the event.
 * forward looks up the object stored under BEHAVIOR_PROXY in formParams and calls that object's
 * public method of the same name. So every handler listed here needs a matching public method,
 * with the same parameter type, on the proxy's class.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

/**
 * The behavior of a list panel inside a workflow screen (the events, pickup and drop statuses of
 * a transaction): it shows the screen's model element (form parameter ME), and its actions and
 * table events go to the screen's behavior, given to the panel as its behavior proxy (BP).
 */
public class YCPWFInnerPanelBehavior extends YCPWFBehavior {

	public void init(Object obj) {
		// super.init runs first because it sets up the model element and form that the next lines
		// read.
		super.init(obj);
		// With no model element the form's model is left as super.init set it, rather than being
		// set to null.
		if (getModelElement() != null)
			getForm().setModel(getModelElement());
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		// Each entry gives the component name, the handler method here, the listener kind and the
		// listener method. tblEvents appears twice, once for mouse clicks and once for key
		// presses.
		return new YFCBehavior.EventHandler[] {
			new YFCBehavior.EventHandler("btnAddEvent", "btnAddEventActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnModifyEvent", "btnModifyEventActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnDeleteEvent", "btnDeleteEventActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnConfigEventHandler", "btnConfigEventHandlerActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnAddPickupStatus", "btnAddPickupStatusActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnDeletePickupStatus", "btnDeletePickupStatusActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnAddDropStatus", "btnAddDropStatusActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnDeleteDropStatus", "btnDeleteDropStatusActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("btnSetupTranCompletion", "btnSetupTranCompletionActionPerformed", "action", "actionPerformed"),
			new YFCBehavior.EventHandler("tblEvents", "tblEventsMouseClicked", "mouse", "mouseClicked"),
			new YFCBehavior.EventHandler("tblEvents", "tblEventsKeyPressed", "key", "keyPressed")};
	}

	private void forward(String method, Class type, Object event) {
		// The proxy is read on every event, not cached, so it is whatever formParams holds when
		// the event fires.
		Object proxy = formParams.get(BEHAVIOR_PROXY);
		try {
			// getMethod finds only public methods, and only with exactly this parameter class. A
			// handler that takes a subclass or supertype of the event is not found and ends in the
			// catch below.
			proxy.getClass().getMethod(method, new Class[] {type}).invoke(proxy, new Object[] {event});
		} catch (InvocationTargetException ex) {
			// The exception thrown inside the proxy's handler is unwrapped, so callers see it
			// rather than the reflection wrapper.
			Throwable t = ex.getTargetException();
			// Unchecked exceptions pass through unchanged, and checked ones are wrapped in a
			// YFCException.
			throw t instanceof RuntimeException ? (RuntimeException) t : new YFCException((Exception) t);
		} catch (Exception ex) {
			// Lookup and access failures, such as a missing method on the proxy, are wrapped the
			// same way.
			throw new YFCException(ex);
		}
	}

	public void btnAddEventActionPerformed(ActionEvent e) {
		forward("btnAddEventActionPerformed", ActionEvent.class, e);
	}

	public void btnModifyEventActionPerformed(ActionEvent e) {
		forward("btnModifyEventActionPerformed", ActionEvent.class, e);
	}

	public void btnDeleteEventActionPerformed(ActionEvent e) {
		forward("btnDeleteEventActionPerformed", ActionEvent.class, e);
	}

	public void btnConfigEventHandlerActionPerformed(ActionEvent e) {
		forward("btnConfigEventHandlerActionPerformed", ActionEvent.class, e);
	}

	public void btnAddPickupStatusActionPerformed(ActionEvent e) {
		forward("btnAddPickupStatusActionPerformed", ActionEvent.class, e);
	}

	public void btnDeletePickupStatusActionPerformed(ActionEvent e) {
		forward("btnDeletePickupStatusActionPerformed", ActionEvent.class, e);
	}

	public void btnAddDropStatusActionPerformed(ActionEvent e) {
		forward("btnAddDropStatusActionPerformed", ActionEvent.class, e);
	}

	public void btnDeleteDropStatusActionPerformed(ActionEvent e) {
		forward("btnDeleteDropStatusActionPerformed", ActionEvent.class, e);
	}

	public void btnSetupTranCompletionActionPerformed(ActionEvent e) {
		forward("btnSetupTranCompletionActionPerformed", ActionEvent.class, e);
	}

	public void tblEventsMouseClicked(MouseEvent e) {
		forward("tblEventsMouseClicked", MouseEvent.class, e);
	}

	public void tblEventsKeyPressed(KeyEvent e) {
		forward("tblEventsKeyPressed", KeyEvent.class, e);
	}

	/** The list's data is saved by the screen that holds it. */
	protected boolean saveData() {
		return true;
	}
}
