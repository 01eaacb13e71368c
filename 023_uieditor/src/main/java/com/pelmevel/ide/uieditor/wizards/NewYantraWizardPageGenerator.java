package com.pelmevel.ide.uieditor.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.model.WizardModelClass;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * Wizard that generates a wizard page class and its behavior class
 * from templates in the selected source folder and opens both
 * for editing. If a container resource (a folder or a project) is
 * selected in the workspace when the wizard is opened, it is used
 * as the initial source folder.
 */

public class NewYantraWizardPageGenerator extends Wizard implements INewWizard {
	/**
	 * The single page that supplies all values copied into the model on Finish.
	 */
	private NewYantraWizardPageGeneratorPage page;
	private ISelection selection;
	private WizardModelClass model = null;

	public NewYantraWizardPageGenerator() {
		super();
		// One model per wizard, filled from the page fields only when Finish is pressed.
		model = new WizardModelClass();
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewYantraWizardPageGeneratorPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		// Page values are read on the UI thread before the operation runs, because the operation
		// runs in a separate thread and must not touch the widgets.
		model.setSourceFolder(page.getContainerName());
		model.setTxtPackage(page.getPackageName());
		model.setFile(YDEWizardUtils.adjustFileName(page.getFileName()));
		final boolean overrideFiles = page.isOverrideFiles();

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					// A CoreException, such as a missing source folder, is passed on to the
					// InvocationTargetException handler, which shows it and keeps the wizard open.
					doFinish(model, monitor, overrideFiles);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Forked and not cancelable, so InterruptedException is not expected in practice.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), UieditorPlugin.getResourceString("Error"), realException.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	/**
	 * The worker method. It will find the container, create the
	 * wizard page file if missing or replace its contents when
	 * overriding is allowed, then generate the behavior file and
	 * open both files.
	 */

	private void doFinish(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles) throws CoreException {
		// create the wizard page file
		String msg = UieditorPlugin.getFormattedString("Creating", model.getFile());
		// Two units: one for the page file and one for the behavior file plus opening.
		monitor.beginTask(msg, 2);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		// The folder is checked again at run time because it may have been deleted after the page
		// validated it.
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		IContainer container = (IContainer) resource;
		final IFile file = container.getFile(new Path(model.getFile()));
		// Set before the page and behavior contents are generated, since both templates read it
		// from the model.
		model.setBehaviorFileName(model.getFile().substring(0, model.getFile().indexOf('.')) + "Behavior");

		//Create the composite file
		try {
			InputStream stream = openWizardContentStream(model);
			// An existing file is left unchanged when overriding is off, and it is still opened
			// afterwards.
			if (file.exists()) {
				if (overrideFiles) {
					file.setContents(stream, true, true, monitor);
				}
			} else {
				file.create(stream, true, monitor);
			}
			// The stream is not closed if create or setContents throws.
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		monitor.worked(1);
		generateBehaviorAndOpenFiles(model, monitor, overrideFiles, container, file);
	}

	private void generateBehaviorAndOpenFiles(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles, IContainer container, IFile file)
		throws CoreException {
		IFile bhvrFile = generateBehaviour(model, monitor, overrideFiles, container);
		YDEWizardUtils.openFileInEditor(monitor, bhvrFile, false);
		YDEWizardUtils.openCompositeForEditing(monitor, file, true);
		monitor.worked(1);
	}

	private IFile generateBehaviour(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles, IContainer container) throws CoreException {
		// The base name is the part before the first dot, e.g. "NewWizardPage.java" gives
		// "NewWizardPageBehavior.java"; the page rejects a name starting with a dot, and a missing
		// extension is added in performFinish.
		String bhvrFileName = model.getFile().substring(0, model.getFile().indexOf('.')) + "Behavior.java";
		String msg = UieditorPlugin.getFormattedString("Creating", bhvrFileName);
		// This starts a second task on the same monitor, which restarts its progress count.
		monitor.beginTask(msg, 2);
		IFile bhvrFile = container.getFile(new Path(bhvrFileName));
		try {
			InputStream stream = openBehaviorContentStream(model);
			if (bhvrFile.exists()) {
				if (overrideFiles) {
					bhvrFile.setContents(stream, true, true, monitor);
				}
			} else {
				bhvrFile.create(stream, true, monitor);
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		monitor.worked(1);
		monitor.setTaskName(UieditorPlugin.getResourceString("OpeningFile"));
		return bhvrFile;
	}

	/**
	 * Generates the behavior file contents from its template.
	 */

	private InputStream openBehaviorContentStream(WizardModelClass model) {
		IJetGenerator gen = getBehaviorGenerator(model);
		String output = gen.generate(model);
		// getBytes uses the platform default charset.
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}

	private IJetGenerator getBehaviorGenerator(WizardModelClass model) {
		IJetGenerator gen = null;
		try {
			// Loaded by name, so the template class is bound only at run time; if it fails, null
			// is returned and generate throws a NullPointerException.
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.WizardPageBehaviorTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}

	private InputStream openWizardContentStream(WizardModelClass model) {
		IJetGenerator gen = getWizardPageGenerator(model);
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}

	private IJetGenerator getWizardPageGenerator(WizardModelClass model) {
		IJetGenerator gen = null;
		try {
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.WizardPageTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}

}
