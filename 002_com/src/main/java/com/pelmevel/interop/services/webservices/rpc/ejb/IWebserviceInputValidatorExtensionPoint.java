/*
 * Declares one void callback that receives a web service name and its input string.
 */
package com.pelmevel.interop.services.webservices.rpc.ejb;

public interface IWebserviceInputValidatorExtensionPoint {
	public void validate(String strWebserviceName, String strInput);
}
