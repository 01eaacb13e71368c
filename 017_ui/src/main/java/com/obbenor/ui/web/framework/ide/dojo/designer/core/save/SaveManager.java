package com.obbenor.ui.web.framework.ide.dojo.designer.core.save;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.sourcebrowser.SourceBrowser;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.DojoDesignerXmlUtils;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages save related operation for the screen. Provides APIs to save screen,
 * action, meta data, globalization definitions etc.
 */
public class SaveManager {

	private final static Logger _log = SCUILoggerHelper
			.getLogger(DojoDesignerPreference.class);

	private ServletContext servletContext = null;
	ScreenTemplateManager screenTmplMngr = null;

	/**
	 * This is the constructor which sets the servlet object. The servlet
	 * context is used to locate the Atlas version file.
	 * 
	 * @param inContext
	 */
	public SaveManager(ServletContext inContext) {
		setServletContext(inContext);
		screenTmplMngr = ScreenTemplateManager.getInstance();
		// Must run after setServletContext, since it passes the field rather than the parameter.
		screenTmplMngr.setServletContext(servletContext);
	}

	/**
	 * Default constructor
	 */
	public SaveManager() {
		// servletContext stays null here, so any save or create call that reaches saveToFile fails
		// with a DojoDesignerException; use the other constructor for saving.
		screenTmplMngr = ScreenTemplateManager.getInstance();
	}

	/**
	 * Take the entire screen XML and do all the necessary operation to save
	 * Screen, Actions, meta data XML files.
	 * 
	 * @param entireScreenElem
	 *            - Entire screen XML
	 * @throws DojoDesignerException
	 */
	public void saveScreen(Element entireScreenElem)
			throws DojoDesignerException {

		// These stay empty when additionalData is absent or lacks the attribute (DOM getAttribute
		// gives "" then), and the resolved path is then the base directory itself.
		String screenFileLocation = "";
		String actionFileLocation = "";
		String contentFileLocation = "";

		try {

			String sourceBrowserBaseDir = DojoDesignerPreference
					.getDesignerProperty("source.base.dir");
			// The trailing separator is dropped because every file location is appended to it
			// directly, e.g. "/data/src/" becomes "/data/src".
			sourceBrowserBaseDir = fixDirectoryPath(sourceBrowserBaseDir, false);

			Element additionalDataElem = (Element) SCXmlUtil.getChildElement(
					entireScreenElem, "additionalData");

			/**
			 * If the screen is templated generate _CONTENT.xml only. Do not
			 * generate _SCREEN.xml and _ACTIONS.xml.
			 */
			if (screenTmplMngr.isTemplatedScreen(additionalDataElem)) {
				if (null != additionalDataElem) {
					contentFileLocation = additionalDataElem
							.getAttribute("contentXmlFile");
				}
				saveTemplateScreen(entireScreenElem,
						resolveInBaseDir(sourceBrowserBaseDir, contentFileLocation));
			}
			/**
			 * If the screen is not templated generate _SCREEN.xml, _ACTIONS.xml
			 * and metadata.
			 */
			else {

				if (null != additionalDataElem) {
					screenFileLocation = additionalDataElem
							.getAttribute("screenXmlFile");
					actionFileLocation = additionalDataElem
							.getAttribute("actionsXmlFile");
				}
				saveNonTemplateScreen(entireScreenElem,
						resolveInBaseDir(sourceBrowserBaseDir, screenFileLocation),
						resolveInBaseDir(sourceBrowserBaseDir, actionFileLocation));
			}

		} catch (Exception exception) {
			_log.error("Error occurred while saving screen.", exception);
			DojoDesignerException ddException = DojoDesignerException
					.getDojoDesignerException(
							"An error occurred while saving the screen.",
							exception);
			throw ddException;
		}

	}

