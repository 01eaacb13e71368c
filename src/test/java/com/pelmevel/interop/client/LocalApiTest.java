package com.pelmevel.interop.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The local API on MariaDB.
 */
public class LocalApiTest {

	private static YIFApi api;

	@BeforeClass
	public static void schema() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("PLT_USER_UI_STATE", "YFS_USER"));
		YFSInitializer.initialize();
		YIFApi client = YIFApiInvokeHandler.wrap(new InteropLocalClient(), ContainerUserIdHolder.class);
		api = (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[] { YIFApi.class, ContainerUserIdHolder.class },
				new ClientAPICallHandler(new InteropLocalClientAdapter(client, null)));
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables("PLT_USER_UI_STATE", "YFS_USER");
	}

	private static Document doc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	@Test
	public void uiStateLifeCycle() throws Exception {
		YFSEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='admin' progId='LocalApiTest'/>"));
		Document out = api.invoke(env, "manageUserUiState", doc("<UserUiState ApplicationName='app' ScreenName='orders' ComponentName='grid' Definition='cols=3' Action='Create'/>"));
		System.out.println(YFCDocument.getDocumentFor(out).getString());
		out = api.invoke(env, "getUserUiStateList", doc("<UserUiState ApplicationName='app'/>"));
		System.out.println(YFCDocument.getDocumentFor(out).getString());
		out = api.invoke(env, "listUserUiState", doc("<UserUiState ApplicationName='app'/>"));
		System.out.println(YFCDocument.getDocumentFor(out).getString());
		try {
			api.invoke(env, "getOrderList", doc("<Order/>"));
			fail();
		} catch (Exception e) {
			System.out.println("unknown: " + e);
		}
	}
}
