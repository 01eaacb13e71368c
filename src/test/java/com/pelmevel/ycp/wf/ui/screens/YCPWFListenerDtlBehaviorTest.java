/*
 * Opens the editor window on a temporary copy of model.xml, served through WorkflowServerStandIn,
 * with the forms loaded from wf_forms.xml. Each test opens a form by its id and drives it on the
 * event thread, then checks the form's model or the document the form wrote into. Forms that load
 * their data asynchronously are polled, and then an empty invokeAndWait waits until the event
 * thread has done any work already queued. The private behaviorBinder field and the static
 * genericScreenXML cache are reached by reflection: the first to find list behaviors, the second
 * to clear the screen XML before and after each test. Every test is skipped on a headless display.
 */
package com.pelmevel.ycp.wf.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.YCPGenericListBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFApiProperty;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFListenerDtl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.host.WorkflowServerStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 022 job 21: a listener is added on the workflow editor's listener screen (its inner status list
 * reports the new row) and OK writes the transaction's listeners, with their keys from the
 * master data, into the pipeline. A click on the condition screen's Save (its handler runs off the
 * event thread) creates the condition and reloads the screen with the saved one. The API form
 * shows the API type of its node and writes the type chosen.
 */
public class YCPWFListenerDtlBehaviorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void forgetScreenXML() throws Exception {
		// The cache is static, so a screen XML read in one test would otherwise carry into the
		// next test's frame.
		Field f = YCPScreenUtils.class.getDeclaredField("genericScreenXML");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void addsAListenerAndWritesThePipeline() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final YantraConfigMain frame = openFrame();
		// The listener the form edits comes from a test resource.
		final YFCElement listener = YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/wf/listener.xml")).getDocumentElement();
		// One listener belongs to another transaction (status 9000) and one to T_SCHEDULE (status
		// 1100); the assertions show how each is treated on write.
		final YFCElement pipeline = YFCDocument.getDocumentFor(
				"<Pipeline PipelineKey='P1'><PipelineListenerList><PipelineListener TransactionKey='T_OTHER' ListeningToStatus='9000'/>"
						+ "<PipelineListener TransactionKey='T_SCHEDULE' ListeningToStatus='1100'/></PipelineListenerList></Pipeline>")
				.getDocumentElement();
		// A one-slot array lets the lambda, which runs on the event thread, hand the form back to
		// this thread.
		final YCPWFListenerDtl[] form = new YCPWFListenerDtl[1];
		SwingUtilities.invokeAndWait(() -> {
			form[0] = (YCPWFListenerDtl) frame.newForm("YCPWF037", listener);
			// The form writes its result into this pipeline element.
			form[0].putClientProperty("UIInputElem", pipeline);
		});
		YFCPanel list = null;
		// Polls up to 100 times at 100 ms until the inner list panel exists and has a model.
		for (int i = 0; i < 100 && ((list = innerList(form[0])) == null || list.getModel() == null); i++)
			Thread.sleep(100);
		// Returns only after events queued earlier on the event thread have run, so the model is
		// complete before it is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		final YFCPanel statuses = list;
		// the inner list shows the listener's status; "S9000" stays outside the list
		assertEquals("Created", statuses.getModel().getChildElement("PipelineListener").getAttribute("StatusName"));
		// Each key outside this list is followed by '#'; adding S1500 below extends the string to
		// "S9000#S1500#".
		assertEquals("S9000#", statuses.getModel().getAttribute("PreConfiguredStatusesString"));

