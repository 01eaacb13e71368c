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
 * This is a new wizard. Its role is to create a new file resource in the
 * provided container. If the container resource (a folder or a project) is
 * selected in the workbench before the New wizard is opened, the wizard will
 * select it by default.
 */

public class NewYantraViewWizard extends Wizard implements INewWizard {
	private NewYantraViewWizardPage page;
	private ISelection selection;
	private IFile pluginFile;
	private Document pluginXml;
	
	//The model class, which back's up the view with dynamic data.
	private WizardModelClass model = null;

	/**
	 * Constructor for NewYantraViewWizard.
	 */
	public NewYantraViewWizard() {
		model = new WizardModelClass();
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		page = new NewYantraViewWizardPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {
		// Populate the model class with collected data.
		model.setCompositeFileName(page.getCompositeFileName());
		model.setSourceFolder(page.getContainerName());
		model.setTxtPackage(page.getPackageName());
		model.setFile(YDEWizardUtils.adjustFileName(page.getViewFileName()));
		model.setPluginId(page.getPluginId());
		
		// The page values are copied before the operation starts, because the runnable runs on a
		// worker thread and must not touch the page widgets.
		final boolean canOverride = page.isOverrideFiles();
		pluginFile = page.getPluginFile();
		pluginXml = page.getPluginXml();
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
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
			// Runs forked and not cancelable; a CoreException inside is shown in an error dialog
			// and Finish returns false, so the wizard stays open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(),
					UieditorPlugin.getResourceString("Error"),
					realException.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The worker method. It will find the container, create the file if missing
	 * or just replace its contents, and open the editor on the newly created
	 * file.
	 */
	protected void doFinish(WizardModelClass model,
			boolean canOverride, IProgressMonitor monitor) throws CoreException {
		// create a file resource in the provided container
		String msg = UieditorPlugin.getFormattedString("Creating", model.getFile());
		monitor.beginTask(msg, 2);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		// throwCoreException ends the method here, so the cast below only runs on an existing
		// container.
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist",
					model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		IContainer container = (IContainer) resource;

		final IFile file = container.getFile(new Path(model.getFile()));
		
		try {
			// Generation also shortens the composite name in the model to its simple class name.
			InputStream stream = openViewContentStream(model);
			if (file.exists()) {
				// If the file exists and overriding is off, it is left unchanged, but the stream
				// is still closed and the editor is still opened.
				if (canOverride)
					file.setContents(stream, true, true, monitor);
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		monitor.worked(1);

		//Update the plugin.xml
		updatePluginXml(monitor, model.getTxtPackage(), model.getFile());

		monitor.setTaskName(UieditorPlugin.getResourceString("OpeningFile"));
		// Editors must be opened on the UI thread, and this method runs on a worker thread.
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

	/**
	 * Adds a view extension for the new view to plugin.xml unless one exists.
	 */
	private void updatePluginXml(IProgressMonitor monitor,
			String pkgName, String viewFileName) {
		// Both values come from the page and are null when no plugin.xml was found; the view is
		// then created without a registered extension.
		if (pluginFile != null && pluginXml != null) {
			monitor.setTaskName(UieditorPlugin.getResourceString("UpdatingPluginXml"));
			
			Element ele = pluginXml.getDocumentElement();
			// Existing extensions are not touched, so running the wizard twice for the same view
			// adds only one entry.
			if (!YDEWizardUtils.entryExists(ele, pkgName, viewFileName, "org.eclipse.ui.views")) {
				setViewElement(ele, pkgName, viewFileName);
				try {
				StringWriter sw = new StringWriter();
					YDEXmlUtils.writeXml (pluginXml, sw, false);
					String xml = sw.toString();
					sw.close();
					// getBytes uses the platform default charset, which may differ from the
					// encoding declared in plugin.xml.
					ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
					pluginFile.setContents(in, true, true, monitor);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			monitor.worked(1);
		}
	}

	/**
	 * Appends an org.eclipse.ui.views extension with a view element to root.
	 */
	private void setViewElement(Element root,
			String pkgName, String viewFileName) {
		// performFinish gives a name with no dot the ".java" extension; with "MyView.java" and
		// package "a.b" the class and id become "a.b.MyView".
		String className = viewFileName.substring(0, viewFileName.lastIndexOf('.'));
		Element extnEle = YDEXmlUtils.createChild(root, "extension");
		YDEXmlUtils.setAttribute(extnEle, "point", "org.eclipse.ui.views");
		Element viewEle =  YDEXmlUtils.createChild(extnEle, "view");
		YDEXmlUtils.setAttribute(viewEle, "name", className);
		YDEXmlUtils.setAttribute(viewEle, "icon", "");
		YDEXmlUtils.setAttribute(viewEle, "class", pkgName+"."+className);
		YDEXmlUtils.setAttribute(viewEle, "id", pkgName+"."+className);
	}

	/**
	 * Generates the view source from the template.
	 */

	private InputStream openViewContentStream(WizardModelClass model) {
		//Extract the class name from the fully qualified composite file name.
		String compositeClassName = model.getCompositeFileName().substring(
				model.getCompositeFileName().lastIndexOf('.') + 1);
		// The model now holds only the simple name, for example "Foo" from "p.q.Foo", and the
		// template works from that name.
		model.setCompositeFileName(compositeClassName);
		//Get the generator for the view.
		IJetGenerator gen = getViewGenerator(model);
		//Generate the content.
		String output = gen.generate(model);
		
		ByteArrayInputStream stream =
			new ByteArrayInputStream(output.getBytes());
		
		return stream;
	}
	
	/**
	 * Loads the view template generator by class name.
	 * @param model - the model class on which the .jet file operates
	 * @return jet generator capable of producing the view content
	 */
	private IJetGenerator getViewGenerator(WizardModelClass model) {
		IJetGenerator gen =  null;
		try {
			// The template is loaded by name at run time; on failure null is returned and the
			// generate call in openViewContentStream then fails.
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.ViewTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 */

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
