/*
 * Serves designer save operations selected by the cmd parameter: saving screen metadata posted as
 * JSON, creating new screen sources with or without a template, and checking whether a screen
 * already exists. Each request builds a fresh SaveManager from the servlet context and gives the
 * BundleReader singleton that context before any branch runs. Directories taken from the request
 * are joined to the source.base.dir preference and checked to stay under it before SaveManager
 * uses them. Errors become DojoDesignerException error JSON, and the writer is always closed.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.save.SaveManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.DojoDesignerXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This servlet provides methods for operations related to save such as save
 * screen, to create new source, to check if file already exists
 * 
 * 
 */
public class SaveServlet extends DojoDesignerServlet {

    private static final Logger _log = SCUILoggerHelper.getLogger(SaveServlet.class);

    protected void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException,
            IOException {

        // Stays empty unless a branch assigns it, so savescreen and an unknown cmd both answer
        // with an empty body.
        String responseString = "";

        PrintWriter out = http_response.getWriter();

        try {

            String cmd = http_request.getParameter("cmd");

            SaveManager saveMngr = new SaveManager(getServletContext());

            // Set on every request so the singleton already has the current context when
            // createnewsources calls addEntryToBundle.
            BundleReader.getInstance().setServletContext(getServletContext());
            if ("savescreen".equals(cmd)) {

                String screenJsonStr = http_request.getParameter("metadataJsonArray");

                // convert the json string to XML Document and iterate and save
                Document indexedData = SCUIJSONUtils.getXmlFromJSON(screenJsonStr);

                // Removes the sequence attributes from the converted document, so the elements
                // handed to SaveManager do not carry them.
                Document entireScreenDoc = DojoDesignerXmlUtils.removeSequenceAttributesFromXml(indexedData);

                _log.debug("XML for Save inside savescreen:" + SCXmlUtil.getString(entireScreenDoc));

                // Each child of the root stands for one screen. Its MetaData child is what gets
                // saved, and a child without one is skipped instead of failing the request.
                Iterator<Element> iterator = SCXmlUtil.getChildren(entireScreenDoc.getDocumentElement());

                while (iterator.hasNext()) {

                    Element designerMetaDataScreenElem = iterator.next();

                    Element singleScreenMetaDataElem = SCXmlUtil.getChildElement(designerMetaDataScreenElem,
                            "MetaData");

                    if (null != singleScreenMetaDataElem) {
                        saveMngr.saveScreen(singleScreenMetaDataElem);
                    }
                }

                out.print(responseString);

            } else if ("createnewsources".equals(cmd)) {

                String screenID = http_request.getParameter("ScreenID");
                String screenName = http_request.getParameter("ScreenName");
                String directory = http_request.getParameter("Directory");
                String createdFromTemplateID = http_request.getParameter("TemplateID");

                String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
                // The base is normalised by fixDirectoryPath before the request's Directory is
                // appended, and the joined path is normalised again below.
                sourceBaseDirectory = saveMngr.fixDirectoryPath(sourceBaseDirectory, true);

                String fullDirectory = sourceBaseDirectory + directory;
                fullDirectory = saveMngr.fixDirectoryPath(fullDirectory, true);
                // Must run before any source is created. For example, base /src with Directory
                // ../etc canonicalises to /etc, which matches no ancestor, so the check throws and
                // the outer catch reports error JSON.
                checkWithinDirectory(sourceBaseDirectory, fullDirectory);

                // When SCUtil.isVoid reports a TemplateID, the templated creation path is used;
                // otherwise sources are created without a template.
                if (!SCUtil.isVoid(createdFromTemplateID)) {

                    responseString = saveMngr.createNewTemplatedSources(screenID, fullDirectory, directory, screenName,
                            createdFromTemplateID);
                } else {

                    responseString = saveMngr.createNewNonTemplatedSources(screenID, fullDirectory, directory,
                            screenName);
                }

                String bundleName = http_request.getParameter("Bundle");
                String bundleText = http_request.getParameter("Text");
                String createBundleEntry = http_request.getParameter("Create");

                // The bundle entry, keyed by ScreenName, is added only when Create is exactly
                // "true". It is added after the sources are created, so a creation that throws
                // leaves the bundle untouched.
                if ("true".equals(createBundleEntry)) {

                    BundleReader.getInstance().addEntryToBundle(bundleName, screenName, bundleText);
                }

                out.print(responseString);

            } else if ("checkexists".equals(cmd)) {

                String screenID = http_request.getParameter("ScreenID");
                String directory = http_request.getParameter("Directory");

                String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
                sourceBaseDirectory = saveMngr.fixDirectoryPath(sourceBaseDirectory, true);

                String fullDirectory = sourceBaseDirectory + directory;
                fullDirectory = saveMngr.fixDirectoryPath(fullDirectory, true);
                // The same containment check guards the existence lookup, so getExistsResults only
                // ever receives a directory under the source base.
                checkWithinDirectory(sourceBaseDirectory, fullDirectory);

                responseString = saveMngr.getExistsResults(screenID, fullDirectory);

                out.print(responseString);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(exception);
            out.print(ddException.getErrorJsonString());
            return;
        } finally {
            out.close();
        }
    }

    /**
     * Canonicalises both paths, which resolves .. segments and symbolic links, then walks from the
     * directory up through its parents. It returns as soon as one of them equals the base,
     * including when the directory is the base itself. For example, base /src and /src/a/../b give
     * /src/b, whose parent /src matches. Reaching the root without a match throws
     * IllegalArgumentException.
     */
    private static void checkWithinDirectory(String baseDirectory, String directory) throws IOException {
        File base = new File(baseDirectory).getCanonicalFile();
        for (File f = new File(directory).getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(base)) {
                return;
            }
        }
        throw new IllegalArgumentException("Directory is outside the source base directory: " + directory);
    }
}