		SwingUtilities.invokeAndWait(() -> {
			YFCElement row = YFCDocument.getDocumentFor("<PipelineListener ListeningToStatus='1500' ListeningToStatusKey='S1500'/>")
					.getDocumentElement();
			// The row is added through the list behavior, as the list's add action would do. OK
			// runs in the same event-thread task, so the pipeline is written before invokeAndWait
			// returns.
			behavior(statuses).handleCreate(new YCPUIChangeEvent(row, statuses));
			for (Action a : form[0].getActions())
				if ("btnOK".equals(a.getValue(Action.ACTION_COMMAND_KEY)))
					a.actionPerformed(new ActionEvent(form[0], ActionEvent.ACTION_PERFORMED, "btnOK"));
		});
		assertEquals("S9000#S1500#", statuses.getModel().getAttribute("PreConfiguredStatusesString"));
		YFCElement written = pipeline.getChildElement("PipelineListenerList");
		// The written list is flagged Reset="Y".
		assertEquals("Y", written.getAttribute("Reset"));
		StringBuilder rows = new StringBuilder();
		for (Iterator i = written.getChildren(); i.hasNext();) {
			YFCElement r = (YFCElement) i.next();
			rows.append(r.getAttribute("ListeningToStatus")).append('/').append(r.getAttribute("ListeningToStatusKey"))
					.append('/').append(r.getAttribute("StatusName")).append(' ');
		}
		// the other transaction's listener stays; this transaction's are the list's, with the master's keys
		assertEquals("9000/null/null 1100/S1100/1100 - Created 1500/S1500/1500 - Scheduled ", rows.toString());
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void aClickOnSaveCreatesTheConditionAndReloadsTheScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final YantraConfigMain frame = openFrame();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ProcessTypeKey", "ORDER_FULFILLMENT");
		params.put("CallingOrganizationCode", "DEFAULT");
		params.put("ModifyFlag", "Y");
		// The form is opened with a parameter map, not an element; ModifyFlag Y makes it editable.
		final YCPWFConditionDtl form = (YCPWFConditionDtl) frame.newForm("YCPWF009", params);
		form.putClientProperty("isDialog", "N");
		final JButton[] save = new JButton[1];
		SwingUtilities.invokeAndWait(() -> {
			form.txtConditionId.setText("BIG_CUSTOMER");
			form.radDynamic.doClick();
			form.txtConditionValue.setText("com.example.BigCustomerCondition");
			for (Component c : form.getToolBar().getComponents())
				if ("btnSave".equals(c.getName()))
					save[0] = (JButton) c;
		});
		// Save waits on the event thread for the reload: clicked there, it must run off it
		SwingUtilities.invokeLater(() -> save[0].doClick());
		// Waits up to about 10 s until the model has a ConditionKey and the frame's glass pane is
		// hidden again.
		for (int i = 0; i < 100 && (form.getModel().getAttribute("ConditionKey") == null || frame.getGlassPane().isVisible()); i++)
			Thread.sleep(100);
		assertEquals("C_BIG", form.getModel().getAttribute("ConditionKey"));
		// After the reload the form shows a saved condition, whose id can no longer be edited.
		assertFalse(form.txtConditionId.isEditable());
		assertFalse(frame.getGlassPane().isVisible());
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void theApiFormShowsAndSavesTheNodesApiType() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final YantraConfigMain frame = openFrame();
		// The node declares its API type as SYSTEM; the form must select the matching radio
		// button.
		final YFCElement node = YFCDocument.getDocumentFor(
				"<Node NodeId='N1' NodeType='API' ModifyFlag='Y'><Properties APIName='changeOrder' APIType='SYSTEM'/></Node>").getDocumentElement();
		final YCPWFApiProperty[] form = new YCPWFApiProperty[1];
		// The form is created on the event thread, and its model is then polled for from this
		// thread.
		SwingUtilities.invokeAndWait(() -> form[0] = (YCPWFApiProperty) frame.newForm("YCPIF009", node));
		for (int i = 0; i < 100 && form[0].getModel() == null; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(form[0].radSystemApi.isSelected());
		assertTrue(form[0].radFileName.isSelected());
		// The click happens on the event thread; the checks after it read the form's model.
		SwingUtilities.invokeAndWait(() -> form[0].radExternalApi.doClick());
		// the custom type is written to the node, and its API name is typed
		assertEquals("Custom", form[0].getModel().getChildElement("Properties").getAttribute("APIType"));
		assertTrue(form[0].txtApiName.isVisible());
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** The editor's window on a copy of the model, its server played by the stand-in. */
	private YantraConfigMain openFrame() throws Exception {
		// Clears the cache here too, so the first test in a run also starts without it.
		forgetScreenXML();
		File model = tmp.newFile("model.xml");
		// newFile has already created the file, so the copy needs REPLACE_EXISTING to avoid
		// FileAlreadyExistsException. Saves go to this copy, never to the resource.
		Files.copy(getClass().getResourceAsStream("/022_pelmevel/wf/model.xml"), model.toPath(), StandardCopyOption.REPLACE_EXISTING);
		YantraConfigMain frame = new YantraConfigMain(new WorkflowServerStandIn(model).start("/smcfs"));
		frame.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/com/pelmevel/ycp/wf/ui/screens/wf_forms.xml")));
		return frame;
	}

	/**
	 * Depth-first search for the first YFCPanel that holds a list behavior with data. It returns
	 * null until the list has loaded, which the caller polls for.
	 */
	private static YFCPanel innerList(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof YFCPanel && behavior((YFCPanel) child) != null)
				return (YFCPanel) child;
			if (child instanceof Container) {
				YFCPanel p = innerList((Container) child);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	/**
	 * Reads the panel's private binder and calls its getBehaviors by reflection. It returns the
	 * first list behavior whose list data is set, or null; any reflection failure is rethrown
	 * unchecked.
	 */
	private static YCPGenericListBehavior behavior(YFCPanel p) {
		try {
			Field f = YFCPanel.class.getDeclaredField("behaviorBinder");
			f.setAccessible(true);
			Object binder = f.get(p);
			List behaviors = (List) binder.getClass().getMethod("getBehaviors").invoke(binder);
			for (Object b : behaviors)
				if (b instanceof YCPGenericListBehavior && ((YCPGenericListBehavior) b).getListData() != null)
					return (YCPGenericListBehavior) b;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return null;
	}
}
