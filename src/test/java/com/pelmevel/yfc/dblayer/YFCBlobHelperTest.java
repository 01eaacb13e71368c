/*
 * Drops and recreates the two blob tables, then takes one configuration blob through its whole
 * life: stored, read two ways, replaced and deleted. Each step uses the token returned by the step
 * before it. The finally block rolls back and closes the context and drops the tables, whether or
 * not an assertion failed.
 */
package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import org.junit.Assume;
import org.junit.Test;

/**
 * Blobs on MariaDB (the blob tables of sql/mariadb/blob_tables.sql): element text stored under a
 * token, read back as RAW text or as a reference, replaced (the old token is gone) and deleted.
 */
public class YFCBlobHelperTest {

	@Test
	public void elementTextIsStoredReadReplacedAndDeleted() throws Exception {
		// createTables returns false when no server is reachable, and assumeTrue then skips the
		// test instead of failing it.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables());
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// The tables are dropped first so the CREATE statements in the file run even if an
			// earlier run left the tables behind.
			st.execute("DROP TABLE IF EXISTS PLT_CONFIG_BLOB, PLT_TRANSACTION_BLOB");
			// Statements in the file end with a newline followed by a semicolon; only chunks that
			// contain CREATE are executed.
			for (String stmt : new String(Files.readAllBytes(Paths.get(YCPContextTest.SCHEMA + "blob_tables.sql")),
					StandardCharsets.UTF_8).split("\n;")) {
				if (stmt.contains("CREATE")) {
					st.execute(stmt);
				}
			}
		}
		YCPContext ctx = new YCPContext("admin", "YFCBlobHelperTest");
		try {
			YFCElement src = YFCDocument.createDocument("Data").getDocumentElement();
			// The source text is Base64 and carries no DataEncoding attribute; the RAW read below
			// still returns the plain "<Template/>".
			src.setNodeValue(Base64.getEncoder().encodeToString("<Template/>".getBytes(StandardCharsets.UTF_8)));
			// A null last argument means there is no earlier token to replace, so a new token is
			// returned.
			String guid = YFCBlobHelper.elementToBlob(ctx, src, "YFS_FLOW", BlobType.CONFIGURATION, false, null);

			YFCElement raw = YFCDocument.createDocument("Data").getDocumentElement();
			// A template carrying DataEncoding='RAW' asks for the stored text itself; the null
			// template at the next read gives a reference instead, with the token as its node
			// value.
			YFCBlobHelper.blobToElement(ctx, raw, BlobType.CONFIGURATION, false, guid,
					YFCDocument.parse("<Data DataEncoding='RAW'/>").getDocumentElement());
			assertEquals("<Template/>", raw.getNodeValue());
			YFCElement ref = YFCDocument.createDocument("Data").getDocumentElement();
			YFCBlobHelper.blobToElement(ctx, ref, BlobType.CONFIGURATION, false, guid, null);
			assertEquals("REFERENCE", ref.getAttribute("DataEncoding"));
			assertEquals(guid, ref.getNodeValue());

			src.setAttribute("DataEncoding", "RAW");
			src.setNodeValue("<Template2/>");
			// Passing the old token replaces that blob, so reading the old token afterwards throws
			// SQLException.
			String newGuid = YFCBlobHelper.elementToBlob(ctx, src, "YFS_FLOW", BlobType.CONFIGURATION, false, guid);
			try {
				YFCBlobHelper.readBlob(ctx, BlobType.CONFIGURATION, false, guid);
				fail("the replaced blob is gone");
			} catch (java.sql.SQLException e) {
				// expected
			}
			// With Action DELETE, elementToBlob returns null and removes the blob stored under
			// newGuid, so a later read raises YFCException.
			src.setAttribute("Action", "DELETE");
			assertNull(YFCBlobHelper.elementToBlob(ctx, src, "YFS_FLOW", BlobType.CONFIGURATION, false, newGuid));
			try {
				YFCBlobHelper.blobToElement(ctx, raw, BlobType.CONFIGURATION, false, newGuid,
						YFCDocument.parse("<Data DataEncoding='RAW'/>").getDocumentElement());
				fail("the deleted blob is gone");
			} catch (YFCException e) {
				// expected
			}
		} finally {
			ctx.rollback();
			ctx.close();
			YCPContextTest.dropTables("PLT_CONFIG_BLOB", "PLT_TRANSACTION_BLOB");
		}
	}
}
