/*
 * Creates a new plugin project's sources and descriptors from one wizard page. performFinish
 * copies the page's values into a WizardModelClass and into the fields holding plugin.xml, its
 * parsed document and the manifest, then runs doFinish on a forked thread under a progress
 * monitor. doFinish generates the plugin class and an optional application class from JET
 * generators, rewrites MANIFEST.MF and plugin.xml, creates companion files next to plugin.xml only
 * when they are absent, adds an auto loader extension, and finally opens the generated classes in
 * editors on the UI thread. The helpers read the fields set in performFinish, so they rely on
 * performFinish having run first.
 */
package com.pelmevel.ide.uieditor.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.model.WizardModelClass;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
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
 * Wizard that creates a new Yantra plugin: the plugin class, an optional
 * application class, and the supporting commands, bundle, config, theme and
 * extension files. It also updates the manifest and plugin.xml.
 */

public class NewYantraPluginWizard extends Wizard implements INewWizard {
	/**
	 * The single page, built in addPages; performFinish reads every input from it.
	 */
	private NewYantraPluginWizardPage page;

	/**
	 * Stored by init, which the workbench calls before addPages, so the page is constructed with
	 * it.
	 */
	private ISelection selection;

	/**
	 * Handle to plugin.xml; its parent folder is where the companion files and the template folder
	 * are created.
	 */
	private IFile pluginFile;

	/**
	 * Parsed plugin.xml shared by updatePluginXml and addAutoLoaderExtension, so the second write
	 * also carries the changes made by the first.
	 */
	private Document pluginXml;

	/**
	 * Manifest headers from the page; only Bundle-Activator is read. Together with manifestFile it
	 * decides whether the manifest is rewritten.
	 */
	private Properties manifestProperties;

	private IFile manifestFile;

	/**
	 * Created once in the constructor and refilled on each performFinish.
	 */
	private WizardModelClass model = null;

