package com.pelmevel.ide.uieditor.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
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
import org.w3c.dom.Document;

/**
 * The "New" wizard page allows setting the container for the new file as well
 * as the file name. The page will only accept file name without the extension
 * OR with the extension that matches the expected one (java).
 */

public class NewYantraPluginWizardPage extends WizardPage {
	/**
	 * Read-only field, filled from the workspace selection or the Browse dialog; each change
	 * refreshes the package and revalidates the page.
	 */
	private Text txtContainer;
	private Text txtPackage;
	private Text txtPluginId;
	private Text txtPluginFile;
	private Text txtAppFile;
	private Label txtLongMsg;
	private ISelection selection;
	private Button chkOverrideFiles;

	private boolean overrideFiles = true;
	private ContainerSelectionDialog dialog;
	/**
	 * Stays null when the banner image cannot be loaded, and the page then goes without one.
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

	/**
	 * The folder dialog is created once here and reused by every Browse click, so it keeps the
	 * last chosen folder.
	 */
	public NewYantraPluginWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle(UieditorPlugin.getResourceString("NewPluginWizardTitle"));
		setDescription(UieditorPlugin.getResourceString("NewPluginWizardDesc"));
		if (imgDesc != null)
			setImageDescriptor(imgDesc);
		
		this.selection = selection;
		dialog =  new ContainerSelectionDialog(
				getShell(), ResourcesPlugin.getWorkspace().getRoot(), false,
				UieditorPlugin.getResourceString("SelectFolder"));
	}

	/**
	 * Creates the UI for this wizard page
	 * @param parent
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
		txtContainer.setEnabled(false);
		// Validation runs before the package is reset, so it still sees the old package name; the
		// package is then refilled from the chosen folder.
		txtContainer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
				txtPackage.setText(YDEWizardUtils.getDefaultPackageName(getContainerName()));
			}
		});
		
		Button button = new Button(container, SWT.PUSH);
		button.setText(UieditorPlugin.getResourceString("Browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtContainer.setText(YDEWizardUtils.handleBrowse(dialog));
				// The plugin id is only read again after a browse; a folder set by the initial
				// selection gets it from the setPluginId call in createControl.
				setPluginId();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("PluginId"));
		
		txtPluginId = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtPluginId.setLayoutData(gd);
		txtPluginId.setEnabled(false);
		
		label = new Label(container, SWT.NULL);
		// Blank labels fill the third grid column so that the next label starts a new row of the
		// three-column layout.
		label.setText("");
		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("Package"));
		
		txtPackage = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtPackage.setLayoutData(gd);
		txtPackage.setEnabled(false);
		
		label = new Label(container, SWT.NULL);
		label.setText("");
		
		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("PluginFileName"));

		txtPluginFile = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtPluginFile.setLayoutData(gd);
		txtPluginFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		txtPluginFile.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				// Normalizes the typed name once the field loses focus; setText fires the modify
				// listener, so the page is validated again.
				txtPluginFile.setText(YDEWizardUtils.adjustFileName(getPluginFileName()));
			}
		});
		
		label = new Label(container, SWT.NULL);
		label.setText("");
		
		label = new Label(container, SWT.NULL);
		label.setText("");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);

		txtLongMsg = new Label(container, SWT.WRAP);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		txtLongMsg.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("AppFileName"));
		
		txtAppFile = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtAppFile.setLayoutData(gd);
		txtAppFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		txtAppFile.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				txtAppFile.setText(YDEWizardUtils.adjustFileName(getAppFileName()));
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText("");

		chkOverrideFiles = new Button(container, SWT.CHECK);
		chkOverrideFiles.setText(UieditorPlugin.getResourceString("OverrideFiles"));
		chkOverrideFiles.setSelection(overrideFiles);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		chkOverrideFiles.setLayoutData(gd);
		chkOverrideFiles.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				overrideFiles = chkOverrideFiles.getSelection();
			}
		});
		label = new Label(container, SWT.NULL);
		label.setText("");

		// Order matters: initialize sets the folder and default file name, which fire validation,
		// and setPluginId then reads that folder and sets the final status.
		initialize();
		setPluginId();
		setControl(container);
	}
	
	/**
	 * An empty id from the chosen folder marks the page incomplete and clears the previous id text.
	 */
	private void setPluginId() {
		String pluginID = YDEWizardUtils.getPluginId(getContainerName());
		if (!YDEUtils.isVoid(pluginID)) {
			txtPluginId.setText(pluginID);
			dialogChanged();
		} else {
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
		txtPluginFile.setText("NewPlugin.java");
		txtLongMsg.setText(UieditorPlugin.getResourceString("GenerateAppFile"));
	}

	/**
	 * Ensures that container and file names are not empty. Performs comprehensive
	 * validation.
	 */

	private void dialogChanged() {
		// Checks stop at the first failure, so only one error message shows at a time.
		String container = getContainerName();
		String pFileName = getPluginFileName();
		String aFileName = getAppFileName();
		String pkgName = getPackageName();

		if (container.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("SourceFolderMust"));
			return;
		}
		if (YDEUtils.isVoid(getPluginId())) {
			updateStatus(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
			return;
		}
		if (YDEUtils.isVoid(pFileName)) {
			updateStatus(UieditorPlugin.getResourceString("FileNameMust"));
			return;
		}
		// Only a leading or trailing dot is rejected; empty segments such as "a..b" pass.
		if (!YDEUtils.isVoid(pkgName) &&
				(pkgName.startsWith(".") || pkgName.endsWith("."))) {
			updateStatus(UieditorPlugin.getResourceString("InvalidPackageName"));
			return;
		}
		if (!YDEUtils.isVoid(pFileName))
			checkFileName(pFileName);
		// Keep an error found in the plugin file name
		if (!YDEUtils.isVoid(aFileName) && isPageComplete())
			checkFileName(aFileName);
		
	}

	/**
	 * Validates the dots and the extension of the file name and sets the page
	 * status accordingly.
	 */
	private void checkFileName(String fileName) {
		// Examples: ".java" fails as having no name, "A.txt" fails on the extension, "A.b.java"
		// fails for having more than one dot, and "A" or "A.JAVA" pass.
		int firstDotLoc = fileName.indexOf('.');
		if (firstDotLoc == 0) {
			updateStatus(UieditorPlugin.getResourceString("FileNameMustNotEmpty"));
			return;
		}

		int dotLoc = fileName.lastIndexOf('.');
		if (dotLoc != -1) {
			String ext = fileName.substring(dotLoc + 1);
			if (!ext.equalsIgnoreCase("java")) {
				updateStatus(UieditorPlugin.getResourceString("FileExtnMustJava"));
				return;
			}
		}
		// Equal positions mean there is at most one dot, including the no-dot case where both are
		// -1.
		if (dotLoc != firstDotLoc) {
			updateStatus(UieditorPlugin.getResourceString("FileNameOneExtn"));
			return;
		}

		updateStatus(null);
	}

	/**
	 * Sets an error message on top of the page and activates or deactivates
	 * the Finish button based on the message. A null message turns off the 
	 * error.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message is the only thing that makes the page complete, so every failure path
		// must pass a message.
		setPageComplete(message == null);
	}

	/**
	 * @return the folder entered in the Folder name text box.
	 */
	String getContainerName() {
		return txtContainer.getText();
	}

	/**
	 * @return the file name entered in the text box.
	 */
	String getPluginFileName() {
		return txtPluginFile.getText();
	}
	
	/**
	 * @return the file name entered in the text box.
	 */
	String getAppFileName() {
		return txtAppFile.getText();
	}
	/**
	 * @return the package name entered in the text box.
	 */
	String getPackageName() {
		return txtPackage.getText();
	}
	
	/**
	 * @return whether to override files found in the folder.
	 */
	boolean isOverrideFiles() {
		return overrideFiles;
	}
	/**
	 * @return plugin id
	 */
	String getPluginId() {
		return txtPluginId.getText();
	}
	/**
	 * @return the plugin.document
	 */
	Document getPluginXml() {
		// These accessors return state held by YDEWizardUtils, which is most likely filled by the
		// plugin id lookup of the chosen folder rather than by this page.
		return YDEWizardUtils.getPdoc();
	}
	
	public Properties getManifestProperties() {
		return YDEWizardUtils.getManifestProperties();
	}
	
	public IFile getPluginFile() {
		return YDEWizardUtils.getPluginFile();
	}
	
	public IFile getManifestFile() {
		return YDEWizardUtils.getManifestFile();
	}
}
