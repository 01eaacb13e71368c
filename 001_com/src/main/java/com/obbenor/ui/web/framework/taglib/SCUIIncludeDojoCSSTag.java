package com.obbenor.ui.web.framework.taglib;

import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * This tag is used to include the css profile and themes files.
 *
 */
public class SCUIIncludeDojoCSSTag extends TagSupport {
    private static final long serialVersionUID = 8895683471051629713L;
    private static final String CSS_STRING = "<link rel=\"stylesheet\" type=\"text/css\" href=\""+"@"+"\"></link>";

    private static final Logger logger = SCUILoggerHelper.getLogger(SCUIIncludeDojoCSSTag.class);

    private String isRtl;
    private String profileID;

    /**
     * returns the Profile ID
     *
     * @return profile ID
     */
    public String getProfileID() {
        return profileID;
    }

    /**
     * sets the Profile ID
     *
     * @param profileIdValue the Profile ID
     */
    public void setProfileID(String profileIdValue) {
        profileID = profileIdValue;
    }

    /**
     * Called when the start tag is encountered.
     *
     * @return the value specifying action to be taken after the start tag
     */
    public int doStartTag() {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        JspWriter out = pageContext.getOut();
        ProfileUtil profileUtil = ProfileUtil.getInstance();
        // Get the file list and load. Following order needs to be maintained
        // Base files
        loadFiles(profileUtil.getBaseFiles(profileID), request, out);
        // RTL files
        if ("true".equals(isRtl)) {
            loadFiles(profileUtil.getRTLFiles(profileID), request, out);
        } else { // Optional file
            loadFiles(profileUtil.getOptionalBaseFiles(profileID), request, out);
        }
        // Extended files
        loadFiles(getExtendedFileList(request, uiContext, profileUtil.getOriginalBaseFiles(profileID)), request, out);
        // Extended RTL files
        if ("true".equals(isRtl)) {
            loadFiles(getExtendedFileList(request, uiContext, profileUtil.getOriginalRTLFiles(profileID)),
            request, out);
        }
        // Extensibility
        loadExtensibilityFiles(request, out);

        return SKIP_BODY;
    }

    private List<String> getExtendedFileList(HttpServletRequest request, SCUIContext uiContext, List<String> files) {

        List<String> extendedFileList = new ArrayList<String>();
        String cPath = request.getContextPath();
        for (String file : files) {
            String extendedFile = SCUIUtils.getExtendedPath(uiContext, file);
            // Only files resolved to the /extn path are sent to the client.
            if (extendedFile.startsWith("/extn")) {
                extendedFileList.add(cPath + extendedFile);
            }
        }
        return extendedFileList;
    }

    private void loadFiles(List<String> files, HttpServletRequest request, JspWriter out) {

        for (String file : files) {

            try {
                out.println(getString(file));
            } catch (IOException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIIncludeDojoCSSTag: Exception occured while writing to stream");
                    logger.error("SCUIIncludeDojoCSSTag: Throwing Exception");
                }
                // A write failure is rethrown as an unchecked SCUIException, and the remaining
                // files in the list are not written.
                throw new SCUIException("Exception occured while writing to stream", e);
            }

        }

    }

    private void loadExtensibilityFiles(HttpServletRequest request, JspWriter out) {

        try {
            if (SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()) {
                String css = SCUIExtensibilityWorkbenchHelper.getExtensibilityWorkbenchCSS(request.getContextPath());
                out.println(getString(css));

                // The RTL workbench stylesheet is added after the normal one and only when isRtl
                // is "true".
                if ("true".equals(isRtl)) {
                    css = SCUIExtensibilityWorkbenchHelper.getExtensibilityWorkbenchCSS(request.getContextPath(), true);
                    out.println(getString(css));
                }
            }
        } catch (IOException e) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIIncludeDojoCSSTag: Exception occured while writing to stream");
                logger.error("SCUIIncludeDojoCSSTag: Throwing Exception");
            }
            throw new SCUIException("Exception occured while writing to stream", e);
        }

    }

    private static String getString(String css) {
        // Every "@" in the template is replaced by the path. The template holds just the one
        // placeholder, so a path containing "@" is inserted unchanged.
        return CSS_STRING.replace("@", css);
    }

    /**
     * Sets the isRtl value (say "true" or "false").
     *
     * @param isRtlValue - specifies isRtl value
     */
    public void setIsRtl(String isRtlValue) {
        this.isRtl = isRtlValue;
    }

    /**
     * Method returns isRtl value
     *
     * @return isRtl the value of isRtl
     */
    public String getIsRtl() {
        return this.isRtl;
    }

}
