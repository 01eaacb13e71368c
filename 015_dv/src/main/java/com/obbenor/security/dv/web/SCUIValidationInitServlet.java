/*
 * Loads input-validation configuration once, when the servlet container initialises this servlet;
 * it handles no requests itself. init reads context parameters to choose a mode. When request
 * validation is suppressed, it loads only the regular-expression files and stops. Otherwise it
 * registers three rule registries on the application's SCValidator and applies the single-rule
 * flag. It then loads regex files, then rule files, and finally initialises the regex and
 * web-validation helpers. Rule files are read in two passes so that abstract rules are parsed
 * before any normal rule. Every failure is logged and rethrown, so startup stops at the first bad
 * file or element.
 */
package com.obbenor.security.dv.web;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.SCDVLoggerHelper;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.metadata.SCRuleMetadata;
import com.obbenor.security.dv.metadata.SCRuleMetadataHelper;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.owasp.esapi.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * reads the regular expression files and validation rule files that are declared as
 * context parameters (see getSequencedFileList) and registers them with the validator.
 */
public class SCUIValidationInitServlet extends HttpServlet {

    private static final long serialVersionUID = 1193525388700472552L;

    /**
     * Order matters here: the single-rule flag is applied before any rule file is parsed, and
     * regex files are read before rule files and before SCRegularExpressionHelper.init runs.
     */
    public void init(ServletConfig config) throws ServletException {
        // super.init has to run first so that GenericServlet keeps the config that
        // getServletConfig and getServletContext later return.
        super.init(config);

        ServletContext servletContext = config.getServletContext();
        // This id selects which validator, regular-expression set and rule-metadata list the
        // following steps fill.
        String applicationId = SCUIWebValidationUtils.getApplicationID(servletContext);

        // when request validation is suppressed only the regular expressions are loaded
        if (SCUIWebValidationUtils.suppressRequestValidation(servletContext)) {
            initRegularExpressions(applicationId, servletContext);
            // Returning here skips the warning banner, the registry setup, the single-rule flag,
            // the rule files and both helper initialisations.
            return;
        }

        // The banner goes straight to standard output rather than to the logger, so it is printed
        // whatever level the logger is set to.
        if (!SCUIWebValidationUtils.shouldThrowValidationException(servletContext)) {
            StringBuffer buff = new StringBuffer();
            buff.append("*****************************************************************");
            buff.append("\n*                         WARNING                               *");
            buff.append("\n*   Request validation is running in suppress-exception mode.   *");
            buff.append("\n*   This mode should be enabled for development purpose only.   *");
            buff.append("\n*   No validation exception will be thrown; only warnings will  *");
            buff.append("\n*   be logged.                                                  *");
            buff.append("\n*****************************************************************");
            System.out.println(buff);
        }
        SCValidator validator = SCValidator.getInstanceFor(applicationId);

        // Header values get their own registry type, while the data-type and JavaScript-client
        // input types each get a separate SCUIJavascriptRuleContainerRegistry instance rather than
        // a shared one.
        validator.addRuleRegistry(
                SCUIWebValidationConstants.INPUT_TYPE_HEADER_VALUE,
                new SCUIHeaderValueRuleRegistry());

        validator.addRuleRegistry(
                SCUIWebValidationConstants.INPUT_TYPE_DATA_TYPE,
                new SCUIJavascriptRuleContainerRegistry());

        validator.addRuleRegistry(
                SCUIWebValidationConstants.INPUT_TYPE_JAVASCRIPT_CLIENT,
                new SCUIJavascriptRuleContainerRegistry());

        // Set before initValidationRules, so the validator already carries the flag when the rules
        // are registered.
        checkIfAllowOnlySingleRules(validator, config);
        initRegularExpressions(applicationId, servletContext);
        initValidationRules(validator, applicationId, servletContext);
        // Runs only after every regex file for this application has been parsed.
        SCRegularExpressionHelper.init(servletContext);

        // Obtains the helper for this context with the application's class loader; the returned
        // instance is not stored here.
        SCUIWebValidationHelper.getInstanceFor(
                servletContext,
                SCUIClassLoaderHelper.getClassLoader(applicationId));
    }

    /**
     * Sets the flag only when the parameter parses as true. Boolean.parseBoolean gives false for a
     * missing value or for any text other than "true" in any letter case, and in that case the
     * validator's current setting is left as it is, not reset to false.
     */
    private void checkIfAllowOnlySingleRules(SCValidator validator, ServletConfig config) {
        String paramVal =
                config.getServletContext()
                        .getInitParameter(SCUIWebValidationConstants.ALLOW_ONLY_SINGLE_RULES);
        boolean allowOnlySingleRules = Boolean.parseBoolean(paramVal);
        if (allowOnlySingleRules) {
            validator.setAllowOnlySingleRules(true);
        }
    }

