/*
 * Lists every resource group in api-docs.json as a link followed by its description, and as a
 * top-level page it uses an empty root prefix.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.PrintWriter;
import java.util.Iterator;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;

public class IndexPage implements IPage {
	private final IRequestSource source;
	private final JSONObject apiDocs;

	public IndexPage(IRequestSource source) throws Exception {
		this.source = source;
		this.apiDocs = source.loadIndexFile("api-docs.json");
	}

	public String getTitle() {
		return "REST API Documentation";
	}

	public void generateBody(PrintWriter out) throws Exception {
		out.println("<h2>REST Resource Groups</h2>");
		JSONArray apis = apiDocs.getJSONArray("apis");
		for (Iterator<?> i = apis.iterator(); i.hasNext();) {
			JSONObject api = (JSONObject) i.next();
			String description = api.getString("description");
			String url = api.getString("path");
			// The group name is the last path segment; e.g. "/orders" gives "orders", and a path
			// with no slash is used whole.
			int slashIndex = url.lastIndexOf('/');
			String resName = slashIndex >= 0 ? url.substring(slashIndex + 1)
					: url;
			emitLink(out, resName, description);
		}
	}

	private void emitLink(PrintWriter out, String resName, String description) {
		out.println("<a href=\"" + source.getGroupHref(resName) + "\">"
				+ resName + "</a> - " + description + "<br >");
	}

	@Override
	public String getRootPath() {
		// The index sits at the site root, so no prefix is needed to reach shared files.
		return "";
	}
}
