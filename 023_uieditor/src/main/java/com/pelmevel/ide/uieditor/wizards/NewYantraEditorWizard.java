package com.pelmevel.ide.uieditor.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.model.WizardModelClass;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard that creates a new editor Java file for a composite,
 * registers it in the plugin.xml and opens it.
 */

public class NewYantraEditorWizard extends Wizard implements INewWizard {
	private NewYantraEditorWizardPage page;
	private ISelection selection;
	private IFile pluginFile;
	private Document pluginXml;
	private WizardModelClass model = null;

	/**
	 * Constructor for NewYantraEditorWizard.
	 */
	public NewYantraEditorWizard() {
		super();
		model = new WizardModelClass();
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewYantraEditorWizardPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		model.setCompositeFileName(page.getCompositeFileName());
		model.setSourceFolder(page.getContainerName());
		model.setTxtPackage(page.getPackageName());
		model.setFile(YDEWizardUtils.adjustFileName(page.getEditorFileName()));
		
		model.setPluginId(page.getPluginId());
		final boolean canOverride = page.isOverrideFiles();
		pluginFile = page.getPluginFile();
		pluginXml = page.getPluginXml();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			// CoreException is wrapped and rethrown, so a missing source folder shows an error
			// dialog and keeps the wizard open.
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(model, canOverride, monitor);
				} catch (CoreException ex) {
					throw new InvocationTargetException(ex);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Returning true closes the wizard once doFinish has completed inside the runnable.
			getContainer().run(true, false, op);
			return true;
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), UieditorPlugin.getResourceString("Error"), realException.getMessage()); 
			return false;
		}
	}
	
	/**
	 * The worker method. It will find the container, create the
	 * file if missing or just replace its contents, and open
	 * the editor on the newly created file.
	 */

	protected void doFinish(WizardModelClass model, boolean canOverride, IProgressMonitor monitor) throws CoreException {
		// create the editor file
		String msg = UieditorPlugin.getFormattedString("Creating", model.getFile());
		monitor.beginTask(msg, 2);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		IContainer container = (IContainer) resource;
		IFile file = container.getFile(new Path(model.getFile()));
		try {
			InputStream stream = openEditorContentStream(model);
			if (file.exists()) {
				if (canOverride) {
					file.setContents(stream, true, true, monitor);
				}
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
		} catch (IOException e) {
			YDEUtils.log(e);
		}
		monitor.worked(1);
		// Runs even when the editor file was kept, though an existing entry is not added twice.
		updatePluginXml(monitor, model.getTxtPackage(), model.getFile());

		monitor.setTaskName(UieditorPlugin.getResourceString("OpeningFile")); 
		// Editors must be opened on the UI thread; this runs later, after this method returns.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page =
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
				    e.printStackTrace();
				}
			}
		});
		monitor.worked(1);
	}
	
	private void updatePluginXml(final IProgressMonitor monitor, final String pkgName, final String editorFileName) {
		// The plugin.xml step is skipped when the page found no plugin file or could not parse it.
		if (pluginFile == null || pluginXml == null) {
			return;
		}
		monitor.setTaskName(UieditorPlugin.getResourceString("UpdatingPluginXml")); 
		Element ele = pluginXml.getDocumentElement();
		// Adds the extension only if no matching editor entry exists, so repeat runs do not create
		// duplicates.
		if (!YDEWizardUtils.entryExists(ele, pkgName, editorFileName, "org.eclipse.ui.editors")) {
			setEditorElement(ele, pkgName, editorFileName);
			try {
				StringWriter sw = new StringWriter();
				YDEXmlUtils.writeXml(pluginXml, sw, false);
				String xml = sw.toString();
				sw.close();
				// Writes the whole re-serialized document back, using the platform default
				// charset.
				ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
				pluginFile.setContents(in, true, true, monitor);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		monitor.worked(1);
	}
	
	private void setEditorElement(Element root, String pkgName, String editorFileName) {
		// Strips the extension, e.g. "MyEditor.java" gives "MyEditor" and class "pkg.MyEditor".
		// performFinish gives a name with no dot the ".java" extension.
		String className = editorFileName.substring(0, editorFileName.lastIndexOf('.'));
		Element extnEle = YDEXmlUtils.createChild(root, "extension");
		YDEXmlUtils.setAttribute(extnEle, "point", "org.eclipse.ui.editors");
		
		Element edEle = YDEXmlUtils.createChild(extnEle, "editor");
		YDEXmlUtils.setAttribute(edEle, "name", className);
		YDEXmlUtils.setAttribute(edEle, "icon", "");
		YDEXmlUtils.setAttribute(edEle, "class", pkgName + "." + className);
		YDEXmlUtils.setAttribute(edEle, "id", pkgName + "." + className);
	}
	
	private InputStream openEditorContentStream(WizardModelClass model) {
		// Keeps only the text after the last dot, e.g. "a.b.Panel" gives "Panel"; with no dot the
		// whole string is kept.
		String compositeClassName = model.getCompositeFileName().
				substring(model.getCompositeFileName().lastIndexOf('.') + 1);
		// Overwrites the model value, so later reads of it get the short class name.
		model.setCompositeFileName(compositeClassName);
		IJetGenerator gen = getEditorGenerator(model);
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}
	
	private IJetGenerator getEditorGenerator(WizardModelClass model) {
		IJetGenerator gen = null;
		try {
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.EditorTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
