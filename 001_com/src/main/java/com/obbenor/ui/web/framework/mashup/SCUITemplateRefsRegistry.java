/*
 * Keeps one shared table of HTML template elements keyed by TemplateRef id. The table is filled
 * from base XML files and then amended by extension XML files. loadTemplateRefs reads a base file
 * from the servlet context, remembers its path and stores the first child element of each
 * TemplateRef under that TemplateRef's id. loadIncrementalTRExtnXml reads an extension file and
 * merges each of its templates with the stored template of the same id. All state is static, so
 * every instance shares the table, the remembered paths and the set of extended ids. Base files
 * must be loaded before their extensions, which is the order flushTemplateRefs uses when it
 * rebuilds everything.
 */
package com.obbenor.ui.web.framework.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class holds the Template References. It parses the template reference xml files and their extensions and
 * loads them into memory.
 **/
public class SCUITemplateRefsRegistry {

    /**
     * Attribute name under which both loaders attach the failing path to the SCUIException they
     * throw.
     */
    private static final String FILE_PATH_ATTR = "filePath";

    public static final String TEMPLATE_REF_ELEMENT_NAME = "TemplateRef";

    public static final String TEMPLATE_REFS_ELEMENT_NAME = "TemplateRefs";

    public static final String TEMPLATE_REF_ID = "id";

    /**
     * Maps a TemplateRef id to its template element. The first entry for an id wins, and later
     * ones are ignored until a flush clears the map.
     */
    private static HashMap<String, Element> templateReferences = new HashMap<String, Element>();

    /**
     * Base file paths that flushTemplateRefs replays. Extension paths in the next set are recorded
     * only in dev mode, so outside dev mode a flush reloads base files without their extensions.
     */
    private static HashSet<String> xmlLocations = new HashSet<String>();
    private static HashSet<String> extnXmlLocations = new HashSet<String>();

    /**
     * Ids that already had an extension merged in; at most one extension per id is applied between
     * flushes.
     */
    private static HashSet<String> extendedTemplateRefs = new HashSet<String>();

    /**
     * Loads the templates references from an xml file. Look for the Element names <code>TemplateRef</code> and collects
     * the <code>id</code> and template element.
     * 
     * @param xmlPath
     *            Path of the xml file containing template references within the application.
     * @param servletContext
     *            Servlet context for the current application
     */

    public void loadTemplateRefs(String xmlPath, ServletContext servletContext) {
        // The path is recorded before the file is opened, so a missing or malformed file stays
        // listed and makes each later flush throw again. Adding a path that is already present
        // leaves the set unchanged, which lets flushTemplateRefs call this method while it
        // iterates over the same set.
        if (!xmlLocations.contains(xmlPath)) {
            xmlLocations.add(xmlPath);
        }

        Logger logger = SCUILoggerHelper.getLogger(SCUITemplateRefsRegistry.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUITemplateRefsRegistry: Loading template references from file " + xmlPath + " ... ");
        }
        // A missing resource throws an SCUIException carrying the path, and nothing is stored.
        InputStream inputStream = servletContext.getResourceAsStream(xmlPath);
        if (inputStream == null) {
            SCUIException ex = new SCUIException("template references file not found");
            ex.setAttribute(FILE_PATH_ATTR, xmlPath);
            if (logger.isErrorEnabled()) {
                logger.error("SCUITemplateRefsRegistry: Could not find file - " + xmlPath);
                logger.error("SCUITemplateRefsRegistry: Throwing exception.");
            }
            throw ex;
        }
        // A null parse result is treated as a wrongly formatted file.
        Document doc = SCXmlUtil.createFromStream(inputStream);
        if (doc == null) {
            SCUIException ex = new SCUIException("template references_file_wrong_format");
            ex.setAttribute(FILE_PATH_ATTR, xmlPath);
            if (logger.isErrorEnabled()) {
                logger.error("SCUITemplateRefsRegistry: Found file is not a valid xml file. File path - " + xmlPath);
                logger.error("SCUITemplateRefsRegistry: Throwing exception.");
            }
            throw ex;
        }
        // Only direct children of the root named TemplateRef are read, in document order. So for a
        // duplicate id, the entry from the earliest loaded file and earliest position is kept.
        ArrayList templateRefsList = SCXmlUtil.getChildren(doc.getDocumentElement(), TEMPLATE_REF_ELEMENT_NAME);
        ListIterator it = templateRefsList.listIterator();
        while (it.hasNext()) {
            Element templateRefEl = (Element) it.next();
            loadTemplateRef(templateRefEl, logger);
        }
    }

    /*
     * Loads a template reference into the registry.
     * 
     * @param templateRefEl the TemplateRef element.
     */