	/**
	 * Constructor for NewYantraPluginWizard.
	 */
	public NewYantraPluginWizard() {
		super();

		model = new WizardModelClass();

		// Gives the container a progress part, so the monitor passed to the runnable in
		// performFinish reports to the dialog.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewYantraPluginWizardPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {

		model.setAppFile(YDEWizardUtils.adjustFileName(page.getAppFileName()));
		model.setSourceFolder(page.getContainerName());
		model.setTxtPackage(page.getPackageName());
		model.setFile(YDEWizardUtils.adjustFileName(page.getPluginFileName()));
		model.setPluginId(page.getPluginId());
		// Final so the anonymous runnable below can capture it.
		final boolean canOverride = page.isOverrideFiles();

		// Copied into fields because the helpers called from doFinish read them on the worker
		// thread.
		pluginFile = page.getPluginFile();
		pluginXml = page.getPluginXml();
		manifestFile = page.getManifestFile();
		manifestProperties = page.getManifestProperties();

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					// A CoreException is passed on as an InvocationTargetException. The wizard
					// then shows the error.
					doFinish(model, canOverride, monitor);
				} catch (CoreException ex) {
					throw new InvocationTargetException(ex);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Forks to a non-UI thread and is not cancelable; the wizard stays open when false is
			// returned.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// Unwraps the CoreException or runtime error so the dialog shows its own message.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), UieditorPlugin.getResourceString("Error"), realException.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The worker method. It will find the container, create the file if missing
	 * or just replace its contents, and open the editor on the newly created
	 * file.
	 */

	protected void doFinish(final WizardModelClass model, final boolean canOverride, IProgressMonitor monitor)
			throws CoreException {
		// create the plugin class file
		String msg = UieditorPlugin.getFormattedString("Creating", model.getFile());
		// Five units in total; the later steps each report one unit with worked(1).
		monitor.beginTask(msg, 5);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The source folder is a workspace-relative path and must resolve to an existing
		// container, or a CoreException aborts every later step.
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		if (!resource.exists() || !(resource instanceof IContainer)) {
			msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		IContainer container = (IContainer) resource;
		final IFile file = container.getFile(new Path(model.getFile()));
		try {
			InputStream stream = openPluginContentStream(model);
			// An existing class is replaced, with local history kept, only when the page allows
			// overriding; otherwise it stays unchanged and the generated text is discarded.
			if (file.exists()) {
				if (canOverride) {
					file.setContents(stream, true, true, monitor);
				}
			} else {
				file.create(stream, true, monitor);
			}
			// Only closing can raise IOException here; creation failures are CoreExceptions and
			// propagate to performFinish.
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		monitor.worked(1);

		// Null when no application file name was given; the result decides both the applications
		// extension and whether a second editor opens.
		final IFile appFile = createAppFile(container, model, monitor, canOverride);
		// Must run before addAutoLoaderExtension, since both change pluginXml and the later write
		// has to include both sets of changes.
		updatePluginXml(monitor, model, appFile);

		// create the plugin's commands file next to plugin.xml
		createCommandsFile(monitor, model.getPluginId());

		// create the plugin's bundle file next to plugin.xml
		createBundleFile(monitor, model.getPluginId());

		// create the locations config file next to plugin.xml
		createConfigFile(monitor, model.getPluginId());

		// create the plugin's theme file next to plugin.xml
		createThemeFile(monitor, model.getPluginId());

		// create the plugin's extension file next to plugin.xml
		createExtensionFile(monitor, model.getPluginId());

		// create empty template folder next to plugin.xml
		createTemplateFolder(monitor);

		// register the auto loader extension and create its class
		addAutoLoaderExtension(model, monitor);

		monitor.setTaskName(UieditorPlugin.getResourceString("OpeningFile"));
		// doFinish runs on a forked thread, so editors are opened later on the UI thread, after
		// this method has returned.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, true);
					if (appFile != null) {
						IDE.openEditor(page, appFile, true);
					}
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
		monitor.worked(1);
	}

	/**
	 * Creates a "template" folder beside plugin.xml when it is missing; a failure is logged and
	 * does not stop the wizard.
	 */
	private void createTemplateFolder(IProgressMonitor monitor) {
		IContainer rootDir = pluginFile.getParent();
		IFolder templateDir = rootDir.getFolder(new Path("template"));
		if (!templateDir.exists()) {
			try {
				templateDir.create(true, true, monitor);
			} catch (CoreException e) {
				YDEUtils.log(e);
			}
		}
	}

	/**
	 * Add plugin entry for loading YRCPluginAutoLoader
	 */
	private void addAutoLoaderExtension(WizardModelClass model, IProgressMonitor monitor) throws CoreException {

		// When the page found no parsed plugin.xml, a new document with a "plugin" root is used
		// instead.
		if (pluginXml == null) {
			pluginXml = YDEXmlUtils.createDocument("plugin");
		}
		// Nothing here checks for an earlier AutoLoader extension, so each run appends another
		// extension element.
		Element extensionEle = pluginXml.createElement("extension");
		extensionEle.setAttribute("id", model.getPluginId() + ".AutoLoader");
		extensionEle.setAttribute("point", "com.pelmevel.yfc.rcp.YRCPluginAutoLoader");
		Element autoLoadEle = pluginXml.createElement("AutoLoad");
		// The loader class is qualified by the package when one is set: package "a.b" gives
		// "a.b.ExtnAutoLoader", and an empty package gives "ExtnAutoLoader".
		if (!YDEUtils.isVoid(model.getTxtPackage())) {
			autoLoadEle.setAttribute("ClassToLoad", model.getTxtPackage() + ".ExtnAutoLoader");
		} else {
			autoLoadEle.setAttribute("ClassToLoad", "ExtnAutoLoader");
		}
		// create auto loader class
		this.createAutoLoaderClass(model, monitor);

		autoLoadEle.setAttribute("LoadOrder", String.valueOf(500));

		extensionEle.appendChild(autoLoadEle);

		// add extension to pluginXml
		pluginXml.getDocumentElement().appendChild(extensionEle);

		// write pluginXml to file
		try {
			// Writes through the file system path rather than the workspace API, so the refresh is
			// needed for the workspace to see the new contents.
			YDEXmlUtils.write2File(pluginXml, pluginFile.getLocation().toOSString());
			pluginFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
		} catch (Exception e) {
			YDEUtils.log(e);
		}
	}

	/**
	 * Places ExtnAutoLoader.java directly in the source folder and never overwrites an existing
	 * one, whatever the override setting is.
	 */
	private void createAutoLoaderClass(WizardModelClass model, IProgressMonitor monitor) throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getSourceFolder()));
		if (!resource.exists() || !(resource instanceof IContainer)) {
			String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist", model.getSourceFolder());
			YDEWizardUtils.throwCoreException(msg);
		}
		IContainer container = (IContainer) resource;
		final IFile file = container.getFile(new Path("ExtnAutoLoader.java"));
		if(!file.exists()){
		// Builds an optional package line followed by a class with a no-argument constructor,
		// using CRLF line endings.
		String contents = "";
		if (!YDEUtils.isVoid(model.getTxtPackage())) {
			contents = contents + "package " + model.getTxtPackage() + ";\r\n";
		}
		contents = contents + "\r\n" + "/**\r\n"
				+ " *\r\n" + " * Copyright \u00a9 2005, 2006 Northwind Tools LLC. All Rights Reserved.\r\n"
				+ " */" + "public class ExtnAutoLoader {\r\n" + "\tpublic ExtnAutoLoader() {\r\n"
				+ "        super();\r\n" + "    }\r\n" + "}";
		// getBytes uses the platform default charset.
		ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
		try {
			file.create(in,true,monitor);
			in.close();
		} catch (CoreException e) {
			YDEUtils.log(e);
		} catch (IOException e) {
			YDEUtils.log(e);
		}
		}
	}

