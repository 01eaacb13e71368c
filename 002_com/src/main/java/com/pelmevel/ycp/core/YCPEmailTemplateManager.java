/*
 * Resolves a mail template name to an XSL stream through YCPTemplateManager's generic lookup,
 * under the email base path with the .xsl suffix. Both a missing template and a failure to open it
 * become a YFCException, so callers never get null back.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * The mail templates (XSL) under /template/email/, found like the other templates: the most
 * specific of name.DocumentType.EnterpriseCode, name.EnterpriseCode, name.DocumentType, name.
 */
public class YCPEmailTemplateManager {

	private static final String BASE_EMAIL_URL = "/template/email/";

	private static final YCPEmailTemplateManager instance = new YCPEmailTemplateManager();

	public static YCPEmailTemplateManager getInstance() {
		return instance;
	}

	public InputStream getEmailTemplateAsStream(YFSContext ctx, String template, YFCDocument inDoc, Map bufParams) {
		URL url = YCPTemplateManager.getInstance().getGenericTemplateURL(ctx, BASE_EMAIL_URL, template, ".xsl", bufParams);
		if (url == null) {
			throw new YFCException("Email template not found: " + template);
		}
		try {
			// The caller owns the opened stream and must close it once the XSL has been read.
			return url.openStream();
		} catch (IOException e) {
			throw new YFCException(e);
		}
	}
}
