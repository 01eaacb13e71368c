/*
 * Declares the platform module's document-in, document-out APIs behind one calling shape: each
 * method takes the caller's YFSEnvironment and an input org.w3c.dom Document and returns a
 * Document. Every method declares both YFSException and RemoteException, so a caller must handle a
 * remote failure even when the implementation runs in the same JVM. The interface holds no state
 * and sets no order in which its methods must be called.
 */
package com.pelmevel.api.ycp;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The APIs of the platform module (ycp) that the API repository offers: the UI state's entity
 * APIs, the UI state APIs of the UI framework (SCUIFwkApiImpl), the sign-in, the server's
 * settings and the server administration APIs (servers, traces, caches), the alerts
 * (createException) and the web console's saved searches; ycp_config.xml names the classes that
 * implement them.
 */
public interface YCPApi {

	/**
	 * Every method below has this same parameter list and return type, so a caller can dispatch
	 * any of them by name with one argument list (YFSEnvironment, Document).
	 */
	Document listUserUiState(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getUserUiState(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document createUserUiState(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document modifyUserUiState(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document deleteUserUiState(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getUserUiStateList(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document manageUserUiState(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document login(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document registerLogout(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getProperty(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document createException(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getServerList(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getPage(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document deletePageCache(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	/**
	 * Like the rest, it takes a single Document and returns a single Document; the interface fixes
	 * nothing about the elements inside either one.
	 */
	Document multiApi(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getServerDetails(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document modifyServer(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getServerProperties(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getTraceList(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document modifyTraces(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getCachedDetails(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document modifyCache(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	// access tokens (YCPAccessTokenApiImpl) and locales (YCPLocaleApiImpl)

	Document createAccessToken(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document validateAccessToken(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document invalidateAccessToken(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getLocaleList(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getTraceLevels(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getTraceableComponentList(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	// the web console's saved searches (YCPSavedSearchApiImpl)

	Document createSavedSearch(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document modifySavedSearch(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document deleteSavedSearch(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	Document getSavedSearchDetail(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;
}
