package com.obbenor.ui.web.platform.taglib;

import com.ibm.sterling.G11N;
import com.obbenor.security.dv.SCEncoder;
import com.obbenor.security.dv.SCEncodingException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag writes the script include for the menu into the page.
 * 
 */
public class SCUIIncludeMenuTag extends TagSupport {

	private static final long		serialVersionUID	= -7167782441689873918L;
	private static YFCLogCategory	logger				= YFCLogCategory.instance(SCUIIncludeMenuTag.class);

	@Override
	public int doStartTag() throws JspException {

		SCUIContext uiContext = SCUIContextHelper.getUIContext((HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext
				.getResponse());
		String fileName;
		try {
			// The file name embeds the session's creation time (not its id, which a URL would
			// expose) and the URL-encoded login id, so each user session gets its own menu script
			// URL. The encoding keeps the login id from injecting path or query characters.
			fileName = "/includeMenu/includeMenu_" + pageContext.getSession().getCreationTime()
				+ SCEncoder.getEncoder().encodeForURL(uiContext.getSecurityContext().getLoginId()) + ".js";
		} catch (SCEncodingException e1) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc",
						"SCUIIncludeMenuTag: SCEncodingException has occurred."));
				logger.error(G11N.getString("resources/afc",
						"SCUIIncludeMenuTag: Throwing Exception"));
			}
			throw new JspException("SCEncodingException");
		}
		// The cacheable, localized, extra-parameter and context-path decorations are applied in
		// this order; the context path goes last so that it prefixes the finished relative path.
		fileName = SCUIUtils.makeCacheableAndLocalizabel(fileName, false, "always", uiContext);
		fileName = SCUIUtils.addAdditionalParams(fileName, (HttpServletRequest) pageContext.getRequest(), false);
		fileName = ((HttpServletRequest) pageContext.getRequest()).getContextPath() + fileName;
		JspWriter out = pageContext.getOut();
		try {
			out.print("<script type=\"text/javascript\" src=\"");
			out.print(fileName);
			out.println("\"></script>");
		} catch (IOException e) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc",
						"SCUIIncludeMenuTag: IOException has occurred."));
				logger.error(G11N.getString("resources/afc",
						"SCUIIncludeMenuTag: Throwing Exception"));
			}
			// The underlying IOException is not attached as the cause of the JspException.
			throw new JspException("IOException");
		}
		return (SKIP_BODY);
	}
}
