/*
 * Drives the UI editor's new-class wizards, and one condition dialog, through the host started
 * once for the whole class. Class setup starts the host on a temporary instance folder and opens
 * one parent shell that the wizard dialogs and test shells hang off. Class teardown disposes that
 * shell and stops the host, but only if setup got that far. Each wizard test asks the host for a
 * workspace folder, opens a wizard on a selection of it, and may type into fields found by label
 * or by collecting the page's Text widgets depth-first. It then finishes and reads the written
 * files from disk, while message boxes that would block a finish are closed by a repeating display
 * timer.
 */
package com.pelmevel.ide.uieditor.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.ui.ConditionalCompositeDisplay;
import com.pelmevel.ide.uieditor.host.UIEditorHost;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.RelatedTaskWizard;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchListJSPWizard;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The new-class wizards in the host (a workspace, no workbench): finished with the values their
 * page takes from the selected folder they write their files; the rules their page checks.
 */
public class WizardsTest {

	/**
	 * This is a class rule because the static setup creates the host's instance folder in it; the
	 * rule deletes the folder only after the class teardown has stopped the host.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Null when the display assumption skipped setup, which is how teardown knows there is nothing
	 * to stop; its display also runs the message-box closer.
	 */
	private static Shell parent;

	@BeforeClass
	public static void host() throws Exception {
		// Without a DISPLAY variable the assumption marks the whole class skipped rather than
		// failed, before any host is started.
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		// The instance folder lives in the class-level temporary folder, so every test of this
		// class shares one host workspace.
		UIEditorHost.start(new File("023_uieditor"), tmp.newFolder("instance"));
		parent = new Shell(Display.getDefault());
	}

	@AfterClass
	public static void stop() throws Exception {
		// The parent shell is assigned last in setup, so a non-null value also means the host was
		// started.
		if (parent != null) {
			parent.dispose();
			UIEditorHost.stop();
		}
	}

