/*
 * Copies HTTP link settings from a configuration element into an HTTPFlowComponent and throws
 * InvalidConfigurationException when required values are missing. The REST flag is set before
 * setURL runs, because setURL uses it to decide whether to punycode and resolve the URL.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;

public class HTTPFlowComponentHelper implements YIFJAPILiterals {
	
	/**
	 * Sets the data for the HTTP Flow Component
	 * @param httpComp : HTTPFlowComponent Object
	 * @param propElem   : An element containing the properties for the HTTPFlowComponent
	 */
	public static void initHTTPFlowComponent(HTTPFlowComponent httpComp, YFCElement propElem) {
		// A missing element is reported as a configuration error before any setter is called.
		if( propElem == null )
			throw new InvalidConfigurationException("propElem cannot be null here");
		
		final boolean sendRawXML = propElem.getBooleanAttribute("SendRawXML");
		final boolean isRestCall = propElem.getBooleanAttribute("IsRestCall");

		httpComp.setIsRawXMLSent(sendRawXML);
		httpComp.setIsRestCall(isRestCall);

		// The post variable name is required only for the single-variable form post, since raw XML
		// and REST calls do not use it.
		if( YFCCommon.isVoid(propElem.getAttribute("HTTPPostVariableName")) ) {
			if( ! (sendRawXML || isRestCall) ) {
				throw new InvalidConfigurationException("HTTPPostVariableName attribute for HTTP Link cannot be null");
			}
		} else {
			httpComp.setPostVariable(propElem.getAttribute("HTTPPostVariableName"));
		}

		// Defaults to POST, no content handler, and -1 for both timeouts when the attributes are
		// absent.
		httpComp.setHTTPMethod(propElem.getAttribute("HTTPMethod", "POST"));
		httpComp.setContentHandlerClass(propElem.getAttribute("HTTPContentHandlerClass", null));
		httpComp.setConnectionTimeout(propElem.getLongAttribute("ConnectTimeout", -1));
		httpComp.setReadTimeout(propElem.getLongAttribute("ReadTimeout", -1));
		
		final List<HttpParam> paramList = new ArrayList<>();
		// Each child of PostVariables becomes one HttpParam; without that element the list is
		// empty.
		YFCElement nvPairs = propElem.getChildElement("PostVariables");
		if (nvPairs != null) {
			for (YFCElement elem : nvPairs.getChildren()) {
				paramList.add(new HttpParam(elem));
			}
		}

		httpComp.setParamList(new HttpParamList(paramList));

		if (YFCCommon.isVoid(propElem.getAttribute("URL"))) {
			throw new InvalidConfigurationException("URL attribute for HTTP Link cannot be null");
		} else {
			httpComp.setURL(propElem.getAttribute("URL"));
		}

		String isSecure =  propElem.getAttribute("Secure");
		// HTTPS settings are built only when Secure is a true value; the key store type keeps the
		// HttpsParameters default unless the element sets one.
		if ( (!YFCCommon.isVoid(isSecure)) && Utils.isTrue(isSecure) ) {
			httpComp.setIsSecure(true);
			HttpsParameters httpsParams = new HttpsParameters();

			httpsParams.setKeyStore(propElem.getAttribute("KeyStore"));
			httpsParams.setKeyStorePassword(propElem.getAttribute("KeyStorePassword"));
			httpsParams.setKeyStoreType(propElem.getAttribute("KeyStoreType", httpsParams.getKeyStoreType()));
			httpsParams.setTrustStore(propElem.getAttribute("TrustStore"));
			httpsParams.setTrustStorePassword(propElem.getAttribute("TrustStorePassword"));

			httpComp.setHttpsParameters(httpsParams);
		}
		
	}
	
	
}