	/**
	 * Appends the file location to the base directory and makes sure the
	 * resulting file lies within the base directory.
	 * 
	 * @param baseDir
	 * @param fileLocation
	 * @return
	 * @throws IOException
	 */
	private String resolveInBaseDir(String baseDir, String fileLocation)
			throws IOException {
		// The location is appended without adding a separator, so it must start with one:
		// "/data/src" + "/a/X_SCREEN.xml".
		String filePath = baseDir + fileLocation;
		if (null == baseDir || baseDir.length() == 0) {
			throw new IOException(
					"The source base directory is not configured.");
		}
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		// Path.startsWith compares whole name elements of the canonical paths: with base
		// /data/src, /data/src/a/X_SCREEN.xml passes, while /data/src2/X.xml and
		// /data/src/../X.xml (canonical /data/X.xml) are rejected.
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException(
					"File is outside the source base directory: "
							+ fileLocation);
		}
		// The returned path is the plain concatenation, not the canonical file; the check above is
		// done on the canonical form only.
		return filePath;
	}

	/**
	 * Builds the content XML of a templated screen, converts elements to
	 * comments and saves it to the content file.
	 * 
	 * @param entireScreenElem
	 * @param contentFileName
	 * @throws DojoDesignerException
	 */
	private void saveTemplateScreen(Element entireScreenElem,
			String contentFileName) throws DojoDesignerException {
		Element contentXmlElem = getContentXML(entireScreenElem);
		Element screenElement = (Element) SCXmlUtil.getChildElement(
				contentXmlElem, "Screen");
		if (null != screenElement) {
			screenElement.removeAttribute("AtlasVDversion");
		}
		// Conversion to comments happens before saveToFile, so the version comment and rearranging
		// are applied to the converted tree.
		DojoDesignerXmlUtils.convertElementsToComments(contentXmlElem);
		saveToFile(contentXmlElem, contentFileName);
	}

	/**
	 * This method will take the entire screen XML and build the content XML
	 * (the _CONTENT.xml data) for it.
	 * 
	 * @param entireScreenElem
	 * @return
	 * @throws DojoDesignerException
	 */
	@SuppressWarnings("unchecked")
	public Element getContentXML(Element entireScreenElem)
			throws DojoDesignerException {
		Document contentXmlDoc = SCXmlUtil.createDocument("MetaData");
		Element contentXmlRootElem = contentXmlDoc.getDocumentElement();

		Element saveToScreenElem = (Element) SCXmlUtil.createChild(
				contentXmlRootElem, "Screen");

		/**
		 * Fetch value of 'additionalData', which in-turn will have other
		 * details like location of _ACTIONS.xml, _SCREEN.xml. Fetch attributes
		 * from additionalData element(if it is not null) and set it to new..
		 */
		Element additionalDataElem = SCXmlUtil.getChildElement(entireScreenElem,
				"additionalData");

		// Without additionalData, the content root gets no namespace or schema location
		// attributes.
		if (null != additionalDataElem) {
			SCXmlUtil.setAttribute(contentXmlRootElem,
					"xmlns", SCXmlUtil.getAttribute(
							additionalDataElem, "xmlns"));
			SCXmlUtil
					.setAttribute(
							contentXmlRootElem,
							"xmlns:xsi",
							SCXmlUtil
									.getAttribute(
											additionalDataElem,
											"xmlns:xsi"));
			SCXmlUtil
					.setAttribute(
							contentXmlRootElem,
							"xsi:schemaLocation",
							SCXmlUtil
									.getAttribute(
											additionalDataElem,
											"xsi:schemaLocation"));
		}

		Element screenXMLElem = (Element) SCXmlUtil.getChildElement(
				entireScreenElem, "XmlScreen");

		if (null != screenXMLElem) {
			// iterate over the child nodes of XmlScreen
			Iterator iterator = SCXmlUtil.getChildren(screenXMLElem);
			Element childElem;
			String elemName;
			while (iterator.hasNext()) {
				childElem = (Element) iterator.next();
				elemName = childElem.getNodeName();
				if ("TemplateProperties".equals(elemName)) {
					screenTmplMngr.convertTemplateAttirbutes(childElem,
							saveToScreenElem);
					screenTmplMngr.saveBundleEntriesFromTemplateProps(childElem);

				} else if ("Screen".equals(elemName)) {
					screenTmplMngr.extractPlaceHolderElements(childElem,
							saveToScreenElem);
					screenTmplMngr.saveScreenSubElements(childElem,
							saveToScreenElem);
					// The version is carried onto the content Screen here; saveTemplateScreen
					// removes it again before writing, and saveToFile records the version as a
					// comment instead.
					saveToScreenElem.setAttribute("AtlasVDversion",
							childElem.getAttribute("AtlasVDversion"));
				} else {
					// Any other XmlScreen child is copied unchanged under the content Screen.
					SCXmlUtil.importElement(saveToScreenElem, childElem);
				}
			}

			// In the templated path, bundle entries come only from the XmlScreen subtree; the
			// non-templated path scans the whole screen element, including XmlActions.
			saveStandardMetaDataBundleEntries(screenXMLElem);
		}

		/**
		 * Add the actions as part of the ScreenBehaviors element
		 */
		Element actionsXMLElem = (Element) SCXmlUtil.getChildElement(
				entireScreenElem, "XmlActions");
		if (null != actionsXMLElem) {
			Element extraActionsElem = (Element) SCXmlUtil.getChildElement(
					actionsXMLElem, "Actions");
			if (null != extraActionsElem) {

				// ScreenBehaviors is created as soon as an Actions element exists, even if it has
				// no children.
				Element screenBehaviorsElem = SCXmlUtil.createChild(
						saveToScreenElem, "ScreenBehaviors");
				Iterator actionIterator = SCXmlUtil
						.getChildren(extraActionsElem);
				Element actionElem;
				while (actionIterator.hasNext()) {
					actionElem = (Element) actionIterator.next();
					SCXmlUtil.importElement(screenBehaviorsElem, actionElem);
				}
			}
		}
		/**
		 * Remove the attributes that were created by globalization.
		 */
		DojoDesignerXmlUtils.removeGlobalizationAttributes(contentXmlRootElem);

		// rearrange the order of the content elements.
		contentXmlRootElem = screenTmplMngr.orderContentXMLElem(contentXmlRootElem);
		return contentXmlRootElem;
	}

	/**
	 * Saves the Screen and Actions files of a non-templated screen and its
	 * globalization bundle entries.
	 * 
	 * @param entireScreenElem
	 * @param screenFile
	 * @param actionFile
	 * @throws DojoDesignerException
	 */
	@SuppressWarnings("unchecked")
	private void saveNonTemplateScreen(Element entireScreenElem,
			String screenFile, String actionFile) throws DojoDesignerException {
		/**
		 * Save Screen file. Content within <Screen>
		 */
		Element screenXMLElem = (Element) SCXmlUtil.getChildElement(
				entireScreenElem, "XmlScreen");

		if (null != screenXMLElem) {
			Element screenElem = (Element) SCXmlUtil.getChildElement(
					screenXMLElem, "Screen", true);
			// A missing XmlScreen or Screen just skips the screen file without an error; the same
			// holds for the actions file below.
			if (null != screenElem) {
				Document metaDataToSaveDoc = SCXmlUtil
						.createDocument("MetaData");
				Element metaDataToSaveElem = metaDataToSaveDoc
						.getDocumentElement();
				Element importedScreenElem = (Element) SCXmlUtil.importElement(
						metaDataToSaveElem, screenElem);
				// Globalization attributes are stripped only from the screen copy; the actions
				// file is written as imported.
				DojoDesignerXmlUtils
						.removeGlobalizationAttributes(importedScreenElem);
				saveToFile(metaDataToSaveElem, screenFile);
			}
		}
		/**
		 * Save Actions file. Content within <Actions>
		 */
		Element actionsXMLElem = (Element) SCXmlUtil.getChildElement(entireScreenElem, "XmlActions");

		if (null != actionsXMLElem) {
			Element actionsElem = (Element) SCXmlUtil.getChildElement(
					actionsXMLElem, "Actions", true);
			if (null != actionsElem) {
				Document metaDataToSaveDoc = SCXmlUtil
						.createDocument("MetaData");
				Element metaDataToSaveElem = metaDataToSaveDoc
						.getDocumentElement();
				SCXmlUtil.importElement(metaDataToSaveElem, actionsElem);
				saveToFile(metaDataToSaveElem, actionFile);
			}
		}
		/**
		 * Save the globalization bundle entries.
		 */
		saveStandardMetaDataBundleEntries(entireScreenElem);
	}

	/**
	 * Creates the _CONTENT.xml file of a new templated screen and returns the
	 * source browser data of the new screen.
	 * 
	 * @param screenID
	 * @param directory
	 * @param relativeDirectory
	 * @param screenName
	 * @param templateID
	 * @return
	 * @throws DojoDesignerException
	 */
	public String createNewTemplatedSources(String screenID, String directory,
			String relativeDirectory, String screenName, String templateID)
			throws DojoDesignerException {

		try {
			Document blankMetaDataDoc = SCXmlUtil.createDocument("MetaData");
			Element screenElem = (Element) SCXmlUtil.createChild(
					blankMetaDataDoc.getDocumentElement(),
					"Screen");
			screenElem.setAttribute("className", screenID);
			screenElem.setAttribute("uId", screenID);
			screenElem.setAttribute("package",
					getPackageString(relativeDirectory));
			screenElem.setAttribute("TemplateID", templateID);
			screenElem.setAttribute("title", screenName);
			screenElem.setAttribute("superClass", "${conf:BaseScreen}");
			// Only templated screens get namespace and schema attributes; the non-templated files
			// created below have none.
			addBasicRootMetaDataAttributes(blankMetaDataDoc.getDocumentElement(),templateID);

			// directory is not checked against the source base directory and must end with a
			// separator, e.g. "/data/src/app/" + "Foo" + "_CONTENT.xml".
			saveToFile(blankMetaDataDoc.getDocumentElement(), directory
					+ screenID + "_CONTENT.xml");

			// The source browser is given the relative directory with a trailing separator.
			String fixedRelativeDir = fixDirectoryPath(relativeDirectory, true);
			String newScreenJson = SourceBrowser.getDataForSourceFile(
					fixedRelativeDir, screenID, screenID);
			return newScreenJson;
		} catch (Exception e) {
			_log.error(
					"Could not create new sources for :"
							+ screenName, e);
			DojoDesignerException dException = DojoDesignerException
					.getDojoDesignerException(
							"Could not create new source file.",
							e);
			dException.addMoreErrorInfo(
					"Screen Name", screenName);
			throw dException;
		}

	}

	/**
	 * Adds the comment as the first child of the element, or before the
	 * element if it has no children.
	 * 
	 * @param elem
	 * @param comment
	 */
	public void addAtlasVersionComment(Element elem, String comment) {
		Comment versionComment = elem.getOwnerDocument()
				.createComment(comment);
		Node firstChildNode = elem.getFirstChild();
		if (null != firstChildNode) {
			elem.insertBefore(versionComment, firstChildNode);
		} else {
			// This branch inserts at document level, so elem must be a direct child of the
			// document, such as the document element; otherwise DOM raises NOT_FOUND_ERR. An empty
			// MetaData root gets the comment before it.
			elem.getOwnerDocument().insertBefore(versionComment, elem);
		}
	}

	/**
	 * Reads the first line of the given file as the Atlas version. Returns
	 * "unknown" if the file does not exist.
	 * 
	 * @param file
	 * @return String
	 * @throws DojoDesignerException
	 */
	public String readAtlasVersion(File file) throws DojoDesignerException {

		String version = null;
		FileInputStream fStream;
		DataInputStream in;
		BufferedReader br;
		try {
			if (file.exists()) {
				fStream = new FileInputStream(file);
				in = new DataInputStream(fStream);
				br = new BufferedReader(new InputStreamReader(in));
				// Only the first line is used; an empty file gives null here, which ends up as
				// "Atlas VD Version : null".
				version = br.readLine();
				in.close();
			} else {
				// A missing file is not an error; the comment then reads "Atlas VD Version :
				// unknown".
				version = "unknown";
			}

			return version;
		} catch (Exception e) {
			_log.error("Could not locate file: "
					+ file, e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Error occuered while read version from the file.",
				  e);
			throw dException;
		}
	}

	/**
	 * This method adds basic root meta data attributes.
	 * 
	 * @param metaDataElem
	 * @param templateID
	 * @throws DojoDesignerException
	 */

	private void addBasicRootMetaDataAttributes(Element metaDataElem, String templateID)
			throws DojoDesignerException {
		SCXmlUtil.setAttribute(metaDataElem, "xmlns",
				"http://ibm.com/sterling/afc/cuf/tns");
		SCXmlUtil.setAttribute(metaDataElem, "xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");

		// xsi:schemaLocation holds a namespace URI and a schema location separated by a space.
		SCXmlUtil
				.setAttribute(
						metaDataElem,
						"xsi:schemaLocation",
						"http://ibm.com/sterling/afc/cuf/tns "
								+ ScreenTemplateManager.getInstance()
										.getSchemaFileName(templateID));
	}

	/**
	 * Creates the _ACTIONS.xml and _SCREEN.xml files of a new non-templated
	 * screen and returns the source browser data of the new screen.
	 * 
	 * @param screenID
	 * @param directory
	 * @param relativeDirectory
	 * @param screenName
	 * @return
	 * @throws DojoDesignerException
	 */
	public String createNewNonTemplatedSources(String screenID,
			String directory, String relativeDirectory, String screenName)
			throws DojoDesignerException {

		try {
			Document blankMetaDataDoc = SCXmlUtil.createDocument("MetaData");
			Element actionMetaDataElem = blankMetaDataDoc.getDocumentElement();
			SCXmlUtil.createChild(actionMetaDataElem, "Actions");
			// Equivalent to <Actions> . . . </Actions>

			saveToFile(actionMetaDataElem, directory + screenID
					+ "_ACTIONS.xml");

			// A fresh document is needed because the actions root has already been written with
			// its version comment.
			blankMetaDataDoc = SCXmlUtil.createDocument("MetaData");
			Element rootElement = blankMetaDataDoc.getDocumentElement();
			Element saveToScreenElem = (Element) SCXmlUtil.createChild(rootElement, "Screen");
			// Equivalent to '<Screen> </Screen>'

			saveToScreenElem.setAttribute("uId", screenID);
			saveToScreenElem.setAttribute("package",
					getPackageString(relativeDirectory));
			saveToScreenElem.setAttribute("className", screenID);
			saveToScreenElem.setAttribute("title", screenName);
			saveToScreenElem.setAttribute("superClass", "${conf:BaseScreen}");

			saveToFile(blankMetaDataDoc.getDocumentElement(), directory
					+ screenID + "_SCREEN.xml");

			String fixedRelativeDir = fixDirectoryPath(relativeDirectory, true);
			String newScreenJson = SourceBrowser.getDataForSourceFile(
					fixedRelativeDir, screenID, screenID);
			return newScreenJson;
		} catch (Exception e) {
			_log.error(
					"Could not create new sources for :"
							+ screenName, e);
			DojoDesignerException dException = DojoDesignerException
					.getDojoDesignerException(
							"Could not create new source file.",
							e);
			dException.addMoreErrorInfo(
					"Screen Name", screenName);
			throw dException;
		}
	}

	/**
	 * Checks if the _SCREEN.xml or _CONTENT.xml file of the screen exists and
	 * returns the result in JSON format.
	 * 
	 * @param screenID
	 * @param directory
	 * @return
	 * @throws DojoDesignerException
	 */
	public String getExistsResults(String screenID, String directory)
			throws DojoDesignerException {

		try {
			Document metaDataDoc = SCXmlUtil.createDocument("MetaData");
			Element rootElem = metaDataDoc.getDocumentElement();
			// Either the _SCREEN.xml or the _CONTENT.xml file counts; an _ACTIONS.xml file alone
			// does not.
			if (doesFileExist(directory + screenID + "_SCREEN.xml")) {
				rootElem.setAttribute("Exists", "true");
			} else if (doesFileExist(directory + screenID + "_CONTENT.xml")) {
				rootElem.setAttribute("Exists", "true");
			} else {
				rootElem.setAttribute("Exists", "false");
			}
			String checkJson = SCUIJSONUtils.getJSONFromXML(metaDataDoc, null);
			return checkJson;
		} catch (Exception e) {
			_log.error(
					"Could not check if file exists for :"
							+ screenID, e);
			DojoDesignerException dException = DojoDesignerException
					.getDojoDesignerException(
							"Could not check if file exists.",
							e);
			dException.addMoreErrorInfo(
					"Screen ID", screenID);
			throw dException;
		}
	}

	/**
	 * Adds the Atlas version comment, rearranges the child elements and
	 * writes the element to the file.
	 * 
	 * @param dataElem
	 * @param fileName
	 * @throws DojoDesignerException
	 */
	private void saveToFile(Element dataElem, String fileName)
			throws DojoDesignerException {
		try {
			// The version file is read again on every save, and the comment is added before the
			// child elements are rearranged.
			String filePath = servletContext
					.getRealPath("/WEB-INF/atlas_version.txt");
			File atlasVersionFile = new File(filePath);
			String atlasVersion = "Atlas VD Version : "
					+ readAtlasVersion(atlasVersionFile);
			addAtlasVersionComment(dataElem, atlasVersion);
			dataElem = rearrangeChildElements(dataElem);
			SCXmlUtil.write2File(dataElem, fileName);
		} catch (Exception e) {
			_log.error("Could not write to file:" + fileName, e);
			DojoDesignerException dException = new DojoDesignerException("Could not write to file.",
				  e);
			dException.addMoreErrorInfo(
					"File Name", fileName);

			throw dException;
		}
	}

	/**
	 * This function will rearrange child elements of ScreenBehaviors/MashupRefs
	 * (or of Actions when there is no Screen element). A leading 'Behavior'
	 * element in MashupRefs is moved to the end, and 'AssignToVariable'
	 * expressions are moved within their Expression elements.
	 * 
	 * @param dataElem
	 */
	private Element rearrangeChildElements(Element dataElem) {

		/**
		 * Move a leading 'Behavior' element in MashupRefs to the end.
		 */
		Element screenElement = (Element) SCXmlUtil.getChildElement(dataElem,
				"Screen");

		if (null != screenElement) {
			Element mashupRefsElem = (Element) SCXmlUtil.getChildElement(
					screenElement, "MashupRefs");
			// appendChild on an existing child moves it, so [Behavior, A, B] becomes [A, B,
			// Behavior]; a single child is left alone, and a leading text node prevents the move.
			if (null != mashupRefsElem && mashupRefsElem.hasChildNodes()) {
				NodeList nodes = mashupRefsElem.getChildNodes();
				if (nodes.getLength() > 1) {
					Node firstMashupRef = mashupRefsElem.getFirstChild();
					if ("Behavior".equals(firstMashupRef.getNodeName())) {
						mashupRefsElem.appendChild(firstMashupRef);
					}
				}
			}
			Element screenBehaviorsElement = (Element) SCXmlUtil
					.getChildElement(screenElement,
							"ScreenBehaviors");
			if (null != screenBehaviorsElement) {
				rearrangeExpressionsInMethods(screenBehaviorsElement);
			}
			// The Actions branch runs only when dataElem has no Screen child, which is the case
			// for the _ACTIONS.xml document.
			return dataElem;
		} else {
			Element actionsElement = (Element) SCXmlUtil.getChildElement(
					dataElem, "Actions");
			if (null != actionsElement) {
				rearrangeExpressionsInMethods(actionsElement);
			}
		}
		return dataElem;
	}

	/**
	 * This method moves an AssignToVariable element that is the first child
	 * of an Expression element to the end of that Expression.
	 * 
	 * @param behaviorsElement
	 */
	private void rearrangeExpressionsInMethods(Element behaviorsElement) {
		Node eachMethod;
		Node firstChild;
		// getElementsByTagName returns a live list of every Expression at any depth, in document
		// order; each is visited once, so only one leading AssignToVariable per Expression is
		// moved.
		NodeList methods = behaviorsElement.getElementsByTagName("Expression");
		for (int j = 0; j < methods.getLength(); j++) {
			eachMethod = methods.item(j);
			firstChild = eachMethod.getFirstChild();
			// Only an element that is literally the first child node is moved; a leading
			// whitespace text node leaves the Expression unchanged. Example: [AssignToVariable, X]
			// becomes [X, AssignToVariable].
			if (null != firstChild && "AssignToVariable".equals(firstChild.getNodeName())) {
				eachMethod.appendChild(firstChild);
			}

		}
	}

	/**
	 * Takes a file name and returns boolean status after checking whether the
	 * file exists or not.
	 * 
	 * @param fileName
	 * @return
	 */
	private boolean doesFileExist(String fileName) {

		File myFile = new File(fileName);
		if (myFile.exists()) {
			return true;
		}

		return false;

	}

	/**
	 * Adds the bundle entries of every GlobalizationAttributes element below
	 * the given element.
	 * 
	 * @param entireScreenElem
	 * @throws DojoDesignerException
	 */
	private void saveStandardMetaDataBundleEntries(Element entireScreenElem)
			throws DojoDesignerException {
		Element globalAttrElem;
		NodeList nodeList = entireScreenElem
				.getElementsByTagName("GlobalizationAttributes");
		// The search reaches any depth, so nested GlobalizationAttributes elements are added too,
		// in document order.
		for (int i = 0; i < nodeList.getLength(); i++) {
			globalAttrElem = (Element) nodeList.item(i);
			BundleReader.getInstance()
					.addMultipleBundleEntries(globalAttrElem);
		}
	}

	/**
	 * This method sets the servlet context to the server side variable and can
	 * be accessible through out the class.
	 * 
	 * @param inContext
	 */
	private void setServletContext(ServletContext inContext) {
		servletContext = inContext;
	}

	/**
	 * This method fixes the directory path. If it addSeparator value is true,
	 * then it will add the "/" or "\" based on the OS. If its false, then it
	 * will remove the ending file separator is present.
	 * 
	 * @param inDirectory
	 * @param addSeparator
	 * @return
	 */
	public String fixDirectoryPath(String inDirectory, boolean addSeparator) {

		String fixedDirectory = inDirectory;
		if (null != inDirectory) {
			// Examples with "/": ("a/b", true) gives "a/b/", ("a/b/", false) gives "a/b", ("a//",
			// false) gives "a/" since only one separator is removed, ("", true) gives "/", and
			// null is returned unchanged.
			if (!inDirectory.endsWith(File.separator)) {
				if (addSeparator) {
					fixedDirectory = inDirectory + File.separator;
				}
			} else if (!addSeparator) {
				fixedDirectory = inDirectory.substring(0,
						fixedDirectory.length() - 1);
			}
		}
		return fixedDirectory;
	}

	/**
	 * This method returns package string of a screen. It reads the value of
	 * "screen.package.prefix.folder" from Dojo Designer properties file and
	 * prefix it in the relative path of the screen and returns to the caller.
	 * if screen.package.prefix.folder is not defined, then just returns the
	 * replacement of "/" with "." in relative path.
	 * 
	 * @param relativePath
	 * @return
	 * @throws DojoDesignerException
	 */
	public String getPackageString(String relativePath)
			throws DojoDesignerException {

		try {
			String packagePrefix = "";
			String packageStr = "";
			String patternToReplace = "";

			// A null relative path yields an empty package string.
			if (null != relativePath) {
				relativePath = fixDirectoryPath(relativePath, false);
				packagePrefix = DojoDesignerPreference
						.getDesignerProperty("screen.package.prefix.folder");

				// Without the property no prefix is added, and a leading separator turns into a
				// leading dot: "/x/y" gives ".x.y".
				if (null != packagePrefix) {
					packagePrefix = fixDirectoryPath(packagePrefix, true);
					// Example with "/": prefix "com" becomes "com/", and "/web/com/x/y" keeps
					// "x/y", which yields "com/x/y" and then "com.x.y".
					if (relativePath.contains(File.separator + packagePrefix)) {
						relativePath = relativePath.substring(relativePath
								.indexOf(packagePrefix)
								+ packagePrefix.length());
					} else if (relativePath.startsWith(File.separator)) {
						relativePath = relativePath.substring(1);
					}
					relativePath = packagePrefix + relativePath;
				}

				// replaceAll takes a regular expression, so a backslash separator must be escaped;
				// "/" needs no escaping.
				if (File.separator.equals("\\")) {
					patternToReplace = "\\\\";
				} else {
					patternToReplace = File.separator;
				}
				packageStr = relativePath
						.replaceAll(patternToReplace, ".");
			}

			return packageStr;

		} catch (Exception exception) {
			_log.error("Error occurred while creating screen.", exception);
			DojoDesignerException ddException = DojoDesignerException
					.getDojoDesignerException(
							"An error occurred while creating the screen.",
							exception);
			ddException
					.addMoreErrorInfo(
							"Missing Dojo Designer Property",
							"screen.package.prefix.folder");
			throw ddException;
		}
	}

}
