/*
 * Chooses the colonies an API call should run in by pulling index values out of the API's input
 * document. For each index configured for the API, each XPath is evaluated on the input. A matched
 * node is copied into its own document and passed to an indexing service, which returns colonies.
 * The service is the one init found on the context, or the PLTIndexers default when none was
 * found. The api.colony.indexlookup.processing property decides whether the first match is
 * returned or all matches are intersected.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.ibm.sterling.afc.japi.colony.IColonyDeciderForAPI;
import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexLookup;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PLTColonyIndexLookup implements IColonyDeciderForAPI {

    private final YFCLogCategory cat = YFCLogCategory.instance(PLTColonyIndexLookup.class);

    private PLTIndexingService indexService = null;

    public PLTColonyIndexLookup() {

    }

    @Override
    public void init(YFSEnvironment env) throws YFSException {

        // The environment must be a YFSContext. Its user object under this key supplies the
        // indexing service, and when that object is absent indexService stays null, so the default
        // indexer is used.
        YFSContext ctx = (YFSContext) env;

        indexService = (PLTIndexingService) ctx.getUserObject("__PLTIndexingService__");

    }

    @Override
    public String getColonyId(YFSEnvironment env, IFactSet<? extends IFact> factSet, IFact fact) {
        // No per-fact colony decision is made here.

        return null;
    }

    @Override
    public Collection<String> getColoniesForAPI(YFSEnvironment env, String apiName, Object[] args) {

        // With INTERSECTION, the colonies of all matching index paths are intersected;
        // otherwise the colonies of the first matching index path are returned.
        String processingBehavior = YFCConfigurator.getInstance().getProperty(
                "api.colony.indexlookup.processing");
        cat.verbose("processingBehavior is :" + processingBehavior);

        // Only calls whose first argument is a DOM Document can be looked up; returning null means
        // no colony choice is made.
        if (args == null || !(args.length > 0) || !(args[0] instanceof Document)) {
            return null;
        }

        Map<String, List<String>> indexMap = ApiIndexLookup.getIndexLookupData(apiName);
        cat.verbose("IndexLookupData for api [" + apiName + "] is " + indexMap);

        if (indexMap == null || indexMap.isEmpty())
            return null;

        YFCDocument inDoc = YFCDocument.getDocumentFor((Document) args[0]);
        YFCElement inElem = inDoc.getDocumentElement();

        Collection<String> returnedColonies = null;
        for (String indexName : indexMap.keySet()) {
            List<String> paths = indexMap.get(indexName);
            for (String path : paths) {
                Node indexNode = null;
                try {
                    indexNode = searchXPath(inElem.getOwnerDocument(), path);
                } catch (TransformerException te) {
                    cat.verbose("Unable to determine IndexNode from path: " + path);
                    continue;
                }
                cat.verbose("indexNode from input for Path :[" + path + "] is " + indexNode);

                if (indexNode == null) {
                    continue;
                }

                // importNode with deep set to true copies the matched node and its subtree, so the
                // indexer receives a document rooted at the index node.
                YFCDocument indexDoc = YFCDocument.createDocument();
                YFCNode rootNode = indexDoc.importNode(indexDoc.getYFCObject(indexNode), true);
                indexDoc.appendChild(rootNode);

                Collection<String> indexColonies = null;
                if (indexService == null) {
                    indexColonies = PLTIndexers.getDefault().getColoniesForExecution(env, indexName,
                            indexDoc);
                } else {
                    indexColonies = indexService
                            .getColoniesForExecution(env, indexName, indexDoc);
                }

                // Intersection only applies when requested and an indexer is active.
                if (YFCCommon.isVoid(processingBehavior)
                        || !processingBehavior.equalsIgnoreCase("INTERSECTION")
                        || PLTIndexers.getIndexerName().equals("disabled")
                        || PLTIndexers.getIndexerName().equals("nonindexed")) {
                    cat.debug("Returned colonies [indexColonies] are " + indexColonies);
                    return indexColonies;
                }

                // Null results are ignored, the first non-null result becomes the base, and each
                // later non-empty result narrows it in place. Example: {A,B,C} then {B,C,D}
                // removes A and gives {B,C}; a later empty result leaves {B,C} unchanged.
                if (indexColonies != null) {
                    if (returnedColonies == null) {
                        returnedColonies = indexColonies;
                        cat.verbose("apiColonies is null & being set to: " + returnedColonies);
                    } else if (!indexColonies.isEmpty()) {
                        // First build coloniesToRemove and then remove them if any
                        Collection<String> coloniesToRemove = new HashSet<String>();

                        // Removals are collected in a separate set because removing from
                        // returnedColonies while iterating over it would throw
                        // ConcurrentModificationException for standard collections.
                        for (String colony : returnedColonies) {
                            if (!indexColonies.contains(colony)) {
                                coloniesToRemove.add(colony);
                            }
                        }

                        if (!coloniesToRemove.isEmpty()) {
                            returnedColonies.removeAll(coloniesToRemove);
                        }
                    }
                }

            }
        }

        // This line is reached in INTERSECTION mode, or when no path matched a node, in which case
        // the result is null.
        cat.debug("Returned colonies [apiColonies] are " + returnedColonies);
        return returnedColonies;

    }

    /**
     * Tries the path as written first. If nothing matches and the root element has a namespace,
     * each step is qualified with a prefix bound to the root and the search is retried. Returns
     * null for a void path, or when the plain search fails on a document whose root has no
     * namespace.
     */
    private Node searchXPath(YFCDocument yfsDoc, String path) throws TransformerException {
        if (YFCCommon.isVoid(path)) {
            cat.verbose("returning null because path is null.");
            return null;
        }

        cat.verbose("searching Xpath: " + path + " for doc: " + yfsDoc);
        Node result = XPathAPI.selectSingleNode(yfsDoc.getDOMNode(), path);

        if (result != null) {
            cat.verbose("Found node :" + result);
            return result;
        }

        Element rootEl = yfsDoc.getDocument().getDocumentElement();
        if (!YFCCommon.isVoid(rootEl.getNamespaceURI())) {
            String existingPrefix = rootEl.getPrefix();
            String tempPrefix = YFCCommon.isVoid(existingPrefix) ? "tempPrefix" : existingPrefix;
            // The root gets a prefix, either its own or tempPrefix when it has none, so the
            // qualified steps name the root's namespace; the original prefix is put back after the
            // search.
            rootEl.setPrefix(tempPrefix);

            cat.verbose("original xpath:" + path);
            path = path.trim();

            if (!path.startsWith("/")) {
                path = tempPrefix + ":" + path;
            }

            // Every step gets the prefix, then attributes, dots and the empty step of // are
            // unprefixed again. Example: Order/@No becomes tempPrefix:Order/tempPrefix:@No and
            // then tempPrefix:Order/@No, while //Item becomes /tempPrefix:/tempPrefix:Item and
            // then //tempPrefix:Item.
            path = path.replaceAll("/", "/" + tempPrefix + ":");
            path = path.replaceAll(tempPrefix + ":@", "@");
            path = path.replaceAll(tempPrefix + ":\\.", ".");
            path = path.replaceAll(tempPrefix + ":/", "/");

            cat.verbose("searching namespace Xpath: " + path + ", for doc: " + yfsDoc);

            result = XPathAPI.selectSingleNode(yfsDoc.getDOMNode(), path);

            rootEl.setPrefix(existingPrefix);

            cat.verbose("Found namespace node: " + result);

            return result;
        }

        return null;
    }
}
