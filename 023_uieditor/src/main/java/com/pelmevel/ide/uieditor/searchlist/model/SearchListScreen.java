/*
 * Holds the settings of a search-and-list screen wizard and saves and loads them as configuration
 * XML. readXml fills the fields from the LoadConfigurationPage, SearchPreferencePage,
 * SearchScreenPage, CommonFields and UILayoutDesignerWizardPage children, and writeXml produces
 * the same sections again. Each API entry goes into the shared GeneratorScratchArea as an
 * APIServiceNameHelper. For JSP products, the nested composites are rebuilt into the DetailsScreen
 * tree, and each one gets a child SearchListScreen made by the copying constructor. Several fields
 * are static and so are shared by every instance. Before reading JSP configurations, callers must
 * set the details screen data and the composites map.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCSpecialPanel;
import com.pelmevel.ide.uieditor.searchlist.MethodProperties;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorScratchArea;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class holds data related to Search Screen.This Class holds all data related to Search Screen and for its
 * seachCriteria
 *
 */
public class SearchListScreen extends AbstractScreen {

	/**
	 * Starts as a fresh, empty instance; the copying constructor does not take this from the
	 * parent, so each child screen has its own search and list models.
	 */
	private SearchScreen searchScreen = new SearchScreen();
	private String entityID = null;
	private String applicationID = null;
	private String productType = null;
	/**
	 * Existing script files listed under JSPScripts, in document order; readXml appends to this
	 * list and never clears it first.
	 */
	private ArrayList listofJSPScriptFiles = new ArrayList();
	/**
	 * The single script file whose JSPScriptFile element carries a New attribute; it is written
	 * back with New="true".
	 */
	private String jspScriptFile = null;
	
	private boolean existingConfiguration = false;
	
	/**
	 * Read from and written to the configuration only for JSP products; stays an empty string
	 * otherwise.
	 */
	private String viewWidth = "";
	private String viewHeight = "";
	
	
	
	/** The list screen. */
	private ListScreen  listScreen = new ListScreen();
	
	private String filePath;
	/**
	 * Starts at 2 unless a caller changes it through setNumberOfColumns.
	 */
	private int numberOfColumns = 2;
	/**
	 * Static, so setting it from any screen changes the value seen by every screen; getOutputXML
	 * builds its path from it.
	 */
	private static String yfsHomeDirectory = null;
	/** The pca home. */
	private String pcaHome = null;
	private ArrayList listofActions= new ArrayList();
	private ArrayList listofActionClassestobeGenerated = new ArrayList();
	private Properties properties;
	private String packageName;
	private String className;
	private List listOfRemainingAPIs = new ArrayList();
	private List noteFieldsList = new ArrayList();
	
	private String listName;
	private String searchSubset;
	private String listSubset;
	private String outputBindingXMLName;
	
	private String inputBindingXMLName;
	
	private String inputSubsetXML = null;
	private String outputSubsetXML = null;
	private Document inputSubsetDocument = null;
	private String filelocationforComboInputNamespace = null;
	
	private Document templateSubsetDocument = null;
	private boolean previewNeeded = false;
	private CommonFields commonFields = new CommonFields();
	private boolean stackTopToBottom = true ;
	/**
	 * LinkedHashSet keeps the groups in insertion order and drops any entry equal to one already
	 * present.
	 */
	private Set groupSet= new LinkedHashSet();
	private ArrayList grpFields;
	private ArrayList apicommandslist =new ArrayList();
	/**
	 * Insertion-ordered set of XMLAttribute objects; adding an attribute that equals one already
	 * stored leaves the set unchanged.
	 */
	private Set dulpicateList= new LinkedHashSet();
	private Document pcaDatatypemapdoc = null;
	private ArrayList bundleProperties=new ArrayList();
	private String configurationFile=null;
	private String tempFileName;
	
	/**
	 * Static although it is reached through instance accessors, so every screen shares one icon
	 * path.
	 */
	private static String iconFilePath;
	private XMLElement element;
	private String sourceFolder;
	private String rootname;
	private String ListPanelTitle;
	private String SearchPanelTitle;
	private boolean generateHotKeys = true;
	private PreviewScreen previewScreen = new PreviewScreen();
	private String templateType = "";
	
	private DetailsScreen detailsScreenData;
	private GeneratorTemplateDescriptor jspTemplateDescriptor;
	private String searchJSPName = null;
	
	private RelatedTaskMetaData relatedTaskData = null;
	
	private ArrayList listofButtonsConfigured = new ArrayList();
	
	private String JSPMetaDataFile = null;
	
	protected boolean chkAPICofigure = false;
	
	private ArrayList listofJspAPIFormObjects = new ArrayList();
	
	
	/**
	 * Fixed array returned as is by getListOfSpecialPanels; callers get the array itself, so
	 * writes to it are seen by later callers.
	 */
	private String[] listOfSpecialPanels ={"SOPAddressPanel"}; 
	
	/** ListOfBundleFile from wizard UI pages */
	private ArrayList listOfBundleFiles = new ArrayList();
	
	/** APIServiceNameHelper of the default API. */
	private APIServiceNameHelper defaultHelper = null;
	
	/** Entity Suffix which could be included by user */ 
	private String entitySuffix ="";

	/** This flag will say whether Multi browser support code needs to be generated */
	private boolean multibrowsersupport =false;

	private boolean isReport = false;
	private String xmlName;
	private List jpsParamsList = new ArrayList();
	/**
	 * Set by the copying constructor; getRootScreenData follows this link upward until it finds a
	 * screen with no parent.
	 */
	private SearchListScreen parentScreenData;
	/**
	 * Reset to a new empty map at the start of each readXml. createChildForJSP then fills it with
	 * child names mapped to "true".
	 */
	private LinkedHashMap htblChildUtils;
	/**
	 * Maps container names to containers while the UI layout is read; "Root" is put in first, so
	 * composites can name a parent that appeared earlier.
	 */
	private HashMap compositesMap;
	
	private ArrayList methodNames;
	
	/**
	 * Overwritten on every getRootScreenData call, so a value given through setRootScreenData
	 * lasts only until the next lookup.
	 */
	private SearchListScreen rootScreenData;
	/**
	 * Static, so one runtime value is shared by all screens.
	 */
	private static String sterlingRuntime = "";
	
	/**
	 * Static but written through an instance setter; readXml sets it to "/icons/" for RCP
	 * templates, which changes it for every screen.
	 */
	private static String  iconsRelativeLocation = "";
	private JspfFile jspffile;
	
	private boolean doNotcheckForChangesOnSave=false;
	private boolean doNotChangeNamesOnSave=false;
	
	/**
	 * readXml changes this only when the ignoreDefaultAPI attribute is present and non-empty;
	 * otherwise the value in place before the read is kept.
	 */
	private boolean ignoreDefaultAPI=false;
	