    private void loadTemplateRef(Element templateRefEl, Logger logger) {

        String templateId = SCXmlUtil.getAttribute(templateRefEl, TEMPLATE_REF_ID);
        // Only the first child element is taken as the template. A TemplateRef with no child
        // element is skipped without any log entry.
        Element template = SCXmlUtil.getFirstChildElement(templateRefEl);
        if (template == null) {
            return;
        }
        // A duplicate id is logged and dropped, so reloading the same file never replaces a
        // template already in the table.
        if (templateReferences.containsKey(templateId)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUITemplateRefsRegistry: The template Ref already exist with this id. "
                        + "TemplateRef ID - " + templateId);
                logger.error("SCUITemplateRefsRegistry: Ignoring this template ref entry.");
            }
            return;
        }
        templateReferences.put(templateId, template);
    }

    /**
     * Gets the HTML template.
     * 
     * @param templateRefId
     *            ID which uniquely identifies the template.
     * @return the template Element corresponding to <code>templateRefId</code>
     */
    public Element getTemplate(String templateRefId) {
        return templateReferences.get(templateRefId);
    }

    /**
     * Loads all template references and extensions files again.
     * 
     * */
    public void flushTemplateRefs(ServletContext servletContext) {
        // Both are cleared before replay so that extensions can be merged again into the freshly
        // parsed templates. If extendedTemplateRefs were left filled, every extension would be
        // rejected as already applied.
        templateReferences.clear();
        extendedTemplateRefs.clear();
        Iterator<String> it = xmlLocations.iterator();
        Iterator<String> it2 = extnXmlLocations.iterator();
        // Base files are replayed before extension files because an extension whose id is not yet
        // in the table is dropped.
        while (it.hasNext()) {
            loadTemplateRefs(it.next(), servletContext);
        }
        while (it2.hasNext()) {
            loadIncrementalTRExtnXml(it2.next(), servletContext);
        }

    }
    
    /**
     * Returns the static set itself, so a caller that changes it changes what flushTemplateRefs
     * reloads.
     */
    public HashSet getTemplatRefsXmlLocations(){
    	return xmlLocations;
    }
    
    
    public void loadIncrementalTRExtnXml(String extnPath, ServletContext servletContext){
    
    	Logger logger = SCUILoggerHelper.getLogger(SCUITemplateRefsRegistry.class);

    	if (logger.isDebugEnabled()) {
    		logger.debug("SCUITemplateRefsRegistry: Loading TemplateRef extentions from file " + extnPath + " ...");
    	}
    	InputStream extnInputStream = servletContext.getResourceAsStream(extnPath);
    	if (extnInputStream == null) {
    		SCUIException ex = new SCUIException("template references file not found");
    		ex.setAttribute(FILE_PATH_ATTR, extnPath);
    		if (logger.isErrorEnabled()) {
    			logger.error("SCUITemplateRefsRegistry: Could not find file " + extnPath);
    			logger.error("SCUITemplateRefsRegistry: Throwing exception.");
    		}
    		throw ex;
    	}
    	// Opening and parsing failures throw the same messages as the base loader.
    	Document extnDoc = SCXmlUtils.createFromStream(extnInputStream);
    	if (extnDoc == null) {
    		SCUIException ex = new SCUIException("template references_file_wrong_format");
    		ex.setAttribute(FILE_PATH_ATTR, extnPath);
    		if (logger.isErrorEnabled()) {
    			logger.error("SCUITemplateRefsRegistry: Found file is not a valid xml file. File path - " + extnPath);
    			logger.error("SCUITemplateRefsRegistry: Throwing exception.");
    		}
    		throw ex;
    	}
    	// The path is remembered only after the file parsed, and only in dev mode.
    	if(SCUIUtils.isDevMode() && !extnXmlLocations.contains(extnPath)){
    		extnXmlLocations.add(extnPath);
    	}
    	
    	this.loadTemplateRefExtensions(extnDoc);
    	if (logger.isDebugEnabled()) {
    		logger.debug("SCUITemplateRefsRegistry: Loading TemplateRef extentions from file " + extnPath+" . Done.");
    	}
    
    }
    


    /**
     * Loads the templates References extension into template reference registry. Look for the Element
     * names <code>TemplateRef</code> and merges each into the original template with the same <code>id</code>.
     * 
     * @param extnDoc
     * 
     */
    private void loadTemplateRefExtensions(Document extnDoc) {
        // As with base files, only TemplateRef children of the root are considered, each handled
        // in document order.
        ArrayList templateRefList = SCXmlUtils.getChildren(extnDoc.getDocumentElement(), TEMPLATE_REF_ELEMENT_NAME);
        ListIterator it = templateRefList.listIterator();
        while (it.hasNext()) {
            Element templateRefEl = (Element) it.next();
            loadTemplateRefExtension(templateRefEl);
        }
    }

    /**
     * This method Loads a Single Template Reference. It modifies the Template Reference in the registry.
     * 
     * @param templateRefEl
     *            the current Template Element
     * 
     * */
    private void loadTemplateRefExtension(Element templateRefEl) {

        String extnTemplateId = SCXmlUtil.getAttribute(templateRefEl, TEMPLATE_REF_ID);
        Element extnTemplate = SCXmlUtil.getFirstChildElement(templateRefEl);
        Element originalTemplate = templateReferences.get(extnTemplateId);
        Logger logger = SCUILoggerHelper.getLogger(SCUITemplateRefsRegistry.class);

        // An extension for an unknown id is logged and skipped for good. For example, an extension
        // for id "x" loaded before the base file that defines "x" is lost until a flush replays
        // both in order.
        if (originalTemplate == null) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUITemplateRefsRegistry: There is no original template Ref found with this id . "
                        + "TemplateRef ID - " + extnTemplateId);
                logger.error("SCUITemplateRefsRegistry: Ignoring this extension.");
            }
            return;
        }
        // A second extension for the same id is ignored until flushTemplateRefs clears this set.
        if (extendedTemplateRefs.contains(extnTemplateId)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUITemplateRefsRegistry: Already one extension is applied on original template Ref. "
                        + "TemplateRef ID - " + extnTemplateId);
                logger.error("SCUITemplateRefsRegistry: Ignoring this extension.");
            }
            return;
        }
        // The stored element is handed to the merge, and the map entry itself is not replaced. The
        // id is marked as extended only after mergeElement returns.
        SCXmlUtils.mergeElement(extnTemplate, originalTemplate,true);
        extendedTemplateRefs.add(extnTemplateId);
    }
}
