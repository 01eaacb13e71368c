package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

/**
 * Keeps one transaction context factory per application id, created on first use from the
 * "scui-transaction-context-factory" init parameter.
 */
public class SCUITransactionContextHelper {
	private static HashMap transactionContextFactoryMap = new HashMap();

	/**
	 * This session aware implementation forwards session destruction to the application's transaction context factory
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
		public void sessionDestroyed(HttpSessionEvent sessionEvent) {
			// The factory is assigned to ISCUISessionAware, so every factory also receives session
			// destruction events for its application.
			ISCUISessionAware transactionContextFactory = getTransactionContextFactory(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if (transactionContextFactory != null) {
				transactionContextFactory.sessionDestroyed(sessionEvent);
			}
		}
	};

	static {
		// Registered once, when the class loads, so session events reach factories that are loaded
		// later.
		SCUISessionListener.addListener(sessionAware);
	}

	/**
	 * This method is used to load the transaction context factory from the class name given as servlet context init parameter
	 * @param uiContext
	 * @return Returns the transaction context factory
	 */
	public static ISCUITransactionContextFactory loadTransactionContextFactory(SCUIContext uiContext) {
		return loadTransactionContextFactory(uiContext.getServletContext());
	}

	/**
	 * This method is used to load the transaction context factory from the class name given as servlet context init parameter
	 * @param servletContext
	 * @return Returns the transaction context factory
	 */
	public static ISCUITransactionContextFactory loadTransactionContextFactory(ServletContext servletContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUITransactionContextHelper.class);
		String transactionContextFactoryClassName = servletContext.getInitParameter("scui-transaction-context-factory");