	public boolean ignoreDefaultAPI() {
		return ignoreDefaultAPI;
	}

	public void setIgnoreDefaultAPI(boolean ignoreDefaultAPI) {
		this.ignoreDefaultAPI = ignoreDefaultAPI;
	}

	public boolean doNotChangeNamesOnSave() {
		return doNotChangeNamesOnSave;
	}

	/**
	 * Defaults to true; readXml also restores true whenever the supportsSearchToDetail attribute
	 * is missing or empty.
	 */
	private boolean supportsSearchToDetail=true;
	/**
	 * @return Returns the supportsSearchToDetail.
	 */
	public boolean supportsSearchToDetail() {
		return supportsSearchToDetail;
	}
	/**
	 * @param supportsSearchToDetail The supportsSearchToDetail to set.
	 */
	public void setSupportsSearchToDetail(boolean supportsSearchToDetail) {
		this.supportsSearchToDetail = supportsSearchToDetail;
	}

	public void setDoNotchangeNamesOnSave(boolean value) {
		this.doNotChangeNamesOnSave = value;
	}

	/**
	 * @return Returns the doNotcheckForChangesOnSave.
	 */
	public boolean doNotcheckForChangesOnSave() {
		return doNotcheckForChangesOnSave;
	}

	/**
	 * @param doNotcheckForChangesOnSave The doNotcheckForChangesOnSave to set.
	 */
	public void setDoNotcheckForChangesOnSave(boolean doNotcheckForChangesOnSave) {
		this.doNotcheckForChangesOnSave = doNotcheckForChangesOnSave;
	}

	public SearchListScreen getParentScreenData() {
		return parentScreenData;
	}

	public void setParentScreenData(SearchListScreen parentScreenData) {
		this.parentScreenData = parentScreenData;
	}

	public void setJpsParamsList(List jpsParamsList) {
		this.jpsParamsList = jpsParamsList;
	}

	/**
	 * @return Returns the multibrowsersupport.
	 */
	public boolean isMultibrowsersupport() {
		return multibrowsersupport;
	}

	/**
	 * @param isReport
	 *            The isReport to set.
	 */
	public void setReport(boolean isReport) {
		this.isReport = isReport;
	}
	public boolean isReport() {
		return isReport;
	}
	/**
	 * @param multibrowsersupport
	 *            The multibrowsersupport to set.
	 */
	public void setMultibrowsersupport(boolean multibrowsersupport) {
		this.multibrowsersupport = multibrowsersupport;
	}
	
	
	public String getSearchJSPName() {
		return searchJSPName;
	}

	/**
	 * Creates a screen using the RCP search and list template.
	 */
	public SearchListScreen() {
		// A screen built without a parent starts on the RCP search-and-list template; readXml
		// later replaces this with the template attribute from the file.
		this.templateType = "RCP Search and List Wizard Page";
	}
	
	/**
	 * Creates a child screen that takes over the settings of the given parent screen.
	 */
	public SearchListScreen(final SearchListScreen  screenData) {
		// Builds a child screen for a composite; parentScreenData links it back so
		// getRootScreenData can walk up to the top screen.
		super(screenData);
		parentScreenData = screenData;
		// Reference fields such as the documents, grpFields, listOfRemainingAPIs, properties and
		// the root element are shared, not copied, so a change to one of these objects through the
		// child is seen by the parent.
		this.filePath = screenData.filePath;
		this.packageName = screenData.packageName;
		this.className = screenData.className;
		this.listName = screenData.listName;
		this.searchSubset = screenData.searchSubset;
		this.listSubset = screenData.listSubset;
		this.outputBindingXMLName = screenData.outputBindingXMLName;
		this.inputBindingXMLName = screenData.inputBindingXMLName;
		this.inputSubsetXML = screenData.inputSubsetXML;
		this.outputSubsetXML = screenData.outputSubsetXML;
		this.inputSubsetDocument = screenData.inputSubsetDocument;
		this.filelocationforComboInputNamespace = screenData.filelocationforComboInputNamespace;
		this.templateSubsetDocument = screenData.templateSubsetDocument;
		this.grpFields = screenData.grpFields;
		this.pcaDatatypemapdoc = screenData.pcaDatatypemapdoc;
		this.configurationFile = screenData.configurationFile;
		this.tempFileName = screenData.tempFileName;
		this.element = screenData.element;
		this.sourceFolder = screenData.sourceFolder;
		this.rootname = screenData.rootname;
		ListPanelTitle = screenData.ListPanelTitle;
		SearchPanelTitle = screenData.SearchPanelTitle;
		this.generateHotKeys = screenData.generateHotKeys;
		// The child uses the same scratch area object as the parent, so command entries added or
		// cleared through either screen affect both.
		super.setScratchArea(screenData.getScratchArea());
		this.templateType = screenData.templateType;
		this.properties = screenData.properties;
		this.listOfRemainingAPIs = screenData.listOfRemainingAPIs;
		this.productType = screenData.productType;
		this.JSPMetaDataFile = screenData.getJSPMetaDataFile();
		this.jspScriptFile = screenData.getJspScriptFile();
		this.jspTemplateDescriptor = screenData.getJSPTemplateDescriptor();
		this.multibrowsersupport = screenData.isMultibrowsersupport();
		this.doNotChangeNamesOnSave = screenData.doNotChangeNamesOnSave;
		this.doNotcheckForChangesOnSave = screenData.doNotcheckForChangesOnSave;
	}
	
