/*
 * Writes one loader-prefixed module id for the widget JSON data into the JSP output when the tag
 * starts, and never evaluates the tag body. A failed write is logged and then rethrown as a
 * JspException.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.taglib.SCUIPlatformDependenciesTag;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * Renders the dependencies for all the Dojo classes used by the Dojo Designer
 *
 */
public class DojoDesignerDependenciesTag extends TagSupport {

	private static final long serialVersionUID = 7829656420476855932L;

	/**
	 * Read once, when the class is initialised, from the qaautomationmode system property and
	 * passed through SCUIUtils.isTrue, so changing the property later has no effect.
	 */
	private static boolean automationMode = SCUIUtils.isTrue(System
			.getProperty("qaautomationmode"));

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		Logger logger = SCUILoggerHelper.getLogger(SCUIPlatformDependenciesTag.class);
		try {
			JspWriter out = pageContext.getOut();
			// The trailing comma means the output is meant to sit inside a comma-separated list
			// written by the surrounding page, followed by further entries.
			out.println("\"scbase/loader!sc/dojo/ide/data/widgetData/WidgetJsonData\",");

		} catch (IOException io) {
			if (logger.isErrorEnabled()) {
				logger.error("DojoDesignerDependenciesTag: Exception occured while writing to stream");
				logger.error("DojoDesignerDependenciesTag: Throwing Exception");
			}
			// The IOException is kept as the cause, so the container's error handling still sees
			// the original stream failure.
			throw new JspException("Exception occured while writing to stream ",
					io);

		}
		// SKIP_BODY makes the container ignore any content between the tag's start and end.
		return SKIP_BODY;
	}
}
