/*
 * Generates the Java sources, plugin.xml entries, namespace XML files, and command, theme and
 * bundle entries for one screen described by a SearchListScreen model, running as a job through
 * run. run picks one of two paths by the model's template type. The details path writes the
 * details class and its behavior classes, then action classes from command entries and child
 * composites. Every other type takes the search-list path, which writes namespace files, screen
 * and behavior classes, and command, bundle, theme and data-type files, then hot-key actions.
 * setPluginFileLocation must be called before the job runs, because most file paths come from the
 * parent directory of that location.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.CommandUtils;
import com.pelmevel.ide.uieditor.ThemeUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.ActionGenerationModel;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyGenerationModel;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsActionHelper;
import com.pelmevel.ide.uieditor.searchlist.model.QueryTypeField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the workspace targets resolved once in the constructor. Every generation step reads the
 * shared model field instead of taking it as a parameter, so all steps of one run describe the
 * same form, identified as "{package}.{class}".
 */
public class SearchListGenerator extends AbstractGenerator {
	private SearchListScreen model;
	/**
	 * screenFile and detailsFile both resolve to {ClassName}.java in the model's folder. The pairs
	 * behaviorFile/detailsbehaviorFile and basebehaviorFile/detailsbasebehaviorFile also resolve
	 * to the same files. Which field of a pair gets written depends on the template type chosen in
	 * run.
	 */
	private IFile screenFile;
	private IFile basebehaviorFile;
	private IFile behaviorFile;
	private IFile detailsFile;
	private IFile detailsbasebehaviorFile;
	private IFile detailsbehaviorFile;
	/**
	 * Holds the bundle key of the button currently being checked in updateBundleFile; no other
	 * method reads or writes it.
	 */
	private String keyforButton;
	/**
	 * Path of a file inside the project directory. Callers cut it at its last File.separator to
	 * get that directory, so it must contain a separator and be set before run; several methods
	 * call substring on it directly.
	 */
	private String pluginFileLocation = null;
	/**
	 * model.getFilePath() is resolved as a workspace path. The target files are set only when it
	 * names an existing folder or project. Otherwise an error message is shown, and every IFile
	 * field stays null for the rest of the job.
	 */
	public SearchListGenerator(SearchListScreen model) {
		super("Generating search list screen " + model.getClassName(), model);
		this.model = model;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model.getFilePath()));
		if (resource != null && resource.exists() && (resource instanceof IContainer)) {
			IContainer container = (IContainer) resource;
			screenFile = container.getFile(new Path(model.getClassName()
					+ ".java"));
			detailsFile = container.getFile(new Path(model.getClassName()
					+ ".java"));
			basebehaviorFile = container.getFile(new Path(model.getClassName()
					+ "BaseBehavior.java"));
			behaviorFile = container.getFile(new Path(model.getClassName()
					+ "Behavior.java"));
			detailsbasebehaviorFile = container.getFile(new Path(model
					.getClassName()
					+ "BaseBehavior.java"));
			detailsbehaviorFile = container.getFile(new Path(model
					.getClassName()
					+ "Behavior.java"));


		} else {
			String msg = UieditorPlugin.getFormattedString(
					"SourceFolderDoesNotExist", model.getFilePath());
			YDEUtils.showError(msg);
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Only one failure is reported. An exception from saving the configuration below replaces
		// one from generation, and the last one kept becomes the cause of the single ERROR status.
		Exception ex = null;
		try {

			GeneratorTemplateDescriptor tmplDescriptor = model
					.getTemplateDescriptor();
			// A model without its own descriptor falls back to getSelectedTemplate, which also
			// stores the chosen descriptor on the model so later runs reuse it.
			if (tmplDescriptor == null) {

				tmplDescriptor = getSelectedTemplate();

			}
			
			// The home directories are stored as preferences before any file is generated, so they
			// persist even when a later step throws.
			YDEPreferenceHelper.setYFSHome(SearchListScreen.getYfsHomeDirectory());
			YDEPreferenceHelper.setPCAHome(model.getPcaHome());
			YDEPreferenceHelper.storePreferences();
			

			// The comparison ignores case here, while updatePluginXMLAndGenerateAllClasses and
			// updateBundleFile compare the same text exactly. The return inside this try skips the
			// saveConfigurations call after the catch. If one of these steps throws, the catch
			// runs instead, and the general configuration save is then reached.
			if (model.getTemplateType().equalsIgnoreCase(
					"RCP Details Wizard Page")) {
				generateDetailsClass(monitor, tmplDescriptor);
				generateDetailsBaseBehaviorClass(monitor, tmplDescriptor);
				generateDetailsBehaviorClass(monitor, tmplDescriptor);
				SearchListUtils.saveConfigurationsForDetails(model
						.getConfigurationFile(), model);
				// An empty list is passed because the details branch of
				// updatePluginXMLAndGenerateAllClasses never reads the hot-key list.
				updatePluginXMLAndGenerateAllClasses(new ArrayList(), monitor,
						tmplDescriptor);
				updateYCMLFile(monitor);
				updateThemeFile(monitor);
				updateBundleFile(monitor);

				return Status.OK_STATUS;

			}
			// Search-and-list path. It is taken for every template type that did not match the
			// details text above, including types that updatePluginXMLAndGenerateAllClasses later
			// leaves without plugin.xml edits.
			generateNamespaceFile(monitor);

			generateScreenClass(monitor, tmplDescriptor);
			generatebehaviorClass(monitor, tmplDescriptor);
			generatebasebehaviorClass(monitor, tmplDescriptor);

			updateCommandsFile(monitor);
			updateBundleFile(monitor);
			updateThemeFile(monitor);
			updatePCADataTypeFile();

			// Hot keys of the search screen become key bindings, commands, contexts, action sets
			// and generated action classes in plugin.xml.
			List hotKeyBindingList = model.getSearchScreen().getHotKeys();
			updatePluginXMLAndGenerateAllClasses(hotKeyBindingList, monitor,
					tmplDescriptor);

			// The one-unit "Opening" task covers only removing the model's temporary file.
			monitor.beginTask("Opening", 1);

			deleteTempFile();
			monitor.worked(1);
		} catch (Exception exception) {
			ex = exception;
			YDEUtils.log(exception);
		}

		// The configuration is saved in its own try, so it runs whether or not generation failed.
		// The only exception is the details path, which returns before reaching it.
		try {
			SearchListUtils.saveConfigurations(model.getConfigurationFile(),
					model);
		} catch (Exception exception) {
			ex = exception;
			YDEUtils.log(exception);
		}

		if (ex != null) {
			return new Status(IStatus.ERROR, UieditorPlugin.PLUGIN_ID,
					IStatus.ERROR, "Generation task failed", ex);
		}
		return Status.OK_STATUS;

	}

	/**
	 * Each command entry is handled on its own. Namespace files named after its namespace are
	 * generated, the input one with an "_input" suffix. CommandUtils then registers both names for
	 * the form id. For a helper with namespace getOrder, the names are getOrder_input and
	 * getOrder. Afterwards the namespace files for the details form's child composites are
	 * generated.
	 */
	private void updateYCMLFile(IProgressMonitor monitor) throws Exception {

		// YCM file
		String formID = model.getPackageName() + "." + model.getClassName();
		Iterator commandEntryListIterator = model.getScratchArea().getCommandEntries().iterator();
		while (commandEntryListIterator.hasNext()) {
			// A fresh one-element list per helper lets CommandUtils.addEntries pair each entry
			// with its own input and output namespace names.
			List commandList = new ArrayList();
			APIServiceNameHelper helper = (APIServiceNameHelper) commandEntryListIterator.next();
			commandList.add(helper);
			String namespace = helper.getNamespace();
			generateNamespaceFilesForCommandEntries(namespace + "_input",
					namespace);
			CommandUtils.addEntries(commandList, formID, model.getCommandsFile(), namespace + "_input", namespace);
			
		}
		// Namespaces for details form
		generateDetailsNamespaceFiles(monitor);
	}

	/**
	 * Walks the child composites of the details screen. Children of type 4 contribute their
	 * simple-search and group fields, and children of type 5 contribute their table columns. Each
	 * field goes to generateNamespaceForScreenField, and composites of any other type are skipped.
	 */
	private void generateDetailsNamespaceFiles(IProgressMonitor monitor) {
		Map childMap = model.getDetailsScreenData().getDetailsScreenMap();
		Iterator childMapIterator = childMap.keySet().iterator();
		while (childMapIterator.hasNext()) {
			YRCComposite comp = (YRCComposite) childMapIterator.next();
			// The map's keys must all be YRCComposite, because the cast happens before the type
			// check.
			if (comp.getType() == 4) {
				SearchListScreen childScreenData = (SearchListScreen) childMap
						.get(comp);
				List screenFieldsList = childScreenData.getSearchScreen()
						.getSimpleSearchArray();
				screenFieldsList.addAll(childScreenData.getSearchScreen()
						.getGroupFields());
				Iterator panelIterator = screenFieldsList.iterator();
				while (panelIterator.hasNext()) {
					ScreenField field = (ScreenField) panelIterator.next();
					generateNamespaceForScreenField(field);
				}
			} else if (comp.getType() == 5) {
				SearchListScreen childScreenData = (SearchListScreen) childMap
						.get(comp);
				Iterator panelIterator = childScreenData.getListScreen()
						.getTableField().getTableColumns().iterator();
				while (panelIterator.hasNext()) {
					ScreenField field = (ScreenField) panelIterator.next();
					generateNamespaceForScreenField(field);
				}

			}
		}
	}

	/**
	 * Dispatches on the widget type. Type 3 is cast to ComboField, 1 to TextField and 13 to
	 * TableColumnField, and each gets namespace files for its query field. Combos additionally get
	 * the input and output files of their helper. Any other widget type produces nothing, and a
	 * field whose class does not match its type code throws ClassCastException.
	 */
	private void generateNamespaceForScreenField(ScreenField field) {
		if (field.getWidgetType() == 3) {
			ComboField cField = (ComboField) field;
			QueryTypeField qField = cField.getQry();
			generateNamespaceFilesForQueryTypeField(qField);
			generateNamespaceFiles(cField);
		} else if (field.getWidgetType() == 1) {
			TextField tField = (TextField) field;
			QueryTypeField qField = tField.getQry();
			generateNamespaceFilesForQueryTypeField(qField);
		} else if (field.getWidgetType() == 13) {
			TableColumnField colField = (TableColumnField) field;
			QueryTypeField qField = colField.getQry();
			generateNamespaceFilesForQueryTypeField(qField);
		}
	}

	/**
	 * Builds {projectDir}/template/{pluginId}/{package}.{class}/namespaces with mkdirs, then
	 * writes the input and output namespace documents into it. Unlike the other namespace writers,
	 * nothing here is copied into the PCA home tree.
	 */
	private void generateNamespaceFilesForCommandEntries(String inputNamespace,
			String outputNamespace) throws Exception {
		// For a location /ws/proj/plugin.xml this yields /ws/proj, the base of the template tree.
		String projectDirectoryAbsolutePath = pluginFileLocation.substring(0,
				pluginFileLocation.lastIndexOf(File.separator));
		String pluginId = YDEWizardUtils
				.getPluginId(model.getSourceFolder());
		File namespacesDir = new File(projectDirectoryAbsolutePath
				+ File.separator + "template" + File.separator + pluginId
				+ File.separator + model.getPackageName() + "."
				+ model.getClassName() + File.separator + "namespaces");
		if (!namespacesDir.exists()) {
			namespacesDir.mkdirs();
		}
		generateInputNamespaceAndWrite2File(namespacesDir + File.separator
				+ inputNamespace);
		generateOutputNamespaceAndWrite2File(namespacesDir + File.separator
				+ outputNamespace);

	}

	/**
	 * Input and output documents come from the same builder. Only the path differs, and its last
	 * segment decides which attributes match.
	 */
	private void generateInputNamespaceAndWrite2File(String namespace)
			throws Exception {
		generateNamespaceAndWrite2File(namespace);

	}

	/**
	 * Builds one namespace document from the details children whose namespace equals the last
	 * segment of the given path; for example, ".../namespaces/getOrder_input" matches
	 * getOrder_input. Form children contribute their selected attributes and list children their
	 * column xpaths. Each path adds elements under a scratch root and sets an empty attribute at
	 * its end. The root's first child element is written to "{path}.xml", and nothing is written
	 * when no path matched.
	 */
	private void generateNamespaceAndWrite2File(String namespace)
			throws Exception {
		// The "Test" root only holds the collected elements; it never reaches the file, since only
		// its first child element is written.
		Document namespaceDoc = YDEXmlUtils.createDocument("Test");
		Element element = namespaceDoc.getDocumentElement();

		Iterator itr = model.getDetailsScreenData().getDetailsScreenMap()
				.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			SearchListScreen childScreenData = null;
			// For Form case
			if (entry.getKey() instanceof YRCForm) {
				childScreenData = (SearchListScreen) entry.getValue();
				Iterator selectedAttributesIterator = childScreenData
						.getSearchScreen().getSelectedAttributes().iterator();
				XMLAttribute xmlAttribute = null;
				while (selectedAttributesIterator.hasNext()) {
					xmlAttribute = (XMLAttribute) selectedAttributesIterator.next();
					if (xmlAttribute
							.getParent()
							.getModelNamespace()
							.equals(
									namespace.substring(namespace
											.lastIndexOf(File.separator) + 1))) {

						String attributeNamespace = xmlAttribute.getNameSpace();
						// Trace for "/Order/OrderLine/@Qty". The slashes at 0 and 6 give element
						// Order, and 6 and 16 give OrderLine. Then no slash follows, so
						// substring(18) skips "/@" and sets attribute Qty on OrderLine. The
						// element returned for each segment becomes the parent for the next one.
						int indexOfForwardSlash = attributeNamespace.indexOf("/");
						while (indexOfForwardSlash != -1) {
							int indexOfNextSlash = attributeNamespace.indexOf("/",
									indexOfForwardSlash + 1);
							if (indexOfNextSlash != -1) {
								String elementName = attributeNamespace.substring(
										indexOfForwardSlash + 1, indexOfNextSlash);
								element = YDEXmlUtils.getChildElement(element,
										elementName, true);
							} else {
								// We have reached the last element. set the
								// attribute on this element
								String attributeName = attributeNamespace
										.substring(indexOfForwardSlash + 2);
								// An attribute already present keeps its value, so several fields
								// naming the same attribute yield one entry.
								if (!element.hasAttribute(attributeName)) {

									element.setAttribute(attributeName, "");

								}
							}
							indexOfForwardSlash = indexOfNextSlash;
						}
						// Resets to the scratch root so the next attribute's path starts from the
						// top, not from the element reached last.
						element = namespaceDoc.getDocumentElement();
					}
				}
			} else if (entry.getKey() instanceof YRCDetailsList) {
				// For List case
				childScreenData = (SearchListScreen) entry.getValue();
				TableField tblField = childScreenData.getListScreen()
						.getTableField();
				// The table's namespace is the source binding up to the first ':'. A binding
				// without ':' makes substring(0, -1) throw StringIndexOutOfBoundsException.
				String tblFieldNamespace = tblField.getSourceBinding()
						.substring(0, tblField.getSourceBinding().indexOf(":"));
				if (tblFieldNamespace.equals(namespace
						.substring(namespace.lastIndexOf(File.separator) + 1))) {
					Iterator tblColumnsIterator = tblField.getTableColumns()
							.iterator();
					while (tblColumnsIterator.hasNext()) {
						TableColumnField tblColField = (TableColumnField) tblColumnsIterator
								.next();
						// Column xpaths go through the same walk as the form attributes above:
						// "/List/Item/@Id" yields List/Item with an empty Id attribute.
						String tblColNamespace = tblColField.getXPath();

						int indexOfForwardSlash = tblColNamespace.indexOf("/");
						while (indexOfForwardSlash != -1) {
							int indexOfNextSlash = tblColNamespace.indexOf("/",
									indexOfForwardSlash + 1);
							if (indexOfNextSlash != -1) {
								String elementName = tblColNamespace.substring(
										indexOfForwardSlash + 1,
										indexOfNextSlash);
								element = YDEXmlUtils.getChildElement(element,
										elementName, true);
							} else {
								// We have reached the last element. set the
								// attribute on this element
								String attributeName = tblColNamespace
										.substring(indexOfForwardSlash + 2);
								if (!element.hasAttribute(attributeName)) {

									element.setAttribute(attributeName, "");

								}
							}
							indexOfForwardSlash = indexOfNextSlash;
						}
						element = namespaceDoc.getDocumentElement();

					}
				}
			}

		}

		// Only the first child element of the scratch root is written, so paths with different
		// first segments do not all reach the file.
		Element docElement = YDEXmlUtils.getFirstChildElement(namespaceDoc
				.getDocumentElement());
		if (docElement != null) {

			YDEXmlUtils.write2File(docElement, namespace + ".xml");
		}

	}

	/**
	 * Same builder as for input. The caller passes the bare namespace here, so the output file
	 * matches children whose namespace has no suffix.
	 */
	private void generateOutputNamespaceAndWrite2File(String namespace)
			throws Exception {
		generateNamespaceAndWrite2File(namespace);

	}

	/**
	 * Loads plugin.xml from the project directory and edits it in memory according to the template
	 * type. It writes the file back once at the end, so an exception during editing leaves the
	 * file on disk unchanged. A template type matching neither name is rewritten without edits.
	 */
	private void updatePluginXMLAndGenerateAllClasses(List hotKeyBindingList,
			IProgressMonitor monitor, GeneratorTemplateDescriptor tmplDescriptor)
			throws Exception {
		String pluginXMLPath = pluginFileLocation.substring(0, pluginFileLocation
				.lastIndexOf(File.separator))
				+ File.separator + "plugin.xml";
		Document pluginXMLDoc = YDEXmlUtils.createFromFileOrUrl(pluginXMLPath);
		if (model.getTemplateType().equals("RCP Details Wizard Page")) {

			updatePluginXMLAndGenerateActions(pluginXMLDoc, monitor,
					tmplDescriptor);
		} else if (model.getTemplateType().equals(
				"RCP Search and List Wizard Page")) {

			updatePluginXMLAndGenerateClasses(hotKeyBindingList, monitor,
					tmplDescriptor, pluginXMLDoc);
			generateFormAndListActionsForSearchList(pluginXMLDoc, monitor,
					tmplDescriptor);
		}

		YDEXmlUtils.write2File(pluginXMLDoc, pluginXMLPath);
	}

	/**
	 * Collects simple, advanced and group search fields plus the list's table columns. It
	 * registers and generates an action for every field whose action class is not void. Repeated
	 * class names produce one action, because changePluginXMLAndGenerateClass skips ids already in
	 * plugin.xml.
	 */
	private void generateFormAndListActionsForSearchList(Document pluginXMLDoc,
			IProgressMonitor monitor, GeneratorTemplateDescriptor tmplDescriptor)
			throws CoreException, IOException {
		List screenFieldsList = model.getSearchScreen()
				.getSimpleSearchArray();
		screenFieldsList.addAll(model.getSearchScreen()
				.getAdvancedSearchArray());
		screenFieldsList.addAll(model.getSearchScreen().getGroupFields());

		Iterator panelIterator = screenFieldsList.iterator();
		while (panelIterator.hasNext()) {
			ScreenField screenField = (ScreenField) panelIterator.next();
			if(!YDEUtils.isVoid(screenField.getActionClass()))
			changePluginXMLAndGenerateClass(pluginXMLDoc, screenField
					.getActionClass(), monitor, tmplDescriptor);
		}
		panelIterator = model.getListScreen().getTableField()
		.getTableColumns().iterator();
		while (panelIterator.hasNext()) {
			ScreenField screenField = (ScreenField) panelIterator.next();
			if(!YDEUtils.isVoid(screenField.getActionClass()))
			changePluginXMLAndGenerateClass(pluginXMLDoc, screenField
					.getActionClass(), monitor, tmplDescriptor);
		}

	}

	/**
	 * Details-page actions, taken first from each command entry's input and output action ids. An
	 * id is skipped when it is void or matches, ignoring case, a display name in
	 * model.getListofActions. Then child composites add more: type 7 supplies an explicit list of
	 * action ids, type 4 the action classes of simple-search and group fields, and type 5 those of
	 * its table columns.
	 */
	private void updatePluginXMLAndGenerateActions(Document pluginXMLDoc,
			IProgressMonitor monitor, GeneratorTemplateDescriptor tmplDescriptor)
			throws CoreException, IOException {
		Iterator commandEntryIterator = model.getScratchArea()
				.getCommandEntries().iterator();
		while (commandEntryIterator.hasNext()) {
			APIServiceNameHelper apiServiceNameHelper = (APIServiceNameHelper) commandEntryIterator
					.next();
			if (!YDEUtils.isVoid(apiServiceNameHelper.getReferenceModel()
					.getActionIDForInput())) {
				if (!actionListContains(apiServiceNameHelper.getReferenceModel()
						.getActionIDForInput()))
					changePluginXMLAndGenerateClass(pluginXMLDoc,
							apiServiceNameHelper.getReferenceModel()
									.getActionIDForInput(), monitor,
							tmplDescriptor);

			}
			if (!YDEUtils.isVoid(apiServiceNameHelper.getReferenceModel()
					.getActionIDForOutput())) {
				if (!actionListContains(apiServiceNameHelper.getReferenceModel()
						.getActionIDForOutput()))
					changePluginXMLAndGenerateClass(pluginXMLDoc,
							apiServiceNameHelper.getReferenceModel()
									.getActionIDForOutput(), monitor,
							tmplDescriptor);
			}
		}
		Map childMap = model.getDetailsScreenData().getDetailsScreenMap();
		Iterator childMapIterator = childMap.keySet().iterator();
		while (childMapIterator.hasNext()) {
			YRCComposite comp = (YRCComposite) childMapIterator.next();
			// Ids from type 7 children are passed without a void check, unlike the field-based
			// cases below.
			if (comp.getType() == 7) {
				SearchListScreen childScreenData = (SearchListScreen) childMap
						.get(comp);
				Iterator panelIterator = childScreenData
						.getListofActionClassestobeGenerated().iterator();
				while (panelIterator.hasNext()) {
					String actionID = (String) panelIterator.next();
					changePluginXMLAndGenerateClass(pluginXMLDoc, actionID,
							monitor, tmplDescriptor);
				}

			} else if (comp.getType() == 4) {
				SearchListScreen childScreenData = (SearchListScreen) childMap
						.get(comp);
				List screenFieldsList = childScreenData.getSearchScreen()
						.getSimpleSearchArray();
				screenFieldsList.addAll(childScreenData.getSearchScreen()
						.getGroupFields());

				Iterator panelIterator = screenFieldsList.iterator();
				while (panelIterator.hasNext()) {
					ScreenField screenField = (ScreenField) panelIterator
							.next();
					if (!YDEUtils.isVoid(screenField.getActionClass()))
						changePluginXMLAndGenerateClass(pluginXMLDoc,
								screenField.getActionClass(), monitor,
								tmplDescriptor);
				}
			} else if (comp.getType() == 5) {
				SearchListScreen childScreenData = (SearchListScreen) childMap
						.get(comp);
				Iterator panelIterator = childScreenData.getListScreen()
						.getTableField().getTableColumns().iterator();
				while (panelIterator.hasNext()) {
					ScreenField screenField = (ScreenField) panelIterator
							.next();
					if (!YDEUtils.isVoid(screenField.getActionClass()))
						changePluginXMLAndGenerateClass(pluginXMLDoc,
								screenField.getActionClass(), monitor,
								tmplDescriptor);
				}

			}

		}

	}

	/**
	 * Adds a push action whose id, class and label all equal actionID to the first actionSet of
	 * the org.eclipse.ui.actionSets extension. The extension and actionSet are created when
	 * missing, and then the class is generated. When the id already exists, neither plugin.xml nor
	 * the class file is touched, so an existing action class is not regenerated.
	 */
	private void changePluginXMLAndGenerateClass(Document pluginXMLDoc,
			String actionID, IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor) throws CoreException,
			IOException {
		if (!actionAlreadyExists(pluginXMLDoc, actionID)) {
			Element extensionEle = getExtension(pluginXMLDoc,
					"org.eclipse.ui.actionSets");
			Element actionSetEle = getActionSetEle(extensionEle);
			Element actionEle = pluginXMLDoc.createElement("action");
			actionEle.setAttribute("id", actionID);
			actionEle.setAttribute("class", actionID);
			actionEle.setAttribute("label", actionID);
			actionEle.setAttribute("style", "push");
			actionSetEle.appendChild(actionEle);
			generateActionClasses(actionID, monitor, tmplDescriptor);
		}

	}

	/**
	 * Checks every org.eclipse.ui.actionSets extension. getElementsByTagName searches all
	 * descendants, so actions nested inside actionSet elements are found.
	 */
	private boolean actionAlreadyExists(Document pluginXMLDoc, String actionID) {
		NodeList extensionNodeList = pluginXMLDoc
				.getElementsByTagName("extension");
		if ((extensionNodeList != null) && (extensionNodeList.getLength() > 0)) {
			for (int i = 0; i < extensionNodeList.getLength(); i++) {
				Element ele = (Element) extensionNodeList.item(i);
				if (ele.getAttribute("point").equals(
						"org.eclipse.ui.actionSets")) {
					NodeList actionsList = ele
							.getElementsByTagName("action");
					for (int j = 0; j < actionsList.getLength(); j++) {
						Element actionEle = (Element) actionsList.item(j);
						if (actionEle.getAttribute("id").equals(actionID)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Generates one action class from the template's action generator. "com.acme.ui.SaveAction"
	 * splits into package com.acme.ui and class SaveAction. An id without a dot leaves packageName
	 * null, and the class goes straight into the project root.
	 */
	private void generateActionClasses(String actionID,
			IProgressMonitor monitor, GeneratorTemplateDescriptor tmplDescriptor)
			throws CoreException, IOException {
		monitor.beginTask(getName(), 1);
		IJetGenerator gen = tmplDescriptor.getActionClassGenerator();
		
		// Declare/Initialize Variables
		String packageName=null;
		String className=null;
		

		// Split the action id into package and class name
		int lastIndexOfDot = actionID.lastIndexOf(".");
		if (lastIndexOfDot != -1) {
			packageName = actionID.substring(0, lastIndexOfDot);
			className = actionID.substring(lastIndexOfDot + 1);
		} else {
			className = actionID;
		}

		ActionGenerationModel generationModel = new ActionGenerationModel(
				className, packageName, model);
		String output = gen.generate(generationModel);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// With file path "/Proj/src/com/x", the text between the first and second '/' is "Proj".
		// So projectPath is the workspace location plus Proj, and projectContainer is the
		// workspace project /Proj. The path needs a second '/', or indexOf returns -1 and
		// substring throws.
		String projectPath = root.getLocation().toOSString()
				+ File.separator
				+ model.getFilePath().substring(1,
						model.getFilePath().indexOf("/", 1));
		IContainer projectContainer = (IContainer) root.findMember(new Path(
				model.getFilePath().substring(0,
						model.getFilePath().indexOf("/", 1))));
		IContainer container = projectContainer;

		// First create the package
		if (packageName != null) {
			// The package folder is created directly under the project root, not under the model's
			// source folder.
			File file = new File(projectPath
					+ File.separator
					+ packageName.replace('.', File.separatorChar));
			if (!file.exists()) {
				file.mkdirs();
			}
			// The folder was made through java.io, so the workspace is refreshed first; findMember
			// only sees resources the workspace already knows about.
			root.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			// Removing the projectPath prefix leaves a project-relative path, and its separators
			// are switched to '/' for Path.
			String filePath = file.getAbsolutePath().substring(
					projectPath.length());
			container = (IContainer) projectContainer.findMember(new Path(
					filePath.replace(File.separatorChar, '/')));
		}

		IFile actionFile = container.getFile(new Path(className + ".java"));
		// setContents is called with force true and keepHistory false, so an existing class is
		// replaced without a local-history entry.
		if (actionFile.exists()) {
			actionFile.setContents(stream, true, false, monitor);
		} else {
			actionFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * Returns the first actionSet in the extension. Failing that, it creates one whose id and
	 * label are the model's file path with File.separatorChar replaced by '.' plus "actionSet",
	 * marked visible, and appends it to the extension.
	 */
	private Element getActionSetEle(Element extensionEle) {
		NodeList actionSetList = extensionEle
				.getElementsByTagName("actionSet");
		if ((actionSetList != null) && (actionSetList.getLength() > 0)) {
			for (int i = 0; i < actionSetList.getLength(); i++) {
				Element ele = (Element) actionSetList.item(i);
				if (ele.getNodeName().equals("actionSet")) {
					return ele;
				}
			}
		}
		Element actionSetEle = extensionEle.getOwnerDocument().createElement(
				"actionSet");
		actionSetEle.setAttribute("id", model.getFilePath().replace(
				File.separatorChar, '.')
				+ "actionSet");
		actionSetEle.setAttribute("label", model.getFilePath().replace(
				File.separatorChar, '.')
				+ "actionSet");
		actionSetEle.setAttribute("visible", "true");
		extensionEle.appendChild(actionSetEle);
		return actionSetEle;
	}

	/**
	 * Compares, ignoring case, against the display names of the model's action helpers. A match
	 * means the details path registers no action for that id.
	 */
	private boolean actionListContains(String actionID) {
		Iterator itr = model.getListofActions().iterator();
		while (itr.hasNext()) {
			IDEToolsActionHelper helper = (IDEToolsActionHelper) itr.next();
			if (helper.getDisplayName().equalsIgnoreCase(actionID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The details base behavior class is regenerated and overwritten on every run.
	 */
	private void generateDetailsBaseBehaviorClass(IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor) throws CoreException,
			IOException {
		monitor.beginTask(getName(), 1);
		IJetGenerator gen = tmplDescriptor.getDetailsBaseBehaviorGenerator();
		String output = gen.generate(model);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (detailsbasebehaviorFile.exists()) {
			detailsbasebehaviorFile.setContents(stream, true, false, monitor);
		} else {
			detailsbasebehaviorFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * The details behavior class is written only when the file does not exist yet. Otherwise the
	 * generated output is discarded, and the existing file keeps its content.
	 */
	private void generateDetailsBehaviorClass(IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor) throws CoreException,
			IOException {
		monitor.beginTask(getName(), 1);
		IJetGenerator gen = tmplDescriptor.getDetailsBehaviorGenerator();
		String output = gen.generate(model);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (!detailsbehaviorFile.exists()) {
			detailsbehaviorFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * Takes the first template named "Standard Search List" from the factory's list. When none
	 * matches, null is both stored on the model and returned. The cast requires getTemplates to
	 * return an ArrayList.
	 */
	private GeneratorTemplateDescriptor getSelectedTemplate() {
		GeneratorTemplateDescriptor descriptor = null;
		String selectedTemplate = "Standard Search List";
		ArrayList templates = (ArrayList) JetTemplateFactory.getInstance()
				.getTemplates();
		for (int i = 0; i < templates.size(); i++) {
			GeneratorTemplateDescriptor temp = (GeneratorTemplateDescriptor) templates
					.get(i);
			if (temp.getName().equals(selectedTemplate)) {

				descriptor = temp;
				break;
			}
		}
		model.setTemplateDescriptor(descriptor);
		return descriptor;

	}

	/**
	 * Regenerates the details class and overwrites it on every run. It shares its target file with
	 * the screen class of the search-list path.
	 */
	private void generateDetailsClass(IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor) throws CoreException,
			IOException {
		monitor.beginTask(getName(), 1);
		IJetGenerator gen = tmplDescriptor.getDetailsGenerator();
		String output = gen.generate(model);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (detailsFile.exists()) {
			detailsFile.setContents(stream, true, false, monitor);
		} else {
			detailsFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * Removes the model's temporary file when present; the boolean result of delete is not
	 * checked.
	 */
	private void deleteTempFile() {
		File tempFile = new File(model.getTempFileName());
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * First removes this form's existing key bindings (only when hot keys are generated), then
	 * adds plugin.xml entries and a class for each hot key. The local variable named model shadows
	 * the field only inside this loop. updatePluginXML and the methods it calls still read the
	 * field.
	 */
	private void updatePluginXMLAndGenerateClasses(List hotKeyBindingList,
			IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor, Document pluginXMLDoc)
			throws Exception {
		Iterator itr = hotKeyBindingList.iterator();
		cleanBindings(pluginXMLDoc);
		while (itr.hasNext()) {
			HotKeyModel model = (HotKeyModel) itr.next();
			String key = model.getBinding();
			String action = model.getName();
			updatePluginXML(pluginXMLDoc, key, action, monitor, tmplDescriptor);
		}

	}

	/**
	 * In every org.eclipse.ui.bindings extension, removes the key elements whose contextId is this
	 * form's id. It does nothing while hot-key generation is off.
	 */
	private void cleanBindings(Document pluginXMLDoc) {
		NodeList extensionsList = pluginXMLDoc
				.getElementsByTagName("extension");
		if (extensionsList != null) {
			for (int i = 0; i < extensionsList.getLength(); i++) {
				Element extensionEle = (Element) extensionsList.item(i);
				if (extensionEle.getAttribute("point").equals(
						"org.eclipse.ui.bindings")
						&& model.isGenerateHotKeys()) {
					clearBinding(extensionEle);
				}
			}
		}
	}

	/**
	 * For each hot key, first removes this action's old command and action set and the form's
	 * context. Then, with hot keys on, it adds the key binding, command and context, and it always
	 * adds the action set and class. Removing first keeps repeated runs from duplicating entries.
	 * Because the context is removed and re-added for every hot key, one context element for the
	 * form remains.
	 */
	private void updatePluginXML(Document pluginXMLDoc, String key,
			String action, IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor) throws Exception {
		cleanPluginXML(pluginXMLDoc, key, action);
		if (model.isGenerateHotKeys()) {
			updateContextId(pluginXMLDoc, key, action);
			updateCommandId(pluginXMLDoc, key, action);
			updateContext(pluginXMLDoc, key, action);
		}
		updateActionId(pluginXMLDoc, key, action, monitor, tmplDescriptor);
	}

	/**
	 * The context's id and name are the form id "{package}.{class}", matching the contextId
	 * written on each key binding by updateContextId.
	 */
	private void updateContext(Document pluginXMLDoc, String key, String action) {
		Element contextExtension = getExtension(pluginXMLDoc,
				"org.eclipse.ui.contexts");
		Element contextElement = pluginXMLDoc.createElement("context");
		contextElement.setAttribute("id", model.getPackageName() + "."
				+ model.getClassName());
		contextElement.setAttribute("name", model.getPackageName() + "."
				+ model.getClassName());
		contextElement.setAttribute("parentId",
				"com.pelmevel.rcp.contexts.global");
		contextExtension.appendChild(contextElement);

	}

	/**
	 * Handles each extension by its point. Commands and contexts are cleared only when hot keys
	 * are on; action sets are always cleared because updateActionId always adds one.
	 */
	private void cleanPluginXML(Document pluginXMLDoc, String key, String action) {
		NodeList extensionsList = pluginXMLDoc
				.getElementsByTagName("extension");
		if (extensionsList != null) {
			for (int i = 0; i < extensionsList.getLength(); i++) {
				Element extensionEle = (Element) extensionsList.item(i);
				if (extensionEle.getAttribute("point").equals(
						"org.eclipse.ui.commands")) {
					if (model.isGenerateHotKeys()) {
						clearCommands(extensionEle, key, action);
					}
				} else if (extensionEle.getAttribute("point").equals(
						"org.eclipse.ui.actionSets")) {
					clearActionSets(extensionEle, key, action);
				} else if (extensionEle.getAttribute("point").equals(
						"org.eclipse.ui.contexts")
						&& model.isGenerateHotKeys()) {
					clearContextEle(extensionEle, key, action);
				}

			}
		}
	}

	/**
	 * getElementsByTagName returns a live NodeList, so removing an element shifts later items down
	 * by one. Decrementing i revisits the same index so the next element is not skipped. The other
	 * clear methods below use the same pattern.
	 */
	private void clearContextEle(Element extensionEle, String key, String action) {
		NodeList contextList = extensionEle.getElementsByTagName("context");
		if (contextList != null) {
			for (int i = 0; i < contextList.getLength(); i++) {
				Element contextEle = (Element) contextList.item(i);
				if (contextEle.getAttribute("id").equals(
						model.getPackageName() + "." + model.getClassName())) {
					contextEle.getParentNode().removeChild(contextEle);
					i--;
				}
			}
		}

	}

	/**
	 * Key elements are matched only by contextId, so every binding of this form is removed
	 * whatever its sequence.
	 */
	private void clearBinding(Element extensionEle) {

		NodeList keyList = extensionEle.getElementsByTagName("key");
		if (keyList != null) {
			for (int i = 0; i < keyList.getLength(); i++) {
				Element keyEle = (Element) keyList.item(i);
				if (keyEle.getAttribute("contextId")
						.equals(
								model.getPackageName() + "."
										+ model.getClassName())) {
					keyEle.getParentNode().removeChild(keyEle);
					i--;
				}
			}
		}
	}

	/**
	 * Matches command ids of the form "{package}.{class}.{action}"; the key argument is not used.
	 */
	private void clearCommands(Element extensionEle, String key, String action) {
		NodeList commandList = extensionEle.getElementsByTagName("command");
		if (commandList != null) {
			for (int i = 0; i < commandList.getLength(); i++) {
				Element commandEle = (Element) commandList.item(i);
				if (commandEle.getAttribute("id").equals(
						model.getPackageName() + "." + model.getClassName()
								+ "." + action)) {
					commandEle.getParentNode().removeChild(commandEle);
					i--;
				}
			}
		}
	}

	/**
	 * Matches action set ids "{package}.{class}.{action}Set", the id that updateActionId writes
	 * for the same action.
	 */
	private void clearActionSets(Element extensionEle, String key, String action) {
		NodeList actionSetList = extensionEle
				.getElementsByTagName("actionSet");
		if (actionSetList != null) {
			for (int i = 0; i < actionSetList.getLength(); i++) {
				Element actionSetEle = (Element) actionSetList.item(i);
				if (actionSetEle.getAttribute("id").equals(
						model.getPackageName() + "." + model.getClassName()
								+ "." + action + "Set")) {
					actionSetEle.getParentNode().removeChild(actionSetEle);
					i--;
				}
			}
		}
	}

	/**
	 * Adds a key element with the hot key's sequence and a fixed scheme id. Its contextId is the
	 * form id, and its commandId is "{package}.{class}.{action}", tying the binding to the command
	 * from updateCommandId and the context from updateContext.
	 */
	private void updateContextId(Document pluginXMLDoc, String key,
			String action) {
		Element bindingExtension = getExtension(pluginXMLDoc,
				"org.eclipse.ui.bindings");
		Element keyElement = pluginXMLDoc.createElement("key");
		keyElement.setAttribute("sequence", key);
		keyElement.setAttribute("schemeId", "defaultYantraKeyConfigurations");
		keyElement.setAttribute("contextId", model.getPackageName() + "."
				+ model.getClassName());
		keyElement.setAttribute("commandId", model.getPackageName() + "."
				+ model.getClassName() + "." + action);
		bindingExtension.appendChild(keyElement);
	}

	/**
	 * Returns the first extension with the given point, or appends a new one to the document root.
	 * An empty or null list falls through to the creation path.
	 */
	private Element getExtension(Document pluginXMLDoc, String pointName) {
		NodeList extensionNodeList = pluginXMLDoc
				.getElementsByTagName("extension");
		if ((extensionNodeList != null) && (extensionNodeList.getLength() > 0)) {
			for (int i = 0; i < extensionNodeList.getLength(); i++) {
				Element ele = (Element) extensionNodeList.item(i);
				if (ele.getAttribute("point").equals(pointName)) {
					return ele;
				}
			}
		}
		Element extensionEle = pluginXMLDoc.createElement("extension");
		extensionEle.setAttribute("point", pointName);
		pluginXMLDoc.getDocumentElement().appendChild(extensionEle);
		return extensionEle;
	}

	/**
	 * Command id and name are both "{package}.{class}.{action}". This is the commandId of the key
	 * binding and the definitionId of the action.
	 */
	private void updateCommandId(Document pluginXMLDoc, String key,
			String action) {
		Element commandExtension = getExtension(pluginXMLDoc,
				"org.eclipse.ui.commands");
		Element commandElement = pluginXMLDoc.createElement("command");
		commandElement.setAttribute("id", model.getPackageName() + "."
				+ model.getClassName() + "." + action);
		commandElement.setAttribute("name", model.getPackageName() + "."
				+ model.getClassName() + "." + action);
		commandExtension.appendChild(commandElement);

	}

	/**
	 * Adds a new actionSet with one push action for a hot key. With package com.acme.orders, class
	 * OrderSearch and action save, the last dot splits off "orders". That gives class
	 * com.acme.actions.OrderSearchSave in package com.acme.actions. A package without a dot gives
	 * actions.OrderSearchSave. action must be non-empty, since its first character is capitalised.
	 */
	private void updateActionId(Document pluginXMLDoc, String key,
			String action, IProgressMonitor monitor,
			GeneratorTemplateDescriptor tmplDescriptor) throws CoreException,
			IOException {
		Element actionSetExtension = getExtension(pluginXMLDoc,
				"org.eclipse.ui.actionSets");
		Element actionSetElement = pluginXMLDoc.createElement("actionSet");
		actionSetElement.setAttribute("id", model.getPackageName() + "."
				+ model.getClassName() + "." + action + "Set");
		actionSetElement.setAttribute("label", model.getPackageName() + "."
				+ model.getClassName() + "." + action + "Set");
		actionSetElement.setAttribute("visible", "true");

		Element actionEle = pluginXMLDoc.createElement("action");
		actionEle.setAttribute("style", "push");
		String className = null;
		String packageName = null;
		int lastIndexOfDot = model.getPackageName().lastIndexOf(".");
		if (lastIndexOfDot == -1) {
			className = "actions." + model.getClassName()
					+ Character.toUpperCase(action.charAt(0))
					+ action.substring(1);
			packageName = "actions";
		} else {
			className = model.getPackageName().substring(0, lastIndexOfDot)
					+ ".actions."
					+ model.getClassName()
					+ Character.toUpperCase(action.charAt(0))
					+ action.substring(1);
			packageName = model.getPackageName()
					.substring(0, lastIndexOfDot) + ".actions";
		}
		// The class is generated before the actionSet is appended. If generation throws, this
		// actionSet never enters the document.
		generateClassFile(packageName, action, monitor, tmplDescriptor);
		actionEle.setAttribute("class", className);
		actionEle.setAttribute("id", className);
		actionEle.setAttribute("label", model.getPackageName() + "."
				+ model.getClassName() + "." + action);
		actionEle.setAttribute("definitionId", model.getPackageName() + "."
				+ model.getClassName() + "." + action);
		actionSetElement.appendChild(actionEle);
		actionSetExtension.appendChild(actionSetElement);

	}

	/**
	 * Writes the hot-key action class into an "actions" folder beside the model's folder. For file
	 * path "/Proj/src/com/acme/orders" that is "/Proj/src/com/acme/actions", matching the package
	 * chosen in updateActionId. An existing class file is overwritten.
	 */
	private void generateClassFile(String packageName, String action,
			IProgressMonitor monitor, GeneratorTemplateDescriptor template)
			throws CoreException, IOException {
		monitor.beginTask(getName(), 1);
		IJetGenerator gen = template.getHotKeyGenerator();
		// The generation model receives the fully qualified class name built the same way as in
		// updateActionId, plus the raw action name.
		HotKeyGenerationModel generationModel = new HotKeyGenerationModel(
				model, packageName + "." + model.getClassName()
						+ Character.toUpperCase(action.charAt(0))
						+ action.substring(1), action);
		String output = gen.generate(generationModel);
		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(model
				.getFilePath()));
		// Replaces the last segment of the folder's local file-system location with "actions" to
		// get the directory created below.
		String fullPath = resource.getLocation().toOSString();
		int lastIndexOfFileSeparator = fullPath.lastIndexOf(File.separator);
		fullPath = fullPath.substring(0, lastIndexOfFileSeparator + 1)
				+ "actions";
		File file = new File(fullPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The directory was created through java.io. The workspace is refreshed before the same
		// folder is looked up by its workspace path, since findMember would not see it otherwise.
		root.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		int lastIndexOfLastSlash = model.getFilePath().lastIndexOf("/");
		String filePath = model
				.getFilePath().substring(0, lastIndexOfLastSlash + 1) + "actions";
		resource = root.findMember(new Path(filePath));

		IContainer container = (IContainer) resource;

		IFile hotKeyFile = container.getFile(new Path(model.getClassName()
				+ Character.toUpperCase(action.charAt(0)) + action.substring(1)
				+ ".java"));
		if (hotKeyFile.exists()) {
			hotKeyFile.setContents(stream, true, false, monitor);
		} else {
			hotKeyFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * Writes the model's data-type map document to its configured location. An IOException
	 * surfaces as a RuntimeException wrapping a ToolsException with code "102".
	 */
	private void updatePCADataTypeFile() {
		try {
			YDEXmlUtils.write2File(model.getPCADatatypemapdoc(), model
					.getPCADataTypeLoc());
		} catch (IOException ex) {
			throw new RuntimeException(new ToolsException("102", ex));
		}

	}

	/**
	 * Creates the namespaces folder under the PCA home with mkdirs, and the same tree under the
	 * project directory one level at a time. It then writes the input subset document to
	 * {root}_input.xml and the template subset document to {root}.xml, copying each into the PCA
	 * tree. A root element named Order gives Order_input.xml and Order.xml. Both are rewritten on
	 * every run.
	 */
	private void generateNamespaceFile(IProgressMonitor monitor) {
		// Make a folder template/{pluginId}/{package}.{class}/namespaces
		String projectDirectoryAbsolutePath = pluginFileLocation.substring(0,
				pluginFileLocation.lastIndexOf(File.separator));
		String pluginId = YDEWizardUtils
				.getPluginId(model.getSourceFolder());

		File pcaNamespacesFile = new File(model.getPcaHome() + File.separator
				+ "template" + File.separator + pluginId
				+ File.separator + model.getPackageName() + "."
				+ model.getClassName() + File.separator + "namespaces");
		if (!pcaNamespacesFile.exists()) {
			pcaNamespacesFile.mkdirs();
		}
		File templateDir = new File(projectDirectoryAbsolutePath
				+ File.separator + "template");
		if (!templateDir.exists()) {
			// mkdir creates only the last level, so template, plugin, form and namespaces are
			// created in that order. A failed mkdir is not checked here, and createNewFile below
			// then throws IOException.
			templateDir.mkdir();
		}

		File pluginDir = new File(projectDirectoryAbsolutePath
				+ File.separator + "template" + File.separator
				+ pluginId);
		if (!pluginDir.exists()) {
			pluginDir.mkdir();
		}
		File formDir = new File(pluginDir.getAbsolutePath() + File.separator
				+ model.getPackageName() + "." + model.getClassName());
		if (!formDir.exists()) {
			formDir.mkdir();
		}

		File namespacesDir = new File(formDir.getAbsolutePath() + File.separator
				+ "namespaces");
		if (!namespacesDir.exists()) {
			namespacesDir.mkdir();
		}
		// The root element names of the two subset documents name the files. updateCommandsFile
		// derives the same names, so its command entries refer to these files.
		String inputXMLName = model.getInputSubsetDocument()
				.getDocumentElement().getNodeName();
		String outputXMLName = model.getTemplateSubsetDocument()
				.getDocumentElement().getNodeName();
		File inputNamespaceXMLFile = new File(
				namespacesDir.getAbsolutePath() + File.separator + inputXMLName
						+ "_input.xml");
		try {
			if (!inputNamespaceXMLFile.exists()) {
				inputNamespaceXMLFile.createNewFile();
			}

			YDEXmlUtils.write2File(model.getInputSubsetDocument(),
					inputNamespaceXMLFile.getAbsolutePath());
			YDEUtils
					.copyFile(
							inputNamespaceXMLFile,
							new File(
									model.getPcaHome()
											+ File.separator
											+ "template"
											+ File.separator
											+ pluginId
											+ File.separator
											+ model.getPackageName()
											+ "."
											+ model.getClassName()
											+ File.separator
											+ "namespaces"
											+ File.separator
											+ inputXMLName
											+ "_input.xml"));

			File outputNamespaceXMLFile = new File(namespacesDir
					.getAbsolutePath()
					+ File.separator + outputXMLName + ".xml");
			if (!outputNamespaceXMLFile.exists()) {
				outputNamespaceXMLFile.createNewFile();
			}

			YDEXmlUtils.write2File(model.getTemplateSubsetDocument(),
					outputNamespaceXMLFile.getAbsolutePath());
			YDEUtils
					.copyFile(
							outputNamespaceXMLFile,
							new File(
									model.getPcaHome()
											+ File.separator
											+ "template"
											+ File.separator
											+ pluginId
											+ File.separator
											+ model.getPackageName()
											+ "."
											+ model.getClassName()
											+ File.separator
											+ "namespaces"
											+ File.separator
											+ outputXMLName
											+ ".xml"));
		} catch (IOException ex) {
			throw new RuntimeException(new ToolsException("102", ex));
		}

	}

	/**
	 * Registers the scratch area's theme entries under the form id in the model's theme file.
	 */
	private void updateThemeFile(IProgressMonitor monitor) {
		String formID = model.getPackageName() + "." + model.getClassName();
		ThemeUtils.addEntries(model.getScratchArea().getThemeEntries(), formID,
				model.getThemeFile());
	}

	/**
	 * Starts from the model's own Properties object; the new Properties created first is replaced
	 * at once. For details pages, buttons of type 7 children whose bundle key is missing get a
	 * default label, so SAVE_ORDER becomes "SAVE ORDER". The result is stored to the bundle file
	 * with the form id as the header comment. FileNotFoundException maps to code "100" and other
	 * IOExceptions to "102".
	 */
	private void updateBundleFile(IProgressMonitor monitor) {
		String formID = model.getPackageName() + "." + model.getClassName();
		Properties p = new Properties();
		p = model.getProperties();

		if (model.getTemplateType().equals("RCP Details Wizard Page")) {

			Map childMap = model.getDetailsScreenData().getDetailsScreenMap();
			Iterator childMapIterator = childMap.keySet().iterator();
			while (childMapIterator.hasNext()) {
				YRCComposite comp = (YRCComposite) childMapIterator.next();
				if (comp.getType() == 7) {
					SearchListScreen childModel = (SearchListScreen) model
							.getDetailsScreenData().getDetailsScreenMap().get(
									comp);
					ArrayList listofButtonsConfigured = childModel
							.getListofButtonsConfigured();
					Iterator forlistofButtonsConfigured = listofButtonsConfigured
							.iterator();
					while (forlistofButtonsConfigured.hasNext()) {
						boolean exists = false;
						ButtonModel button = (ButtonModel) forlistofButtonsConfigured
								.next();
						keyforButton = button.getBundleKey();
						if (p.containsKey(keyforButton)) {
							exists = true;
						}
						if (exists == false) {
							String buttonName = (keyforButton
									.replaceAll("_", " "));
							p.setProperty(keyforButton, buttonName);
							// Hands the same Properties object back to the model after each added
							// key.
							model.setProperties(p);
						}
					}
				}
			}

		}
		try {
			FileOutputStream out = new FileOutputStream(model.getBundleFile());
			p.store(out, formID);
			out.close();
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(new ToolsException("100", ex));
		} catch (IOException ex) {
			throw new RuntimeException(new ToolsException("102", ex));
		}
	}

	/**
	 * First generates namespace files for the search fields and table columns. It then adds one
	 * command entry for the default helper, with input name "{root}_input" and output name
	 * "{root}", matching the files from generateNamespaceFile.
	 */
	private void updateCommandsFile(IProgressMonitor monitor) {
		updateCommandsFileForScreenFields();

		String formID = model.getPackageName() + "." + model.getClassName();
		String inputXMLName = model.getInputSubsetDocument()
				.getDocumentElement().getNodeName()
				+ "_input";
		String outputXMLName = model.getTemplateSubsetDocument()
				.getDocumentElement().getNodeName();
		List commandList = new ArrayList();
		commandList.add(model.getDefaultHelper());
		CommandUtils.addEntries(commandList, formID, model.getCommandsFile(),
				inputXMLName, outputXMLName);
	}

	/**
	 * Search screen fields and table columns are handled in one pass. Every field, whatever list
	 * it came from, goes through generateNamespaceForScreenField.
	 */
	private void updateCommandsFileForScreenFields() {
		List screenFields = model.getSearchScreen().getSearchScreenFields();
		screenFields.addAll(model.getListScreen().getTableField()
				.getTableColumns());
		for (int i = 0; i < screenFields.size(); i++) {
			ScreenField field = (ScreenField) screenFields.get(i);
			generateNamespaceForScreenField(field);
		}

	}

	/**
	 * Runs only for fields with a non-void list binding. The command entry whose namespace equals
	 * the field's API name supplies type, command name and service name. There is no break, so the
	 * last match wins, and with no match nulls are passed to CommandUtils.addEntry. The binding
	 * "OrgList:/OrganizationList/Organization" gives the output file OrgList.xml.
	 */
	private void generateNamespaceFilesForQueryTypeField(QueryTypeField field) {
		String listBinding = field.getListBinding();
		
		if (!YDEUtils.isVoid(listBinding)) {
			String modelName = field.getAPIname();
			String commandName=null;
			String apiType = null;
			String apiCommand = null;
			
			Iterator commandEntryIterator = model.getScratchArea()
					.getCommandEntries().iterator();
			while (commandEntryIterator.hasNext()) {
				APIServiceNameHelper helper = (APIServiceNameHelper) commandEntryIterator
						.next();
				if (helper.getNamespace().equals(modelName)) {
					apiType = helper.getCommandtype();
					commandName = helper.getCommandname();
					apiCommand = helper.getAPIServicename();					
				}
			}


			// The namespace is the binding up to the first ':'. A binding without ':' makes
			// substring(0, -1) throw StringIndexOutOfBoundsException.
			int i = listBinding.indexOf(":");
			String namespace = listBinding.substring(0, i);
			String projectDirectoryAbsolutePath = pluginFileLocation
					.substring(0, pluginFileLocation
							.lastIndexOf(File.separator));
			String pluginId = YDEWizardUtils
					.getPluginId(model.getSourceFolder());

			File pcaNamespacesFile = new File(model.getPcaHome()
					+ File.separator + "template" + File.separator
					+ pluginId + File.separator + model.getPackageName() + "."
					+ model.getClassName() + File.separator + "namespaces");
			if (!pcaNamespacesFile.exists()) {
				pcaNamespacesFile.mkdirs();
			}
			File templateDir = new File(projectDirectoryAbsolutePath
					+ File.separator + "template");
			if (!templateDir.exists()) {
				templateDir.mkdir();
			}

			File pluginDir = new File(projectDirectoryAbsolutePath
					+ File.separator + "template" + File.separator
					+ pluginId);
			if (!pluginDir.exists()) {
				pluginDir.mkdir();
			}
			File formDir = new File(pluginDir.getAbsolutePath()
					+ File.separator + model.getPackageName() + "."
					+ model.getClassName());
			if (!formDir.exists()) {
				formDir.mkdir();
			}

			File namespacesDir = new File(formDir.getAbsolutePath()
					+ File.separator + "namespaces");
			if (!namespacesDir.exists()) {
				namespacesDir.mkdir();
			}

			File outputnamespacefile = new File(namespacesDir
					.getAbsolutePath()
					+ File.separator + namespace + ".xml");
			// The file, its PCA copy and its command entry are produced only when the file is new.
			// Fields sharing a namespace therefore yield one file and one entry, and files from
			// earlier runs are kept as they are.
			if (!outputnamespacefile.exists()) {
				try {
					outputnamespacefile.createNewFile();
					Document doc = createDocument(field, namespace);
					YDEXmlUtils.write2File(doc, outputnamespacefile
							.getAbsolutePath());
					YDEUtils
							.copyFile(
									outputnamespacefile,
									new File(
											model.getPcaHome()
													+ File.separator
													+ "template"
													+ File.separator
													+ pluginId
													+ File.separator
													+ model.getPackageName()
													+ "."
													+ model.getClassName()
													+ File.separator
													+ "namespaces"
													+ File.separator
													+ outputnamespacefile
															.getName()));
					CommandUtils
							.addEntry(apiType,commandName,apiCommand, model.getPackageName()
									+ "." + model.getClassName(), model
									.getCommandsFile(),
									outputnamespacefile.getName(), "output");
				} catch (IOException ex) {
					throw new RuntimeException(new ToolsException("102", ex));
				}
			}

		}

	}

	/**
	 * Builds the output namespace document for a query field. The root element is named after the
	 * namespace and takes the place of the binding's first path segment. Each further segment
	 * nests one element, and the last gets empty code-binding and description-binding attributes.
	 * "OrgList:/OrganizationList/Organization" gives root OrgList with one Organization child. A
	 * binding with only one '/' adds no elements or attributes.
	 */
	private Document createDocument(QueryTypeField field, String namespace) {
		Document document = YDEXmlUtils.createDocument(namespace);
		String listBinding = field.getListBinding();
		Element currentElement = document.getDocumentElement();
		int indexOfSlash = listBinding.indexOf("/");
		// Skips ahead to the second '/', so the first segment after the namespace is not created
		// as an element.
		indexOfSlash = listBinding.indexOf("/", indexOfSlash + 1);
		while (indexOfSlash != -1) {
			String elementName = null;
			Element element = null;
			int indexOfNextSlash = listBinding.indexOf("/", indexOfSlash + 1);
			if (indexOfNextSlash != -1) {
				elementName = listBinding.substring(indexOfSlash + 1,
						indexOfNextSlash);
				indexOfSlash = indexOfNextSlash;
			} else {
				elementName = listBinding.substring(indexOfSlash + 1);
				indexOfSlash = -1;
			}
			element = document.createElement(elementName);
			if (indexOfSlash == -1) {

				element.setAttribute(field.getCodeBinding(), "");
				element.setAttribute(field.getDescriptionBinding(), "");

			}
			currentElement.appendChild(element);
			currentElement = element;
		}
		return document;
	}

	/**
	 * Handles a combo's helper. The output file is named from the helper's output namespace and
	 * the input file from its input namespace plus "_input". Each file is written only when
	 * missing, copied into the PCA tree, and registered as an output or input command entry. The
	 * command details come from the last entry whose namespace equals the helper's API command.
	 * Both namespaces must contain ':'.
	 */
	private void generateNamespaceFiles(ComboField field) {
		String listBinding = field.getHelper().getOutputNameSpace();
		String modelName = field.getHelper().getAPICommand();
		String commandName = null;
		String apiType = null;
		String apiCommand = null;

		Iterator commandEntryIterator = model.getScratchArea()
				.getCommandEntries().iterator();
		while (commandEntryIterator.hasNext()) {
			APIServiceNameHelper helper = (APIServiceNameHelper) commandEntryIterator
					.next();
			if (helper.getNamespace().equals(modelName)) {
				apiType = helper.getCommandtype();
				commandName = helper.getCommandname();				
				apiCommand = helper.getAPIServicename();
			}
		}


		// The output namespace is the helper's output binding up to the first ':'. createDocument
		// below builds the elements from the field's own list binding instead.
		int i = listBinding.indexOf(":");
		String namespace = listBinding.substring(0, i);

		String inputBinding = field.getHelper().getInputNameSpace();
		String inputNameSpace = inputBinding.substring(0, inputBinding
				.indexOf(":"));

		// Make a folder template/{pluginId}/{package}.{class}/namespaces
		String projectDirectoryAbsolutePath = pluginFileLocation.substring(0,
				pluginFileLocation.lastIndexOf(File.separator));
		String pluginId = YDEWizardUtils
				.getPluginId(model.getSourceFolder());

		File pcaNamespacesFile = new File(model.getPcaHome() + File.separator
				+ "template" + File.separator + pluginId
				+ File.separator + model.getPackageName() + "."
				+ model.getClassName() + File.separator + "namespaces");
		if (!pcaNamespacesFile.exists()) {
			pcaNamespacesFile.mkdirs();
		}

		File templateDir = new File(projectDirectoryAbsolutePath
				+ File.separator + "template");
		if (!templateDir.exists()) {
			templateDir.mkdir();
		}

		File pluginDir = new File(projectDirectoryAbsolutePath
				+ File.separator + "template" + File.separator
				+ pluginId);
		if (!pluginDir.exists()) {
			pluginDir.mkdir();
		}
		File formDir = new File(pluginDir.getAbsolutePath() + File.separator
				+ model.getPackageName() + "." + model.getClassName());
		if (!formDir.exists()) {
			formDir.mkdir();
		}

		File namespacesDir = new File(formDir.getAbsolutePath() + File.separator
				+ "namespaces");
		if (!namespacesDir.exists()) {
			namespacesDir.mkdir();
		}

		File outputnamespacefile = new File(namespacesDir.getAbsolutePath()
				+ File.separator + namespace + ".xml");
		File inputnamespacefile = new File(namespacesDir.getAbsolutePath()
				+ File.separator + inputNameSpace + "_input.xml");
		// The existence checks let several combos share one namespace without overwriting files or
		// adding duplicate command entries.
		if (!outputnamespacefile.exists()) {
			try {
				outputnamespacefile.createNewFile();
				Document doc = createDocument(field, namespace);
				YDEXmlUtils.write2File(doc, outputnamespacefile
						.getAbsolutePath());
				YDEUtils
						.copyFile(
								outputnamespacefile,
								new File(
										model.getPcaHome()
												+ File.separator
												+ "template"
												+ File.separator
												+ pluginId
												+ File.separator
												+ model.getPackageName()
												+ "."
												+ model.getClassName()
												+ File.separator
												+ "namespaces"
												+ File.separator
												+ outputnamespacefile.getName()));
				CommandUtils.addEntry(apiType, commandName,apiCommand, model
						.getPackageName()
						+ "." + model.getClassName(), model.getCommandsFile(),
						outputnamespacefile.getName(), "output");
			} catch (IOException ex) {
				throw new RuntimeException(new ToolsException("102", ex));
			}
		}
		if (!inputnamespacefile.exists()) {
			try {
				inputnamespacefile.createNewFile();
				Document doc = createInputNamespaceDocument(field,
						inputNameSpace);
				YDEXmlUtils.write2File(doc, inputnamespacefile
						.getAbsolutePath());
				YDEUtils.copyFile(inputnamespacefile, new File(model
						.getPcaHome()
						+ File.separator
						+ "template"
						+ File.separator
						+ pluginId
						+ File.separator
						+ model.getPackageName()
						+ "."
						+ model.getClassName()
						+ File.separator
						+ "namespaces"
						+ File.separator
						+ inputnamespacefile.getName()));
				CommandUtils
						.addEntry(apiType,commandName, apiCommand, model.getPackageName()
								+ "." + model.getClassName(), model
								.getCommandsFile(), inputnamespacefile
								.getName(), "input");
			} catch (IOException ex) {
				throw new RuntimeException(new ToolsException("102", ex));
			}
		}

	}

	private Document createInputNamespaceDocument(ComboField field,
			String inputNameSpace) {
		Document document = YDEXmlUtils.createDocument(inputNameSpace);
		XMLAttribute attr;
		Iterator attributesListIterator = field.getHelper()
				.getAttributesforInputNameSpace().iterator();
		String elementNamespace = null;
		while (attributesListIterator.hasNext()) {
			attr = (XMLAttribute) attributesListIterator.next();
			// indexOf("@") - 1 also drops the '/' before '@'. In "/Root/Order/@No" the '@' is at
			// 12, so substring(0, 11) is "/Root/Order".
			elementNamespace = attr.getNameSpace().substring(0,
					(attr.getNameSpace().indexOf("@") - 1));
		}

		Element currentElement = document.getDocumentElement();

		int indexOfSlash = elementNamespace.indexOf("/");
		indexOfSlash = elementNamespace.indexOf("/", indexOfSlash + 1);
		while (indexOfSlash != -1) {
			String elementName = null;
			Element element = null;
			int indexOfNextSlash = elementNamespace.indexOf("/",
					indexOfSlash + 1);
			if (indexOfNextSlash != -1) {
				elementName = elementNamespace.substring(indexOfSlash + 1,
						indexOfNextSlash);
				indexOfSlash = indexOfNextSlash;
			} else {
				elementName = elementNamespace.substring(indexOfSlash + 1);
				indexOfSlash = -1;
			}
			element = document.createElement(elementName);

			currentElement.appendChild(element);
			currentElement = element;
		}


		// With a single-segment path the loop above adds no element, and the attributes land on
		// the root itself.
		attributesListIterator = field.getHelper().getAttributes().iterator();
		while (attributesListIterator.hasNext()) {
			attr = (XMLAttribute) attributesListIterator.next();
			currentElement.setAttribute(attr.getName(), "");
		}

		return document;
	}

	/**
	 * Same construction as the QueryTypeField overload, reading the combo's own list binding, code
	 * binding and description binding.
	 */
	private Document createDocument(ComboField field, String namespace) {
		Document document = YDEXmlUtils.createDocument(namespace);
		String listBinding = field.getListBinding();
		Element currentElement = document.getDocumentElement();
		int indexOfSlash = listBinding.indexOf("/");
		indexOfSlash = listBinding.indexOf("/", indexOfSlash + 1);
		while (indexOfSlash != -1) {
			String elementName = null;
			Element element = null;
			int indexOfNextSlash = listBinding.indexOf("/", indexOfSlash + 1);
			if (indexOfNextSlash != -1) {
				elementName = listBinding.substring(indexOfSlash + 1,
						indexOfNextSlash);
				indexOfSlash = indexOfNextSlash;
			} else {
				elementName = listBinding.substring(indexOfSlash + 1);
				indexOfSlash = -1;
			}
			element = document.createElement(elementName);
			if (indexOfSlash == -1) {

				element.setAttribute(field.getCodeBinding(), "");
				element.setAttribute(field.getDescriptionBinding(), "");

			}
			currentElement.appendChild(element);
			currentElement = element;
		}
		return document;
	}

	/**
	 * The behavior class is written only when the file does not exist. Once created, it is never
	 * overwritten by later runs.
	 */
	private void generatebehaviorClass(IProgressMonitor monitor,
			GeneratorTemplateDescriptor template) throws CoreException,
			IOException {
		monitor.beginTask(getName(), 1);

		IJetGenerator gen = template.getBehaviorGenerator();
		String output = gen.generate(model);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (!behaviorFile.exists()) {
			behaviorFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * The base behavior class is regenerated and overwritten on every run, unlike the behavior
	 * class.
	 */
	private void generatebasebehaviorClass(IProgressMonitor monitor,
			GeneratorTemplateDescriptor template) throws CoreException,
			IOException {
		monitor.beginTask(getName(), 1);

		IJetGenerator gen = template.getBaseBehaviorGenerator();
		String output = gen.generate(model);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());
		if (basebehaviorFile.exists()) {
			basebehaviorFile.setContents(stream, true, false, monitor);
		} else {
			basebehaviorFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);

	}

	/**
	 * The screen class is regenerated and overwritten on every run; it shares its target file with
	 * the details class.
	 */
	private void generateScreenClass(IProgressMonitor monitor,
			GeneratorTemplateDescriptor template) throws CoreException,
			IOException {

		monitor.beginTask(getName(), 1);

		IJetGenerator gen = template.getScreenGenerator();
		String output = gen.generate(model);

		ByteArrayInputStream stream = new ByteArrayInputStream(output.getBytes());

		if (screenFile.exists()) {
			screenFile.setContents(stream, true, false, monitor);
		} else {
			screenFile.create(stream, true, monitor);
		}
		stream.close();
		monitor.worked(1);
	}

	/**
	 * Must be called before the job runs; every method building the template tree or the
	 * plugin.xml path reads this value.
	 */
	public void setPluginFileLocation(String pluginFileLocation) {
		this.pluginFileLocation = pluginFileLocation;
	}
}
