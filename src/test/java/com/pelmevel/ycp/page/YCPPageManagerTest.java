/*
 * Runs YCPPageManager against MariaDB tables that the class set-up creates and fills with three UI
 * state rows for one user and application. The GENERIC test reads page one and takes the
 * PageSetToken it returns. It then reads page two under that token and deletes the kept page set
 * twice. ROWNUM with an output template and GENERIC_NOCACHE return no token. Malformed Page inputs
 * fail with distinct error codes. All tests share one local API and one context, which the class
 * tear-down closes.
 */
package com.pelmevel.ycp.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A page of a list on MariaDB: YCPPageManager runs getUserUiStateList through the local API once,
 * keeps the page set under its token (GENERIC) and serves the next page from it; the bad inputs
 * fail before any API runs.
 */
public class YCPPageManagerTest {

	/**
	 * Created before the class and dropped after it, as one list.
	 */
	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION" };

	private static YIFApi api;
	private static YFSContext ctx;

	@BeforeClass
	public static void rows() throws Exception {
		// Without a reachable MariaDB server createTables returns false, and every test of the
		// class is skipped rather than failed.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		api = YIFClientFactory.getInstance().getLocalApi();
		ctx = new YCPContext("ann", "page");
		// Adds three rows, for screens a, b and c, so a page size of 2 gives two pages: two rows,
		// then one.
		for (String screen : new String[] { "a", "b", "c" }) {
			api.invoke(ctx, "manageUserUiState", YFCDocument.getDocumentFor("<UserUiState Loginid='ann' ApplicationName='app' ScreenName='"
					+ screen + "' ComponentName='grid' Definition='d' Action='Create'/>").getDocument());
		}
	}

	@AfterClass
	public static void drop() throws Exception {
		((YCPContext) ctx).close();
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * Builds a Page request whose API lists ann's UI states in app; attrs supplies the paging
	 * attributes, such as size, number, token or strategy.
	 */
	private static YFCDocument page(String attrs) {
		return YFCDocument.getDocumentFor("<Page " + attrs + "><API Name='getUserUiStateList'><Input>"
				+ "<UserUiState Loginid='ann' ApplicationName='app'/></Input></API></Page>");
	}

	@Test
	public void genericPagesComeFromTheKeptPageSet() throws Exception {
		YCPPageManager pm = new YCPPageManager();
		YFCElement first = pm.getPage(ctx, page("PageSize='2' PageNumber='1'"), null).getDocumentElement();
		assertEquals(2, first.getChildElement("Output").getFirstChildElement().getChildNodes().getLength());
		assertTrue(first.getBooleanAttribute("IsFirstPage"));
		assertFalse(first.getBooleanAttribute("IsLastPage"));
		assertEquals(2, first.getIntAttribute("TotalNumberOfPages"));
		// The token names the page set the manager keeps; the second request passes it back, so
		// that page is served from the kept set.
		String token = first.getAttribute("PageSetToken");

		YFCElement second = pm.getPage(ctx, page("PageSize='2' PageNumber='2' PageSetToken='" + token + "'"), null).getDocumentElement();
		assertEquals(1, second.getChildElement("Output").getFirstChildElement().getChildNodes().getLength());
		assertTrue(second.getBooleanAttribute("IsLastPage"));
		// The one row on page two is c, the third of the rows inserted.
		assertEquals("c", second.getChildElement("Output").getFirstChildElement().getFirstChildElement().getAttribute("ScreenName"));

		YFCDocument del = YFCDocument.getDocumentFor("<Page PageSetToken='" + token + "'/>");
		// The first delete finds the kept set and the second reports NotFound, so deleting removes
		// the set under that token.
		assertEquals("Success", pm.deletePageCache(ctx, del).getDocumentElement().getAttribute("Result"));
		assertEquals("NotFound", pm.deletePageCache(ctx, del).getDocumentElement().getAttribute("Result"));
	}

	@Test
	public void databaseAndNoCachePagesAndTemplate() throws Exception {
		YCPPageManager pm = new YCPPageManager();
		// With ROWNUM, start row 2 and size 2, the page reaches the third and last row, so it is
		// the last page. The template asks only for IsLastPage, and the result carries no Output
		// element.
		YFCElement p = pm.getPage(ctx, page("PaginationStrategy='ROWNUM' PageSize='2' StartRowNumber='2'"),
				YFCDocument.getDocumentFor("<Page IsLastPage=''/>")).getDocumentElement();
		assertTrue(p.getBooleanAttribute("IsLastPage"));
		assertFalse(p.hasAttribute("PageSetToken"));
		assertEquals(null, p.getChildElement("Output"));
		// GENERIC_NOCACHE with size 5 puts all three rows on one page and returns no token.
		p = pm.getPage(ctx, page("PaginationStrategy='GENERIC_NOCACHE' PageSize='5'"), null).getDocumentElement();
		assertEquals(3, p.getChildElement("Output").getFirstChildElement().getChildNodes().getLength());
		assertFalse(p.hasAttribute("PageSetToken"));
	}

	@Test
	public void badInputsFail() throws Exception {
		// Each pair is an input and its expected code: a root other than Page, an API with no
		// Name, a Name with no Input, an empty Input, and a strategy spelled in lowercase.
		String[][] cases = { { "<List/>", "PLT3001" }, { "<Page><API/></Page>", "PLT3004" },
				{ "<Page><API Name='x'/></Page>", "PLT3002" }, { "<Page><API Name='x'><Input/></API></Page>", "PLT3003" },
				{ "<Page PaginationStrategy='generic'/>", "PLT3005" } };
		for (String[] c : cases) {
			try {
				new YCPPageManager().getPage(ctx, YFCDocument.getDocumentFor(c[0]), null);
				// fail throws an AssertionError, which the catch below does not take; its message
				// is the expected code, so a case that throws nothing names itself in the report.
				fail(c[1]);
			} catch (YFCException e) {
				assertEquals(c[1], e.getLastErrorCode());
			}
		}
	}
}
