/*
 * Checks the where clause the generated home builds from query-type attributes. It then pages
 * through inserted rows with PrevRecordPaginator, feeding the XML of each page's last record into
 * the next call. The table is created once for the class and dropped after it; each test rolls
 * back its own rows.
 */
package com.pelmevel.yfc.dblayer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateDBHome;
import com.pelmevel.shared.dbi.Plt_User_Ui_State;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pages of a list on MariaDB: PrevRecordPaginator reads the UI states of one application page by
 * page, each page after the last record of the one before (order by screen name, then key).
 */
public class PrevRecordPaginatorTest {

	@BeforeClass
	public static void schema() throws Exception {
		// Without a server the assumption fails, and every test in the class is skipped.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("PLT_USER_UI_STATE"));
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables("PLT_USER_UI_STATE");
	}

	@Test
	public void conditionsFollowTheQueryTypes() throws Exception {
		YFCElement in = YFCDocument.parse("<UserUiState ApplicationName='a' ScreenName='s' ScreenNameQryType='GT'"
				+ " ComponentName='' ComponentNameQryType='NOTVOID' Definition='x' DefinitionQryType='LIKE'/>")
				.getDocumentElement();
		// Traced: the plain attribute gives =, GT gives >, NOTVOID gives <> ' ', and LIKE appends
		// % to the value. Runs of whitespace are collapsed before the comparison so only the words
		// matter.
		assertEquals("WHERE PLT_USER_UI_STATE.APPLICATION_NAME = 'a' AND PLT_USER_UI_STATE.SCREEN_NAME > 's' AND"
				+ " PLT_USER_UI_STATE.COMPONENT_NAME <> ' ' AND PLT_USER_UI_STATE.DEFINITION LIKE 'x%'",
				Plt_User_Ui_StateDBHome.getInstance().getWhereClausePS(in).getReadableWhereClause().replaceAll("\\s+", " ")
						.trim());
	}

	@Test
	public void pagesFollowThePreviousRecord() throws Exception {
		YCPContext ctx = new YCPContext("admin", "PrevRecordPaginatorTest");
		try {
			Plt_User_Ui_StateDBHome home = Plt_User_Ui_StateDBHome.getInstance();
			// The rows are inserted out of order, so the order that comes back has to come from
			// the ORDER BY.
			for (String screen : new String[] { "e", "c", "a", "d", "b" }) {
				Plt_User_Ui_State s = home.newEntityInstance(ctx);
				s.setApplication_Name("app");
				s.setScreen_Name(screen);
				s.setComponent_Name("grid");
				s.updateRecursive();
			}
			YFCElement orderBy = YFCDocument.parse("<OrderBy><Attribute Name='ScreenName'/></OrderBy>").getDocumentElement();
			PLTQueryBuilder qb = new PLTQueryBuilder();
			qb.appendString("APPLICATION_NAME", "=", "app");
			PrevRecordPaginator p = new PrevRecordPaginator();
			StringBuilder seen = new StringBuilder();
			YFCElement prev = null;
			YFCPageData page;
			int pages = 0;
			do {
				List<Plt_User_Ui_State> list = new ArrayList<Plt_User_Ui_State>();
				// A null previous record asks for the first page; each page holds at most 2 rows.
				page = p.getByPrevRecord(ctx, home, qb, orderBy, null, prev, list, 2);
				assertEquals(pages == 0, page.isFirstPage);
				for (Plt_User_Ui_State s : list) {
					seen.append(s.getScreen_Name());
					// prev ends up holding the last record of the page, which is the point the
					// next call starts after.
					prev = s.getXML(YFCDocument.createDocument("X"), null);
				}
				pages++;
			} while (!page.isLastPage);
			assertEquals("abcde", seen.toString());
			// Five rows at two per page give pages of 2, 2 and 1 rows, so 3 pages.
			assertEquals(3, pages);
			assertEquals(2, page.pageSize);

			List<Plt_User_Ui_State> after = new ArrayList<Plt_User_Ui_State>();
			// Asking for a page after the last record returns no rows, and the page is flagged
			// neither valid nor last.
			page = p.getByPrevRecord(ctx, home, qb, orderBy, null, prev, after, 2);
			assertTrue(after.isEmpty());
			assertFalse(page.isValidPage);
			assertFalse(page.isLastPage);
		} finally {
			ctx.rollback();
			ctx.close();
		}
	}

	@Test
	public void voidOnADescendingColumnEndsItsRows() throws Exception {
		YCPContext ctx = new YCPContext("admin", "PrevRecordPaginatorTest");
		try {
			Plt_User_Ui_StateDBHome home = Plt_User_Ui_StateDBHome.getInstance();
			// Each entry is a screen name, a slash, then a component name; "s/ " gives a blank
			// component.
			for (String sc : new String[] { "s/b", "s/ ", "t/x", "s/a" }) {
				Plt_User_Ui_State s = home.newEntityInstance(ctx);
				s.setApplication_Name("desc");
				s.setScreen_Name(sc.substring(0, 1));
				s.setComponent_Name(sc.substring(2));
				s.updateRecursive();
			}
			// Rows are sorted by ScreenName ascending, then by ComponentName descending.
			YFCElement orderBy = YFCDocument.parse("<OrderBy><Attribute Name='ScreenName'/>"
					+ "<Attribute Name='ComponentName' Desc='Y'/></OrderBy>").getDocumentElement();
			PLTQueryBuilder qb = new PLTQueryBuilder();
			qb.appendString("APPLICATION_NAME", "=", "desc");
			StringBuilder seen = new StringBuilder();
			YFCElement prev = null;
			YFCPageData page;
			do {
				List<Plt_User_Ui_State> list = new ArrayList<Plt_User_Ui_State>();
				// With 3 rows a page, the first page ends on the blank-component row of s, so the
				// next page has to start after a void value on the descending column and move on
				// to t.
				page = new PrevRecordPaginator().getByPrevRecord(ctx, home, qb, orderBy, null, prev, list, 3);
				for (Plt_User_Ui_State s : list) {
					seen.append(s.getScreen_Name()).append(s.getComponent_Name().trim()).append(',');
					prev = s.getXML(YFCDocument.createDocument("X"), null);
				}
			} while (!page.isLastPage && page.isValidPage);
			// Within s the components come b, a, then blank, so the void value sorts last on the
			// descending column.
			assertEquals("sb,sa,s,tx,", seen.toString());
		} finally {
			ctx.rollback();
			ctx.close();
		}
	}
}
