package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.generate.GenerateJsp;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.JSPMetadataFactory;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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

/**
 * Job that writes the detail JSPs of a SearchListScreen, one for each form, list and simple
 * composite of its details layout, into the "detail" folder of the source folder, then updates the
 * bundle, the JSP metadata, the configuration and the shared JSPF files.
 */
public class DetailJSPGenerator extends AbstractGenerator {
	private SearchListScreen model;
	private IContainer detailFolder;
	private IFile firstFile;

	public DetailJSPGenerator(SearchListScreen model) {
		super("Generating detail screen "+model.getClassName(), model);
		this.model = model;

		IWorkspaceRoot root = null;
		try {
			// Without a usable workspace the JSPs are generated here and detailFolder stays null,
			// so run does nothing.
			root = ResourcesPlugin.getWorkspace().getRoot();
		}catch(Exception ex){
			// no usable workspace: generate the JSPs without it
			GenerateJsp.generateJsp(model);
			return;
		}

		IResource sourceFolder = root.findMember(new Path(model.getFilePath()));
		// On a missing source folder, detailFolder also stays null. run then returns OK without
		// generating anything.
		if(sourceFolder == null || !sourceFolder.exists() || !(sourceFolder instanceof IContainer)) {
			YDEUtils.showError(UieditorPlugin.getFormattedString("SourceFolderDoesNotExist",model.getFilePath()));
			return;
		}
		IContainer container = (IContainer) sourceFolder;
		// The detail subfolder is created on demand under the source folder. A creation failure
		// is only logged.
		IFolder folder = container.getFolder(new Path("detail"));
		if(!folder.exists()) {
			try {
				// If creation fails, detailFolder is still set. The later writes into it then fail
				// in run and give an ERROR status.
				folder.create(true,true,null);
			} catch (CoreException e) {
				YDEUtils.log(e);
			}
		}
		detailFolder = folder;
	}

	/**
	 * Each regenerated JSP gets its bundle entries updated right after it is written. Any
	 * exception is logged and turned into an ERROR status.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Without a workspace the constructor has already generated the files.
		if(detailFolder == null) {
			return Status.OK_STATUS;
		}
		try {
			GeneratorTemplateDescriptor tmplDescriptor = model.getJSPTemplateDescriptor();
			if(tmplDescriptor == null) throw new Exception("Template descriptor cannot be null in sccreen model");

			CompositeArray myCompositeArray = new CompositeArray();
			// Flattens the details layout into one list. JSPs are written in that list's order.
			myCompositeArray.createArrayList(model.getDetailsScreenData().getRoot());
			List comparray = myCompositeArray.getArrayList();
			Iterator compiter = comparray.iterator();
			while(compiter.hasNext()) {
				YRCComposite comproot = (YRCComposite) compiter.next();
				String type = YRCComposite.getStringForType(comproot.getType());
				// Composites of any other type get no JSP.
				if (type.equals("Form") || type.equals("List")) {
					generateDetailsClass(monitor, tmplDescriptor, comproot);
					JSPMetadataFactory.updateBundleFile(comproot, model);
				} else if (type.equals("Simple Composite")) {
					generateDetailsClass(monitor, tmplDescriptor, comproot);
					HashMap hm = new HashMap();
					// A simple composite's bundle key maps its name to the camel-case form of that
					// name.
					hm.put(comproot.getName(), JSPMetadataFactory.convertToCamelCase(comproot.getName()));
					JSPMetadataFactory.updateBundleFile(hm, model);
				}
			}

			// Runs only after every JSP is written. An exception in any earlier step skips the
			// configuration, the metadata and the JSPF files.
			SearchListUtils.saveConfigurationsForJSP(model.getConfigurationFile(), model);

			generateApplicationXml();
			new CommonJSPFGenerator(model).generate();

			monitor.beginTask("Opening",1);
			// Only the first JSP written is opened.
			YDEWizardUtils.openFileInEditor(monitor,firstFile,true);
			monitor.worked(1);

			return Status.OK_STATUS;
		} catch (Exception ex) {
			YDEUtils.log(ex);
			return new Status(IStatus.ERROR, UieditorPlugin.PLUGIN_ID, IStatus.ERROR, "Generation task failed" , ex);
		}
	}

	/**
	 * An empty metadata file gets a fresh detail document. Otherwise the existing document is
	 * updated in place.
	 */
	private void generateApplicationXml() {
		if(JSPMetadataFactory.isFileEmpty(model.getJSPMetaDataFile())){
			JSPMetadataFactory.createEmptyDocumentforDetail(model);
		}
		else {
			JSPMetadataFactory.updateDetailViewsofExistingDocument(model);
			JSPMetadataFactory.updateEntityAttributes(model);
		}
	}

	/**
	 * Writes the JSP of one composite as &lt;name in lower case&gt;.jsp. A hand-edited file is
	 * copied to "&lt;name&gt;.jsp.old" before it is overwritten.
	 */
	private void generateDetailsClass(IProgressMonitor monitor, GeneratorTemplateDescriptor template, YRCComposite comp) throws CoreException,IOException {
		monitor.beginTask(this.getName(), 1);
		// Example: "OrderDetails" is written as "orderdetails.jsp". Two composites whose names
		// differ only in case write the same file.
		final IFile file = detailFolder.getFile(new Path(comp.getName().toLowerCase() + ".jsp"));
		if(firstFile == null) {
			firstFile = file;
		}
		// A backup is only made while the workbench runs. Headless, an existing file is
		// overwritten without a copy.
		if(file.exists() && PlatformUI.isWorkbenchRunning()) {
			// The dialog needs the UI thread, and syncExec blocks this job until the user closes
			// it.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					String fileLocation = file.getLocation().toOSString();
					if(UIEditorUtils.isHandEdited(fileLocation)) {
						MessageDialog.openInformation(new Shell(Display.getCurrent()),
								UieditorPlugin.getResourceString("ConfirmFileReplace"),
								UieditorPlugin.getFormattedString("ListJSPExistsMessage", file.getName()));
						YDEUtils.copyFile(new File(fileLocation),
								new File(fileLocation.substring(0, fileLocation.lastIndexOf(File.separator))
										+ File.separator + file.getName() + ".old"));
					}
				}
			});
		}
		String output = template.getDetailsGenerator().generate(comp, model);

		// collapse blank lines
		output = output.replaceAll("\n(\\s*\n)*","\n");

		// getBytes uses the platform's default charset.
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if(file.exists()) {
			// Forced, and no local history is kept of the replaced contents.
			file.setContents(stream, true, false, monitor);
		}else {
			file.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);
	}
}