	public boolean isGenerateHotKeys() {
		return this.generateHotKeys;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public ListScreen getListScreen() {
		return listScreen;
	}
	
	public void setListScreen(ListScreen listScreen) {
		this.listScreen = listScreen;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public SearchScreen getSearchScreen() {
		return searchScreen;
	}
	
	public void setSearchScreen(SearchScreen searchScreen) {
		this.searchScreen = searchScreen;
	}
	
	public boolean isStackTopToBottom() {
		return stackTopToBottom;
	}
	
	public void setStackTopToBottom(boolean stackTopToBottom) {
		this.stackTopToBottom = stackTopToBottom;
	}
	
	public CommonFields getCommonFields() {
		return commonFields;
	}
	
	public void setCommonFields(CommonFields commonFields) {
		this.commonFields = commonFields;
	}
	
	public String getListName() {
		return listName;
	}
	
	public void setListName(String listName) {
		this.listName = listName;
	}

	public PreviewScreen getPreviewScreen() {
		return previewScreen;
	}
	
	public void setPreviewScreen(PreviewScreen previewScreen) {
		this.previewScreen = previewScreen;
	}
	
	public boolean isPreviewNeeded() {
		return previewNeeded;
	}
	
	public void setPreviewNeeded(boolean previewNeeded) {
		this.previewNeeded = previewNeeded;
	}
	
	public String getListSubset() {
		return listSubset;
	}
	
	public void setListSubset(String listSubset) {
		this.listSubset = listSubset;
	}
	
	public String getSearchSubset() {
		return searchSubset;
	}
	
	public void setSearchSubset(String searchSubset) {
		this.searchSubset = searchSubset;
	}
	
	public Document getInputSubsetDocument() {
		return inputSubsetDocument;
	}
	
	public void setInputSubsetDocument(Document inputSubsetDocument) {
		this.inputSubsetDocument = inputSubsetDocument;
	}
	
	public String getInputSubsetXML() {
		return inputSubsetXML;
	}
	
	public void setInputSubsetXML(String inputSubsetXML) {
		this.inputSubsetXML = inputSubsetXML;
	}
	
	public String getOutputSubsetXML() {
		return outputSubsetXML;
	}
	
	public void setOutputSubsetXML(String outputSubsetXML) {
		this.outputSubsetXML = outputSubsetXML;
	}
	
	public Document getTemplateSubsetDocument() {
		return templateSubsetDocument;
	}
	
	public void setTemplateSubsetDocument(Document templateSubsetDocument) {
		this.templateSubsetDocument = templateSubsetDocument;
	}
	
	public void setGroupSet(Set groupSet) {
		this.groupSet = groupSet;
	}
	
	public Set getGroupSet() {
		return groupSet;
	}
	
	public void setConfigurationFile(String configurationFile) {
		this.configurationFile = configurationFile;
	}
	
	public String getConfigurationFile() {
		return configurationFile;
	}
	
	public void setTempFileName(String fileName) {
		this.tempFileName = fileName;
	}
	
	public String getTempFileName() {
		return tempFileName;
	}
	
	/**
	 * For RCP products the datatype map is loaded from the PCA datatype location on each call
	 * while no document has been set.
	 * @return Returns the pcaDatatypemapdoc.
	 */
	public Document getPCADatatypemapdoc() {
		// Lazy lookup. While no document is stored and the product type is RCP, the map file at
		// the PCA datatype location is parsed and returned directly. It is not stored, so every
		// such call parses the file again.
		if (pcaDatatypemapdoc == null) {
			try {
				// A null product type raises NullPointerException here, inside the try, so it is
				// handled by the first catch.
				if(getProductType().equalsIgnoreCase("RCP")){
					return YDEXmlUtils.createFromFileOrUrl(getPCADataTypeLoc());
				}
				
			} catch (NullPointerException ex) {
				new ToolsException("105", ex);
			} catch (Exception ex) {
				new ToolsException("000", ex);
			}
		}
		// Reached for non-RCP products and after any failure above; in both cases it returns
		// whatever was set, which may be null.
		return pcaDatatypemapdoc;
	}
	
	public void setPCADatatypemapdoc(Document pcaDatatypemapdoc) {
		this.pcaDatatypemapdoc = pcaDatatypemapdoc;
	}
	
	public ArrayList getApicommandslist() {
		return apicommandslist;
	}
	
	public void setApicommandslist(ArrayList apicommandslist) {
		this.apicommandslist = apicommandslist;
	}
	
	public String getOutputBindingXMLName() {
		return outputBindingXMLName;
	}
	
	public void setOutputBindingXMLName(String outputBindingXMLName) {
		this.outputBindingXMLName = outputBindingXMLName;
	}
	
	public String getInputBindingXMLName() {
		return inputBindingXMLName;
	}
	
	public void setInputBindingXMLName(String inputBindingXMLName) {
		this.inputBindingXMLName = inputBindingXMLName;
	}

	public int getNumberOfColumns() {
		return numberOfColumns;
	}
	
	public void setNumberOfColumns(int numberOfColumns) {
		this.numberOfColumns = numberOfColumns;
	}
	
	/**
	 * Adds an attribute to the set of duplicate elements.
	 * @param xmlAttribute The attribute to add.
	 */
	public void setDuplicateElement(XMLAttribute xmlAttribute) {
		// The set keeps the first of any equal attributes, so adding one twice leaves a single
		// entry.
		this.dulpicateList.add(xmlAttribute);
	}
	
	/**
	 * @return Returns the duplicate elements.
	 */
	public Set getDuplicateElement()
			{
		return dulpicateList;
	}
	
	/**
	 * @param element The element to set.
	 */
	public void setListRootElement(XMLElement element) {
		this.element=element;
	}
	
	/**
	 * @return Returns the list root element.
	 */
	public XMLElement getListRootElement()
	{
		return element;
	}
	
	public static String getYfsHomeDirectory() {
		return yfsHomeDirectory;
	}
	
	/**
	 * @param yfsHome The yfsHome to set.
	 */
	public static void setYfsHomeDirectory(String yfsHome) {
		yfsHomeDirectory = yfsHome;
	}
	

	
	/**
	 * Method getPcaHome.
	 * @return String
	 */
	public String getPcaHome() {
		return pcaHome;
	}
	
	/**
	 * Method setPcaHome
	 * @param pcaHome
	 */
	public void setPcaHome(String pcaHome) {
		this.pcaHome = pcaHome;
	}
	
	/**
	 * @param sourceFolder The sourceFolder to set.
	 */
	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}
	
	/**
	 * @return Returns the sourceFolder.
	 */
	public String getSourceFolder() {
		return this.sourceFolder;
	}
	
	/**
	 * @param rootname The rootname to set.
	 */
	public void setRootName(String rootname) {
		this.rootname = rootname;
	}
	
	/**
	 * @return Returns the rootname.
	 */
	public String getRootname() {
		return this.rootname;
	}
	
	/**
	 * Sets the list panel title with spaces replaced by underscores.
	 * @param text The ListPanelTitle to set.
	 */
	public void setListPanelTitle(String text) {
		// replaceAll treats the single space as a pattern, so "Order List Panel" becomes
		// "Order_List_Panel"; a null title throws NullPointerException.
		this.ListPanelTitle = text.replaceAll(" ","_");
	}
	
	/**
	 * @return Returns the ListPanelTitle.
	 */
	public String getListPanelTitle() {
		return this.ListPanelTitle;
	}
	
	/**
	 * Sets the search panel title with spaces replaced by underscores.
	 * @param modifytext The SearchPanelTitle to set.
	 */
	public void setSearchPanelTitle(String modifytext) {
		// Same rule as the list title: each space becomes an underscore, so "Find Orders" is
		// stored as "Find_Orders".
		this.SearchPanelTitle = modifytext.replaceAll(" ","_");
	}
	
	/**
	 * @return Returns the SearchPanelTitle.
	 */
	public String getSearchPanelTitle() {
		return this.SearchPanelTitle;
	}
	
	/**
	 * @param selection The generateHotKeys to set.
	 */
	public void setGenerateHotKeys(boolean selection) {
		this.generateHotKeys = selection;
	}
	
	public String getFilelocationforComboInputNamespace() {
		return filelocationforComboInputNamespace;
	}
	
	public void setFilelocationforComboInputNamespace(
			String filelocationforComboInputNamespace) {
		this.filelocationforComboInputNamespace = filelocationforComboInputNamespace;
	}
	
	public String  getIconFilePath() {
		return iconFilePath;
	}
	public void  setIconFilePath(String iconsFilePath) {
		// Writes the static field, so the new path applies to every SearchListScreen, not only
		// this one.
		iconFilePath = iconsFilePath;
	}
	
	public String getTemplateType() {
		return templateType;
	}
	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}
	
