package com.pelmevel.ide.uieditor.searchlist;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This class used for caching the data screen here.
 *
 */
public class SearchListUtils {
	/**
	 * Shared static state: each load or save call replaces screenData, so only one screen can be
	 * worked on at a time.
	 */
	private static SearchListScreen	screenData		= null;
	private static String[]			currencyDataTypes	= { "AMOUNT", "MONEY", "COMPUTEDMONEY", "CURRENCY", "UNITPRICE" };
	/**
	 * This map lives for the whole session and is reused by every details and JSP load.
	 */
	private static HashMap compositesMap = new HashMap();
	private static DetailsScreen detailsScreenData;
	/**
	 * Insertion ordered map handed to the screen before reading and later to the designer page; it
	 * keeps its entries across loads.
	 */
	private static LinkedHashMap htblChildUtils = new LinkedHashMap();

	/**
	 * Saves the configuration data to the given file under a
	 * Configuration root element
	 * 
	 * @param screenData
	 * 
	 */
	public static void saveConfigurations(String fileName, SearchListScreen _screenData) {
		screenData = _screenData;
		Document configDoc = YDEXmlUtils.createDocument("Configuration");
		screenData.writeXml(configDoc.getDocumentElement(), "RCP");

		try {
			YDEXmlUtils.write2File(configDoc, fileName);
		} catch (IOException e) {
			YDEUtils.log(e);
			YDEUtils.showError("Unable to save " + fileName);
		}
	}

	// *******************************************************************************
	// Updating the xml File on Save.
	// *******************************************************************************
	public static void saveConfigurationsForDetails(String fileName, SearchListScreen _screenData) {
		screenData = _screenData;
		Document configDoc = YDEXmlUtils.createDocument("Configuration");
		screenData.writeXml(configDoc.getDocumentElement(), "RCP");

		try {
			YDEXmlUtils.write2File(configDoc, fileName);
		} catch (IOException e) {
			YDEUtils.log(e);
			YDEUtils.showError("Unable to save " + fileName);
		}
	}
	
