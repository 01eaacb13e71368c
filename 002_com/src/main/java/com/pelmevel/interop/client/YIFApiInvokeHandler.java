package com.pelmevel.interop.client;

import com.pelmevel.interop.japi.YIFApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxy handler that routes YIFApi calls onto an object that need not implement YIFApi, matching
 * methods by name and parameter types.
 */
public class YIFApiInvokeHandler implements InvocationHandler {

    private final Object delegate;

    /**
     * Create a proxy for the YIFApi interface (does not need to be implemented) based on another object.
     * Other YIFApi methods than invoke, executeFlow, createEnvironment and releaseEnvironment are routed
     * to the invoke method of the implementation, with the method name as the API name.
     * Methods not defined in the YIFApi interface will be called directly on the implementation.
     *
     * @param target An object we wish to wrap
     * @return A proxy for the target object and YIFApi
     */
    public static YIFApi wrap(Object target, Class<?>... otherInterfaces) {

        // YIFApi always comes first. For example, two extra interfaces give an array of three.
        Class<?>[] interfaces = new Class<?>[otherInterfaces.length + 1];
        interfaces[0] = YIFApi.class;
        System.arraycopy(otherInterfaces, 0, interfaces, 1, otherInterfaces.length);
        // The extra interfaces must be visible to YIFApi's class loader.
        return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), interfaces, new YIFApiInvokeHandler(target));
    }

    public YIFApiInvokeHandler(Object target) {
        this.delegate = target;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {

        // Pass the API call through to the implementation
        if (method.getDeclaringClass() != Object.class && method.getDeclaringClass().isAssignableFrom(YIFApi.class)) {
                if ("invoke".equals(method.getName()) ||
                        "executeFlow".equals(method.getName()) ||
                        "createEnvironment".equals(method.getName()) ||
                        "releaseEnvironment".equals(method.getName())) {
                    return callMethod(method.getName(), method.getParameterTypes(), args);
                } else {
                    // Need to change other versions to invoke
                    Object[] newArgs = new Object[args.length + 1];
                    newArgs[0] = args[0];
                    newArgs[1] = method.getName();
                    System.arraycopy(args, 1, newArgs, 2, args.length - 1);
                    Class<?>[] oldParams = method.getParameterTypes();
                    Class<?>[] params = new Class<?>[oldParams.length + 1];
                    params[0] = oldParams[0];
                    params[1] = String.class;
                    System.arraycopy(oldParams, 1, params, 2, oldParams.length - 1);
                    return callMethod("invoke", params, newArgs);
                }
        }

        // Method not defined within YIFApi, route directly to the implementation
        return callMethod(method.getName(), method.getParameterTypes(), args);
    }

    private Object callMethod(String name, Class<?>[] argTypes, Object[] args)
            throws Throwable {
        // getMethod only finds public methods with exactly these parameter types; otherwise
        // NoSuchMethodException is thrown.
        Method m = delegate.getClass().getMethod(name, argTypes);
        try {
            return m.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // The wrapper is unwrapped so callers see the delegate's own exception.
            throw e.getCause();
        }
    }
}
