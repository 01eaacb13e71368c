/*
 * Handles designer preference commands on POST, chosen by the "cmd" parameter. The commands return
 * the current configuration, switch to a profile backed by a properties file, return the current
 * preferences, or return the preferences stored for a named profile. Most failures come back as
 * short status strings rather than error JSON, and an unknown cmd gets an empty body.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerConfiguration;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DojoDesignerPreferenceServlet extends DojoDesignerServlet
{
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		PrintWriter out = response.getWriter();
		try
		{
			String cmd = request.getParameter("cmd");
			if ("initialize".equals(cmd))
			{
				String configurations = DojoDesignerConfiguration.getCurrentConfiguration();
				out.print(configurations);
			}
			else if ("currentprofile".equals(cmd))
			{
				String profileName = request.getParameter("profileName");
				String profileDescription = request.getParameter("profileDescription");
				String preferenceFile = request.getParameter("preferenceFile");
				String data="";
				// A missing preferenceFile parameter throws a NullPointerException here, which the
				// outer catch answers with error JSON.
				File file = new File(preferenceFile);
				// The check ignores case, so "Prefs.PROPERTIES" passes, while "prefs.txt" yields
				// PreferenceFileNotValidName.
				if(!preferenceFile.toLowerCase().endsWith(".properties"))
					data = "PreferenceFileNotValidName";
				else if(!file.exists())
					data = "PreferenceFileNotExists";	
				else
				{
					try 
					{
						// The profile is set before its preferences file is loaded; if either call
						// throws, the client sees only "ProfileError".
						DojoDesignerConfiguration.setCurrentProfile(profileName, profileDescription);
						DojoDesignerPreference.initializePreferences(preferenceFile);
						data = "success";
					} catch (Exception e) {
						data = "ProfileError";
					}
				}
				out.print(data);
			}
			else if("currentPreferences".equals(cmd))
			{
				String data="";
				try 
				{
					data = DojoDesignerPreference.getCurrentPreferences();
				} catch (Exception e) {
					data = "PreferenceError";
				}
				out.print(data);
			}
			else if ("preferencesForProfile".equals(cmd))
			{
				String profileName = request.getParameter("profileName");
				String data="";
				try 
				{
					data = DojoDesignerConfiguration.getPreferencesForProfile(profileName);
				} catch (Exception e) {
					data = "error";
				}
				out.print(data);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			DojoDesignerException ddException = DojoDesignerException
					.getDojoDesignerException(exception);
			out.print(ddException.getErrorJsonString());
		}
		out.close();
	}
}
