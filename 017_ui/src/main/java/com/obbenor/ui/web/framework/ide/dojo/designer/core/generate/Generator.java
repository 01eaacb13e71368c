/*
 * Runs the screen code generators through two independent entry points that share no state.
 * generateScreen hands one screen to GeneratorMain with the default app code and returns whatever
 * element it produces. templateGenerate loads a TemplateProcessor by class name and runs it on a
 * template and content file. The two report failure differently: generateScreen prints the stack
 * trace and returns null, while templateGenerate logs the failure and rethrows it as a
 * DojoDesignerException.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.generate;

import com.ibm.sterling.afc.cuf.generator.GeneratorMain;
import com.ibm.sterling.afc.cuf.generator.screenTemplates.ScreenTemplateManager;
import com.ibm.sterling.afc.cuf.template.TemplateProcessor;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;

import java.io.File;
import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class Generator {

    private final static Logger _log
            = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);

    public Element generateScreen(String screenId, String baseDir, String mashupDir, String[] buildParams) {
        Element errWarnElem = null;
        try {
            // Input and output directories are both baseDir, so generated sources are written next
            // to the screen sources they come from.
            File inDir = new File(baseDir);
            File outDir = new File(baseDir);
            File mashupDirFile = new File(mashupDir);
            String appCode = ScreenTemplateManager.defaultAppCode;
            GeneratorMain genMain = new GeneratorMain(appCode);
            // The element from generateSingleSource is returned as is; if any step throws, the
            // method still returns, with errWarnElem left null.
            errWarnElem
                    = genMain.generateSingleSource(screenId, inDir, outDir, mashupDirFile, buildParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errWarnElem;
    }

    public void templateGenerate(String templateProcessorClass, String sPathToFile, String sContentXmlFile, String sOutputPath, String sGeneratedMashupFile, String sLogFile) throws DojoDesignerException {
        try {
            Class classTemplateProcessor
                    = Class.forName(templateProcessorClass);
            // Needs a public no-argument constructor; a missing one raises NoSuchMethodException,
            // which the catch below wraps like any other failure.
            Constructor<?> constructor = classTemplateProcessor.getConstructor();
            Object obj = constructor.newInstance();
            if (!(obj instanceof TemplateProcessor)) {
                //There is an error
            }
            // The cast throws ClassCastException for a class that does not implement
            // TemplateProcessor, and the catch turns it into a DojoDesignerException.
            TemplateProcessor templateProcessor = (TemplateProcessor) constructor.newInstance();
            templateProcessor.processTemplate(sPathToFile, sContentXmlFile, sOutputPath, sGeneratedMashupFile, false, sLogFile);
        } catch (Exception exception) {
            _log.error("Error occurred while generating screen.", exception);
            DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException("Error occurred while generating screen.", exception);
            throw ddException;
        }
    }
}
