/*
 * Writes one scBundleUtils.registerGlobalBundles call per extension bundle path of the current UI
 * context, each with mode EXTN and an identifier chosen per bundle.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionBundleHelper;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * Writes the script statements that register the extension bundles
 * as global bundles on the page.
 */
public class SCUIIncludeExtensionBundlesTag extends TagSupport {
    
    private static final long serialVersionUID = 7827654420976555734L;

    /**
     * Returns SKIP_BODY; a write failure is rethrown as JspException.
     */
    @Override
    public int doStartTag() throws JspException {
        Logger logger = SCUILoggerHelper.getLogger(SCUIPlatformDependenciesTag.class);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		try {
			JspWriter out = pageContext.getOut();
			out.println("");
			addRegistrationofExtentionBundles(out, uiContext);
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIIncludeExtensionBundlesTag: Exception occured while writing to stream"); //$NON-NLS-1$
				logger.error("SCUIIncludeExtensionBundlesTag: Throwing Exception"); //$NON-NLS-1$
			}
			throw new JspException("Exception occured while writing to stream ", e); //$NON-NLS-1$
		}
        return SKIP_BODY;
    }
    
    private void addRegistrationofExtentionBundles(JspWriter out, SCUIContext uiContext) throws IOException {
    	ArrayList<String> bundleList = SCUIExtensionBundleHelper.getInstance().getBundlePathList(uiContext);
    	// A null or empty bundle list writes nothing beyond the blank line.
    	if ( bundleList != null && bundleList.size() > 0 ) {
    		String identifierId = SCUIExtensionHelper.getInstance().getIdentifierId(uiContext);
    		int length = bundleList.size();
    		for ( int index = 0; index < length; index++ ) {
    			String aBundlePath = bundleList.get(index);
    			String mode = "EXTN", identifierIdForBundle = "";
    			// With path-based extensions the identifier is the text after the last dot, so
    			// a.b.store1 gives store1, and a path without a dot gets _default_; otherwise
    			// every bundle shares identifierId, fetched once before the loop.
    			if( SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) ) {
	    			int separatorIndex = aBundlePath.lastIndexOf(".");
	    			if ( separatorIndex > -1 ) {
	    				identifierIdForBundle = aBundlePath.substring( separatorIndex + 1);
	    			} else {
	    				identifierIdForBundle = "_default_";
	    			}
    			}
    			else {
    				identifierIdForBundle = identifierId;
    			}
    			
    			// Values go between double quotes as they are; the second argument is always
    			// Extension_bundle and the third null.
    			out.println("scBundleUtils.registerGlobalBundles(\"" + aBundlePath + "\",\"" + "Extension_bundle" + 
    					"\", null, \"" + mode + "\", \"" + identifierIdForBundle + "\" );");
    		}
    	}
    }
}
