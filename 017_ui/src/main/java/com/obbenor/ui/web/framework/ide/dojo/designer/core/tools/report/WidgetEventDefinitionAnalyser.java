/*
 * Walks a directory tree for files ending in "_screen.xml", splits each Local and Global
 * subscriber eventId into a uId and an event name, then reads an event definition XML and sorts
 * each widget's EventDefinition into one of three report sections by how it matches those names.
 * The singleton's fields are shared state: readAndProcessScreenXMLs creates and fills the name
 * sets, and analyzeEventDefinition reads them and marks matches, so main must call them in that
 * order. The report is written to WidgetEventDefinitionReport.txt and ends with screen event names
 * that no definition matched exactly.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.report;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("nls")
public class WidgetEventDefinitionAnalyser {
	
	//Events whose name itself contains "_"; these are matched as a whole
	//instead of splitting the event id at its last "_"
	private static final ArrayList<String> EVENTS_WITH_UNDERSCORE = new ArrayList<String>();
	/**
	 * Widgets whose componentMetadataName appears here are skipped, so none of their event
	 * definitions reach any report section.
	 */
	private static final ArrayList<String> IGNORE_WIDGET_LIST = new ArrayList<String>();
	/**
	 * These three type strings are the keys of reportDataMap and pick the section each definition
	 * lands in.
	 */
	private static final String FOUND_IN_APP = "FoundInApp";
	private static final String NOT_FOUND_IN_APP = "NotFoundInApp";
	private static final String FOUND_BUT_INVALID_CASE = "FoundButInvalidCase";
	private static final String EVENT_ANALSYSIS_REPORT_NAME = "WidgetEventDefinitionReport.txt";
	
	static {
		EVENTS_WITH_UNDERSCORE.add("Link_ScIsLinkRequired");
		EVENTS_WITH_UNDERSCORE.add("Link_ScGetLinkTheme");
		EVENTS_WITH_UNDERSCORE.add("Link_ScGetLinkText");
		EVENTS_WITH_UNDERSCORE.add("Link_ScHandleLinkClicked");
		IGNORE_WIDGET_LIST.add("Grid");
	}
	
	private String screenXmlDir;
	private String eventDefFilePath;
	private String reportDir;
	private HashMap<String, XSModel> xsdMap;
	private HashMap<String, XSComplexTypeDefinition> complexTypeMap;
	/**
	 * Filled with the uId prefixes parsed from eventIds; empty prefixes are never added.
	 */
	private Set<String> uIdList;
	private Set<String> eventNameList;
	/**
	 * Each screen event name starts as false and turns true only when a definition carries exactly
	 * that name; names still false make up the last report section.
	 */
	private HashMap<String,Boolean> eventDefinedMap;
	/**
	 * Lowercased copies of eventNameList, used to detect definitions that differ from a screen
	 * event only in case.
	 */
	private Set<String> lowerCaseEventNameList;
	/**
	 * Maps a section type to lines of the form "widget: event"; a type gets a key only once a line
	 * is added to it.
	 */
	private HashMap<String,ArrayList<String>> reportDataMap;
	
	private WidgetEventDefinitionAnalyser() {
		
	}
	
	/**
	 * The instance is created when this holder class is first loaded, which happens on the first
	 * getInstance call, and JVM class initialization makes that creation thread-safe.
	 */
	private static class WidgetEventDefinitionAnalyserHolder {
		public static final WidgetEventDefinitionAnalyser instance = new WidgetEventDefinitionAnalyser();
	}
	
	public static WidgetEventDefinitionAnalyser getInstance() {
		return WidgetEventDefinitionAnalyserHolder.instance;
	}
	
	/**
	 * Expects screen XML dir, event definition file and report dir in that order; fewer than three
	 * arguments or any empty one stops with a message, and extra arguments are ignored.
	 */
	public static void main(String[] args) {
		if(args != null && args.length >= 3) {
			WidgetEventDefinitionAnalyser generator = getInstance();
			generator.screenXmlDir = args[0];
			generator.eventDefFilePath = args[1];
			generator.reportDir = args[2];
			
			if (generator.screenXmlDir == null || generator.screenXmlDir.equals("") 
					|| generator.eventDefFilePath == null || generator.eventDefFilePath.equals("") 
					|| generator.reportDir == null || generator.reportDir.equals("")) {
				System.err.println("Arguments missing. Exiting...");
				return;
			}
			
			System.out.println("Arguments:");
			System.out.println("screenXmlDir = " + generator.screenXmlDir);
			System.out.println("eventDefFilePath = " + generator.eventDefFilePath);
			System.out.println("reportDir = " + generator.reportDir);
			System.out.println();
			System.out.println("Starting...");
						
			// Must run first, since it creates the sets that processEventDefinition reads.
			generator.readAndProcessScreenXMLs();
			generator.generateReport();
			
			System.out.println("Done!");
		} else {
			System.err.println("Arguments missing. Exiting...");
		}
	}
	
	private void generateReport() {
		System.out.println("Analysing event definitions...");
		File eventDefFile = new File(eventDefFilePath);
		// A missing definition file ends the run before writeReport, so no report file is written
		// at all.
		if(!eventDefFile.exists()) {
			System.err.println("Event definition file " + eventDefFilePath + " does not exist");
			return;
		}
		
		analyzeEventDefinition(eventDefFile);
		
		System.out.println("Writing final report...");
		writeReport();
	}

	private void writeReport() {
		FileOutputStream fos = null;
		try {
			File reportDirFile = new File(reportDir);
			if(!reportDirFile.exists()) {
				reportDirFile.mkdirs();
			}
			File reportFile = new File(reportDir + File.separator + EVENT_ANALSYSIS_REPORT_NAME);
			if(!reportFile.exists()) {
				reportFile.createNewFile();
			}
			
			StringBuffer reportData = new StringBuffer();
			// Sections follow HashMap key order, so their order in the file is not fixed, and
			// types that never received a line get no section.
			Set<String> dataKeySet = reportDataMap.keySet();
			Iterator<String> iterator = dataKeySet.iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				updateFinalReportData(reportData, key);
			}
			updateReportDataForMissingEventInDefs(reportData);
			// FileOutputStream truncates, so an earlier report at the same path is replaced.
			fos = new FileOutputStream(reportFile);
			// getBytes() encodes with the platform default charset.
			fos.write(reportData.toString().getBytes());
		} catch (Exception exception) {
			System.err.println("Error occurred while generating report");
			exception.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (Exception exception) {
					//ignore
				}
			}
		}
	}
	
	private void updateReportDataForMissingEventInDefs(StringBuffer reportData) {
		reportData.append("Events used by application but not defined in platform").append("\n");
		reportData.append("-------------------------------------------------------").append("\n");
		if(eventDefinedMap != null && !eventDefinedMap.isEmpty()) {
			Set<String> keySet = eventDefinedMap.keySet();
			for(String eventName : keySet) {
				// Values are only ever put as true or false, so unboxing here cannot meet null.
				if(!eventDefinedMap.get(eventName)) {
					reportData.append(eventName);
					reportData.append("\n");
				}
			}
		}
	}

	/**
	 * Known types get readable titles and any other type is used as its own title; each section
	 * ends with two blank lines.
	 */
	private void updateFinalReportData(StringBuffer reportData, String type) {
		String title = type;
		if(FOUND_IN_APP.equals(type)) {
			title = "Found in Application";
		} else if(FOUND_BUT_INVALID_CASE.equals(type)){
			title = "Found in Application but case is different";
		}else if(NOT_FOUND_IN_APP.equals(type)) {
			title = "Not Found in Application";
		}
		reportData.append(title + "\n");
		reportData.append("-------------------------------------------------------" + "\n");
		ArrayList<String> dataList = reportDataMap.get(type);
		if(dataList != null && !dataList.isEmpty()) {
			for(String data : dataList) {
				reportData.append(data);
				reportData.append("\n");
			}
		}
		reportData.append("\n");
		reportData.append("\n");		
	}

	private void analyzeEventDefinition(File eventDefFile) {
		// A fresh map per call means a parse failure part-way leaves only the lines gathered so
		// far in the report.
		reportDataMap = new HashMap<String, ArrayList<String>>();
		InputStream is = null;
		try{
			is = new FileInputStream(eventDefFile);
			Document document = SCXmlUtil.createFromStream(is);
			if(document != null) {
				ArrayList<Element> widgetList = SCXmlUtil.getChildren(document.getDocumentElement(), "Widget");
				if(widgetList != null && !widgetList.isEmpty()) {
					for(Element widgetElement : widgetList) {
						processEventsForWidget(widgetElement);
					}
				}
			}
		} catch (Exception exception) {
			System.err.println("Error occurred while reading file " + eventDefFile);
			exception.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(Exception exception) {
					//ignore
				}
			}
		}		
	}

	private void processEventsForWidget(Element widgetElement) {
		if (widgetElement != null) {
			String componentMetadataName = SCXmlUtil.getAttribute(widgetElement,
					"componentMetadataName");
			// A widget without componentMetadataName gives null, which is not in the list, so it
			// is still processed and reported as "null: event".
			if (!IGNORE_WIDGET_LIST.contains(componentMetadataName)) {
				Element eventDefinitionListElement = SCXmlUtil.getChildElement(
						widgetElement, "EventDefinitionList");
				if (eventDefinitionListElement != null) {
					ArrayList<Element> eventDefinitionList = SCXmlUtil
							.getChildren(eventDefinitionListElement,
									"EventDefinition");
					if (eventDefinitionList != null
							&& !eventDefinitionList.isEmpty()) {
						for (Element eventDefinitionElement : eventDefinitionList) {
							processEventDefinition(eventDefinitionElement,
									componentMetadataName);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Exact match is tested before the case-insensitive one, and only an exact match marks the
	 * name defined. Example: screens use "onClick" and a definition says "OnClick"; it goes to
	 * FoundButInvalidCase, and "onClick" stays false, so it also appears in the last section.
	 */
	private void processEventDefinition(Element eventDefinitionElement,
			String componentMetadataName) {
		if(eventDefinitionElement != null) {
			String eventName = SCXmlUtil.getAttribute(eventDefinitionElement,
					"eventName");
			if (eventNameList.contains(eventName)) {
				updateReportData(eventName, componentMetadataName,
						FOUND_IN_APP);
				eventDefinedMap.put(eventName, true);
			} else if (lowerCaseEventNameList.contains(eventName.toLowerCase())) {
				updateReportData(eventName, componentMetadataName,
						FOUND_BUT_INVALID_CASE);
			} else {
				updateReportData(eventName, componentMetadataName,
						NOT_FOUND_IN_APP);
			}
		}
	}

	private void updateReportData(String eventName, String componentMetadataName, String type) {
		// Both the section line and the grouping use the widget name from the definition, not the
		// uId from the screen.
		String reportMsg = componentMetadataName + ": " + eventName;
		if(!reportDataMap.containsKey(type)) {
			reportDataMap.put(type, new ArrayList<String>());
		}
		ArrayList<String> reportDataList = reportDataMap.get(type);
		reportDataList.add(reportMsg);
	}

	/**
	 * The sets are created before the directory checks, so on a bad directory the analysis still
	 * runs against empty sets and every definition lands in NotFoundInApp.
	 */
	private void readAndProcessScreenXMLs() {
		System.out.println("Processing Screen XMLs...");
		uIdList = new HashSet<String>();
		eventNameList = new HashSet<String>();
		eventDefinedMap = new HashMap<String,Boolean>();
		lowerCaseEventNameList = new HashSet<String>();
		File baseDir = new File(screenXmlDir);
		if(!baseDir.exists()) {
			System.err.println("Screen XML Directory " + screenXmlDir + " does not exit");
			return;
		}
		if(!baseDir.isDirectory()) {
			System.err.println("Screen XML Directory " + screenXmlDir + " is not a directory");
			return;
		}
		readDirectoryForScreenXMLs(baseDir);
		System.out.println("Processing Screen XMLs complete.");
	}
	
	/**
	 * Recurses into every subdirectory; the suffix test is case-insensitive, so "Order_SCREEN.xml"
	 * is processed too.
	 */
	private void readDirectoryForScreenXMLs(File dir) {
		if(dir != null && dir.exists()) {
			File[] fileList = dir.listFiles();
			if(fileList != null && fileList.length > 0) {
				for(File file : fileList) {
					if(file.isDirectory()) {
						readDirectoryForScreenXMLs(file);
					} else {
						String filename = file.getName();
						if(filename != null && filename.toLowerCase().endsWith("_screen.xml")) {
							processScreenXML(file);
						}
					}
				}
			}
		}
	}
	
	/**
	 * A file that fails to parse is logged and skipped, and the scan goes on with the next file.
	 */
	private void processScreenXML(File screenFile) {
		InputStream is = null;
		try{
			is = new FileInputStream(screenFile);
			Document document = SCXmlUtil.createFromStream(is);
			if(document != null) {
				// Screen is looked up as a child of the document element, not as the root itself.
				Element screenElement = SCXmlUtil.getChildElement(document.getDocumentElement(), "Screen");
				if(screenElement != null) {
					Element subscriberElement = SCXmlUtil.getChildElement(screenElement, "Subscribers");
					// Both calls share one Subscribers element, which may be null;
					// processSubscribers then does nothing.
					processSubscribers(subscriberElement, "Local");
					processSubscribers(subscriberElement, "Global");
				}
			}
		} catch (Exception exception) {
			System.err.println("Error occurred while reading file " + screenFile);
			exception.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(Exception exception) {
					//ignore
				}
			}
		}
	}
	
	private void processSubscribers(Element subscriberElement, String childName) throws Exception {
		if(subscriberElement != null) {
			Element childElement = SCXmlUtil.getChildElement(subscriberElement, childName);
			if(childElement != null) {
				ArrayList<Element> subscibers = SCXmlUtil.getChildren(childElement, "Subscriber");
				if(subscibers != null && !subscibers.isEmpty()) {
					for(Element subscriber : subscibers) {
						String eventId = SCXmlUtil.getAttribute(subscriber, "eventId");
						if(eventId != null && !"".equals(eventId)) {
							String uId = null;
							String eventName = null;
							//Event ids have the form <uId>_<eventName>; event names containing "_" are matched first
							String specialEvent = getMatchingEventIdWithUnderscore(eventId);
							if(specialEvent == null) {
								// Splitting at the last "_" lets the uId keep its own underscores:
								// "panel_btnSave_onClick" gives uId "panel_btnSave" and event
								// "onClick", while "onLoad" gives event "onLoad" with a null uId.
								int splitIndex = eventId.lastIndexOf("_");
								if(splitIndex < 0) {
									eventName = eventId;
								} else {
									uId = eventId.substring(0, splitIndex);
									eventName = eventId.substring(splitIndex+1);
								}
							} else {
								eventName = specialEvent;
								// Removes the "_" plus the special name from the id:
								// "lnk1_Link_ScGetLinkText" gives uId "lnk1".
								uId = eventId.replace("_" + eventName, "");
							}
							updateRefData(eventName, uId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Compares by suffix and returns null when nothing matches; no listed name is a suffix of
	 * another, so at most one of them can match.
	 */
	private String getMatchingEventIdWithUnderscore(String eventId) {
		String specialEvent = null;
		for(String event : EVENTS_WITH_UNDERSCORE) {
			if(eventId.endsWith(event)) {
				specialEvent = event;
			}
		}
		return specialEvent;
	}
	
	/**
	 * Sets ignore repeats, and putting false again is harmless because the defined flags only
	 * change later, during the definition analysis.
	 */
	private void updateRefData(String eventName, String uId) {
		if(uId != null && !"".equals(uId)) {
			uIdList.add(uId);
		}
		if(eventName != null && !"".equals(eventName)) {
			eventNameList.add(eventName);
			lowerCaseEventNameList.add(eventName.toLowerCase());
			eventDefinedMap.put(eventName, false);
		}
	}
}
