package com.obbenor.ui.web.platform.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response as the platform filter hands it down the chain; it knows the request it answers.
 */
public class SCUIResponseWrapper extends HttpServletResponseWrapper {

	private HttpServletRequest request;

	public SCUIResponseWrapper(HttpServletRequest request, HttpServletResponse response) {
		super(response);
		// Kept so code further down the chain that has only the response can reach the request.
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
