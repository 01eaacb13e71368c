/*
 * Runs the hover-tip check in a second VM and reports its outcome here. The outer test starts
 * JUnitCore on the nested InHost class with this VM's java and class path, waits for it, and fails
 * with the child's whole log when it times out or exits non-zero. Inside that VM, InHost starts
 * the host once for its tests and stops it afterwards. The test lays out a list screen panel for a
 * one-column JSP screen, fires MouseHover events at chosen cells, and checks each tip's text and
 * position. Without DISPLAY both levels are skipped.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.host.UIEditorHost;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchListJSPWizard;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The list screen page's column table in the host, whose plug-in bundle gives the page its icons:
 * the tip that a hover over a cell shows. The host runs in a VM of its own, as its job manager
 * does not start again in a VM where another test stopped it.
 */
public class ListScreenPanelHoverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void hoverTipsInTheHost() throws Exception {
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		File log = tmp.newFile("host.log");
		// The same java executable and class path as this VM, with stderr merged into the log
		// file, so the child's failures reach the assertion message below.
		Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", InHost.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false on timeout, which fails here before exitValue could be asked of a
		// process that is still running.
		assertTrue("the host ends", host.waitFor(2, TimeUnit.MINUTES));
		// JUnitCore exits with 0 only when every test passed; otherwise the log text becomes the
		// failure message.
		assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), 0, host.exitValue());
	}

	/** Runs in the host's VM. */
	public static class InHost {

		@ClassRule
		public static TemporaryFolder instance = new TemporaryFolder();

		@BeforeClass
		public static void host() throws Exception {
			// Creates the default Display on this thread before the host starts; the test's shells
			// use that same Display.
			Display.getDefault();
			// The relative path is resolved against the child's working directory, and the
			// instance folder comes from the class rule.
			UIEditorHost.start(new File("023_uieditor"), instance.newFolder("instance"));
		}

		@AfterClass
		public static void stop() throws Exception {
			UIEditorHost.stop();
		}

		@Test
		public void aHoverTipNamesTheCellUnderThePointer() {
			Shell shell = new Shell(Display.getDefault());
			SearchListJSPWizard wizard = new SearchListJSPWizard();
			// addPages builds the wizard's pages, so getListScreenPage has a page to hand to the
			// panel.
			wizard.addPages();
			SearchListScreen screen = new SearchListScreen();
			screen.setProductType("jsp");
			screen.setRootName("Order");
			TableColumnField column = new TableColumnField();
			column.setName("OrderNo");
			column.setAttributeBinding("xml:/Order/@OrderNo");
			column.setCssClass("numerictablecolumn");
			screen.getListScreen().getTableField().getTableColumns().add(column);
			shell.setLayout(new FillLayout());
			new ListScreenPanel(shell, SWT.NONE, screen, wizard.getListScreenPage()).populateData();
			shell.setSize(2000, 600);
			shell.open();
			UIEditorHost.pump(Display.getDefault(), 300);
			Table table = find(shell);
			TableItem row = table.getItem(0);
			// the bindings, CSS class and JSP width cells, and the edge between the first two cells
			int[] columns = { 12, 13, 16, 1 };
			// Paired by index with columns: a null expects the tip to repeat the cell's own text,
			// and a key expects that plug-in resource string.
			String[] tips = { "SeeBindings", null, "SetTalbeColumnWidthForJSP", null };
			for (int i = 0; i < columns.length; i++) {
				Rectangle cell = row.getBounds(columns[i]);
				Event hover = new Event();
				// For index 1 the pointer sits exactly on the right edge of column 0, e.g. x = 80
				// when column 0 is 80 wide; the expected text and location are still those of
				// column 1's cell.
				hover.x = columns[i] == 1 ? table.getColumn(0).getWidth() : cell.x + cell.width / 2;
				hover.y = cell.y + 2;
				table.notifyListeners(SWT.MouseHover, hover);
				Label tip = null;
				// The tip is a child shell whose first child carries "_TABLEITEM" data; if there
				// are several, the last one wins, and if there are none, tip stays null and the
				// test fails on getText.
				for (Shell s : shell.getShells())
					if (s.getChildren().length > 0 && s.getChildren()[0].getData("_TABLEITEM") != null)
						tip = (Label) s.getChildren()[0];
				String text = tips[i] == null ? row.getText(columns[i]) : UieditorPlugin.getResourceString(tips[i]);
				assertEquals(text, tip.getText());
				// The tip shell is expected at the display coordinates of the cell's top-left
				// corner, not at the pointer.
				assertEquals(table.toDisplay(cell.x, cell.y), tip.getShell().getLocation());
			}
			shell.dispose();
		}

		/**
		 * A depth-first search in child order that returns the first Table and descends into
		 * composites; it returns null when there is no table.
		 */
		private static Table find(Composite c) {
			for (Control child : c.getChildren()) {
				if (child instanceof Table)
					return (Table) child;
				if (child instanceof Composite && find((Composite) child) != null)
					return find((Composite) child);
			}
			return null;
		}
	}
}
