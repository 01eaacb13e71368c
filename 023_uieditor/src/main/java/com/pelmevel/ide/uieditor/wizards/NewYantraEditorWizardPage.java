/*
 * Collects the settings for generating an editor class: a source folder, plugin id, package, an
 * optional composite class and the editor file name. createControl builds a three-column form, and
 * most editable fields re-run dialogChanged on every change. dialogChanged validates in a fixed
 * order and reports through updateStatus, which sets the error message and whether the page is
 * complete. Choosing a folder rewrites the package and looks up the plugin id. Choosing a Java
 * file scans its source for a qualified class name and proposes a matching editor file name.
 */
package com.pelmevel.ide.uieditor.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.dialogs.ResourceSelectionDialog;
import org.w3c.dom.Document;

/**
 * The "New" wizard page allows setting the container for the new file as well
 * as the file name. The page will only accept file name without the extension
 * OR with the extension that matches the expected one (java).
 */

public class NewYantraEditorWizardPage extends WizardPage {
	private Text txtContainer;

	private Text txtPackage;

	private Text txtPluginId;

	private Text txtCompositeFile;

	private Text txtEditorFile;

	private ISelection selection;

	private Button chkOverrideFiles;

	private boolean overrideFiles = true;

	private ResourceSelectionDialog rsDialog;

	private ContainerSelectionDialog csDialog;

