package com.obbenor.ui.web.platform.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * The request as the platform filter hands it down the chain; it knows the response it goes with.
 */
public class SCUIRequestWrapper extends HttpServletRequestWrapper {

	private HttpServletResponse response;

	public SCUIRequestWrapper(HttpServletRequest request, HttpServletResponse response) {
		super(request);
		// Kept so code further down the chain that has only the request can reach the response.
		this.response = response;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
