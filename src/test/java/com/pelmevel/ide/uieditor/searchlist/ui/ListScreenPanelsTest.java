/*
 * Tests the binding dialogs of the search and list wizard, each built in its own Shell around a
 * fresh model field or screen. Each test sets texts or clicks cells, presses buttons by their
 * label, and then checks what the model holds. The helpers all, texts and press walk the widget
 * tree depth-first in child order, so text indices follow the order in which a panel creates its
 * controls. SearchListScreen's runtime path is a static value, and two tests set it to different
 * values.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListXMLAttributesWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchListJSPWizard;
import com.pelmevel.ide.uieditor.searchlist.wizards.SummaryWizardPage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The binding dialogs of the search and list wizard's field pages: what their Ok,
 * Save and Cancel leave in the field.
 */
public class ListScreenPanelsTest {

	/** The plug-in instance gives the panels their texts; skips without a display. */
	@BeforeClass
	public static void plugin() {
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		// Creates the plug-in only when there is no default instance, so the resource lookups
		// below have texts to return.
		if (UieditorPlugin.getDefault() == null)
			new UieditorPlugin();
	}

	@Test
	public void checkedAndUncheckedBindingsStayComplementary() {
		CheckField field = new CheckField();
		Shell shell = new Shell(Display.getDefault());
		new BindingInfoPanelWithModelsInCombo(shell, SWT.NONE, field, null, new SearchListScreen(), null, null);
		// Depth-first order: index 0 is the checked value and index 1 the unchecked value.
		List<Text> texts = texts(shell);
		// typing N as the checked value makes the unchecked one Y (each sets the other)
		texts.get(0).setText("N");
		assertEquals("Y", texts.get(1).getText());
		press(shell, "Ok");
		// After Ok the field holds the pair, checked value first.
		assertEquals("N/Y", field.getCheckedBinding() + "/" + field.getUnCheckedBinding());
	}

	@Test
	public void jspBindingOfAComboRangeIsItsListBinding() {
		SearchListJSPWizard wizard = new SearchListJSPWizard();
		wizard.addPages();
		ComboRangeField field = new ComboRangeField();
		field.setListBinding("xml:/CommonCodeList/CommonCode");
		field.setTargetBinding("xml:/Order/@Status");
		Shell shell = new Shell(Display.getDefault());
		new FieldInputBindingPanel(shell, SWT.NONE, field, wizard.getSearchFieldsPage());
		// The panel shows the list binding, not the target binding, in its first text.
		assertEquals("xml:/CommonCodeList/CommonCode", texts(shell).get(0).getText());
		press(shell, "Ok");
		assertEquals("xml:/CommonCodeList/CommonCode", field.getListBinding());
		// Ok leaves the target binding as it was.
		assertEquals("xml:/Order/@Status", field.getTargetBinding());
	}

	@Test
	public void radioInstancesChangeOnlyOnOkAndARenamedKeyReplacesItsEntry() {
		RadioField field = new RadioField();
		ArrayList names = new ArrayList();
		for (String key : new String[] { "Open", "Closed" }) {
			RadioInstancesModel m = new RadioInstancesModel();
			m.setBundleKey(key);
			m.setBundleValue(key);
			// The actual values are the first letters, "O" and "C".
			m.setActualValue(key.substring(0, 1));
			names.add(m);
		}
		field.getGroupofInstances().setInstanceNames(names);

		// a count typed and then Cancel leave the stored entries
		Shell shell = new Shell(Display.getDefault());
		new InstancesBindingPanel(shell, SWT.NONE, "Status", field, null, new SearchListScreen());
		texts(shell).get(0).setText("3");
		// Buttons are found by label, so the resource string must match the text the panel puts on
		// the button.
		press(shell, UieditorPlugin.getResourceString("Cancel"));
		// The count typed in text 0 is discarded, and both entries remain.
		assertEquals(2, field.getGroupofInstances().getInstanceNames().size());

		// the second key renamed, Save and Ok store the two rows
		SearchListScreen screen = new SearchListScreen();
		screen.setProperties(new Properties());
		shell = new Shell(Display.getDefault());
		new InstancesBindingPanel(shell, SWT.NONE, "Status", field, null, screen);
		List<Text> texts = texts(shell);
		texts.get(4).setText("Shipped");
		press(shell, UieditorPlugin.getResourceString("Save"));
		press(shell, UieditorPlugin.getResourceString("Ok"));
		// Ok closes the dialog's shell.
		assertTrue(shell.isDisposed());
		List stored = field.getGroupofInstances().getInstanceNames();
		assertEquals(2, stored.size());
		assertEquals("Open", ((RadioInstancesModel) stored.get(0)).getBundleKey());
		// The renamed key replaces the second entry in place instead of adding a third.
		assertEquals("Shipped", ((RadioInstancesModel) stored.get(1)).getBundleKey());
	}

