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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * New wizard that generates a wizard class and its behavior class from
 * templates in the provided container. If the container resource
 * (a folder or a project) is selected in the workspace 
 * when the wizard is opened, it will accept it as the target
 * container. Both generated files are opened in editors afterwards.
 */

public class NewYantraWizardGeneratorWizard extends Wizard implements INewWizard {
	private NewYantraWizardGeneratorWizardPage page;
	private ISelection selection;
	private WizardModelClass model = null;

	/**
	 * Constructor for NewYantraWizardGeneratorWizard.
	 */
	public NewYantraWizardGeneratorWizard() {
		super();
		model = new WizardModelClass();
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewYantraWizardGeneratorWizardPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		model.setSourceFolder(page.getContainerName());
		model.setTxtPackage(page.getPackageName());
		model.setFile(YDEWizardUtils.adjustFileName(page.getFileName()));
		final boolean overrideFiles = page.isOverrideFiles();
        IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(model, monitor,overrideFiles);
				} catch (CoreException ex) {
					throw new InvocationTargetException(ex);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Runs in a forked thread and cannot be cancelled; CoreExceptions and unchecked
			// exceptions reach the InvocationTargetException handler and the error dialog.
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
	 * file if missing or just replace its contents, and open
	 * the editor on the newly created file.
	 */

	protected void doFinish(WizardModelClass wizardModel, IProgressMonitor monitor, boolean overrideFiles) throws CoreException {
		// create the wizard file
		String msg = UieditorPlugin.getFormattedString("Creating", model.getFile());
		monitor.beginTask(msg, 2);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		// findMember returns null for a missing path, which is reported like a non-folder.
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		final IContainer container = (IContainer) resource;
		final IFile file = container.getFile(new Path(model.getFile()));
		// The behaviour class name must be set on the model before generation, because both
		// templates read the same model.
		model.setBehaviorFileName(model.getFile().substring(0, model.getFile().indexOf('.')) + "Behavior");
		try {
			InputStream stream = openWizardContentStream(model);
			if (file.exists()) {
				// An existing file is left unchanged when overriding is off, but its editor is
				// still opened afterwards.
				if (overrideFiles)
					file.setContents(stream, true, true, monitor);
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		monitor.worked(1);
		generateBehaviorAndOpenFiles(model, monitor, overrideFiles, container, file);
	}

	/**
	 * Generates the wizard source from the wizard template.
	 */

	private InputStream openWizardContentStream(WizardModelClass model) {
		IJetGenerator gen = getWizardGenerator(model);
		// If the template class failed to load, getWizardGenerator returned null and this call
		// throws inside the forked operation.
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}

	private IJetGenerator getWizardGenerator(WizardModelClass wizardModel) {
		IJetGenerator gen = null;
		try {
			Class cl = Class.forName("com.pelmevel.ide.uieditor.template.jet.WizardTemplate");
			Object obj = cl.newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}

	private void generateBehaviorAndOpenFiles(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles, IContainer container, final IFile file) throws CoreException {
		final IFile bhvrFile = generateBehaviour(model, monitor, overrideFiles, container);
		// Editors must be opened on the UI thread, so this is queued while the worker thread
		// continues; the wizard file is opened last and activated.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, bhvrFile, false);
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
		monitor.worked(1);
	}

	private IFile generateBehaviour(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles, IContainer container) throws CoreException {
		// The base name is cut at the first dot, so "MyWizard.java" gives "MyWizardBehavior.java";
		// performFinish gives a name with no dot the ".java" extension.
		String bhvrFileName = model.getFile().substring(0, model.getFile().indexOf('.')) + "Behavior.java";
		String msg = UieditorPlugin.getFormattedString("Creating", bhvrFileName);
		// Starting a second task on the same monitor restarts its progress with two units of work.
		monitor.beginTask(msg, 2);
		IFile bhvrFile = container.getFile(new Path(bhvrFileName));
		try {
			InputStream stream = openBehaviorContentStream(model, bhvrFileName);
			if (bhvrFile.exists()) {
				if (overrideFiles)
					bhvrFile.setContents(stream, true, true, monitor);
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

	private InputStream openBehaviorContentStream(WizardModelClass model, String bhvrFileName) {
		IJetGenerator gen = getBehaviorGenerator(model);
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}

	private IJetGenerator getBehaviorGenerator(WizardModelClass model) {
		IJetGenerator gen = null;
		try {
			Class cl = Class.forName("com.pelmevel.ide.uieditor.template.jet.WizardBehaviorTemplate");
			Object obj = cl.newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}
}
