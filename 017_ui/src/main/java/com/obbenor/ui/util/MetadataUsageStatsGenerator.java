/*
 * Counts, across every _SCREEN.xml file under an application directory, how often each attribute
 * is used on each kind of element, and compares those counts with the component definitions loaded
 * from the platform directory. main parses -app, -ide and -out. scan then walks the tree and feeds
 * each file's Screen element through processKnownElements and processUnknownElements, which share
 * the static metadataStatsMap of per-tag counter elements. generateXml copies that map into a
 * plain document and a count-sorted document. After the definitions are loaded,
 * generateUnusedAttributesXml looks for defined properties that never appear in the counts, and
 * writeContentToFile writes the stats, sorted stats and unused-property XML to the output
 * directory. The steps must run in this order because each one reads state that the one before it
 * filled.
 */
package com.obbenor.ui.util;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerComponentDefinitionHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerPropertyDefinitionHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerXmlDefinitionLoaderHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.registry.DojoDesignerComponentDefinitionRegistry;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerComponentDefinition;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerPropertyDefinition;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * MetadataUsageStatsGenerator.
 * 
 * This utility is used to scan the contents of _SCREEN.xml files and find the
 * used Dojo attributes. The output of this utility is an XML file, aggregating
 * the count of the attributes.
 * 
 */

public class MetadataUsageStatsGenerator {
	// Constants
	private static final String screenXmlFileExtn = "_SCREEN.xml";
	/**
	 * Only this child of each file's root element is counted, and it is also the map key for the
	 * screen's own attributes.
	 */
	private static final String elemNameScreen = "Screen";
	/**
	 * File names resolved under outDirectory when the reports are written.
	 */
	private static final String METADATA_USAGE_STATS_FILE = "metadataUsageStats.xml";
	private static final String SORTED_METADATA_USAGE_STATS_FILE = "sortedMetadataUsageStats.xml";
	private static final String METADATA_WIDGETS_XML_FILE = "MetadataWidgetsList.xml";
	private static final String METADATA_WIDGETS_JSON_FILE = "MetadataWidgetsList.json";
	private static final String UNUSED_ATTRIBUTE_FILE = "UnusedAttributes.xml";
	private static final String UNDEFINED_ATTRIBUTES_FILE = "UndefinedAttributes.xml";

	// declarations
	private static String appDirectory = null;
	/**
	 * Like appDirectory, these are set by parseArguments, from -ide and -out. A missing option
	 * leaves the field null, and a null outDirectory makes each output path start with the text
	 * "null".
	 */
	private static String ideDirectory = null;
	private static String outDirectory = null;
	private static ArrayList<String> metadataWidgetsList = new ArrayList<String>();

	// Storage types for XML
	private static Document metadataStatsMapXml = SCXmlUtil.createFromString("<MetadataStats/>");
	/**
	 * The plain and sorted report documents. generateXml fills both from metadataStatsMap, and
	 * writeContentToFile serialises them.
	 */
	private static Document sortedMetadataStatsMapXml = SCXmlUtil.createDocument("MetadataStats");
	/**
	 * Root that generateUnusedElement fills with one Component element per entry of
	 * unusedComponentProperties.
	 */
	private static Document unusedComponentsDoc = SCXmlUtil.createDocument("UnusedComponents");
	private static Document undefinedAttributesDoc = SCXmlUtil.createDocument("UndefinedAttribute");

	private static DojoDesignerComponentDefinitionRegistry compRegistry = null;
	/**
	 * Definitions keyed by component tag name, assigned in main after the definitions are loaded.
	 * generateUnusedAttributesXml and generateUndefinedAttributeXml dereference it, so that
	 * assignment must come first.
	 */
	private static HashMap<String, DojoDesignerComponentDefinition> componentDefinitionMap = null;

	/**
	 * Stats keys for which componentDefinitionMap holds no definition.
	 */
	private static Set<String> undefinedComponents = new HashSet<String>();
	private static Set<String> unusedComponents = new HashSet<String>();
	private static Map<String, Set<String>> undefinedComponentProperties = new HashMap<String, Set<String>>();
	/**
	 * For each component tag, the properties found missing from the counts, keyed by propertyKey.
	 * A later Property with the same key replaces the earlier entry.
	 */
	private static Map<String, Map<String, ComponentProperty>> unusedComponentProperties = new HashMap<String, Map<String, ComponentProperty>>();

