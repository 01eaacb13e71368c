package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The query builder's text: placeholders in the where clause, the values apart in order, the
 * readable form with quoted values, WHERE only once something is added, ORDER BY in both forms
 * callers write, and the parentheses a paginator puts around the conditions.
 */
public class PLTQueryBuilderTest {

	@Test
	public void whereClauseKeepsValuesApart() {
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// A new builder has nothing added and yields an empty clause, not a bare WHERE.
		assertFalse(qb.hasQueryAdded());
		assertEquals("", qb.getWhereClause());
		qb.appendString("ACTIVE_FLAG", "=", "N").appendOR().appendString("NAME", "=", "O'Brien");
		qb.appendAND().appendStringForIN("KEY", new String[] { "a", "b" }).appendOrderBy("INBOX_KEY");
		// Each value becomes a placeholder; operators are padded with spaces exactly as written
		// here.
		assertEquals("WHERE  ACTIVE_FLAG = ?  OR  NAME = ?  AND  KEY IN (?, ?)  ORDER BY INBOX_KEY", qb.getWhereClause());
		Object[] values = qb.getColumnValues();
		assertEquals(4, values.length);
		// Values are kept in placeholder order; index 1 is the NAME value, held unescaped.
		assertEquals("O'Brien", ((YFCAttrType) values[1]).value);
		// In the readable form the single quote is doubled, as SQL literals need.
		assertEquals("WHERE  ACTIVE_FLAG = 'N'  OR  NAME = 'O''Brien'  AND  KEY IN ('a', 'b')  ORDER BY INBOX_KEY",
				qb.getReadableWhereClause());
	}

	@Test
	public void orderByWrittenWholeIsKeptAndConditionsWrap() {
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		qb.append("WHERE ( 1<>1 OR A = B").appendCloseParenthesis().appendAND().appendInteger("SEQ", ">", 3);
		// An ORDER BY given with its keyword is not prefixed a second time.
		qb.appendOrderBy(" ORDER BY PRIORITY");
		assertEquals("WHERE ( 1<>1 OR A = B )  AND  SEQ > 3  ORDER BY PRIORITY", qb.getReadableWhereClause());

		// Raw text on a fresh builder is kept as is; no second WHERE is added.
		assertEquals("WHERE LOCALE = 'x'", new PLTQueryBuilder().append("WHERE LOCALE = 'x'").getWhereClause());

		PLTQueryBuilder page = new PLTQueryBuilder();
		page.appendString("A", "=", "x").appendOR().appendString("B", "=", "y");
		// The conditions are wrapped so the paginator's AND applies to the whole OR group.
		PLTQueryBuilderHelper.wrapInParenthesesForPagination(page);
		page.appendAND().appendString("C", ">", "z");
		assertEquals("WHERE  (  A = 'x'  OR  B = 'y'  )  AND  C > 'z' ", page.getReadableWhereClause());

		// a WHERE with no conditions yet takes the paginator's AND as well
		page = new PLTQueryBuilder().append("WHERE ");
		PLTQueryBuilderHelper.wrapInParenthesesForPagination(page);
		page.appendAND().appendString("C", ">", "z");
		// An empty condition list becomes 1 = 1 so the parentheses are never empty.
		assertEquals("WHERE  ( 1 = 1 )  AND  C > 'z' ", page.getReadableWhereClause());
	}
}
