/*
 * At servlet initialization, loads the optional mashup extension files under /extn/mashupxmls:
 * additional mashups first, then overrides, then incremental extensions. Each file is loaded only
 * if it exists in the web application. The servlet has no request handling of its own.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SCUIPlatformExtensionsInitializerServlet
    extends HttpServlet
{

  private static final long serialVersionUID = 5042916595293404417L;

  /**
   * 
   * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
   */
  @Override
  public void init(ServletConfig config)
      throws ServletException
  {
    loadMashupExtns(config.getServletContext());
  }

  /**
   * Loads the extension mashup files that exist in the application.
   *
   * @param servletContext
   */
  private void loadMashupExtns(ServletContext servletContext)
  {
    String incrementalmashups = "/extn/mashupxmls/incrementalmashups.xml";
    String overridemashups = "/extn/mashupxmls/overridemashups.xml";
    String additionalmashups = "/extn/mashupxmls/additionalmashups.xml";

    // None of the three files is required; a missing one is skipped silently, and each kind goes
    // to its own loader on SCUIMashupHelper.
    if (SCUIUtils.resourceExists(additionalmashups, servletContext))
    {
      SCUIMashupHelper.loadMashupXml(additionalmashups, servletContext);
    }
    if (SCUIUtils.resourceExists(overridemashups, servletContext))
    {
      SCUIMashupHelper.loadOverrideMashupXml(overridemashups, servletContext);
    }
    if (SCUIUtils.resourceExists(incrementalmashups, servletContext))
    {
      SCUIMashupHelper.loadIncrementalMashupExtnXml(incrementalmashups, servletContext);
    }
  }
}
