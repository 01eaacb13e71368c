/*
 * Abstracts where spec JSON is loaded from and how pages link to each other, so the same pages
 * render as static files or JSP output.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import org.apache.wink.json4j.JSONObject;

public interface IRequestSource {
	public JSONObject loadIndexFile(String fileName) throws Exception;

	public JSONObject loadGroupFile(String groupName) throws Exception;

	public String getRootPathFromGroup();

	public String getIndexHref();

	public String getGroupHref(String groupName);

	public String getTypeHref(String groupName, String dataType);
}
