/*
 * Runs XRestDocGenerator.main over the test install folder and checks the Swagger 1.2 JSON it
 * writes: the api-docs.json index, one group file per resource under api-docs, and the HTML that
 * HTMLOutput renders from that output folder. A second test compares the method, URL and priority
 * of the request mappings that ApiConfig derives from single API names. The generator gets the
 * install folder only through the INSTALL_DIR system property, which is set just around its call.
 */
package com.ibm.sterling.afc.restdocgen.xapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.HTMLOutput;
import com.ibm.sterling.afc.restdocgen.xapi.ApiConfig.RequestMapping;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Swagger 1.2 files of the APIs of YIFApi written by XRestDocGenerator from an install folder
 * (read back by the jspui HTMLOutput); the URLs and priorities ApiConfig derives from API names.
 */
public class XRestDocGeneratorTest {
	private static final File INSTALL = new File("src/test/resources/011_restdocgen/install");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void apiDocsAndGroupFiles() throws Exception {
		File out = tmp.newFolder("out");
		System.setProperty("INSTALL_DIR", INSTALL.getAbsolutePath());
		try {
			XRestDocGenerator.main(new String[] { "-o", out.getPath() });
		} finally {
			// Cleared in finally so the property reaches no other test, even when the generator
			// throws.
			System.clearProperty("INSTALL_DIR");
		}
		JSONObject docs = new JSONObject(read(new File(out, "api-docs.json")));
		assertEquals("1.2", docs.getString("swaggerVersion"));
		List<String> paths = new ArrayList<String>();
		JSONArray apis = docs.getJSONArray("apis");
		for (int i = 0; i < apis.size(); i++) {
			JSONObject api = apis.getJSONObject(i);
			paths.add(api.getString("path"));
			// The description of a group lists the names of its APIs, separated by a comma and a
			// space.
			if ("/user_ui_state".equals(api.getString("path")))
				assertEquals("getUserUiStateList, manageUserUiState, getUserUiState", api.getString("description"));
		}
		assertTrue(paths.toString(), paths.contains("/user_ui_state") && paths.contains("/server"));
		// Calls under /invoke form no group, so neither the index nor the api-docs folder has one.
		assertFalse(paths.contains("/invoke"));
		assertFalse(new File(out, "api-docs/invoke").exists());

		JSONObject group = new JSONObject(read(new File(out, "api-docs/user_ui_state")));
		List<String> ops = new ArrayList<String>();
		JSONArray resources = group.getJSONArray("apis");
		// Flattens each operation to "METHOD path summary", e.g. "GET /user_ui_state/{id} Invokes
		// the getUserUiState API", in file order, so one string compare checks both order and
		// content.
		for (int i = 0; i < resources.size(); i++) {
			JSONArray o = resources.getJSONObject(i).getJSONArray("operations");
			for (int j = 0; j < o.size(); j++)
				ops.add(o.getJSONObject(j).getString("method") + " " + resources.getJSONObject(i).getString("path") + " "
						+ o.getJSONObject(j).getString("summary"));
		}
		// the details API wins GET /{id} over the list API (priority 10 against 1000)
		assertEquals("[GET /user_ui_state Invokes the getUserUiStateList API, POST /user_ui_state Invokes the manageUserUiState API, "
				+ "GET /user_ui_state/{id} Invokes the getUserUiState API, PATCH /user_ui_state/{id} Invokes the manageUserUiState API, "
				+ "DELETE /user_ui_state/{id} Invokes the manageUserUiState API]", ops.toString());
		String list = "com.ibm.sterling.smcfs.user_ui_state.UserUiStateList";
		assertTrue(group.getJSONObject("models").getJSONObject(list).getJSONObject("properties").has("UserUiState"));

		File html = tmp.newFolder("html");
		// Renders the generator's output folder as an index page, a page per group and a page per
		// model named by its id.
		HTMLOutput.main(new String[] { "-in", out.getPath(), "-out", html.getPath() });
		assertTrue(read(new File(html, "index.html")).contains("user_ui_state"));
		assertTrue(read(new File(html, "groups/user_ui_state/index.html")).contains("Invokes the getUserUiState API"));
		assertTrue(new File(html, "groups/user_ui_state/" + list + ".html").isFile());
	}

	/**
	 * Formats each mapping as "METHOD url priority" in list form, e.g. "[POST /invoke/login 50]".
	 */
	private static String urls(String apiName) {
		List<String> l = new ArrayList<String>();
		for (RequestMapping m : ApiConfig.getInstance().getURLs(apiName))
			l.add(m.getUrl() + " " + m.getPriority());
		return l.toString();
	}

	@Test
	public void urlPrioritiesAndPathRules() {
		// A get...List name maps to the collection at 10 and its {id} at 1000, get...Details and
		// get...Hierarchy map to {id} at 10, and the rest of the name becomes a snake_case path;
		// every API also gets POST /invoke/<name> at 50.
		assertEquals("[GET /order_line 10, GET /order_line/{id} 1000, POST /invoke/getOrderLineList 50]", urls("getOrderLineList"));
		assertEquals("[GET /order/{id} 10, POST /invoke/getOrderDetails 50]", urls("getOrderDetails"));
		assertEquals("[GET /order/{id} 10, POST /invoke/getOrderHierarchy 50]", urls("getOrderHierarchy"));
		// manage... maps POST, PATCH and DELETE at 10, while create, change and delete names get
		// one mapping at 50; changeOrderStatus keeps Status in its path.
		assertEquals("[POST /order 10, PATCH /order/{id} 10, DELETE /order/{id} 10, POST /invoke/manageOrderHierarchy 50]",
				urls("manageOrderHierarchy"));
		assertEquals("[POST /order 50, POST /invoke/createOrder 50]", urls("createOrder"));
		assertEquals("[PATCH /order_status/{id} 50, POST /invoke/changeOrderStatus 50]", urls("changeOrderStatus"));
		assertEquals("[DELETE /order/{id} 50, POST /invoke/deleteOrder 50]", urls("deleteOrder"));
		// no known prefix, or ignored: only the /invoke URL
		assertEquals("[POST /invoke/login 50]", urls("login"));
		assertEquals("[POST /invoke/getPage 50]", urls("getPage"));
	}
}
