/*
 * Collects the documentation for one REST operation: its HTTP verb, path, parameters, description,
 * output nodes and sample texts, and renders it as an indented text dump. Much of it is resolved
 * against the owning ResourceDoc. The path joins the parent's path with the relative path, and the
 * resource name and rest map fall back to the parent's values. getId folds verb, resource and path
 * into an identifier. Sample output JSON and XML are built on demand by SampleDocUtil from the
 * output nodes, while the stored sample strings are filled in from outside through setters.
 */
package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.tools.util.ToolStream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documentation bean for a single REST method of a resource.
 * 
 */
public class RestMethod extends RestBaseDoc {
    /**
     * Owning resource, read on every call to getPath, getResource and getRestMap, so later changes
     * to it show up in this method's values.
     */
    private final ResourceDoc parent;
    
    RestMethod(ResourceDoc parent){
        this.parent = parent;
    }

    private String httpMethod;

    public String getHttpMethod() {
        return httpMethod;
    }

    /**
     * Only one verb may be set: a second call throws IllegalStateException, even when it passes
     * the same verb.
     */
    public void addHttpMethod(String httpMethod) {
        if (this.httpMethod != null) {
            throw new IllegalStateException(
                    "This doc doesn't support multiple HTTP methods (yet?)");
        }
        this.httpMethod = httpMethod;
    }

    @Override
    protected void toString(ToolStream ts) {
        // Writes a header line, then one indented level holding the fields and three nested
        // sections; each tab() below is paired with an untab(), and the final untab undoes the tab
        // after the header.
        ts.println(httpMethod + " " + getFullPath() + " (for " + getResource()
                + ")");
        ts.tab();
        ts.println("Title: " + getTitle());
        ts.println("Summary: " + getSummary());
        ts.println("RestMap: " + getRestMap());
        ts.println("Invokes: " + getInvokeService());
        ts.println("Path Parameters");
        ts.tab();
        for (RestParam p : pathParams.values()) {
            p.toString(ts);
        }
        ts.untab();
        ts.println("Query Parameters");
        ts.tab();
        for (RestParam p : qryParams.values()) {
            p.toString(ts);
        }
        ts.untab();
        ts.println("Ouput");
        ts.tab();
        for (DataNode node : outputNodes) {
            node.toString(ts, false);
        }
        ts.untab();
        ts.untab();
    }

    private String relPath;

    public String getRelPath() {
        return relPath;
    }

    public void setRelPath(String path) {
        this.relPath = path;
    }


    /**
     * Joins the parent's path and the relative path with '/', e.g. parent 'orders' and relative
     * '{id}' give 'orders/{id}'. If only one is set, that one is returned, and null if neither is.
     */
    public String getPath() {
        if (parent.getPath() != null && getRelPath() != null) {
            return parent.getPath() + "/" + getRelPath();
        } else if (parent.getPath() != null) {
            return parent.getPath();
        }
        return getRelPath();
    }

    /**
     * Adds a '?{query_params}' marker after the path when any query parameter has been registered;
     * path and header parameters do not change it.
     */
    public String getFullPath() {
        String pathData = getPath();
        if (qryParams.size() > 0) {
            pathData += "?{query_params}";
        }
        return pathData;
    }

    /**
     * The resource name: the resource set on the class if any, otherwise the
     * last segment of the class path.
     * @return the resource
     */
    public String getResource() {
        if (parent.getResource() != null) {
            return parent.getResource();
        } else if (parent.getPath() != null) {
            // String.split drops trailing empty strings, so both 'api/orders' and 'api/orders/'
            // give 'orders'.
            String[] tmp = parent.getPath().split("/");
            return tmp[tmp.length - 1];
        }
        throw new IllegalArgumentException(
                "Unable to resolve resource name -- require a path or resource on the class");
    }

    /**
     * LinkedHashMap keeps path parameters in the order they were added; the query and header maps
     * below are TreeMaps, so they iterate sorted by name.
     */
    private Map<String, RestParam> pathParams = new LinkedHashMap<String, RestParam>();

    /**
     * Path parameters are always marked required. Adding a name already present replaces the
     * earlier RestParam but keeps its original position.
     */
    public RestParam addPathParam(String name) {
        RestParam p = new RestParam(name);
        p.setRequired(true);
        pathParams.put(name, p);
        return p;
    }

    /**
     * Read-only view over the live map values, so later additions appear through it.
     */
    public Collection<RestParam> getPathParams() {
        return Collections.unmodifiableCollection(pathParams.values());
    }

    private Map<String, RestParam> qryParams = new TreeMap<String, RestParam>();

    /**
     * Query parameters keep RestParam's default of not required, and a repeated name replaces the
     * earlier entry.
     */
    public RestParam addQryParam(String name) {
        RestParam p = new RestParam(name);
        qryParams.put(name, p);
        return p;
    }

    public Collection<RestParam> getQryParams() {
        return Collections.unmodifiableCollection(qryParams.values());
    }

    private Map<String, RestParam> headerParams = new TreeMap<String, RestParam>();

    public RestParam addHeaderParam(String name) {
        RestParam p = new RestParam(name);
        headerParams.put(name, p);
        return p;
    }

    public Collection<RestParam> getHeaderParams() {
        return Collections.unmodifiableCollection(headerParams.values());
    }

