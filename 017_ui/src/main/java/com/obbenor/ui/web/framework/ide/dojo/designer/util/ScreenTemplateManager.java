package com.obbenor.ui.web.framework.ide.dojo.designer.util;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.templatescreenlister.TemplateScreenLister;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * The designer's view of the screen templates below the template base directory
 * (template.schema.base.dir): each template is a folder with its _SCHEMA.xsd, _SCHEMA.xml,
 * _LAYOUT.xml and _UTIL.xml files (see ScreenTemplate), kept in a cache until
 * clearTemplateCache.
 *
 * A templated screen is saved as a content XML: MetaData/Screen with the TemplateID and the
 * template properties as attributes, a ScreenContent element holding one PlaceHolder name=""
 * element per filled place holder of the layout, ScreenBehaviors with the screen's methods and
 * the other screen elements (MashupRefs, Events, ...). The layout's Screen holds the template's
 * widgets with PlaceHolder name="" elements where the content goes; ${property} in its attribute
 * values stands for the value of a template property.
 */
public class ScreenTemplateManager {

	private static final Logger _log = SCUILoggerHelper.getLogger(ScreenTemplateManager.class);

	/**
	 * The single shared instance, so the template cache and servlet context are shared by every
	 * request.
	 */
	private static final ScreenTemplateManager instance = new ScreenTemplateManager();

	private static final String SCREEN = "Screen";
	private static final String SCREEN_CONTENT = "ScreenContent";
	private static final String SCREEN_BEHAVIORS = "ScreenBehaviors";
	private static final String PLACE_HOLDER = "PlaceHolder";
	private static final String TEMPLATE_ID = "TemplateID";

	/** The screen attributes that belong to the screen itself, not to its template. */
	private static final String[] SCREEN_ATTRIBUTES = { "uId", "package", "className", "title", "superClass", "extensible" };

	/**
	 * Keyed by template ID and guarded by the synchronized getTemplate and clearTemplateCache.
	 * Template files edited on disk are not read again until the cache is cleared.
	 */
	private final Map<String, ScreenTemplate> templateCache = new HashMap<String, ScreenTemplate>();

	private ServletContext servletContext = null;

	private ScreenTemplateManager() {
	}

	public static ScreenTemplateManager getInstance() {
		return instance;
	}

	/**
	 * Set this before the first template is loaded: getTemplate passes the current context to each
	 * new ScreenTemplate, and cached templates are not rebuilt when it changes.
	 */
	public void setServletContext(ServletContext inContext) {
		this.servletContext = inContext;
	}

	public synchronized void clearTemplateCache() {
		templateCache.clear();
	}

	/**
	 * The folder that holds one folder per template; empty when the preferences do not name it.
	 */
	public String getTemplateBaseDir() {
		String baseDir = null;
		try {
			baseDir = DojoDesignerPreference.getDesignerProperty(DojoDesignerPreference.TEMPLATE_SCHEMA_BASE_DIR);
		} catch (DojoDesignerException e) {
			_log.error("Unable to get the template base dir from preference.", e);
		}
		// A missing preference and a failed lookup (which is only logged) both give "", never
		// null.
		return baseDir == null ? "" : baseDir;
	}

	/**
	 * Synchronized so two requests for the same uncached ID build only one template.
	 */
	private synchronized ScreenTemplate getTemplate(String templateID) throws DojoDesignerException {
		ScreenTemplate template = templateCache.get(templateID);
		if (null == template) {
			template = new ScreenTemplate(getTemplateBaseDir(), templateID, servletContext);
			templateCache.put(templateID, template);
		}
		return template;
	}

	public Document getScreenTemplateList() throws DojoDesignerException {
		return new TemplateScreenLister(servletContext).getScreenList();
	}

	public Document getTemplateProperties(String templateID) throws DojoDesignerException {
		return getTemplate(templateID).getTemplateProperties();
	}

	public Document getTemplateMethodUtilsDoc(String templateID) throws DojoDesignerException {
		return getTemplate(templateID).getTemplateMethodsDoc();
	}

	public String getSchemaFileName(String templateID) throws DojoDesignerException {
		return getTemplate(templateID).getSchemaFileName();
	}

	/**
	 * A screen is templated when the designer says so in its additional data (isTemplated).
	 */
	public boolean isTemplatedScreen(Element additionalDataElem) {
		// Only the exact text "true" counts; a null element means not templated.
		return null != additionalDataElem && "true".equals(additionalDataElem.getAttribute("isTemplated"));
	}