	@Test
	public void compositeWizardWritesTheCompositeAndItsBehavior() throws Exception {
		IContainer folder = UIEditorHost.workspaceFolder("/composites/src/com/acme/ui");
		UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, new NewYantraCompositeWizard(),
				new StructuredSelection(folder));
		// Nothing was typed, so the finish runs on the values the page filled in from the selected
		// folder.
		assertTrue(dialog.finish());
		File dir = folder.getLocation().toFile();
		// The package line checked next shows the folder path after src, com/acme/ui, turned into
		// com.acme.ui, and NewPanel is the page's default class name.
		String composite = read(new File(dir, "NewPanel.java"));
		assertTrue(composite, composite.contains("package com.acme.ui;"));
		assertTrue(composite, composite.contains("class NewPanel"));
		// The behavior class is a second file beside the composite, named by appending Behavior to
		// the class name.
		assertTrue(read(new File(dir, "NewPanelBehavior.java")).contains("class NewPanelBehavior"));
	}

	@Test
	public void wizardAndWizardPageClassesNameTheirBehavior() throws Exception {
		IContainer folder = UIEditorHost.workspaceFolder("/wizards/src/com/acme/ui");
		assertTrue(UIEditorHost.openWizard(parent, new NewYantraWizardGeneratorWizard(), new StructuredSelection(folder)).finish());
		// Both wizards finish on the same folder one after the other, each with its default name,
		// so NewWizard.java and NewWizardPage.java sit side by side.
		assertTrue(UIEditorHost.openWizard(parent, new NewYantraWizardPageGenerator(), new StructuredSelection(folder)).finish());
		File dir = folder.getLocation().toFile();
		String wizard = read(new File(dir, "NewWizard.java"));
		// Both substrings must be present: the field typed with the behavior class and its
		// construction with the wizard itself and FORM_ID.
		assertTrue(wizard, wizard.contains("private NewWizardBehavior myBehavior;") && wizard.contains("new NewWizardBehavior(this, FORM_ID)"));
		String page = read(new File(dir, "NewWizardPage.java"));
		assertTrue(page, page.contains("private NewWizardPageBehavior myBehavior;") && page.contains("new NewWizardPageBehavior(this, FORM_ID)"));
	}

	@Test
	public void jspSearchListWizardBuildsItsFirstPage() throws Exception {
		SearchListJSPWizard wizard = new SearchListJSPWizard();
		// The pages are added directly, with no dialog, so the starting page is built outside any
		// wizard container.
		wizard.addPages();
		IWizardPage first = wizard.getStartingPage();
		// the page that sets the runtime home, whose API files the later pages read
		assertEquals("LoadConfigurationPage", first.getName());
		// The page needs a parent composite; a throwaway child shell of the shared parent serves
		// and goes away when that parent is disposed.
		first.createControl(new Shell(parent));
		assertTrue(first.getControl() != null);
	}

	@Test
	public void relatedTaskWizardWritesItsFilesInTheSelectedSourceFolder() throws Exception {
		// An empty extra string leaves only the base field values.
		File dir = finishRelatedTask("/tasks/src/com/acme/ui", "");
		// The generated files land in actions, editor and wizards subfolders of the selected
		// folder, with task.ycml beside the wizard classes.
		for (String f : new String[] { "actions/OrderAction.java", "editor/OrderEditor.java", "wizards/OrderWizard.java",
				"wizards/OrderWizardBehavior.java", "wizards/task.ycml" })
			assertTrue(f, new File(dir, f).isFile());
	}

	@Test
	public void relatedTaskWizardMakesTheFoldersOfANewPackage() throws Exception {
		// The extra ",Package=com.acme.tasks" becomes one more field after the split; the files
		// then go to .../com/acme/tasks, a sibling of the selected ui folder, hence the lookup
		// from the parent folder.
		File dir = finishRelatedTask("/newtasks/src/com/acme/ui", ",Package=com.acme.tasks");
		assertTrue(new File(dir.getParentFile(), "tasks/actions/OrderAction.java").isFile());
	}

	@Test
	public void conditionDialogKeepsItsMethodWhenTheMethodListIsClosedUnchosen() {
		SearchListScreen screen = new SearchListScreen();
		// The screen holds the method isOpen that the dialog is expected to keep showing after the
		// method list is closed unchosen.
		screen.setConditionalDisplayMethodForComposites("isOpen");
		YRCRootContainer root = new YRCRootContainer(1, 1);
		root.setChildScreenData(screen);
		screen.setDetailsScreenData(new DetailsScreen());
		screen.getDetailsScreenData().setRoot(root);
		YRCSimpleComposite composite = new YRCSimpleComposite(root);
		// The root, details screen and composite are all tied to the same screen before the
		// display is built on the composite.
		composite.setChildScreenData(screen);
		Shell shell = new Shell(parent);
		// The display's first child is the panel that holds the method text and the Configure
		// button.
		Composite panel = (Composite) new ConditionalCompositeDisplay(shell, SWT.NONE, composite).getChildren()[0];
		// Configure opens the method list, whose window is then closed with no method chosen
		shell.getDisplay().asyncExec(() -> shell.getShells()[0].close());
		// The close was queued before the press because the button opens a modal window; its event
		// loop runs the queued close, and without it the press would never return.
		for (Control c : panel.getChildren())
			if (c instanceof Button)
				c.notifyListeners(SWT.Selection, null);
		// Text widgets are collected depth-first, so index 0 is the first text field of the panel,
		// the one showing the method.
		List<Text> texts = new ArrayList<Text>();
		collect(panel, texts);
		assertEquals("isOpen", texts.get(0).getText());
		// Disposing the shell keeps it out of the shells that later tests and the box closer look
		// through.
		shell.dispose();
	}

	/** Fills the related-task page on that folder (and the extra values), finishes, returns the folder. */
	private static File finishRelatedTask(String path, String extra) throws Exception {
		IContainer folder = UIEditorHost.workspaceFolder(path);
		// setContents replaces an existing file (force on, no local history), so the project is
		// expected to already hold plugin.xml; the content becomes a plugin with one views
		// extension.
		folder.getProject().getFile("plugin.xml").setContents(new ByteArrayInputStream(
				"<plugin><extension point=\"org.eclipse.ui.views\"/></plugin>".getBytes()), true, false, null);
		UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, new RelatedTaskWizard(), new StructuredSelection(folder));
		// Each comma-separated pair is split at its first '=': "Editor icon=icons/order.gif" types
		// icons/order.gif into the field labelled Editor icon. A value may not contain a comma.
		for (String v : ("Properties file=tasks.properties,Categories ID=cats,Category ID=cat,Groups ID=groups,Task group=group,"
				+ "Tasks name=tasks,Related task name=task,Action set=acts,Action class=OrderAction,Editor class=OrderEditor,"
				+ "Editor icon=icons/order.gif,Wizard=OrderWizard" + extra).split(","))
			UIEditorHost.type(dialog.getShell(), v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
		assertTrue(dialog.finish());
		// The selected folder is returned, not the package folder, so callers resolve generated
		// paths from it.
		return folder.getLocation().toFile();
	}

	@Test
	public void pluginWizardWritesThePluginFilesAndSetsTheActivator() throws Exception {
		IContainer folder = UIEditorHost.workspaceFolder("/acmeplugin/src/acmeplugin");
		UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, new NewYantraPluginWizard(),
				new StructuredSelection(folder));
		// Index 1 in depth-first order is the second text field, which already shows acmeplugin,
		// taken from the selection before anything is typed.
		assertEquals("acmeplugin", text(dialog.getCurrentPage(), 1).getText());
		assertTrue(dialog.finish());
		// Plugin resource files go to the project root, while the plugin class goes into the
		// selected folder.
		File project = folder.getProject().getLocation().toFile();
		assertTrue(read(new File(folder.getLocation().toFile(), "NewPlugin.java")).contains("class NewPlugin"));
		// Each resource name starts with the project name, acmeplugin.
		for (String f : new String[] { "acmeplugin_commands.ycml", "acmeplugin_bundle.properties", "locations.ycfg",
				"acmeplugin_theme.ythm", "acmeplugin_extn.yuix" })
			assertTrue(f, new File(project, f).exists());
		String manifest = read(new File(project, "META-INF/MANIFEST.MF"));
		// The activator is the package of the selected folder joined to the class name:
		// acmeplugin.NewPlugin.
		assertTrue(manifest, manifest.contains("Bundle-Activator: acmeplugin.NewPlugin"));
		assertTrue(manifest, manifest.contains("Require-Bundle: com.pelmevel.yfc.rcp"));
	}

	@Test
	public void pagesRejectAMissingFolderAndAFileThatIsNotJava() throws Exception {
		UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, new NewYantraCompositeWizard(),
				StructuredSelection.EMPTY);
		IWizardPage page = dialog.getCurrentPage();
		assertEquals(UieditorPlugin.getResourceString("SourceFolderMust"), page.getErrorMessage());
		assertFalse(page.isPageComplete());
		// Each dialog is closed before the next one opens on the same parent.
		dialog.close();

		IContainer folder = UIEditorHost.workspaceFolder("/composites/src/com/acme/rules");
		dialog = UIEditorHost.openWizard(parent, new NewYantraViewWizard(), new StructuredSelection(folder));
		page = dialog.getCurrentPage();
		// The last Text of the page is its file-name field; setting it triggers the page's
		// validation.
		List<Text> texts = texts(page);
		texts.get(texts.size() - 1).setText("OrderView.txt");
		assertEquals(UieditorPlugin.getResourceString("FileExtnMustJava"), page.getErrorMessage());
		// Finish on a page with an error is refused and returns false.
		assertFalse(dialog.finish());
		dialog.close();
	}

	@Test
	public void wizardsShowTheErrorAndStayOpenWhenTheSourceFolderIsGone() throws Exception {
		for (IWizard wizard : new IWizard[] { new NewYantraCompositeWizard(), new NewYantraEditorWizard(),
				new NewYantraViewWizard(), new NewYantraWizardGeneratorWizard(), new NewYantraWizardPageGenerator() }) {
			// The folder is requested again in every round because the round before deleted it.
			IContainer folder = UIEditorHost.workspaceFolder("/gone/src/com/acme/ui");
			UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, wizard, new StructuredSelection(folder));
			UIEditorHost.type(dialog.getShell(), UieditorPlugin.getResourceString("CompositeFileName"), "com.acme.ui.NewPanel");
			// The folder is deleted after the page has validated it, so the page still looks
			// complete and the failure only shows at finish.
			folder.delete(true, null);
			// The closer is started before finish, because finish opens a modal box that would
			// block; the returned list fills while finish runs.
			List<String> boxes = closeMessageBoxes();
			assertFalse(wizard.getClass().getSimpleName(), dialog.finish());
			// Each wizard must report the missing folder in exactly one message box.
			assertEquals(wizard.getClass().getSimpleName(), 1, boxes.size());
			dialog.close();
		}
	}

	@Test
	public void wizardsGiveAFileNameWithoutADotTheJavaExtension() throws Exception {
		IContainer folder = UIEditorHost.workspaceFolder("/nodot/src/com/acme/ui");
		// wizards and names are parallel arrays of six entries, wizards[i] being given names[i].
		IWizard[] wizards = { new NewYantraCompositeWizard(), new NewYantraWizardGeneratorWizard(), new NewYantraWizardPageGenerator(),
				new NewYantraEditorWizard(), new NewYantraViewWizard(), new NewYantraPluginWizard() };
		String[] names = { "OrderPanel", "OrderWizard", "OrderPage", "OrderEditor", "OrderView", "OrderApp" };
		File dir = folder.getLocation().toFile();
		for (int i = 0; i < wizards.length; i++) {
			UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, wizards[i], new StructuredSelection(folder));
			// A qualified name is typed into the name field first and then overwritten, so each
			// page ends with a bare name in its last field.
			UIEditorHost.type(dialog.getShell(), UieditorPlugin.getResourceString("CompositeFileName"), "com.acme.ui.OrderPanel");
			// the name typed last and Finish pressed with Enter: the field keeps the focus
			List<Text> texts = texts(dialog.getCurrentPage());
			texts.get(texts.size() - 1).setText(names[i]);
			List<String> boxes = closeMessageBoxes();
			assertTrue(names[i], dialog.finish());
			assertEquals(names[i], 0, boxes.size());
			// A name without a dot gets .java appended: OrderView becomes OrderView.java in the
			// selected folder.
			assertTrue(names[i], new File(dir, names[i] + ".java").isFile());
		}
		// Only the composite, wizard and wizard-page wizards write a behavior class; the editor,
		// view and plugin ones do not.
		for (String behavior : new String[] { "OrderPanelBehavior.java", "OrderWizardBehavior.java", "OrderPageBehavior.java" })
			assertTrue(behavior, new File(dir, behavior).isFile());
		// The editor, view and plugin wizards register their classes in the project's plugin.xml
		// under fully qualified names.
		String plugin = read(folder.getProject().getFile("plugin.xml").getLocation().toFile());
		for (String c : new String[] { "class=\"com.acme.ui.OrderEditor\"", "class=\"com.acme.ui.OrderView\"", "class=\"com.acme.ui.OrderApp\"" })
			assertTrue(plugin, plugin.contains(c));
	}

	@Test
	public void pluginWizardKeepsARequireBundleLineThatAlreadyNamesTheRcpBundle() throws Exception {
		IContainer folder = UIEditorHost.workspaceFolder("/rcpplugin/src/rcpplugin");
		IFile manifest = folder.getProject().getFile("META-INF/MANIFEST.MF");
		// The replace only adds the bundle if the manifest holds exactly "Require-Bundle:
		// org.eclipse.ui"; the assertion then checks the wizard leaves that line alone.
		String before = read(manifest.getLocation().toFile()).replace("Require-Bundle: org.eclipse.ui",
				"Require-Bundle: org.eclipse.ui,com.pelmevel.yfc.rcp");
		manifest.setContents(new ByteArrayInputStream(before.getBytes()), true, false, null);
		assertTrue(UIEditorHost.openWizard(parent, new NewYantraPluginWizard(), new StructuredSelection(folder)).finish());
		String after = read(manifest.getLocation().toFile());
		assertTrue(after, after.contains("Require-Bundle: org.eclipse.ui,com.pelmevel.yfc.rcp"));
	}

	/** Closes each message box that opens until the next call (or for a minute), listing their titles. */
	private static List<String> closeMessageBoxes() {
		final Display display = parent.getDisplay();
		final List<String> titles = new ArrayList<String>();
		// A negative delay cancels the earlier closer's pending run, so only one closer is active
		// and the previous list stops growing.
		if (boxCloser != null)
			display.timerExec(-1, boxCloser);
		boxCloser = new Runnable() {
			// Ticks run every 100 ms for at most 600 runs, 60 seconds, unless the next call
			// cancels them.
			int runs = 0;

			public void run() {
				// A shell counts as a message box when its data is a MessageDialog; the title is
				// recorded before close, since closing disposes the shell.
				for (Shell s : display.getShells())
					if (!s.isDisposed() && s.getData() instanceof MessageDialog) {
						titles.add(s.getText());
						((MessageDialog) s.getData()).close();
					}
				if (++runs < 600)
					display.timerExec(100, this);
			}
		};
		// The list is returned at once and filled later on the UI thread, so callers read it only
		// after the blocking call that opens boxes.
		display.timerExec(100, boxCloser);
		return titles;
	}

	/**
	 * Holds the closer that is running so the next call can cancel it.
	 */
	private static Runnable boxCloser;

	private static Text text(IWizardPage page, int index) {
		return texts(page).get(index);
	}

	private static List<Text> texts(IWizardPage page) {
		List<Text> list = new ArrayList<Text>();
		collect(page.getControl(), list);
		return list;
	}

	/**
	 * Pre-order walk: a Text is added before its children, and children in their creation order,
	 * so the last entry is the page's last text field.
	 */
	private static void collect(Control c, List<Text> list) {
		if (c instanceof Text)
			list.add((Text) c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				collect(child, list);
	}

	/**
	 * Generated files are read as UTF-8.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void pagesStayIncompleteOnAFolderWithoutAPluginWhenAFileNameIsTyped() throws Exception {
		// The selection is a bare project with no files at all, not a source folder inside a
		// plugin project.
		IProject bare = ResourcesPlugin.getWorkspace().getRoot().getProject("noplugin");
		bare.create(null);
		bare.open(null);
		for (Wizard wizard : new Wizard[] { new NewYantraEditorWizard(), new NewYantraViewWizard(), new NewYantraPluginWizard() }) {
			UIEditorHost.HostWizardDialog dialog = UIEditorHost.openWizard(parent, wizard, new StructuredSelection(bare));
			IWizardPage page = dialog.getCurrentPage();
			List<Text> texts = texts(page);
			// A name that is otherwise valid, Order.java, still leaves the page incomplete because
			// the project has no plugin.
			texts.get(texts.size() - 1).setText("Order.java");
			assertFalse(page.isPageComplete());
			assertFalse(dialog.finish());
			dialog.close();
		}
	}
}
