/*
 * Checks that rows written by the entity API reach the publisher class configured for their table
 * only once they are committed. schema() registers RecordingPublisher for PLT_USER_UI_STATE
 * through the configurator singleton, and drop() blanks that setting again. The test writes one
 * row and rolls it back, then writes another and commits it, reading the static published list
 * between steps.
 */
package com.pelmevel.ycp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data publisher on MariaDB: rows an entity API writes to a table with a publisher class
 * (datapublisher.class.&lt;TABLE&gt;) are published after the commit, not after a rollback.
 */
public class PLTDataPublisherTest {

	/** The publisher class of PLT_USER_UI_STATE here: keeps what it is given until publish. */
	public static class RecordingPublisher implements IDataPublisher {
		/**
		 * Static, so the test can read what was published without a handle to the publisher
		 * instance. It is never cleared, so entries accumulate for the life of the class loader.
		 */
		static final List<String> published = new ArrayList<String>();
		/**
		 * Holds entries of the form table:ScreenName, for example PLT_USER_UI_STATE:kept.
		 */
		private final List<String> stored = new ArrayList<String>();

		public void store(String pk, YFCElement dataElement, YFCEntityDBHome dbHomeObject) {
			stored.add(dbHomeObject.getTableName() + ":" + dataElement.getAttribute("ScreenName"));
		}

		/**
		 * Copies everything stored so far and does not clear stored.
		 */
		public void publish() {
			published.addAll(stored);
		}
	}

	@BeforeClass
	public static void schema() throws Exception {
		Assume.assumeTrue(YCPContextTest.createTables("PLT_USER_UI_STATE"));
		Properties p = new Properties();
		p.setProperty("datapublisher.class.PLT_USER_UI_STATE", RecordingPublisher.class.getName());
		YFCConfigurator.getInstance().addProperties(p);
	}

	@AfterClass
	public static void drop() throws Exception {
		Properties p = new Properties();
		// Blanking the key keeps later test classes that share the configurator singleton from
		// publishing through this recorder.
		p.setProperty("datapublisher.class.PLT_USER_UI_STATE", "");
		YFCConfigurator.getInstance().addProperties(p);
		YCPContextTest.dropTables("PLT_USER_UI_STATE");
	}

	private static void create(YCPContext ctx, String screen) {
		YFCDocument d = YFCDocument.createDocument("UserUiState");
		d.getDocumentElement().setAttribute("ApplicationName", "app");
		d.getDocumentElement().setAttribute("ScreenName", screen);
		d.getDocumentElement().setAttribute("ComponentName", "grid");
		YCPEntityApi.getInstance().invoke(ctx, "createUserUiState", d);
	}

	@Test
	public void committedRowsArePublished() throws Exception {
		YCPContext ctx = new YCPContext("admin", "PLTDataPublisherTest");
		try {
			create(ctx, "dropped");
			// The rolled-back row must never appear in published.
			ctx.rollback();
			create(ctx, "kept");
			// Nothing may be published before the commit, even though the kept row is already
			// written.
			assertTrue(RecordingPublisher.published.isEmpty());
			ctx.commit();
			assertEquals("[PLT_USER_UI_STATE:kept]", RecordingPublisher.published.toString());
		} finally {
			ctx.close();
		}
	}
}
