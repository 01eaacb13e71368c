/*
 * Key pairing a field name with a URI for looking up validation rules tied to one resource; both
 * parts must be non-null and are never changed after construction. Two keys are equal when name
 * and URI both match, and the display string is name@uri, e.g. "id@/app/page".
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRuleKey;

public class SCUIURIContextValidationRuleKey implements ISCValidationRuleKey {
	
	private String name;
	private String uri;
	private String displayString;
		
	/**
	 * 
	 * @param uri - URI required.
	 * @param name - Name required.
	 */
	public SCUIURIContextValidationRuleKey(String uri, String name) {
		if(name == null || uri == null)
			throw new RuntimeException("uri and name should not be null.");
		this.name = name;
		this.uri = uri;
		displayString = name+"@"+uri;
	}
	@Override
	public String getDisplayString() {
		return displayString;
	}
	
	public String getURI() {
		return uri;
	}
	
	public String getName() {
		return name;
	}
		
	
	@Override
	public boolean equals(Object obj) {
		// Here super.equals is Object identity, a fast path for comparing a key with itself.
		if(super.equals(obj)) 
			return true;		
		if(!(obj instanceof SCUIURIContextValidationRuleKey))
			return false;
		SCUIURIContextValidationRuleKey otherKey = (SCUIURIContextValidationRuleKey)obj;
		boolean c1 = name.equals(otherKey.name);
		boolean c2 = uri.equals(otherKey.uri);
		return c1 && c2;
	}
	@Override
	public int hashCode() {
		// Joins the uri, the name, "+" and the name length, so uri "/a" with name "b" hashes
		// "/ab+1". Equal keys therefore always give equal hashes.
		String str = uri + name + "+" + name.length();
		return str.hashCode();
	}

}
