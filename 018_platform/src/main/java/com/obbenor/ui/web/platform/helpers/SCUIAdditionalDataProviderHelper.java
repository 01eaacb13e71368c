package com.obbenor.ui.web.platform.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.ISCUIAdditionalDataProvider;
import com.obbenor.ui.web.platform.handlers.SCUIAdditionalDataProviderRegistry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * <p>
 * Loads additional data providers from an xml file and invokes them for the
 * element and attribute xpaths for which they were registered. More data
 * providers can be added for a single xpath and are executed in three order
 * FIRST, INTERMEDIATE AND LAST.
 * </p>
 * 
 * 
 */
public class SCUIAdditionalDataProviderHelper {

	/**
	 * Registries and attribute maps below are static and keyed by application id, so registrations
	 * last for the lifetime of the class and are shared by all requests of an application.
	 */
	private static final String FILE_PATH_ATTR = "filePath";
	/*
	 * This Map contains association of app specific element data provider managers.
	 */
	private static final HashMap<String, SCUIAdditionalDataProviderRegistry> elementDataProviderManagersMap = new HashMap<String, SCUIAdditionalDataProviderRegistry>();

	/*
	 * This Map contains association of app specific attribute data provider managers.
	 */
	private static final HashMap<String, SCUIAdditionalDataProviderRegistry> attributeDataProviderManagersMap = new HashMap<String, SCUIAdditionalDataProviderRegistry>();

	/*
	 * This Map contains association of app specific element and its attributes to be looked for.
	 */
	private static final HashMap<String, HashMap<String, ArrayList<String>>> appSpecificXpathToAttrMap = new HashMap<String, HashMap<String, ArrayList<String>>>();

	private static final String ADDITIONAL_DATA_PROVIDER_CLASS = "class";

	private static final String INTERESTED_IN_ELEMENT_NAME = "InterestedIn";

	private static final String ELEMENT = "Element";

	private static final String ATTRIBUTE = "Attribute";

	private static final String PRIORITY = "priority";

	private static final String PATH = "path";

	private static final String NAME = "name";

	private static String ADDITIONAL_DATA_PROVIDER_ELE_NAME = "AdditionalDataProvider";

	private static String SEPARATOR = "/";

	/**
	 * @param xpath
	 * @param dataProvider
	 * @param priority
	 * @param servletContext
	 */
	private static void registerElDataProvider(String xpath, ISCUIAdditionalDataProvider dataProvider, int priority,
			ServletContext servletContext) {

		// A registry is created on first registration for the application.
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		SCUIAdditionalDataProviderRegistry dataProviderManager = elementDataProviderManagersMap.get(applicationId);

		if (SCUIUtils.isVoid(dataProviderManager)) {
			dataProviderManager = new SCUIAdditionalDataProviderRegistry();
			elementDataProviderManagersMap.put(applicationId, dataProviderManager);
		}

		dataProviderManager.registerAdditionDataProvider(xpath, dataProvider, priority, servletContext);
	}

	/**
	 * @param xpath
	 * @param servletContext
	 */
	private static boolean hasElDataProviderRegistered(String xpath, ServletContext servletContext) {

		// Returns false when the application has no element registry yet.
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		SCUIAdditionalDataProviderRegistry dataProviderManager = elementDataProviderManagersMap.get(applicationId);

		if (SCUIUtils.isVoid(dataProviderManager)) {
			return false;
		}

		return dataProviderManager.hasDataProviderRegistered(xpath);
	}

	/**
	 * @param xpath
	 * @param dataProvider
	 * @param priority
	 * @param servletContext
	 */
	private static void registerAttrDataProvider(String xpath, ISCUIAdditionalDataProvider dataProvider, int priority,
			ServletContext servletContext) {

		String applicationId = SCUIUtils.getApplicationId(servletContext);
		SCUIAdditionalDataProviderRegistry dataProviderManager = attributeDataProviderManagersMap.get(applicationId);

		if (SCUIUtils.isVoid(dataProviderManager)) {
			dataProviderManager = new SCUIAdditionalDataProviderRegistry();
			attributeDataProviderManagersMap.put(applicationId, dataProviderManager);
		}

		dataProviderManager.registerAdditionDataProvider(xpath, dataProvider, priority, servletContext);
	}

	/**
	 * @param xpath
	 * @param servletContext
	 */
	private static boolean hasAttrDataProviderRegistered(String xpath, ServletContext servletContext) {

		String applicationId = SCUIUtils.getApplicationId(servletContext);
		SCUIAdditionalDataProviderRegistry dataProviderManager = attributeDataProviderManagersMap.get(applicationId);

		if (SCUIUtils.isVoid(dataProviderManager)) {
			return false;
		}

		return dataProviderManager.hasDataProviderRegistered(xpath);
	}