	/**
	 * Record of one property found missing for a component: its names, the report element to write
	 * and its definition. generateUnusedElement reads the element back. The class is non-static,
	 * so it is created from instance methods of the generator.
	 */
	private class ComponentProperty {
		private String componentName;
		private String propertyKey;
		private String propertyName;
		private Element propertyElement;
		private DojoDesignerPropertyDefinition propertyDefinition = null;
		private boolean hasChildren = false;
		private Map<String, ComponentProperty> childProperties;
		private boolean isObjectProperty = false;

		ComponentProperty(String componentName, String propertyKey, String propertyName) {
			this.componentName = componentName;
			this.propertyKey = propertyKey;
			this.propertyName = propertyName;
		}

		public String getComponentName() {
			return componentName;
		}

		public void setComponentName(String componentName) {

		}

		public String getPropertyKey() {
			return propertyKey;
		}

		public void setPropertyKey(String propertyKey) {
			this.propertyKey = propertyKey;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}

		public Map<String, ComponentProperty> getChildProperties() {
			return childProperties;
		}

		public void setChildProperties(Map<String, ComponentProperty> childProperties) {
			this.childProperties = childProperties;
		}

		public void setPropertyElement(Element elem) {
			this.propertyElement = elem;
		}

		public Element getPropertyElement() {
			return this.propertyElement;
		}

		public void setHasChildren(boolean hasChildren) {
			this.hasChildren = hasChildren;
		}

		public boolean hasChildren() {
			return this.hasChildren;
		}

		public DojoDesignerPropertyDefinition getPropertyDefinition() {
			return propertyDefinition;
		}

		public void setPropertyDefinition(DojoDesignerPropertyDefinition propertyDefinition) {
			this.propertyDefinition = propertyDefinition;
		}

		public boolean isObjectProperty() {
			return isObjectProperty;
		}

		public void setObjectProperty(boolean isObjectProperty) {
			this.isObjectProperty = isObjectProperty;
		}
	}

	/**
	 * The core aggregate: one counter element per top-level tag (Screen, or any element listed
	 * under Items). Its attributes map attribute names to occurrence counts stored as decimal
	 * strings, and its child elements hold counts for nested non-Items elements. As a TreeMap it
	 * iterates in tag-name order, which sets the order of the generated reports. All state is
	 * static and never cleared, so a second run in the same JVM adds to the earlier counts.
	 */
	private static TreeMap<String, Element> metadataStatsMap = new TreeMap<String, Element>();

	/**
	 * Complete property definitions keyed by property key. They are loaded at the start of
	 * generateUnusedAttributesXml and read by both getObjectElement overloads, so those must run
	 * after that load.
	 */
	private static HashMap<String, DojoDesignerPropertyDefinition> propDefMap = null;

	/**
	 * Main method for this utility class. Usage details can be listed by
	 * executing with -h parameter.
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String... args) {

		// Instantiate and parse command line arguments
		MetadataUsageStatsGenerator generator = new MetadataUsageStatsGenerator();
		// parseArguments only prints usage on bad input and returns, so execution continues. With
		// no -app option, appDirectory is null and the File constructor below throws
		// NullPointerException.
		generator.parseArguments(args);

		File directoryToScan = new File(appDirectory);

		try {
			/*
			 * this method takes application directory as the input, and
			 * searches for _SCREEN.xml files in all the sub-folders. All the
			 * _SCREEN.xml files are scanned for the components and attributes
			 * used.
			 */
			generator.scan(directoryToScan);
			// Must follow scan, because it copies whatever metadataStatsMap holds at this point.
			generator.generateXml();
			// load all the component definitions of a specific application.

			// ideDirectory points to the dojo folder of the platform.
			DojoDesignerXmlDefinitionLoaderHelper.loadAllComponentDefinitionsDuringBuild(
					ideDirectory);
			// this method loads up the component categories that will be used
			// on the palettes.
			DojoDesignerXmlDefinitionLoaderHelper.getComponentCategoryXml();

			// Palette output paths. The loader helper writes them after the definitions and
			// categories above have been loaded.
			File widgetsXmlFile = new File(outDirectory + File.separator
					+ METADATA_WIDGETS_XML_FILE);
			File widgetsJsonFile = new File(outDirectory + File.separator
					+ METADATA_WIDGETS_JSON_FILE);
			DojoDesignerXmlDefinitionLoaderHelper.writeContentsToFile(widgetsXmlFile,
					widgetsJsonFile);
			// get the map of screen component definitions loaded from all the
			// component xml files.
			componentDefinitionMap = DojoDesignerComponentDefinitionHelper
					.getComponentToDefinitionMap();

