/*
 * Static facade that passes workbench-mode checks and extension install directory lookups straight
 * to SCUIExtensibilityWorkbenchHelper, adding no logic of its own.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.util;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;

import org.slf4j.Logger;

public class SCUIWorkbenchUtils {
	
	private static Logger logger ;

	static{
		// Runs once, when the class loads.
		logger = SCUILoggerHelper.getLogger(SCUIWorkbenchUtils.class);
	}
	
	public static boolean isExtensibilityWorkbenchMode(){
		return SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();
	
	}
	
	/**
	 * The context is passed through unchanged, so the helper alone decides the returned path.
	 */
	public static String getExtensionInstallDirectory(SCUIContext uiContext){
		return SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
	}

	
	
}