    private void initRegularExpressions(String applicationId, ServletContext servletContext) {
        readRegularExpressionFiles(applicationId, servletContext);
    }

    /**
     * Works in two stages: readValidationRuleFiles turns every rule element into metadata, then
     * each collected metadata entry is registered with the validator.
     */
    private void initValidationRules(
            SCValidator validator, String applicationId, ServletContext servletContext) {

        readValidationRuleFiles(applicationId, servletContext);

        // register the rule objects now
        Logger logger = SCDVLoggerHelper.getLogger(SCUIValidationInitServlet.class);
        // Registration begins only after all files have been parsed, so every rule, abstract or
        // not, is in this list before the first one is registered.
        ArrayList<SCRuleMetadata> ruleMetadataList =
                SCRuleMetadataHelper.getRuleMetadataList(
                        SCUIWebValidationUtils.getApplicationID(servletContext));

        for (SCRuleMetadata ruleMetadata : ruleMetadataList) {
            try {
                ruleMetadata.registerValidationRule(applicationId);
            } catch (RuntimeException ex) {
                if (logger.isErrorEnabled()) {
                    logger.error(
                            Logger.EVENT_FAILURE,
                            G11N.getString(
                                    "resources/afc",
                                    "Exception occurred while converting validation "
                                            + "rule element to rule. Rule id {1}",
                                    new String[] {ruleMetadata.getId()}),
                            ex);
                }
                // Rethrowing aborts init at the first rule that fails to register; rules earlier
                // in the list have already been registered by then.
                throw ex;
            }
        }
    }

