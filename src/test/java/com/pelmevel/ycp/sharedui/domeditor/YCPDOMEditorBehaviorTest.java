package com.pelmevel.ycp.sharedui.domeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;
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
		static String nextName;

		protected Attr getNewAttribute(Element parent, String prompt) {
			Attr a = parent.getOwnerDocument().createAttribute(nextName);
			a.setValue("");
			return a;
		}

		protected Element getNewChildElement(Element parent, String prompt) {
			return parent.getOwnerDocument().createElement(nextName);
		}
	}

	@Test
	public void actionsEditTheDocument() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		YFCFrame frame = new YFCFrame();
		frame.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/domeditor_test_forms.xml")));
		YFCElement order = YFCDocument.getDocumentFor("<Order OrderNo='Y100'><Note/></Order>").getDocumentElement();
		final List<String> events = new ArrayList<String>();
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("XMLRoot", order);
		input.put("ElementSelectUnselectAllowed", "Y");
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
		final Element root = (Element) order.getDOMNode();
		final Element note = (Element) root.getElementsByTagName("Note").item(0);

		NamedBehavior.nextName = "OrderLine";
		run(form, new TreePath(root), "btnNewElement");
		NamedBehavior.nextName = "ItemID";
		run(form, new TreePath(new Object[] { root, root.getElementsByTagName("OrderLine").item(0) }), "btnNewAttribute");
		run(form, new TreePath(new Object[] { root, note }), "btnUnSelect");
		run(form, new TreePath(new Object[] { root, root.getAttributeNode("OrderNo") }), "btnDelete");
		// the root cannot be deleted: only the error dialog would show, so it is not pressed here

		assertEquals("<Order><Note>$DELETED$</Note><OrderLine ItemID=\"\"/></Order>", order.getString().replaceAll("\\s*<\\?.*?\\?>\\s*", "").replaceAll(">\\s+<", "><").trim());
		assertEquals("[DOMEditor added OrderLine, DOMEditor added ItemID, DOMEditor removed OrderNo]", events.toString());
		assertFalse(root.hasAttribute("OrderNo"));
		assertTrue(form.getActions().length == 10);
	}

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
