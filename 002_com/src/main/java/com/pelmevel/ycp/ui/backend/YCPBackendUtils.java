package com.pelmevel.ycp.ui.backend;

import com.pelmevel.interop.services.api.ApiRepositoryUtil;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * What the configurator's search screens offer: the query types an attribute's
 * "&lt;Name&gt;QryType" may take (those the entity homes apply, YFCEntityDBHome).
 */
public class YCPBackendUtils {

    /**
     * Each pair is the QryType, then its Description; the list is output in this order.
     */
    private static final String[][] TEXT_TYPES = {
        {"EQ", "Is"}, {"NE", "Is_Not"}, {"LIKE", "Starts_With"}, {"VOID", "Is_Void"}, {"NOTVOID", "Is_Not_Void"}};

    /**
     * Numbers get comparisons, but not LIKE, VOID or NOTVOID.
     */
    private static final String[][] NUMBER_TYPES = {
        {"EQ", "Is"}, {"NE", "Is_Not"}, {"GT", "Greater_Than"}, {"GE", "Greater_Than_Or_Equal_To"},
        {"LT", "Less_Than"}, {"LE", "Less_Than_Or_Equal_To"}};

    private YCPBackendUtils() {
    }

    /** Adds &lt;QueryTypeList&gt;&lt;QueryType QryType Description/&gt; for text attributes. */
    public static void getQryTypes(YFCElement root) {
        addTypes(root.createChild("QueryTypeList"), TEXT_TYPES);
    }

    /** Adds &lt;NumericQueryTypeList&gt; with the query types for numbers. */
    public static void getQryTypesForNumbers(YFCElement root) {
        addTypes(root.createChild("NumericQueryTypeList"), NUMBER_TYPES);
    }

    /**
     * The APIs the program offers, each with the versions its input and output may take:
     * &lt;ApiList&gt;&lt;Api Name&gt;&lt;Version Name/&gt;... (the versions oldest first).
     */
    public static YFCDocument getAPIListWithVersions() {
        YFCDocument doc = YFCDocument.createDocument("ApiList");
        String[] versions = YCPVersionManager.getVersionHierarchy();
        for (String name : ApiRepositoryUtil.getApiNames()) {
            YFCElement api = doc.getDocumentElement().createChild("Api");
            api.setAttribute("Name", name);
            // Every API lists the same versions, the whole hierarchy, in the order
            // getVersionHierarchy gives.
            for (int i = 0; i < versions.length; i++) {
                api.createChild("Version").setAttribute("Name", versions[i]);
            }
        }
        return doc;
    }

    /**
     * The custom APIs an extension adds (&lt;CustomApiList&gt;&lt;Api Name/&gt;..., the class path
     * resource /template/api/extn/CustomApiList.xml), or null without one.
     */
    public static YFCDocument getExtnCustomApiList() {
        java.io.InputStream in = YCPBackendUtils.class.getResourceAsStream("/template/api/extn/CustomApiList.xml");
        // No extension resource is a normal case and returns null; a file that does not parse
        // fails with YFCException.
        if (in == null) {
            return null;
        }
        try {
            return YFCDocument.parse(in);
        } catch (Exception e) {
            throw new com.pelmevel.yfc.util.YFCException(e);
        }
    }

    private static void addTypes(YFCElement list, String[][] types) {
        for (int i = 0; i < types.length; i++) {
            YFCElement t = list.createChild("QueryType");
            t.setAttribute("QryType", types[i][0]);
            t.setAttribute("Description", types[i][1]);
        }
    }
}
