/*
 * Reads and edits the global message bundle files named in the designer preference
 * global.bundle.list, which are Dojo NLS modules of the form "define({ root: { ... }, ... });".
 * getGlobalBundleList parses every listed file into one JSON result and caches it until
 * clearCache. It also records the name-to-path map that addEntryToBundle and
 * addMultipleBundleEntries later use to find the file to rewrite. Parsing keeps only the quoted
 * key/value lines between the root "{" and the closing "}," and collects rejected lines per bundle
 * to explain a failed load. New entries are inserted as text just above the closing "}," line.
 * Flags and caches live in instance fields of the one shared instance.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BundleReader {

    private final static Logger _log
            = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);

    private ServletContext servletContext;

    /**
     * Bundle name to file path, filled by getGlobalBundleList. getBundleFile throws for names not
     * in it, so writes need a prior list load; clearCache leaves it intact.
     */
    private HashMap globalBundleMap = null;
    /**
     * Cached result of getGlobalBundleList; while non-null, that method returns it without
     * touching any file.
     */
    private JSONObject bundleListJson = null;
    /**
     * Per-bundle lines rejected by isValidBundleEntry; recreated on every uncached load, and each
     * bundle's list is put in before its file is read.
     */
    private HashMap<String, ArrayList<String>> incorrectEntriesMap = null;
    /**
     * Parse state for the file currently being read, reset at the start of convertStreamToString
     * and moved forward by setupFileMarkerFlags.
     */
    private boolean isBundleEntrySectionStarted = false;
    private boolean isBundleEntrySectionEnd = false;

    private static final String ATTR_ATTRIBUTES = "attributes";
    private static final String ATTR_NAME = "name";
    private static final String BUNDLE_ENTRIES_START_STRING = "{";
    private static final String BUNDLE_ENTRIES_END_STRING = "},";
    /**
     * A line must be a double-quoted key that starts with a letter followed by letters, digits or
     * underscores, a colon, and a double-quoted value with any characters inside. For example
     * "Save_Label": "Save", matches REGEX_1 with its trailing comma, and the same line without the
     * comma matches REGEX_2.
     */
    private static final String BUNDLE_ENRTY_REGEX_BASE = "^[\"][a-zA-Z][a-zA-Z0-9_]*[\"]\\s*[:]\\s*[\"].*[\"]\\s*";
    private static final String BUNDLE_ENRTY_REGEX_1 = BUNDLE_ENRTY_REGEX_BASE + "[,]\\s*$";
    private static final String BUNDLE_ENRTY_REGEX_2 = BUNDLE_ENRTY_REGEX_BASE + "$";

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call,
     * creating the single instance then.
     */
    private static class BundleReaderHolder {

        public static final BundleReader instance = new BundleReader();
    }

    public static BundleReader getInstance() {
        return BundleReaderHolder.instance;
    }

    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * Builds a JSON object text from the "{" opening line, the accepted entry lines and a closing
     * "}", reading one line ahead so each line is judged together with the one after it. For the
     * default file the trace is: "define({ root:" sets nothing, "{" starts the section, the sample
     * line is followed by "}," and so is checked against REGEX_2 and kept, and "}," ends the
     * section. The result is "{\n"Sample_Entry" : "Sample Entry"\n}". The file's last line serves
     * only as lookahead.
     */
    private String convertStreamToString(InputStream inputStream, String bundleName) throws Exception {
        isBundleEntrySectionStarted = false;
        isBundleEntrySectionEnd = false;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder stringBuilder = new StringBuilder(BUNDLE_ENTRIES_START_STRING + "\n");
        String line = null;
        String nextLine = null;
        line = bufferedReader.readLine();

        while (line != null) {
            nextLine = bufferedReader.readLine();

            if (line != null && nextLine != null) {
                processBundleFileLine(stringBuilder, line, nextLine, bundleName);
            }
            line = nextLine;
        }
        inputStream.close();

        // Turns "}," into "}" so the collected text closes as a plain JSON object.
        stringBuilder.append(BUNDLE_ENTRIES_END_STRING.replaceAll(",", ""));
        String fileDataString = stringBuilder.toString();

        return fileDataString;
    }

    private void processBundleFileLine(StringBuilder processedJsonString, String line, String nextLine, String bundleName) {
        // Trimming makes indentation irrelevant to the marker tests and the regexes; the trimmed
        // form is what gets appended.
        line = line.trim();

        setupFileMarkerFlags(line);

        // isBundleEntry runs first, so lines outside the root section are never validated and
        // never land in the rejected list.
        if (isBundleEntry(line) && isValidBundleEntry(line, nextLine, bundleName)) {
            processedJsonString.append(line + "\n");
        }
    }

    private void setupFileMarkerFlags(String line) {
        if (line.startsWith(BUNDLE_ENTRIES_START_STRING)) {
            isBundleEntrySectionStarted = true;
        } else if (line.startsWith(BUNDLE_ENTRIES_END_STRING)) {
            isBundleEntrySectionEnd = true;
        }
    }

    private boolean isBundleEntry(String line) {
        boolean flag = false;

        // The "{" line that opens the section is itself excluded. "define({ root:" does not start
        // with "{" once trimmed, so it does not open the section.
        if (isBundleEntrySectionStarted && !isBundleEntrySectionEnd && !line.startsWith(BUNDLE_ENTRIES_START_STRING)) {
            flag = true;
        }

        return flag;
    }

    private boolean isValidBundleEntry(String line, String nextLine, String bundleName) {
        boolean flag = false;

        // Only the entry just above "}," may lack a trailing comma, and all others must have one,
        // so the kept lines join into a valid object body. For example "A": "x", directly above
        // "}," fails REGEX_2.
        if (nextLine.startsWith(BUNDLE_ENTRIES_END_STRING)) {
            flag = line.matches(BUNDLE_ENRTY_REGEX_2);
        } else {
            flag = line.matches(BUNDLE_ENRTY_REGEX_1);
        }

        if (!flag) {
            // Relies on getGlobalBundleList having put a list for bundleName before reading that
            // bundle's file.
            ArrayList<String> incorrectEntries = incorrectEntriesMap.get(bundleName);
            incorrectEntries.add(line);
        }

        return flag;
    }

    private HashMap getGlobalBundleMap() {
        if (null == globalBundleMap) {
            globalBundleMap = new HashMap();
        }
        return globalBundleMap;
    }

    public String getGlobalBundleList() throws DojoDesignerException {
        // A cached list is returned even if the files have changed since; clearCache forces a
        // reread.
        if (null != bundleListJson) {
            return bundleListJson.toString();
        }

        //Initialize incorrectEntriesMap
        incorrectEntriesMap = new HashMap<String, ArrayList<String>>();

        JSONObject newBundleListJson = new JSONObject();

        String bundleList = "";
        // A failure to read the preference is swallowed and bundleList stays empty.
        try {
            bundleList = DojoDesignerPreference.getDesignerProperty("global.bundle.list");
        } catch (Exception e) {
        }

        // With no bundles configured, an empty BundleList document is returned as JSON. Nothing is
        // cached, so the next call reads the preference again.
        if (bundleList.length() == 0) {
            Document tmpDoc = SCXmlUtil.createDocument("BundleList");
            return SCUIJSONUtils.getJSONFromXML(tmpDoc, null);
        }

        int numberOfBundles = 0;
        JSONObject tmpBundlesJson = new JSONObject();
        JSONArray tmpBundlesArray = new JSONArray();
        // The preference is a comma-separated list of name:path pairs, split at the first colon.
        // For example "common:C:/nls/common.js" gives the name "common" and the path
        // "C:/nls/common.js".
        StringTokenizer stringTokenizer = new StringTokenizer(bundleList, ",");
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();
            String bundleName = token.substring(0, token.indexOf(":"));
            String bundlePath = token.substring(token.indexOf(":") + 1);
            // The name is mapped before the file is read, so it stays resolvable for writes even
            // if this load fails.
            getGlobalBundleMap().put(bundleName, bundlePath);

            //Initialize the incorrect entries list for this bundle
            incorrectEntriesMap.put(bundleName, new ArrayList<String>());

            String jsonFromFile = "";
            DocumentBuilderFactory factory
                    = DocumentBuilderFactory.newInstance();
            try {
                File bundleFile = new File(bundlePath);
                // A missing file is first created with the default contents, so a new bundle
                // starts with the sample entry.
                if (!bundleFile.exists()) {
                    createNewBundleFile(bundleFile);
                }
                InputStream bundleResourceStream = new FileInputStream(bundleFile);
                jsonFromFile = convertStreamToString(bundleResourceStream, bundleName);

                if (jsonFromFile.length() > 0) {
                    // A parse failure here lands in the catch below, where the rejected lines help
                    // explain it.
                    JSONObject myBundleEntries = new JSONObject(jsonFromFile);
                    JSONObject nameObj = new JSONObject().put(ATTR_NAME, bundleName);
                    // Each array item is the bundle's entries plus an attributes object holding
                    // the bundle name, e.g. {"Sample_Entry":"Sample
                    // Entry","attributes":{"name":"common"}}.
                    myBundleEntries.put(ATTR_ATTRIBUTES, nameObj);
                    tmpBundlesArray.put(myBundleEntries);
                }
            } catch (Exception e) {
                String errorMessage = "Unable to initialize bundle file.\nYou may experience errors while using the globalization features until you resolve this problem.";
                // Covers the rejected lines of every bundle read so far in this call, not only the
                // failing one.
                String incorrectEntriesDetails = getIncorrectEntriesDetails();

                if (incorrectEntriesDetails != null && !incorrectEntriesDetails.equals("")) {
                    errorMessage = errorMessage + "\nThe following bundle entries have special characters:\n" + incorrectEntriesDetails
                            + "\nThe bundle file with the problem is:\n";
                }

                // The bundle path completes the message, which ends with "The bundle file with the
                // problem is:" when rejected lines are listed.
                _log.error(errorMessage + " " + bundlePath, e);
                DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(errorMessage, e);
                dException.addMoreErrorInfo("Bundle Path", bundlePath);
                throw dException;
            }
            // Any failing bundle aborts the whole load. bundleListJson is not assigned in that
            // case, so the next call loads the list again.
            numberOfBundles++;
        }
        try {
            // Final shape: {"BundleList":{"Bundle":[ ...one item per bundle... ]}}.
            tmpBundlesJson.put("Bundle", tmpBundlesArray);
            newBundleListJson.put("BundleList", tmpBundlesJson);
        } catch (Exception e) {
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Error reading bundle files.", e);
            throw dException;
        }
        // The cache is assigned only after every bundle has loaded.
        bundleListJson = newBundleListJson;
        return bundleListJson.toString();
    }

    /**
     * Lists each bundle that has rejected lines as "Bundle Name: x" followed by its lines, one per
     * line; returns an empty string when there are none.
     */
    private String getIncorrectEntriesDetails() {
        StringBuilder errorMessage = new StringBuilder("");

        if (!incorrectEntriesMap.isEmpty()) {
            Set<String> keySet = incorrectEntriesMap.keySet();
            Iterator iterator = keySet.iterator();

            while (iterator.hasNext()) {
                String bundleName = (String) iterator.next();
                ArrayList<String> incorrectEntriesList = incorrectEntriesMap.get(bundleName);

                if (incorrectEntriesList != null && !incorrectEntriesList.isEmpty()) {
                    errorMessage.append("Bundle Name: " + bundleName + "\n");

                    for (String incorrectEntry : incorrectEntriesList) {
                        errorMessage.append(incorrectEntry + "\n");
                    }
                }
            }
        }

        return errorMessage.toString();
    }

    private String getBundleFile(String bundleName) throws DojoDesignerException {
        if (getGlobalBundleMap().containsKey(bundleName)) {
            return (String) getGlobalBundleMap().get(bundleName);
        }

        DojoDesignerException dException = new DojoDesignerException("Unable to resolve bundle name.");
        dException.addMoreErrorInfo("Bundle Name", bundleName);
        throw dException;
    }

    /**
     * Writes a single entry to the file mapped to bundleName. The cached list is not refreshed
     * here; clearCache makes the next getGlobalBundleList reread the files.
     */
    public void addEntryToBundle(String bundleName, String bundleKey, String bundleText) throws DojoDesignerException {
        String newEntryStr = getNewFormattedBundleEntry(bundleKey, bundleText);
        ArrayList<String> newEntryList = new ArrayList<String>();
        newEntryList.add(newEntryStr);
        saveToBundleFile(getBundleFile(bundleName), newEntryList);
    }

    private String getNewFormattedBundleEntry(String key, String text) {
        // Produces a tab-indented line without a trailing comma, because saveToBundleFile adds the
        // commas. For example key Save with text Say "hi" becomes \t"Save": "Say \"hi\"".
        String newEntryStr = "\t\"" + escapeStringLiteral(key) + "\": \"" + escapeStringLiteral(text) + "\"";
        return newEntryStr;
    }

    /**
     * Escapes a value for use inside a double-quoted JSON or JavaScript string; null becomes an
     * empty string.
     */
    public static String escapeStringLiteral(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        escaped.append(String.format("\\u%04x", (int) c));
                    } else {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }

    /**
     * Handles only child elements whose Action is "Create" and groups their entries by file path,
     * so each file is rewritten once. For example three entries in two bundles lead to two saves,
     * and two bundle names mapped to one path share a single list.
     */
    public void addMultipleBundleEntries(Element bundleEntries) throws DojoDesignerException {
        if (null != bundleEntries) {
            HashMap<String, ArrayList<String>> bundleMap = new HashMap<String, ArrayList<String>>();
            List<Element> children = SCXmlUtil.getChildrenList(bundleEntries);
            Iterator<Element> iterator = children.iterator();
            while (iterator.hasNext()) {
                Element singleAttrElem = iterator.next();
                if ("Create".equals(singleAttrElem.getAttribute("Action"))) {
                    // An unknown bundle name throws here, before any file has been written.
                    String bundleFileName = getBundleFile(singleAttrElem.getAttribute("Bundle"));
                    ArrayList<String> bundleEntryList = null;
                    if (bundleMap.containsKey(bundleFileName)) {
                        bundleEntryList = bundleMap.get(bundleFileName);
                    } else {
                        bundleEntryList = new ArrayList<String>();
                        bundleMap.put(bundleFileName, bundleEntryList);
                    }

                    String newKey = singleAttrElem.getAttribute("BundleKey");
                    String newText = singleAttrElem.getAttribute("Text");
                    String newEntryStr = getNewFormattedBundleEntry(newKey, newText);
                    bundleEntryList.add(newEntryStr);
                }
            }

            // Files are written in HashMap order. A failing save stops the rest, while files saved
            // earlier keep their new entries.
            if (!bundleMap.isEmpty()) {
                Set<String> keySet = bundleMap.keySet();
                Iterator<String> bundleIterator = keySet.iterator();
                while (bundleIterator.hasNext()) {
                    String bundle = bundleIterator.next();
                    ArrayList<String> newList = bundleMap.get(bundle);
                    saveToBundleFile(bundle, newList);
                }
            }
        }
    }

    /**
     * Inserts the new lines above the last line whose trimmed form starts with "}," and puts a
     * comma on the line before it. In the default file that line is index 3, so index 2 gains a
     * comma, and entries A and B are written as A with a comma and B without, followed by "},". A
     * missing file or an empty list leaves everything untouched. A file with no "}," line is
     * rewritten unchanged.
     */
    private void saveToBundleFile(String bundleFileName, ArrayList<String> newEntryList) throws DojoDesignerException {
        try {
            File bundleFile = new File(bundleFileName);
            if (bundleFile.exists() && !newEntryList.isEmpty()) {
                ArrayList<String> fileContentList = new ArrayList<String>();
                int insertIndex = -1;
                // The whole file is read into memory first because opening the FileOutputStream
                // below truncates it.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(bundleFile), "UTF-8"));
                String line = null;
                int index = 0;
                while ((line = bufferedReader.readLine()) != null) {
                    fileContentList.add(line);
                    if (line != null && !"".equals(line)) {
                        line = line.trim();
                        if (line != null && !"".equals(line)) {
                            if (line.startsWith(BUNDLE_ENTRIES_END_STRING)) {
                                // Overwritten on each match, so the last "}," line in the file
                                // wins.
                                insertIndex = index;
                            }
                        }
                    }
                    index++;
                }
                bufferedReader.close();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bundleFile), "UTF-8"));
                for (int fileIndex = 0; fileIndex < fileContentList.size(); fileIndex++) {
                    String fileContent = fileContentList.get(fileIndex);

                    //line before line to insert
                    if (fileIndex == (insertIndex - 1)) {
                        // When the previous line is the opening "{", the root is empty and there
                        // is no earlier entry that needs a comma.
                        if (fileContent.startsWith(BUNDLE_ENTRIES_START_STRING)) {
                            fileContent += "\n";
                        } else {
                            fileContent += ",\n";
                        }
                    } else {
                        fileContent += "\n";
                    }

                    //insert line
                    if (fileIndex == insertIndex) {
                        for (int newEntryIndex = 0; newEntryIndex < newEntryList.size(); newEntryIndex++) {
                            String newEntry = newEntryList.get(newEntryIndex);
                            if (newEntryIndex < newEntryList.size() - 1) {
                                newEntry += ",";
                            }
                            bufferedWriter.write(newEntry + "\n");
                        }
                    }
                    bufferedWriter.write(fileContent);
                }

                bufferedWriter.close();
            }
        } catch (Exception e) {
            _log.error("Could not write to bundle file " + bundleFileName, e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could not write to bundle file.", e);
            dException.addMoreErrorInfo("Bundle Path", bundleFileName);
            throw dException;
        }
    }

    private void createNewBundleFile(File bundleFile) throws DojoDesignerException {
        try {
            bundleFile.createNewFile();
            FileWriter fstream = new FileWriter(bundleFile);
            BufferedWriter writerObj = new BufferedWriter(fstream);
            writerObj.write(getDefaultBundleFileContents());
            writerObj.close();
        } catch (Exception e) {
            _log.error("Could create new bundle file " + bundleFile.getAbsolutePath(), e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could create new bundle file.", e);
            dException.addMoreErrorInfo("Bundle Path", bundleFile.getAbsolutePath());
            throw dException;
        }
    }

    /**
     * Clears only the cached JSON; the name-to-path map stays, so writes keep resolving bundle
     * names.
     */
    public void clearCache() {
        bundleListJson = null;
    }

    /**
     * Lays out the module so the parser can find it: the root "{" and the closing "}," each sit
     * alone on their own line around one sample entry, followed by an "en": false flag.
     */
    public static String getDefaultBundleFileContents() {
        StringBuilder contents = new StringBuilder();
        contents.append("define({ root:\n");
        contents.append("{\n");
        contents.append("\"Sample_Entry\" : \"Sample Entry\"\n");
        contents.append("},\n");
        contents.append("\t\"en\": false\n");
        contents.append("});\n");
        return contents.toString();
    }
}
