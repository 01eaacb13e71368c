/*
 * The Cassandra query builder and the entity home run here without a node. For each column, the
 * builder records every operator with the values appended under it. The statement text keeps ?
 * placeholders, and the values go into a separate array. Dates and timestamps show as quoted text
 * in the readable clause. Home supplies only names and a null instance, which is enough to show
 * that the three JDBC-style calls throw UnsupportedOperationException.
 */
package com.ibm.sterling.afc.cassandra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.cassandra.dbhome.PLTCassandraDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The Cassandra query builder's record of operators and values per column, its CQL timestamps, and
 * the entity home that closes the JDBC paths (no node needed).
 */
public class PLTCassandraQueryBuilderTest {

	@Test
	public void recordsOperatorsAndValuesPerColumn() {
		// This three-argument builder reports a static statement, unlike the one-argument builder
		// checked further down.
		PLTCassandraQueryBuilder qb = new PLTCassandraQueryBuilder(null, false, true);
		qb.append("SELECT * FROM items WHERE");
		qb.appendString("id", "=", "a");
		qb.appendAND().appendString("id", "=", "b");
		qb.appendAND().appendInteger("qty", ">", 3);
		// The final true makes the clause NOT IN, as the expected text shows. The values are still
		// recorded under the key IN.
		qb.appendAND().appendDatatypeForIN(null, "name", new Object[] { "x", "y" }, "String", true);
		// appendNotVoid records a single space under <> for the column.
		qb.appendAND().appendNotVoid("name");

		assertEquals(Collections.singletonMap("=", Arrays.asList("a", "b")), qb.getAttrOpValueMapForColumn("id"));
		// The integer 3 is recorded as the text "3".
		assertEquals(Collections.singletonMap(">", Arrays.asList("3")), qb.getAttrOpValueMapForColumn("qty"));
		Map<String, List<String>> name = qb.getAttrOpValueMapForColumn("name");
		assertEquals(Arrays.asList("x", "y"), name.get("IN"));
		assertEquals(Arrays.asList(" "), name.get("<>"));
		assertEquals(2, name.size());
		assertTrue(qb.getAttrOpValueMapForColumn("other").isEmpty());
		assertTrue(qb.getAttrOpValueMapForColumn("").isEmpty());
		assertTrue(qb.isStaticStatement());
		assertFalse(new PLTCassandraQueryBuilder(false).isStaticStatement());
		// the statement keeps its placeholders, the values go apart
		assertEquals("SELECT * FROM items WHERE id = ?  AND  id = ?  AND  qty > ?  AND  name NOT IN (?, ?)  AND  name <> ? ",
				qb.getWhereClause());
		// There are six values, one per placeholder: a, b, 3, x, y and the space.
		assertEquals(6, qb.getColumnValues().length);
	}

	@Test
	public void timestampsAndDatesAsCqlText() {
		PLTCassandraQueryBuilder qb = new PLTCassandraQueryBuilder(false);
		Date d = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime();
		qb.appendDatatype("ts", "=", new java.sql.Timestamp(d.getTime()), "Timestamp");
		qb.appendDatatype("day", "=", d, "Date");
		// Both the Timestamp and the plain Date print as quoted yyyy-MM-dd HH:mm:ss text with no
		// fraction of a second.
		assertEquals(" ts = '2020-01-02 03:04:05'  day = '2020-01-02 03:04:05' ", qb.getReadableWhereClause());
	}

	static class Home extends PLTCassandraDBHome<YFCEntity, YFCEntity> {
		public String getEntityName() {
			return "Item";
		}

		public String getTableName() {
			return "items";
		}

		protected YFCEntity newInstance() {
			return null;
		}
	}

	@Test
	public void entityHomeClosesTheJdbcPaths() throws Exception {
		Home home = new Home();
		try {
			home.listWithWhere(null, "WHERE 1=1", null, new ArrayList(), 10);
			fail();
		} catch (UnsupportedOperationException e) {
			// no SQL on Cassandra entities
		}
		try {
			home.getWhereClause(YFCDocument.createDocument("Item").getDocumentElement(), "");
			fail();
		} catch (UnsupportedOperationException e) {
			// nor a where clause from XML
		}
		try {
			home.getObjectFromRS(null, null, (YFCEntity) null);
			fail();
		} catch (UnsupportedOperationException e) {
			// nor rows of a JDBC result set
		}
	}
}