    // This is the first paragraph of the description
    public String getSummary() {
        // An empty description gives an empty summary rather than failing on index 0.
        return description.length == 0 ? "" : description[0];
    }

    // This is everything after the first paragraph of the description
    public List<String> getDetailDescription() {
        if (description.length <= 1) {
            return Collections.emptyList();
        }
        // Copies entries 1 onward, e.g. a three-paragraph description yields a two-element list;
        // the caller gets a fresh list each time.
        List<String> ret = new ArrayList<String>(description.length - 1);
        for (int i = 1; i < description.length; i++) {
            ret.add(description[i]);
        }
        return ret;
    }

    private String[] description;

    public void setDescription(String description) {
        // DocParser turns the raw text into the array that getSummary and getDetailDescription
        // index.
        this.description = new DocParser().getDoc(description);
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String restMap;

    public String getRestMap() {
        // The method's own rest map wins; when it is null, the parent's value is used.
        return restMap == null ? parent.getRestMap() : restMap;
    }

    public void setRestMap(String restMap) {
        this.restMap = restMap;
    }

    private String invokeService;

    public String getInvokeService() {
        return invokeService;
    }

    public void setInvokeService(String invokeService) {
        this.invokeService = invokeService;
    }

    private List<DataNode> outputNodes = new ArrayList<DataNode>();

    public void addOutputNode(DataNode node) {
        outputNodes.add(node);
    }

    public List<DataNode> getOutputNodes() {

        // Returns the backing list itself, not a copy or a view, so callers see and can change the
        // nodes that SampleDocUtil later reads.
        return this.outputNodes;
    }

    /**
     * @return a web-safe id for this method
     */
    public String getId() {
        // Example: verb 'GET', resource 'orders' and path 'orders/{id}' give 'get_orders_orders_x'
        // after sanitize.
        return sanitize(getHttpMethod() + "_" + getResource() + "_" + getPath());
    }

    /**
     * Replaces {*} with x and replaces all other non-alphanumeric characters
     * with _.
     * 
     * @param in
     *            the raw string
     * @return the sanitized string
     */
    private String sanitize(String in) {
        // Braced segments become a single 'x' and their contents are dropped, and letters and
        // digits are lower-cased. Any other run of characters becomes one '_', and none is added
        // before the first kept character. Literal underscores are always copied, so 'a__b' stays
        // 'a__b'. For 'GET_orders/{id}': 'get_orders', then '/' adds '_', then '{id}' adds 'x',
        // giving 'get_orders_x'.
        StringBuilder b = new StringBuilder(in.length());
        char lastc = 0;
        boolean insideParam = false;
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (insideParam) {
                if (c == '}') {
                    insideParam = false;
                    b.append('x');
                    lastc = 'x';
                }
            } else if (c == '{') {
                insideParam = true;
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                b.append(Character.toLowerCase(c));
                lastc = c;
            } else if (lastc != '_' && b.length() > 0) {
                b.append('_');
                lastc = '_';
            }
        }
        // Fewer than two kept characters, such as from an input made only of punctuation, is
        // refused.
        if (b.length() < 2) {
            throw new IllegalStateException();
        }
        // Removed ending underscore
        if (b.charAt(b.length() - 1) == '_') {
            // Only one trailing underscore is removed; any earlier ones stay.
            return b.substring(0, b.length() - 1);
        } else {
            return b.toString();
        }
    }

    public String getSampleOutputJson() {
        // Built fresh from the current output nodes on each call, not from the stored sample
        // strings.
        return SampleDocUtil.getJsonOutput(this);

    }

    public String getSampleOutputXml() {
        return SampleDocUtil.getXmlOutput(this);
    }


    private String sampleHttpRequest;


    public String getSampleHttpRequest() {
        return sampleHttpRequest;
    }

    public void setSampleHttpRequest(String sampleHttpRequest) {
        this.sampleHttpRequest = sampleHttpRequest;
    }


    private String sampleHttpResponse;


    public String getSampleHttpResponse() {
        return sampleHttpResponse;
    }

    public void setSampleHttpResponse(String sampleHttpResponse) {
        this.sampleHttpResponse = sampleHttpResponse;
    }

    private String sampleXmlResponse;

    private String sampleJsonResponse;


    public String getSampleXmlResponse() {
        return sampleXmlResponse;
    }

    public void setSampleXmlResponse(String sampleXmlResponse) {
        this.sampleXmlResponse = sampleXmlResponse;
    }


    public String getSampleJsonResponse() {
        return sampleJsonResponse;
    }

    public void setSampleJsonResponse(String sampleJsonResponse) {
        this.sampleJsonResponse = sampleJsonResponse;
    }

    private String sampleDescription;


    public String getSampleDescription() {
        return sampleDescription;
    }

    public void setSampleDescription(String sampleDescription) {
        this.sampleDescription = sampleDescription;
    }

    /**
     * Stores the enum constant's name, so the same single-verb rule applies.
     */
    public void addHttpMethod(MethodType method) {
        addHttpMethod(method.name());
    }

    private String outputTag;
    public String getOutputTag() {
        return outputTag;
    }

    public void setOutputTag(String tag) {
        this.outputTag = tag;
    }

    private String inputTag;
    
    public String getInputTag(){
        return this.inputTag;
    }
    
    public void setInputTag(String tag){
        this.inputTag = tag;
    }
}
