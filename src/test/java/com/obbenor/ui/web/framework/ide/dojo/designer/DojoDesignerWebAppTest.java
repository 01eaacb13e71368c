/*
 * Drives the screen designer and the workbench end to end over HTTP. A class-wide setup installs
 * the designer's folders under a temporary user.home, copies the test templates and screens into
 * them, appends preferences, turns on extensibility mode and starts one Jetty web application on a
 * free port, whose base URL every test uses. Tests send form POSTs and GETs through the small
 * helpers, then check both the responses and the files the servlets write under the source folder
 * and the workspace. The server, folders and changed system properties are static state shared by
 * all tests, and stop restores them.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.installer.DojoDesignerInstaller;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import com.pelmevel.app.config.YantraConfigServletTest;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The screen designer's servlets, the workbench's screen bundles and the designer's tag in the
 * program's web application (RestDocJspServer), on the folders that DojoDesignerInstaller makes
 * in a temporary user.home, with the List template and the screens of src/test/resources/017_ui.
 */
public class DojoDesignerWebAppTest {

	/**
	 * As a class rule, the folder is created before start and deleted after stop, so the home,
	 * root and workspace made in it last exactly as long as the server.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	/**
	 * Built from the port Jetty actually bound, since start asks for port 0; it ends in /app, and
	 * every request path is appended to it.
	 */
	private static String base;
	/**
	 * The installer's atlas_base/source folder, where read finds the saved and generated screen
	 * files.
	 */
	private static File source;
	/**
	 * The user.home value from before start, put back in stop so later code in this JVM sees the
	 * real home.
	 */
	private static String userHome;
	/**
	 * The workbench writes its extension files here, under extensions/null/webpages.
	 */
	private static File workspace;

	@BeforeClass
	public static void start() throws Exception {
		File home = tmp.newFolder("home");
		File root = tmp.newFolder("root");
		userHome = System.getProperty("user.home");
		// user.home points at the temporary home before the installer runs and stays so while the
		// server runs.
		System.setProperty("user.home", home.getPath());
		// The installer lays out atlas_base under root; its templateschema, source and config
		// folders are filled next.
		DojoDesignerInstaller.main(new String[] { root.getPath() });
		File atlas = new File(root, "atlas_base");
		source = new File(atlas, "source");
		// Test templates go into templateschema and test screens into source/app, replacing any
		// file of the same name.
		copy(new File("src/test/resources/017_ui/templates"), new File(atlas, "templateschema"));
		copy(new File("src/test/resources/017_ui/app"), new File(source, "app"));
		// The FileWriter opens in append mode, so these settings are added after whatever the
		// installer wrote to the preferences file instead of replacing it.
		try (FileWriter prefs = new FileWriter(new File(atlas, "config/atlas_prefs.properties"), true)) {
			// The mashup file path is built from atlas, so the designer's mashups stay inside the
			// temporary folder.
			prefs.write("runtime.base.dir=" + new File("src/test/resources/017_ui/runtime").getAbsolutePath() + "\n"
					+ "screengenerator.buildparams=-appCode platform\nscreen.package.prefix.folder=app\n"
					+ "template.processor.class=com.obbenor.ui.web.framework.ide.dojo.designer.core.generate.ScreenTemplateProcessor\n"
					+ "template.mashup.file=" + atlas + "/mashup/Application_Default_cufmetadata_mashups.xml\n");
		}
		// the workbench (screen bundles, mashup extensions), which also turns the designer's dev mode on
		System.setProperty("uiExtensibilityMode", "true");
		workspace = tmp.newFolder("workspace");
		// stop clears this property and the extensibility mode property again.
		System.setProperty("uiExtensibilityWorkspaceDir", workspace.getPath());
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(new File("src/test/resources/017_ui/web"));
		// an application of its own: the mashups that the other web application tests of this JVM
		// registered (for the default application) are not this server's
		context.setInitParameter("console-application-id", "DESIGNER");
		// Port 0 picks a free port; the real port is read back from the first connector.
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		// The server stops first, then each property start set is cleared or restored, and the dev
		// mode flag is switched off, so later test classes in the JVM start in the usual state.
		server.stop();
		System.clearProperty("uiExtensibilityMode");
		System.clearProperty("uiExtensibilityWorkspaceDir");
		System.clearProperty("devmode");
		SCUIUtils.setDevMode(false);
		System.setProperty("user.home", userHome);
	}

