package com.pelmevel.ide.core;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers of the new-file wizards: workspace paths of the selection, the plug-in project's
 * plugin.xml and MANIFEST.MF, file names, and opening the generated files in editors.
 * <p>
 * getPluginId reads the plug-in files of the project that holds the chosen folder and keeps them
 * here (getPdoc, getPluginFile, getManifestFile, getManifestProperties) until the next call.
 */
public class YDEWizardUtils {

	/**
	 * These four fields hold what the last getPluginId call read. They are static, so every wizard
	 * shares them, and each call replaces them.
	 */
	private static Document pdoc;

	private static IFile pluginFile;

	private static IFile manifestFile;

	private static Properties manifestProperties;

	/**
	 * Throws a CoreException with an error status holding the message.
	 */
	public static void throwCoreException(String message) throws CoreException {
		// The status code is IStatus.OK. Only the severity marks this status as an error.
		throw new CoreException(new Status(IStatus.ERROR, YDEUtils.PLUGIN_ID, IStatus.OK, message, null));
	}

	/**
	 * Opens the folder chooser and returns the folder picked, as a workspace path, or an empty
	 * string when it was cancelled.
	 */
	public static String handleBrowse(ContainerSelectionDialog dialog) {
		if (dialog.open() == Window.OK) {
			Object[] result = dialog.getResult();
			// A folder is returned only when exactly one path comes back. Any other result gives
			// the empty string, as a cancel does.
			if (result != null && result.length == 1) {
				return ((IPath) result[0]).toString();
			}
		}
		return "";
	}

	/**
	 * Gives a class file name its ".java" extension when it has none, e.g. "MyView" becomes
	 * "MyView.java".
	 */
	public static String adjustFileName(String fileName) {
		// A void name, null included, comes back unchanged.
		if (YDEUtils.isVoid(fileName))
			return fileName;
		fileName = fileName.trim();
		// Any dot counts as an extension, so "a.b" stays "a.b" and gets no ".java".
		if (fileName.indexOf('.') == -1)
			fileName = fileName + ".java";
		return fileName;
	}

	/**
	 * Returns the package named by the folder below the source folder of the container, e.g.
	 * "/proj/src/com/acme/ui" gives "com.acme.ui". A container that is itself a source folder or
	 * a project gives an empty package.
	 */
	public static String getDefaultPackageName(String containerName) {
		if (YDEUtils.isVoid(containerName))
			return "";
		IPath path = new Path(containerName);
		int srcIndex = -1;
		for (int i = 0; i < path.segmentCount(); i++) {
			// Only the first "src" segment counts. For example, "/p/src/a/src/b" gives "a.src.b".
			if ("src".equals(path.segment(i))) {
				srcIndex = i;
				break;
			}
		}
		if (srcIndex == -1)
			return "";
		StringBuffer pkg = new StringBuffer();
		for (int i = srcIndex + 1; i < path.segmentCount(); i++) {
			if (pkg.length() > 0)
				pkg.append('.');
			pkg.append(path.segment(i));
		}
		return pkg.toString();
	}

