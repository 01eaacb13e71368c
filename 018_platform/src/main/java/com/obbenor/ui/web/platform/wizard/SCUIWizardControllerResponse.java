package com.obbenor.ui.web.platform.wizard;

/**
 * Where the wizard goes next: the URI and how to reach it (FORWARD or INCLUDE).
 */
public class SCUIWizardControllerResponse {

	private String uri;
	/**
	 * FORWARD or INCLUDE, as the class comment names them.
	 */
	private String method;

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