	private static void copy(File from, File to) throws IOException {
		// Files.walk visits each directory before its contents, so a directory is created before
		// files are copied into it; try-with-resources closes the stream and its directory
		// handles.
		try (Stream<Path> files = Files.walk(from.toPath())) {
			for (Path path : (Iterable<Path>) files::iterator) {
				// Relativize then resolve puts each file at the same relative place under the
				// target, e.g. from/a/b.xml goes to to/a/b.xml, and the root itself maps to the
				// target folder.
				Path target = to.toPath().resolve(from.toPath().relativize(path));
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * nameValues alternates names and values and must have an even length; the body comes back as
	 * UTF-8 text.
	 */
	private static String post(String path, String... nameValues) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Turning output on makes HttpURLConnection send a POST instead of a GET.
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			// Only values are URL-encoded, names are appended as given; for ("cmd", "a b") the
			// body is cmd=a+b.
			form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any status but 200 fails with the path as the message, checked before reading so an
		// error status is reported as an assertion, not as the IOException getInputStream throws.
		assertEquals(path, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A non-null cookie is sent as the whole Cookie header; there is no status check, so an error
	 * status surfaces as an IOException.
	 */
	private static String get(String path, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The file name is relative to the source folder.
	 */
	private static String read(String sourceFile) throws IOException {
		return new String(Files.readAllBytes(new File(source, sourceFile).toPath()), StandardCharsets.UTF_8);
	}

	/** The designer's save request: the screens' data as the source browser gave them. */
	private static String save(JSONObject... screens) throws Exception {
		// The screens go into designerMetadataArray.designerMetadata and are sent as the
		// metadataJsonArray field with cmd savescreen; the tests treat an empty answer as success.
		JSONObject array = new JSONObject().put("designerMetadataArray",
				new JSONObject().put("designerMetadata", new JSONArray(java.util.Arrays.asList(screens))));
		return post("/dojodesigner/save", "cmd", "savescreen", "metadataJsonArray", array.toString());
	}

	@Test
	public void initializersLoadThePreferencesWidgetsAndLibrary() throws Exception {
		// These checks look for JSON fragments, so they rely on the servlet's key order and
		// escaping.
		assertTrue(post("/dojodesigner/preference", "cmd", "initialize").contains("\"CurrentProfile\":{\"Value\":\"StandAlone\"}"));
		assertTrue(post("/dojodesigner/preference", "cmd", "currentPreferences").contains("\"PropertyKey\":\"screen.package.prefix.folder\""));
		// A profile whose preference file is absent gets the plain-text answer
		// PreferenceFileNotExists, not JSON.
		assertEquals("PreferenceFileNotExists", post("/dojodesigner/preference", "cmd", "currentprofile", "profileName", "Other",
				"preferenceFile", "/none.properties"));
		String widgets = get("/dojo/sc/dojo/ide/data/widgetData/WidgetJsonData.js", null);
		assertTrue(widgets, widgets.startsWith("define([") && widgets.contains("_metadataNameToDojoImplClassStr = {")
				&& widgets.contains("\"TextBox\": \"sc.plat.dojo.widgets.TextBox\""));
		assertEquals("{\"BundleList\":{\"Bundle\":[{\"attributes\":{\"name\":\"Main\"},\"Sample_Entry\":\"Sample Entry\"}]}}",
				post("/dojodesigner/bundle/readglobalbundle"));
		// the page with the designer's tag, where the initializer sends the browser
		assertTrue(get("/jsps/dojo/ide/workbench/workbench.jsp", null).contains(
				"require([\n\"scbase/loader!sc/dojo/ide/data/widgetData/WidgetJsonData\",\n"));
		// Redirects are not followed, so the initializer's Location header can be read;
		// getHeaderField makes the connection itself.
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/dojodesigner/initialize").openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(base + "/jsps/dojo/ide/workbench/workbench.jsp", c.getHeaderField("Location"));
		// DesignerServlet added the designer's library in dev mode
		String cookie = new URL(base + "/uifwk/help.html?UserId=ann&Password=secret").openConnection().getHeaderField("Set-Cookie");
		// Slashes come escaped as \/ in this JSON, so the expected text escapes them too.
		assertTrue(get("/loadJSLib/jsLib.js", cookie.substring(0, cookie.indexOf(';'))).contains(
				"\"scuiDesigner\":{\"followups\":[],\"depends\":[\"scuiPlat\"],\"files\":[\"\\/designer\\/scripts\\/sc\\/designer\\/Designer.js\""));
	}

	@Test
	public void screenIsListedReadSavedAndGenerated() throws Exception {
		// The listing shows OrderEntry from the copied screens, with its folder as filePath.
		assertTrue(post("/dojodesigner/sourcebrowser", "cmd", "sourcelist").contains(
				"{\"filename\":\"OrderEntry_SCREEN.xml\",\"filePath\":\"\\/app\\/order\\/\",\"label\":\"OrderEntry\""));
		JSONObject screen = new JSONObject(post("/dojodesigner/sourcebrowser", "cmd", "sourcedata", "filepath", "/app/order/",
				"filename", "OrderEntry", "label", "OrderEntry"));
		// The pane's TextBox array holds two boxes; the second one gets a bundle reference as its
		// label.
		JSONObject pane = screen.getJSONObject("MetaData").getJSONObject("XmlScreen").getJSONObject("Screen").getJSONObject("ContentPane");
		pane.getJSONArray("TextBox").getJSONObject(1).put("label", "$(_scSimpleBundle:Buyer_Name)");
		// the designer's globalization data of each widget is not saved with the screen
		pane.getJSONArray("TextBox").getJSONObject(0).put("GlobalizationAttributes", new JSONObject());
		pane.getJSONArray("TextBox").getJSONObject(1).put("GlobalizationAttributes", new JSONObject());
		assertEquals("", save(screen));
		assertFalse(read("app/order/OrderEntry_SCREEN.xml").contains("GlobalizationAttributes"));
		// the children come back in their order (__ideSequence) with the changed label
		assertTrue(read("app/order/OrderEntry_SCREEN.xml"), read("app/order/OrderEntry_SCREEN.xml").contains(
				"</TextBox><TextBox label=\"$(_scSimpleBundle:Buyer_Name)\" uId=\"txtBuyer\"/><Label uId=\"lblNote\"/></ContentPane>"));
		assertTrue(post("/dojodesigner/sourcebrowser", "cmd", "sourcedata", "filepath", "/app/order/", "filename", "OrderEntry",
				"label", "OrderEntry").contains("\"label\":\"$(_scSimpleBundle:Buyer_Name)\""));

		// With isTemplated false, the screen at /app/order/ named OrderEntry is generated
		// directly, and the only message is its label.
		String messages = post("/dojodesigner/generate", "metadataJson",
				"{\"MetaData\":{\"additionalData\":{\"path\":\"/app/order/\",\"label\":\"OrderEntry\",\"isTemplated\":\"false\"}}}");
		assertEquals("{\"messages\":{\"label\":{\"value\":\"OrderEntry\"}}}", messages);
		// The new label reaches the generated HTML through data-dojo-props.
		assertTrue(read("app/order/app/order/templates/OrderEntry.html").contains(
				"uId=\"txtBuyer\" data-dojo-props=\"label: '$(_scSimpleBundle:Buyer_Name)'\""));
		// a path out of the source folder is refused
		assertTrue(post("/dojodesigner/save", "cmd", "checkexists", "ScreenID", "x", "Directory", "/../..").contains("\"Exception\""));
	}

	@Test
	public void templatedScreenIsCreatedSavedValidatedAndGenerated() throws Exception {
		String list = post("/dojodesigner/templates/screenlister");
		// The List template from the copied templates is listed; its pageSize property is typed
		// number, and its behaviors include refreshResults.
		assertTrue(list, list.contains("\"name\":\"List screen\"") && list.contains("\"TemplateID\":\"List\""));
		String props = post("/dojodesigner/templates/templateproperties", "template", "List");
		assertTrue(props, props.contains("\"helpText\":\"Rows on a page of results\",\"dataType\":\"number\",\"display\":\" \",\"name\":\"pageSize\""));
		assertTrue(post("/dojodesigner/behavior/templatebehaviors", "template", "List").contains("\"name\":\"refreshResults\""));

		post("/dojodesigner/bundle/readglobalbundle");
		// createnewsources writes OrderList_CONTENT.xml from the List template, with package
		// app.order taken from the directory /app/order, and returns the new screen's data for
		// editing.
		JSONObject screen = new JSONObject(post("/dojodesigner/save", "cmd", "createnewsources", "ScreenID", "OrderList", "ScreenName",
				"Orders", "Directory", "/app/order", "TemplateID", "List"));
		assertTrue(read("app/order/OrderList_CONTENT.xml").contains("<Screen TemplateID=\"List\" className=\"OrderList\" package=\"app.order\""));
		JSONObject xmlScreen = screen.getJSONObject("MetaData").getJSONObject("XmlScreen");
		// pageSize gets 25; each other template property gets the bundle key Order_Search with
		// create true, so saving also adds the entry Order search to the main bundle.
		for (Object item : xmlScreen.getJSONObject("TemplateProperties").getJSONObject("root").getJSONArray("items")) {
			JSONObject property = (JSONObject) item;
			if ("pageSize".equals(property.get("name"))) {
				property.put("value", "25");
			} else {
				property.put("value", "Order_Search").put("bundle", "Main").put("text", "Order search").put("create", "true");
			}
		}
		// the layout's criteria place holder gets a text box
		JSONObject criteria = xmlScreen.getJSONObject("Screen").getJSONArray("ContentPane").getJSONObject(0);
		assertEquals("Criteria", criteria.getJSONObject("PlaceHolder").get("name"));
		// __ideSequence gives the box its place among the place holder's children.
		criteria.getJSONObject("PlaceHolder").put("TextBox", new JSONObject().put("uId", "txtOrderNo").put("__ideSequence", "__seq1"));
		// These actions come back as ScreenBehaviors in the content file and, after generation, as
		// the ACTIONS file.
		screen.getJSONObject("MetaData").put("XmlActions", new JSONObject("{\"Actions\":{\"Method\":{\"name\":\"search\"}}}"));
		assertEquals("", save(screen));
		String content = read("app/order/OrderList_CONTENT.xml");
		// In the expected Screen element the attributes are in name order, and superClass keeps
		// its ${conf:BaseScreen} reference unresolved.
		assertTrue(content, content.contains(" pageSize=\"25\" superClass=\"${conf:BaseScreen}\" title=\"Order_Search\" uId=\"OrderList\">"
				+ "<ScreenContent><PlaceHolder name=\"Criteria\"><TextBox uId=\"txtOrderNo\"/></PlaceHolder><PlaceHolder name=\"Results\"/>"
				+ "</ScreenContent><ScreenBehaviors><Method name=\"search\"/></ScreenBehaviors></Screen>"));
		// The main bundle file sits beside the source folder, in globalizationbundle, with
		// tab-indented entries.
		assertTrue(new String(Files.readAllBytes(new File(source.getParentFile(), "globalizationbundle/main_bundle.js").toPath()),
				StandardCharsets.UTF_8).contains("\t\"Order_Search\": \"Order search\""));

		// read back: the layout with the content in its place holders and the property values
		String data = post("/dojodesigner/sourcebrowser", "cmd", "sourcedata", "filepath", "/app/order/", "filename", "OrderList",
				"label", "OrderList");
		// Reading back merges the content into the layout: the property value 25, the title and
		// the templated flag.
		assertTrue(data, data.contains("\"value\":\"25\"") && data.contains("\"title\":\"Order_Search\"") && data.contains("\"isTemplated\":\"true\""));
		// fetchDataForContentXml validates the content sent with the request, not the file, and
		// pageSize many fails the schema's integer type.
		String errors = post("/dojodesigner/sourcebrowser", "cmd", "fetchDataForContentXml", "filepath", "/app/order/", "label", "X",
				"contentXml", content.replace("pageSize=\"25\"", "pageSize=\"many\""));
		assertTrue(errors, errors.contains("\"ValidationErrors\":{\"Error\":[{\"Message\":\"cvc-datatype-valid.1.2.1: 'many' is not a valid value for 'integer'."));

		String messages = post("/dojodesigner/generate", "metadataJson",
				"{\"MetaData\":{\"additionalData\":{\"path\":\"/app/order/\",\"label\":\"OrderList\",\"isTemplated\":\"true\"}}}");
		// No message with a severity means generation reported no problem.
		assertFalse(messages, messages.contains("\"severity\""));
		String generated = read("app/order/OrderList_SCREEN.xml");
		// Generation replaces the place holder with the layout's own pane, pnlCriteria, which
		// holds the text box, and no PlaceHolder element is left.
		assertTrue(generated, generated.contains("<ContentPane title=\"Order_Search\" uId=\"pnlCriteria\">\n      <TextBox uId=\"txtOrderNo\"/>"));
		assertFalse(generated, generated.contains("PlaceHolder"));
		assertTrue(read("app/order/OrderList_ACTIONS.xml").contains("<Actions><Method name=\"search\"/></Actions>"));
		assertTrue(read("app/order/app/order/templates/OrderList.html").contains("uId=\"pnlCriteria\""));
	}

	@Test
	public void mashupsTemplatesAndApisAreKeptInTheirFiles() throws Exception {
		// Only getOrderList is known as an API here.
		assertEquals("{\"XAPIData\":{\"XAPI\":[{\"Type\":\"api\",\"XAPIName\":\"getOrderList\"}]}}", post("/dojodesigner/mashup", "cmd", "fetchAllAPINames"));
		assertTrue(post("/dojodesigner/mashup", "cmd", "fetchAPIData", "apiName", "getOrderList").contains("\"id\":\"Content_OrderList_Order_Status-attr\""));
		// The update's answer is not checked; the fetches after it show what was stored.
		post("/dojodesigner/mashup", "cmd", "update", "mashupModule", "Default", "mashupCommandType", "api", "mashup",
				"{\"Mashup\":{\"Mashup\":{\"id\":\"app_getOrderList\",\"Description\":\"Lists orders\",\"API\":{\"Name\":\"getOrderList\"}}}}",
				"mashupConfigInput", "<Order OrderNo=\"1\"/>");
		assertTrue(post("/dojodesigner/mashup", "cmd", "fetchMinimalMashupData").contains(
				"{\"Description\":\"Lists orders\",\"id\":\"app_getOrderList\",\"Module\":\"Default\"}"));
		assertTrue(post("/dojodesigner/mashup", "cmd", "fetchDataForMashup", "mashupId", "app_getOrderList").contains("\"API\":{\"Name\":\"getOrderList\"}"));
		// a new mashup gets its config as well
		assertTrue(post("/dojodesigner/mashup", "cmd", "fetchDataForMashup", "mashupId", "app_getOrderList").contains("\"Config\":{\"Order\":{\"OrderNo\":\"1\"}}"));
		assertEquals("success", post("/dojodesigner/mashup", "cmd", "delete", "mashupModule", "Default", "mashupId", "app_getOrderList"));
		// After delete, fetching the mashup gives an empty answer, not an error.
		assertEquals("", post("/dojodesigner/mashup", "cmd", "fetchDataForMashup", "mashupId", "app_getOrderList"));

		// The attribute names of a template ref become paths, e.g. OrderHeaderKey is listed as
		// /OrderHeaderKey.
		post("/dojodesigner/mashuptemplate", "cmd", "update", "module", "Default", "mashupTemplateRefId", "orderKeys",
				"mashupTemplateRefContent", "<Order OrderHeaderKey=\"\"/>", "mashupTemplateRefDescription", "Keys");
		assertTrue(post("/dojodesigner/mashuptemplate", "cmd", "fetchData", "id", "orderKeys").contains(
				"\"MashupTemplateRefAttrName\":[{\"RefAttrNameId\":\"\\/OrderHeaderKey\"}]"));
		// content that is not well-formed is refused and the template keeps its content for the next update
		assertTrue(post("/dojodesigner/mashuptemplate", "cmd", "update", "module", "Default", "mashupTemplateRefId", "orderKeys",
				"mashupTemplateRefContent", "<Order OrderNo=\"\">", "mashupTemplateRefDescription", "Keys").contains("\"Exception\""));
		// After the refused update, a well-formed one still succeeds with an empty answer, and its
		// OrderNo path is listed.
		assertEquals("", post("/dojodesigner/mashuptemplate", "cmd", "update", "module", "Default", "mashupTemplateRefId", "orderKeys",
				"mashupTemplateRefContent", "<Order OrderNo=\"\"/>", "mashupTemplateRefDescription", "Keys"));
		assertTrue(post("/dojodesigner/mashuptemplate", "cmd", "fetchData", "id", "orderKeys").contains("{\"RefAttrNameId\":\"\\/OrderNo\"}"));
	}

	@Test
	public void behaviorEditorAndScreenBundlesAnswer() throws Exception {
		assertEquals("{\"Order\":{\"OrderNo\":\"1\"}}", post("/dojodesigner/behavior/xmltojson", "xml", "<Order OrderNo=\"1\"/>"));
		assertEquals("{\"Order\":{\"Buyer\":\"\\u0141\\u00f3d\\u017a\"}}", post("/dojodesigner/behavior/xmltojson", "xml", "<Order Buyer=\"\u0141\u00f3d\u017a\"/>"));
		assertTrue(post("/dojodesigner/behavior/jsontoxml", "json", "{\"Order\":{\"OrderNo\":\"1\"}}").contains("<Order OrderNo=\"1\"/>"));
		// no util XMLs: an empty list, not an error
		assertEquals("{\n\n}", post("/dojodesigner/behavior/apputilmethods"));
		assertEquals("{\n\n}", post("/dojodesigner/behavior/UtilList", "appCode", "app"));
		// The screen id is package plus class name, and its bundle holds the key Order_No.
		String bundle = post("/workbench/screenbundleinfo", "screenId", "app.order.OrderEntry");
		assertTrue(bundle, bundle.startsWith("{\"ScreenBundle\":") && bundle.contains("\"bundleKey\":\"Order_No\""));
	}

	@Test
	public void workbenchExtendsMashups() throws Exception {
		// the application's mashups (the platform's), the screens of the controllers' mashup refs
		assertTrue(post("/workbench/mashupextn", "cmd", "fetchMashupIds").contains("\"uistate_getUserUiStateList\""));
		assertTrue(post("/workbench/mashupextn", "cmd", "fetchScreenIds").contains("\"app.order.OrderSummary\""));
		// the user exits' documentation (beforeCreateOrderUE) is not listed
		assertEquals("[\"getOrderDetails\"]", post("/workbench/mashupextn", "cmd", "fetchAllAPINames"));
		// the lone OrderLine is an array by its parent's name, the Order in it an object by the directives
		assertTrue(post("/workbench/mashupextn", "cmd", "fetchAPIData", "apiName", "getOrderDetails").contains(
				"\"APIOutput\":{\"Order\":{\"Status\":\"\",\"OrderLines\":{\"OrderLine\":[{\"Order\":{\"OrderNo\":\"\"},"));

		// The output template has an Order inside an OrderLine inside the outer Order; search
		// later shows that OrderLine as an array.
		String template = "<Template><Order OrderNo=''><OrderLines><OrderLine><Order OrderNo=''/></OrderLine></OrderLines></Order></Template>";
		// alternateResourceIds holds an empty string and ordRes; only ordRes is written to the
		// file and returned by search.
		JSONObject save = new JSONObject().put("extnType", "ADDITION").put("uiMode", "CREATE").put("apiName", "getOrderDetails")
				.put("isService", false).put("mashupInputTemplate", "<Input><Order OrderHeaderKey=''/></Input>")
				.put("mashupOutputTemplate", template).put("description", "Order").put("endPoint", "").put("mashupType", "XAPI")
				.put("resourceId", "").put("className", "com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup").put("inputNS", "in")
				.put("outputNS", "out").put("alternateResourceIds", new JSONArray().put("").put("ordRes"));
		// Answers are single-quoted message keys, not JSON.
		assertEquals("'sce_Save_SuccessFul'", post("/workbench/mashupextn", "cmd", "saveExtn", "mashupId", "extn_getOrderDetails",
				"saveData", save.toString()));
		// a second mashup of that id is refused and leaves the first in the file
		assertEquals("'sce_Error_Custom_Mashup_With_Same_Id_Exist'", post("/workbench/mashupextn", "cmd", "saveExtn", "mashupId",
				"extn_getOrderDetails", "saveData", save.put("description", "Again").toString()));
		// The additions are written to the workspace's additional mashups file.
		File additional = new File(workspace, "extensions/null/webpages/mashupxmls/additionalmashups.xml");
		assertTrue(new String(Files.readAllBytes(additional.toPath()), StandardCharsets.UTF_8).contains(
				"<AlternateResourceIds><AlternateResourceId altResourceId=\"ordRes\"/></AlternateResourceIds></mashup></mashups>"));
		assertFalse(new String(Files.readAllBytes(additional.toPath()), StandardCharsets.UTF_8).contains("Again"));
		// Searching for extn_ among ADDITION extensions finds the mashup saved above.
		String found = post("/workbench/mashupextn", "cmd", "search", "mashupId", "extn_", "extensibilityType", "ADDITION");
		assertTrue(found, found.contains("\"mashupTemplateElement\":{\"Template\":{\"Order\":{\"OrderLines\":{\"OrderLine\":[{\"Order\":{")
				&& found.contains("\"alternateResourceIds\":[\"ordRes\"]"));
		// an incremental extension of an application mashup, found by the screen that uses it
		save = new JSONObject().put("extnType", "INCREMENTAL").put("uiMode", "EDIT").put("apiName", "getUserUiStateList")
				.put("isService", false).put("mashupInputTemplate", "<Input><UserUiState ComponentName=''/></Input>").put("mashupOutputTemplate", "");
		assertEquals("'sce_Save_SuccessFul'", post("/workbench/mashupextn", "cmd", "saveExtn", "mashupId", "uistate_getUserUiStateList",
				"saveData", save.toString()));
		// Searching by screen finds the extension through the mashup ref of
		// app.order.OrderSummary.
		found = post("/workbench/mashupextn", "cmd", "search", "screenId", "app.order.OrderSummary", "extensibilityType", "INCREMENTAL");
		assertTrue(found, found.contains("\"extnInputElement\":{\"Input\":{\"UserUiState\":{\"ComponentName\":\"\"}}}"));

		// The template ref comes back as JSON, with the lone OrderLine as an array.
		assertTrue(post("/workbench/mashupextn", "cmd", "fetchTemplateRef", "templateRefId", "orderKeys").contains(
				"\"templateRef\":{\"Order\":{\"OrderLines\":{\"OrderLine\":[{\"OrderLineKey\":\"\"}]},\"OrderHeaderKey\":\"\"}}"));
		// Both extensions are deleted, and the addition's id is then gone from the mashup ids.
		assertEquals("'sce_delete_successful'", post("/workbench/mashupextn", "cmd", "deleteExtn", "mashupId", "uistate_getUserUiStateList",
				"extensibilityType", "INCREMENTAL"));
		assertEquals("'sce_delete_successful'", post("/workbench/mashupextn", "cmd", "deleteExtn", "mashupId", "extn_getOrderDetails",
				"extensibilityType", "ADDITION"));
		assertFalse(post("/workbench/mashupextn", "cmd", "fetchMashupIds").contains("extn_getOrderDetails"));
	}

	@Test
	public void workbenchSavesAScreenExtensionAndMergesItsMashupRefs() throws Exception {
		// an extension of app.order.OrderSummary whose Init controller adds a mashup ref
		String extension = "{\"Extensions\":{\"ExtensionMetaData\":[{\"extnFileName\":\"OrderSummaryExtn_EXTENSION.xml\",\"orgExtnType\":\"BASE\","
				+ "\"ScreenExtension\":{\"extnPackage\":\"app.order\",\"extnClassName\":\"OrderSummaryExtn\",\"originalScreen\":\"app.order.OrderSummary\","
				+ "\"__scMashupRefs\":{\"Init\":{\"MashupRef\":[{\"mashupRefId\":\"extnStates\",\"mashupId\":\"uistate_getUserUiStateList\","
				+ "\"extnType\":\"ADD\",\"isExtn\":\"true\"}]}},\"Label\":{\"uId\":\"extnNote\",\"_sc_extensibility_operation\":\"insert\","
				+ "\"__scGlobalization_value\":{\"bundleData\":{\"bundleKey\":\"Extn_Note\"},\"addedBundleEntryList\":{\"bundleData\":"
				+ "[{\"bundleKey\":\"Extn_Note\",\"bundleText\":\"A note\u2028on two lines\"}]}}}}}]}}";
		String saved = post("/workbench/save", "extnJsonString", extension);
		// The answer names the extension screen as extn. plus package and class, with the type
		// spelled diffrential as the server writes it.
		assertEquals("{\"ScreenSaveResponseData\":{\"hasError\":\"false\",\"screenData\":{\"extnScreen\":\"extn.app.order.OrderSummaryExtn\","
				+ "\"appScreen\":\"app.order.OrderSummary\",\"hasError\":\"false\",\"type\":\"diffrential\"}}}", saved);
		Path webpages = new File(workspace, "extensions/null/webpages").toPath();
		// ExtnMetaData.xml maps the application screen to its extension.
		assertTrue(new String(Files.readAllBytes(webpages.resolve("ExtnMetaData.xml")), StandardCharsets.UTF_8).contains(
				"<UIExtn appScreen=\"app.order.OrderSummary\" extnScreen=\"extn.app.order.OrderSummaryExtn\" type=\"diffrential\"/>"));
		// 006's generator made the extension's controller from it
		assertTrue(new String(Files.readAllBytes(webpages.resolve("controller/extn.app.order.OrderSummaryExtnInitController.xml")),
				StandardCharsets.UTF_8).contains("<MashupRef extnType=\"ADD\" mashupId=\"uistate_getUserUiStateList\" mashupRefId=\"extnStates\""));
		// the bundle entry's text, with a line separator that no script string may hold raw, stays one
		// string of the bundle module
		assertTrue(new String(Files.readAllBytes(webpages.resolve("nls/Extension_bundle.js")), StandardCharsets.UTF_8).contains(
				"\t\"Extn_Note\":\"A note\\u2028on two lines\"\n"));

		String controller = post("/workbench/screencontrollerdata", "screenId", "app.order.OrderSummary", "controllerType", "Init");
		// The screen's Init controller data keeps its own ref, states, followed by the extension's
		// extnStates, which gets an empty permissionId.
		assertTrue(controller, controller.contains("\"MashupRef\":[{\"mashupId\":\"uistate_getUserUiStateList\",\"mashupRefId\":\"states\"},"
				+ "{\"permissionId\":\"\",\"mashupId\":\"uistate_getUserUiStateList\",\"mashupRefId\":\"extnStates\",\"extnType\":\"ADD\"}]"));
		// the screen has no behavior controller
		assertEquals("", post("/workbench/screencontrollerdata", "screenId", "app.order.OrderSummary", "controllerType", "Behavior"));
		// a file out of the extension's folder is refused
		assertTrue(post("/workbench/save", "extnJsonString", extension.replace("\"OrderSummaryExtn_", "\"../../OrderSummaryExtn_")).contains(
				"\"errorMsg\":\"sce_error_screenSaveMalformedData\""));
	}

	@Test
	public void workbenchTagWritesTheWorkbenchScript() throws Exception {
		String page = get("/jsps/dojo/ide/workbench/workbench.jsp", null);
		// The workbench page embeds the menu config, the widget class map and the installation
		// directory, which is the workspace's extensions/null/webpages folder.
		assertTrue(page, page.contains("sceExtensibilityHelper.loadExtensibilityData(\n{\"menu_config\":{\"menus\":[{\"id\":\"screen\"")
				&& page.contains("sceWidgetDefUtils.setMetadataNameToDojoImplClass(\n{")
				&& page.contains("scApplicationInfo.setInstallationDirectory(\n\"" + workspace.getPath() + "/extensions/null/webpages\");"));
	}
}
