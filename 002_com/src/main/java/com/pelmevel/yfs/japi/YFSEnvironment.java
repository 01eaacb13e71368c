/*
 * Declares what a serializable environment offers API callers: the caller's user, program and
 * resource ids, the adapter and system names, per-API output templates given as a DOM document or
 * a file name, transaction objects by id, a rollback-only flag, a token, client properties and a
 * version.
 */
package com.pelmevel.yfs.japi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * YFSEnvironment is an opaque interface that represents an environment
 */

public interface YFSEnvironment extends Serializable{
	String getUserId();
	String getProgId();
	String getResourceId();
	void setResourceId(final String resourceId);
	void setAdapterName(final String adapterName);
	String getAdapterName();
	void setSystemName(final String systemName);
	String getSystemName();
	void setDataAccessFilter(final boolean aValue);
	boolean getDataAccessFilter();
	void setApiTemplate(final String apiName,final Document templateDocument);
	void setApiTemplate(final String apiName,final String templateFileName);
	Object getApiTemplate(final String apiName);	
	void clearApiTemplate(final String apiName);
	void clearApiTemplates();
	String getVersion();
	Map getTxnObjectMap();
	/**
	 * Transaction objects are set and read by a string id; getTxnObjectMap returns them all as one
	 * raw Map.
	 */
	void setTxnObject(final String id, final Object txnObject);
	Object getTxnObject(final String id);
	void setRollbackOnly(final boolean rollbackOnly);
	boolean isRollbackOnly();
	void setTokenID(final String token);
	String getTokenID();
	HashMap getClientProperties();
	void setClientProperties(HashMap properties);
	void setVersion(final String version);
}