	/**
	 * Reads the plug-in id of the project that holds the container (a workspace path). The
	 * plug-in's plugin.xml, MANIFEST.MF and their contents are kept for getPdoc, getPluginFile,
	 * getManifestFile and getManifestProperties. The id is the manifest's Bundle-SymbolicName
	 * (without its directives) or else the id attribute of plugin.xml; an empty string when the
	 * project has neither.
	 */
	public static String getPluginId(String containerName) {
		// Everything is cleared first. A project without the files, or a file that fails to read,
		// then leaves null here rather than the previous project's values.
		pdoc = null;
		pluginFile = null;
		manifestFile = null;
		manifestProperties = null;
		IProject project = getProject(containerName);
		if (project == null)
			return "";
		String pluginId = "";
		IFile file = project.getFile("plugin.xml");
		if (file.exists()) {
			try {
				pdoc = YDEXmlUtils.createFromFileOrUrl(file.getLocation().toOSString());
				pluginFile = file;
				// getAttribute gives "" when plugin.xml has no id, so a missing id does not leave
				// null.
				pluginId = pdoc.getDocumentElement().getAttribute("id");
			} catch (Exception e) {
				YDEUtils.log(e);
			}
		}
		// The manifest is read after plugin.xml, so a Bundle-SymbolicName takes precedence over
		// the plugin.xml id.
		file = project.getFile("META-INF/MANIFEST.MF");
		if (file.exists()) {
			try (InputStream in = file.getContents()) {
				Manifest manifest = new Manifest(in);
				Properties props = new Properties();
				Iterator it = manifest.getMainAttributes().keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					// Each main header is copied by name into Properties, e.g. key
					// "Bundle-SymbolicName".
					props.setProperty(key.toString(), manifest.getMainAttributes().get(key).toString());
				}
				// These are set only once the whole manifest has been read. A failure while
				// reading leaves them null.
				manifestFile = file;
				manifestProperties = props;
				String symbolicName = props.getProperty("Bundle-SymbolicName");
				if (!YDEUtils.isVoid(symbolicName)) {
					int semi = symbolicName.indexOf(';');
					// Directives are cut off at the first ';'. For example, "com.acme.ui;
					// singleton:=true" gives "com.acme.ui".
					pluginId = (semi == -1 ? symbolicName : symbolicName.substring(0, semi)).trim();
				}
			} catch (Exception e) {
				YDEUtils.log(e);
			}
		}
		return pluginId == null ? "" : pluginId;
	}

	/**
	 * The plugin.xml document read by the last getPluginId, or null.
	 */
	public static Document getPdoc() {
		return pdoc;
	}

	/**
	 * The plugin.xml file read by the last getPluginId, or null.
	 */
	public static IFile getPluginFile() {
		return pluginFile;
	}

	/**
	 * The MANIFEST.MF file read by the last getPluginId, or null.
	 */
	public static IFile getManifestFile() {
		return manifestFile;
	}

	/**
	 * The main headers of the MANIFEST.MF read by the last getPluginId, or null.
	 */
	public static Properties getManifestProperties() {
		return manifestProperties;
	}

	/**
	 * True when the plug-in root already has an extension of the point whose class (or id) is
	 * the class named by the package and file name.
	 */
	public static boolean entryExists(Element root, String pkgName, String fileName, String point) {
		String className = fileName;
		int dot = fileName.lastIndexOf('.');
		if (dot != -1)
			className = fileName.substring(0, dot);
		// For example, pkgName "com.acme" and fileName "MyView.java" give className "MyView" and
		// fullName "com.acme.MyView".
		String fullName = YDEUtils.isVoid(pkgName) ? className : pkgName + "." + className;
		List extensions = YDEXmlUtils.getChildElementsByTheSameName(root, "extension");
		for (int i = 0; i < extensions.size(); i++) {
			Element ext = (Element) extensions.get(i);
			if (!point.equals(ext.getAttribute("point")))
				continue;
			// The extension's own id may hold the simple or the full name. Nested elements are
			// matched on the full name only.
			if (className.equals(ext.getAttribute("id")) || fullName.equals(ext.getAttribute("id")))
				return true;
			Iterator children = YDEXmlUtils.getChildren(ext);
			while (children.hasNext()) {
				Element child = (Element) children.next();
				if (hasClass(child, fullName))
					return true;
			}
		}
		return false;
	}

	/**
	 * Searches the element and all of its descendants, depth first. Its class or id attribute must
	 * equal the full class name.
	 */
	private static boolean hasClass(Element ele, String fullName) {
		if (fullName.equals(ele.getAttribute("class")) || fullName.equals(ele.getAttribute("id")))
			return true;
		Iterator children = YDEXmlUtils.getChildren(ele);
		while (children.hasNext()) {
			if (hasClass((Element) children.next(), fullName))
				return true;
		}
		return false;
	}

	/**
	 * Workspace path of the selected container, or of the folder of the selected file; empty
	 * when nothing in the workspace is selected.
	 */
	public static String getContainerPath(ISelection selection) {
		IContainer container = getSelectedContainer(selection);
		return container == null ? "" : container.getFullPath().toString();
	}

	/**
	 * File-system location of the selected container; empty when there is none.
	 */
	public static String getFullContainerPath(ISelection selection) {
		IContainer container = getSelectedContainer(selection);
		if (container == null || container.getLocation() == null)
			return "";
		return container.getLocation().toOSString();
	}

	/**
	 * Workspace path of the project of the selection, e.g. "/myplugin"; empty when there is
	 * none.
	 */
	public static String getProjectRoot(ISelection selection) {
		IContainer container = getSelectedContainer(selection);
		if (container == null)
			return "";
		IProject project = container.getProject();
		// Only the workspace root has no project. Its own path is returned then.
		if (project == null)
			return container.getFullPath().toString();
		return project.getFullPath().toString();
	}

	/**
	 * File-system location of a workspace path. A path the workspace does not know is returned
	 * as it is, so a file-system path passes through.
	 */
	public static String getSystemDirectoryLocation(String workspacePath) {
		if (YDEUtils.isVoid(workspacePath))
			return workspacePath;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// findMember gives null for a path that is not in the workspace. Such a path is returned
		// unchanged.
		IResource resource = root.findMember(new Path(workspacePath));
		if (resource == null || resource.getLocation() == null)
			return workspacePath;
		return resource.getLocation().toOSString();
	}

	/**
	 * File-system location of the plugin.xml of the selection's project; empty when the project
	 * has none.
	 */
	public static String getPluginFileLocation(ISelection selection) {
		return getProjectFile(selection, "plugin.xml");
	}

	/**
	 * File-system location of the theme file (*.ythm) at the root of the selection's project;
	 * empty when there is none.
	 */
	public static String getThemeFile(ISelection selection) {
		return findInProjectRoot(selection, ".ythm");
	}

	/**
	 * File-system location of the bundle file (*_bundle.properties) at the root of the
	 * selection's project; empty when there is none.
	 */
	public static String getBundleFile(ISelection selection) {
		return findInProjectRoot(selection, "_bundle.properties");
	}

	/**
	 * File-system location of the commands file (*.ycml) at the root of the selection's project;
	 * empty when there is none.
	 */
	public static String getCommandsFile(ISelection selection) {
		return findInProjectRoot(selection, ".ycml");
	}

	/**
	 * Lets the user pick a file, starting in the selection's project folder; the file-system
	 * path chosen, or null when cancelled.
	 */
	public static String getFileFromProjectRoot(ISelection selection, String[] filterExtensions) {
		return YDEUtils.getFile(getSystemDirectoryLocation(getProjectRoot(selection)), filterExtensions);
	}

	/**
	 * Opens the file in the editor registered for it, in the active workbench page.
	 */
	public static void openFileInEditor(IProgressMonitor monitor, final IFile file, final boolean activate) {
		if (file == null)
			return;
		monitor.setTaskName("Opening " + file.getName());
		Display display = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
		// IDE.openEditor must run on the UI thread. asyncExec queues it there, so this method
		// returns before the editor opens.
		display.asyncExec(new Runnable() {
			public void run() {
				// The workbench may have closed by the time the queued runnable runs.
				if (!PlatformUI.isWorkbenchRunning())
					return;
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, activate);
				} catch (PartInitException e) {
					YDEUtils.log(e);
				}
			}
		});
	}

	/**
	 * Opens a generated composite for editing: the class is opened in its editor, like any other
	 * generated file.
	 */
	public static void openCompositeForEditing(IProgressMonitor monitor, IFile file, boolean activate) {
		openFileInEditor(monitor, file, activate);
	}

	private static IContainer getSelectedContainer(ISelection selection) {
		// Only a structured selection can name a resource. Other selection kinds give null.
		if (selection == null || selection.isEmpty() || !(selection instanceof IStructuredSelection))
			return null;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (!(obj instanceof IResource))
			return null;
		if (obj instanceof IContainer)
			return (IContainer) obj;
		// A selected file stands for the folder that holds it.
		return ((IResource) obj).getParent();
	}

	private static IProject getProject(String containerName) {
		if (YDEUtils.isVoid(containerName))
			return null;
		IPath path = new Path(containerName);
		if (path.segmentCount() == 0)
			return null;
		// The first segment names the project, e.g. "/proj/src/com" gives project "proj".
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
		// getProject returns a handle even for a project that does not exist, so existence is
		// checked here.
		return project.exists() ? project : null;
	}

	private static String getProjectFile(ISelection selection, String name) {
		IContainer container = getSelectedContainer(selection);
		if (container == null || container.getProject() == null)
			return "";
		IFile file = container.getProject().getFile(name);
		if (!file.exists() || file.getLocation() == null)
			return "";
		return file.getLocation().toOSString();
	}

	private static String findInProjectRoot(ISelection selection, String suffix) {
		IContainer container = getSelectedContainer(selection);
		if (container == null || container.getProject() == null || container.getProject().getLocation() == null)
			return "";
		// listFiles gives null when the location is not a readable directory.
		File[] files = container.getProject().getLocation().toFile().listFiles();
		if (files == null)
			return "";
		for (int i = 0; i < files.length; i++) {
			// The first match in listFiles order wins. That order is not specified, so with
			// several matching files any one of them may be returned.
			if (files[i].isFile() && files[i].getName().endsWith(suffix))
				return files[i].getAbsolutePath();
		}
		return "";
	}
}
