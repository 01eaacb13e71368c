/*
 * Generates the JSP pages of a search/list screen. The constructor resolves target files: for each
 * of the search and list forms JSPMetadataFactory reports for the model, it creates a "search" or
 * "list" subfolder under the model's file path and picks a lower-cased "<form name>.jsp" inside
 * it. If the workspace cannot be reached, it hands the model to GenerateJsp instead and leaves
 * both files unset. run then, for each form present, backs up a hand-edited existing page, writes
 * the template output and updates the bundle file. It finishes by saving configurations, updating
 * the JSP metadata document, generating the common JSPF and opening the search page. An exception
 * anywhere in run becomes a logged error status.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.generate.GenerateJsp;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.JSPMetadataFactory;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SearchListJSPGenerator extends AbstractGenerator {
	/**
	 * searchFile and listFile are set only in the constructor and stay null when their form is
	 * absent or the source folder is missing. run touches each one only behind the same form
	 * check.
	 */
	private SearchListScreen model;
	private IFile searchFile;
	private IFile listFile; 
	
	protected final String NL = System.getProperties().getProperty("line.separator"); //$NON-NLS-1$
	
	public SearchListJSPGenerator(SearchListScreen model) {
		super("Generating search list screen "+model.getClassName(), model);
		this.model = model;
		
		// Any exception while probing the workspace sends the model to GenerateJsp and returns
		// early. That includes the NullPointerException raised when getWorkspace returns null and
		// getRoot is then called on it.
		try {
			if(ResourcesPlugin.getWorkspace() == null && ResourcesPlugin.getWorkspace().getRoot() == null) {
			}
		}catch(Exception ex){
			// no usable workspace: generate the JSP without it
			GenerateJsp.generate(model);
			return;	
		}

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		if(JSPMetadataFactory.getSearchYRCForm(model)!=null)
		{
			IResource sourceFolder = root.findMember(new Path(model.getFilePath()));
			if(sourceFolder != null && sourceFolder.exists() && sourceFolder instanceof IContainer) {
				IContainer container = (IContainer) sourceFolder;
				// The folder is created with force and local flags and no progress monitor. A
				// CoreException is only logged, and the lookup below resolves the folder again
				// through the workspace root.
				IFolder folder = container.getFolder(new Path(File.separator + "search"+File.separator));
				if(!folder.exists()) {
					try {
						folder.create(true,true,null);
					} catch (CoreException e) {
						YDEUtils.log(e);	 
					}
				}
				IResource subFolder = root.findMember(new Path(model.getFilePath() + File.separator +"search"+File.separator));
				if(subFolder.exists()&&subFolder instanceof IContainer)
				{
					container = (IContainer) subFolder;
					// getFile returns a handle that need not exist yet. A form named "OrderSearch"
					// maps to "search/ordersearch.jsp".
					searchFile = container.getFile(new Path(JSPMetadataFactory.getSearchYRCForm(model).getName().toLowerCase()+".jsp"));	
				}else
				{
					container = (IContainer) subFolder;
					searchFile = container.getFile(new Path(JSPMetadataFactory.getSearchYRCForm(model).getName().toLowerCase()+".jsp"));
				}
			}else 
			{
				// The error is shown but construction continues, so searchFile stays null.
				String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist",model.getFilePath());
				YDEUtils.showError(msg);			
			}
		}
		// Mirrors the search block for the list form, using a "list" subfolder and the list form's
		// name.
		if(JSPMetadataFactory.getListYRCForm(model)!=null)
		{
			IResource sourceFolder = root.findMember(new Path(model.getFilePath()));
			if(sourceFolder != null && sourceFolder.exists() && sourceFolder instanceof IContainer) {
				IContainer container = (IContainer) sourceFolder;
				IFolder folder = container.getFolder(new Path(File.separator + "list"+File.separator));
				if(!folder.exists()) {
					try {
						folder.create(true,true,null);
					} catch (CoreException e) {
						YDEUtils.log(e);	 
					}
				}
				IResource subFolder = root.findMember(new Path(model.getFilePath() + File.separator +"list"+File.separator));
				if(subFolder.exists()&&subFolder instanceof IContainer)
				{
					container = (IContainer) subFolder;
					listFile = container.getFile(new Path(JSPMetadataFactory.getListYRCForm(model).getName().toLowerCase()+".jsp"));	
				}else
				{
					container = (IContainer) subFolder;
					listFile = container.getFile(new Path(JSPMetadataFactory.getListYRCForm(model).getName().toLowerCase()+".jsp"));
				}
			}else 
			{
				String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist",model.getFilePath());
				YDEUtils.showError(msg);			
			}
		}
		IResource sourceFolder = root.findMember(new Path(model.getFilePath()));
		
		// This check runs regardless of the two blocks above, so a missing source folder can raise
		// the same message up to three times.
		if(sourceFolder == null || !sourceFolder.exists() || !(sourceFolder instanceof IContainer)) {
			//op.create may have failed
			
			String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist",model.getFilePath());
			YDEUtils.showError(msg);			
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			GeneratorTemplateDescriptor tmplDescriptor = model.getJSPTemplateDescriptor();
			// Without a JSP template descriptor nothing is written; the exception is turned into
			// the error status below.
			if(tmplDescriptor == null) throw new Exception("Template descriptor cannot be null in sccreen model"); 
			
			if(JSPMetadataFactory.getSearchYRCForm(model)!=null)
			{
				
				if(searchFile.exists()&&searchFile.exists())
				{
					// syncExec runs the dialog and copy on the UI thread and blocks until they
					// finish. That guarantees the backup exists before generateSearchClass
					// overwrites the file.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							Shell shell = new Shell(Display.getCurrent());
							boolean detailFileReplaced = UIEditorUtils.isHandEdited(searchFile.getLocation().toOSString());
							String listFileLocation = searchFile.getLocation().toOSString();
							// keep a copy of a hand-edited file before it is regenerated
							if(detailFileReplaced) {
								MessageDialog.openInformation(shell,
										UieditorPlugin.getResourceString("ConfirmFileReplace"),
										UieditorPlugin.getFormattedString("ListJSPExistsMessage", searchFile.getName()));
								// The backup sits next to the page as "<name>.old", for example
								// ".../search/ordersearch.jsp.old".
								YDEUtils.copyFile(new File(listFileLocation),
										new File(listFileLocation.substring(0, listFileLocation.lastIndexOf(File.separator))
												+ File.separator + searchFile.getName() + ".old"));
							}
						}
					});
				}
				generateSearchClass(monitor,tmplDescriptor);
				
				JSPMetadataFactory.updateBundleFile(JSPMetadataFactory.getSearchYRCForm(model), model);
				
			}
			// Same backup, regenerate and bundle-update sequence for the list page.
			if(JSPMetadataFactory.getListYRCForm(model)!=null)
			{
				if(listFile.exists())
				{					
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							Shell shell = new Shell(Display.getCurrent());
							boolean detailFileReplaced = UIEditorUtils.isHandEdited(listFile.getLocation().toOSString());
							String listFileLocation = listFile.getLocation().toOSString();
							// keep a copy of a hand-edited file before it is regenerated
							if(detailFileReplaced) {
								MessageDialog.openInformation(shell,
										UieditorPlugin.getResourceString("ConfirmFileReplace"),
										UieditorPlugin.getFormattedString("ListJSPExistsMessage", listFile.getName()));
								YDEUtils.copyFile(new File(listFileLocation),
										new File(listFileLocation.substring(0, listFileLocation.lastIndexOf(File.separator))
												+ File.separator + listFile.getName() + ".old"));
							}
						}
					});
				}
				generateListClass(monitor,tmplDescriptor);
			
				JSPMetadataFactory.updateBundleFile(JSPMetadataFactory.getListYRCForm(model), model);
			}
			
			// Configurations are saved only after both pages are written, and the metadata and
			// JSPF steps follow regardless of which forms exist.
			SearchListUtils.saveConfigurationsForJSP(model.getConfigurationFile(), model);

			generateApplicationXml(monitor,tmplDescriptor);
			generateDefaultJSPF(monitor,tmplDescriptor);
			
			
			monitor.beginTask("Opening",1);
			// Only the search page is opened in an editor, even when a list page was also
			// generated.
			YDEWizardUtils.openFileInEditor(monitor,searchFile,true);
			monitor.worked(1);
			
			return Status.OK_STATUS;
		} catch (Exception ex) {
			YDEUtils.log(ex);
			return new Status(IStatus.ERROR, UieditorPlugin.PLUGIN_ID, IStatus.ERROR, "Generation task failed" , ex);
		}				
	}

	/**
	 * Delegates entirely to CommonJSPFGenerator for this model.
	 */
	private void generateDefaultJSPF(IProgressMonitor monitor, GeneratorTemplateDescriptor tmplDescriptor) {
		CommonJSPFGenerator jspfgenerator = new CommonJSPFGenerator(model);
		jspfgenerator.generate();
			
	}

	private void generateApplicationXml(IProgressMonitor monitor,GeneratorTemplateDescriptor template) throws CoreException,IOException {
		// An empty metadata file gets a fresh document for both search and list. Otherwise only
		// the views of the forms present are updated, and entity attributes are refreshed in
		// either case.
		if(JSPMetadataFactory.isFileEmpty(model.getJSPMetaDataFile())){
			JSPMetadataFactory.createEmptyDocumentforSearchandList(model);
		}
		else {
			if(JSPMetadataFactory.getSearchYRCForm(model)!=null)
			{
				JSPMetadataFactory.updateSearchViewsofExistingDocument(model);
			}
			if(JSPMetadataFactory.getListYRCForm(model)!=null)
			{
				JSPMetadataFactory.updateListViewsofExistingDocument(model);
			}
			JSPMetadataFactory.updateEntityAttributes(model);
		}
	}
	private void generateListClass(IProgressMonitor monitor, GeneratorTemplateDescriptor template) throws CoreException,IOException {
		// The list page comes from the behavior generator, called with a null second argument. The
		// search page uses the screen generator instead.
		monitor.beginTask(this.getName(), 1);
		
		IJetGenerator gen = template.getBehaviorGenerator();
		String output = gen.generate(model,null);
		
		// collapse blank lines
		output = output.replaceAll("\n(\\s*\n)*","\n");
		
		// getBytes uses the platform default charset.
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		
		// Existing files are overwritten with force set and no local history kept; new files are
		// created with force set.
		if(listFile.exists()) {
			listFile.setContents(stream, true, false, monitor);
		}else {
			listFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);
	}
	private void generateSearchClass(IProgressMonitor monitor, GeneratorTemplateDescriptor template) throws CoreException,IOException {
		// Follows the same sequence as generateListClass, but with the screen generator and
		// searchFile.
		monitor.beginTask(this.getName(), 1);
		IJetGenerator gen = template.getScreenGenerator();
		String output = gen.generate(model);
		
		// collapse blank lines
		output = output.replaceAll("\n(\\s*\n)*","\n");
		
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		
		if(searchFile.exists()) {
			searchFile.setContents(stream, true, false, monitor);
		}else {
			searchFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);
	}

	
}
