/*
 * Runs on MariaDB tables made by YCPContextTest.createTables. If those tables cannot be made, the
 * whole class is skipped. Setup inserts one template row, T1, and a transaction T20 with its event
 * E20. Each test sets templates on a YCPContext, then either invokes entity APIs through
 * YCPEntityApi or calls YCPTemplateManager directly, and closes the context in finally.
 */
package com.pelmevel.ycp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * API templates on MariaDB: the template an API names (a file, or a PLT_API_TEMPLATE row by "id:")
 * shapes the entity API's output, also when the name or XML is set for the entity API itself;
 * unknown template rows and invalid names; the template of an older release's event.
 */
public class YCPTemplateManagerTest {

	@BeforeClass
	public static void schema() throws Exception {
		// Assume skips the tests rather than failing them when createTables returns false.
		Assume.assumeTrue(YCPContextTest.createTables("PLT_USER_UI_STATE", "PLT_API_TEMPLATE", "YFS_ORGANIZATION",
				"YFS_TRANSACTION", "YFS_EVENT"));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				PreparedStatement ps = c.prepareStatement("INSERT INTO PLT_API_TEMPLATE VALUES (?,?,?,?,?,?)")) {
			ps.setString(1, "TPL1");
			ps.setString(2, "getUserUiStateList");
			ps.setString(3, "T1");
			ps.setString(4, "00");
			ps.setString(5, "DEFAULT");
			// This template keeps only ComponentName in each UserUiState of the list.
			ps.setString(6, "<UserUiStateList><UserUiState ComponentName=\"\"/></UserUiStateList>");
			ps.executeUpdate();
			// T20's TRANID and BASE_TRANSACTION_KEY tie it to CREATE_ORDER, which makes it the
			// derived transaction of the last test.
			c.createStatement().execute("INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, TRANID, BASE_TRANSACTION_KEY, TRAN_NAME)"
					+ " VALUES ('T20', 'CREATE_ORDER.0001.ex', 'CREATE_ORDER', 'Create order')");
			// The last test selects this event by transaction key "T20" and event id "ON_SUCCESS".
			c.createStatement().execute("INSERT INTO YFS_EVENT (EVENT_KEY, TRANSACTION_KEY, EVENTID, ACTIVE_FLAG, EXCEPTION_TYPE, VERSION)"
					+ " VALUES ('E20', 'T20', 'ON_SUCCESS', 'Y', ' ', 'ver55sp2')");
		}
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables("PLT_USER_UI_STATE", "PLT_API_TEMPLATE", "YFS_ORGANIZATION", "YFS_TRANSACTION", "YFS_EVENT");
	}

	/**
	 * Sets the template on getUserUiStateList, has the template manager apply it to the input of
	 * listUserUiState, invokes that API, and returns the first element under the output root.
	 * setApiTemplate must come first, or setEntityTemplate has nothing to apply.
	 */
	private static YFCElement listWithTemplate(YCPContext ctx, String template) {
		ctx.setApiTemplate("getUserUiStateList", template);
		YFCDocument in = YFCDocument.createDocument("UserUiState");
		in.getDocumentElement().setAttribute("ApplicationName", "app");
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getUserUiStateList", in, "listUserUiState");
		return YCPEntityApi.getInstance().invoke(ctx, "listUserUiState", in).getDocumentElement().getFirstChildElement();
	}

	@Test
	public void templateShapesTheEntityApiOutput() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPTemplateManagerTest");
		try {
			YFCDocument state = YFCDocument.createDocument("UserUiState");
			state.getDocumentElement().setAttribute("ApplicationName", "app");
			state.getDocumentElement().setAttribute("ScreenName", "orders");
			state.getDocumentElement().setAttribute("ComponentName", "grid");
			YCPEntityApi.getInstance().invoke(ctx, "createUserUiState", state);

			// The file template keeps ScreenName and drops ComponentName and ApplicationName, as
			// the asserts check.
			YFCElement fromFile = listWithTemplate(ctx, "002_com/template/uiStateList");
			assertEquals("orders", fromFile.getAttribute("ScreenName"));
			assertFalse(fromFile.hasAttribute("ComponentName"));
			assertFalse(fromFile.hasAttribute("ApplicationName"));

			// "id:T1" selects the row inserted in schema, which keeps only ComponentName.
			YFCElement fromRow = listWithTemplate(ctx, "id:T1");
			assertEquals("grid", fromRow.getAttribute("ComponentName"));
			assertFalse(fromRow.hasAttribute("ScreenName"));

			// a name set for the entity API itself is resolved as a name, an XML string stays XML
			YFCDocument in = YFCDocument.getDocumentFor("<UserUiState ApplicationName='app'/>");
			// Set on the entity API itself, with no setEntityTemplate call.
			ctx.setApiTemplate("listUserUiState", "002_com/template/uiStateList");
			YFCElement byName = YCPEntityApi.getInstance().invoke(ctx, "listUserUiState", in).getDocumentElement().getFirstChildElement();
			assertEquals("orders", byName.getAttribute("ScreenName"));
			assertFalse(byName.hasAttribute("ComponentName"));
			ctx.setApiTemplate("listUserUiState", "<UserUiStateList><UserUiState ComponentName=''/></UserUiStateList>");
			assertEquals("grid", YCPEntityApi.getInstance().invoke(ctx, "listUserUiState", in).getDocumentElement()
					.getFirstChildElement().getAttribute("ComponentName"));
			// Rolls back the created row, so it does not stay in the shared table.
			ctx.rollback();
		} finally {
			ctx.close();
		}
	}

	@Test
	public void unknownRowFailsAndInvalidNameIsIgnored() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPTemplateManagerTest");
		try {
			// The asserts expect this lookup to fail with YFC0002, since no T1 row exists for
			// ACME.
			ctx.setApiTemplate("getUserUiStateList", "id:ACME,T1");
			try {
				YCPTemplateManager.getInstance().getTemplateFromEnvironment(ctx, "getUserUiStateList", null, true);
				fail("no T1 row for ACME");
			} catch (YFCException e) {
				assertEquals("YFC0002", e.getLastErrorCode());
			}
			// A name containing ".." yields null rather than an exception.
			ctx.setApiTemplate("getUserUiStateList", "../002_com/template/uiStateList");
			assertNull(YCPTemplateManager.getInstance().getTemplateFromEnvironment(ctx, "getUserUiStateList", null, true));
		} finally {
			ctx.close();
		}
	}

	/** An older event of a derived transaction finds its transaction by key, and its template stays as it is. */
	@Test
	public void olderEventOfADerivedTransaction() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPTemplateManagerTest");
		try {
			YFCDocument template = YFCDocument.getDocumentFor("<Order OrderNo=''/>");
			// assertSame requires the very same object back, not an equal copy.
			assertSame(template, YCPTemplateManager.getInstance().convertEventTemplateForPreviousVersions(ctx,
					YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(ctx, "T20", "ON_SUCCESS"), template));
		} finally {
			ctx.close();
		}
	}
}
