package com.pelmevel.interop.client;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;

/**
 * The DOMEJB client: calls the API bean of an application server, found by JNDI. The JNDI settings
 * are the "java.naming.*" client properties, the bean's name "yif.ejb.jndiname"; its home's
 * create() gives the bean, whose method of the call's name takes the environment and the documents.
 * The environment stays on the client, as with HTTP.
 */
public class InteropEJBClient implements ClientAPICallHandler.APIClient {

	private static final YFCLogCategory cat = YFCLogCategory.instance(InteropEJBClient.class);

	protected final YIFClientProperties _props;
	private Object bean = null;

	public InteropEJBClient(YIFClientProperties props) {
		_props = props;
	}

	public String getProperty(String name) {
		return _props.getProperty(name);
	}

	protected String getJndiName() {
		String name = _props.getProperty("yif.ejb.jndiname");
		// "InteropEJB" when the name is unset or empty.
		return YFCCommon.isVoid(name) ? "InteropEJB" : name;
	}

	/**
	 * The object the JNDI name stands for: the bean's home here.
	 */
	protected Object lookup() throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		// Only these JNDI keys are passed, and only when set. Anything else comes from the JVM's
		// JNDI defaults.
		for (String key : new String[] { Context.INITIAL_CONTEXT_FACTORY, Context.PROVIDER_URL, Context.SECURITY_PRINCIPAL,
				Context.SECURITY_CREDENTIALS, Context.URL_PKG_PREFIXES }) {
			String val = _props.getProperty(key);
			if (!YFCCommon.isVoid(val)) {
				env.put(key, val);
			}
		}
		cat.debug("Looking up " + getJndiName());
		return new InitialContext(env).lookup(getJndiName());
	}

	protected Object getBean() throws Exception {
		// Looked up and created once, then reused for every later call.
		if (bean == null) {
			Object home = lookup();
			bean = home.getClass().getMethod("create").invoke(home);
		}
		return bean;
	}

	/**
	 * The argument as the bean takes it.
	 */
	protected Object toRemote(Object arg) {
		return arg;
	}

	/**
	 * The bean's reply as the caller takes it.
	 */
	protected Object fromRemote(Object ret) {
		return ret;
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		// Environments stay on the client. Release does nothing, and create builds a stub from the
		// document with no bean call.
		if (m.getName().equals("releaseEnvironment")) {
			return null;
		}
		if (m.getName().equals("createEnvironment")) {
			return new InteropEnvStub((Document) args[0]);
		}
		Object[] remoteArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Each environment goes as its stub, and subclasses may convert each argument further
			// through toRemote.
			remoteArgs[i] = toRemote(args[i] instanceof YFSEnvironment
					? InteropEnvHelper.getInstance().getStubFromEnvironment((YFSEnvironment) args[i]) : args[i]);
		}
		Object target;
		try {
			target = getBean();
		} catch (Exception e) {
			cat.error("Could not reach the API bean " + getJndiName(), e);
			// A failed lookup or create reaches the caller as a YFSException carrying the error
			// XML.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		for (Method rm : target.getClass().getMethods()) {
			// Matched by name and argument count only, and the first such method the bean lists is
			// called.
			if (rm.getName().equals(m.getName()) && rm.getParameterTypes().length == remoteArgs.length) {
				try {
					Object ret = fromRemote(rm.invoke(target, remoteArgs));
					if (ret instanceof Document) {
						String root = ((Document) ret).getDocumentElement().getTagName();
						// An Errors reply is thrown as a YFSException. ApiSuccess means there is
						// no output, so null is returned.
						if ("Errors".equals(root)) {
							throw new YFSException(YFCDocument.getDocumentFor((Document) ret).getString());
						} else if ("ApiSuccess".equals(root)) {
							return null;
						}
					}
					return ret;
				} catch (InvocationTargetException e) {
					// The bean's own exception is rethrown without the reflection wrapper.
					throw e.getCause();
				}
			}
		}
		// Reached only when the bean has no method of that name and argument count.
		throw new YFSException(new YFCException("YIF_NO_SUCH_API", "The API bean has no method " + m.getName()).getXMLErrorBuf());
	}
}
