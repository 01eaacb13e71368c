/*
 * Generates a composite Java source file and a matching behavior class into a workspace folder,
 * then opens both in editors. The workbench passes its selection to init, addPages hands it to the
 * single page, and performFinish copies the page's values into a WizardModelClass before running
 * doFinish as a forked, non-cancelable operation. doFinish creates or overwrites the composite
 * file, then generateBehaviour derives the behavior name from the same model and writes that file.
 * Content comes from template generators loaded by class name, whose output becomes byte streams
 * for the workspace file API.
 */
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
 * Wizard that creates a new composite Java file and its behavior class
 * in the selected source folder, then opens both of them.
 */

public class NewYantraCompositeWizard extends Wizard implements INewWizard {
	/**
	 * Set in addPages and read only by performFinish.
	 */
	private NewYantraCompositeWizardPage page;
	/**
	 * Workbench selection stored by init and handed to the page in addPages; if init is never
	 * called it stays null, which the page's initialize accepts.
	 */
	private ISelection selection;
	/**
	 * Filled in performFinish, then read and extended with the behavior file name by the worker
	 * methods and passed to the template generators.
	 */
	private WizardModelClass model = null;

	/**
	 * Constructor for NewYantraCompositeWizard.
	 */
	public NewYantraCompositeWizard() {
		super();
		model = new WizardModelClass();
		// Lets getContainer().run in performFinish show the progress bar that doFinish reports to.
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewYantraCompositeWizardPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		// All page values are read here on the UI thread, because the operation below runs forked
		// on another thread where SWT widgets may not be accessed.
		model.setFile(YDEWizardUtils.adjustFileName(page.getFileName()));
		model.setSourceFolder(page.getContainerName());
		model.setTxtPackage(page.getPackageName());
		
		// Copied into a final local so the anonymous runnable can capture it.
		final boolean canOverride = page.isOverrideFiles();
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(model, canOverride, monitor);
				} catch (CoreException e) {
					// Wrapping lets run declare only InvocationTargetException; performFinish
					// unwraps it below to show the CoreException's message.
					throw new InvocationTargetException(e);
				} finally {
					// Runs on success and failure alike, so the monitor is always finished.
					monitor.done();
				}
			}
		};
		try {
			// fork=true runs op off the UI thread; cancelable=false offers no Cancel during
			// generation.
			getContainer().run(true, false, op);
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Throwable realException = e.getTargetException();
			// Shows, for example, the missing-source-folder message raised in doFinish; returning
			// false leaves the wizard open so the user can correct the folder.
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
		// create the composite file
		String msg = UieditorPlugin.getFormattedString("Creating", model.getFile());
		// Two units: one after the composite file is written, one after the files are opened.
		monitor.beginTask(msg, 2);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		// A missing path, or one naming a file rather than a folder or project, is reported
		// through throwCoreException, whose CoreException travels back to performFinish.
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		IContainer container = (IContainer) resource;
		IFile file = container.getFile(new Path(model.getFile()));
		try {
			InputStream stream = openCompositeContentStream(model);
			// With overriding off, an existing file keeps its contents, but the behavior file is
			// still generated and both files are still opened.
			if (file.exists()) {
				if (canOverride) {
					// force=true and keepHistory=true, so the previous contents remain in local
					// history.
					file.setContents(stream, true, true, monitor);
				}
			} else {
				file.create(stream, true, monitor);
			}
			// For a byte-array stream only close can throw IOException here; it is printed and the
			// wizard continues.
			stream.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		monitor.worked(1);
		generateBehaviorAndOpenFiles(model, monitor, canOverride, container, file);
	}
	
	/**
	 * Opens the behavior file first and the composite file second, so the composite editor is
	 * opened last.
	 */
	private void generateBehaviorAndOpenFiles(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles, IContainer container, final IFile file) throws CoreException {
		IFile bhvrFile = generateBehaviour(model, monitor, overrideFiles, container);
		YDEWizardUtils.openFileInEditor(monitor, bhvrFile, false);
		YDEWizardUtils.openCompositeForEditing(monitor, file, true);
		monitor.worked(1);
	}
	

	private IFile generateBehaviour(WizardModelClass model, IProgressMonitor monitor, boolean overrideFiles, IContainer container) throws CoreException {
		// Takes everything before the first dot, e.g. "NewPanel.java" gives
		// "NewPanelBehavior.java". performFinish gives a name with no dot the ".java" extension.
		final String bhvrFileName = model.getFile().substring(0, model.getFile().indexOf('.')) + "Behavior.java";
		// Stored without extension, e.g. NewPanelBehavior, and set before
		// openBehaviorContentStream so the model handed to the generator already carries it.
		model.setBehaviorFileName(model.getFile().substring(0, model.getFile().indexOf('.')) + "Behavior");
		String msg = UieditorPlugin.getFormattedString("Creating", bhvrFileName);
		// A second beginTask with its own two units, issued for the behavior file.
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
	
	private InputStream openBehaviorContentStream(WizardModelClass model) {
		IJetGenerator gen = getBehaviorGenerator(model);
		String output = gen.generate(model);
		// getBytes encodes with the platform default charset; the composite stream below is
		// encoded the same way.
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}
	
	private IJetGenerator getBehaviorGenerator(WizardModelClass model) {
		IJetGenerator gen = null;
		try {
			// Loaded by name at run time; on any failure the exception is logged and null is
			// returned.
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.BehaviorTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			com.pelmevel.ide.core.YDEUtils.log(e);
		}
		return gen;
	}

	private InputStream openCompositeContentStream(WizardModelClass model) {
		IJetGenerator gen = getCompositeGenerator(model);
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}
	
	private IJetGenerator getCompositeGenerator(WizardModelClass model) {
		IJetGenerator gen = null;
		try {
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.CompositeTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			com.pelmevel.ide.core.YDEUtils.log(e);
		}
		return gen;
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The workbench calls this before addPages, so the page receives this selection.
		this.selection = selection;
	}
}
