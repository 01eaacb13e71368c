/*
 * Writes a resource path, as resolved by SCUIUtils.getExtendedPath from the tag's path attribute,
 * straight into the page output, and writes nothing when the resolved path is void.
 */
package com.obbenor.ui.web.framework.taglib;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * 	Creates a URL path from a SCUIResourceDef file, while account for SCUIExtensionResourceMappings.  This
 *  is handled by {@link SCUIUtils#getExtendedPath(SCUIContext, String)}.
 * 
 */
public class SCUIUrlTag extends TagSupport {

	private static final long serialVersionUID = -7167782441689873918L;
	
	private static Logger logger = SCUILoggerHelper.getLogger(SCUIUrlTag.class);
	/**
	 * Tag attribute set through setPath before doStartTag runs; it is passed unchanged to
	 * getExtendedPath.
	 */
	private String path;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext
				.getResponse();

		final SCUIContext uiContext = SCUIContextHelper.getUIContext(request,	response);
		String resolvedPath = SCUIUtils.getExtendedPath(uiContext, getPath());
		// A void result prints nothing and the tag still returns normally.
		if (!SCUIUtils.isVoid(resolvedPath)) {
			try {
				JspWriter out = pageContext.getOut();
				out.print(resolvedPath);
			} catch (IOException e) {
				e.printStackTrace();
				if(logger.isErrorEnabled()){
					logger.error(G11N.getString("resources/afc", "SCUIUrlTag: IOException has occurred."));
					logger.error(G11N.getString("resources/afc", "SCUIUrlTag: Throwing Exception"));
				}
				throw new JspException("IOException");
			}
		}

		// The tag has no body to evaluate; it only writes the path.
		return SKIP_BODY;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

}
