/*
 * Applies translation-bundle changes carried in XML to per-extension bundle files and writes each
 * back as a define({ root: ... }) script. updateBundleForIdentifier resolves the file and makes
 * sure its parsed JSON is cached in EXTN_MAP, either by reading the file or by creating an empty
 * file and root. It then applies every child element whose name starts with __scGlobalization to
 * the root object through add, modify and remove passes, strips those elements from the XML, and
 * rewrites the file. The singleton shares the cache across calls, so a file is read from disk at
 * most once per extension id.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.core.globalization;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionBundleHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;
import org.w3c.dom.Element;

public class SCUIExtensionBundleProcessor {

	private Logger _logger = null;

	/**
	 * Passes only while the holder initialises INSTANCE; any later reflective construction throws.
	 */
	private SCUIExtensionBundleProcessor() {
		_logger = SCUILoggerHelper.getLogger(SCUIExtensionBundleProcessor.class);
		//Protect from the reflection api because of SINGLETON
		if (SCUIExtensionBundleProcessorLoader.INSTANCE != null) {
			throw new IllegalStateException(
			"SCUIExtensionBundleProcessor is already instantiated");
		}
	}

	/**
	 * Loader class for SCUIExtensionBundleProcessor 
	 * 
	 */
	private static class SCUIExtensionBundleProcessorLoader {
		private static final SCUIExtensionBundleProcessor INSTANCE = new SCUIExtensionBundleProcessor();
	}


	public static SCUIExtensionBundleProcessor getInstance() {
		return SCUIExtensionBundleProcessorLoader.INSTANCE;
	}


	/**
	 * Parsed bundle per extension id, created on first use; entries are edited in the cached
	 * object and never re-read from disk once present.
	 */
	private HashMap<String, JSONObject> EXTN_MAP = null;

	private static final String GLOBALIZATION_ELEMENT = "__scGlobalization";
    private static final String BUNDLE_KEY_ATTR = "bundleKey";
    private static final String BUNDLE_TEXT_ATTR = "bundleText";
    private static final String REF_BUNDLE_KEY_ATTR = "refBundleKey";
    private static final String REF_BUNDLE_TEXT_ATTR = "refBundleText";
    private static final String ADDED_ELEMENT = "addedBundleEntryList";
    private static final String MODIFIED_ELEMENT = "modifiedBundleEntryList";
    private static final String REMOVED_ELEMENT = "removedBundleEntryList";

    private static final String OPERATION_ADD = "ADD";
    private static final String OPERATION_MODIFY = "MODIFY";
    private static final String OPERATION_REMOVE = "REMOVE";

	private static final String BUNDLE_ROOT = "root";

	/**
	 *
	 * @param extensionId - identifier of the bundle related with the extension
	 * @param ctx - SCUIContext
	 * @param elem - Element from which bundle definitions need to be extracted
	 * @throws Exception
	 */
	public void updateBundleForIdentifier(String extensionId, SCUIContext ctx, Element elem) throws Exception {
		String f = SCUIExtensionBundleHelper.getInstance().getExtensionBundleFilePath(extensionId);
		File bundleFile = new File(f);

		processBundleFile(extensionId, bundleFile, ctx);
		
		// The edits below are made to rootObj, taken from the cached bundleObj that
		// updateBundleFile later writes out.
		JSONObject bundleObj = EXTN_MAP.get(extensionId);
		
		JSONObject rootObj = bundleObj.getJSONObject(BUNDLE_ROOT);

		boolean isModified = false;
		
		Iterator<Element> children = SCXmlUtil.getChildren(elem);
		while (children.hasNext()) {
			Element childElem = children.next();
			String nodeName = childElem.getNodeName();
			// Matched by prefix, so every element whose name starts with __scGlobalization counts;
			// each one is applied to root and then removed from the XML.
			if (nodeName.startsWith(GLOBALIZATION_ELEMENT)) {
				
				processXMLForBundle(childElem, rootObj);
				
				//Now remove the processed __scGlobalization node
				SCXmlUtil.removeNode(childElem);
				isModified = true;
			}
		}
		
		// The file is rewritten only when at least one globalization node was found; otherwise
		// nothing is written to it here.
		if (isModified) {
			updateBundleFile(bundleFile, extensionId, bundleObj, ctx);
		}
	}


	private void processBundleFile(String extensionId, File bundleFile, SCUIContext ctx) throws Exception {
		if (EXTN_MAP == null) {
			EXTN_MAP = new HashMap<String, JSONObject>();
		}

		// A cached entry wins over the file on disk, so external edits to a bundle that is already
		// loaded are not seen.
		if (!EXTN_MAP.containsKey(extensionId)) {
			if (bundleFile.exists()) {
				readAndMapBundleForIdentifier(bundleFile, extensionId, ctx);
			}
			else {
				createNewBundleFile(bundleFile, extensionId, ctx);
			}
		}
	}


	/**
	 * The new file is left empty; if it is loaded again into a fresh cache, processBundle maps the
	 * empty content to the same empty root.
	 */
	private void createNewBundleFile(File bundleFile, String extensionId, SCUIContext ctx) throws Exception {
		JSONObject bundleObj = new JSONObject();
		bundleObj.put(BUNDLE_ROOT, new JSONObject());
		EXTN_MAP.put(extensionId, bundleObj);
		
		bundleFile.getParentFile().mkdirs();
		bundleFile.createNewFile();
	}


	private void readAndMapBundleForIdentifier(File bundleFile, String extensionId, SCUIContext ctx) throws Exception {
		BufferedReader br = null;

		try {
			FileReader fileReader = new FileReader(bundleFile);
			br = new BufferedReader(fileReader);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Each line is appended with the platform line separator, so an empty file yields an
			// empty string and takes the empty-root path in processBundle.
			String newLine = System.getProperty("line.separator");
			while((line = br.readLine()) != null) {
				sb.append(line);
				sb.append(newLine);
			}

			processBundle(sb.toString(), extensionId);
		}
		catch (FileNotFoundException fnfe) {
			_logger.error("Error occurred while reading bundle file", fnfe);
			fnfe.printStackTrace();
			
			throw fnfe;
		}
		catch (Exception e) {
			_logger.error("Error occurred while reading bundle file", e);
			e.printStackTrace();
			
			throw e;
		}
		finally {
			try {
				if (br != null) {
					br.close();
				}
			}
			catch (Exception e) {
				_logger.error("Throwing Exception", e);
				e.printStackTrace();
			}
		}
	}


	private void processBundle(String bundleData, String extensionId) throws JSONException {
		// An empty bundle file is mapped to a new bundle object with an empty root.
		if (bundleData != null && !"".equals(bundleData)) {
			// Strips the script wrapper by keeping the first '{' through the last '}', so define({
			// root: {...} }); becomes { root: {...} }.
			int startIdx = bundleData.indexOf("{");
			int endIdx = bundleData.lastIndexOf("}") + 1;
			bundleData = bundleData.substring(startIdx, endIdx);
			JSONObject bundleObj = new JSONObject(bundleData);

			EXTN_MAP.put(extensionId, bundleObj);
		} else {
			JSONObject bundleObj = new JSONObject();
			bundleObj.put(BUNDLE_ROOT, new JSONObject());
			EXTN_MAP.put(extensionId, bundleObj);
		}
	}


	private void updateBundleFile(File bundleFile, String extensionId, JSONObject bundleData, SCUIContext ctx) throws Exception {
		FileWriter fileWriter = null;

		try {
			//Clone the json before working on it
			JSONObject jd = new JSONObject(bundleData);
			// root is removed from jd so that only the remaining top-level keys are written after
			// the root block.
			JSONObject rootData = jd.getJSONObject(BUNDLE_ROOT);
			jd.remove(BUNDLE_ROOT);

			String newLine = System.getProperty("line.separator");
			
			fileWriter = new FileWriter(bundleFile);
			// The output is a define call whose first key is root, followed by the toString(true)
			// text of the root object.
			fileWriter.write("define({ root: ");
			fileWriter.write(newLine);
			
			fileWriter.write(rootData.toString(true));
			
			// Other keys are written after a comma with the outer braces of their text cut off, so
			// they sit as siblings of root inside the same object; when there are none, a line
			// break comes before the closing.
			if (!jd.isEmpty()) {
				fileWriter.write(",");
				String additionalData = jd.toString(true);
				//trim the curly braces
				additionalData = additionalData.substring(1, additionalData.length() - 1);
				fileWriter.write(additionalData);
			} else {
				fileWriter.write(newLine);
			}
			
			fileWriter.write("});");
			fileWriter.write(newLine);
		}
		catch (FileNotFoundException fnfe) {
			_logger.error("Error occurred while writing to bundle file", fnfe);
			fnfe.printStackTrace();
			
			throw fnfe;
		}
		catch (Exception e) {
			_logger.error("Error occurred while writing to bundle file", e);
			e.printStackTrace();
			
			throw e;
		}
		finally {
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
			catch (Exception e) {
				_logger.error("Throwing Exception", e);
				e.printStackTrace();
			}
		}
	}


	private void processXMLForBundle(Element elem, JSONObject bundleObject) throws JSONException {
		try {
			// The passes run in this fixed order, so a key listed as both added and removed ends
			// up removed, and a modify overwrites an add of the same key.
			addNewEntriesInBundleJson(elem, bundleObject);

			modifyEntriesInBundleJson(elem, bundleObject);

			removeEntriesInBundleJson(elem, bundleObject);
		} catch (JSONException jsone) {
			_logger.error("Exception occurred while processing bundle", jsone);
			jsone.printStackTrace();

			throw jsone;
		}
	}


	private void addNewEntriesInBundleJson(Element elem, JSONObject bundleObj) throws JSONException {
		//We get added element
		Element addedElem = SCXmlUtil.getChildElement(elem, ADDED_ELEMENT);
		processBundleEntries(addedElem, bundleObj, OPERATION_ADD);
	}


	private void modifyEntriesInBundleJson(Element elem, JSONObject bundleObj) throws JSONException {
		//We get modified element
		Element modifiedElem = SCXmlUtil.getChildElement(elem, MODIFIED_ELEMENT);
		processBundleEntries(modifiedElem, bundleObj, OPERATION_MODIFY);
	}


	private void removeEntriesInBundleJson(Element elem, JSONObject bundleObj) throws JSONException {
		//We get removed element
		Element removedElem = SCXmlUtil.getChildElement(elem, REMOVED_ELEMENT);
		processBundleEntries(removedElem, bundleObj, OPERATION_REMOVE);
	}


	/**
	 *
	 * @param elem - Element containing bundle entries
	 * @param bundleObj - JSONObject corresponding to the entries read from bundle file
	 * @param operation - Type of operation i.e. ADD/MODIFY/REMOVE
	 * @throws JSONException
	 */
	private void processBundleEntries(Element elem, JSONObject bundleObj, String operation) throws JSONException {
		Iterator<Element> children = SCXmlUtil.getChildren(elem);
		while (children.hasNext()) {
			Element child = children.next();
			String bundleKey = SCXmlUtil.getAttribute(child, BUNDLE_KEY_ATTR);
			String bundleValue = SCXmlUtil.getAttribute(child, BUNDLE_TEXT_ATTR);

			// A modify whose refBundleKey differs from bundleKey is a rename: with refBundleKey
			// lblOld, bundleKey lblNew and bundleText Name, lblOld is removed and lblNew is set to
			// Name.
			if (OPERATION_MODIFY.equals(operation)) {
				String refBundleKey = SCXmlUtil.getAttribute(child, REF_BUNDLE_KEY_ATTR);
				if (refBundleKey != null && !refBundleKey.equals(bundleKey)) {
					bundleObj.remove(refBundleKey);
				}
			}

			// REMOVE deletes bundleKey and ignores bundleText; ADD and MODIFY both put,
			// overwriting any existing value for the key.
			if (OPERATION_REMOVE.equals(operation)) {
				bundleObj.remove(bundleKey);
			} else {
				bundleObj.put(bundleKey, bundleValue);
			}
		}
	}

}