	public String getTemplateIDFromContentXML(Document contentXMLDoc) {
		Element screenElem = SCXmlUtil.getChildElement(contentXMLDoc.getDocumentElement(), SCREEN);
		// Null when the content has no Screen; "" when the Screen has no TemplateID attribute.
		return null == screenElem ? null : screenElem.getAttribute(TEMPLATE_ID);
	}

	/**
	 * The children of the content XML's Screen element.
	 */
	public Iterator<Element> getScreenChildrenElements(Element contentXMLRootElem) {
		Element screenElem = SCXmlUtil.getChildElement(contentXMLRootElem, SCREEN, true);
		return SCXmlUtil.getChildren(screenElem);
	}

	/**
	 * Sets the value of each template property (the items below the element) to the content
	 * screen's attribute of that name, where the content has one.
	 */
	public void mergeContentTemplateProperties(Element contentXMLRootElem, Element templatePropsElem) {
		Element screenElem = SCXmlUtil.getChildElement(contentXMLRootElem, SCREEN, true);
		// getElements searches every depth, so items nested anywhere below the element are merged
		// too.
		for (Element items : getElements(templatePropsElem, "items")) {
			String name = getChildText(items, "name");
			// A property with no screen attribute of its name keeps its template value.
			if (screenElem.hasAttribute(name)) {
				SCXmlUtil.getChildElement(items, "value", true).setTextContent(screenElem.getAttribute(name));
			}
		}
	}

	/**
	 * The template's layout with the content's place holders filled in: a MetaData document whose
	 * Screen carries the TemplateID. With keepPlaceHolders each filled PlaceHolder element stays
	 * around its content (the designer edits it so); otherwise the content takes its place, as the
	 * generated screen needs. ${property} in the layout's attribute values becomes the content
	 * screen's attribute of that name.
	 */
	public Document mergeTemplateAndContentPlaceholders(String templateID, Element contentXMLRootElem,
			boolean keepPlaceHolders) throws DojoDesignerException {
		Document layoutDoc = getTemplate(templateID).getLayoutDocument();
		// The root is always MetaData, whatever the layout root is called; only the layout root's
		// attributes and children are taken over.
		Document mergedDoc = SCXmlUtil.createDocument("MetaData");
		Element mergedRoot = mergedDoc.getDocumentElement();
		copyAttributes(layoutDoc.getDocumentElement(), mergedRoot);
		for (Element child : SCXmlUtil.getChildrenList(layoutDoc.getDocumentElement())) {
			SCXmlUtil.importElement(mergedRoot, child);
		}
		Element mergedScreen = SCXmlUtil.getChildElement(mergedRoot, SCREEN, true);
		// The merged screen carries the TemplateID because saveScreenSubElements finds its
		// template through it.
		mergedScreen.setAttribute(TEMPLATE_ID, templateID);

		Element contentScreen = SCXmlUtil.getChildElement(contentXMLRootElem, SCREEN, true);
		// This runs before the content is merged in, so ${...} inside content elements is left as
		// written.
		replaceProperties(mergedScreen, contentScreen);

		Map<String, Element> contentPlaceHolders = new HashMap<String, Element>();
		Element screenContent = SCXmlUtil.getChildElement(contentScreen, SCREEN_CONTENT);
		if (null != screenContent) {
			for (Element placeHolder : SCXmlUtil.getChildren(screenContent, PLACE_HOLDER)) {
				// When two place holders share a name, the later one wins.
				contentPlaceHolders.put(placeHolder.getAttribute("name"), placeHolder);
			}
		}
		// The list is complete before the loop starts, so removing place holders does not skip
		// any. Place holders brought in with the content are not in it, so they are not filled.
		for (Element placeHolder : getElements(mergedScreen, PLACE_HOLDER)) {
			Element content = contentPlaceHolders.get(placeHolder.getAttribute("name"));
			// A layout place holder with no content stays empty with keepPlaceHolders and is
			// dropped otherwise.
			List<Element> contentChildren = null == content ? new ArrayList<Element>() : SCXmlUtil.getChildrenList(content);
			if (keepPlaceHolders) {
				for (Element child : contentChildren) {
					SCXmlUtil.importElement(placeHolder, child);
				}
			} else {
				for (Element child : contentChildren) {
					// Inserting each child before the place holder keeps the content at its
					// position and in its order.
					placeHolder.getParentNode().insertBefore(mergedDoc.importNode(child, true), placeHolder);
				}
				placeHolder.getParentNode().removeChild(placeHolder);
			}
		}
		return mergedDoc;
	}