			// this method generates the unused attributes
			generator.generateUnusedAttributesXml();

			// Write the aggregated metadata statistics map to directory
			generator.writeContentToFile();
		} catch (IOException ioex) {
			// Any IOException, including FileNotFoundException from scan or from the writers, ends
			// the run with a stack trace and is not rethrown, so main returns normally.
			ioex.printStackTrace();
		}

	}

	/*
	 * Method to parse command line arguments
	 */
	private void parseArguments(String... args) {
		// One argument or none prints usage but does not stop parsing, because printUsage only
		// prints.
		if (args.length <= 1)
			printUsage();

		// Each option takes the following argument as its value. That value is also tested against
		// the option names on the next iteration, and when an option repeats, the last one wins.
		for (int i = 0; i < args.length; i++) {
			// for help
			if ("-h".equalsIgnoreCase(args[i]))
				printUsage();

			// for App directory name
			if ("-app".equalsIgnoreCase(args[i]))
				appDirectory = getString(args, i);

			// for platform (dojo folder) path
			if ("-ide".equalsIgnoreCase(args[i]))
				ideDirectory = getString(args, i);

			// for output directory
			if ("-out".equalsIgnoreCase(args[i]))
				outDirectory = getString(args, i);

		}
	}

	/**
	 * Returns the argument after position i. When i is the last index, usage is printed and the
	 * array access then throws ArrayIndexOutOfBoundsException, as with args {"-app"} and i 0.
	 */
	private String getString(String args[], int i) {
		if (args.length <= i + 1) {
			printUsage();
		}
		return args[i + 1];
	}

	/**
	 * Prints the usage text through G11N with the resources/afc bundle, then returns to the caller
	 * instead of ending the program.
	 */
	private void printUsage() {
		G11N.printErrString("resources/afc", "Usage:");
		G11N.printErrString("resources/afc",
				"\tjava com.obbenor.ui.util.MetadataUsageStatsGenerator <options>");
		G11N.printErrString("resources/afc", "\tOptions: -");
		G11N.printErrString("resources/afc", "\t-h See this message");
		G11N.printErrString("resources/afc", "\t-app <DirectoryName>    : Application Directory");
		G11N.printErrString("resources/afc",
				"\t-ide <DirectoryName>    : Platform Directory <path to dojo folder>");
		G11N.printErrString("resources/afc", "\t-out <DirectoryName>    : Output Directory");

	}

	/**
	 * Method to iterate over the directory structure and scan for _SCREEN.xml
	 * files
	 * 
	 * @param dir
	 *            File
	 * @throws IOException
	 */
	private void scan(File dir) throws IOException {
		// The top-level call fails here when -app does not name a directory; recursive calls only
		// ever receive directories.
		if (!dir.isDirectory()) {
			throw new FileNotFoundException(dir.getAbsolutePath());
		}

		// Hidden files and hidden directories are skipped, along with everything beneath them. The
		// suffix match is case-sensitive, so name_screen.xml is ignored.
		for (File child : dir.listFiles()) {
			if (!child.isHidden()) {
				// Recursively call this method if file object is a Directory
				if (child.isDirectory()) {
					scan(child);
				} else {
					if (child.getName().endsWith(screenXmlFileExtn))
						scanFile(child);
				}
			}
		}
	}

	/**
	 * Scans individual _SCREEN.xml file. The Screen element of this file is
	 * processed for its components and attributes.
	 * 
	 * @param file
	 *            File
	 */
	private void scanFile(File file) throws IOException {
		Document newDoc = null;

		// Load the contents of _SCREEN.xml file into a Document Object
		try {
			// A file that fails to parse is printed and skipped, so one bad file does not stop the
			// scan.
			newDoc = SCXmlUtil.createFromFileOrUrl(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!SCUIUtils.isVoid(newDoc)) {
			// Get Screen Elements in this file
			Element screenElem = SCXmlUtil.getChildElement(newDoc.getDocumentElement(),
					elemNameScreen);

			// Counts are keyed under "Screen", so every screen in the application adds to the same
			// counter element.
			processKnownElements(screenElem, elemNameScreen);
		}
	}

	/**
	 * Parse individual known elements and their attributes
	 * 
	 * @param inputElement
	 *            Element
	 * @param metadataStatsMapKey
	 *            String
	 */
	private void processKnownElements(Element inputElement, String metadataStatsMapKey) {

		// Map element from metaDataStats Map which corresponds to the element
		// to be added from inputElement
		Element metadataStatsMapElemToUpdate = null;
		// Each tag has one counter element shared across all files: its first occurrence creates
		// an empty one, and later occurrences reuse it.
		if (metadataStatsMap.containsKey(metadataStatsMapKey))
			metadataStatsMapElemToUpdate = metadataStatsMap.get(metadataStatsMapKey);
		else {
			metadataStatsMapElemToUpdate = SCXmlUtil.createFromString(
					"<" + metadataStatsMapKey + "/>").getDocumentElement();
			metadataStatsMap.put(metadataStatsMapKey, metadataStatsMapElemToUpdate);
		}

		// Parse attributes of the input element
		NamedNodeMap inputElem_nnm = inputElement.getAttributes();

		// Each attribute name found adds one to its counter, so the value counts how many elements
		// of this tag carry the attribute, not what values it had. Example: two Button elements,
		// one with label and one with label and disabled, give Button label="2" disabled="1".
		for (int i = 0; i < inputElem_nnm.getLength(); i++) {
			Node inputElem_node = inputElem_nnm.item(i);
			String inputElem_nodeName = inputElem_node.getNodeName();

			String inputElem_nodeName_counter = metadataStatsMapElemToUpdate
					.getAttribute(inputElem_nodeName);
			if (!SCUIUtils.isVoid(inputElem_nodeName_counter)) {
				// The counter is parsed, incremented and stored back as a string, because DOM
				// attributes hold only text.
				Integer inputElem_nodeName_counter_int = new Integer(inputElem_nodeName_counter);
				int tmpVal = inputElem_nodeName_counter_int.intValue();
				tmpVal++;
				inputElem_nodeName_counter = new Integer(tmpVal).toString();
			} else
				inputElem_nodeName_counter = "1";

			metadataStatsMapElemToUpdate.setAttribute(inputElem_nodeName,
					inputElem_nodeName_counter);
		} // end of for loop

		// Children of an Items element are components in their own right and get their own
		// top-level map entry named by tag. Any other child is treated as a sub-part of this
		// element and counted under a name prefixed with this key. Example: a Screen holding
		// Items/Button and Extra gives map keys Screen and Button, with a Screen_Extra child
		// inside Screen.
		Iterator<Element> childElementIterator = SCXmlUtil.getChildren(inputElement);
		while (childElementIterator.hasNext()) {
			Element currentChild = childElementIterator.next();

			if ("Items".equals(currentChild.getTagName())) {
				Iterator<Element> childElementIterator1 = SCXmlUtil.getChildren(currentChild);

				while (childElementIterator1.hasNext()) {
					Element currentChild1 = childElementIterator1.next();

					String newElemName_unknown = currentChild1.getTagName();

					processKnownElements(currentChild1, newElemName_unknown);
				}
			} else {

				// processUnknownElements returns the element it was given, so this reassignment
				// keeps the same target.
				metadataStatsMapElemToUpdate = processUnknownElements(currentChild,
						metadataStatsMapElemToUpdate, metadataStatsMapKey + "_"
								+ currentChild.getTagName());
			}
		}
	}

	/**
	 * Counts the attributes of a non-Items child into a child of mapValue named newElemName,
	 * creating that child on first sight. Names build up the full path: Sub inside Extra becomes
	 * Screen_Extra_Sub, stored under the Screen_Extra element, so the same tag at different depths
	 * gets separate counters.
	 */
	private Element processUnknownElements(Element currentChild, Element mapValue, String newElemName) {
		Element childElement_existing = null;

		// Check for child of the mapValue
		if (SCXmlUtil.getChildElement(mapValue, newElemName) == null)
			childElement_existing = SCXmlUtil.createChild(mapValue, newElemName);
		else
			childElement_existing = SCXmlUtil.getChildElement(mapValue, newElemName);

		NamedNodeMap inputElem_nnm = currentChild.getAttributes();

		for (int i = 0; i < inputElem_nnm.getLength(); i++) {
			Node inputElem_node = inputElem_nnm.item(i);
			String inputElem_nodeName = inputElem_node.getNodeName();

			String inputElem_nodeName_counter = childElement_existing
					.getAttribute(inputElem_nodeName);
			if (!SCUIUtils.isVoid(inputElem_nodeName_counter)) {
				Integer inputElem_nodeName_counter_int = new Integer(inputElem_nodeName_counter);
				int tmpVal = inputElem_nodeName_counter_int.intValue();
				tmpVal++;
				inputElem_nodeName_counter = new Integer(tmpVal).toString();
			} else
				inputElem_nodeName_counter = "1";

			childElement_existing.setAttribute(inputElem_nodeName, inputElem_nodeName_counter);
		}

		// Items found at any depth still restart at the top level. A component nested deep inside
		// a sub-part is therefore counted in the same entry as one placed directly on a screen.
		Iterator<Element> childElementIterator = SCXmlUtil.getChildren(currentChild);

		while (childElementIterator.hasNext()) {
			Element childElem = childElementIterator.next();

			if ("Items".equals(childElem.getTagName())) {
				Iterator<Element> childElementIterator1 = SCXmlUtil.getChildren(childElem);

				while (childElementIterator1.hasNext()) {
					Element currentChild1 = childElementIterator1.next();
					processKnownElements(currentChild1, currentChild1.getTagName());

				}
			} else {
				// Add child element as a tag name to parent element
				childElement_existing = processUnknownElements(childElem, childElement_existing,
						newElemName + "_" + childElem.getTagName());
			}

		}

		// Returns the parent it was handed, not the child it filled, so callers get their own
		// element back.
		return mapValue;
	}

	/**
	 * This method will import the contents of the Data structure into the
	 * plain and the sorted XML documents
	 */
	private void generateXml() {
		// Iterates in the TreeMap's key order, so both documents list tags in string order of tag
		// name.
		Iterator<Map.Entry<String, Element>> it = metadataStatsMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Element> entry = it.next();
			Element valueElement = entry.getValue();

			/* Import value of elements into xml document */
			SCXmlUtil.importElement(metadataStatsMapXml.getDocumentElement(), valueElement);

			// Import element for sorted document
			valueElement = sortValueElementContents(valueElement);
			// sortValueElementContents builds a new element and leaves valueElement untouched, so
			// the plain import above is unaffected.
			SCXmlUtil.importElement(sortedMetadataStatsMapXml.getDocumentElement(), valueElement);
		}
	}

	/**
	 * Opens the three report files in turn with PrintWriter, which throws FileNotFoundException if
	 * outDirectory does not exist or a file cannot be created. Every writer already opened is
	 * closed in the finally block, even when a later open fails.
	 */
	private void writeContentToFile() throws IOException {
		PrintWriter pw = null;
		PrintWriter pw2 = null;
		PrintWriter pw3 = null;
		try {
			// Create PW object
			File statsFile = new File(outDirectory + File.separator + METADATA_USAGE_STATS_FILE);
			pw = new PrintWriter(statsFile);

			// Write Xml to File
			pw.write(SCXmlUtil.getString(metadataStatsMapXml));

			File sortedStatsFile = new File(outDirectory + File.separator
					+ SORTED_METADATA_USAGE_STATS_FILE);
			pw2 = new PrintWriter(sortedStatsFile);

			// Write Xml to File
			pw2.write(SCXmlUtil.getString(sortedMetadataStatsMapXml));

			File unusedFile = new File(outDirectory + File.separator + UNUSED_ATTRIBUTE_FILE);
			pw3 = new PrintWriter(unusedFile);

			// Write Xml to File
			pw3.write(SCXmlUtil.getString(unusedComponentsDoc));

			// Flush the buffers
			pw.flush();
			pw2.flush();
			pw3.flush();
		} catch (IOException ioex) {
			throw ioex;
		} finally {
			if (pw != null)
				pw.close();

			if (pw2 != null)
				pw2.close();

			if (pw3 != null)
				pw3.close();
		}
	}

	/**
	 * Returns a new element of the same tag whose attribute names carry their count as a
	 * zero-padded prefix, and does the same for every child, recursively. Attributes with the same
	 * count are first joined into a comma list under that count in tm.
	 */
	private Element sortValueElementContents(Element valueElement) {
		TreeMap<String, String> tm = new TreeMap<String, String>();
		Element newElement = SCXmlUtil.createFromString("<" + valueElement.getTagName() + "/>")
				.getDocumentElement();

		// Parse attributes of the input element
		NamedNodeMap inputElem_nnm = valueElement.getAttributes();

		// Widest count in characters, used as the padding width so that every prefix in this
		// element has the same number of digits.
		int maxDigitCountForFormatting = 0;
		for (int i = 0; i < inputElem_nnm.getLength(); i++) {
			Node inputElem_node = inputElem_nnm.item(i);
			String nodeName = inputElem_node.getNodeName();
			String numberOfAppearances = valueElement.getAttribute(nodeName);
			int digitCountForFormatting = numberOfAppearances.length();
			if (digitCountForFormatting > maxDigitCountForFormatting)
				maxDigitCountForFormatting = digitCountForFormatting;

			// if attribute node already exists for the attribute value, then
			// append the attribute node string to the
			// attribute value
			if (tm.containsKey(numberOfAppearances))
				nodeName = tm.get(numberOfAppearances) + "," + nodeName;

			tm.put(numberOfAppearances, nodeName);
		}

		// The keys are count strings, so descendingKeySet walks them in reverse string order.
		Iterator<String> it = tm.descendingKeySet().iterator();
		while (it.hasNext()) {
			String numberOfAppearances = it.next();
			String attribute_s = tm.get(numberOfAppearances);
			String[] attributesArray = StringUtils.split(attribute_s, ",");

			for (int i = 0; i < attributesArray.length; i++) {
				// Set attribute name prefixed with the count, zero-padded to
				// maxDigitCountForFormatting digits.
				String formatString = "%0" + maxDigitCountForFormatting + "d";
				Integer appearances = new Integer(numberOfAppearances);
				// Example: counts label=12 and id=7 give width 2, and the attributes
				// _12_label="12" and _07_id="7".
				newElement.setAttribute(
						"_" + String.format(formatString, appearances.intValue()) + "_"
								+ attributesArray[i], numberOfAppearances);
			}

		}
		// Each child gets its own padding width, computed from its own counts.
		Iterator<Element> childElementIterator = SCXmlUtil.getChildren(valueElement);
		while (childElementIterator.hasNext()) {
			Element childElem = childElementIterator.next();
			Element sortedChildElem = sortValueElementContents(childElem);
			SCXmlUtil.importElement(newElement, sortedChildElem);
		}

		return newElement;
	}

	/**
	 * This method will find the differences between the components in metadata
	 * usage stats and the component definitions. Once these differences are
	 * found an XML element will be generated for these differences
	 * 
	 */
	public void generateUnusedAttributesXml() {
		// Loaded before the loop because getObjectElement also reads propDefMap.
		propDefMap = DojoDesignerPropertyDefinitionHelper.getCompletePropertiesDefinitionMap();

		for (String key : metadataStatsMap.keySet()) {
			Element widgetElement = metadataStatsMap.get(key);
			// Stats keys are tag names, so a tag with no definition is recorded and skipped.
			DojoDesignerComponentDefinition component = componentDefinitionMap.get(key);
			if (component == null) {
				undefinedComponents.add(key);
				continue;
			}
			Element defElement = component.getComponentDefinitionXml();
			// Expects every found definition to have a PropertyList child. getElementsByTagName
			// returns Property elements at any depth beneath it, not just direct children.
			Element propList = SCXmlUtil.getChildElement(defElement, "PropertyList");
			NodeList nl = propList.getElementsByTagName("Property");
			for (int i = 0; i < nl.getLength(); i++) {
				Element propElement = (Element) nl.item(i);
				String propKey = propElement.getAttribute("propertyKey");
				String propName = propElement.getAttribute("propertyName");

				// getAttribute gives an empty string for a missing attribute, so a Property
				// without propertyKey falls back to its propertyName as the key.
				if (propKey == null || propKey.length() == 0) {
					propKey = propName;
				}
				DojoDesignerPropertyDefinition propDef = propDefMap.get(propKey);

				NamedNodeMap nnm = widgetElement.getAttributes();
				// The per-component map is created once the component has a Property element. A
				// component with no unused property therefore still gets an empty Component
				// element in the report.
				Map<String, ComponentProperty> unusedProps = unusedComponentProperties.get(key);
				if (unusedProps == null) {
					unusedProps = new HashMap<String, ComponentProperty>();
					unusedComponentProperties.put(key, unusedProps);
				}
				// A plain property counts as unused when no counted element of this tag ever
				// carried an attribute of that name. It is reported as an empty element named
				// after the property, carrying its propertyKey. Object properties are never judged
				// by attribute and go to the branch below.
				if (nnm.getNamedItem(propName) == null
						&& (propDef == null || !propDef.isObjectPropertyDef())) {
					ComponentProperty cp = new ComponentProperty(key, propKey, propName);
					Element newPropElem = SCXmlUtil.createDocument(propName).getDocumentElement();
					newPropElem.setAttribute("propertyKey", propKey);
					cp.setPropertyElement(newPropElem);
					cp.setPropertyDefinition(propDef);

					unusedProps.put(propKey, cp);
				} else if (propDef != null && propDef.isObjectPropertyDef()) {
					// Searches the counter's child elements for the one holding the object's own
					// counts. A child named widget_propNames is treated as a wrapper and searched
					// for widget_propName, and a child named widget_propName is used directly.
					Iterator<Element> iterator = SCXmlUtil.getChildren(widgetElement);
					if (iterator != null) {
						boolean objectElemFound = false;
						Element mdObjElem = null;
						while (iterator.hasNext()) {
							Element objectPropElement = iterator.next();

							// Names are matched with contains, so when several children match, the
							// last one decides. Another name containing propName resets the flag,
							// and a wrapper without the inner element leaves the flag unchanged.
							if (objectPropElement.getNodeName().contains(propName)) {
								if (objectPropElement.getNodeName().equals(
										widgetElement.getNodeName() + "_" + propName + "s")) {
									mdObjElem = SCXmlUtil.getChildElement(objectPropElement,
											widgetElement.getNodeName() + "_" + propName);
									if (mdObjElem != null) {
										objectElemFound = true;
									}
								} else if (objectPropElement.getNodeName().equals(
										widgetElement.getNodeName() + "_" + propName)) {
									objectElemFound = true;
									mdObjElem = objectPropElement;
								} else {
									objectElemFound = false;
								}
							}
						}

						// When counts exist, only the child properties missing from them are
						// reported, and nothing is added if getObjectElement finds none.
						if (objectElemFound) {
							Element objectElement = getObjectElement(mdObjElem, propDef);
							if (objectElement != null) {
								ComponentProperty cp = new ComponentProperty(key, propKey, propName);
								cp.setPropertyElement(objectElement);
								cp.setPropertyDefinition(propDef);
								unusedProps.put(propKey, cp);

							}
						} else {

							// With no counts at all, the full tree of child properties from the
							// definition is reported as unused.
							Element objectElement = getObjectElement(propDef);
							ComponentProperty cp = new ComponentProperty(key, propKey, propName);
							cp.setPropertyElement(objectElement);
							cp.setPropertyDefinition(propDef);
							unusedProps.put(propKey, cp);

						}

					}
				}
			}
		}

		// Builds the report only after every component has been processed.
		generateUnusedElement();

	}

	/**
	 * Compares an object property's definition with its counter element and returns a tree of the
	 * child properties never seen, or null when all were seen. A nested object property is looked
	 * up as the metaObjElem name plus _ plus the property name, or inside a wrapper named with an
	 * extra s. A nested object without counts gets the full template; one with counts is compared
	 * recursively, and a null result is dropped.
	 */
	private Element getObjectElement(Element metaObjElem, DojoDesignerPropertyDefinition propDef) {
		Element propElem = SCXmlUtil.createDocument(propDef.getPropertyName()).getDocumentElement();
		propElem.setAttribute("propertyKey", propDef.getPropertyKey());

		Map<String, Element> childPropMap = propDef.getChildPropertyMap();
		boolean unusedAttributeFound = false;

		if (childPropMap != null) {
			for (String childPropKey : childPropMap.keySet()) {
				DojoDesignerPropertyDefinition childPropDef = propDefMap.get(childPropKey);
				Element childPropElem = null;
				if (childPropDef != null && childPropDef.isObjectPropertyDef()) {
					Element childMetaObjElem = null;
					childMetaObjElem = SCXmlUtil.getChildElement(metaObjElem,
							metaObjElem.getNodeName() + "_" + childPropDef.getPropertyName());
					if (childMetaObjElem == null) {
						Element arrayMetaObjElem = SCXmlUtil.getChildElement(metaObjElem,
								metaObjElem.getNodeName() + "_" + childPropDef.getPropertyName()
										+ "s");
						if (arrayMetaObjElem != null) {
							childMetaObjElem = SCXmlUtil.getChildElement(arrayMetaObjElem,
									arrayMetaObjElem.getNodeName() + "_"
											+ childPropDef.getPropertyName());
						}
					}
					if (childMetaObjElem == null) {
						childPropElem = getObjectElement(childPropDef);
					} else {
						childPropElem = getObjectElement(childMetaObjElem, childPropDef);
					}
				} else if (childPropDef != null) {
					// A leaf child is unused when the counter element has no attribute of that
					// name.
					if (!metaObjElem.hasAttribute(childPropDef.getPropertyName())) {
						childPropElem = SCXmlUtil.createDocument(childPropDef.getPropertyName())
								.getDocumentElement();
						childPropElem.setAttribute("propertyKey", propDef.getPropertyKey());
					}
				} else {
					// Without a definition, the raw child key is checked as the attribute name.
					if (!metaObjElem.hasAttribute(childPropKey)) {
						childPropElem = SCXmlUtil.createDocument(childPropKey).getDocumentElement();
					}
				}
				if (childPropElem != null) {
					unusedAttributeFound = true;
					SCXmlUtil.importElement(propElem, childPropElem);
				}
			}
		}
		// null tells the caller that the object was fully used, so nothing is recorded for it.
		if (!unusedAttributeFound) {

			return null;
		}
		return propElem;
	}

	/**
	 * Builds the full template for an object property: every child from the definition, recursing
	 * into object children, with no counts consulted. The recursion follows the definitions, so it
	 * ends only if no property definition contains itself, directly or through its children.
	 */
	private Element getObjectElement(DojoDesignerPropertyDefinition propDef) {
		Element propElem = SCXmlUtil.createDocument(propDef.getPropertyName()).getDocumentElement();
		propElem.setAttribute("propertyKey", propDef.getPropertyKey());

		Map<String, Element> childPropMap = propDef.getChildPropertyMap();
		if (childPropMap != null) {
			for (String childPropKey : childPropMap.keySet()) {
				DojoDesignerPropertyDefinition childPropDef = propDefMap.get(childPropKey);
				Element childPropElem = null;
				if (childPropDef != null && childPropDef.isObjectPropertyDef()) {
					childPropElem = getObjectElement(childPropDef);
				} else if (childPropDef != null) {
					childPropElem = SCXmlUtil.createDocument(childPropDef.getPropertyName())
							.getDocumentElement();
					childPropElem.setAttribute("propertyKey", propDef.getPropertyKey());
				} else {
					childPropElem = SCXmlUtil.createDocument(childPropKey).getDocumentElement();
				}
				SCXmlUtil.importElement(propElem, childPropElem);
			}
		}
		return propElem;
	}

	/**
	 * Writes one Component element per entry of unusedComponentProperties, holding each recorded
	 * property element. Both maps are HashMaps, so the order of components and properties in the
	 * output is not predictable.
	 */
	private void generateUnusedElement() {
		Element unusedCP = unusedComponentsDoc.getDocumentElement();

		for (String uc : unusedComponentProperties.keySet()) {
			Element component = SCXmlUtil.createChild(unusedCP, "Component");
			component.setAttribute("ComponentName", uc);

			Map<String, ComponentProperty> propMap = unusedComponentProperties.get(uc);
			for (String propKey : propMap.keySet()) {
				ComponentProperty cp = propMap.get(propKey);
				Element propElem = cp.getPropertyElement();
				SCXmlUtil.importElement(component, propElem);
			}
		}

	}

	/**
	 * Repeats the lookup loop of generateUnusedAttributesXml: keys without a definition are added
	 * to undefinedComponents, and each defined component's Property list is fetched. It has the
	 * same precondition, that componentDefinitionMap has already been assigned.
	 */
	public void generateUndefinedAttributeXml() {
		propDefMap = DojoDesignerPropertyDefinitionHelper.getCompletePropertiesDefinitionMap();

		for (String key : metadataStatsMap.keySet()) {
			Element widgetElement = metadataStatsMap.get(key);
			DojoDesignerComponentDefinition component = componentDefinitionMap.get(key);
			if (component == null) {
				undefinedComponents.add(key);
				continue;
			}
			Element defElement = component.getComponentDefinitionXml();
			Element propList = SCXmlUtil.getChildElement(defElement, "PropertyList");
			NodeList nl = propList.getElementsByTagName("Property");

		}
	}
}
