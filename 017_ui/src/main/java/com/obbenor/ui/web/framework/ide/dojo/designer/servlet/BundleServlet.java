/*
 * Serves the global resource bundle list to the designer on a POST to "/readglobalbundle"; any
 * other path gets an empty body, and failures are returned as error JSON.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BundleServlet extends DojoDesignerServlet
{
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		PrintWriter out = response.getWriter();
		try
		{
			String responseString = "";

			// A null path info throws a NullPointerException here, which the catch below answers
			// with error JSON.
			if (request.getPathInfo().compareTo("/readglobalbundle") == 0)
			{
				// The reader returned by getInstance is given this servlet's context before the
				// list is read from it.
				BundleReader bundleReader = BundleReader.getInstance();
				bundleReader.setServletContext(getServletContext());
				responseString = bundleReader.getGlobalBundleList();
			}	
			
			out.print(responseString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
			out.print(ddException.getErrorJsonString());
		}
		finally
		{
			out.close();
		}

	}
}