	/**
	 * Given a fully qualifies xml file name, populates all pages of
	 * SearchAndListWizard with data from this xml file
	 * 
	 * @param xmlFileName
	 * @param wizard
	 */
	public static void loadConfigurations(String xmlFileName, SearchListScreen _screenData, SearchAndListWizard wizard) {
		// 1. Read the xml file to screenData
		screenData = _screenData;
		screenData.setExistingConfiguration(true);
		detailsScreenData = null;

		File xmlFile = new File(xmlFileName);
		Document ConfigDoc = null;
		// A missing file only shows an error; parsing is still attempted and its failure is just
		// logged.
		if (!xmlFile.exists())
			YDEUtils.showError("File Not Found");

		try {
			ConfigDoc = YDEXmlUtils.createFromFileOrUrl(xmlFileName);
			// If parsing failed, ConfigDoc stays null and this line throws, so readXml is skipped
			// but the pages are still populated below.
			screenData.readXml(ConfigDoc.getDocumentElement(), "RCP");
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		// 2. Populate the data for all pages under this wizard
		populateScreensData(wizard, ConfigDoc);
	}

	public static boolean isAmountField(ScreenField field) {
		boolean isAmountField = false;
		String fieldDataType = null;
		if (field != null)
			fieldDataType = field.getDataType();
		// A null field or an empty data type is never an amount field.
		if (YDEUtils.isVoid(fieldDataType))
			return isAmountField;
		int count = 0;
		for (count = 0; count < currencyDataTypes.length; count++) {
			// Case-insensitive match against the currency types, e.g. "money" counts as an amount
			// field.
			if (currencyDataTypes[count].equalsIgnoreCase(fieldDataType)) {
				isAmountField = true;
				break;
			}
		}

		return isAmountField;
	}

	public static String getNameSpaceForXpath(String currencyBinding) {
		String modelName = null;
		if (YDEUtils.isVoid(currencyBinding))
			return modelName;
		// Returns the text before the first colon, e.g. "Order:/Order/@Amount" gives "Order"; null
		// when the colon is missing or comes first.
		int delimiterIndex = currencyBinding.indexOf(':');
		if ((delimiterIndex) > 0)
			modelName = currencyBinding.substring(0, delimiterIndex);
		return modelName;
	}



	/***************************************************************************************************
	 * * Method : loadConfigurationForDetails Reads the XML data brought by the
	 * Save operation.
	 * ***************************************************************************/
	public static void loadConfigurationForDetails(String xmlFileName, SearchListScreen _screenData,
			SearchAndListWizard wizard) {
		screenData = _screenData;
		screenData.setExistingConfiguration(true);
		//for details screen xml loading
		detailsScreenData = screenData.getDetailsScreenData();
		

		File xmlFile = new File(xmlFileName);
		Document ConfigDoc = null;
		if (!xmlFile.exists()) {
			YDEUtils.showError("File Not Found");
		}
		try {
			ConfigDoc = YDEXmlUtils.createFromFileOrUrl(xmlFileName);
			// The shared maps are attached before readXml so the read can fill them for the
			// designer page.
			screenData.setCompositeMap(compositesMap);
			screenData.setHashtable(htblChildUtils);
			screenData.readXml(ConfigDoc.getDocumentElement(), "RCP");
		} catch (Exception e) {
			YDEUtils.log(e);
		}

		// 2. Populate the data for all pages under this wizard
		populateScreensData(wizard, ConfigDoc);
	}
	
	/***************************************************************************************************
	 * * Method : loadConfigurationForJSP Reads the XML data brought by the
	 * Save operation.
	 * ***************************************************************************/
	public static void loadConfigurationForJSP(String xmlFileName, SearchListScreen _screenData,
			SearchAndListWizard wizard) {
		screenData = _screenData;
		screenData.setExistingConfiguration(true);
		//for details screen xml loading
		detailsScreenData = screenData.getDetailsScreenData();

		File xmlFile = new File(xmlFileName);
		Document ConfigDoc = null;
		if (!xmlFile.exists()) {
			YDEUtils.showError("File Not Found");
		}
		try {
			ConfigDoc = YDEXmlUtils.createFromFileOrUrl(xmlFileName);
			screenData.setCompositeMap(compositesMap);
			screenData.setHashtable(htblChildUtils);
			// Same steps as the details load but read with the "JSP" template and populated
			// through the JSP page set.
			screenData.readXml(ConfigDoc.getDocumentElement(), "JSP");
		} catch (Exception e) {
			YDEUtils.log(e);
		}

		// 2. Populate the data for all pages under this wizard
		populateScreensDataForJSP(wizard, ConfigDoc);
	}

	/**
	 * Populates data in all individual wizard pages for RCP template
	 * 
	 * @param wizard
	 * @param configDoc
	 */
	private static void populateScreensData(SearchAndListWizard wizard, Document configDoc) {
		wizard.getLoadWizardConfigurationPage().populateScreenData();
		wizard.getSearchPreferencePage().populateScreenData();
		wizard.getSearchScreenPage().populateScreenData();
		wizard.getSearchXMLAttributesPage().populateScreenData(screenData.getSearchScreen().getSimpleSearchAttributes(),
				screenData.getSearchScreen().getAdvancedSearchAttributes());
		// The details screen data is set only by the details and JSP loads; a null value skips the
		// designer page.
		if(detailsScreenData!=null)
		wizard.getUiDesignerWizardPage().populateScreenData(detailsScreenData,htblChildUtils);
		wizard.getListXMLAttributesPage().setScreenData(screenData);
	}
	
	/**
	 * Populates data in all individual wizard pages for JSP template
	 * 
	 * @param wizard
	 * @param configDoc
	 */
	private static void populateScreensDataForJSP(SearchAndListWizard wizard, Document configDoc) {
	    wizard.getLoadWizardConfigurationPage().populateScreenData();
		wizard.getSearchPreferencePage().populateScreenData();
		wizard.getSearchScreenPage().populateScreenData();
		wizard.getUiDesignerWizardPage().populateScreenData(detailsScreenData,htblChildUtils);
	    wizard.getAssociatedAPIWizardPage().populateScreenData(screenData);
	    wizard.getConfigureInnerWizardPage().populateScreenData(screenData);
	    wizard.getCommonFieldsAPIWizardPage().populateScreenData();
	}

	/**
	 * This method is used to get confirmation from the user while either
	 * loading an existing Template or while saving things...
	 * 
	 * @param titleKey :
	 *            Key for the title of the Window
	 * @param key :
	 *            Key for the Text in the MessageBox
	 * 
	 * @return true if the user selects Yes
	 */
	public static boolean getConfirmation(String titleKey, String key) {
		// Wraps the active shell in a new Shell as parent; returns true only when the user
		// confirms.
		return MessageDialog.openConfirm(new Shell(Display.getDefault().getActiveShell()), titleKey, key);
	}
	
	public static void load(String xmlFileName, SearchListScreen _screenData, SearchAndListWizard wizard){
		File xmlFile = new File(xmlFileName);
		Document configDoc = null;
		if (!xmlFile.exists())
			YDEUtils.showError("File Not Found");
		
		try {
			configDoc = YDEXmlUtils.createFromFileOrUrl(xmlFileName);
			Element configEle = configDoc.getDocumentElement();
			Element searchPreferencePage = YDEXmlUtils.getChildElement(configEle, "SearchPreferencePage");
			// With no SearchPreferencePage element, nothing is loaded and no error is shown.
			if (searchPreferencePage != null) {
				// A templateType starting with "jsp" in any case selects the JSP load; the exact
				// "RCP Details Wizard Page" value selects details; anything else is a plain RCP
				// load.
				if (searchPreferencePage.getAttribute("templateType").toLowerCase().startsWith(
								"jsp"))
					SearchListUtils.loadConfigurationForJSP(xmlFileName, _screenData, wizard);
				else if(searchPreferencePage.getAttribute("templateType").equals("RCP Details Wizard Page")){
					//check for plugin file location
					if(YDEUtils.isVoid(YDEWizardUtils.getPluginFileLocation(wizard.getSelection()))){
						YDEUtils.showError("InvalidPluginErrorMessage");
						// Thrown only to leave the try block; the catch below logs it, so the
						// caller gets no signal.
						throw new Exception(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
					}else{
						SearchListUtils.loadConfigurationForDetails(xmlFileName, _screenData, wizard);
					}
				}else {
					if(YDEUtils.isVoid(YDEWizardUtils.getPluginFileLocation(wizard.getSelection()))){
						YDEUtils.showError("InvalidPluginErrorMessage");
						throw new Exception(UieditorPlugin.getResourceString("InvalidPluginErrorMessage"));
					}else{
						SearchListUtils.loadConfigurations(xmlFileName, _screenData, wizard);
					}
				}
			}
		} catch (Exception e) {
			YDEUtils.log(e);
		}
	}
	
	public static void saveConfigurationsForJSP(String fileName, SearchListScreen _screenData) {
		screenData = _screenData;
		Document configDoc = YDEXmlUtils.createDocument("Configuration");
		screenData.writeXml(configDoc.getDocumentElement(), "JSP");

		try {
			YDEXmlUtils.write2File(configDoc, fileName);
		} catch (IOException e) {
			YDEUtils.log(e);
			YDEUtils.showError("Unable to save " + fileName);
		}
	}
}
