/*
 * Collects the source folder, package, file name and overwrite choice for the composite wizard and
 * keeps the page's error message and completion state in step with them. Every edit to the three
 * text fields runs dialogChanged, which checks them in a fixed order and reports the first problem
 * through updateStatus; only an empty message marks the page complete and enables Finish. The
 * source folder can only be set from the workbench selection or the Browse dialog, and each change
 * to it resets the package to a default derived from that folder. The wizard reads the values
 * through the package-private getters after Finish.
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

/**
 * The "New" wizard page allows setting the container for
 * the new file as well as the package and file name. The page
 * will only accept file name without the extension OR
 * with the extension that matches the expected one (java).
 */

public class NewYantraCompositeWizardPage extends WizardPage {
	/**
	 * Disabled, so its text comes only from initialize or the Browse button; its modify listener
	 * then refreshes the package.
	 */
	private Text txtContainer;
	private Text txtPackage;
	private Text txtFile;
	private ISelection selection;
	private Button chkOverrideBehavior;
	/**
	 * Starts true and follows the checkbox through its selection listener; the wizard reads it
	 * through isOverrideFiles.
	 */
	private boolean overrideFiles = true;
	/**
	 * Created once in the constructor and reused by every Browse click.
	 */
	private ContainerSelectionDialog dialog;
	/**
	 * Banner image shared by all page instances and loaded once when the class initializes; if
	 * loading fails it stays null and the page shows no image.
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
	 * Constructor for NewYantraCompositeWizardPage.
	 * @param selection
	 */
	public NewYantraCompositeWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle(UieditorPlugin.getResourceString("NewCompositeWizardTitle")); 
		setDescription(UieditorPlugin.getResourceString("NewCompositeWizardDesc")); 
		if (imgDesc != null) {
            setImageDescriptor(imgDesc); 
        }
		this.selection = selection;
		// Rooted at the workspace root so any project or folder can be picked; false means the
		// dialog does not accept a typed name for a new folder.
		dialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), false, UieditorPlugin.getResourceString("SelectFolder")); 
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three cells per row: label, input, and a third cell holding the Browse button or an
		// empty padding label.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("SourceFolder"));
		
		txtContainer = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		txtContainer.setLayoutData(gd);
		txtContainer.setEnabled(false);
		txtContainer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
				// Runs after validation and overwrites any package the user typed; setting the
				// text fires the package listener, so validation runs again with the new package.
				txtPackage.setText(YDEWizardUtils.getDefaultPackageName(getContainerName()));
			}
		});

		Button button = new Button(container, SWT.PUSH);
		button.setText(UieditorPlugin.getResourceString("Browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // Setting the text fires the container's modify listener, which revalidates and
			    // resets the package.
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
		// Padding
		label = new Label(container, SWT.NULL);
		label.setText(""); //$NON-NLS-1$
		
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
		txtFile.addFocusListener(new FocusListener() {
		    public void focusGained(FocusEvent e) { }     
			public void focusLost(FocusEvent e) {
				// Rewrites the name when the field loses focus; the setText fires the modify
				// listener, so the page is revalidated with the adjusted name.
				txtFile.setText(YDEWizardUtils.adjustFileName(getFileName()));
			}
		});
		// Padding
		label = new Label(container, SWT.NULL);
		label.setText(""); //$NON-NLS-1$
		
		label = new Label(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// An empty label spanning all three columns acts as a spacer row before the checkbox.
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		label.setText("");

		chkOverrideBehavior = new Button (container, SWT.CHECK);
		chkOverrideBehavior.setText(UieditorPlugin.getResourceString("OverrideFiles"));
		chkOverrideBehavior.setSelection(overrideFiles);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spans two columns; the empty label after it fills the third cell and completes the row.
		gd.horizontalSpan = 2;
		chkOverrideBehavior.setLayoutData(gd);
		chkOverrideBehavior.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    overrideFiles = chkOverrideBehavior.getSelection();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(""); //$NON-NLS-1$

		// Must run after every text field exists, because filling txtContainer triggers its
		// listener, which writes txtPackage and reads all three fields.
		initialize();
		// Sets the initial status even when initialize filled in no folder: an empty container
		// shows SourceFolderMust and Finish stays disabled.
		dialogChanged();
		setControl(container);
	}
	
	/**
	 * Tests if the current workbench selection is a suitable
	 * container to use.
	 */
	
	private void initialize() {
		// Only a non-empty structured selection can supply a folder; anything else leaves the
		// source folder empty.
		if (selection!=null && !selection.isEmpty()
				&& selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			if (ssel.size() > 1)
				return;
			Object obj = ssel.getFirstElement();
			if (obj instanceof IResource) {
				IContainer container;
				if (obj instanceof IContainer)
					container = (IContainer) obj;
				else
					container = ((IResource) obj).getParent();
				txtContainer.setText(container.getFullPath().toString());
			}
		}
		// Default name, which passes every file-name check in dialogChanged.
		txtFile.setText("NewPanel.java"); 
	}

	/**
	 * Validates the source folder, file name and package name
	 * and updates the page status.
	 */

	private void dialogChanged() {
		String container = getContainerName();
		String fileName = getFileName();
		String pkgName = getPackageName();
		
		// Checks run in order and stop at the first failure, so only one message is shown at a
		// time.
		if (container.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("SourceFolderMust")); 
			return;
		}
		if (fileName.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("FileNameMust")); 
			return;
		}
		int firstDotLoc = fileName.indexOf('.');
		// A leading dot, e.g. ".java", means the base name is empty.
		if (firstDotLoc == 0) {
			updateStatus(UieditorPlugin.getResourceString("FileNameMustNotEmpty")); 
			return;
		}
		int dotLoc = fileName.lastIndexOf('.');
		// A name with no dot, e.g. NewPanel, skips the extension checks and is accepted here.
		if (dotLoc != -1) {	
			String ext = fileName.substring(dotLoc + 1);
			// Compared case-insensitively, so Panel.JAVA passes while Panel.txt fails.
			if (!ext.equalsIgnoreCase("java")) {
				updateStatus(UieditorPlugin.getResourceString("FileExtnMustJava")); 
				return;
			}
		}
		// Different first and last dots mean more than one extension: A.b.java has dots at 1 and 3
		// and is rejected.
		if (dotLoc != firstDotLoc) {
			updateStatus(UieditorPlugin.getResourceString("FileNameOneExtn")); 
			return;
		}
		// An empty package passes; otherwise a leading or trailing dot, as in .a or a., is
		// rejected.
		if (!YDEUtils.isVoid(pkgName) && (pkgName.startsWith(".") || pkgName.endsWith("."))) {
			updateStatus(UieditorPlugin.getResourceString("InvalidPackageName")); 
			return;
		}
		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message clears the error and marks the page complete, which enables Finish; any
		// message makes the page incomplete.
		setPageComplete(message == null);
	}

	/**
	 * The package-private getters are called by the wizard in performFinish on the UI thread.
	 */
	String getContainerName() {
		return txtContainer.getText();
	}

	String getFileName() {
		return txtFile.getText();
	}
	String getPackageName() {
		return txtPackage.getText();
	}
	/**
	 * The checkbox value as last changed by the user, or true if it was never touched.
	 */
	boolean isOverrideFiles() {
	    return overrideFiles;
	}
}
