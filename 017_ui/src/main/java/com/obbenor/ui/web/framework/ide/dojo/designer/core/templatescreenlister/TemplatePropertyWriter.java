/*
 * Saves text posted for a template as a .json file beside the template's schema on disk.
 * saveContents resolves the schema base directory through the same preference and /schemas
 * fallback used for reading, maps the template path onto the real file system, swaps its extension
 * for .json and refuses any target that canonicalizes outside that directory. The request body is
 * then copied line by line into the file.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.templatescreenlister;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class TemplatePropertyWriter {
    private final static Logger _log = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);
    ServletContext servletContext;
    
    public TemplatePropertyWriter(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * Failures here are logged rather than thrown, so the caller gets no signal about whether the
     * file was written.
     */
    public void saveContents(BufferedReader servletInputStream, String template) {

        String line = null;

        String resourcePath = "";

        try {
            resourcePath = DojoDesignerPreference.getDesignerProperty("template.schema.base.dir");
        } catch (DojoDesignerException e) {
            _log.error("Unable to get schema base dir from preference, use default value.", e);
            resourcePath = "/schemas";
        }

        Writer outputStream;
        _log.debug(template);
        // getRealPath maps the web path to a disk path; isWithinBaseDir treats a null base as
        // outside.
        String baseFilePath = servletContext.getRealPath(resourcePath);
        String outputFilePath = servletContext.getRealPath(resourcePath + "/" + template);
        // Example: .../schemas/Order_SCHEMA.xsd becomes .../schemas/Order_SCHEMA.json.
        outputFilePath = outputFilePath.substring(0,outputFilePath.lastIndexOf("."))+".json";
        // Stops a template such as ../../x.xsd from writing outside the schema directory; the
        // check runs on the final .json path.
        if (!isWithinBaseDir(baseFilePath, outputFilePath)) {
            _log.error("Template path is not within the schema base dir: " + template);
            return;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFilePath);
            // No charset is given, so the platform default encoding is used.
            outputStream = new OutputStreamWriter( fileOutputStream );
        } 
        catch (FileNotFoundException e1) {
            _log.error("File not found: ", e1);
            return;
        }
        
        try {
            line = servletInputStream.readLine();
            _log.debug(line);
            // readLine drops line terminators and none are written back, so the lines land in the
            // file joined together.
            while (line != null) {
                outputStream.write(line);
                line = servletInputStream.readLine();
            }
            outputStream.close();
        } catch (IOException e) {
            _log.error("Unable to write to: " + outputFilePath, e);
        }
    }

    /**
     * Both paths are canonicalized first, so .. segments and symbolic links are resolved before
     * comparing; Path.startsWith compares whole name elements, so /a/schemas2 is not inside
     * /a/schemas.
     */
    private static boolean isWithinBaseDir(String baseDir, String filePath) {
        if (baseDir == null) {
            return false;
        }
        try {
            File base = new File(baseDir).getCanonicalFile();
            File file = new File(filePath).getCanonicalFile();
            return file.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            _log.error("Unable to resolve path: " + filePath, e);
            return false;
        }
    }
}
