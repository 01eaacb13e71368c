/*
 * Pairs the servlet request and response of one call so framework code can pass both as a single
 * value; both are fixed at construction and never replaced.
 */
package com.obbenor.ui.web.framework.context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request and response of the current call.
 */
public class SCUIWebContext {

	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public SCUIWebContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
