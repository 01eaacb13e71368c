/*
 * Keeps, per application id, the set of request validators built from every servlet init parameter
 * whose name starts with "scui-request-validator", loading the set the first time a getter taking
 * a context asks for it. Each validator is created by reflection and given the servlet context
 * through init before it joins the set. A session listener registered at class load passes each
 * ended session to every validator of that session's application. The getters and the map setter
 * share the class lock.
 */
package com.obbenor.ui.web.platform.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUIRequestValidatorHelper
{
  private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIRequestValidatorHelper.class);

  private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
    public void sessionDestroyed(HttpSessionEvent sessionEvent) {
      HashSet requestValidatorSet = SCUIRequestValidatorHelper.getRequestValidators(SCUIUtils.getApplicationId(sessionEvent.getSession()));

      // validators may not have been loaded for this application
      if (requestValidatorSet == null || requestValidatorSet.size() == 0) {
        return;
      }

      // HashSet iteration has no fixed order, so validators are notified of the ended session in
      // no particular sequence.
      Iterator it = requestValidatorSet.iterator();
      while (it.hasNext()) {
        ISCUIRequestValidator requestValidator = (ISCUIRequestValidator)it.next();
        requestValidator.sessionDestroyed(sessionEvent);
      }
    }
  };
  /**
   * Maps application id to its validator set; an empty set means none are configured and, being
   * present, stops later reloads.
   */
  private static HashMap requestValidatorsMap = null;
  static { SCUISessionListener.addListener(sessionAware);

    requestValidatorsMap = new HashMap();
  }

  public static HashSet loadRequestValidators(ServletContext servletContext)
  {
    String requestValidatorClassName = null;
    try
    {
      HashSet requestValidatorsSet = new HashSet();
      // Every init parameter name is scanned; the enumeration order is not defined, so neither is
      // the order in which validators are built and initialised.
      Enumeration e = servletContext.getInitParameterNames();
      while (e.hasMoreElements()) {
        String name = (String)e.nextElement();
        if (name.startsWith("scui-request-validator")) {
          // Declared outside the try so the catch blocks can log the class name that was being
          // loaded when the failure happened.
          requestValidatorClassName = servletContext.getInitParameter(name);

          Class requestValidatorClass = Class.forName(requestValidatorClassName);

          ISCUIRequestValidator appRequestValidator = (ISCUIRequestValidator)requestValidatorClass.newInstance();
          if (appRequestValidator != null) {
            // init runs before add, so a validator only enters the set once it has been
            // initialised.
            appRequestValidator.init(servletContext);
            requestValidatorsSet.add(appRequestValidator);
          }
        }
      }

      // The set is stored only after every matching parameter has loaded, and it is stored even
      // when empty.
      setRequestValidator(servletContext, requestValidatorsSet);
      return requestValidatorsSet;
    }
    catch (ClassNotFoundException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Class not Found Exception for class {1}, while initializing request validators", new Object[] { requestValidatorClassName }));

        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Throwing Exception"));
      }

      // A single failing class aborts the whole load with an SCUIException; validators already
      // created are dropped, nothing is stored, and the next getter call retries from the start.
      throw new SCUIException("Class not Found Exception while initializing request validators");
    }
    catch (InstantiationException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Instantiation Exception for class {1}, while initializing request validators", new Object[] { requestValidatorClassName }));

        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Throwing Exception"));
      }

      throw new SCUIException("Instantiation Exception while initializing request validators");
    }
    catch (IllegalAccessException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Illegal Access Exception for class {1}, while initializing request validators", new Object[] { requestValidatorClassName }));

        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Throwing Exception"));
      }

      throw new SCUIException("Illegal Access Exception while initializing request validators");
    }
    catch (ClassCastException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Class Cast Exception for class {1}, while initializing request validators", new Object[] { requestValidatorClassName }));

        logger.error(G11N.getString("resources/afc", "SCUIRequestValidatorHelper: Throwing Exception"));
      }

      throw new SCUIException("Class Cast Exception while initializing request validators");
    }
  }

  private static void setRequestValidator(ServletContext servletContext, HashSet requestValidatorsSet)
  {
    setRequestValidator(SCUIUtils.getApplicationId(servletContext), requestValidatorsSet);
  }

  private static synchronized void setRequestValidator(String applicationId, HashSet requestValidatorsSet) {
    requestValidatorsMap.put(applicationId, requestValidatorsSet);
  }

  public static synchronized HashSet getRequestValidators(SCUIContext uiContext)
  {
    String applicationId = SCUIUtils.getApplicationId(uiContext);
    // Delegates loading to the ServletContext overload, which takes the same class lock; this
    // works because Java monitors are reentrant.
    if (!requestValidatorsMap.containsKey(applicationId)) {
      getRequestValidators(uiContext.getServletContext());
    }
    return ((HashSet)requestValidatorsMap.get(applicationId));
  }

  /**
   * Never loads; returns null for an application whose validators are not loaded yet, which is why
   * the session listener checks for null.
   */
  private static synchronized HashSet getRequestValidators(String applicationId)
  {
    return ((HashSet)requestValidatorsMap.get(applicationId));
  }

  public static synchronized HashSet getRequestValidators(ServletContext servletContext)
  {
    // Loads on the first request for this application; a load that throws leaves the id absent, so
    // the read below would return null only if the exception were caught by a caller.
    if (!requestValidatorsMap.containsKey(SCUIUtils.getApplicationId(servletContext))) {
      loadRequestValidators(servletContext);
    }
    return ((HashSet)requestValidatorsMap.get(SCUIUtils.getApplicationId(servletContext)));
  }
}
