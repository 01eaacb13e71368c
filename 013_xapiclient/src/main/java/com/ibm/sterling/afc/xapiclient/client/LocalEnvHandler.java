/*
 * Backs the AnyEnvironment proxy for local calls. getYFSEnvironment returns the object held by the
 * LocalEnvWrapper. Every other method is looked up by name and parameter types on the environment
 * class loaded in init and invoked on that object. Target exceptions are rethrown as their cause.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.LocalEnvWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LocalEnvHandler implements InvocationHandler 
{
	private Object yfsenv;
	private Class yfsEnvClass;
	
	public LocalEnvHandler(Object env)
	{
		this.yfsenv = env;
		init();
	}
	
	private void init()
	{
		try{
		    this.yfsEnvClass = Class.forName("com.pelmevel.yfs.japi.YFSEnvironment");
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
	{
			
		Object ret = null;
		try
		{
			// The constructor argument must be a LocalEnvWrapper, or these casts throw
			// ClassCastException.
			if (method.getName().equals("getYFSEnvironment"))
				ret = ((LocalEnvWrapper)this.yfsenv).getYFSEnvironment();
			else 
			{
				method = this.yfsEnvClass.getMethod(method.getName(), method.getParameterTypes());
				ret = method.invoke(((LocalEnvWrapper)this.yfsenv).getYFSEnvironment(), args);
			}
		}
		catch(InvocationTargetException e)
		{
			throw e.getCause();
		}
		return ret;
	}

}