	/**
	 * Names the file after the plugin id, so "p.q" gives "p.q_extn.yuix". The text is parsed and
	 * written back through YDEXmlUtils, and any failure is printed while the wizard continues.
	 */
	private void createExtensionFile(IProgressMonitor monitor, String pluginId) {
		IContainer rootDir = pluginFile.getParent();
		IFile file = rootDir.getFile(new Path(pluginId + "_extn.yuix"));
		if (!file.exists()) {
			try {
				String contents = "<Form></Form>";
				StringWriter sw = new StringWriter();
				YDEXmlUtils.writeXml(YDEXmlUtils.createFromString(contents), sw, false);
				contents = sw.toString();
				sw.close();
				ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
				file.create(in, true, monitor);
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as the extension file; "p.q" gives "p.q_theme.ythm", with an empty Theme root.
	 */
	private void createThemeFile(IProgressMonitor monitor, String pluginId) {
		IContainer rootDir = pluginFile.getParent();
		IFile file = rootDir.getFile(new Path(pluginId + "_theme.ythm"));
		if (!file.exists()) {
			try {
				String contents = "<Theme></Theme>";
				StringWriter sw = new StringWriter();
				YDEXmlUtils.writeXml(YDEXmlUtils.createFromString(contents), sw, false);
				contents = sw.toString();
				sw.close();
				ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
				file.create(in, true, monitor);
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The file name is fixed and pluginId is not used, so every plugin gets the same
	 * "locations.ycfg". It holds one DEFAULT location aimed at localhost on port 80.
	 */
	private void createConfigFile(IProgressMonitor monitor, String pluginId) {
		IContainer rootDir = pluginFile.getParent();
		IFile file = rootDir.getFile(new Path("locations.ycfg"));
		if (!file.exists()) {
			try {
				String contents = "<Locations>\r\n"
						+ "\t<Location id=\"DEFAULT\" proxyServer=\"\" proxyPort=\"80\" updateType=\"\">\r\n"
						+ "\t\t<Config Name=\"DEFAULT\" Protocol = \"http\" BaseUrl = \"localhost\" PortNumber = \"80\" ApiUrl = \"/yantra/RcpServlet\" CompressionEnabled=\"N\">\r\n"
						+ "\t\t</Config>\r\n" + "\t</Location>" + "</Locations>";
				StringWriter sw = new StringWriter();
				YDEXmlUtils.writeXml(YDEXmlUtils.createFromString(contents), sw, false);
				contents = sw.toString();
				sw.close();
				ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
				file.create(in, true, monitor);
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the XML files, plain text is written without parsing. A CoreException from create
	 * leaves this method and doFinish, skipping the remaining files, the auto loader and the
	 * editors.
	 */
	private void createBundleFile(IProgressMonitor monitor, String pluginId) throws CoreException {
		IContainer rootDir = pluginFile.getParent();
		IFile file = rootDir.getFile(new Path(pluginId + "_bundle.properties"));
		if (!file.exists()) {
			String contents = "# Add your bundle entries here.";
			ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
			file.create(in, true, monitor);
			try {
				in.close();
			} catch (IOException e) {
				YDEUtils.log(e);
			}
		}
	}

	/**
	 * The sample form sits inside an XML comment, so the file starts with no active form entries.
	 */
	private void createCommandsFile(IProgressMonitor monitor, String pluginId) {
		IContainer rootDir = pluginFile.getParent();
		IFile file = rootDir.getFile(new Path(pluginId + "_commands.ycml"));
		if (!file.exists()) {
			try {
				String contents = "<forms>\r\n"
						+ "\t <!--<form Id=\"\">\r\n"
						+ "\t\t<commands>\r\n"
						+ "\t\t\t<command Name=\"\" APIName=\"\" APIType=\"\" prototype=\"\" inputNamespace=\"\" outputNamespace=\"\" version=\"ver77\" URL=\"DEFAULT\"/>\r\n"
						+ "\t\t</commands>\r\n" + "\t\t<namespaces>\r\n"
						+ "\t\t\t<namespace name=\"\" templateName=\"\" type=\"output\"/>\r\n" + "\t\t</namespaces>\r\n"
						+ "\t</form>-->" + "</forms>";
				StringWriter sw = new StringWriter();
				YDEXmlUtils.writeXml(YDEXmlUtils.createFromString(contents), sw, false);
				contents = sw.toString();
				sw.close();
				ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
				file.create(in, true, monitor);
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns null, doing nothing, when no file name was given. Otherwise it returns the handle
	 * even when an existing file was kept, so it is still registered and opened.
	 */
	private IFile createAppFile(IContainer container, WizardModelClass model, IProgressMonitor monitor,
			boolean canOverride) throws CoreException {
		final String fileName = model.getAppFile();
		if (!YDEUtils.isVoid(fileName)) {
			String msg = UieditorPlugin.getFormattedString("Creating", fileName);
			monitor.beginTask(msg, 2);
			final IFile file = container.getFile(new Path(fileName));
			try {
				InputStream stream = openAppContentStream(model);
				if (file.exists()) {
					if (canOverride) {
						file.setContents(stream, true, true, monitor);
					}
				} else {
					file.create(stream, true, monitor);
				}
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			monitor.worked(1);
			return file;
		}
		return null;
	}

	private void updatePluginXml(IProgressMonitor monitor, WizardModelClass model, IFile appFile) {
		// update MANIFEST.MF if it is there, then update the pluginXml
		monitor.setTaskName(UieditorPlugin.getResourceString("UpdatingPluginXml"));
		// Used to build the qualified class name "package.className" for both the activator line
		// and the class attribute.
		String className = model.getClassName();

		// The manifest is rebuilt line by line only when both its file and its parsed headers are
		// known.
		if ((manifestFile != null) && (manifestProperties != null)) {
			try {
				StringBuffer sb = new StringBuffer();
				String origActivator = manifestProperties.getProperty("Bundle-Activator");

				BufferedReader reader = new BufferedReader(new InputStreamReader(manifestFile.getContents()));
				boolean activatorFound = false;
				String temp = null;
				boolean eclipseAutoStartExists = false;
				boolean requireBundleFound = false;
				while ((temp = reader.readLine()) != null) {
					if (temp.indexOf("Require-Bundle") != -1) {
						int indexOfColon = temp.indexOf(":");
						String requiredBundle = temp.substring(indexOfColon + 1);
						// The bundle is prepended to the existing list only when it is absent. The
						// remainder after the colon moves onto a continuation line, so
						// "Require-Bundle: a" becomes "Require-Bundle: com.pelmevel.yfc.rcp, "
						// followed by a line " a".
						if (requiredBundle.indexOf("com.pelmevel.yfc.rcp") == -1) {
							temp = "Require-Bundle: com.pelmevel.yfc.rcp" + ", " + System.getProperty("line.separator")
									+ requiredBundle;
						}
						requireBundleFound = true;
					}
					// Adds the singleton directive when no parameter is present:
					// "Bundle-SymbolicName: p.q" becomes "Bundle-SymbolicName: p.q;
					// singleton:=true".
					if (temp.indexOf("Bundle-SymbolicName") != -1) {
						if (temp.indexOf(";") == -1) {
							temp = temp + "; singleton:=true";
						}
					}
					if (temp.indexOf("Eclipse-AutoStart") != -1) {
						eclipseAutoStartExists = true;
					}
					
					// Only the first Bundle-Activator line is rewritten, with its old value
					// replaced by the qualified plugin class name.
					if (!activatorFound) {
						if (temp.indexOf("Bundle-Activator") != -1) {
							temp = temp.replaceAll(origActivator, model.getTxtPackage() + "." + className);
							activatorFound = true;
						}
					}
					// Any other line mentioning com.pelmevel.yfc.rcp, other than a Require-Bundle
					// line, is dropped. Together with the rewritten Require-Bundle line, this leaves
					// one reference to that bundle instead of a second copy on a continuation line.
					if (temp.indexOf("com.pelmevel.yfc.rcp") != -1 && temp.indexOf("Require-Bundle") == -1){
						continue;
					}
					
					sb.append(temp).append(System.getProperty("line.separator"));
				}
				
				// Appended at the end when the manifest had no Require-Bundle header at all.
				if (!requireBundleFound) {
					sb.append("Require-Bundle:").append("com.pelmevel.yfc.rcp").append(System.getProperty("line.separator"));
				}
				
				if (!eclipseAutoStartExists) {
					sb.append("Eclipse-AutoStart: true").append(System.getProperty("line.separator"));
				}
				
				ByteArrayInputStream in = new ByteArrayInputStream(sb.toString().getBytes());
				// Replaces the whole manifest; every line now ends with the platform line
				// separator.
				manifestFile.setContents(in, true, true, monitor);
				in.close();
			} catch (Exception ex) {
				// Any failure is logged and the manifest is left as it was, unless setContents had
				// already succeeded.
				YDEUtils.log(ex, UieditorPlugin.PLUGIN_ID);
			}
		}
		if ((pluginFile != null) && (pluginXml != null)) {
			Element ele = pluginXml.getDocumentElement();
			// add the class attribute only if no manifest
			if ((manifestFile == null) || (manifestProperties == null)) {
				YDEXmlUtils.setAttribute(ele, "class", model.getTxtPackage() + "." + className);
			}

			if (appFile != null) {
				String appFileName = appFile.getName();
				if (!YDEUtils.isVoid(appFileName)) {
					// Registers the application only when no applications extension with that name
					// exists, so repeated runs do not duplicate it.
					if (!YDEWizardUtils.entryExists(ele, "", appFileName, "org.eclipse.core.runtime.applications")) {
						setApppElement(ele, model.getTxtPackage(), appFileName);
					}
				}
			}
			try {
				StringWriter sw = new StringWriter();
				YDEXmlUtils.writeXml(pluginXml, sw, false);
				String xml = sw.toString();
				sw.close();
				ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
				// Writes the updated document; addAutoLoaderExtension later writes it again with
				// its own extension added.
				pluginFile.setContents(in, true, true, monitor);
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			monitor.worked(1);
		}

		// touch the manifest so that it gets rebuilt
		if (manifestFile != null) {
			try {
				// Updates the modification stamp so builders notice the manifest, even when it was
				// not rewritten.
				manifestFile.touch(monitor);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	private void setApppElement(Element root, String pkgName, String appFileName) {
		// The class name is the file name before its last dot. For example, "MyApp.java" gives
		// "MyApp". performFinish gives a name with no dot the ".java" extension.
		String className = appFileName.substring(0, appFileName.lastIndexOf('.'));
		// Produces extension(id=className, point=applications) > application >
		// run(class=pkg.className); "MyApp.java" in package "a.b" gives run class "a.b.MyApp".
		Element appEle = YDEXmlUtils.createChild(root, "extension");
		YDEXmlUtils.setAttribute(appEle, "id", className);
		YDEXmlUtils.setAttribute(appEle, "point", "org.eclipse.core.runtime.applications");
		Element runEle = YDEXmlUtils.createChild(YDEXmlUtils.createChild(appEle, "application"), "run");
		YDEXmlUtils.setAttribute(runEle, "class", pkgName + "." + className);
	}

	/**
	 * Generates the plugin class contents from the JET template.
	 */

	private InputStream openPluginContentStream(WizardModelClass model) {
		// The generator is created anew on each call, and its output is turned into bytes with the
		// default charset.
		IJetGenerator gen = getPluginGenerator(model);
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}

	private IJetGenerator getPluginGenerator(WizardModelClass model) {
		IJetGenerator gen = null;

		try {
			// Loaded by class name through reflection; if that fails, the error is logged and null
			// is returned.
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.PluginTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}

	private InputStream openAppContentStream(WizardModelClass model) {
		IJetGenerator gen = getAppGenerator(model);
		String output = gen.generate(model);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		return stream;
	}

	private IJetGenerator getAppGenerator(WizardModelClass model) {
		IJetGenerator gen = null;

		try {
			// Same reflective loading as getPluginGenerator, but for the application template.
			Object obj = Class.forName("com.pelmevel.ide.uieditor.template.jet.ApplicationTemplate").newInstance();
			gen = (IJetGenerator) obj;
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return gen;
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the selection is kept; the workbench is not used.
		this.selection = selection;
	}

}