	/**
	 * Writes the template properties (items with name and value) as attributes of the screen to
	 * save; blank values are left out.
	 */
	public void convertTemplateAttirbutes(Element templatePropsElem, Element saveToScreenElem) {
		for (Element items : getElements(templatePropsElem, "items")) {
			String name = getChildText(items, "name");
			String value = getChildText(items, "value");
			if (!SCUtil.isVoid(name) && !SCUtil.isVoid(value)) {
				saveToScreenElem.setAttribute(name, value);
			}
		}
	}

	/**
	 * Adds a bundle entry (key: the value, text: the text) for each localizable template property
	 * marked to create one.
	 */
	public void saveBundleEntriesFromTemplateProps(Element templatePropsElem) throws DojoDesignerException {
		for (Element items : getElements(templatePropsElem, "items")) {
			// Both flags must be exactly "true" after trimming.
			if ("true".equals(getChildText(items, "localizable")) && "true".equals(getChildText(items, "create"))) {
				BundleReader.getInstance().addEntryToBundle(getChildText(items, "bundle"), getChildText(items, "value"),
						getChildText(items, "text"));
			}
		}
	}

	/**
	 * Copies the TemplateID and each place holder of the merged screen into the ScreenContent of
	 * the screen to save.
	 */
	public void extractPlaceHolderElements(Element mergedScreenElem, Element saveToScreenElem) {
		saveToScreenElem.setAttribute(TEMPLATE_ID, mergedScreenElem.getAttribute(TEMPLATE_ID));
		Element screenContent = SCXmlUtil.getChildElement(saveToScreenElem, SCREEN_CONTENT, true);
		// Place holders found at any depth all become direct children of ScreenContent.
		for (Element placeHolder : getElements(mergedScreenElem, PLACE_HOLDER)) {
			Element saved = SCXmlUtil.importElement(screenContent, placeHolder);
			DojoDesignerXmlUtils.removeSequenceAttributesFromElement(saved);
		}
	}

	/**
	 * Copies the screen's own attributes (where the screen to save has none yet) and the child
	 * elements of the merged screen that its template's layout does not hold (mashup references,
	 * events, ...) to the screen to save.
	 */
	public void saveScreenSubElements(Element mergedScreenElem, Element saveToScreenElem) throws DojoDesignerException {
		for (String attribute : SCREEN_ATTRIBUTES) {
			String value = mergedScreenElem.getAttribute(attribute);
			// a template property of the same name (convertTemplateAttirbutes) wins
			if (!SCUtil.isVoid(value) && !saveToScreenElem.hasAttribute(attribute)) {
				saveToScreenElem.setAttribute(attribute, value);
			}
		}
		// Needs the TemplateID that mergeTemplateAndContentPlaceholders set on the merged screen.
		Element layoutScreen = SCXmlUtil.getChildElement(
				getTemplate(mergedScreenElem.getAttribute(TEMPLATE_ID)).getLayoutDocument().getDocumentElement(), SCREEN, true);
		for (Element child : SCXmlUtil.getChildrenList(mergedScreenElem)) {
			// Only direct children are checked. A child without uId matches a layout child of the
			// same name that also has none, because both give "".
			if (PLACE_HOLDER.equals(child.getNodeName()) || isLayoutElement(layoutScreen, child)) {
				continue;
			}
			Element saved = SCXmlUtil.importElement(saveToScreenElem, child);
			DojoDesignerXmlUtils.removeSequenceAttributesFromElement(saved);
		}
	}

	/**
	 * Puts the children of the content's Screen in the order of the content schema:
	 * ScreenContent first, ScreenBehaviors last.
	 */
	public Element orderContentXMLElem(Element contentXMLRootElem) {
		Element screenElem = SCXmlUtil.getChildElement(contentXMLRootElem, SCREEN);
		if (null != screenElem) {
			Element screenContent = SCXmlUtil.getChildElement(screenElem, SCREEN_CONTENT);
			if (null != screenContent) {
				// A node already in the tree is moved, not copied, so this reorders rather than
				// duplicates.
				screenElem.insertBefore(screenContent, screenElem.getFirstChild());
			}
			Element screenBehaviors = SCXmlUtil.getChildElement(screenElem, SCREEN_BEHAVIORS);
			if (null != screenBehaviors) {
				// Moves ScreenBehaviors after everything else, including nodes added earlier.
				screenElem.appendChild(screenBehaviors);
			}
		}
		return contentXMLRootElem;
	}