	/**
	 * @return Returns the detailsScreenData.
	 */
	public DetailsScreen getDetailsScreenData() {
		return detailsScreenData;
	}
	public void setDetailsScreenData(DetailsScreen detailsScreenData) {
		this.detailsScreenData = detailsScreenData;
	}

	
	/**
	 * Clears all APICommands from the ScratchArea.
	 */
	public void clearAPICommandList(){
		// The entry list is cleared in place. Child screens share this scratch area, so their
		// command lists are emptied too.
		GeneratorScratchArea sArea = getScratchArea();
		if(sArea != null){
			List list = sArea.getCommandEntries();
			if(list != null){
				list.clear();
			}
		}
	}   
	
	public ArrayList getListofButtonsConfigured() {
		return listofButtonsConfigured;
	}
	public void setListofButtonsConfigured(ArrayList listofButtonsConfigured) {
		this.listofButtonsConfigured = listofButtonsConfigured;
	}
	public GeneratorTemplateDescriptor getJSPTemplateDescriptor() {
		return jspTemplateDescriptor;
	}
	public void setJspTemplateDescriptor(
			GeneratorTemplateDescriptor jspTemplateDescriptor) {
		this.jspTemplateDescriptor = jspTemplateDescriptor;
	}
	public List getNoteFieldsList() {
		return noteFieldsList;
	}
	public void setNoteFieldsList(List noteFieldsList) {
		this.noteFieldsList = noteFieldsList;
	}
	public void setSearchJSPName(String jspName){
		searchJSPName = jspName;
	}

	public RelatedTaskMetaData getRelatedTaskData() {
		return relatedTaskData;
	}
	public void setRelatedTaskData(RelatedTaskMetaData relatedTaskData) {
		this.relatedTaskData = relatedTaskData;
	}
	public ArrayList getListofActions() {
		return listofActions;
	}
	public void setListofActions(ArrayList listofActions) {
		this.listofActions = listofActions;
	}
	public ArrayList getListofActionClassestobeGenerated() {
		return listofActionClassestobeGenerated;
	}
	
	public void setListofActionClassestobeGenerated(ArrayList listofActionClassestobeGenerated) {
		this.listofActionClassestobeGenerated = listofActionClassestobeGenerated;
	}
	
	public String getJSPMetaDataFile() {
		return JSPMetaDataFile;
	}
	

	public void setJSPMetaDataFile(String text) {
		JSPMetaDataFile = text;
	}
	
	public boolean isChkAPICofigure() {
		return chkAPICofigure;
	}
	public void setChkAPICofigure(boolean chkAPICofigure) {
		this.chkAPICofigure = chkAPICofigure;
	}
	
	public ArrayList getListofJspAPIFormObjects() {
		return listofJspAPIFormObjects;
	}
	public void setListofJspAPIFormObjects(ArrayList listofJspAPIFormObjects) {
		this.listofJspAPIFormObjects = listofJspAPIFormObjects;
	}
	
	public List getListOfRemainingAPIs() {
		return listOfRemainingAPIs;
	}
	public void setListOfRemainingAPIs(List listOfRemainingAPIs) {
		this.listOfRemainingAPIs = listOfRemainingAPIs;
	}
	
	/**
	 * Return listed value of ListOfBundleFile
	 * @return Returns the ListOfBundleFile.
	 */
	public ArrayList getListOfBundleFiles() {
		return listOfBundleFiles;
	}

	/**
	 * Sets listOfBundleFiles
	 * @param listOfBundleFiles The listOfBundleFiles to set.
	 */
	public void setListOfBundleFiles(ArrayList listOfBundleFiles) {
		this.listOfBundleFiles = listOfBundleFiles;
	}
	
	public ArrayList getBundleProperties() {
		return bundleProperties;
	}
	public void setBundleProperties(ArrayList bundleProperties) {
		this.bundleProperties = bundleProperties;
	}
	public String[] getListOfSpecialPanels() {
		return listOfSpecialPanels;
	}


