/*
 * Decides whether the extensibility workbench is active and builds the paths the workbench uses.
 * Workbench mode needs two things: the system property uiExtensibilityMode must pass
 * SCUIUtils.isTrue, and the static IS_DEV_WAR flag must already be set by
 * setDevWarFlagForDeployment. The extension install directory comes from the
 * uiExtensibilityWorkspaceDir system property when it is non-empty. Otherwise it comes from
 * Manager's si_config INSTALL_DIR, and the extensions, application code and webpages segments are
 * appended. saveFile writes text content as UTF-8 into such a directory.
 */
package com.obbenor.ui.web.framework.extensibility;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.slf4j.Logger;

public class SCUIExtensibilityWorkbenchHelper {
    private Logger _logger = SCUILoggerHelper.getLogger(SCUIExtensibilityWorkbenchHelper.class);
    public static final String INSTALL_EXTENSION_DIRECTORY = "extensions";
    public static final String APPLICATION_CODE_PARAM_NAME = "ApplicationCode";
    public static final String WEBPAGES_DIR = "webpages";
    public static final String IS_DEV_WAR_PARAM = "isDevWar";
    
    /**
     * Static and mutable, shared by every caller; it stays false until setDevWarFlagForDeployment
     * is given a value that isTrue accepts.
     */
    public static boolean IS_DEV_WAR = false;
    public static final String UI_EXTENSIBILITY_DEV_MODE = "uiExtensibilityMode";
    public static final String UI_EXTENSIBILITY_WORKSPACE_PATH = "uiExtensibilityWorkspaceDir";
    
    public static final String UI_EXTENSIBILITY_API_DOCS_PATH = "/xapidocs/api_javadocs/XML/";
    
    public static final String EXTENSIBILITY_CSS_FILE = "/platform/scripts/extensibility/themes/oneui/platform_dojoextensibility.css";
    public static final String EXTENSIBILITY_CSS_RTL_FILE = "/platform/scripts/extensibility/themes/oneui/platform_dojoextensibility_rtl.css";
    
    
    /**
     * Both conditions must hold: if the property is "true" but the deployment flag was never set,
     * the result is still false.
     */
    public static boolean isExtensibilityWorkbenchMode() {
        boolean flag = false;
        String uiExtensibilityMode = System.getProperty(UI_EXTENSIBILITY_DEV_MODE);
        if (SCUIUtils.isTrue(uiExtensibilityMode) && IS_DEV_WAR) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Any value that isTrue rejects resets the flag to false, so a later call can turn workbench
     * mode off.
     */
    public static void setDevWarFlagForDeployment(String isDevWar) {
        if (SCUIUtils.isTrue(isDevWar)) {
            IS_DEV_WAR = true;
        } else {
            IS_DEV_WAR = false;
        }
    }
    
    public static String getExtensibilityWorkbenchCSS(String contextPath) {
    	return getExtensibilityWorkbenchCSS(contextPath, false);
    }
    
    /**
     * getPath always inserts a slash, and both constants already begin with one. For example,
     * contextPath "/app" gives
     * "/app//platform/scripts/extensibility/themes/oneui/platform_dojoextensibility.css".
     */
    public static String getExtensibilityWorkbenchCSS(String contextPath, boolean isRtl) {
        String css = null;
        if (isRtl) {
        	css = getPath(EXTENSIBILITY_CSS_RTL_FILE, contextPath);
        } else {
        	css = getPath(EXTENSIBILITY_CSS_FILE, contextPath);
        }
        return css;
    }
    
    private static String getPath(String path, String contextPath) {
        String file = contextPath + "/" +  path;
        return file;
    }
    
    /**
     * Returns null when the property is absent or empty, which tells getExtensionInstallDirectory
     * to use the configured install directory instead.
     */
    public static String getExtensionsWorkspacePath(SCUIContext uiContext) {
        String path = null;
        String uiExtensibilityWorkspace = System.getProperty(UI_EXTENSIBILITY_WORKSPACE_PATH);
        if (uiExtensibilityWorkspace != null && !"".equals(uiExtensibilityWorkspace)) {
            path = uiExtensibilityWorkspace;
        }
        return path;
    }
    
    public static String getExtensionInstallDirectory(SCUIContext uiContext) {
        String installDirectory = null;
        String workspacePath = getExtensionsWorkspacePath(uiContext);
        
        if(workspacePath != null) {
            //if extensibility workspace is there set workspace as install directory
            installDirectory = workspacePath;
        } else {
            installDirectory = Manager.getProperty("si_config","INSTALL_DIR");
        }
        
        String appCode = uiContext.getServletContext().getInitParameter(APPLICATION_CODE_PARAM_NAME);
        // Example on a "/" separator: workspace "/ws" and application code "app1" give
        // "/ws/extensions/app1/webpages".
        String extnDir =  installDirectory + File.separator + INSTALL_EXTENSION_DIRECTORY + File.separator + appCode + File.separator + WEBPAGES_DIR;
        
        return extnDir;
    }
    
    
    /**
     * Creates missing parent directories and deletes any existing file before creating it, so the
     * content replaces the file rather than being appended. The finally block closes the writer
     * whether or not writing failed, and the catch rethrows the same IOException unchanged.
     */
    public static void saveFile(String saveDir, String fileName, String content) throws IOException {
        OutputStreamWriter writer = null;
        try {
            File saveDirectory = new File(saveDir);
            if(!saveDirectory.exists()) {
                saveDirectory.mkdirs();
            }
            File file = new File(saveDir + File.separator + fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            
            writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if(writer != null) {
                writer.close();
            }
        }
    }
}