	/**
	 * Validates a content XML against its template's content schema. The answer is a
	 * ValidationErrors document with one Error (Severity, LineNumber, ColumnNumber, Message) per
	 * problem found.
	 */
	public Document validateContentXml(String templateID, Object contentXml) throws DojoDesignerException {
		final Document errorsDoc = SCXmlUtil.createDocument("ValidationErrors");
		try {
			// Factory and validator are made on each call, so concurrent validations share
			// neither.
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Validator validator = factory.newSchema(getTemplate(templateID).getContentSchema()).newValidator();
			validator.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException exception) {
					addError(errorsDoc, "Warning", exception);
				}

				public void error(SAXParseException exception) {
					addError(errorsDoc, "Error", exception);
				}

				public void fatalError(SAXParseException exception) {
					addError(errorsDoc, "Error", exception);
				}
			});
			// contentXml must be the XML text: any other object is validated through its toString,
			// and null as the text "null".
			validator.validate(new StreamSource(new StringReader(String.valueOf(contentXml))));
		} catch (DojoDesignerException e) {
			// Rethrown as it is, so template loading errors are not wrapped a second time.
			throw e;
		} catch (SAXParseException e) {
			// already reported to the error handler
		} catch (Exception e) {
			_log.error("Unable to validate the content xml.", e);
			throw DojoDesignerException.getDojoDesignerException("Unable to validate the content xml.", e);
		}
		return errorsDoc;
	}

	private static void addError(Document errorsDoc, String severity, SAXParseException exception) {
		Element error = SCXmlUtil.createChild(errorsDoc.getDocumentElement(), "Error");
		error.setAttribute("Severity", severity);
		error.setAttribute("LineNumber", String.valueOf(exception.getLineNumber()));
		error.setAttribute("ColumnNumber", String.valueOf(exception.getColumnNumber()));
		error.setAttribute("Message", exception.getMessage());
	}

	private static boolean isLayoutElement(Element layoutScreen, Element child) {
		for (Element layoutChild : SCXmlUtil.getChildrenList(layoutScreen)) {
			if (layoutChild.getNodeName().equals(child.getNodeName())
					&& layoutChild.getAttribute("uId").equals(child.getAttribute("uId"))) {
				return true;
			}
		}
		return false;
	}

	private static void replaceProperties(Element elem, Element contentScreen) {
		NamedNodeMap attributes = elem.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			String value = attr.getValue();
			int start;
			int from = 0;
			// Stops at a "${" with no later "}". Example: "a${x}b${y}" with x="1" and y="2" gives
			// "a1b2"; an absent property becomes "".
			while ((start = value.indexOf("${", from)) >= 0 && value.indexOf('}', start) > start) {
				int end = value.indexOf('}', start);
				String replacement = contentScreen.getAttribute(value.substring(start + 2, end));
				value = value.substring(0, start) + replacement
						+ value.substring(end + 1);
				// Scanning resumes after the inserted text, so a value that itself holds ${...} is
				// not replaced again.
				from = start + replacement.length();
			}
			attr.setValue(value);
		}
		for (Element child : SCXmlUtil.getChildrenList(elem)) {
			replaceProperties(child, contentScreen);
		}
	}

	private static void copyAttributes(Element from, Element to) {
		NamedNodeMap attributes = from.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			to.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
	}

	private static List<Element> getElements(Element root, String name) {
		List<Element> elements = new ArrayList<Element>();
		// Copied into a list because the DOM NodeList is live and follows later changes to the
		// tree.
		NodeList nodes = root.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/**
	 * A field of a template property: the text of its child element, or, in the properties the
	 * designer sends back (JSON made XML), its attribute.
	 */
	private static String getChildText(Element parent, String name) {
		Element child = SCXmlUtil.getChildElement(parent, name);
		// A field missing as both element and attribute gives "", since DOM getAttribute returns
		// "" for an absent attribute.
		return (null == child ? parent.getAttribute(name) : child.getTextContent()).trim();
	}
}