		try {
			// The class named by the init parameter needs a public no-argument constructor and
			// must implement ISCUITransactionContextFactory.
			Class transactionContextFactoryClass = Class.forName(transactionContextFactoryClassName);
			ISCUITransactionContextFactory transactionContextFactory = (ISCUITransactionContextFactory) transactionContextFactoryClass.newInstance();
			// The factory is initialised and stored before it is returned. Callers always get an
			// initialised instance.
			setTransactionContextFactory(servletContext, transactionContextFactory);
			return transactionContextFactory;
		} catch (java.lang.ClassNotFoundException e) {
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Class not Found Exception for class {1}, while instantiating transaction context factory", new Object[] {transactionContextFactoryClassName}));
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Throwing Exception"));
			}
			throw new SCUIException("Class not Found Exception while instantiating transaction context factory");
		} catch (java.lang.InstantiationException e) {
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Instantiation Exception for class {1}, while instantiating transaction context factory", new Object[] {transactionContextFactoryClassName}));
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Throwing Exception"));
			}
			throw new SCUIException("Instantiation Exception while instantiating transaction context factory");
		} catch (java.lang.IllegalAccessException e) {
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Illegal Access Exception for class {1}, while instantiating transaction context factory", new Object[] {transactionContextFactoryClassName}));
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Throwing Exception"));
			}
			throw new SCUIException("Illegal Access Exception while instantiating transaction context factory");
		} catch (java.lang.ClassCastException e) {
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Class Cast Exception for class {1}, while instantiating transaction context factory", new Object[] {transactionContextFactoryClassName}));
				logger.error(G11N.getString("resources/afc", "SCUITransactionContextHelper: Throwing Exception"));
			}
			throw new SCUIException("Class clas exception while instantiating transaction context factory");
		}
	}

	/**
	 * This method sets the provided transaction context factory for the servlet context in the SCUIcontext object
	 * @param uiContext
	 * @param transactionContextFactory
	 */
	public static void setTransactionContextFactory(SCUIContext uiContext, ISCUITransactionContextFactory transactionContextFactory) {
		setTransactionContextFactory(uiContext.getServletContext(), transactionContextFactory);
	}
	
	/**
	 * This method sets the provided transaction context factory for the application of the servlet context
	 * @param servletContext
	 * @param transactionContextFactory
	 */
	public static void setTransactionContextFactory(ServletContext servletContext, ISCUITransactionContextFactory transactionContextFactory) {
		setTransactionContextFactory(SCUIUtils.getApplicationId(servletContext), transactionContextFactory);
	}

	/**
	 * This is a thread safe method used to set the transaction context factory of this application
	 * @param applicationId
	 * @param transactionContextFactory
	 */
	private static synchronized void setTransactionContextFactory(String applicationId, ISCUITransactionContextFactory transactionContextFactory) {
		if (getTransactionContextFactory(applicationId) != null) {
		}
		// init runs before the put. If it throws, the previous factory, if any, stays registered.
		// A null factory fails here with NullPointerException.
		transactionContextFactory.init();
		// Overwrites any existing factory for the application. Unlike the secure cookie provider,
		// setting a factory again is allowed.
		transactionContextFactoryMap.put(applicationId, transactionContextFactory);
	}

	/**
	 * This method is used to find the transaction context factory of the current application
	 * @param uiContext
	 * @return Returns the application's transaction context factory
	 */
	public static ISCUITransactionContextFactory getTransactionContextFactory(SCUIContext uiContext) {
		return getTransactionContextFactory(uiContext.getServletContext());
	}

	/**
	 * This method is used to find the transaction context factory of the current application
	 * @param servletContext
	 * @return Returns the application's transaction context factory
	 */
	public static ISCUITransactionContextFactory getTransactionContextFactory(ServletContext servletContext) {
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		return getTransactionContextFactory(applicationId);
	}

	/**
	 * This method is used to find the transaction context factory of the current application
	 * @param applicationId
	 * @return Returns the application's transaction context factory
	 */
	private static ISCUITransactionContextFactory getTransactionContextFactory(String applicationId) {
		return (ISCUITransactionContextFactory) transactionContextFactoryMap.get(applicationId);
	}
	
	/**
	 * This method is used to get a transaction context associated with this application
	 * @param uiContext
	 * @return Returns transaction context associated with this application
	 */
	public static ISCUITransactionContext getTransactionContext(SCUIContext uiContext){
		ISCUITransactionContextFactory transactionContextFactory = getTransactionContextFactory(uiContext);
		if (transactionContextFactory == null) {
			// Lazy load under the class lock. Concurrent first calls end up sharing one factory.
			transactionContextFactory = initializeTrasactionContextFactory(uiContext);
		}
		return getTransactionContext(transactionContextFactory, uiContext);
	}
	
	/**
	 * This method is used to get Transaction Context
	 * @param transactionContextFactory
	 * @param uiContext
	 * @return Returns the transaction context created by factory
	 */
	private static ISCUITransactionContext getTransactionContext(ISCUITransactionContextFactory transactionContextFactory, SCUIContext uiContext) {
		// Each call creates a new context through the factory. It should be handed back with
		// releaseTransactionContext.
		return transactionContextFactory.createTransactionContext(uiContext);
	}
	
	/**
	 * This method is used to clean up & release any resources used from the transaction context
	 * @param transactionContext
	 * @param uiContext
	 */
	public static void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
		// There is no lazy load here. Release assumes getTransactionContext already installed the
		// factory for this application.
		ISCUITransactionContextFactory transactionContextFactory = getTransactionContextFactory(uiContext);
		transactionContextFactory.releaseTransactionContext(transactionContext, uiContext);
	}
	
	/**
	 * This method is used to get transaction context factory singleton instance for this application
	 * @param uiContext
	 * @return Returns the transaction context factory singleton instance for this application
	 */
	private static synchronized ISCUITransactionContextFactory initializeTrasactionContextFactory(SCUIContext uiContext) {
		ISCUITransactionContextFactory transactionContextFactory = getTransactionContextFactory(uiContext);
		// Re-checked inside the synchronized method, so a thread that waited for the lock does not
		// create and init a second factory.
		if (transactionContextFactory != null) {
			return transactionContextFactory;
		}
		return loadTransactionContextFactory(uiContext);
	}
}
