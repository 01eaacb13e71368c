/*
 * Lets the user pick, from the output XML of the screen's APIs, the attributes that become fields
 * of a Form. populateData parses each output XML file into an XMLElement tree under rootModel,
 * which the left viewer shows; the add and remove buttons move attributes between that tree and
 * the selectedAttributes set on the right, and each change reports canFinish to the wizard page.
 * populateScreenData restores earlier choices, setScreenData switches screens, and performFinish
 * turns the set into screen fields.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.details.wizards.SelectDetailsAttributesWizardPage;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenXMLContentProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenXMLLabelProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.SearchTreeContentProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.SearchTreeLabelProvider;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel of the details page: the output XML of each API the screen calls is shown as a tree, and
 * the attributes moved to the right-hand list become the fields of the Form being designed. On
 * performFinish the chosen attributes are stored as the screen's selected attributes and a field
 * is made for each one not yet on the screen.
 */
public class SelectDetailsAttributesPanel extends Composite {

	private SearchListScreen screenData = null;
	private SelectDetailsAttributesWizardPage page = null;
	/**
	 * Shared with the left viewer's content provider in initialize; populateData clears and
	 * refills its child list instead of replacing the object, so the provider keeps seeing the
	 * same root.
	 */
	private XMLElementRootModel rootModel = null;
	/**
	 * The right viewer's input; a LinkedHashSet keeps attributes in the order they were added and
	 * ignores one added twice.
	 */
	private Set selectedAttributes = new LinkedHashSet();
	/**
	 * Set to true only for the span of the next page's populateData inside performFinish.
	 */
	private boolean insideSearchScreenPanel;

	private Tree xmlElementTree = null;
	private TreeViewer xmlElementViewer = null;
	private Tree selectedAttributesTree = null;
	private TreeViewer selectedAttributesViewer = null;
	private Button btnAdd = null;
	private Button btnRemove = null;

	public SelectDetailsAttributesPanel(Composite parent, int style, SearchListScreen screenData,
			SelectDetailsAttributesWizardPage page) {
		super(parent, style);
		this.screenData = screenData;
		this.page = page;
		rootModel = new XMLElementRootModel("Root");
		// The viewers and buttons made here must exist before addListeners registers on them.
		initialize();
		addListeners();
	}

	/**
	 * True while performFinish refreshes the next page, so that page's getNextPage does not save
	 * this page again.
	 */
	public boolean isInsideSearchScreenPanel() {
		return insideSearchScreenPanel;
	}

	public void setPage(SelectDetailsAttributesWizardPage page) {
		this.page = page;
	}

