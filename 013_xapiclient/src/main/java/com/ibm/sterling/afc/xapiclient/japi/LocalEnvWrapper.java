/*
 * Wraps any object as an AnyEnvironment, so it can be passed wherever an XApiEnvironment is
 * expected. The only state is the wrapped object, which is fixed at construction and handed back
 * unchanged by getYFSEnvironment. Every other interface method does nothing: setters discard their
 * arguments, object getters return null and boolean getters return false. Code that needs real
 * environment data must unwrap it with getYFSEnvironment.
 */
package com.ibm.sterling.afc.xapiclient.japi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class LocalEnvWrapper implements AnyEnvironment {

	/**
	 * Final, so it cannot be replaced after construction; the constructor does not reject null.
	 */
	private final Object yfsenv;

	public LocalEnvWrapper(final Object yfsenv) {
		this.yfsenv = yfsenv;	
	}

	@Override
	public Object getYFSEnvironment() {
		// Returns the same reference that was passed to the constructor, with no copy and no cast.
		return yfsenv;
	}


	//	************************************************************************************************************************************
	//	implementations of the interface methods
	//	************************************************************************************************************************************

	@Override
	public String getUserId() {
		// Identity values are not tracked here, so this is null even if the wrapped object holds a
		// user id.
		return null;
	}

	@Override
	public String getProgId() {
		return null;
	}

	@Override
	public String getResourceId() {	
		return null;
	}

	@Override
	public void setResourceId(String resourceId) {
	}

	@Override
	public void setAdapterName(String adapterName) {
	}

	@Override
	public String getAdapterName() {
		return null;

	}

	@Override
	public void setSystemName(String systemName) {
	}

	@Override
	public String getSystemName() {
		return null;
	}

	@Override
	public void setDataAccessFilter(boolean aValue) {	
	}

	@Override
	public boolean getDataAccessFilter() {
		
		return false;
	}

	@Override
	public void setApiTemplate(String apiName, Document templateDocument) {
	}

	@Override
	public void setApiTemplate(String apiName, String templateFileName) {
	}

	@Override
	public void clearApiTemplate(String apiName) {
	}

	@Override
	public void clearApiTemplates() {
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public Map getTxnObjectMap() {
		// Returns null rather than an empty map, so a caller must check for null before iterating.
		return null;

	}

	@Override
	public void setTxnObject(String id, Object txtObj) {
	}

	@Override
	public Object getTxnObject(String id) {
		return null;
	}

	@Override
	public void setRollbackOnly(boolean isRollbackOnly) {
	}

	@Override
	public boolean isRollbackOnly() {
		// The flag is never stored, so calling setRollbackOnly(true) and then this method still
		// yields false.
		return false;
	}

	@Override
	public void setTokenID(String token) {
		
	}

	@Override
	public String getTokenID() {
		
		return null;
	}

	@Override
	public Object getApiTemplate(String apiName) {
	
		return null;
	}

	@Override
	public HashMap getClientProperties() {
		
		return null;
	}

	@Override
	public void setClientProperties(HashMap properties) {
		
		
	}

	@Override
	public void setVersion(String version) {
		
	}


}
