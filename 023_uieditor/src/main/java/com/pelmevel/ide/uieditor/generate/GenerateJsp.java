/*
 * Batch generator that reads a properties file and walks a folder tree of XML configuration files,
 * writing JSP pages and updating bundle and metadata files for each configuration it accepts. main
 * loads the properties into static state and calls loadConfig. For each accepted file, loadConfig
 * fills a SearchListScreen through loadPropertiesFile, loadScreenData and getSelectedTemplate,
 * rewrites its metadata path, then calls performFinish. performFinish dispatches to generate
 * (search and list pages) or generateJsp (detail pages). The static fields are shared state:
 * generateFolder is reset per configuration, and generate must set searchFile and listFile before
 * generateSearchClass and generateListClass use them.
 */
package com.pelmevel.ide.uieditor.generate;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.searchlist.codegen.CommonJSPFGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.JetTemplateFactory;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.JSPMetadataFactory;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.YDEXpathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenerateJsp {

    /**
     * Set from the "runtime" property for every configuration file and also pushed into
     * SearchListScreen's static runtime, so every screen sees the last value loaded.
     */
    private static String RUNTIME = "";
	/**
	 * Output page for the search form; generate resets it to null and sets it only when a search
	 * form exists.
	 */
	private static File searchFile;
	/**
	 * Root output folder, read from the "generateFolder" property in loadPropertiesFile; every
	 * output path is built under it.
	 */
	private static String generateFolder;
	/**
	 * Output page for the list form, reset and set by generate the same way as searchFile.
	 */
	private static File listFile;
	private static String propertiesFile;
	/**
	 * Loaded once by main; loadPropertiesFile does nothing while it is null.
	 */
	private static Properties properties;

	/**
	 * Expects the properties file path as the first argument; if that file cannot be loaded, it
	 * prints the error and returns before any configuration is read.
	 */
	public static void main(String[] args) {

		propertiesFile = args[0];

		GenerateJsp generate = new GenerateJsp();

		properties = new Properties();
		try {
			properties.load(new FileInputStream(propertiesFile));
		} catch (Exception e) {
			System.err.println("Invalid properties file specified. File specified is:  " + propertiesFile);
			e.printStackTrace();
			return;
		}

		// The "configFilesFolder" property names the root folder that loadConfig scans
		// recursively.
		String configFiles = (String) properties.get("configFilesFolder");

		File configFolder = new File(configFiles);
		generate.loadConfig(configFolder);
	}
	
	/**
	 * Depth-first scan: subfolders recurse and every other entry is treated as a configuration
	 * file. A folder that does not exist is skipped silently. The outer catch ends the loop for
	 * this folder level only, because each recursive call catches its own failures.
	 */
	public void loadConfig(File configFolder){
		
		try {
			if(configFolder.exists()){
				// listFiles returns null when the path is not a directory; the outer catch then
				// handles the resulting exception.
				File[] configFiles = configFolder.listFiles();
				for (int i = 0; i < configFiles.length; i++) {
					if(configFiles[i].isDirectory())
						this.loadConfig(configFiles[i]);
					else{
						String configFile = configFiles[i].getAbsolutePath();						
						boolean invalidConfig = false;
						try {
							Document validatorDoc = YDEXmlUtils.createFromFileOrUrl(configFile);
							// Only documents whose root element is "Configuration" are accepted;
							// anything else is reported and skipped through continue.
							if (validatorDoc == null || (!"Configuration".equals(validatorDoc.getDocumentElement().getNodeName()))) {
								invalidConfig = true;
								System.err.println("Invalid Configuration File: " + configFile);
								continue;
							} else {
								//Check if the XML is Old. We do not support Old XMLs
						    	 String pathExpr = "/Configuration/UILayoutDesignerWizardPage/Composite[@type='5']/Table";
								// Selects a Table under a Composite whose type attribute is 5.
								// Configurations without such a table pass, but a matching table
								// that lacks a "sourcebinding" attribute is rejected as the old
								// format.
								Element tableElem = (Element) YDEXpathUtils.evaluate(validatorDoc.getDocumentElement(), pathExpr, XPathConstants.NODE);
								if(tableElem != null){
									if(!tableElem.hasAttribute("sourcebinding")) {
										System.err.println("Config XML is not supported. Please update the file. File: " + configFile);
										continue;
									}
							}
						}
						} catch (Exception e) {
							// Parse or XPath failures skip only this file and move on to the next
							// entry.
							System.err.println("Invald XML: " + configFile);
							continue;
						}
						
						if(!invalidConfig){
							SearchListScreen screenData = new SearchListScreen();
							
							//	Load properties file
							loadPropertiesFile(screenData);
					
							// Must be set before loadScreenData, which reopens the file through
							// getConfigurationFile.
							screenData.setConfigurationFile(configFile);
							
							DetailsScreen detailsScreenData = new DetailsScreen();
							
							// generateJsp later walks the details screen from this root, so the
							// root is attached before the configuration is read.
							YRCRootContainer rootContainer = new YRCRootContainer(3, 3);
							rootContainer.setName("Root");
							detailsScreenData.setRoot(rootContainer);
							
							screenData.setDetailsScreenData(detailsScreenData);
							
							//	Load config into screen data
							loadScreenData(screenData);
							
							//	Get selected template
							getSelectedTemplate(screenData);
							
							
								// update metadatafile
								String entityFilePath = screenData.getJSPMetaDataFile();
								// Keeps only the file name after the last File.separator and
								// places it in an "application" folder; e.g. "/x/y/entity.xml"
								// with generateFolder "/out" on Unix becomes
								// "/out/application/entity.xml".
								entityFilePath = generateFolder + File.separator+ "application"+ File.separator+ entityFilePath.substring(entityFilePath.lastIndexOf(File.separator) + 1);
							screenData.setJSPMetaDataFile(entityFilePath);
							
							//	Generate classes
							performFinish(screenData);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Method to read properties from properties file
	 * @param screenData
	 */
	private  void loadPropertiesFile(SearchListScreen screenData){
		// All values come from the shared properties loaded in main.
		if (null != properties) {
			setRUNTIME((String) properties.get("runtime")); 
            SearchListScreen.setSterlingRuntime(RUNTIME);
            // Example: pcaName "myapp" gives "/myappicons/"; the name is joined directly to
            // "icons" with no separator.
            String pcaName = "/" + (String) properties.get("pcaName") + "icons" + "/";
            screenData.setIconsRelativeLocation(pcaName);
            screenData.setBundleFileName((String) properties.get("bundleFile"));
            // Example: runtime "/opt/rt" gives "/opt/rt/documentation/api_javadocs/XML".
            SearchListScreen.setYfsHomeDirectory(RUNTIME + "/" + "documentation" + "/" + "api_javadocs" + "/" + "XML");
            screenData.setSourceFolder(RUNTIME);            		
			screenData.setPackageName("Search");
            // Reassigned for every configuration, although the value always comes from the same
            // properties object.
            setGenerateFolder((String) properties.get("generateFolder"));     
		}		
	}
	
	/**
	 * Gives the screen fresh composite and child maps on each call, so no state carries over from
	 * the previous configuration. A read failure is only printed, and generation still runs on a
	 * partly filled screen.
	 */
	private	void loadScreenData(SearchListScreen screenData){

		HashMap compositesMap = new HashMap();
		LinkedHashMap htblChildUtils = new LinkedHashMap();
		
		screenData.setExistingConfiguration(true);
		
		Document configDocument = null;
		try {
			configDocument = YDEXmlUtils.createFromFileOrUrl(screenData.getConfigurationFile());
			screenData.setCompositeMap(compositesMap);
			screenData.setHashtable(htblChildUtils);						
			screenData.readXml(configDocument.getDocumentElement(),"JSP");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void getSelectedTemplate(SearchListScreen screenData){
		
		// Scans every registered template. If a name appears twice, the later match replaces the
		// earlier one.
		ArrayList templates = (ArrayList) JetTemplateFactory.getInstance().getTemplates();
		for (int i = 0; i < templates.size(); i++) {
			GeneratorTemplateDescriptor temp = (GeneratorTemplateDescriptor)templates.get(i);
			if (temp.getName().equals("RCP Details Wizard Page") || temp.getName().equals("RCP Search and List Wizard Page")) {
				// Both RCP template names go into the same slot. Only the JSP descriptor set below
				// is read by generate and generateJsp.
				screenData.setTemplateDescriptor(temp);
			} else if (temp.getName().equals("JSP Search and List View")) {
				screenData.setJspTemplateDescriptor(temp);
			}
		}

	}
	
	/**
	 * Run once all the screen data has been populated.
	 */
	private void performFinish(SearchListScreen screenData) {
		// The template type comes from the loaded configuration; types other than these two JSP
		// views produce no output.
		if(screenData.getTemplateType().equals("JSP Search and List View")){
			generate(screenData);
		} else if(screenData.getTemplateType().equals("JSP Details View")){
			generateJsp(screenData);
		}
	}

	static public void generate(SearchListScreen model) {
		// Reset so that pages from a previous configuration are not rewritten when this one lacks
		// a search or list form.
		searchFile = null;
		listFile = null;
		String filePath = getFilePath(model);	

		if (JSPMetadataFactory.getSearchYRCForm(model) != null) {
			// Example: generateFolder "/out", filePath "/orders" and form "OrderSearch" give
			// "/out//orders/search/ordersearch.jsp".
			searchFile = new File(generateFolder + "/" + filePath + "/" + "search"+"/"
					+ JSPMetadataFactory.getSearchYRCForm(model).getName().toLowerCase()
					+ ".jsp");
		}

		if (JSPMetadataFactory.getListYRCForm(model) != null) {
			listFile = new File(generateFolder + "/" + filePath + "/" + "list" + "/"
					+ JSPMetadataFactory.getListYRCForm(model).getName().toLowerCase()
					+ ".jsp");
		}

		GeneratorTemplateDescriptor tmplDescriptor = model.getJSPTemplateDescriptor();

		// A missing descriptor is only reported through a printed stack trace; execution still
		// continues.
		if (tmplDescriptor == null) {
			try {
	
				throw new Exception("Template descriptor cannot be null in sccreen model");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each page is written before its form's labels are added to the bundle file; the shared
		// JSPF and the metadata update run last.
		if (JSPMetadataFactory.getSearchYRCForm(model) != null) {
			generateSearchClass(model, tmplDescriptor);
			JSPMetadataFactory.updateBundleFile(JSPMetadataFactory.getSearchYRCForm(model), model);
		}

		if (JSPMetadataFactory.getListYRCForm(model) != null) {
			generateListClass(model, tmplDescriptor);
			JSPMetadataFactory.updateBundleFile(JSPMetadataFactory.getListYRCForm(model), model);
		}
		
		generateDefaultJSPF(model, tmplDescriptor);
		generateTodoClass(model, tmplDescriptor);
	}

	
	
	/**
	 * Flattens the details tree from the root container into a list and writes one detail JSP per
	 * Form, List or Simple Composite; other composite types are skipped.
	 */
	static public void generateJsp(SearchListScreen model){
		
		GeneratorTemplateDescriptor tmplDescriptor = model.getJSPTemplateDescriptor();
		
		if (tmplDescriptor == null) {
			try {
	
				throw new Exception("Template descriptor cannot be null in sccreen model");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List comparray = new ArrayList(); 
		CompositeArray myCompositeArray = new CompositeArray();  
		myCompositeArray.createArrayList(model.getDetailsScreenData().getRoot());
		comparray = myCompositeArray.getArrayList();
		
		if(comparray.size() >0)
		{
			String fileName;
			Iterator compiter = comparray.iterator();
			while(compiter.hasNext()) {
				YRCComposite comproot = (YRCComposite) compiter.next();
				String type1 = YRCComposite.getStringForType(comproot.getType());
				if (type1.equals("Form")) {
					YRCForm form = (YRCForm) comproot;
					fileName = form.getName().toLowerCase() + ".jsp";	
					generateDetailsJSPClass(model, tmplDescriptor, form, fileName);
					JSPMetadataFactory.updateBundleFile(form, model);					
				} else if (type1.equals("List")) {
					YRCDetailsList detailsList = (YRCDetailsList) comproot;
					fileName = detailsList.getName().toLowerCase() + ".jsp";	
					generateDetailsJSPClass(model, tmplDescriptor, detailsList, fileName);
					JSPMetadataFactory.updateBundleFile(detailsList, model);					
				} else if (type1.equals("Simple Composite")) {
					YRCSimpleComposite simplecomp = (YRCSimpleComposite) comproot;
					fileName = simplecomp.getName().toLowerCase() + ".jsp";	
					generateDetailsJSPClass(model, tmplDescriptor, simplecomp, fileName);
					// A simple composite has no form to pass, so its bundle entry is a one-entry
					// map from its name to the camel-case form of that name.
					HashMap hm = new HashMap();
					hm.put(simplecomp.getName(), JSPMetadataFactory.convertToCamelCase(simplecomp.getName()));
					JSPMetadataFactory.updateBundleFile(hm, model);
				}
			}
		 }
		generateDefaultJSPF(model, tmplDescriptor);
		generateDetailsTodoClass(model, tmplDescriptor);
	}
	
	/**
	 * Writes under generateFolder/filePath/detail, creating parent folders first; output.getBytes
	 * uses the platform default charset.
	 */
	private static void generateDetailsJSPClass(SearchListScreen model, GeneratorTemplateDescriptor template, Object obj,  String filename) {

		IJetGenerator gen = template.getDetailsGenerator();
		String output = gen.generate(obj, model);
		String filePath = getFilePath(model);	
		File detailFile = new File(generateFolder + "/" + filePath + "/" + "detail"+"/" + filename);
		
		FileOutputStream fos = null;
		try {
			detailFile.getParentFile().mkdirs();
			fos = new FileOutputStream(detailFile);
			fos.write(output.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Close runs even when the write failed, as long as the stream was opened.
		try {
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the first path segment and keeps the rest. Example: "/proj/orders/view" becomes
	 * "proj/orders/view", the first slash is at index 4, and the result is "/orders/view". A
	 * single segment such as "proj", or an empty path, gives "/".
	 */
	private static String getFilePath(SearchListScreen model)
	{	
		String filePath =  model.getFilePath();	
		
		if(filePath.startsWith("/"))
		{
			filePath = filePath.substring(1);
		}
		
		int indexofSlash = filePath.indexOf("/");
		if(indexofSlash == -1)
		{
			filePath = "/";
		}
		else
		{
			filePath = "/" + filePath.substring(indexofSlash + 1);
		}
		return filePath;
	}
	
	
	/**
	 * An empty metadata file gets a fresh detail document; otherwise its detail views and entity
	 * attributes are updated in place.
	 */
	private static void generateDetailsTodoClass(SearchListScreen model, GeneratorTemplateDescriptor template) {

		if (JSPMetadataFactory.isFileEmpty(model.getJSPMetaDataFile())) {
			JSPMetadataFactory.createEmptyDocumentforDetail(model);
		} 
		else {
			JSPMetadataFactory.updateDetailViewsofExistingDocument(model);
			JSPMetadataFactory.updateEntityAttributes(model);
		}
	}
	
	
	/**
	 * Shared JSPF output is built entirely from the model by CommonJSPFGenerator.
	 */
	private static void generateDefaultJSPF(SearchListScreen model, GeneratorTemplateDescriptor template) {
		CommonJSPFGenerator jspfgenerator = new CommonJSPFGenerator(model);
		jspfgenerator.generate();
	}


	
	private static void generateTodoClass(SearchListScreen model,GeneratorTemplateDescriptor template) {

		// Same create-or-update rule as generateDetailsTodoClass, but updates only the views whose
		// form is present.
		if (JSPMetadataFactory.isFileEmpty(model.getJSPMetaDataFile())) {
			JSPMetadataFactory.createEmptyDocumentforSearchandList(model);
		} else {

			if (JSPMetadataFactory.getSearchYRCForm(model) != null) {
				JSPMetadataFactory.updateSearchViewsofExistingDocument(model);
			}
			if (JSPMetadataFactory.getListYRCForm(model) != null) {
				JSPMetadataFactory.updateListViewsofExistingDocument(model);
			}
		}
	}

	private static void generateListClass(SearchListScreen model,
			GeneratorTemplateDescriptor template) {

		// Writes to listFile, which generate must have set before this call.
		IJetGenerator gen = template.getBehaviorGenerator();
		String output = gen.generate(model, null);
		FileOutputStream fos = null;
		try {
			listFile.getParentFile().mkdirs();
			fos = new FileOutputStream(listFile);
			fos.write(output.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void generateSearchClass(SearchListScreen model,
			GeneratorTemplateDescriptor template) {
		// Writes to searchFile, which generate must have set before this call.
		IJetGenerator gen = template.getScreenGenerator();
		String output = gen.generate(model);
		FileOutputStream fos = null;
		try {
			searchFile.getParentFile().mkdirs();
			fos = new FileOutputStream(searchFile);
			fos.write(output.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getRUNTIME() {
		return RUNTIME;
	}

	public static void setRUNTIME(String runtime) {
		RUNTIME = runtime;
	}

	public static String getGenerateFolder() {
		return generateFolder;
	}

	/**
	 * Static setter, so the value is shared by every GenerateJsp instance.
	 */
	public static void setGenerateFolder(String generateFolder) {
		GenerateJsp.generateFolder = generateFolder;
	}

	
}
