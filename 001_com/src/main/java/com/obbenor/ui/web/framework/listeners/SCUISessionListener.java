/*
 * Passes servlet session lifecycle events on to listeners registered at runtime in one static list
 * that every instance shares. addListener rejects null with a logged SCUIException, and
 * removeListener drops an entry. When the container calls sessionCreated or sessionDestroyed, the
 * list is walked in registration order. Creation reaches only entries that are
 * ISCUIHttpSessionAware; destruction reaches every entry and then removes the session from the
 * per-application local session helper. A listener that throws a RuntimeException is logged at
 * debug level and does not stop the others.
 */
package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.extensions.ISCUIHttpSessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;

public class SCUISessionListener implements HttpSessionListener {

	/**
	 * The copy-on-write list lets listeners be added or removed while an event is being
	 * dispatched, and each walk sees the list as it was when its iterator was made. A listener
	 * added twice is stored twice and notified twice.
	 */
	public static List sessionListeners = new CopyOnWriteArrayList();

	public static void addListener(ISCUISessionAware sessionAware) {
		Logger logger = SCUILoggerHelper.getLogger(SCUISessionListener.class);
		if (sessionAware == null) {
			SCUIException e = new SCUIException("ISCUISessionAware Listener can not be null.");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISessionListener: ISCUISessionAware Listener can not be null.");
				logger.error("SCUISessionListener: Throwing Exception");
			}
			throw e;
		}
		sessionListeners.add(sessionAware);
	}
	
	public static void addListener(ISCUIHttpSessionAware httpSessionAware) {
		Logger logger = SCUILoggerHelper.getLogger(SCUISessionListener.class);
		if(httpSessionAware == null) {
			SCUIException e = new SCUIException("ISCUIHttpSessionAware Listener can not be null.");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISessionListener: ISCUIHttpSessionAware Listener can not be null.");
				logger.error("SCUISessionListener: Throwing Exception");
			}
			throw e;
		}
		sessionListeners.add(httpSessionAware);
	}

	/**
	 * List.remove drops only the first matching entry, so one of two duplicate registrations
	 * stays.
	 */
	public static void removeListener(ISCUISessionAware sessionAware) {
		sessionListeners.remove(sessionAware);
	}
	
	public static void removeListener(ISCUIHttpSessionAware httpSessionAware) {
		sessionListeners.remove(httpSessionAware);
	}

	// #Overridden from HttpSessionListener
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		Logger logger = SCUILoggerHelper.getLogger(SCUISessionListener.class);
		Iterator iterator = sessionListeners.iterator();
		while (iterator.hasNext()) {
			ISCUISessionAware sessionAware = (ISCUISessionAware) iterator.next();
			// Entries that are not ISCUIHttpSessionAware get no creation callback.
			if (sessionAware instanceof ISCUIHttpSessionAware) {
				try{
				  ((ISCUIHttpSessionAware) sessionAware).sessionCreated(sessionEvent);
				}catch(RuntimeException e) {
				  // Only RuntimeException is caught, and it is logged only when debug is enabled,
				  // so at higher log levels the failure leaves no trace.
				  if(logger.isDebugEnabled()){
                    logger.debug("SCUISessionListener.sessionCreated: Exception occurred: " + SCUIUtils.getExceptionAsString(e));
                  }
				}
			}
		}
	}

	// #Overridden from HttpSessionListener
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		Logger logger = SCUILoggerHelper.getLogger(SCUISessionListener.class);
		Iterator iterator = sessionListeners.iterator();
		while (iterator.hasNext()) {
			ISCUISessionAware sessionAware = (ISCUISessionAware) iterator.next();
			try {
			  sessionAware.sessionDestroyed(sessionEvent);
			}catch(RuntimeException e) {
			  if(logger.isDebugEnabled()){
                logger.debug("SCUISessionListener.sessionDestroyed: Exception occurred: " + SCUIUtils.getExceptionAsString(e));
              }
			}
		}
		// Runs after every listener has been called, so the session's local data is removed only
		// once all of them have been notified. The helper instance is chosen by the application id
		// taken from the session.
		SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(sessionEvent.getSession())).remove(sessionEvent.getSession());
	}
}
