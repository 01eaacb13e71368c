/*
 * Drives YCPDOMEditor through its actions in a real frame built from a test forms XML, so both
 * tests are skipped when headless. NamedBehavior replaces the prompts for the name of a new node,
 * returning the name the test puts in the static nextName. One test loads a file through the file
 * chooser, adds an attribute and saves to a second file. The other test edits an in-memory order
 * document and checks both the resulting XML and the events the edit listener receives. The
 * helpers run and choose press an action by its command key on the event thread; choose also picks
 * the file in the chooser that opens.
 */
package com.pelmevel.ycp.sharedui.domeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 022 job 23: the DOM editor's actions edit the document (add an element and an attribute,
 * unselect, delete) and tell its listener. Names normally typed in a dialog come from the test
 * behavior.
 */
public class YCPDOMEditorBehaviorTest {

	/** The editor's behavior with the names of new nodes given instead of asked for. */
	public static class NamedBehavior extends YCPDOMEditorBehavior {
		/**
		 * Set by the tests before each action that adds a node; it keeps its value until set
		 * again.
		 */
		static String nextName;

		/**
		 * Creates an attribute named nextName with an empty value in the parent's document,
		 * without prompting and without attaching it; the prompt text is ignored.
		 */
		protected Attr getNewAttribute(Element parent, String prompt) {
			Attr a = parent.getOwnerDocument().createAttribute(nextName);
			a.setValue("");
			return a;
		}

		/**
		 * Creates an element named nextName in the parent's document without appending it; the
		 * prompt text is ignored.
		 */
		protected Element getNewChildElement(Element parent, String prompt) {
			return parent.getOwnerDocument().createElement(nextName);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Load shows the file chooser and reads the chosen file; Save writes the edited document. */
	@Test
	public void loadsAndSavesThroughTheFileChooser() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The input has a root attribute and a text child, so the saved file can show both the new
		// attribute and the untouched child.
		File in = tmp.newFile("in.xml");
		Files.write(in.toPath(), "<Item ItemID='CHAIR'><Note>soft</Note></Item>".getBytes("UTF-8"));
		File out = new File(tmp.getRoot(), "out.xml");
		YFCFrame frame = new YFCFrame();
		frame.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/domeditor_test_forms.xml")));
		// With an empty input map the editor starts from a root named Root, as the next line
		// asserts.
		final YCPDOMEditor form = (YCPDOMEditor) frame.newForm("YCPDOMEditor", new HashMap<String, Object>());
		assertEquals("Root", ((Element) form.treMain.getModel().getRoot()).getTagName());

		choose(form, "btnLoad", in);
		Element root = (Element) form.treMain.getModel().getRoot();
		assertEquals("CHAIR", root.getAttribute("ItemID"));
		// Must be set before the action runs, because the behavior reads it when it makes the
		// attribute.
		NamedBehavior.nextName = "UOM";
		run(form, new TreePath(root), "btnNewAttribute");
		choose(form, "btnSaveDom", out);
		String saved = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// The new attribute was written with its empty value, and the child element survived the
		// load and save.
		assertTrue(saved, saved.contains("UOM=\"\"") && saved.contains("<Note>soft</Note>"));
	}

	/** Presses the action and picks the file in the chooser it opens. */
	private static void choose(final YCPDOMEditor form, final String actionId, File file) throws Exception {
		// Uses invokeLater, not invokeAndWait, because the action opens a modal chooser. Waiting
		// here would block this thread, which is the one that must close that chooser.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Action a : form.getActions()) {
					if (actionId.equals(a.getValue(Action.ACTION_COMMAND_KEY)))
						a.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, actionId));
				}
			}
		});
		JFileChooser chooser = null;
		// Polls every 100 ms, for up to about ten seconds, through the showing windows until one
		// holds a JFileChooser; if none appears, fc stays null and the selection step below fails.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && chooser == null)
					chooser = findChooser(w);
			}
		}
		final JFileChooser fc = chooser;
		final File f = file;
		// Selecting and approving the file on the event thread closes the chooser, so the action
		// can go on to read or write that file.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
		// An empty task on the event thread; waiting for it gives the thread a turn after the
		// chooser closes, before the test reads the tree or the file.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Searches the component tree depth first and returns the first JFileChooser met, or null when
	 * the container holds none.
	 */
	private static JFileChooser findChooser(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			if (child instanceof Container) {
				JFileChooser found = findChooser((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void actionsEditTheDocument() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		YFCFrame frame = new YFCFrame();
		frame.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/domeditor_test_forms.xml")));
		// The root has an attribute and a child, so that add, unselect and delete each have a node
		// to act on.
		YFCElement order = YFCDocument.getDocumentFor("<Order OrderNo='Y100'><Note/></Order>").getDocumentElement();
		final List<String> events = new ArrayList<String>();
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("XMLRoot", order);
		input.put("ElementSelectUnselectAllowed", "Y");
		// Records each callback as text, so the kind and order of the notices can be compared at
		// the end.
		input.put("EditListener", new YCPDOMEditListener() {
			public void onDocumentChange(String id, Document d) {
				events.add("document");
			}

			public void onNodeAddition(String id, Node n) {
				events.add(id + " added " + n.getNodeName());
			}

			public void onNodeChange(String id, Node n) {
				events.add("changed " + n.getNodeName());
			}

			public void onNodeRemoval(String id, Node n) {
				events.add(id + " removed " + n.getNodeName());
			}
		});
		final YCPDOMEditor form = (YCPDOMEditor) frame.newForm("YCPDOMEditor", input);
		// The tree paths below are built from the W3C nodes under the YFCElement passed in as
		// XMLRoot.
		final Element root = (Element) order.getDOMNode();
		final Element note = (Element) root.getElementsByTagName("Note").item(0);

		NamedBehavior.nextName = "OrderLine";
		// A path holding only the root selects it, so the new OrderLine goes under the root.
		run(form, new TreePath(root), "btnNewElement");
		NamedBehavior.nextName = "ItemID";
		// The path selects the OrderLine just added, which receives the ItemID attribute.
		run(form, new TreePath(new Object[] { root, root.getElementsByTagName("OrderLine").item(0) }), "btnNewAttribute");
		// Unselecting Note leaves it in place with the text $DELETED$, as the final XML shows.
		run(form, new TreePath(new Object[] { root, note }), "btnUnSelect");
		// Selects the OrderNo attribute node itself, so the delete removes that attribute from the
		// root.
		run(form, new TreePath(new Object[] { root, root.getAttributeNode("OrderNo") }), "btnDelete");
		// the root cannot be deleted: only the error dialog would show, so it is not pressed here

		assertEquals("<Order><Note>$DELETED$</Note><OrderLine ItemID=\"\"/></Order>", order.getString().replaceAll("\\s*<\\?.*?\\?>\\s*", "").replaceAll(">\\s+<", "><").trim());
		// The listener saw two additions and one removal, in the order performed; unselect added
		// no entry.
		assertEquals("[DOMEditor added OrderLine, DOMEditor added ItemID, DOMEditor removed OrderNo]", events.toString());
		assertFalse(root.hasAttribute("OrderNo"));
		assertTrue(form.getActions().length == 10);
	}

	/**
	 * Selects the path, then presses every action whose command key matches, all on the event
	 * thread. It waits for both steps, so the next step sees their effects.
	 */
	private static void run(final YCPDOMEditor form, final TreePath path, final String actionId) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.treMain.setSelectionPath(path);
				for (Action a : form.getActions()) {
					if (actionId.equals(a.getValue(Action.ACTION_COMMAND_KEY)))
						a.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, actionId));
				}
			}
		});
	}
}