	/**
	 * This method reads the additional data providers xml file at the given
	 * path and registers the data providers declared in it.
	 * 
	 * If the xml can't be found or can't be parsed an SCUIException is thrown.
	 * 
	 * @param xmlPath
	 * @param servletContext
	 */
	@SuppressWarnings("unchecked")
	public static void loadAdditionalDataProvidersXML(String xmlPath, ServletContext servletContext) {

		Logger logger = SCUILoggerHelper.getLogger(SCUIAdditionalDataProviderHelper.class);

		if (logger.isDebugEnabled()) {
			logger.debug("SCUIAdditionalDataProviderHelper: Loading additional data providers from file " + xmlPath + " ... ");
		}

		// The path is resolved as a servlet context resource.
		InputStream inputStream = servletContext.getResourceAsStream(xmlPath);

		if (inputStream == null) {
			SCUIException ex = new SCUIException("additional data providers file not found");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAdditionalDataProviderHelper: Could not find file - " + xmlPath);
				logger.error("SCUIAdditionalDataProviderHelper: Throwing exception.");
			}
			throw ex;
		}

		Document doc = SCXmlUtil.createFromStream(inputStream);

		if (doc == null) {

			SCUIException ex = new SCUIException("additional data providers file wrong format");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAdditionalDataProviderHelper: Found file is not a valid xml file. File path - " + xmlPath);
				logger.error("SCUIAdditionalDataProviderHelper: Throwing exception.");
			}
			throw ex;
		}

		// Only direct AdditionalDataProvider children of the root element are read; each is
		// processed in document order.
		Element eleXMLRepresentation = doc.getDocumentElement();

		// loop through all additional data provider elements
		ArrayList addnDataProvidersList = SCXmlUtil.getChildren(eleXMLRepresentation, ADDITIONAL_DATA_PROVIDER_ELE_NAME);
		ListIterator it = addnDataProvidersList.listIterator();
		while (it.hasNext()) {
			Element addnDataProviderEl = (Element) it.next();
			processDataProviderElement(addnDataProviderEl, servletContext);
		}
	}

	/**
	 * @param dataProviderEl <AdditionalDataProvider class = "com.abc.xyz.mypackage" >
	 * 							<InterestedIn>
	 * 								<Element  path = "/Order/OrdLines/OrdLine" [priority = "1"]>
	 * 								   ....
	 * 								</Element>
	 * 								
	 *                             		<Attribute  path = "/Order/OrdLines" name = "LineCount" [priority = "1"]>
	 * 								   ....
	 * 								</Attribute>
	 * 							</ InterestedIn>
	 * 						</AdditionalDataProvider>
	 * @param servletContext
	 */
	@SuppressWarnings("unchecked")
	private static void processDataProviderElement(Element dataProviderEl, ServletContext servletContext) {

		SCUILoggerHelper.getLogger(SCUIAdditionalDataProviderHelper.class);
		
		// An entry without a class attribute is skipped.
		String dataProviderClassName = dataProviderEl.getAttribute(ADDITIONAL_DATA_PROVIDER_CLASS);
		
		if (SCUIUtils.isVoid(dataProviderClassName)) {
			// skip no such class...
			return;
		}

		ISCUIAdditionalDataProvider dataProvider = null;

		// When loading or instantiating fails, the error is printed and dataProvider stays null;
		// the registry then ignores registrations of that null provider.
		try {
			dataProvider = (ISCUIAdditionalDataProvider) SCUIAdditionalDataProviderHelper.class.getClassLoader().loadClass(
					dataProviderClassName).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Without an InterestedIn child the provider is instantiated but never registered.
		Element childElement = SCXmlUtil.getChildElement(dataProviderEl, INTERESTED_IN_ELEMENT_NAME);

		if (childElement == null) {
			return;
		}

		ArrayList<Element> elementProviders = SCXmlUtil.getChildren(childElement, ELEMENT);

		// we default the priority to last.
		int priority = SCUIAdditionalDataProviderRegistry.LAST;

		if (elementProviders.size() > 0) {
			for (Element element : elementProviders) {
				String xpath = element.getAttribute(PATH);
				String priorityStr = element.getAttribute(PRIORITY);
				priority = SCUIAdditionalDataProviderRegistry.LAST;

				if (!SCUIUtils.isVoid(priorityStr)) {
					priority = Integer.parseInt(priorityStr);
				}

				if (!SCUIUtils.isVoid(xpath)) {
					registerElDataProvider(xpath, dataProvider, priority, servletContext);
				}
			}
		}

		ArrayList<Element> attrProviders = SCXmlUtil.getChildren(childElement, ATTRIBUTE);
		// The registry key is the element path, then "/", then the attribute name; for example
		// "/Order/OrdLines" and "LineCount" give "/Order/OrdLines/LineCount".
		String xpath = "";
		String attributeName = "";
		
		if (attrProviders.size() > 0) {
			// If attrProviders are available then process them
			// If the App specific AttrXpath Map is not available, create one and populate so that lookup can be done for it appropriately. 
			String applicationID = SCUIUtils.getApplicationId(servletContext);
			
			HashMap<String,ArrayList<String>> elementToAttributes = null;
			
			for (Element element : attrProviders) {
				xpath = element.getAttribute(PATH);
				attributeName = element.getAttribute(NAME);
				String priorityStr = element.getAttribute(PRIORITY);
				priority = SCUIAdditionalDataProviderRegistry.LAST;

				if (!SCUIUtils.isVoid(priorityStr)) {
					priority = Integer.parseInt(priorityStr);
				}

				// Attributes without a name are skipped. The element path is also recorded so that
				// invocation knows which attributes to look for on that element.
				if (!SCUIUtils.isVoid(attributeName)) {
					// register the attribute for data provider
					registerAttrDataProvider(xpath + SEPARATOR + attributeName, dataProvider, priority, servletContext);
					// put this element xpath and attribute names into App specific map.
					elementToAttributes = appSpecificXpathToAttrMap.get(applicationID);
					if (elementToAttributes == null) {
						elementToAttributes = new HashMap<String, ArrayList<String>>();
						appSpecificXpathToAttrMap.put(applicationID, elementToAttributes);
					}
					ArrayList<String> attrList = elementToAttributes.get(xpath);
					if (attrList == null){
						attrList = new ArrayList<String>();
						elementToAttributes.put(xpath, attrList);
					}
					// Registering the same attribute twice adds the name twice, and its providers
					// then run twice per element.
					attrList.add(attributeName);
				}
			}
		}
	}

	
	/**
	 * For this ele, check if data provider has been registered and if yes, make them run. Since now registrations can be done also for attributes,
	 * based on the node, a set of attributes are directly looked up in registry each time here.
	 * 
	 * @param xpath
	 * @param context
	 * @param apiInputEle
	 * @param apiOutputEle
	 * @param ele
	 */
	public static void invokeAdditionalDataProviders(String xpath, SCUIContext context,Element apiInputEle,Element apiOutputEle,Element ele){
	
		// First check for attributes of this Element. If a provider has been registered for it, then run related Data Provider.
		String applicationId = SCUIUtils.getApplicationId(context);

		// Attribute providers run before element providers for the same element.
		HashMap<String,ArrayList<String>> xpathToAttributes = appSpecificXpathToAttrMap.get(applicationId);
		
		if (xpathToAttributes != null ){
			
			SCUIAdditionalDataProviderRegistry attrDataProviderManager = attributeDataProviderManagersMap.get(applicationId);
			
			// When the application has no attribute registry, this returns without running element
			// providers either.
			if (SCUIUtils.isVoid(attrDataProviderManager)) {
				return;
			}

			ArrayList<String> arrayList = xpathToAttributes.get(xpath); 
			if(arrayList!=null && arrayList.size() > 0){
				// There are attributes possibility which has been registered for data provider. 
				for (String attribute : arrayList) {
					// check if attribute is available in the element. If yes then call invoke registered providers.
					if (ele.hasAttribute(attribute)){						
						String attrPath = xpath + SEPARATOR + attribute;
						attrDataProviderManager.addAdditionalData(attrPath,context,apiInputEle,apiOutputEle,ele);		
					}
				}
			}
		}
		
		// Run registered providers for this element.
		SCUIAdditionalDataProviderRegistry eleDataProviderManager = elementDataProviderManagersMap.get(applicationId);
		
		if (SCUIUtils.isVoid(eleDataProviderManager)) {
			return;
		}
		
		eleDataProviderManager.addAdditionalData(xpath,context,apiInputEle,apiOutputEle,ele);
		
	}
	/**
	 * check for data providers at each element and attribute. If data provider available then
	 * registered provider is called.
	 * 
	 * @param xpath
	 * @param context
	 * @param apiInputEle
	 * @param apiOutputEle
	 * @param ele
	 */
	@SuppressWarnings("unchecked")
	private static void checkForDataProviders(String xpath, SCUIContext context,
			Element apiInputEle, Element apiOutputEle, Element ele) {
		
		// go thro the loop of its children, for each element invoke data providers at this xpath.
		
		Iterator<Element> childrenList = SCXmlUtil.getChildren(ele);
		// Depth first: children are handled before their parent, so providers for deeper xpaths
		// run first. Sibling elements with the same name share one xpath.
		while (childrenList.hasNext()) {
			Element element = childrenList.next();
			checkForDataProviders(xpath + SEPARATOR + element.getNodeName(), context, apiInputEle, apiOutputEle, element);
		}


		invokeAdditionalDataProviders(xpath, context, apiInputEle, apiOutputEle, ele);
	}

	public static void checkForDataProviders(SCUIContext context,
			Element apiInput, Element apiOutput) {		
		// Paths start at "/" plus the output root name, for example "/Order", matching the path
		// format used in the providers file.
		checkForDataProviders(SEPARATOR + apiOutput.getNodeName(), context, apiInput, apiOutput, apiOutput);
		
	}

}