	@Test
	public void hotKeyEditsAndThePrintEntryReachTheScreenOnlyOnSave() {
		SearchListScreen screen = new SearchListScreen();
		// With print needed set, a Save adds the Print key as the fourth entry.
		screen.getSearchScreen().setPrintNeeded(true);
		// F3 chosen for Hide, then Cancel: the screen keeps its three keys as they were
		Shell shell = new Shell(Display.getDefault());
		new HotKeyBindingPanel(shell, screen, SWT.NONE);
		shell.setLayout(new FillLayout());
		// The shell is laid out and opened so that the table's cells have real bounds for the
		// simulated click.
		shell.open();
		chooseHotKey(shell, 2);
		press(shell, UieditorPlugin.getResourceString("CancelTheConfigurationset"));
		List keys = screen.getSearchScreen().getHotKeys();
		assertEquals(3, keys.size());
		// Cancel leaves the first default key as Hide on F11.
		assertEquals("Hide F11", ((HotKeyModel) keys.get(0)).getName() + " " + ((HotKeyModel) keys.get(0)).getBinding());

		// the same and Save: Hide on F3 and the Print key
		shell = new Shell(Display.getDefault());
		new HotKeyBindingPanel(shell, screen, SWT.NONE);
		shell.setLayout(new FillLayout());
		shell.open();
		chooseHotKey(shell, 2);
		press(shell, UieditorPlugin.getResourceString("SaveButtonForHotKeys"));
		keys = screen.getSearchScreen().getHotKeys();
		assertEquals(4, keys.size());
		assertEquals("Hide F3", ((HotKeyModel) keys.get(0)).getName() + " " + ((HotKeyModel) keys.get(0)).getBinding());
		// The Print entry is appended after the three existing keys, on F10.
		assertEquals("Print F10", ((HotKeyModel) keys.get(3)).getName() + " " + ((HotKeyModel) keys.get(3)).getBinding());
	}

	/** Chooses the option at the index in the first row's hot key cell, as a click and the combo do. */
	private static void chooseHotKey(Shell shell, int option) {
		for (Control t : all(shell))
			if (t instanceof Table) {
				// Column 1 of the first row is the hot key cell.
				Rectangle cell = ((Table) t).getItem(0).getBounds(1);
				Event click = new Event();
				click.x = cell.x + 2;
				click.y = cell.y + 2;
				click.button = 1;
				// The MouseDown inside the cell makes the panel show a CCombo editor as a child of
				// the table, which the next loop finds.
				t.notifyListeners(SWT.MouseDown, click);
				for (Control c : ((Table) t).getChildren())
					if (c instanceof CCombo) {
						((CCombo) c).select(option);
						// DefaultSelection commits the chosen option, as pressing Enter in the
						// combo would.
						c.notifyListeners(SWT.DefaultSelection, new Event());
					}
			}
	}

	@Test
	public void anAttributeOutsideTheRowElementKeepsItsWholePath() throws Exception {
		// the screen reads its data types from <runtime>/template/api
		File runtime = Files.createTempDirectory("runtime").toFile();
		new File(runtime, "template/api").mkdirs();
		Files.write(new File(runtime, "template/api/datatypes.xml").toPath(), "<DataTypes/>".getBytes("UTF-8"));
		File xml = new File(runtime, "orderlist.xml");
		Files.write(xml.toPath(), "<OrderList><Order OrderNo=\"1\"/><Header Id=\"1\"/><OrderLine Qty=\"2\"/></OrderList>".getBytes("UTF-8"));
		// This is static, so it holds for every later SearchListScreen in the VM until another
		// test sets it.
		SearchListScreen.setSterlingRuntime(runtime.getPath());
		SearchListScreen screen = new SearchListScreen();
		screen.getSearchScreen().setSearchTemplate(xml.getPath());
		screen.setDataTypesMapFile("datatypes.xml");
		Shell shell = new Shell(Display.getDefault());
		ListScreenXMLElementPanelold panel = new ListScreenXMLElementPanelold(shell, SWT.NONE, screen);
		// Here the page's getNextPage is overridden to return null, because no wizard is attached
		// to it.
		panel.setPage(new ListXMLAttributesWizardPage("ListXMLAttributesPage", screen) {
			public IWizardPage getNextPage() {
				return null;
			}
		});
		panel.populateData();
		// Depth-first order puts the element tree first and the attribute tree second.
		List<Tree> trees = new ArrayList<Tree>();
		for (Control t : all(shell))
			if (t instanceof Tree)
				trees.add((Tree) t);
		// Id of Header and Qty of OrderLine, siblings of the row element Order, then OrderNo of Order
		checkFirstAttribute(trees, 1);
		checkFirstAttribute(trees, 2);
		// The columns end up in element order, not in check order: Order's attribute, checked
		// last, becomes column 0.
		checkFirstAttribute(trees, 0);
		List columns = screen.getListScreen().getTableField().getTableColumns();
		// The row element's attribute is bound relative to the row, while the sibling elements
		// keep their path from the root.
		assertEquals("@OrderNo", ((TableColumnField) columns.get(0)).getAttributeBinding());
		assertEquals("/OrderList/Header/@Id", ((TableColumnField) columns.get(1)).getAttributeBinding());
		assertEquals("/OrderList/OrderLine/@Qty", ((TableColumnField) columns.get(2)).getAttributeBinding());
	}

