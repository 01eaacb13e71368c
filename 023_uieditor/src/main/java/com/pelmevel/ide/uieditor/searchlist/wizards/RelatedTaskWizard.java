/*
 * New-resource wizard that collects related task settings into a RelatedTaskMetaData and, on
 * finish, writes generated Java sources into actions, editor and wizards folders under the chosen
 * package. performFinish resolves the source folder from the selection stored by init, creates the
 * three folders on disk and picks the target files. generateData then runs over the metadata, and
 * classes are produced from the "RCP RelatedTask wizard" template only if it reports success. Each
 * class is skipped when its name in the metadata is empty, and an existing file is replaced only
 * after the user confirms and a backup copy is made.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.JetTemplateFactory;
import com.pelmevel.ide.uieditor.searchlist.codegen.RelatedTaskDataGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class RelatedTaskWizard extends Wizard implements INewWizard, IYDESearchList {

    /**
     * Target files, set in performFinish before generateClasses reads them.
     */
    private IFile actionFile, editorFile, wizardFile,wizardBehaviorFile;
    private RelatedTaskMetaData metaData;
    private ConfigureRelatedTaskWizardPage relatedTaskWizardPage;
    private ISelection selection;
    private CommonSummaryWizardPage summaryWizardPage;
    /**
     * Looked up on first use in generateClasses and reused by later finishes of the same wizard
     * instance.
     */
    private GeneratorTemplateDescriptor tmplDescriptor = null;

    public RelatedTaskWizard() {
        // The same metadata object is handed to both pages in addPages, so the values entered
        // there are the ones performFinish reads.
        metaData = RelatedTaskMetaData.getInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        boolean isFinished = true;
        IContainer containerAction, containerWizard, containerEditor;
        IResource resourceAction, resourceWizard, resourceEditor;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // A package such as com.acme.tasks becomes com/acme/tasks where the separator is '/'.
        String packagePath = metaData.getStringValue("PackageName");
        packagePath = packagePath.replace('.', File.separatorChar);
        // The package is joined to the selected source folder: the selected folder without the
        // package folders the wizard takes from it (those after "src"), as a workspace path.
        Path container = new Path(YDEWizardUtils.getContainerPath(selection));
        // For example, a selected folder /proj/src/com/acme whose package is com.acme loses two
        // segments and gives proj/src.
        String sourceFolder = container.removeLastSegments(new Path(YDEWizardUtils.getDefaultPackageName(
                container.toString()).replace('.', '/')).segmentCount()).makeRelative().toString();
        String fullPackagePath = sourceFolder + File.separator + packagePath;
        // The metadata gets the file system location of the source folder, while the lookups below
        // use the workspace-relative form.
        metaData.setValue("SourceFolder", YDEWizardUtils.getSystemDirectoryLocation(sourceFolder));
        // The folders must exist on disk and be refreshed into the workspace before findMember can
        // return them.
        checkForFolders(root, fullPackagePath);
        resourceAction = root.findMember(new Path("/" + sourceFolder + "/" + packagePath + "/"
                + "actions"));
        // Only an existing container yields a target file; otherwise an error is shown and the
        // method continues.
        if (resourceAction.exists() && resourceAction instanceof IContainer) {
            containerAction = (IContainer) resourceAction;
            actionFile = containerAction.getFile(new Path(metaData.getStringValue("Action_Class") + ".java"));
        } else {
            String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", "");
            YDEUtils.showError(msg);
        }
        resourceEditor = root.findMember(new Path("/" + sourceFolder + "/" + packagePath + "/"
                + "editor"));
        if (resourceEditor.exists() && resourceEditor instanceof IContainer) {
            containerEditor = (IContainer) resourceEditor;
            editorFile = containerEditor.getFile(new Path(metaData.getStringValue("Editor_Class") + ".java"));
        } else {
            String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", "");
            YDEUtils.showError(msg);
        }

        // The wizards folder receives two outputs: the wizard class and a class with the same name
        // plus "Behavior".
        resourceWizard = root.findMember(new Path("/" + sourceFolder + "/" + packagePath + "/"
                + "wizards"));
        if (resourceWizard.exists() && resourceWizard instanceof IContainer) {
            containerWizard = (IContainer) resourceWizard;
            wizardFile = containerWizard.getFile(new Path(metaData.getStringValue("Wizard_Class") + ".java"));
            wizardBehaviorFile = containerWizard.getFile(new Path(metaData.getStringValue("Wizard_Class") + "Behavior" + ".java"));
        } else {
            String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", "");
            YDEUtils.showError(msg);
        }

        // generateData returns true when the data could not be produced, including when it throws.
        // The finish is then refused, so no class is written.
        isFinished = !generateData();
        if (!isFinished) {
            return isFinished;
        }
        generateClasses();

        try {
            // Depth 2 is IResource.DEPTH_INFINITE, so the whole workspace tree is refreshed and
            // the generated files become visible.
            root.refreshLocal(2, null);
        } catch (CoreException e) {
            YDEUtils.log(e);
        }
        return true;
    }

    /**
     * Creates the actions, wizards and editor directories under packagePath with java.io,
     * including any missing parents. It then refreshes the workspace so the resources API can see
     * them.
     */
    private void checkForFolders(IWorkspaceRoot workspaceRoot, String packagePath) {
        IWorkspaceRoot root = workspaceRoot;
        // packagePath may name a folder that does not exist yet; its location is then taken from
        // the workspace path.
        IResource resource = root.findMember(new Path(packagePath));
        // getFolder only builds a handle, which is enough to compute the location of a folder that
        // is not yet on disk.
        if (resource == null) {
            resource = root.getFolder(new Path(packagePath));
        }
        String fullPath = resource.getLocation().toOSString();
        String fullPathForAction = fullPath + File.separator + "actions";
        String fullPathForWizard = fullPath + File.separator + "wizards";
        String fullPathForEditor = fullPath + File.separator + "editor";
        File fileForAction = new File(fullPathForAction);
        if (!fileForAction.exists()) {
            fileForAction.mkdirs();
        }
        File fileForWizard = new File(fullPathForWizard);
        if (!fileForWizard.exists()) {
            fileForWizard.mkdirs();
        }
        File fileForEditor = new File(fullPathForEditor);
        if (!fileForEditor.exists()) {
            fileForEditor.mkdirs();
        }
        try {
            root.refreshLocal(2, null);
        } catch (CoreException e) {
            YDEUtils.log(e);
        }
    }

   

    /**
     * An empty class name in the metadata turns that output off. A wizard class name produces both
     * the wizard class and its behavior class.
     */
    private void generateClasses() {
    	if(null == tmplDescriptor) {
        	tmplDescriptor = getSelectedTemplate();
        }
        if (!"".equals(metaData.getStringValue("Action_Class"))) {
            generateActionClass(tmplDescriptor);
        }
        if (!"".equals(metaData.getStringValue("Editor_Class"))) {
            generateEditorClass(tmplDescriptor);
        }
        if (!"".equals(metaData.getStringValue("Wizard_Class"))) {
            generateWizardClass(tmplDescriptor);
            generateWizardBehaviorClass(tmplDescriptor);
        }
    }

    /**
     * The behavior class is written only when it is absent. An existing file is left as it is,
     * with no prompt and no backup.
     */
    private void generateWizardBehaviorClass(GeneratorTemplateDescriptor template) {
		IJetGenerator gen = template.getWizardBehaviorClassForRelatedTaskGenerator();
		String output = gen.generate(metaData);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
        if (!(wizardBehaviorFile.exists())) {
            try {
				wizardBehaviorFile.create(stream, true, null);
			} catch (CoreException e) {
				YDEUtils.log(e);
			}
        } 
        try {
			stream.close();
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}

	/**
	 * Keeps a copy of the file with a ".back" extension; an earlier copy is deleted first, since
	 * the copy fails when its target exists.
	 */
	private void backUp(IFile file) throws CoreException {
		IPath backupPath = file.getFullPath().addFileExtension("back");
		IFile backupFile = file.getWorkspace().getRoot().getFile(backupPath);
		if (backupFile.exists()) {
			backupFile.delete(true, null);
		}
		file.copy(backupPath, true, null);
	}

	/**
	 * Overwriting an existing wizard class needs the user's consent. The backup is taken before
	 * setContents, and declining leaves the file untouched.
	 */
	private void generateWizardClass(GeneratorTemplateDescriptor template) {
		
		IJetGenerator gen = template.getWizardClassForRelatedTaskGenerator();
		String output = gen.generate(metaData);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (wizardFile.exists()){
			boolean override = SearchListUtils.getConfirmation(UieditorPlugin.getResourceString("WizardClass_Exists"),
					UieditorPlugin.getResourceString("Do_you_want_to_override_the_WizardClass"));

			if(override){
				try {
					backUp(wizardFile);
					// force skips the out-of-sync check, and keepHistory records the old content
					// in local history.
					wizardFile.setContents(stream, true, true, null);
				} catch (CoreException e) {
					YDEUtils.log(e);
				}
			}
		}
		else{
			try {
				wizardFile.create(stream, true, null);
			} catch (CoreException e) {
				YDEUtils.log(e);
			}
		}
		try {
			stream.close();
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}

	/**
	 * Generates EditorClass
	 */
    private void generateEditorClass(GeneratorTemplateDescriptor template) {
    	// Follows the same confirm, back up and replace flow as the wizard class, for the editor
    	// file.
    	IJetGenerator gen = template.getEditorClassForRelatedTaskGenerator();
		String output = gen.generate(metaData);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (editorFile.exists()){
			boolean override = SearchListUtils.getConfirmation(UieditorPlugin.getResourceString("EditorClass_Exists"),
					UieditorPlugin.getResourceString("Do_you_want_to_override_the_EditorClass"));

			if(override){
				try {
					backUp(editorFile);
					editorFile.setContents(stream, true, true, null);
				} catch (CoreException e) {
					YDEUtils.log(e);
				}
			}
		}
		else{
			try {
				editorFile.create(stream, true, null);
			} catch (CoreException e) {
				YDEUtils.log(e);
			}
		}
		try {
			stream.close();
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}

    /**
	 * Generate Actionclass
	 */
	private void generateActionClass(GeneratorTemplateDescriptor template) {
    	// Follows the same confirm, back up and replace flow, for the action class.
    	IJetGenerator gen = template.getActionClassForRelatedTaskGenerator();
		String output = gen.generate(metaData);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (actionFile.exists()){
			boolean override = SearchListUtils.getConfirmation(UieditorPlugin.getResourceString("ActionClass_Exists"),
					UieditorPlugin.getResourceString("Do_you_want_to_override_the_Actionclass"));

			if(override){
				try {
					backUp(actionFile);
					actionFile.setContents(stream, true, true, null);
				} catch (CoreException e) {
					YDEUtils.log(e);
				}
			}
		}
		else{
			try {
				actionFile.create(stream, true, null);
			} catch (CoreException e) {
				YDEUtils.log(e);
			}
			try {
				stream.close();
			} catch (IOException e) {
				YDEUtils.log(e);
			}
		}
		
	}

    /**
     * Exceptions from the generator are logged and treated like a true result, which performFinish
     * reads as failure.
     */
    private boolean generateData(){
	boolean isExist=false;
	try {
		isExist = RelatedTaskDataGenerator.generateData(metaData);
	} catch (Exception e) {
		YDEUtils.log(e);
		isExist = true;
	}
    	return isExist;
    }
    /**
     * Returns the first template named "RCP RelatedTask wizard", or null if the factory has none.
     * The result is recorded on the metadata either way.
     */
    private GeneratorTemplateDescriptor getSelectedTemplate(){
    	GeneratorTemplateDescriptor descriptor = null;
    	String selectedTemplate = "RCP RelatedTask wizard";
    	// The cast requires the factory to return an ArrayList.
    	ArrayList templates = (ArrayList)JetTemplateFactory.getInstance().getTemplates();
    	for(int i=0;i<templates.size();i++){
    		GeneratorTemplateDescriptor temp = (GeneratorTemplateDescriptor)templates.get(i);
    		if(temp.getName().equals(selectedTemplate)){
    			descriptor = temp;
    			break;
    		}
    	}
    	metaData.setTemplateDescriptor(descriptor);
    	return descriptor;
    }
    public RelatedTaskMetaData getMetaData() {
        return metaData;
    }

    /**
     * The configuration page comes first and the summary page second; both share the same
     * metadata.
     */
    @Override
    public void addPages() {
        relatedTaskWizardPage = new ConfigureRelatedTaskWizardPage("RelatedTaskConfigurationPage", metaData);
        addPage(relatedTaskWizardPage);
        
        summaryWizardPage = new CommonSummaryWizardPage("SummaryWizardPage", metaData);
        addPage(summaryWizardPage);

    }

    /**
     * The selection is kept for performFinish, which derives the target source folder from it.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
    }

    public ISelection getSelection() {
        return selection;
    }

    public int getGenerationScreenType() {
    	return 1;
    }

    public CommonSummaryWizardPage getSummaryWizardPage() {
    	return summaryWizardPage;
    }

    

}
