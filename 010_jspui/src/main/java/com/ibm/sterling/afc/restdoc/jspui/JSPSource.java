/*
 * Loads spec JSON from web application resources in the same folder as the requested servlet path,
 * and builds links as JSP URLs that carry group and type as query parameters. File names are
 * matched against patterns before use, a missing resource becomes FileNotFoundException, and
 * streams are closed in finally blocks. All pages are served from one folder, so the root prefix
 * is empty.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.wink.json4j.JSONObject;

public class JSPSource implements IRequestSource {
	private final HttpServletRequest req;
	private final ServletContext ctx;

	public JSPSource(HttpServletRequest req, ServletContext ctx) {
		this.req = req;
		this.ctx = ctx;
	}

	public JSONObject loadIndexFile(String fileName) throws Exception {
		if (!fileName.matches("^(api-docs/)?[a-z-]+.json$")) {
			throw new IllegalArgumentException();
		}
		InputStream in = null;
		try {
			String baseName = req.getServletPath();
			int slashIndex = baseName.lastIndexOf('/');
			// Keeps everything up to and including the last slash; e.g. servlet path
			// "/doc/index.jsp" with "api-docs.json" gives "/doc/api-docs.json".
			baseName = baseName.substring(0, slashIndex + 1) + fileName;
			in = ctx.getResourceAsStream(baseName);
			if (in == null) {
				throw new FileNotFoundException(baseName);
			}
			return new JSONObject(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public JSONObject loadGroupFile(String fileName) throws Exception {
		// The group name is checked before it is appended under api-docs/.
		fileName = validateGroup(fileName);

		InputStream in = null;
		try {
			String baseName = req.getServletPath();
			int slashIndex = baseName.lastIndexOf('/');
			baseName = baseName.substring(0, slashIndex + 1) + "api-docs/"
					+ fileName;
			in = ctx.getResourceAsStream(baseName);
			if (in == null) {
				throw new FileNotFoundException(baseName);
			}
			return new JSONObject(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	static String validateGroup(String group) {
		if (!group.matches("^[a-z_-]+$")) {
			throw new IllegalArgumentException("Invalid group");
		}

		return group;
	}

	@Override
	public String getIndexHref() {
		return "index.jsp";
	}

	@Override
	public String getGroupHref(String groupName) {
		return "group.jsp?group=" + groupName;
	}

	@Override
	public String getTypeHref(String groupName, String dataType) {
		return "datamodel.jsp?group=" + groupName + "&type=" + dataType;
	}

	@Override
	public String getRootPathFromGroup() {
		return "";
	}
}
