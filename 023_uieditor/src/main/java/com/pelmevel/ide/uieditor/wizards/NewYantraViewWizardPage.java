/*
 * Wizard page that collects a source folder, plugin id, package, optional composite class and view
 * file name. createControl builds a three-column form, fills it from the workbench selection, and
 * wires every editable field to dialogChanged. dialogChanged checks the fields in a fixed order
 * and reports through updateStatus, which sets both the error text and whether the page is
 * complete. The composite browse reads the chosen Java source line by line to find its package and
 * to check its class declaration. The package-private getters read the text widgets, so they are
 * only usable after createControl has run.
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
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
public class NewYantraViewWizardPage extends WizardPage {
	private Text txtContainer;
	private Text txtPackage;
	private Text txtPluginId;
	private Text txtCompositeFile;
	private Text txtViewFile;
	private ISelection selection;
	private Button chkOverrideFiles;
	/**
	 * Mirrors the checkbox; it starts true, and the checkbox listener is the only code that
	 * changes it.
	 */
	private boolean overrideFiles = true;
	private ResourceSelectionDialog rsDialog;
	private ContainerSelectionDialog csDialog;
	
	/**
	 * Loaded once per class; it stays null if loading throws, and the constructor then leaves the
	 * page's default image in place.
	 */
	static ImageDescriptor imgDesc = null;
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Constructor for NewYantraViewWizardPage.
	 * 
	 * @param selection the current workbench selection
	 */
	public NewYantraViewWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle(UieditorPlugin.getResourceString("NewViewWizardTitle"));
		setDescription(UieditorPlugin.getResourceString("NewViewWizardDesc"));
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}
		this.selection = selection;
		YDEUtils.println(ResourcesPlugin.getWorkspace().getRoot());
		// Both dialogs are built once here and reused by every browse, so the container dialog and
		// the composite dialog each keep their own state across opens.
		csDialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), false, UieditorPlugin.getResourceString("SelectFolder"));
		rsDialog = new ResourceSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), UieditorPlugin.getResourceString("SelectCompositeFile"));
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

		txtContainer = new Text(container, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		txtContainer.setLayoutData(gd);
		// Disabled, so only initialize and the browse button write this field; each write
		// revalidates and then replaces the package with the default for the new folder,
		// discarding a typed package.
		txtContainer.setEnabled(false);
		txtContainer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
				// Setting the package fires the package listener, so validation runs a second time
				// with the new package in place.
				txtPackage.setText(YDEWizardUtils.getDefaultPackageName(getContainerName()));
			}
		});

		Button button = new Button(container, SWT.PUSH);
		button.setText(UieditorPlugin.getResourceString("Browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtContainer.setText(YDEWizardUtils.handleBrowse(csDialog));
				// The plugin id is recomputed after every browse; if the folder has no plugin.xml
				// the id field is cleared and the page shows the error.
				setPluginID();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("PluginId"));

		txtPluginId = new Text(container, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtPluginId.setLayoutData(gd);
		// Read-only; setPluginID is the only writer, and dialogChanged rejects the page while it
		// is empty.
		txtPluginId.setEnabled(false);
		label = new Label(container, SWT.NULL);
		label.setText("");

		label = new Label(container, SWT.NULL);
		label.setText(UieditorPlugin.getResourceString("Package"));

		txtPackage = new Text(container, SWT.SINGLE | SWT.BORDER);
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

		txtCompositeFile = new Text(container, SWT.SINGLE | SWT.BORDER);
		// Read-only; only handleComposieBrowse fills it, and dialogChanged never checks it, so it
		// may stay empty.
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
		label.setText(UieditorPlugin.getResourceString("ViewFileName"));

		txtViewFile = new Text(container, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		txtViewFile.setLayoutData(gd);
		txtViewFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		txtViewFile.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// The normalized name is written back through setText, which fires the modify
				// listener and revalidates against the adjusted name.
				txtViewFile.setText(YDEWizardUtils.adjustFileName(getViewFileName()));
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

		// initialize fills the fields, which runs validation, and setPluginID then resolves the id
		// for that folder; setPageComplete(false) comes last, so Finish stays disabled until a
		// later edit reaches updateStatus(null).
		initialize();
		setPluginID();
		setPageComplete(false);
		setControl(container);
	}

	/**
	 * Tests if the current workbench selection is a suitable container to use.
	 */

	private void initialize() {
		// Only a single selected resource is used, and a selected file contributes its parent
		// folder. A multi-selection returns early, which also skips the default view file name
		// below.
		if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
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
		txtViewFile.setText("NewView.java");
	}

	/**
	 * Resolves the id from the current folder; on success it revalidates the whole page, and
	 * otherwise it clears the field so that later validation keeps failing.
	 */
	private void setPluginID() {
		String pluginID = YDEWizardUtils.getPluginId(getContainerName());
		if(!YDEUtils.isVoid(pluginID)) {
			txtPluginId.setText(pluginID);
			dialogChanged();
		}else {
			txtPluginId.setText("");
			// This error marks the page incomplete; dialogChanged keeps it while the plugin id is
			// empty.
			updateStatus(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
		}
	}

	/**
	 * Uses the resource selection dialog to choose the composite file and
	 * derives the view file name from it.
	 */

	protected void handleComposieBrowse() {
		// Only OK with exactly one selected resource fills the fields; any other count clears the
		// composite field and shows an error.
		if (rsDialog.open() == Window.OK) {
			Object[] result = rsDialog.getResult();
			if (result.length == 1) {
				IFile file = ((IFile) result[0]);
				String compositeName = getCompositeName(file);
				if (YDEUtils.isVoid(compositeName)) {
					updateStatus(UieditorPlugin.getResourceString("ChooseOneComposite"));
				} else {
					txtCompositeFile.setText(compositeName);
					// Reached only for names ending in ".java", because getCompositeName returns
					// empty otherwise; "Orders.java" gives the class "Orders" and the view file
					// "OrdersView.java".
					String className = file.getName().substring(0, file.getName().indexOf(".java"));
					txtViewFile.setText(className + "View.java");
				}
			} else {
				txtCompositeFile.setText("");
				updateStatus(UieditorPlugin.getResourceString("ChooseOneComposite"));
			}

		}
	}
	
	/**
	 * Scans the file until the first line that declares this class as extending something named
	 * Composite, collecting the text between "package" and ";" on the way. Any .java file yields a
	 * non-empty name, with the warning set when no declaration matched; a file with any other
	 * extension yields an empty name.
	 */
	private String getCompositeName(IFile file) {
		boolean isComposite = false;
		String compositeName="";
		try {
			if(file.getName().endsWith(".java")) {
				String className = file.getName().substring(0, file.getName().indexOf(".java"));
				InputStream in = file.getContents();
				if (in != null) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					String line = rd.readLine();
				    while (line != null){
				    	line = line.trim();
				    	if (line.startsWith("package")) {
				    		compositeName += line.substring(line.indexOf("package")+7, line.indexOf(';'));
				    	}else if(Pattern.matches(".*class.*" + className + ".*extends.*Composite.*", line)){
				    		isComposite = true;
				    		break;
				    	}
				    	line = rd.readLine();
				    }
					in.close();
					// Appended whether or not the declaration was found; a file with no package
					// line gives ".Orders" for Orders.java.
					compositeName+="."+className;
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		// The warning goes through setMessage, so it never blocks completion; an empty result
		// clears it, because the caller reports that case as an error.
		if(YDEUtils.isVoid(compositeName) || isComposite) {
			updateWarning(null);
		}else {
			updateWarning("Class may not be a Composite");
		}
		return compositeName;
	}

	/**
	 * Ensures that both text fields are set.
	 */
	private void dialogChanged() {
		// The first failing check sets the error and returns. The order is folder, then plugin id,
		// then package dots, then file name. An empty package is accepted, and an empty file name
		// is the final error.
		String container = getContainerName();
		String vFileName = getViewFileName();
		String pkgName = getPackageName();

		if (container.length() == 0) {
			updateStatus(UieditorPlugin.getResourceString("SourceFolderMust"));
			return;
		}
		if (YDEUtils.isVoid(getPluginId())) {
			updateStatus(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
			return;
		}
		if (!YDEUtils.isVoid(pkgName)) {
			if (pkgName.startsWith(".") || pkgName.endsWith(".")) {
				updateStatus(UieditorPlugin.getResourceString("InvalidPackageName"));
				return;
			}
		}
		if (!YDEUtils.isVoid(vFileName)) {
			checkFileName(vFileName);
			return;
		}
		updateStatus(UieditorPlugin.getResourceString("FileNameMust"));
	}

	/**
	 * Examples: ".java" fails as an empty name, "View.txt" fails on the extension, "A.B.java"
	 * fails because the first and last dots differ (1 and 3), and both "View" and "View.java"
	 * pass.
	 */
	private void checkFileName(String fileName) {
		int firstDotLoc = fileName.indexOf('.');		
		if(firstDotLoc == 0) {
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
		if(dotLoc != firstDotLoc) {
			updateStatus(UieditorPlugin.getResourceString("FileNameOneExtn"));
			return;
		}

		updateStatus(null);
	}

	/**
	 * A null message clears the error and enables Finish; any text disables it. Every validation
	 * path ends here.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Shown in the message area at WARNING level; it does not touch page completion or the error
	 * text.
	 */
	private void updateWarning(String message) {
		setMessage(message,WARNING);
	}

	String getContainerName() {
		return txtContainer.getText();
	}

	String getCompositeFileName() {
		return txtCompositeFile.getText();
	}

	String getViewFileName() {
		return txtViewFile.getText();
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
	 * Both come from static YDEWizardUtils calls rather than from this page's widgets.
	 */
	Document getPluginXml() {
		return YDEWizardUtils.getPdoc();
	}
	public IFile getPluginFile() {
		return YDEWizardUtils.getPluginFile();
	}
}
