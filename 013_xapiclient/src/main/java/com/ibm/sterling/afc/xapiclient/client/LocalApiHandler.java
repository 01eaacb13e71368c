/*
 * Adapts an API object obtained by reflection to the XApi interface, acting as the handler of a
 * dynamic proxy. Calls that create, release or use an environment are looked up on the API class
 * loaded in init. Their AnyEnvironment arguments are unwrapped to the underlying environment
 * object. A created environment is wrapped in a LocalEnvWrapper and returned as an AnyEnvironment
 * proxy driven by LocalEnvHandler. Any other call is forwarded under the same name and parameter
 * types.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.AnyEnvironment;
import com.ibm.sterling.afc.xapiclient.japi.LocalEnvWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.w3c.dom.Document;

public class LocalApiHandler implements InvocationHandler
{
	private Object yifapi;
	private Class yifApiClass;
	private Class yfsEnvClass;


	public LocalApiHandler(Object yifapi)
	{
		this.yifapi = yifapi;
		init();
	}
	
	/**
	 * Resolves both classes by name at run time, so nothing here refers to them at compile time;
	 * if a lookup fails, the stack trace is printed and that field stays null.
	 */
	private void init()
	{
		try{
			this.yifApiClass = Class.forName("com.pelmevel.interop.japi.YIFApi");
		    this.yfsEnvClass = Class.forName("com.pelmevel.yfs.japi.YFSEnvironment");
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

			Object ret = null;

			try{
			// Dispatch goes by method name alone, so every overload with one of these names takes
			// the same branch.
			if (method.getName().equals("createEnvironment"))
			{
				method = this.yifApiClass.getMethod("createEnvironment", new Class[]{Document.class});
				ret = method.invoke(yifapi, new Object[]{args[0]});
				ret = new LocalEnvWrapper(ret);
			    ret = (AnyEnvironment)Proxy.newProxyInstance(AnyEnvironment.class.getClassLoader(), 
						new Class[]{AnyEnvironment.class}, 
						new LocalEnvHandler(ret));
			}
			else if (method.getName().equals("releaseEnvironment"))
			{
				method = this.yifApiClass.getMethod("releaseEnvironment", new Class[]{yfsEnvClass});	
			 	ret = method.invoke(yifapi, new Object[]{((AnyEnvironment)args[0]).getYFSEnvironment()});
			}
			else if (method.getName().equals("invoke"))
			{
				method = yifapi.getClass().getMethod("invoke", new Class[]{yfsEnvClass, String.class, Document.class});
				ret = method.invoke(yifapi, new Object[]{((AnyEnvironment)args[0]).getYFSEnvironment(), args[1], args[2]});
			}
			else if (method.getName().equals("executeFlow"))
			{
				method = this.yifApiClass.getMethod("executeFlow", new Class[]{yfsEnvClass, String.class, Document.class});
				ret = method.invoke(yifapi, new Object[]{((AnyEnvironment)args[0]).getYFSEnvironment(), args[1], args[2]});
			}
			else{	
				// The API class must declare the method with exactly the same parameter types;
				// otherwise getMethod throws NoSuchMethodException, which propagates unchanged.
				method = this.yifApiClass.getMethod(method.getName(), method.getParameterTypes());
				ret = method.invoke(yifapi, args);
			}
			}
			catch(InvocationTargetException e)
			{
				// Unwrapping lets the proxy caller see the target's own exception rather than the
				// reflection wrapper.
				throw e.getCause();
			}

			return ret;
	}
	
	
}
