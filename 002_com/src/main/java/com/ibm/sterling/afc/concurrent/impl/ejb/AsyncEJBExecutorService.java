package com.ibm.sterling.afc.concurrent.impl.ejb;

import com.ibm.sterling.afc.concurrent.PLTExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Runs the work through the application server's asynchronous executor bean, when the server
 * has one deployed under JNDI_NAME; outside an application server it is not enabled.
 */
public class AsyncEJBExecutorService implements PLTExecutorService {

	public static final String JNDI_NAME = "java:comp/env/ejb/PLTAsyncExecutor";

	private final PLTExecutorService bean;

	/**
	 * This throws NamingException when nothing is bound under JNDI_NAME, so isEnabled should be
	 * checked first.
	 */
	public AsyncEJBExecutorService() throws NamingException {
		bean = (PLTExecutorService) new InitialContext().lookup(JNDI_NAME);
	}

	/** True when the bean can be looked up. */
	public static boolean isEnabled() {
		try {
			// An object of another type bound under the name also counts as not enabled.
			return new InitialContext().lookup(JNDI_NAME) instanceof PLTExecutorService;
		} catch (NamingException e) {
			return false;
		}
	}

	@Override
	public <T> Future<T> submit(Callable<T> task) {
		return bean.submit(task);
	}

	@Override
	public void shutdown() {
		// the server ends the bean's work
	}
}
