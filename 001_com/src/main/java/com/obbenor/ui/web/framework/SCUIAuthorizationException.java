package com.obbenor.ui.web.framework;

/**
 * Thrown when the user has no permission for a resource (a mashup's resource id).
 */
public class SCUIAuthorizationException extends SCUIException {

	private static final long serialVersionUID = 6118730961392557163L;

	public SCUIAuthorizationException() {
		super(SCUIErrorMessages.AUTHORIZATION_FAILED);
	}

	/**
	 * Stored under ACTION_RESOURCEID_FIELD, so the id shows in getMessage; a second call replaces
	 * the first.
	 */
	public void setResourceId(String resourceId) {
		setAttribute(SCUIConstants.ACTION_RESOURCEID_FIELD, resourceId);
	}
}
