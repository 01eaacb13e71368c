/*
 * Cleans up after each HTTP session that ends while a "CurrentUser" element is stored in it. It
 * records the logout through the registerLogout API, deletes that session's upload directory and
 * any parent directories left empty, invalidates the session's access tokens, and clears wizard,
 * paginated-list and breadcrumb data from the session. Each backend call runs in an environment
 * obtained by logging in as "system", and that environment is logged out afterwards.
 * sessionCreated does nothing, and activeSessions is only ever decremented, never below zero.
 */
package com.pelmevel.ycp.ui.backend;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.file.base.ISecureFileDelete;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.YFCBreadCrumbsDataManager;
import com.pelmevel.yfc.ui.backend.util.YFCPaginatedListDataManager;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardDataManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class YCPSessionListener implements HttpSessionListener {

	private static YFCLogCategory cat;
    private static int activeSessions;
    static{
        try
        {
        	Class.forName("com.pelmevel.yfs.core.YFSSystem"); 
        }
        catch (Exception e) {
            e.printStackTrace(System.err);
            System.out.println("YCPSessionListener failed to initialize");
        }	
        cat = YFCLogCategory.instance(YCPSessionListener.class);
    	activeSessions=0;
    }

	public void sessionCreated(HttpSessionEvent se) 
	{
	}

	public void sessionDestroyed(HttpSessionEvent se) 
	{

			// No code in this class increments the counter, so the guard only keeps it from going
			// below zero.
			if (activeSessions > 0)
			activeSessions--;
		YFCElement elm = (YFCElement) se.getSession().getAttribute("CurrentUser");
		// Sessions without a current user skip every cleanup step below, including deletion of
		// uploaded files.
		if(elm != null) {
			String userToken = (String) se.getSession().getAttribute("UserToken");
			String logoutType = (String) se.getSession().getAttribute("LogoutType");
			// Only the presence of the LogoutType attribute matters: when it is absent the type is
			// "T", and any stored value, whatever it is, gives "N".
			if(logoutType == null) {
				logoutType = "T";
			}
			else {
				logoutType = "N";
			}
			// Besides calling the registerLogout API, this also deletes the upload directory built
			// from the server name, this login id and this session id.
			registerLogout(elm.getAttribute("Loginid"), se.getSession().getId(), logoutType, userToken);
			//removing wizard data held in session.
			YFCWizardDataManager.removeAllWizardData(se.getSession());
			
			invalidateAccessTokens(se.getSession(), elm.getAttribute("Loginid"));
			
			// The paginated-list cleanup needs a backend environment; this one is released by the
			// logout at the end of the block.
			Object env = APIManager.getInstance().login("system", "system", true);
			//removing paginatedList related input data from session
			YFCPaginatedListDataManager.removeAllPaginatedListInputs(se.getSession(), env);
			//remove breadcrumbs from session
			YFCBreadCrumbsDataManager.clearBreadCrumbs(se.getSession());

			cat.debug("$$$$$$$$$$$$$Session Destroyed$$$$$$$$$$$$$$$$$$");
			APIManager.getInstance().logout(env, null);
		}
	}
	
	/**
	 * Empties dir recursively but leaves dir itself in place. Subdirectories are emptied first and
	 * then removed with a plain delete, while files go through secureFileDeleteImpl when it is
	 * non-null. Returns true whenever dir exists and is a directory, even if some deletes fail,
	 * and false otherwise.
	 */
	private boolean deleteDirectory(String dir, ISecureFileDelete secureFileDeleteImpl){
		File dirFile = new File(dir);
		if(dirFile.exists() && dirFile.isDirectory()){
			File[] childFiles = dirFile.listFiles();
			for(int i=0;i<childFiles.length;++i){
				if(childFiles[i].isDirectory()){
					deleteDirectory(childFiles[i].getAbsolutePath(), secureFileDeleteImpl);
					childFiles[i].delete();
				}else{
					if(secureFileDeleteImpl != null){
						secureFileDeleteImpl.deleteFile(childFiles[i]);
					}else{
						childFiles[i].delete();
					}
				}
			}
			return true;
		}else{
			cat.verbose("Either "+dir+" is not a directory or it does not exist");
			return false;
		}
	}
	
	private void registerLogout(String sUserId, String sSessionId, String sLogoutType,
			String sUserToken) {
		
		YFCDocument inDoc = prepareRegisterLogoutInputDoc(sUserId, sSessionId, sLogoutType, sUserToken);
				
		ISecureFileDelete secureFileDeleteImpl;
		String tempDir = YFSSystem.getProperty("sc.file.upload.dir");
		if (!YFCCommon.isVoid(tempDir)) {

			// clean up this session's upload directory, then any parent directories left empty up to the upload root
			String fileUploadTempDirectory = tempDir
					+ File.separator + PLTFileAttachmentUtil.clean(YCPSystem.getServerName())
					+ File.separator + PLTFileAttachmentUtil.clean(sUserId)
					+ File.separator + PLTFileAttachmentUtil.clean(sSessionId);
			String secureFileDeleteProp = YFSSystem.getProperty("sc.secure.file.delete.impl");
			// The implementation may be null, in which case deleteDirectory and the loop below
			// fall back to File.delete.
			secureFileDeleteImpl = PLTFileAttachmentUtil.getSecureFileDeleteClassImpl(secureFileDeleteProp);
			boolean response = deleteDirectory(fileUploadTempDirectory, secureFileDeleteImpl);
			if (response == true) {
				cat.debug("Deleted files under Directory : "+ fileUploadTempDirectory);
				File childFile = new File(fileUploadTempDirectory);
				// Walks upward from the session directory and deletes each directory that is now
				// empty. It stops at the upload root or at the first directory that still has
				// entries. For root/server/user/session, the session directory is removed, then
				// the user directory if it holds no other sessions, then the server directory if
				// it is empty, but never the root.
				while(!childFile.getAbsolutePath().equals(new File(tempDir).getAbsolutePath()) && childFile.listFiles().length == 0){
					File parentFile = childFile.getParentFile();
					if(secureFileDeleteImpl != null){
						secureFileDeleteImpl.deleteFile(childFile);
					}else{
						childFile.delete();
					}
					childFile = parentFile;
				}
			} else {
				cat.debug("Could not delete files under Directory "+ fileUploadTempDirectory);
			}
		}
		
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "registerLogout");
				
		YFCElement template = YFCDocument.createDocument("registerLogout").getDocumentElement();
		
		Object env = APIManager.getInstance().login("system", "system", true);
		// Any failure of the API call is swallowed so session teardown goes on, and the finally
		// block always releases the system environment.
		try {
			cat.debug("Calling logout api");
			APIManager.getInstance().invokeAPI(env, apiElem, inDoc.getDocumentElement(), template);
		} 
	    catch (Exception ex) {
	    	BaseUtil.noop();
		}
	    finally {
	    	APIManager.getInstance().logout(env, null);
	    }
	}

	private YFCDocument prepareRegisterLogoutInputDoc(String sUserId,
			String sSessionId, String sLogoutType, String sUserToken) {
		YFCDocument inDoc = YFCDocument.createDocument("registerLogout");
		YFCElement root = inDoc.getDocumentElement();
		root.setAttribute("UserId", sUserId);
		root.setAttribute("UserToken",sUserToken);
		root.setAttribute("SessionId", sSessionId);
		root.setAttribute("LogoutType", sLogoutType);
		return inDoc;
	}
	
	private void invalidateAccessTokens(HttpSession session, String userId) {
		// This local logger shadows the static field, so these messages go to a separate security
		// category.
		YFCLogCategory cat = YFCLogCategory.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		String applicationName = YFCContextParams.getInstance(session.getServletContext()).getConsoleApplicationId();
		
		String sessionId = session.getId();
		
		if(cat.isDebugEnabled())
		{
			cat.debug("Session " + sessionId + "expired.");
			cat.debug("Invalidating any access token corresponding to current user session.");
			cat.debug("Session Attributes - ");
			cat.debug("Session ID: " + sessionId);
			cat.debug("User ID: " + userId);
			cat.debug("Applicaiton Name + " + applicationName);
		}
		
		YFCElement inEl = YFCDocument.createDocument("AccessToken").getDocumentElement();
		
		inEl.setAttribute("UserId", userId);
		inEl.setAttribute("SessionId", sessionId);
		inEl.setAttribute("ApplicationName", applicationName);
		
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "invalidateAccessToken");
			
		Object env = APIManager.getInstance().login("system", "system", true);
		try {
			// Invoked with a null template; the result is unused and any exception is ignored.
			APIManager.getInstance().invokeAPI(env, apiElem, inEl , null);
		} 
		catch (Exception ex) {
			BaseUtil.noop();
		} 
		finally {
			APIManager.getInstance().logout(env,null);
		}
	}
}