	/**
	 * Switches the panel to the screen of another Form; the attributes chosen for the previous one
	 * are dropped.
	 */
	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
		// A new set is not the viewer's input until setInput is called again, which the next line
		// does.
		selectedAttributes = new LinkedHashSet();
		selectedAttributesViewer.setInput(selectedAttributes);
	}

	private void initialize() {
		setLayout(new FillLayout());
		SashForm sashForm = new SashForm(this, SWT.HORIZONTAL);

		Group grpOutputXML = new Group(sashForm, SWT.NONE);
		grpOutputXML.setText(UieditorPlugin.getResourceString("OutputXML"));
		grpOutputXML.setLayout(new FillLayout());
		xmlElementTree = new Tree(grpOutputXML, SWT.BORDER | SWT.MULTI);
		xmlElementViewer = new TreeViewer(xmlElementTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
		// The provider takes its top nodes from rootModel, which populateData fills later.
		contentProvider.setXMLElementRooot(rootModel);
		contentProvider.setListScreen(false);
		xmlElementViewer.setContentProvider(contentProvider);
		xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());

		Composite pnlButtons = new Composite(sashForm, SWT.NONE);
		pnlButtons.setLayout(new GridLayout());
		btnAdd = new Button(pnlButtons, SWT.PUSH);
		btnAdd.setText(">>");
		btnAdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
		btnRemove = new Button(pnlButtons, SWT.PUSH);
		btnRemove.setText("<<");
		btnRemove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_VERTICAL));

		Group grpSelected = new Group(sashForm, SWT.NONE);
		grpSelected.setText(UieditorPlugin.getResourceString("SelectedAttributes"));
		grpSelected.setLayout(new FillLayout());
		selectedAttributesTree = new Tree(grpSelected, SWT.BORDER | SWT.MULTI);
		selectedAttributesViewer = new TreeViewer(selectedAttributesTree);
		selectedAttributesViewer.setContentProvider(new SearchTreeContentProvider());
		selectedAttributesViewer.setLabelProvider(new SearchTreeLabelProvider(true));
		// The input is the live set itself, so the listeners only need refresh after changing it.
		selectedAttributesViewer.setInput(selectedAttributes);

		// Left tree and right tree get 45 parts each, the button column 10.
		sashForm.setWeights(new int[] { 45, 10, 45 });
	}

	private void addListeners() {
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Iterator it = ((IStructuredSelection) xmlElementViewer.getSelection()).iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					// Only attributes become fields; a selected element adds nothing.
					if (obj instanceof XMLAttribute)
						selectedAttributes.add(obj);
				}
				selectedAttributesViewer.refresh();
				// canFinish returns null when the set is non-empty, else the message to show.
				page.updateStatus(canFinish());
			}
		});
		btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Iterator it = ((IStructuredSelection) selectedAttributesViewer.getSelection()).iterator();
				while (it.hasNext())
					selectedAttributes.remove(it.next());
				selectedAttributesViewer.refresh();
				page.updateStatus(canFinish());
			}
		});
	}

	/**
	 * Builds the tree from the output XML of each API in the command entries of the screen (of
	 * its parent screen, for a Form's screen). An output XML that cannot be read is left out.
	 */
	public void populateData() {
		rootModel.getChildList().clear();
		// For a Form's screen the APIs come from its parent screen, whose scratch area holds the
		// command entries.
		SearchListScreen source = screenData.getParentScreenData() != null ? screenData.getParentScreenData() : screenData;
		List commandEntries = source.getScratchArea().getCommandEntries();
		for (int i = 0; i < commandEntries.size(); i++) {
			APIServiceNameHelper helper = (APIServiceNameHelper) commandEntries.get(i);
			String outputXMLName = helper.getOutputXMLName();
			// An empty name or a path with no file on disk is skipped silently, without a log
			// entry.
			if (YDEUtils.isVoid(outputXMLName) || !new File(outputXMLName).exists())
				continue;
			try {
				Element root = com.pelmevel.ide.core.YDEXmlUtils.createFromFileOrUrl(outputXMLName).getDocumentElement();
				XMLElement rootXMLElement = new XMLElement();
				rootXMLElement.setElement(root);
				rootXMLElement.setHelper(helper);
				rootXMLElement.setModelNamespace(helper.getOutputNamespace());
				rootXMLElement.setName(root.getNodeName());
				// The root path is "/" plus the root element's name, e.g. "/Order"; child paths
				// build on it.
				rootXMLElement.setNameSpace("/" + root.getNodeName());
				rootXMLElement.setIsInput(false);
				populateChildElements(rootXMLElement, helper.getOutputNamespace());
				rootModel.getChildList().add(rootXMLElement);
			} catch (Exception e) {
				YDEUtils.log(e);
			}
		}
		// setInput makes the viewer ask its content provider again, which reads rootModel; the
		// empty string is only the input object.
		xmlElementViewer.setInput("");
		// Shows each root element and its direct children.
		xmlElementViewer.expandToLevel(2);
		page.updateStatus(canFinish());
	}

	private void populateChildElements(XMLElement xmlElement, String modelNamespace) {
		Element element = xmlElement.getElement();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			XMLAttribute xmlAttribute = new XMLAttribute();
			String name = attributes.item(i).getNodeName();
			xmlAttribute.setName(name);
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name);
			xmlAttribute.setParent(xmlElement);
			xmlElement.getXmlAttributes().add(xmlAttribute);
		}
		NodeList childNodes = element.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			// Text, comment and other non-element nodes are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement newElement = new XMLElement();
				newElement.setIsInput(false);
				xmlElement.addChildElement(newElement);
				newElement.setElement((Element) node);
				newElement.setName(node.getNodeName());
				newElement.setModelNamespace(modelNamespace);
				newElement.setNameSpace(xmlElement.getNameSpace() + "/" + newElement.getName());
				populateChildElements(newElement, modelNamespace);
			}
		}
	}

	/**
	 * Restores the attributes chosen earlier (an existing configuration).
	 */
	public void populateScreenData(Set selectedAttributesSet) {
		// Attributes already in the set are not added again; earlier choices stay.
		selectedAttributes.addAll(selectedAttributesSet);
		selectedAttributesViewer.refresh();
		page.updateStatus(canFinish());
	}

	/**
	 * Returns null when at least one attribute is chosen, else the message the page shows.
	 */
	private String canFinish() {
		if (selectedAttributes.isEmpty())
			return UieditorPlugin.getResourceString("SelectedXMLAttributesCannotBeNull");
		return null;
	}

	/**
	 * Stores the chosen attributes and makes a field for each one the screen does not have yet:
	 * a date, date-time, check or text field after its data type, bound to
	 * &lt;model namespace&gt;:&lt;attribute path&gt;. The fields page that follows is then refreshed.
	 */
	public void performFinish() {
		// A copy is stored, so later edits in this panel do not change the screen's saved set.
		screenData.getSearchScreen().setSelectedAttributes(new LinkedHashSet(selectedAttributes));
		List dataTypesList = UIEditorUtils.getDatatypes(screenData.getDataTypesMapFile());
		// The screen's own list: fields added below go straight onto the screen.
		ArrayList existingFields = screenData.getSearchScreen().getSimpleSearchArray();
		Iterator it = selectedAttributes.iterator();
		while (it.hasNext()) {
			XMLAttribute attribute = (XMLAttribute) it.next();
			// Joins the element's model namespace and the attribute path, e.g. "Output" and
			// "/Order/@No" give "Output:/Order/@No".
			String binding = attribute.getParent().getModelNamespace() + ":" + attribute.getNameSpace();
			String dataType = null;
			// indexOf finds the first entry whose equals matches a DatatypeModel built from the
			// attribute name with a null type; with no data types list the index stays -1.
			int index = dataTypesList == null ? -1 : dataTypesList.indexOf(new DatatypeModel(attribute.getName(), null));
			if (index != -1)
				dataType = ((DatatypeModel) dataTypesList.get(index)).getType();
			ScreenField field;
			// The checks run in order, so a type containing both "Date" and "TimeStamp" becomes a
			// DateField; a type containing "TimeStamp" but not "Date" becomes a DateTimeField, and
			// one with none of the three words, or no type at all, becomes a TextField.
			if (dataType != null && dataType.indexOf("Date") != -1) {
				field = new DateField();
				((DateField) field).setTargetBinding(binding);
				((DateField) field).setSourceBinding(binding);
			} else if (dataType != null && dataType.indexOf("TimeStamp") != -1) {
				field = new DateTimeField();
				((DateTimeField) field).setTargetBinding(binding);
				((DateTimeField) field).setSourceBinding(binding);
			} else if (dataType != null && dataType.indexOf("Flag") != -1) {
				field = new CheckField();
				((CheckField) field).setTargetBinding(binding);
				((CheckField) field).setSourceBinding(binding);
			} else {
				field = new TextField();
				((TextField) field).setTargetBinding(binding);
				((TextField) field).setSourceBinding(binding);
			}
			// With no matching data type the field keeps its default type.
			if (dataType != null)
				field.setDataType(dataType);
			field.setName(attribute.getParent().getUniqueName(attribute));
			field.setNameSpace(attribute.getNameSpace());
			// A field equal to one already on the screen is dropped, so running performFinish
			// again does not duplicate fields.
			if (!existingFields.contains(field)) {
				field.setScreenData(screenData);
				field.setColumnSpan(1);
				field.setIsSimpleSearch(true);
				existingFields.add(field);
			}
		}
		// The next page's getNextPage reads this flag to avoid saving this page again while it
		// refreshes.
		insideSearchScreenPanel = true;
		IWizardPage nextPage = page.getNextPage();
		if (nextPage instanceof SearchFieldsWizardPage) {
			((SearchFieldsWizardPage) nextPage).populateData();
		}
		insideSearchScreenPanel = false;
	}
}