    /*
     * reads the `abstract` rules and the `regular` ones in two steps:
     *
     * extracts all elements (rule-definitions) that are marked as ' abstract ' and parses them.
     * the others are saved for later parsing.
     *
     * therefore we first make sure that the abstract rules are parsed (and therefore available)
     * when then normal rules are parsed.
     *
     * normal rules are parsed in the same order as they appear in the file(s)
     */
    private void readValidationRuleFiles(String applicationId, ServletContext servletContext) {
        // The files come back sorted by ascending load order, and both passes below walk this same
        // list, so each pass follows that order.
        ArrayList<SequencedFile> sequencedFileList =
                getSequencedFileList(
                        SCUIWebValidationConstants.VALIDATION_RULE_FILE_NAME_CONTEXTPARAM_NAME,
                        servletContext);

        // The keys are the SequencedFile objects themselves. SequencedFile defines no equals or
        // hashCode, so the lookup below relies on reusing the same instances from
        // sequencedFileList.
        HashMap<SequencedFile, ArrayList<Element>> nonAbstractRulesMap = new HashMap<>();

        // First pass: for each file in load order, abstract rules are parsed immediately and the
        // remaining rules are appended to that file's list.
        for (SequencedFile file : sequencedFileList) {
            String fileName = file.getFileName();
            ArrayList<Element> nonAbstractRulesList = new ArrayList<Element>();
            nonAbstractRulesMap.put(file, nonAbstractRulesList);

            parseValidationRulesAndRegisterAbstractRules(
                    fileName, applicationId, servletContext, nonAbstractRulesList);
        }

        Logger logger = SCDVLoggerHelper.getLogger(SCUIValidationInitServlet.class);

        // Second pass: normal rules are parsed file by file in load order and, within a file, in
        // document order. By this point, the abstract rules from every file, including later
        // files, have already been parsed.
        for (SequencedFile file : sequencedFileList) {

            if (logger.isDebugEnabled()) {
                logger.debug(
                        Logger.EVENT_SUCCESS,
                        "reading validation rules for file " + file.getFileName() + " ... ");
            }

            ArrayList<Element> nonAbstractRulesList = nonAbstractRulesMap.get(file);
            for (Element ruleEl : nonAbstractRulesList) {

                if (logger.isDebugEnabled()) {
                    logger.debug(
                            Logger.EVENT_SUCCESS,
                            "found rule element: " + SCXmlUtil.getString(ruleEl));
                }

                try {
                    SCRuleMetadataHelper.parseRuleMetadataElement(ruleEl, applicationId);
                } catch (RuntimeException ex) {
                    if (logger.isErrorEnabled()) {
                        logger.error(
                                Logger.EVENT_FAILURE,
                                G11N.getString(
                                        "resources/afc",
                                        "Exception occurred while parsing validation "
                                                + "rule element -{1}",
                                        new String[] {SCXmlUtil.getString(ruleEl)}),
                                ex);
                    }
                    // The rethrow stops the whole load at the first bad element; rules parsed
                    // before it remain in the metadata.
                    throw ex;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(
                        Logger.EVENT_SUCCESS,
                        "done reading validation rules " + "for file " + file.getFileName() + ".");
            }
        }
    }

    private void readRegularExpressionFiles(String applicationId, ServletContext servletContext) {

        ArrayList<SequencedFile> sequencedFileList =
                getSequencedFileList(
                        SCUIWebValidationConstants.REGULAR_EXPRESSION_FILE_NAME_CONTEXTPARAM_NAME,
                        servletContext);

        // Each file is parsed completely before the next one, in ascending load order.
        for (SequencedFile file : sequencedFileList) {
            String fileName = file.getFileName();
            parseRegularExpressionFile(fileName, applicationId, servletContext);
        }
    }

    private void parseRegularExpressionFile(
            String fileName, String applicationId, ServletContext servletContext) {

        Logger logger = SCDVLoggerHelper.getLogger(SCUIValidationInitServlet.class);
        if (logger.isDebugEnabled()) {
            logger.debug(
                    Logger.EVENT_SUCCESS,
                    "reading regular expression file " + fileName + " ... ");
        }

        // getDocumentElement throws if the file is missing or not parseable XML, so rootEl is not
        // null past this point.
        Element rootEl = getDocumentElement(fileName, servletContext);

        // The root must be exactly RegularExpressions; only the elements that
        // SCXmlUtil.getChildren returns for the tag RegularExpression are parsed.
        if (!"RegularExpressions".equals(rootEl.getTagName())) {
            throw new RuntimeException(
                    "Invalid root element found. "
                            + "The file should have 'RegularExpressions' as root element.");
        }

        ArrayList<Element> expressionElList = SCXmlUtil.getChildren(rootEl, "RegularExpression");
        for (Element expressionEl : expressionElList) {

            if (logger.isDebugEnabled()) {
                logger.debug(
                        Logger.EVENT_SUCCESS,
                        "reading regular expression element: " + SCXmlUtil.getString(expressionEl));
            }

            try {
                SCRegularExpressionHelper.parseRegularExpressionElement(
                        expressionEl, applicationId);
            } catch (RuntimeException ex) {
                if (logger.isErrorEnabled()) {
                    logger.error(
                            Logger.EVENT_FAILURE,
                            G11N.getString(
                                    "resources/afc",
                                    "Exception occurred while parsing regular"
                                            + " expression element -{1}",
                                    new String[] {SCXmlUtil.getString(expressionEl)}),
                            ex);
                }
                // Rethrowing after logging ends the load at this element; the expressions before
                // it have already been passed to SCRegularExpressionHelper.
                throw ex;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(Logger.EVENT_SUCCESS, "done reading file " + fileName + ".");
        }
    }

    /*
     * reads the abstract rules from the specified file.
     * collects the non-abstract validation rules for later reading (in the specified order)
     */
    private void parseValidationRulesAndRegisterAbstractRules(
            String fileName,
            String applicationId,
            ServletContext servletContext,
            ArrayList<Element> nonAbstractRulesList) {

        Logger logger = SCDVLoggerHelper.getLogger(SCUIValidationInitServlet.class);
        if (logger.isDebugEnabled()) {
            logger.debug(
                    Logger.EVENT_SUCCESS,
                    "reading abstract rules from file " + fileName + " ... ");
        }

        Element rootEl = getDocumentElement(fileName, servletContext);

        // The check uses getNodeName; for an element without a namespace prefix this equals the
        // tag name.
        if (!"ValidationRules".equals(rootEl.getNodeName())) {
            throw new RuntimeException(
                    "Invalid root element found. "
                            + "The file should have 'ValidationRules' as root element. File - "
                            + fileName);
        }

        ArrayList<Element> ruleElemetsList = SCXmlUtil.getChildren(rootEl, "Rule");
        for (Element ruleEl : ruleElemetsList) {

            // A Rule whose abstract attribute is not accepted by Utils.isTrue goes to the caller's
            // list in document order, to be parsed in the second pass.
            if (!Utils.isTrue(ruleEl.getAttribute("abstract"))) {
                nonAbstractRulesList.add(ruleEl);
                continue;
            }

            if (logger.isDebugEnabled()) {
                logger.debug(
                        Logger.EVENT_SUCCESS,
                        "reading abstract rule element: " + SCXmlUtil.getString(ruleEl));
            }

            try {
                SCRuleMetadataHelper.parseRuleMetadataElement(ruleEl, applicationId);
            } catch (RuntimeException ex) {
                if (logger.isErrorEnabled()) {
                    logger.error(
                            Logger.EVENT_FAILURE,
                            G11N.getString(
                                    "resources/afc",
                                    "Exception occurred while parsing abstract"
                                            + " validation rule element -{1}",
                                    new String[] {SCXmlUtil.getString(ruleEl)}),
                            ex);
                }
                // A failing abstract rule stops init before any normal rule from any file has been
                // parsed.
                throw ex;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(
                    Logger.EVENT_SUCCESS,
                    "done reading abstract rules from file " + fileName + ".");
        }
    }

    /**
     * Looks the name up as a web-application resource first. Only if that yields null does it try
     * this class's getResourceAsStream, which resolves a name without a leading slash relative to
     * this class's package.
     */
    private Element getDocumentElement(String fileName, ServletContext servletContext) {
        Logger logger = SCDVLoggerHelper.getLogger(SCUIValidationInitServlet.class);
        InputStream inputStream = servletContext.getResourceAsStream(fileName);
        if (inputStream == null) {
            inputStream = this.getClass().getResourceAsStream(fileName);
        }

        if (inputStream == null) {
            RuntimeException ex = new RuntimeException("File " + fileName + " does not exist");
            if (logger.isErrorEnabled()) {
                logger.error(
                        Logger.EVENT_FAILURE,
                        G11N.getString(
                                "resources/afc",
                                "Could not find file -{1}",
                                new String[] {fileName}),
                        ex);
            }
            throw ex;
        }
        Document doc = SCXmlUtil.createFromStream(inputStream);

        // A null document from SCXmlUtil.createFromStream is treated as malformed XML and reported
        // with the file name.
        if (doc == null) {
            RuntimeException ex =
                    new RuntimeException("File " + fileName + " is not a valid xml file");
            if (logger.isErrorEnabled()) {
                logger.error(
                        Logger.EVENT_FAILURE,
                        G11N.getString(
                                "resources/afc",
                                "Malformed xml file -{1}",
                                new String[] {fileName}),
                        ex);
            }
            throw ex;
        }

        return doc.getDocumentElement();
    }

    /*
     * returns a list of files (sorted by loadOrder).
     * context parameters the names of which start with `initParameter` are
     * considered as file declaration.
     *
     *  value is: "file-to-load::loadPriority"
     * for example:
     *
     *   default file to load:                 "/WEB-INF/my-input-rules.xml"
     *   specify load order priority 10331:    "/WEB-INF/my-input-rules.xml::10331"
     *
     * the lower the 'loadPriority' the earlier this file is loaded.
     */
    private ArrayList<SequencedFile> getSequencedFileList(
            String initParameter, ServletContext servletContext) {

        ArrayList<SequencedFile> list = new ArrayList<SequencedFile>();

        // Worked example: "/WEB-INF/a.xml::10331" splits at the last "::", giving file
        // "/WEB-INF/a.xml" and order 10331; "x::y::5" gives file "x::y" and order 5.
        final String delim = "::";
        Enumeration<?> initParameterNames = servletContext.getInitParameterNames();
        // Every context parameter whose name starts with the prefix counts, so "scui-regex-file"
        // and "scui-regex-file-2" both declare files for the regex prefix.
        while (initParameterNames.hasMoreElements()) {
            String name = (String) initParameterNames.nextElement();

            if (!name.startsWith(initParameter)) {
                continue;
            }

            String value = servletContext.getInitParameter(name);
            String fileName = value; // default
            // A value without "::" keeps the whole string as the file name and gets load order 0.
            // It sorts before any file with a positive order and after any with a negative one,
            // since Integer.parseInt accepts a leading minus sign.
            int loadOrder = 0;

            if (fileName.contains(delim)) {
                try {
                    int indexOfDelim = fileName.lastIndexOf(delim);
                    String loadOrderStr = fileName.substring(indexOfDelim + delim.length());
                    loadOrder = Integer.parseInt(loadOrderStr);
                    fileName = fileName.substring(0, indexOfDelim);
                } catch (NumberFormatException nfe) {
                    throw new RuntimeException(
                            "Invalid paramter found:"
                                    + value
                                    + " ; Correct format is: <fileName>::<loadOrder> or <fileName>");
                }
            }

            list.add(new SequencedFile(fileName, loadOrder));
        }

        // Collections.sort is stable, so files with equal load order keep the order in which
        // getInitParameterNames returned their parameters.
        Collections.sort(list);

        return list;
    }

    /**
     * Pairs a file name with its load order. As a non-static inner class, each instance holds a
     * reference to the servlet that created it.
     */
    class SequencedFile implements Comparable<SequencedFile> {
        private int loadOrder;
        private String fileName;

        public int getLoadOrder() {
            return loadOrder;
        }

        public void setLoadOrder(int loadOrder) {
            this.loadOrder = loadOrder;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public SequencedFile(String fileName, int loadOrder) {
            this.fileName = fileName;
            this.loadOrder = loadOrder;
        }

        /**
         * Sorts ascending by loadOrder: comparing order 0 with order 10331 gives a negative
         * result, so the order-0 file sorts first. A null argument returns -1, placing this object
         * before it.
         */
        public int compareTo(SequencedFile o) {

            if (o == null) return -1;

            return new Integer(this.loadOrder).compareTo(new Integer(o.loadOrder));
        }
    }
}
