package com.obbenor.security.dv.web;

public class SCUIURIContextValidationAdapterKey implements
		ISCUIValidationAdapterKey {
	
	private String inputType;
	private String uri;
	private String displayString;
		
	/**
	 * 
	 * @param uri - URI required.
	 * @param inputType - Input type required.
	 */
	public SCUIURIContextValidationAdapterKey(String uri, String inputType) {
		// Rejecting nulls here means equals and hashCode never meet a null field.
		if(inputType == null || uri == null)
			throw new RuntimeException("uri and inputType should not be null.");
		this.inputType = inputType;
		this.uri = uri;
		displayString = inputType+"@"+uri;
	}
	/**
	 * getDisplayString will return a String in the form inputType+"@"+uri
	 * 
	 * For example, "HTTPParameter@/HelloWorld/servlet/HelloWorldServlet"
	 *  
	 * @return the display string of this key
	 */
	@Override
	public String getDisplayString() {
		return displayString;
	}
	
	public String getURI() {
		return uri;
	}
	
	public String getInputType() {
		return inputType;
	}
		
	
	@Override
	public boolean equals(Object obj) {
		// Object.equals here is an identity check, so the same instance matches before any field
		// comparison.
		if(super.equals(obj)) 
			return true;		
		if(!(obj instanceof SCUIURIContextValidationAdapterKey))
			return false;
		SCUIURIContextValidationAdapterKey otherKey = (SCUIURIContextValidationAdapterKey)obj;
		boolean c1 = inputType.equals(otherKey.inputType);
		boolean c2 = uri.equals(otherKey.uri);
		return c1 && c2;
	}
	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal keys always hash alike.
		// For example, uri "/a" with inputType "X" hashes the string "/aX+1".
		String str = uri + inputType + "+" + inputType.length();
		return str.hashCode();
	}

}