	/**
	 * @return Returns the properties.
	 */
	public Properties getProperties() {
		return properties;
	}
	/**
	 * @param properties The properties to set.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	
	/**
	 * @return Returns the applicationID.
	 */
	public String getApplicationID() {
		return applicationID;
	}
	/**
	 * @param applicationID The applicationID to set.
	 */
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}
	/**
	 * @return Returns the entityID.
	 */
	public String getEntityID() {
		return entityID;
	}
	/**
	 * @param entityID The entityID to set.
	 */
	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}
	/**
	 * @param helper Sets default APIServiceNameHelper
	 */
	public void setDefaultHelper(APIServiceNameHelper helper) {
		this.defaultHelper = helper;
	}
	/**
	 * Return APIServiceNameHelper for default API.
	 * @return Returns the defaultHelper.
	 */
	public APIServiceNameHelper getDefaultHelper() {
		return defaultHelper;
	}
	/**
	 * @return Returns the productType.
	 */
	public String getProductType() {
		return productType;
	}
	/**
	 * @param productType The productType to set.
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}
	/**
	 * @return Returns the listofJSPScriptFiles.
	 */
	public ArrayList getListofJSPScriptFiles() {
		return listofJSPScriptFiles;
	}
	/**
	 * @param listofJSPScriptFiles The listofJSPScriptFiles to set.
	 */
	public void setListofJSPScriptFiles(ArrayList listofJSPScriptFiles) {
		this.listofJSPScriptFiles = listofJSPScriptFiles;
	}
	/**
	 * @return Returns the jspScriptFile.
	 */
	public String getJspScriptFile() {
		return jspScriptFile;
	}
	/**
	 * @param jspScriptFile The jspScriptFile to set.
	 */
	public void setJspScriptFile(String jspScriptFile) {
		this.jspScriptFile = jspScriptFile;
	}
	
	public boolean isExistingConfiguration() {
		return existingConfiguration;
	}
	
	public void setExistingConfiguration(boolean existingConfiguration) {
		this.existingConfiguration = existingConfiguration;
	}
	/**
	 * @param entitySuffix The entitySuffix to set.
	 */
	public void setEntitySuffix(String entitySuffix) {
		this.entitySuffix = entitySuffix;
	}
	/**
	 * @return Returns the entitySuffix.
	 */
	public String getEntitySuffix() {
		return this.entitySuffix;
	}
	/**
	 * Keeps only the file name part of the given path.
	 * @param xmlName The xmlName to set.
	 */
	public void setOutputXML(String xmlName) {
		// Keeps only the text after the last platform separator. On a system using "/",
		// "conf/out/result.xml" becomes "result.xml"; a name with no separator is kept unchanged.
		// A null name throws NullPointerException.
		if(xmlName.indexOf(File.separator)!= -1){
			this.xmlName = xmlName.substring(xmlName.lastIndexOf(File.separator)+1);
		} else {
			this.xmlName = xmlName;
		}
	}	
	/**
	 * @return Returns the path of the output XML inside the YFS home directory.
	 */
	public String	getOutputXML() {
		// Joins the static YFS home directory, a separator and the stored name. With home
		// "/opt/yfs" and name "result.xml" this gives "/opt/yfs/result.xml". If either part is
		// null, concat throws NullPointerException.
		return getYfsHomeDirectory().concat(File.separator).concat(this.xmlName);
	}
	
	public List getJSPParameterList(){
		return jpsParamsList;
	}

	@Override
	public void readXml(Element elementToRead, String productType) {
		// Resets the child-name map for this read. Lists such as the JSP parameters, script files
		// and scratch-area commands are appended to, not cleared, so reading twice into one screen
		// duplicates their entries.
		htblChildUtils=new LinkedHashMap();
		Element loadConfigurationPage = YDEXmlUtils.getChildElement(elementToRead,
        "LoadConfigurationPage");
		
		
		setTemplateType(loadConfigurationPage.getAttribute("template"));
		// A template whose name starts with "rcp" in any case keeps the existing product type,
		// which must already be set. Any other template forces the product type to JSP.
		if (getTemplateType().toLowerCase().startsWith("rcp")) {
			setIconsRelativeLocation("/icons/");
		} else {
			setProductType("JSP");
		}
		// The product type field decides every JSP branch in this method; the productType
		// parameter is only passed on to the nested readers.
		if(getProductType().equalsIgnoreCase("jsp")){
			setEntityID(loadConfigurationPage.getAttribute("entityid"));
			setEntitySuffix(loadConfigurationPage.getAttribute("entitysuffix"));
			setApplicationID(loadConfigurationPage.getAttribute("applicationid"));
			setViewWidth(loadConfigurationPage.getAttribute("viewwidth"));
			setViewHeight(loadConfigurationPage.getAttribute("viewheight"));
		}
		// An absent or empty attribute means true here, unlike isReport just below, which is read
		// directly through getBooleanAttribute.
		if (YDEUtils.isVoid(loadConfigurationPage.getAttribute("supportsSearchToDetail"))) {
			setSupportsSearchToDetail(true);
		} else {
			setSupportsSearchToDetail(YDEXmlUtils.getBooleanAttribute(loadConfigurationPage,
					"supportsSearchToDetail"));
		}
		setReport(YDEXmlUtils.getBooleanAttribute(loadConfigurationPage, "isReport"));
		if (!YDEUtils.isVoid(loadConfigurationPage.getAttribute("ignoreDefaultAPI"))) {
			setIgnoreDefaultAPI(YDEXmlUtils.getBooleanAttribute(loadConfigurationPage,
					"ignoreDefaultAPI"));
		}
		setPcaHome(loadConfigurationPage.getAttribute("pcaHome"));
		
		Element searchPreferencePage = YDEXmlUtils.getChildElement(elementToRead,
				"SearchPreferencePage");

		
		// The nested search and list screens and the hot-key flag are read only for this exact
		// template name, compared without regard to case.
		if (getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page")) {
			getSearchScreen().readXml(elementToRead, productType, this);
			getListScreen().readXml(elementToRead, productType, this);
			setGenerateHotKeys(YDEXmlUtils.getBooleanAttribute(searchPreferencePage,
					"isGenerateHotKeys"));
		}

		
		// The same sourceFolder attribute feeds both the source folder and the file path, so the
		// two start out equal after a read.
		setSourceFolder(searchPreferencePage.getAttribute("sourceFolder"));
		setFilePath(searchPreferencePage.getAttribute("sourceFolder"));
		setPackageName(searchPreferencePage.getAttribute("package"));
		setClassName(searchPreferencePage.getAttribute("className"));
		if(getProductType().equalsIgnoreCase("jsp")){
			// Boolean.valueOf gives true only for "true" in any case, so a missing attribute,
			// which reads as an empty string, gives false.
			setMultibrowsersupport(Boolean.valueOf(searchPreferencePage
					.getAttribute("multibrowsersupport")).booleanValue());
			setCommonFieldsNeeded(Boolean.valueOf(searchPreferencePage
					.getAttribute("commonfieldsneeded")).booleanValue());
			setDoNotchangeNamesOnSave(Boolean.valueOf(searchPreferencePage
					.getAttribute("doNotchangeNamesOnSave")).booleanValue());
			setDoNotcheckForChangesOnSave(Boolean.valueOf(searchPreferencePage
					.getAttribute("doNotcheckForChangesOnSave")).booleanValue());
			setJSPMetaDataFile(searchPreferencePage.getAttribute("jspMetaDataFile"));
				
			// CommonFields is a sibling of SearchPreferencePage under the element being read.
			// getElementsByTagName finds CommonField elements at any depth below it.
			Element commonFieldsEle = YDEXmlUtils.getChildElement(elementToRead,
            		"CommonFields");
			if(commonFieldsEle  != null){
				NodeList commonFieldList = commonFieldsEle.getElementsByTagName("CommonField");
				for (int i = 0; i < commonFieldList.getLength(); i++) {
					Element commonField = (Element) commonFieldList.item(i);
					JSPParameters params = new JSPParameters();
					params.readXml(commonField, productType);
					getJSPParameterList().add(params);
				}
			}
		}
		// Replaces the bundle file list with a new list built from this file, so earlier entries
		// are dropped.
		setListOfBundleFiles(getListOfBundleFile(searchPreferencePage));
		readJavaScriptFiles(searchPreferencePage);
		setCommandsFile(searchPreferencePage.getAttribute("commandFile"));
		setThemeFile(searchPreferencePage.getAttribute("themeFile"));
		setBundleFileName(searchPreferencePage.getAttribute("bundleFileForUpdation"));
		setPCADataTypeLoc(searchPreferencePage.getAttribute("pcadatatypemapFile"));
		setDataTypesMapFile(searchPreferencePage.getAttribute("datatypeMapFile"));
		// The master datatype location is kept on the search screen, not on this object; writeXml
		// reads it back from there.
		this.getSearchScreen().setMasterDataTypeLoc(searchPreferencePage.getAttribute("yfcdatatypeFile"));
		setOverrideExistingFiles(YDEXmlUtils.getBooleanAttribute(searchPreferencePage,
				"overrideExistingFiles"));

		
		
		Element searchScreenPage = YDEXmlUtils.getChildElement(elementToRead,
				"SearchScreenPage");
		
		// Read API list file
		Element apiList = YDEXmlUtils.getChildElement(searchScreenPage,
				"APIList");

		// Each API child becomes an APIServiceNameHelper added to the shared scratch area in
		// document order. If more than one is marked default, the last one read stays as the
		// default helper.
		for (Iterator itrApi = YDEXmlUtils.getChildren(apiList); itrApi.hasNext();) {
			Element api = (Element) itrApi.next();
			APIServiceNameHelper helper = new APIServiceNameHelper();
			helper.readXml(api, productType);
			if(helper.isDefaultAPI()){
				setDefaultHelper(helper);
			}
			getScratchArea().addCommandEntry(helper);
		}
		
		if(getProductType().equalsIgnoreCase("jsp")){
			Element uiLayoutDesignerWizardPage = YDEXmlUtils.getChildElement(elementToRead,
			"UILayoutDesignerWizardPage");
			// Composites are handled in document order, so a composite's container must be named
			// "Root" or appear earlier in the file. Otherwise the map lookup finds no container.
			Iterator itrComposite=YDEXmlUtils.getChildren(uiLayoutDesignerWizardPage);
			
			// getDetailsScreenData and compositesMap must both be set before a JSP configuration
			// is read, since both are used here without a null check.
			YRCRootContainer rootContainer=getDetailsScreenData().getRoot();
			compositesMap.put("Root", rootContainer);
			YRCRootContainer container=null;
			String name="";
			String parent="";
			while (itrComposite.hasNext()) {
				Element composite = (Element) itrComposite.next();
				
				name=composite.getAttribute("name");
				parent=composite.getAttribute("container");
				// The composite named Root is read into the existing root container instead of
				// creating a new child.
				if(name.equals("Root")){
					rootContainer.readXml(composite,productType);
				}else{						
					container=(YRCRootContainer) compositesMap.get(parent);
					createChildForJSP(parent, name, container, composite,productType);
				}					
			}
		}
	}
	/**
	 * Builds one child composite of the given type under its container. It creates a child screen
	 * that copies this one, records the composite in the details screen map, and registers
	 * containers so that later composites can use them as parents.
	 */
	private void createChildForJSP(String parent, String name, YRCRootContainer container,
			Element composite,String productType) {
		// Every composite gets its own child screen data, linked back to this screen as its
		// parent.
		SearchListScreen screenDataChild = new SearchListScreen(this);
		// 2 = simple composite, 4 = form, 5 = details list, 6 = note, 8 = special panel
		int type=YDEXmlUtils.getIntAttribute(composite, "type");
		YRCComposite child =null;	
		if(type==2){
			child =new YRCSimpleComposite(container);
			child.setChildScreenData(screenDataChild);
			((YRCSimpleComposite) child).readXml(composite,productType);
			// ClonedInnerPanelElement elements at any depth inside the simple composite each
			// become a special panel under it. All of them share the composite's child screen
			// data.
			NodeList clonedNodesList = composite.getElementsByTagName("ClonedInnerPanelElement");
			for (int i = 0; i < clonedNodesList.getLength(); i++) {
				Element clonedInnerPanelEle = (Element) clonedNodesList.item(i);
				YRCSpecialPanel specialPanel = new YRCSpecialPanel(container);
				specialPanel.setChildScreenData(screenDataChild);
				specialPanel.readXml(clonedInnerPanelEle, productType);
				// An unnamed panel is named from its position in the cloned list; the third one,
				// at index 2, becomes "SpecialPanel2".
				if(YDEUtils.isVoid(specialPanel.getName())){
					specialPanel.setName("SpecialPanel"+i);
				}
				((YRCSimpleComposite) child).getChildren().add(specialPanel);
				detailsScreenData.getDetailsScreenMap().put(specialPanel,screenDataChild);
			}
		}else if(type==4){
			child =new YRCForm(container);
			child.setChildScreenData(screenDataChild);
			((YRCForm)child).readXml(composite, productType);
		}else if(type==5){
			child =new YRCDetailsList(container);
			child.setChildScreenData(screenDataChild);
			((YRCDetailsList)child).readXml(composite, productType);
		}else if(type==6){
			child =new YRCNote(container);
			((YRCNote)child).setChildScreenData(screenDataChild);
			((YRCNote)child).readXml(composite, productType);
			
		}else if(type==8){			
				child =new YRCSpecialPanel(container);
				 child.setChildScreenData(screenDataChild);
				((YRCSpecialPanel)child).readXml(composite, productType);
				
		}
		// Only children that are root containers go into the composites map, so only they can be
		// named as the container of a later composite.
		if(child instanceof YRCRootContainer){
			compositesMap.put(name, child);
		}
		container.getChildren().add(child);
		detailsScreenData.getDetailsScreenMap().put(child,screenDataChild);
		// For these types the child's name is recorded as "true", and the whole map is handed to
		// the details screen again after each addition.
		if(type==4
				|| type==5
				|| type==6
				||  type==7){				
			htblChildUtils.put(child.getName(), "true");
			detailsScreenData.setRootChildrenMap(htblChildUtils);
		}
	}

	/**
	 * A JSPScriptFile with a New attribute, whatever its value, replaces the single new script
	 * file, so the last such element wins. All the others are appended to the list of existing
	 * scripts.
	 */
	private void readJavaScriptFiles(Element searchPreferencePage) {
		Element jspScriptsElem = YDEXmlUtils.getChildElement(searchPreferencePage, "JSPScripts");
		if (jspScriptsElem == null) {
			return;
		}
		NodeList scriptFileList = jspScriptsElem.getElementsByTagName("JSPScriptFile");
		for (int i = 0; i < scriptFileList.getLength(); i++) {
			Element jspScriptFileEle = (Element)scriptFileList.item(i);
			if (jspScriptFileEle.hasAttribute("New")) {
				setJspScriptFile(jspScriptFileEle.getAttribute("name"));
			} else {
				getListofJSPScriptFiles().add(jspScriptFileEle.getAttribute("name"));
			}
			
		}
	}
	
	/**
	 * Collects the name attribute of every child element of ResourceBundleFiles, whatever the tag,
	 * in document order; writeXml writes those children as resourceBundleFile elements.
	 */
	private static ArrayList getListOfBundleFile(Element searchPreferencePage){
		
		ArrayList bundleFiles = new ArrayList();
		Element resourceBundleFiles=YDEXmlUtils.getChildElement(searchPreferencePage, "ResourceBundleFiles");
		for (Iterator itrBundleFiles = YDEXmlUtils.getChildren(resourceBundleFiles); itrBundleFiles
				.hasNext();) {
			Element resourceBundleFile = (Element) itrBundleFiles.next();
			bundleFiles.add(resourceBundleFile.getAttribute("name"));
		}
		 return bundleFiles;
	}

	
	@Override
	public void writeXml(Element elementToWrite, String productType) {
		// Sections are appended to the owner document's root element, not to elementToWrite. They
		// go in this order: LoadConfigurationPage, then SearchPreferencePage, CommonFields,
		// SearchScreenPage and UILayoutDesignerWizardPage; for the RCP search-and-list template
		// the nested search and list screens write theirs before SearchPreferencePage.
		Element loadConfigurationPage = elementToWrite.getOwnerDocument().createElement("LoadConfigurationPage");
		loadConfigurationPage.setAttribute("pcaHome", getPcaHome());
		loadConfigurationPage.setAttribute("template", getTemplateType());
		elementToWrite.getOwnerDocument().getDocumentElement().appendChild(loadConfigurationPage);
		// These JSP-only attributes match the ones readXml reads under the same product type
		// check, so RCP configurations leave them out.
		if(getProductType().equalsIgnoreCase("jsp")){
			loadConfigurationPage.setAttribute("entityid", getEntityID());
			loadConfigurationPage.setAttribute("entitysuffix", getEntitySuffix());
			loadConfigurationPage.setAttribute("applicationid", getApplicationID());	
			loadConfigurationPage.setAttribute("viewwidth",getViewWidth());
			loadConfigurationPage.setAttribute("viewheight",getViewHeight());
		}
		// All three flags are written as "true" or "false". On the next read, an absent
		// supportsSearchToDetail would have meant true and an absent ignoreDefaultAPI would have
		// kept the old value.
		loadConfigurationPage.setAttribute("supportsSearchToDetail", Boolean.toString(supportsSearchToDetail()));
		loadConfigurationPage.setAttribute("isReport", Boolean.toString(isReport()));
		loadConfigurationPage.setAttribute("ignoreDefaultAPI", Boolean.toString(ignoreDefaultAPI()));
			
		Element searchPreferencePage=elementToWrite.getOwnerDocument().createElement("SearchPreferencePage");		
		searchPreferencePage.setAttribute("commandFile", getCommandsFile());	
		searchPreferencePage.setAttribute("yfcdatatypeFile", getSearchScreen().getMasterDataTypeLoc());
		searchPreferencePage.setAttribute("jspMetaDataFile", getJSPMetaDataFile());
		searchPreferencePage.setAttribute("datatypeMapFile", getDataTypesMapFile());
		searchPreferencePage.setAttribute("templateType", getTemplateType());		
		searchPreferencePage.setAttribute("pcadatatypemapFile", getPCADataTypeLoc());
		searchPreferencePage.setAttribute("pcadatatypemapFile", getPCADataTypeLoc());
		searchPreferencePage.setAttribute("themeFile", getThemeFile());
		searchPreferencePage.setAttribute("bundleFileForUpdation", getBundleFile());
		searchPreferencePage.setAttribute("className", getClassName());
		searchPreferencePage.setAttribute("package", getPackageName());
		searchPreferencePage.setAttribute("sourceFolder", getSourceFolder());
	
		// The nested screens are handed this object and write their own sections into the same
		// document.
		if (getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page")) {
			getSearchScreen().writeXml(elementToWrite, productType, this);
			getListScreen().writeXml(elementToWrite, productType, this);
			searchPreferencePage.setAttribute("isGenerateHotKeys", Boolean.toString(isGenerateHotKeys()));
		}

		if (getProductType().equalsIgnoreCase("jsp")) {
			searchPreferencePage.setAttribute("multibrowsersupport", Boolean
					.toString(isMultibrowsersupport()));
			searchPreferencePage.setAttribute("commonfieldsneeded", Boolean
					.toString(isCommonFieldsNeeded()));
			searchPreferencePage.setAttribute("doNotchangeNamesOnSave",Boolean.toString(doNotChangeNamesOnSave()));
			searchPreferencePage.setAttribute("doNotcheckForChangesOnSave", Boolean.toString(doNotcheckForChangesOnSave()));
		}

		YDEXmlUtils.setAttribute(searchPreferencePage, "overrideExistingFiles", isOverrideExistingFiles());
		// Attributes and children added to searchPreferencePage after this append still show up in
		// the output, because the DOM node is live.
		elementToWrite.getOwnerDocument().getDocumentElement().appendChild(searchPreferencePage);
		if(getProductType().equalsIgnoreCase("jsp")){
			Element commonFieldsEle = elementToWrite.getOwnerDocument().createElement("CommonFields");
			for (int i=0;i<getJSPParameterList().size();i++) {
				JSPParameters params = (JSPParameters)getJSPParameterList().get(i);
				Element commonField = elementToWrite.getOwnerDocument().createElement("CommonField");
				params.writeXml(commonField, productType);
				commonFieldsEle.appendChild(commonField);
			}
			elementToWrite.getOwnerDocument().getDocumentElement().appendChild(commonFieldsEle);
			// The metadata file name is written both as the jspMetaDataFile attribute and as a
			// JSPEntityFile child; readXml takes it from the attribute.
			Element jspEntityFile = YDEXmlUtils.createChild(searchPreferencePage,"JSPEntityFile");
			jspEntityFile.setAttribute("name",getJSPMetaDataFile());
			
			Element jspScriptFiles = YDEXmlUtils.createChild(searchPreferencePage,"JSPScripts");
			writeJavaScriptFiles(jspScriptFiles);
		}
		Element resourceBundleFiles = YDEXmlUtils.createChild(searchPreferencePage,"ResourceBundleFiles");
		setValuesForBundleFiles(resourceBundleFiles);
		
		
		// Write the API list
		Element searchScreenPage=elementToWrite.getOwnerDocument().createElement("SearchScreenPage");
		Element apiList = YDEXmlUtils.createChild(searchScreenPage,"APIList");
		// Null entries in the scratch area are skipped. Every other entry must be an
		// APIServiceNameHelper, or the cast throws ClassCastException.
		for (int i=0;i<getScratchArea().getCommandEntries().size();i++) {
			if (getScratchArea().getCommandEntries().get(i) != null) {
				Element api = YDEXmlUtils.createChild(apiList,"API");
				APIServiceNameHelper helper = (APIServiceNameHelper)getScratchArea().getCommandEntries().get(i);
				helper.writeXml(api, productType);
			}
		}
		elementToWrite.getOwnerDocument().getDocumentElement().appendChild(searchScreenPage);

		if(getProductType().equalsIgnoreCase("jsp")){
			Element uiLayoutDesignerWizardPage=elementToWrite.getOwnerDocument().createElement("UILayoutDesignerWizardPage");
			YDEXmlUtils.setAttribute(uiLayoutDesignerWizardPage, "configureAPIList", isChkAPICofigure());
			YRCRootContainer root=getDetailsScreenData().getRoot();
			// This check is case-sensitive on the parameter, while the surrounding check uses the
			// product type field without regard to case. Composites are written only when the
			// parameter is exactly "JSP".
			if(productType.equals("JSP")){
				createCompositesForJSP("", root,uiLayoutDesignerWizardPage);
			}
			elementToWrite.getOwnerDocument().getDocumentElement().appendChild(uiLayoutDesignerWizardPage);	
		}
		
	}
	/**
	 * Writes one resourceBundleFile child per stored name, keeping the list's order;
	 * getListOfBundleFile reads them back by position.
	 */
	private void setValuesForBundleFiles(Element resourceBundleFiles) {
		ArrayList bundleFiles = getListOfBundleFiles();
		for (int i=0;i<bundleFiles.size();i++) {
			Element resourceBundleFile = YDEXmlUtils.createChild(resourceBundleFiles,
			"resourceBundleFile");
			resourceBundleFile.setAttribute("name",(String) bundleFiles.get(i));
		}

	}
	
	/**
	 * Existing scripts are written first, then the new script, if it is non-empty, marked
	 * New="true". This matches the split readJavaScriptFiles makes when reading.
	 */
	private void writeJavaScriptFiles(Element jspScriptFiles) {
		ArrayList jspFilesList = getListofJSPScriptFiles();
		for (int i=0;i<jspFilesList.size();i++) {
			Element jspScriptFileEle = YDEXmlUtils.createChild(jspScriptFiles, "JSPScriptFile");
			jspScriptFileEle.setAttribute("name",(String) jspFilesList.get(i));
		}
		String jspScriptFile = getJspScriptFile();
		if (!YDEUtils.isVoid(jspScriptFile)) {
			Element jspScriptFileEle = YDEXmlUtils.createChild(jspScriptFiles, "JSPScriptFile");
			jspScriptFileEle.setAttribute("name", jspScriptFile);
			jspScriptFileEle.setAttribute("New", "true");
		}
	}

	/**
	 * Points the root at its parent container name and at this screen data before it writes
	 * itself. With an empty parent name from writeXml, the root is serialized as the top Composite
	 * element.
	 */
	public void createCompositesForJSP(String parentContainer,YRCRootContainer root, Element uiLayoutDesignerWizardPage){
		Element parent=YDEXmlUtils.createChild(uiLayoutDesignerWizardPage, "Composite");
		root.setContainer(parentContainer);
		root.setScreenData(this);
		root.writeXml(parent,"JSP");
	}

	public void setHashtable(LinkedHashMap htblChildUtils) {
		this.htblChildUtils=htblChildUtils;
	}
	public LinkedHashMap getHashtable() {
		return htblChildUtils;
	}

	public void setCompositeMap(HashMap compositesMap){
		this.compositesMap=compositesMap;
		
	}
	
	/**
	 * @return the composites
	 */
	public HashMap getCompositesMap() {
		return compositesMap;
	}
	
	/**
	 * Created on first use, so callers never get null; addMethodName stores MethodProperties
	 * objects in this list.
	 */
	public ArrayList getMethodNames(){
		if(methodNames==null){
			methodNames=new ArrayList();
		}
		return methodNames;
	}
	public void addMethodName(MethodProperties methodProperties){
		getMethodNames().add(methodProperties);
	}

	/**
	 * @return the top-most parent screen data, or this screen if it has no parent
	 */
	public SearchListScreen getRootScreenData() {
		// Walks up the parent chain. For grandchild, child and top screen, the field first holds
		// the child, then the top screen; the top screen's null parent stops the loop, and the top
		// screen is returned.
		rootScreenData=getParentScreenData();
		while(rootScreenData!=null){		
			SearchListScreen tmpScreenData=rootScreenData.getParentScreenData();
			if(tmpScreenData==null){
				break;
			}
			rootScreenData=tmpScreenData;			
		}	
		// A screen with no parent is its own root.
		if(rootScreenData==null){
			return this;
		}else{
			return rootScreenData;
		}	
	}
	/**
	 * @param rootScreenData the rootScreenData to set
	 */
	public void setRootScreenData(SearchListScreen rootScreenData) {
		this.rootScreenData = rootScreenData;
	}
	/**
	 * @return the sterlingRuntime
	 */
	public static String getSterlingRuntime() {
		return sterlingRuntime;
	}
	/**
	 * @param runtime the sterlingRuntime to set
	 */
	public static void setSterlingRuntime(String runtime) {
		sterlingRuntime = runtime;
	}
	/**
	 * @return the iconsRelativeLocation
	 */
	public String getIconsRelativeLocation() {
		return iconsRelativeLocation;
	}
	/**
	 * @param iconRelativeLoc the iconsRelativeLocation to set
	 */
	public void setIconsRelativeLocation(String iconRelativeLoc) {
		// Writes a static field, so the location changes for every screen instance.
		iconsRelativeLocation = iconRelativeLoc;
	}
	
	/**
	 * @return the jspffile
	 */
	public JspfFile getJspffile() {
		// Created on first request and bound to this screen; later calls return the same JspfFile
		// until setJspffile replaces it.
		if(jspffile==null){
			jspffile=new JspfFile(this);
		}
		return jspffile;
	}
	/**
	 * @param jspffile the jspffile to set
	 */
	public void setJspffile(JspfFile jspffile) {
		this.jspffile = jspffile;
	}
	private String conditionalDisplayMethodForComposites = "";
	
	public String getConditionalDisplayMethodForComposites() {
		return conditionalDisplayMethodForComposites;
	}

	public void setConditionalDisplayMethodForComposites(
			String conditionalDisplayMethodForComposites) {
		this.conditionalDisplayMethodForComposites = conditionalDisplayMethodForComposites;
	}

	
	/**
	 * @param viewHeight
	 *            The viewHeight to set.
	 */
	public void setViewHeight(String viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * @return Returns the viewHeight.
	 */
	public String getViewHeight() {
		return viewHeight;
	}

	/**
	 * @param viewWidth
	 *            The viewWidth to set.
	 */
	public void setViewWidth(String viewWidth) {
		this.viewWidth = viewWidth;
	}

	/**
	 * @return Returns the viewWidth.
	 */
	public String getViewWidth() {
		return viewWidth;
	}
	
}
