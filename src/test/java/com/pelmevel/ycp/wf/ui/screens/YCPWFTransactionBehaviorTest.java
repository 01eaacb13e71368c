/*
 * Opens transaction T_SCHEDULE of a temporary copy of model.xml in the workflow editor and
 * double-clicks its first event so that the form shows the event handler graph. The first test
 * adds a condition node and an action node to the graph on the event thread and links them. It
 * saves, reads the event conditions and graph XML from the model file, and then reopens the file
 * in a new frame to compare labels. The second test deletes the shown event and saves, then checks
 * the emptied graph panel and the file. The helpers find components depth-first, read the form's
 * private behavior binder, and turn node and link iterators into label lists.
 */
package com.pelmevel.ycp.wf.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTranEventsDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTransactionDtl;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPWFGraph;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPEventHandlerView;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehaviorBinder;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.host.WorkflowServerStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 022 job 21: the workflow editor reads a transaction of the process model and the graph of its
 * event handler, a condition and an action are added and linked, the transaction is saved (with
 * its event's condition list and the graph) and the screen shows the saved graph again.
 */
public class YCPWFTransactionBehaviorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsEditsSavesAndReadsBackTheEventHandler() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File model = tmp.newFile("model.xml");
		Files.copy(getClass().getResourceAsStream("/022_pelmevel/wf/model.xml"), model.toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		final YCPWFTransactionDtl form = open(model);
		// After open, the event handler view is the only child of the graph panel.
		final YCPEventHandlerView view = (YCPEventHandlerView) form.pnlWFGraph.getComponent(0);
		final YCPWFGraph graph = view.getDoc();
		// Labels follow the graph's iteration order: nodes first with the seeded condition and
		// action, then the one True link.
		assertEquals("[Large order, Raise alert]", labels(graph.getNodeIterator()));
		assertEquals("[True]", labels(graph.getLinkIterator()));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The seeded condition, Large order, is the first condition node.
				YCPWFNode large = (YCPWFNode) graph.getConditionIterator().next();
				YCPWFNode rush = graph.addConditionNode(view.getRepos().getCondition("C_RUSH"), 60, 220);
				// Each add is closed with endTransaction before the next change to the graph.
				graph.endTransaction("Add");
				YCPWFNode hold = graph.addActionNode(view.getRepos().getAction("A_HOLD"), 300, 220);
				graph.endTransaction("Add");
				// Large links down to Rush, and Rush links right to Hold; on reread these show as
				// the False and the second True link.
				view.newLink(large.getPort("Bottom"), rush.getPort("Top"));
				view.newLink(rush.getPort("Right"), hold.getPort("Left"));
				// Save runs inside the same event-thread task, so the file is written before
				// invokeAndWait returns.
				for (Action a : form.getActions()) {
					if ("btnSave".equals(a.getValue(Action.ACTION_COMMAND_KEY)))
						a.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, "btnSave"));
				}
			}
		});

		YFCElement saved = YFCDocument.parse(new FileInputStream(model)).getDocumentElement();
		YFCElement event = saved.getElementsByTagName("Event").item(0);
		assertEquals("ON_SUCCESS", event.getAttribute("Eventid"));
		// Maps each action key to its condition key; each action appears once in this model, so no
		// entry is overwritten.
		Map<String, String> conditions = new HashMap<String, String>();
		for (Iterator it = event.getChildElement("EventConditionList").getChildren(); it.hasNext();) {
			YFCElement ec = (YFCElement) it.next();
			conditions.put(ec.getAttribute("ActionKey"), ec.getAttribute("ConditionKey"));
		}
		assertEquals("C_LARGE", conditions.get("A_ALERT"));
		assertEquals("C_RUSH", conditions.get("A_HOLD"));
		String graphXml = null;
		// The saved graph is found by its reference key, which is the event handler's key in this
		// model.
		for (Iterator it = saved.getChildElement("GraphUIList").getChildren(); it.hasNext();) {
			YFCElement g = (YFCElement) it.next();
			if ("E_SCHEDULE_SUCCESS".equals(g.getAttribute("GraphRefKey")))
				graphXml = g.getAttribute("GraphXml");
		}
		assertTrue(graphXml.contains("C_RUSH"));

		// A new frame reading the same file shows the added nodes after the seeded ones.
		YCPWFTransactionDtl again = open(model);
		YCPWFGraph reread = ((YCPEventHandlerView) again.pnlWFGraph.getComponent(0)).getDoc();
		assertEquals("[Large order, Raise alert, Rush order, Put on hold]", labels(reread.getNodeIterator()));
		assertEquals("[True, False, True]", labels(reread.getLinkIterator()));
	}

	@Test
	public void deletingTheShownEventDropsItsHandler() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File model = tmp.newFile("model.xml");
		// Files.write truncates the file newFile created, so no copy option is needed here.
		Files.write(model.toPath(), getClass().getResourceAsStream("/022_pelmevel/wf/model.xml").readAllBytes());
		final YCPWFTransactionDtl form = open(model);
		final YCPWFTransactionBehavior behavior = behavior(form);
		final JTable events = find(form, YCPWFTranEventsDtl.class).tblEvents;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// ON_SUCCESS, whose handler is shown
				events.changeSelection(0, 0, false, false);
				// The form's handlers are called directly, all on the event thread; the save runs
				// twice.
				behavior.btnDeleteEventActionPerformed(null);
				behavior.btnSaveActionPerformed(null);
				behavior.btnSaveActionPerformed(null);
			}
		});

		// The graph panel is emptied because the event whose handler it showed is gone.
		assertEquals(0, form.pnlWFGraph.getComponentCount());
		YFCElement saved = YFCDocument.parse(new FileInputStream(model)).getDocumentElement();
		YFCElement event = saved.getElementsByTagName("Event").item(0);
		// Only ON_BACKORDER is left in the file.
		assertEquals("ON_BACKORDER", event.getAttribute("Eventid"));
		assertEquals(1, saved.getElementsByTagName("Event").getLength());
	}

	/** The form's one behavior. */
	private static YCPWFTransactionBehavior behavior(YCPWFTransactionDtl form) throws Exception {
		// Reads the private binder field that YFCPanel holds for the form and takes its first
		// behavior.
		Field binder = YFCPanel.class.getDeclaredField("behaviorBinder");
		binder.setAccessible(true);
		return (YCPWFTransactionBehavior) ((YFCBehaviorBinder) binder.get(form)).getBehaviors().get(0);
	}

	/** Opens the transaction T_SCHEDULE on the model and double clicks its event ON_SUCCESS. */
	private static YCPWFTransactionDtl open(File model) throws Exception {
		YFCFrame frame = new YantraConfigMain(new WorkflowServerStandIn(model).start("/smcfs"));
		// Loads the resource bundle "ycpwfbundle", whose texts the label assertions compare
		// against.
		YFCFrame.loadResourceBundles("ycpwfbundle");
		frame.loadApplication(YFCDocument.parse(YCPWFTransactionBehaviorTest.class.getResourceAsStream(
				"/com/pelmevel/ycp/wf/ui/screens/wf_forms.xml")));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ProcessTypeKey", "ORDER_FULFILLMENT");
		params.put("CallingOrganizationCode", "DEFAULT");
		params.put("ModifyFlag", "Y");
		// MEK selects the transaction the form opens.
		params.put("MEK", "T_SCHEDULE");
		final YCPWFTransactionDtl form = (YCPWFTransactionDtl) frame.newForm("YCPWF004", params);
		final JTable events = find(form, YCPWFTranEventsDtl.class).tblEvents;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				events.changeSelection(0, 0, false, false);
				Rectangle r = events.getCellRect(0, 0, true);
				// A click event with a click count of 2, 2 pixels inside cell (0,0), dispatched
				// straight to the table on the event thread; this is what makes the form show the
				// event's handler.
				events.dispatchEvent(new MouseEvent(events, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						r.x + 2, r.y + 2, 2, false));
			}
		});
		return form;
	}

	/**
	 * Depth-first: returns the first component of the given type, checking each child before
	 * descending into it, or null when there is none.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static String labels(Iterator it) {
		List<String> labels = new ArrayList<String>();
		while (it.hasNext()) {
			Object o = it.next();
			// Anything that is not a node is cast to a link; List.toString gives the bracketed,
			// comma-separated form the tests compare.
			labels.add(o instanceof YCPWFNode ? ((YCPWFNode) o).getLabel().getText() : ((YCPWFLink) o).getLabelText());
		}
		return labels.toString();
	}
}
