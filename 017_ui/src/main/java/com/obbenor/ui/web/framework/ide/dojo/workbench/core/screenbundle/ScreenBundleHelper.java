package com.obbenor.ui.web.framework.ide.dojo.workbench.core.screenbundle;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtension;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionContainer;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.ide.dojo.workbench.util.SCUIWorkbenchUtils;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScreenBundleHelper {

	private static final Logger _logger = SCUILoggerHelper.getLogger(ScreenBundleHelper.class);

	public static final String SCREEN_BUNDLE_PATH = "/screenbundle"; // screen bundle folder in webcontent or extension directory

	public static final String SCREEN_BUNDLE_DEFAULT = "/default"; // group used when none is given

	public static final String SCREEN_BUNDLE_FILE_APPENDER = "Bundle"; // appended to the screen id to form <ScreenName>Bundle.xml

	/**
	 * The holder class defers creation of the single instance until getInstance is first called,
	 * and class initialization makes that creation thread-safe.
	 */
	private static class ScreenBundleHelperLoader {

		private static final ScreenBundleHelper INSTANCE = new ScreenBundleHelper();
	}

	private ScreenBundleHelper() {

		// This guard rejects reflective construction once the holder has been initialized; the
		// first construction runs while INSTANCE is still null and passes.
		if (ScreenBundleHelperLoader.INSTANCE != null) {

			throw new IllegalStateException("ScreenBundleHelper is already instantiated");
		}
	}

	public static ScreenBundleHelper getInstance() {

		return ScreenBundleHelperLoader.INSTANCE;
	}

	/**
	 * 1. read the base bundle file (<Screen>Bundle.xml), if not null, initialize bundle document with this <br/>
	 * 2. update bundle document with specified extensions if any <br/>
	 * 3. convert bundle document to json string and return
	 */
	public String getScreenBundleData(String screenId, String screenIdentifiersList, String group, ServletContext servletContext,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		// An empty screenId, or a missing base bundle, gives an empty string rather than null.
		String data = "";
		if (!SCUIUtils.isVoid(screenId)) {
			if (SCUIUtils.isVoid(group)) {
				// The group is used as a path segment, so it must start with "/"; e.g. "/default"
				// gives "/screenbundle/default/<screen>Bundle.xml".
				group = SCREEN_BUNDLE_DEFAULT;
			}
			// The base bundle must exist for anything to be returned; extension bundles alone
			// never produce data.
			Document document = getScreenBundleDocument(screenId, group, servletContext, screenIdentifiersList);
			if (document != null) {
				SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
				updateScreenBundleInfoWithExtns(document, screenId, screenIdentifiersList, group, uiContext);
				data = SCUIJSONUtils.getJSONFromXML(document, null);
			}
		}
		return data;
	}

	private String getScreenBundleFilePath(String screenId, String group) throws Exception {

		String fileName = new StringBuilder().append(screenId).append(SCREEN_BUNDLE_FILE_APPENDER).append(".xml").toString();
		// The result is relative to the web context, e.g. screenId "Home" and group "/default"
		// give "/screenbundle/default/HomeBundle.xml".
		String fileRelativePath = SCREEN_BUNDLE_PATH + group + "/" + fileName;
		return fileRelativePath;
	}

	private Document getScreenBundleDocument(String screenId, String group, ServletContext servletContext,
			String screenIdentifiersList) throws Exception {

		Document document = null;
		String filepath = getScreenBundleFilePath(screenId, group);

		document = readScreenBundleFileAndReturnDocument(servletContext, filepath, document);

		// screen identifiers: fetch the corresponding identifier bundles as well
		if (!SCUIUtils.isVoid(screenIdentifiersList)) {

			ArrayList<String> identifierScreenBundleList = getListOfIdentifierScreenBundleFilePaths(filepath, screenIdentifiersList);
			//holds the list of docs created by parsing the corresponding screenIdentifiers bundle.
			ArrayList<Document> identifierScreenBundleDocList = new ArrayList<Document>();
			for (String currentIdentifierScreenBundle : identifierScreenBundleList) {
				Document anIdentifierDoc = null;
				anIdentifierDoc = readScreenBundleFileAndReturnDocument(servletContext, currentIdentifierScreenBundle, anIdentifierDoc);
				identifierScreenBundleDocList.add(anIdentifierDoc);
			}
			document = getUpdatedBundleDocumentForIdentifierScreens(document, identifierScreenBundleDocList);

		}

		return document;
	}

	/*
	 * Internal API to read the screenBundle file from servlet context and return the same as a doc
	 * @param servletContext
	 * @param bundleFilePath -This is the context-relative path of the bundle file
	 * @param documentToReturn - returned unchanged if the resource is not found
	 * @return
	 * @throws IOException
	 */
	private Document readScreenBundleFileAndReturnDocument(ServletContext servletContext, String bundleFilePath,
			Document documentToReturn) throws IOException {

		// A context-relative path with a ".." segment is never opened; the given document is
		// returned as is, so a base lookup yields null and an identifier lookup yields a null list
		// entry.
		if (hasParentSegment(bundleFilePath)) {
			return documentToReturn;
		}
		InputStream inputStream = null;
		try {
			inputStream = servletContext.getResourceAsStream(bundleFilePath);
			// A resource that is not present leaves the given document as is instead of raising an
			// error.
			if (inputStream != null) {
				documentToReturn = SCXmlUtil.createFromStream(inputStream);
			}
		}
		finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return documentToReturn;
	}

	/*
	 * This method returns the list of identifier screenBundle paths required for a given screenBundlePath.
	 * ex: GlobalMessageBundle.xml --> returns an ArrayList of one element of value GlobalMessage_bac_IdentifierBundle.xml
	 * if screenIdentifiersList (second arg) contains only the string "bac"
	 * ex: for GlobalMessageBundle.xml--> returns the list containing following 3 values --->
	 * [GlobalMessage_bac_IdentifierBundle.xml,GlobalMessage_a_IdentifierBundle.xml,GlobalMessage_b_IdentifierBundle.xml]
	 * if screenIdentifiersList (second arg) is "bac;a;b"
	 */
	private ArrayList<String> getListOfIdentifierScreenBundleFilePaths(String screenBundleFilePath, String screenIdentifiersList) {
		ArrayList<String> identifierScreenBundleList = new ArrayList<String>();
		//split screenIdentifiersList on ';', each array element corresponds to a screenIdentifier id
		String[] identifierArray = screenIdentifiersList.split(";");
		for (int i = 0; i < identifierArray.length; i++) {
			// The path up to "Bundle.xml" is kept and the identifier is inserted before it; e.g.
			// "/screenbundle/default/GlobalMessageBundle.xml" with "bac" gives
			// "/screenbundle/default/GlobalMessage_bac_IdentifierBundle.xml". A path lacking
			// "Bundle.xml" makes indexOf return -1 and substring throw.
			String screenBundleFilePath_withoutExtension = screenBundleFilePath.substring(0,
					screenBundleFilePath.indexOf(SCREEN_BUNDLE_FILE_APPENDER.concat(".xml")));
			identifierScreenBundleList.add(screenBundleFilePath_withoutExtension + "_" + identifierArray[i] + "_Identifier"
					+ SCREEN_BUNDLE_FILE_APPENDER + ".xml");
		}
		return identifierScreenBundleList;
	}

	private void updateScreenBundleInfoWithExtns(Document baseDocument, String screenId, String screenIdentifiersList,
			String group, SCUIContext uiContext) throws Exception {

		SCUIExtensionContainer extensionContainer = SCUIExtensionHelper.getInstance().getExtensionContainer(uiContext);
		if (extensionContainer != null) {
			ArrayList<SCUIExtension> extensionList = extensionContainer.getExtensionsForScreen(screenId);
			if (extensionList != null && !extensionList.isEmpty()) {
				for (SCUIExtension extension : extensionList) {
					String extnScreenId = extension.getExtnScreen();
					String identifierId = extension.getIdentifierId(); //fetch the identifierId
					Document extnDocument = getExtensionScreenBundleDocument(uiContext, extnScreenId, screenIdentifiersList, group,
							identifierId); //pass the identifierId to the method
					// An extension with no bundle file in this group contributes nothing; the
					// remaining extensions are still merged in list order.
					if (extnDocument != null) {
						mergeExtnDocumentInBase(baseDocument, extnDocument);
					}
				}
			}
		}
	}

	private void mergeExtnDocumentInBase(Document baseDocument, Document extnDocument) throws Exception {

		Element baseBundleEntriesElement = SCXmlUtil.getChildElement(baseDocument.getDocumentElement(), "BundleEntries");
		// A base bundle without BundleEntries gets an empty one, so extension entries still have a
		// place to go.
		if (baseBundleEntriesElement == null) {
			baseBundleEntriesElement = SCXmlUtil.createChild(baseDocument.getDocumentElement(), "BundleEntries");
		}
		Element extnBundleEntriesElement = SCXmlUtil.getChildElement(extnDocument.getDocumentElement(), "BundleEntries");
		if (extnBundleEntriesElement != null) {
			Iterator<Element> extnBundleEntryElementIterator = SCXmlUtil.getChildren(extnBundleEntriesElement);
			while (extnBundleEntryElementIterator.hasNext()) {
				Element extnBundleEntryElement = extnBundleEntryElementIterator.next();
				// Entries taken from an extension are marked with isExtn="true" so they can be
				// told apart from base entries in the resulting JSON.
				SCXmlUtil.setAttribute(extnBundleEntryElement, "isExtn", "true");
				SCXmlUtil.importElement(baseBundleEntriesElement, extnBundleEntryElement);
			}
		}
	}

	private Document getExtensionScreenBundleDocument(SCUIContext uiContext, String screenId, String screenIdentifiersList,
			String group, String identifierId /* ex: "_default_"/"_none_"/"bac" */) throws Exception {

		Document document = null;
		if (screenId != null && !("".equals(screenId))) {
			String fileRelativePath = getScreenBundleFilePath(screenId, group);
			String extnDirectory = SCUIWorkbenchUtils.getExtensionInstallDirectory(uiContext);
			String filepath = null;
			// An empty identifierId or "_default_" reads from the root of the extension directory;
			// any other value, "_none_" included, is used as a subdirectory name.
			if (identifierId != null && !"".equals(identifierId) && !"_default_".equals(identifierId)) {
				// filepath - extensionDir/<identifierId>/screenbundle/<group>/<screen>Bundle.xml
				filepath = extnDirectory + File.separator + identifierId + File.separator + fileRelativePath;
			}
			else {
				// filepath - extensionDir/screenbundle/<group>/<screen>Bundle.xml
				filepath = extnDirectory + File.separator + fileRelativePath;
			}
			//read the main extnScreen bundle file .. return doc
			if (isWithinDirectory(extnDirectory, filepath)) {
				document = readExtensionBundleFileAndReturnDocument(filepath, document);
			}

			//identifier related extension labels must be fetched and added into the document (which contains the main extnScreen)
			if (!SCUIUtils.isVoid(screenIdentifiersList)) {
				//resolve the identifier bundle paths for this extnScreen
				ArrayList<String> identifierScreenExtnBundleList = getListOfIdentifierScreenBundleFilePaths(filepath,
						screenIdentifiersList);

				//holds the list of docs created by parsing the corresponding screenIdentifiers bundles of extnScreen.
				ArrayList<Document> identifierScreenExtnBundleDocList = new ArrayList<Document>();
				for (String currentIdentifierScreenExtnBundle : identifierScreenExtnBundleList) {
					Document anIdentifierExtnDoc = null;
					if (isWithinDirectory(extnDirectory, currentIdentifierScreenExtnBundle)) {
						anIdentifierExtnDoc = readExtensionBundleFileAndReturnDocument(currentIdentifierScreenExtnBundle,
								anIdentifierExtnDoc);
					}
					// A null is added for a missing or rejected file so the list keeps one slot
					// per identifier; the null slots are skipped when entries are collected.
					identifierScreenExtnBundleDocList.add(anIdentifierExtnDoc);
				}
				// If the main extension bundle is missing, identifier bundles for the extension
				// are dropped and the result stays null.
				document = getUpdatedBundleDocumentForIdentifierScreens(document, identifierScreenExtnBundleDocList);
			}

		}
		return document;
	}

	/**
	 * Both paths are canonicalized first, so ".." segments and symbolic links are resolved before
	 * the prefix test; a path equal to the base directory itself also counts as inside.
	 */
	private static boolean isWithinDirectory(String baseDirectory, String filePath) throws IOException {

		// String.valueOf turns a null directory into the literal "null", so the check resolves
		// against a relative path instead of throwing.
		String base = new File(String.valueOf(baseDirectory)).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// The separator is appended so that a sibling such as "/ext2" does not pass as inside
		// "/ext" by a plain string prefix match.
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(basePrefix);
	}

	private static boolean hasParentSegment(String path) {

		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Reads the bundle file at the given file system path, if it exists, and returns it as a document.
	 * Otherwise documentToReturn is returned unchanged.
	 */
	private Document readExtensionBundleFileAndReturnDocument(String bundleFilePath, Document documentToReturn) throws IOException {

		File screenBundleFile = new File(bundleFilePath);
		// A file that does not exist leaves the given document unchanged, so callers get null back
		// for a missing bundle.
		if (screenBundleFile.exists()) {
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(screenBundleFile);
				documentToReturn = SCXmlUtil.createFromStream(inputStream);
			}
			finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}
		return documentToReturn;
	}

	/**
	 * Takes the existing bundle document and the list of identifier bundle documents.
	 * All bundle entries of the identifier documents, with their 'bundleEntryId' prefixed
	 * (see getAllIdentifierBundleEntries(..)), are imported into the BundleEntries element
	 * of the given document, which is created if missing. The given document is returned.
	 */
	private Document getUpdatedBundleDocumentForIdentifierScreens(Document document,
			ArrayList<Document> identifierScreenBundleDocList) throws Exception {
		// Identifier bundles are only added on top of an existing bundle; with no base document
		// they are ignored and null is passed on.
		if (document == null) {
			return document;
		}

		//Doc which holds all of the identifier related bundleEntries
		Document allAnIdentifierBundleEntriesDoc = getAllIdentifierBundleEntries(identifierScreenBundleDocList);

		Element screenBaseBundleEntries = SCXmlUtil.getChildElement(document.getDocumentElement(), "BundleEntries");

		// With no identifier entries at all, no BundleEntries element is created in the document.
		if (!SCUIUtils.isVoid(allAnIdentifierBundleEntriesDoc)) {
			//if the BundleEntries node is not present in the bundle already, then create it.
			if (SCUIUtils.isVoid(screenBaseBundleEntries)) {
				screenBaseBundleEntries = SCXmlUtil.createChild(document.getDocumentElement(), "BundleEntries");
			}

			Element reqdBundleEntriesElement = allAnIdentifierBundleEntriesDoc.getDocumentElement();

			if (!SCUtil.isVoid(reqdBundleEntriesElement)) {
				Iterator<Element> reqdBundleEntriesElementIterator = SCXmlUtil.getChildren(reqdBundleEntriesElement);
				while (reqdBundleEntriesElementIterator.hasNext()) {
					Element aBundleEntriesElement = reqdBundleEntriesElementIterator.next();
					SCXmlUtil.importElement(screenBaseBundleEntries, aBundleEntriesElement);
				}
			}
		}
		return document;
	}

	/**
	 * Collects the bundle entries of all non-void documents in 'identifierScreenBundleDocList'
	 * into a single document with a <BundleEntries> root.
	 * 
	 * Each entry's 'bundleEntryId' is prefixed with the identifierId of its document, e.g.
	 * GLOBAL_QUICKTOOLS_HELP becomes __bac__GLOBAL_QUICKTOOLS_HELP.
	 * 
	 * Returns null if no document in the list is non-void.
	 */
	private Document getAllIdentifierBundleEntries(ArrayList<Document> identifierScreenBundleDocList) {
		Document allAnIdentifierBundleEntriesDoc = null;
		Document anIdentifierBundle;
		String identifierId;
		Iterator<Document> anIdentifierBundleIterator = identifierScreenBundleDocList.iterator();
		while (anIdentifierBundleIterator.hasNext()) {
			anIdentifierBundle = anIdentifierBundleIterator.next();
			// Null entries stand for bundle files that were not found or not read, and are skipped
			// here.
			if (!SCUtil.isVoid(anIdentifierBundle)) {
				identifierId = anIdentifierBundle.getDocumentElement().getAttribute("identifierId");
				if (SCUtil.isVoid(allAnIdentifierBundleEntriesDoc)) {
					// The collecting document is created lazily, so the method returns null when
					// every entry in the list is void.
					allAnIdentifierBundleEntriesDoc = SCXmlUtil.createFromString("<BundleEntries></BundleEntries>");
				}

				Element identifierBundleEntriesElement = SCXmlUtil.getChildElement(anIdentifierBundle.getDocumentElement(),
						"BundleEntries");

				if (!SCUtil.isVoid(identifierBundleEntriesElement)) {
					Iterator<Element> identifierBundleEntriesElementIterator = SCXmlUtil.getChildren(identifierBundleEntriesElement);
					while (identifierBundleEntriesElementIterator.hasNext()) {
						// BundleEntry element
						Element identifierBundleEntryElement = identifierBundleEntriesElementIterator.next();
						String bundleEntryId = identifierBundleEntryElement.getAttribute("bundleEntryId");
						// The prefix keeps identifier entries apart from base entries with the
						// same id; an identifier document without an identifierId attribute gets
						// the prefix "____", since getAttribute returns an empty string.
						SCXmlUtil.setAttribute(identifierBundleEntryElement, "bundleEntryId", "__" + identifierId + "__"
								+ bundleEntryId);
						SCXmlUtil.importElement(allAnIdentifierBundleEntriesDoc.getDocumentElement(), identifierBundleEntryElement);
					}
				}
			}
		}
		return allAnIdentifierBundleEntriesDoc;
	}

}
