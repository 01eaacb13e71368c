package com.pelmevel.interop.services.flowcomponents;

import com.ibm.sterling.afc.xapiclient.XApiClientTest;
import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client of a secure HTTP link reads its key store with the link's
 * KeyStoreType (JKS without one), whatever type the trust store has.
 */
public class HTTPFlowComponentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void init(String keyStore, String typeAttribute) throws Exception {
		String trustStore = XApiClientTest.makeKeyStore(tmp.newFolder()).getPath();
		HTTPFlowComponent http = new HTTPFlowComponent();
		HTTPFlowComponentHelper.initHTTPFlowComponent(http, YFCDocument.getDocumentFor("<Properties URL='https://localhost:8443/x'"
				+ " SendRawXML='Y' Secure='Y' KeyStore='" + keyStore + "' KeyStorePassword='changeit'" + typeAttribute
				+ " TrustStore='" + trustStore + "' TrustStorePassword='changeit'/>").getDocumentElement());
		http.init();
	}

	@Test
	public void keyStoreIsReadWithTheLinksKeyStoreType() throws Exception {
		init(XApiClientTest.makeKeyStore(tmp.newFolder(), "JCEKS").getPath(), " KeyStoreType='JCEKS'");
		init(XApiClientTest.makeKeyStore(tmp.newFolder()).getPath(), "");
	}
}
