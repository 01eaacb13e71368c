/*
 * Runs the rest of a filter chain and swallows a FileNotFoundException, whether thrown directly or
 * as the direct cause of a ServletException. This happens only when the context init parameter
 * suppress-file-not-found-during-filter-resource-lookups equals exactly "true". Any other failure,
 * or any failure when the parameter is absent or different, is rethrown unchanged.
 */
package com.obbenor.woodstock.security;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class FileNotFoundSuppressor {

	protected void doFileNotFoundSuppressedFilter(ServletRequest request, ServletResponse response, FilterConfig cfg,
			FilterChain filterChain) throws ServletException, IOException {
		try {
			filterChain.doFilter(request, response);
		} catch (ServletException e) { // a FileNotFoundException may arrive wrapped as the cause
			String suppress = cfg.getServletContext()
					.getInitParameter("suppress-file-not-found-during-filter-resource-lookups");
			boolean rethrow = true;
			// Only the immediate cause is checked; a FileNotFoundException nested deeper still
			// propagates.
			if ("true".equals(suppress)) {
				Throwable t = e.getCause();
				if (t instanceof FileNotFoundException)
					rethrow = false;
			}
			if (rethrow)
				throw e;
		} catch (IOException e) {
			String suppress = cfg.getServletContext()
					.getInitParameter("suppress-file-not-found-during-filter-resource-lookups");
			boolean rethrow = true;
			if ("true".equals(suppress) && e instanceof FileNotFoundException)
				rethrow = false;
			if (rethrow)
				throw e;
		}
	}

}
