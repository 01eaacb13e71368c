/*
 * Keeps one login page provider per application id in a static map, creating it by reflection from
 * the servlet context's "scui-login-page-provider" init parameter the first time a getter that
 * takes a context asks for it. A session listener, registered when the class loads, forwards each
 * ended session to the provider of that session's application. The getters and the map setter
 * share the class lock, so a check, load and store reached through a getter run as one step.
 */
package com.obbenor.ui.web.platform.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUILoginPageProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUILoginPageHelper
{
  private static YFCLogCategory logger = YFCLogCategory.instance(SCUILoginPageHelper.class);
  /**
   * Looks up by application id only, without loading, so a session that ends before any provider
   * was loaded for its application is ignored.
   */
  private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
    public void sessionDestroyed(HttpSessionEvent sessionEvent) {
      ISCUILoginPageProvider loginPageProvider = SCUILoginPageHelper.getLoginPageProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
      if (loginPageProvider != null) {
        loginPageProvider.sessionDestroyed(sessionEvent);
      }
    }
  };
  /**
   * Maps application id to provider; a stored null means the application has no provider
   * configured, which differs from an absent id that has not been loaded yet.
   */
  private static HashMap loginPageProviderMap = null; static { SCUISessionListener.addListener(sessionAware);

    loginPageProviderMap = new HashMap();
  }

  public static ISCUILoginPageProvider loadLoginPageProvider(ServletContext servletContext)
  {
    String loginPageProviderClassName = null;
    try
    {
      loginPageProviderClassName = servletContext.getInitParameter("scui-login-page-provider");
      // An empty or missing parameter stores null under the id, so containsKey in the getters
      // becomes true and later calls return null without reading the parameter again.
      if (SCUIUtils.isVoid(loginPageProviderClassName)) {
        setLoginPageProvider(servletContext, null);
        return null;
      }

      Class loginPageProviderClass = Class.forName(loginPageProviderClassName);

      // The class needs an accessible no-argument constructor and must implement
      // ISCUILoginPageProvider; otherwise one of the instantiation, access or cast exceptions
      // below is raised.
      ISCUILoginPageProvider appLoginPageProvider = (ISCUILoginPageProvider)loginPageProviderClass.newInstance();
      setLoginPageProvider(servletContext, appLoginPageProvider);

      return appLoginPageProvider;
    }
    catch (ClassNotFoundException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Class not Found Exception for class {1}, while initializing login page provider", new Object[] { loginPageProviderClassName }));

        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Throwing Exception"));
      }

      // Each failure is logged and rethrown as SCUIException before anything is stored, so the id
      // stays absent and the next getter call tries the load again.
      throw new SCUIException("Class not Found Exception while initializing login page provider");
    }
    catch (InstantiationException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Instantiation Exception for class {1}, while initializing login page provider", new Object[] { loginPageProviderClassName }));

        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Throwing Exception"));
      }

      throw new SCUIException("Instantiation Exception while initializing login page provider");
    }
    catch (IllegalAccessException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Illegal Access Exception for class {1}, while initializing login page provider", new Object[] { loginPageProviderClassName }));

        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Throwing Exception"));
      }

      throw new SCUIException("Illegal Access Exception while initializing login page provider");
    }
    catch (ClassCastException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Class Cast Exception for class {1}, while initializing login page provider", new Object[] { loginPageProviderClassName }));

        logger.error(G11N.getString("resources/afc", "SCUILoginPageHelper: Throwing Exception"));
      }

      throw new SCUIException("Class Cast Exception while initializing login page provider");
    }
  }

  private static void setLoginPageProvider(ServletContext servletContext, ISCUILoginPageProvider appLoginPageProvider)
  {
    setLoginPageProvider(SCUIUtils.getApplicationId(servletContext), appLoginPageProvider);
  }

  private static synchronized void setLoginPageProvider(String applicationId, ISCUILoginPageProvider appLoginPageProvider) {
    loginPageProviderMap.put(applicationId, appLoginPageProvider);
  }

  /**
   * Loads on first use for this context's application, then reads the map; the result can still be
   * null when no provider is configured.
   */
  public static synchronized ISCUILoginPageProvider getLoginPageProvider(SCUIContext uiContext)
  {
    String applicationId = SCUIUtils.getApplicationId(uiContext);
    if (!loginPageProviderMap.containsKey(applicationId)) {
      loadLoginPageProvider(uiContext.getServletContext());
    }
    return ((ISCUILoginPageProvider)loginPageProviderMap.get(applicationId));
  }

  public static synchronized ISCUILoginPageProvider getLoginPageProvider(ServletContext servletContext)
  {
    // Same lazy load as the SCUIContext overload, keyed by the servlet context's application id,
    // which is computed once for the check and again for the read.
    if (!loginPageProviderMap.containsKey(SCUIUtils.getApplicationId(servletContext))) {
      loadLoginPageProvider(servletContext);
    }
    return ((ISCUILoginPageProvider)loginPageProviderMap.get(SCUIUtils.getApplicationId(servletContext)));
  }

  /**
   * Never loads; returns null both for an id not yet loaded and for one with no provider.
   */
  public static synchronized ISCUILoginPageProvider getLoginPageProvider(String applicationId)
  {
    return ((ISCUILoginPageProvider)loginPageProviderMap.get(applicationId));
  }
}
