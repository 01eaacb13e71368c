/*
 * Sets up platform-wide UI state once, when the servlet is initialized. It enables wizard
 * extensions, loads the mashup security mode and the platform's built-in mashup files, registers
 * one merger class for the XAPI and AggregateXAPI mashup types, and loads the data type provider,
 * system locale and extensions. It then loads controller metadata for each subfolder of
 * /controller/. service() is empty, so a request to this servlet produces no content.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.helpers.SCUIXAPIMashupSecurityHelper;
import com.obbenor.ui.web.platform.controller.SCUIControllerRegistry;
import com.obbenor.ui.web.platform.localization.SCUILocale;
import com.obbenor.ui.web.platform.utils.SCUIExtensionUtil;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;

import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class SCUIPlatformInitializerServlet
    extends HttpServlet
{

  private static final long serialVersionUID = 8808616055836017630L;

  /**
   * 
   * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
   */
  @Override
  public synchronized void init(ServletConfig config)
      throws ServletException
  {
    // GenericServlet keeps the config here so getServletConfig() works for later calls.
    super.init(config);

    SCUIPlatformUtils.setApplyWizardExtensions(true);

    SCUIXAPIMashupSecurityHelper.loadSecureMashupSecurityMode(config.getServletContext());
    SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/pagination/pagination.xml",config.getServletContext());
    SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/wizard/wizard.xml",config.getServletContext());
    SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/uistate/uistate.xml",config.getServletContext());
    SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/uifwkImpl_mashup.xml",config.getServletContext());
    // Both mashup types share the same merger class.
    SCUIMashupHelper.addMashupMerger("XAPI","com.obbenor.ui.web.platform.mashup.SCUIXAPIMashupMerger",config.getServletContext());
    SCUIMashupHelper.addMashupMerger("AggregateXAPI","com.obbenor.ui.web.platform.mashup.SCUIXAPIMashupMerger",config.getServletContext());
    SCUIDataTypeHelper.loadDataTypeProvider(config.getServletContext());

    //load system locale name
    SCUILocale.getSystemLocale();

    SCUIExtensionUtil.loadExtensions(config.getServletContext());
    // the screen controllers: each folder /controller/<group>/ holds the controller XMLs of a group
    Set<String> groups = config.getServletContext().getResourcePaths("/controller/");
    // The servlet API returns null when the path has no resources, so an application without
    // /controller/ loads no controller metadata.
    if (groups != null) {
      for (String group : groups) {
        // Only directory entries end in "/", so files placed directly in /controller/ are skipped.
        if (group.endsWith("/")) {
          try {
            // The group name is the folder name without the surrounding path: for example,
            // "/controller/order/" gives "order".
            SCUIControllerRegistry.loadControllerMetaData(config.getServletContext(),
                group.substring("/controller/".length(), group.length() - 1));
          } catch (Exception e) {
            // Any group failure aborts initialization, and groups not yet visited are not loaded.
            throw new ServletException(e);
          }
        }
      }
    }
  }

  /**
   * Override <code>service()</code> of the <code>javax.servlet.GenericServlet</code>
   * 
   * <p>
   * Does nothing; this servlet only performs initialization.
   * 
   * @param request <code>ServletRequest</code> object that contains the client's request
   * @param response <code>ServletResponse</code> object that contains the servlet's response
   * 
   * @see javax.servlet.GenericServlet#service(javax.servlet.ServletRequest,
   *      javax.servlet.ServletResponse)
   */
  public void service(ServletRequest request, ServletResponse response)
  {
  }

}
