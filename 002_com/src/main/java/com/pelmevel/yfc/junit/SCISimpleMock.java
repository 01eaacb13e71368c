/*
 * Builds dynamic proxies for an interface whose calls are answered from an in-memory map:
 * set-prefixed methods store a value, and get- or is-prefixed methods read it back. Each proxy
 * gets its own SCISimpleMock as invocation handler, which holds the values map, the lax flag and
 * an optional CustomHandler. When a CustomHandler is present, every call goes to it, and it can
 * fall back to the map through its invoke method. Static helpers find the handler behind an
 * existing proxy, so a test can drive it by method name. Reading a value that was never set fails
 * unless lax mode is on.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class SCISimpleMock implements InvocationHandler
{
   /**
    * Gets the called method's name and arguments, and whatever it returns becomes the result of
    * the proxy call; callers wrap its checked exceptions in RuntimeException.
    */
   public static abstract class CustomHandler
   {
      public abstract Object handle(SCISimpleMock mockObj, Object proxy,
         String method, Object... param) throws Exception;

      /**
       * Goes straight to the map storage and skips the handler, so a handler can answer a few
       * names itself and pass the rest through here.
       */
      protected final Object invoke(SCISimpleMock mockObj, String method,
         Object... value)
      {
         return mockObj.invokeMethod(method, value);
      }
   }

   private final YFCLogCategory cat =
      YFCLogCategory.instance(SCISimpleMock.class);

   /**
    * When false, a missing value throws IllegalStateException; when true, it is logged as a
    * warning and null is returned.
    */
   private boolean laxMode = false;

   public void setLaxMode(boolean b)
   {
      this.laxMode = b;
   }

   private final Class<?> clazz;

   private final CustomHandler handler;

   private SCISimpleMock(Class<?> clazz, CustomHandler handler)
   {
      this.clazz = clazz;
      this.handler = handler;
   }

   public static <T> T getProxy(Class<T> c)
   {
      return getProxy(c, null);
   }

   public static <T> T getProxy(Class<T> c, CustomHandler handler)
   {
      // The proxy class is defined through the thread's context class loader, so the interface
      // must be visible from that loader.
      Object proxy =
         Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
            new Class[] { c }, new SCISimpleMock(c, handler));
      return c.cast(proxy);
   }

   public static CustomHandler getCustomHandler(Object proxy)
   {
      InvocationHandler ih = Proxy.getInvocationHandler(proxy);
      // Throws ClassCastException if the proxy's handler is not an SCISimpleMock.
      SCISimpleMock mock = (SCISimpleMock) ih;
      return mock.handler;
   }

   public static void setLaxMode(Object proxy, boolean val)
   {
      InvocationHandler ih = Proxy.getInvocationHandler(proxy);
      SCISimpleMock mock = (SCISimpleMock) ih;
      mock.setLaxMode(val);
   }

   /**
    * Routes like a real proxy call but drops the result, e.g. invoke(p, "setName", "a") stores "a"
    * under "Name" with a null key when there is no handler.
    */
   public static void invoke(Object proxy, String method, Object... value)
   {
      InvocationHandler handler = Proxy.getInvocationHandler(proxy);
      SCISimpleMock m = (SCISimpleMock) handler;
      if (m.handler == null)
      {
         m.invokeMethod(method, value);
      }
      else
      {
         try
         {
            m.handler.handle(m, proxy, method, value);
         }
         catch (RuntimeException e)
         {
            throw e;
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
   }

   public static Object invokeGet(Object proxy, String method, Object... value)
   {
      InvocationHandler handler = Proxy.getInvocationHandler(proxy);
      SCISimpleMock m = (SCISimpleMock) handler;
      if (m.handler == null)
      {
         return m.invokeMethod(method, value);
      }
      else
      {
         try
         {
            return m.handler.handle(m, proxy, method, value);
         }
         catch (RuntimeException e)
         {
            throw e;
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
   }

   /**
    * Stores state.  Map of <field-name, map of <entity-cache-key, value>>.  If no entity-cache-key is needed then just associate the value in the map under null. 
    */
   public Map<String, Map<Object, Object>> values =
      new HashMap<String, Map<Object, Object>>();

   /**
    * Only the method name is used, so overloads share one entry, and Object methods such as
    * toString reach invokeMethod and throw IllegalArgumentException when no handler is set.
    */
   public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable
   {
      if (handler == null)
      {
         return invokeMethod(method.getName(), args);
      }
      else
      {
         try
         {
            return handler.handle(this, proxy, method.getName(), args);
         }
         catch (RuntimeException e)
         {
            throw e;
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
   }

   /**
    * With no arguments, null is stored under the null key; with one, it is the value; with two,
    * the first is the key and the second the value, e.g. setPrice("A", 5) stores
    * values["Price"]["A"] = 5. The previous value is returned.
    */
   private Object doSet(String name, Object[] value)
   {
      Object val = null;
      Object key = null;
      if (value == null || value.length == 0)
      {
         key = null;
         val = null;
      }
      else if (value.length == 1)
      {
         key = null;
         val = value[0];
      }
      else if (value.length == 2)
      {
         key = value[0];
         val = value[1];
      }
      else
      {
         throw new IllegalArgumentException();
      }
      Map<Object, Object> m = values.get(name);
      if (m == null)
      {
         m = new HashMap<Object, Object>();
         values.put(name, m);
      }
      return m.put(key, val);
   }

   /**
    * The first argument is the key and any further ones are ignored. Because containsKey is
    * checked, a stored null comes back as null instead of an error.
    */
   private Object doGet(String name, Object[] value)
   {
      Object key = null;
      if (value != null && value.length != 0)
      {
         key = value[0];
      }

      String msg = null;
      if (!values.containsKey(name))
      {
         msg =
            "No knowledge of '" + name + "' (using key " + key + ") on "
               + clazz;
      }
      else if (!values.get(name).containsKey(key))
      {
         msg = "No knowledge of '" + name + "' with key " + key + " on " + clazz;
      }

      if (msg != null)
      {
         if (laxMode)
         {
            cat.warn(msg);
            return null;
         }
         else
         {
            throw new IllegalStateException(msg);
         }
      }

      return values.get(name).get(key);
   }

   /**
    * Any name that starts with these letters counts, so getActive and isActive both read what
    * setActive stored under "Active", and "settle" would store under "tle".
    */
   Object invokeMethod(String name, Object... value)
   {
      if (name.startsWith("is"))
      {
         return doGet(name.substring("is".length()), value);
      }
      else if (name.startsWith("get"))
      {
         return doGet(name.substring("get".length()), value);
      }
      else if (name.startsWith("set"))
      {
         return doSet(name.substring("set".length()), value);
      }
      else
      {
         throw new IllegalArgumentException(name);
      }
   }
}
