/*
 * Builds and validates the page that NewYantraWizardPageGenerator adds, collecting a source
 * folder, a package, a Java file name and whether existing files may be replaced. The folder is
 * set only from the workbench selection or the Browse dialog, and each folder change resets the
 * package to a default derived from it. Every text edit reruns dialogChanged, which shows the
 * first broken rule and allows Finish only when all rules pass. The generator then reads the
 * accessors in performFinish.
 */
package com.pelmevel.ide.uieditor.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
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

public class NewYantraWizardPageGeneratorPage extends WizardPage {
	private Text txtContainer;
	private Text txtPackage, txtFile;
	private ISelection selection;
	private Button chkOverrideBehavior;
	private boolean overrideFiles = true;
	private ContainerSelectionDialog dialog;
	/**
	 * Shared by all instances. On a load failure the exception is printed, this stays null and no
	 * banner image is set.
	 */
	static ImageDescriptor imgDesc = null;
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Constructor for NewYantraWizardPageGeneratorPage.
	 * 
	 * @param selection the current workbench selection
	 */
	public NewYantraWizardPageGeneratorPage(ISelection selection) {
		super("wizardPage");
		setTitle(UieditorPlugin.getResourceString("NewWizardGeneratorWizardTitle"));
		setDescription(UieditorPlugin.getResourceString("NewWizardGeneratorWizardDesc"));
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}
		this.selection = selection;
		// One folder dialog is kept for the page's lifetime and reused by each Browse press.
		dialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), false, UieditorPlugin.getResourceString("SelectFolder"));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("SourceFolder"));

		txtContainer = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		txtContainer.setLayoutData(gd);
		// Disabled, so the folder path can be set only by initialize or the Browse dialog.
		txtContainer.setEnabled(false); // build container path from dialog
		txtContainer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// This validates with the old package first. Setting the package then fires its
				// own listener, which validates again, so a typed package is overwritten and the
				// final status matches the new default.
				dialogChanged();
				txtPackage.setText(YDEWizardUtils.getDefaultPackageName(getContainerName()));
			}
		});

		Button button = new Button(container, SWT.PUSH);
		button.setText(UieditorPlugin.getResourceString("Browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtContainer.setText(YDEWizardUtils.handleBrowse(dialog));
			}
		});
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
		// Empty labels fill the third grid column on rows that have no button, keeping the
		// three-column rows aligned.
		label = new Label(container, SWT.NULL);
		label.setText(""); //Just for padding
		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("FileName"));

		txtFile = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtFile.setLayoutData(gd);
		txtFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		//When the user leaves the file text box, the file name is
		//adjusted so that it carries the .java extension.
		txtFile.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// setText fires the modify listener, so the adjusted name is revalidated
				// immediately.
				txtFile.setText(YDEWizardUtils.adjustFileName(getFileName()));
			}

		});

		label = new Label(container, SWT.NULL);
		label.setText(""); //Just for padding		

		label = new Label(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// A full-width empty label leaves a blank row before the checkbox.
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		label.setText(""); //Just for padding		

		//Field for asking if existing files need to be overridden.
		chkOverrideBehavior = new Button(container, SWT.CHECK);
		chkOverrideBehavior.setText(UieditorPlugin.getResourceString("OverrideFiles"));
		chkOverrideBehavior.setSelection(overrideFiles);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		chkOverrideBehavior.setLayoutData(gd);

		chkOverrideBehavior.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The generator reads this field through isOverrideFiles to decide whether
				// existing page and behavior files are rewritten.
				overrideFiles = chkOverrideBehavior.getSelection();
			}
		});
		label = new Label(container, SWT.NULL);
		label.setText(""); //For padding field

		label = new Label(container, SWT.NULL);
		label.setText(""); //For padding field

		// txtPackage must already exist, since setting the folder fires the listener that writes
		// it. The explicit dialogChanged sets the status even when initialize changed no field.
		initialize();
		dialogChanged();
		setControl(container);
	}

	/**
	 * Fills the source folder from the current workbench selection,
	 * if it is a suitable container, and sets the default file name.
	 */

	private void initialize() {
		if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			if (ssel.size() > 1)
				return;
			Object obj = ssel.getFirstElement();
			if (obj instanceof IResource) {
				IContainer container;
				if (obj instanceof IContainer) {
					container = (IContainer) obj;
				} else {
					// A selected file contributes its parent folder.
					container = ((IResource) obj).getParent();
				}
				txtContainer.setText(container.getFullPath().toString());
			}
		}
		txtFile.setText("NewWizardPage.java");
	}

	/**
	 * Validates the page fields and updates the error status.
	 */

	private void dialogChanged() {
		String container = getContainerName();
		String fileName = getFileName();
		String pkgName = getPackageName();

		// The first failing check wins. "NewWizardPage.java" has its only dot at 13 with extension
		// java and passes; a name with no dot also passes here.
		if (container.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("SourceFolderMust"));
			return;
		}
		if (fileName.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("FileNameMust"));
			return;
		}

		int firstDotLoc = fileName.indexOf('.');
		// Refusing a leading dot keeps the base name non-empty, since the generator takes that
		// name from the text before the first dot.
		if (firstDotLoc == 0) {
			updateStatus(UieditorPlugin.getResourceString("FileNameMustNotEmpty"));
			return;
		}

		int dotLoc = fileName.lastIndexOf('.');
		if (dotLoc != -1) {
			String ext = fileName.substring(dotLoc + 1);
			if (ext.equalsIgnoreCase("java") == false) {
				updateStatus(UieditorPlugin.getResourceString("FileExtnMustJava"));
				return;
			}
		}

		// "A.b.java" has its first dot at 1 and its last at 3, so it is refused as having more
		// than one extension.
		if (dotLoc != firstDotLoc) {
			updateStatus(UieditorPlugin.getResourceString("FileNameOneExtn"));
			return;
		}

		// A package that YDEUtils.isVoid does not count as void must not start or end with a dot:
		// "a." and ".a" fail, "a.b" passes.
		if (!YDEUtils.isVoid(pkgName) && (pkgName.startsWith(".") || pkgName.endsWith("."))) {
			updateStatus(UieditorPlugin.getResourceString("InvalidPackageName"));
			return;
		}
		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message clears the error and completes the page; any other message blocks Finish.
		setPageComplete(message == null);
	}

	String getContainerName() {
		// Returns the folder path text as shown. The generator looks it up in the workspace and
		// reports an error when it is not an existing container.
		return txtContainer.getText();
	}

	String getFileName() {
		return txtFile.getText();
	}

	String getPackageName() {
		return txtPackage.getText();
	}

	boolean isOverrideFiles() {
		return overrideFiles;
	}
}