	/**
	 * Loaded once per class; stays null if loading throws, and the constructor then leaves the
	 * page image unset.
	 */
	static ImageDescriptor imgDesc = null;
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(
					UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public NewYantraEditorWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle(UieditorPlugin.getResourceString("NewEditorWizardTitle"));
		setDescription(UieditorPlugin.getResourceString("NewEditorWizardDesc"));
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}
		// Both dialogs are built once here and reused by every Browse click.
		this.selection = selection;
		csDialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin
				.getWorkspace().getRoot(), false, UieditorPlugin
				.getResourceString("SelectFolder"));
		rsDialog = new ResourceSelectionDialog(getShell(), ResourcesPlugin
				.getWorkspace().getRoot(), UieditorPlugin
				.getResourceString("SelectCompositeFile"));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Each row is a label, a field, and a Browse button or an empty label used as filler, so
		// every row fills all three columns.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("SourceFolder"));

		txtContainer = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		txtContainer.setLayoutData(gd);
		// Disabled, so the folder can only be set by the Browse button or by initialize.
		txtContainer.setEnabled(false);
		// Validation runs before the package is replaced. Setting the package fires the package
		// listener, which validates again. Any package typed by hand is overwritten whenever the
		// folder changes.
		txtContainer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
				txtPackage.setText(YDEWizardUtils
						.getDefaultPackageName(getContainerName()));
			}
		});

		Button button = new Button(container, SWT.PUSH);
		button.setText(UieditorPlugin.getResourceString("Browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// setText fires the folder's modify listener first; setPluginId then looks up the
				// id for the new folder.
				txtContainer.setText(YDEWizardUtils.handleBrowse(csDialog));
				setPluginId();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("PluginId"));
		txtPluginId = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtPluginId.setLayoutData(gd);
		// Read-only; only setPluginId writes it.
		txtPluginId.setEnabled(false);
		label = new Label(container, SWT.NULL);
		label.setText("");

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("Package"));
		txtPackage = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtPackage.setLayoutData(gd);
		txtPackage.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		label = new Label(container, SWT.NULL);
		label.setText("");

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("CompositeFileName"));
		txtCompositeFile = new Text(container, SWT.BORDER | SWT.SINGLE);
		// Disabled, so only handleComposieBrowse fills it.
		txtCompositeFile.setEnabled(false);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtCompositeFile.setLayoutData(gd);
		txtCompositeFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Button btnBrowseComp = new Button(container, SWT.PUSH);
		btnBrowseComp.setText(UieditorPlugin.getResourceString("Browse"));
		btnBrowseComp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleComposieBrowse();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("EditorFileName"));
		txtEditorFile = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtEditorFile.setLayoutData(gd);
		txtEditorFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		// On leaving the field, the name is normalised by adjustFileName; setText fires the modify
		// listener, so validation reruns on the adjusted name.
		txtEditorFile.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				txtEditorFile.setText(YDEWizardUtils
						.adjustFileName(getEditorFileName()));
			}

		});

		label = new Label(container, SWT.NULL);
		label.setText("");
		chkOverrideFiles = new Button(container, SWT.CHECK);
		chkOverrideFiles
				.setText(UieditorPlugin.getResourceString("OverrideFiles"));
		chkOverrideFiles.setSelection(overrideFiles);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spans the field and button columns that follow the empty filler label.
		gd.horizontalSpan = 2;
		chkOverrideFiles.setLayoutData(gd);
		chkOverrideFiles.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Kept in a field so isOverrideFiles can return it; it starts as true, matching
				// the checkbox's initial state.
				overrideFiles = chkOverrideFiles.getSelection();
			}
		});
		label = new Label(container, SWT.NULL);
		label.setText("");
		// initialize may fill the folder and always sets the editor name, and each of these
		// triggers validation. setPageComplete(false) comes last, so the page starts incomplete
		// whatever those checks reported.
		initialize();
		setPluginId();
		setPageComplete(false);
		setControl(container);
	}

	private void setPluginId() {
		// A non-empty id is shown and the full validation reruns. An empty id clears the field and
		// reports an error, which also marks the page incomplete.
		String pluginID = YDEWizardUtils.getPluginId(getContainerName());
		if (!YDEUtils.isVoid(pluginID)) {
			txtPluginId.setText(pluginID);
			dialogChanged();
		} else {
			// An empty plugin id blocks completion. The plugin id field is cleared.
			txtPluginId.setText("");
			updateStatus(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
		}
	}

	/**
	 * Tests if the current workbench selection is a suitable container to use.
	 */
	private void initialize() {
		if (selection != null && !selection.isEmpty()
				&& selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// A selection of several elements is ignored, and the folder stays empty.
			if (ssel.size() > 1)
				return;
			Object obj = ssel.getFirstElement();
			if (obj instanceof IResource) {
				IContainer container;
				// A selected file contributes its parent folder.
				if (obj instanceof IContainer)
					container = (IContainer) obj;
				else
					container = ((IResource) obj).getParent();
				txtContainer.setText(container.getFullPath().toString());
			}
		}

		txtEditorFile.setText("NewEditor.java");

	}

	protected void handleComposieBrowse() {
		// Only a single chosen resource is used, and it is cast to IFile.
		if (rsDialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = rsDialog.getResult();
			if (result.length == 1) {
				IFile file = (IFile) result[0];
				String compositeName = getCompositeName(file);
				if (YDEUtils.isVoid(compositeName)) {
					updateStatus(UieditorPlugin
							.getResourceString("ChooseOneComposite"));
				} else {
					txtCompositeFile.setText(compositeName);
					// getCompositeName returns a non-empty name only for files ending in ".java",
					// so indexOf finds the suffix here. For example, LoginPanel.java proposes
					// LoginPanelEditor.java.
					String className = file.getName().substring(0,
							file.getName().indexOf(".java"));
					txtEditorFile.setText(className + "Editor.java");
				}
			} else {
				// Choosing zero or several resources clears the composite field and reports an
				// error.
				txtCompositeFile.setText("");
				updateStatus(UieditorPlugin
						.getResourceString("ChooseOneComposite"));
			}
		}
	}

	/**
	 * Reads the file line by line. The package line supplies the prefix, and reading stops at the
	 * first line matching "class <name> ... extends ... Composite". The simple class name is then
	 * appended after a dot. Files not ending in ".java" give an empty string.
	 */
	private String getCompositeName(IFile file) {
		boolean isComposite = false;
		String compositeName = "";
		try {
			if (file.getName().endsWith(".java")) {
				String className = file.getName().substring(0,
						file.getName().indexOf(".java"));
				InputStream in = file.getContents();
				if (in != null) {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(in));
					for (String line = rd.readLine(); line != null; line = rd
							.readLine()) {
						line = line.trim();
						if (line.startsWith("package")) {
							// Takes the text from after the seven-letter keyword up to the first
							// semicolon. For example, "package a.b;" contributes " a.b", keeping
							// its leading space.
							compositeName += line.substring(line
									.indexOf("package") + 7, line.indexOf(';'));
						} else if (Pattern.matches(".*class.*" + className
								+ ".*extends.*Composite.*", line)) {
							isComposite = true;
							break;
						}
					}
					in.close();
					compositeName += "." + className;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The warning appears when a name was built but no matching extends-Composite line was
		// found. Warnings do not change whether the page is complete.
		if (!YDEUtils.isVoid(compositeName) && !isComposite) {
			updateWarning(UieditorPlugin
					.getResourceString("ClassNotComposite"));
		} else {
			updateWarning(null);
		}
		return compositeName;
	}

	/**
	 * Validates the source folder, plugin id, package name and editor file name.
	 */

	private void dialogChanged() {
		// Checks stop at the first failure: folder, then plugin id, then package, then file name.
		// An empty package passes. A package with a leading or trailing dot such as ".a" or "a."
		// is rejected.
		String container = getContainerName();
		String vFileName = getEditorFileName();
		String pkgName = getPackageName();
		if (container.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("SourceFolderMust"));
			return;
		}
		if (YDEUtils.isVoid(getPluginId())) {
			updateStatus(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
			return;
		}
		if (!YDEUtils.isVoid(pkgName)
				&& (pkgName.startsWith(".") || pkgName.endsWith("."))) {
			updateStatus(UieditorPlugin
					.getResourceString("InvalidPackageName"));
			return;
		}
		if (!YDEUtils.isVoid(vFileName)) {
			checkFileName(vFileName);
		} else {
			updateStatus(UieditorPlugin.getResourceString("FileNameMust"));
		}
		return;
	}

	private void checkFileName(String fileName) {
		// Traces: "Foo.java" has first and last dot at 3 and extension java, so it passes.
		// "Foo.bar.java" has dots at 3 and 7 and is rejected. "Foo" has no dot, gives -1 for both,
		// and passes. ".java" has a dot at 0 and is rejected.
		int firstDotLoc = fileName.indexOf('.');
		if (firstDotLoc == 0) {
			updateStatus(UieditorPlugin
					.getResourceString("FileNameMustNotEmpty"));
			return;
		}
		int dotLoc = fileName.lastIndexOf('.');
		if (dotLoc != -1) {
			String ext = fileName.substring(dotLoc + 1);
			// The extension is compared case-insensitively, so "Foo.JAVA" is accepted.
			if (!ext.equalsIgnoreCase("java")) {
				updateStatus(UieditorPlugin
						.getResourceString("FileExtnMustJava"));
				return;
			}
		}
		if (dotLoc != firstDotLoc) {
			updateStatus(UieditorPlugin
					.getResourceString("FileNameOneExtn"));
			return;
		}
		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// The page is complete exactly when there is no error message, so updateStatus(null) both
		// clears the error and allows Finish.
		setPageComplete(message == null);
	}

	private void updateWarning(String message) {
		// Shown separately from the error message; passing null clears the warning.
		setMessage(message, IMessageProvider.WARNING);
	}

	String getContainerName() {
		// These getters read the widgets, so they work only after createControl has run.
		return txtContainer.getText();
	}

	String getCompositeFileName() {
		return txtCompositeFile.getText();
	}

	String getEditorFileName() {
		return txtEditorFile.getText();
	}

	String getPackageName() {
		return txtPackage.getText();
	}

	boolean isOverrideFiles() {
		return overrideFiles;
	}

	String getPluginId() {
		return txtPluginId.getText();
	}

	/**
	 * Delegates to a static call on YDEWizardUtils; nothing is stored in this page.
	 */
	Document getPluginXml() {
		return YDEWizardUtils.getPdoc();
	}

	public IFile getPluginFile() {
		return YDEWizardUtils.getPluginFile();
	}

}