	/** Selects the element in the element tree and checks its first attribute. */
	private static void checkFirstAttribute(List<Tree> trees, int element) {
		Event select = new Event();
		select.item = trees.get(0).getItem(element);
		// The event's item tells the listener which element was selected, so the attribute tree
		// then lists that element's attributes.
		trees.get(0).notifyListeners(SWT.Selection, select);
		TreeItem attribute = trees.get(1).getItem(0);
		// setChecked on its own sends no event, so a Selection with detail CHECK is sent next, as
		// a user's click would send.
		attribute.setChecked(true);
		Event check = new Event();
		check.item = attribute;
		check.detail = SWT.CHECK;
		trees.get(1).notifyListeners(SWT.Selection, check);
	}

	@Test
	public void okOnATextColumnAddsNoApiCommandAndOnAComboColumnOne() {
		SearchListScreen screen = new SearchListScreen();
		TableColumnField text = new TableColumnField();
		text.setEditable(true);
		Shell shell = new Shell(Display.getDefault());
		new QryTypeBindingPanel(shell, SWT.NONE, text, null, screen, null, null);
		press(shell, "Ok");
		// Ok on an editable text column leaves the command list empty.
		assertEquals(0, screen.getApicommandslist().size());

		TableColumnField combo = new TableColumnField();
		combo.setColumnWidgetType("Combo");
		shell = new Shell(Display.getDefault());
		new QryTypeBindingPanel(shell, SWT.NONE, combo, null, screen, null, null);
		press(shell, "Ok");
		// The screen is shared with the first panel, so 1 is the total after both Oks.
		assertEquals(1, screen.getApicommandslist().size());
	}

	@Test
	public void theSummaryListsTheNamespaceFilesOfACombosBindingWithoutAColon() {
		// This resets the static runtime path, which an earlier test may have changed.
		SearchListScreen.setSterlingRuntime("runtime");
		SearchListScreen screen = new SearchListScreen();
		screen.setDataTypesMapFile("yfsdatatypemap.xml");
		screen.setCommandsFile(new File("commands", "sample_commands.ycml").getPath());
		screen.setInputSubsetDocument(YDEXmlUtils.createDocument("Order"));
		screen.setTemplateSubsetDocument(YDEXmlUtils.createDocument("OrderList"));
		// a combo whose input namespace was not chosen on the namespace page
		APICommandHelper chosen = new APICommandHelper();
		// Only the part before the colon, CommonCodeList, is expected to name a namespace file.
		chosen.setOutputNameSpace("CommonCodeList:/CommonCodeList/CommonCode");
		ComboField status = new ComboField();
		status.setHelper(chosen);
		// and one whose list binding was left empty
		ComboField type = new ComboField();
		type.setHelper(new APICommandHelper());
		screen.getSearchScreen().getSimpleSearchArray().add(status);
		screen.getSearchScreen().getSimpleSearchArray().add(type);
		SummaryWizardPage page = new SummaryWizardPage("SummaryWizardPage", screen) {
		};
		// The summary page is given a wizard before the panel reads from it.
		page.setWizard(new SearchAndListWizard());
		Shell shell = new Shell(Display.getDefault());
		new SummaryPanel(shell, SWT.NONE, screen, page).populateData();
		String summary = null;
		// The last StyledText found in the walk holds the summary.
		for (Control t : all(shell))
			if (t instanceof StyledText)
				summary = ((StyledText) t).getText();
		String namespaces = File.separator + "namespaces" + File.separator;
		// The summary is expected to name three files under a namespaces folder: _input.xml,
		// CommonCodeList.xml and one whose name is just ".xml".
		assertTrue(summary, summary.contains(namespaces + "_input.xml"));
		assertTrue(summary, summary.contains(namespaces + "CommonCodeList.xml"));
		assertTrue(summary, summary.contains(namespaces + ".xml"));
	}

	/**
	 * Presses the first button in depth-first order whose label equals the text exactly. It fails
	 * if that button is disabled and throws AssertionError if there is none. The Selection is sent
	 * with a null event.
	 */
	static void press(Composite c, String text) {
		for (Control b : all(c))
			if (b instanceof Button && text.equals(((Button) b).getText())) {
				assertTrue(text + " is enabled", b.isEnabled());
				b.notifyListeners(SWT.Selection, null);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private static List<Text> texts(Composite c) {
		List<Text> list = new ArrayList<Text>();
		for (Control t : all(c))
			if (t instanceof Text)
				list.add((Text) t);
		return list;
	}

	/**
	 * A pre-order walk: each control comes before its descendants, and siblings keep their child
	 * order.
	 */
	private static List<Control> all(Composite c) {
		List<Control> list = new ArrayList<Control>();
		for (Control child : c.getChildren()) {
			list.add(child);
			if (child instanceof Composite)
				list.addAll(all((Composite) child));
		}
		return list;
	}
}
