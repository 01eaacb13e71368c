package com.pelmevel.ycp.page.generic;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.interop.services.api.APIColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A utility class that does much of the heavy lifting for getting a
 * "nextPage" for AdvGeneric
 *
 */
public class AdvNextPageUtil {
    /**
     * Exposed API for getting the next page from the colony for the page.  Note - we do not cache anything here.
     *
     * @param ctx the context to use for the API call
     * @param getPageInput  the input to the "getPage"
     * @param apiUtil       the apiUtil that was provided during the getPage()
     * @param prevPage      the previous page.
     * @param pageSize      the size of the page to return
     * @return the result of the call
     */
    static YFCDocument getNextPage(YFSContext ctx, YFCElement getPageInput, ApiDelegateUtil apiUtil, YFCElement prevPage, int pageSize) {
        // Every colony for the API is queried; nothing from this call is cached.
        Collection<String> colonies = apiUtil.getColoniesForAPI(ctx);
        YFCDocument newDoc = YFCDocument.createDocument();
        // The caller's input is deep-copied so the strategy overrides below do not alter it.
        newDoc.appendChild(newDoc.importNode(getPageInput, true));
        //Enforce the input "PaginationStrategy" to "NEXTPAGE".
        newDoc.getDocumentElement().setAttribute("PaginationStrategy", "NEXTPAGE");
        //Hack - the property ForcePaginationStrategy makes sure we don't go into advGeneric/generic again when running
        //the getPage from this place.  This will prevent the flow from getting into infinite recursion.
        newDoc.getDocumentElement().setAttribute("ForcePaginationStrategy", "true");
        //Now invoke the API in the colonies.
        ShardUtil.BasicCall<Document> task = APIColonyUtil.createApiTask(ctx, "getPage", newDoc.getDocument(), AdvPageUtil.newPageTemplate(), true);
        // ZERO_TO_MANY means colonies returning no page are acceptable, so docList may be empty.
        List<Document> docList = ShardUtil.parallelExec(ctx, apiUtil.getApiName(), ShardUtil.Cardinality.ZERO_TO_MANY, colonies, task).getResult();
        return getMergedPage(ctx, apiUtil.getApiName(), apiUtil.getApiInput(), docList, pageSize);
    }

    /**
     * Merges the various shard pages together, creating a single "Page" output.
     * @param ctx
     * @param apiName
     * @param outDocList
     */
    public static YFCDocument getMergedPage(YFSContext ctx, String apiName, YFCDocument inputDoc, List<Document> outDocList, int pageSize) {
        List<Element> apiOutputList = new ArrayList<Element>(outDocList.size());
        // Starts true and is ANDed per shard, so one non-first shard page makes the merged page
        // non-first.
        boolean isFirstPage = true;
        int pageNumber = -1;
        /*
         * Basic algorithm here:
         *      If only one shard returned output
         *          copy that shard's page attributes
         *      Otherwise, if every shard page is a first page, PageNumber is 1,
         *          else the highest PageNumber among the shard pages is used.
         */
        YFCElement firstOutput = null;
        for(Document outDoc : outDocList) {
            YFCElement ePage = YFCDocument.getDocumentFor(outDoc).getDocumentElement();
            if(ePage.getBooleanAttribute("IsValidPage")) {
                // Assumes every page marked valid has an Output child; the null check only covers
                // an empty Output.
                YFCElement eOutData = ePage.getChildElement("Output").getFirstChildElement();
                if(eOutData != null) {
                    apiOutputList.add((Element)eOutData.getDOMNode());
                }
            }
            if(firstOutput == null && apiOutputList.size() == 1) {
                firstOutput = ePage;
            }
            // PageNumber stays -1 when no shard reports one.
            isFirstPage &= ePage.getBooleanAttribute("IsFirstPage");
            int thisNum = ePage.getIntAttribute("PageNumber", -1);
            if(thisNum > pageNumber) {
                pageNumber = thisNum;
            }
        }
        YFCDocument youtDoc;

/*
    Calculate the final page number
*/
        if(apiOutputList.size() > 0) {
            // Merging is uncapped here; the page size limit is applied by the sort below.
            Document mergedDoc = APIColonyUtil.mergeElements(ctx, apiName, apiOutputList, Integer.MAX_VALUE);
            YFCElement orderBy = inputDoc.getDocumentElement().getChildElement("OrderBy");
            youtDoc = YFCDocument.getDocumentFor(mergedDoc);
            int recordCount = APIColonyUtil.sortDocumentWithOrderBy(apiName, youtDoc, orderBy, pageSize);
            // A zero count from the sort is treated as unknown and recounted from the merged
            // root's children.
            if(recordCount == 0) {
                for(YFCElement child = youtDoc.getDocumentElement().getFirstChildElement(); child != null; child = child.getNextSiblingElement()) {
                    recordCount++;
                }
            }

            YFCElement ret = youtDoc.createElement("Page");
            // With a single contributing shard its page attributes are copied verbatim instead of
            // recomputed.
            if(apiOutputList.size() == 1 && (firstOutput != null)) {
                ret.setAttributes(firstOutput.getAttributes());
            } else {
                ret.setAttribute("IsValidPage", true);
                // A short merged page is taken as the last one; e.g. 7 records for pageSize 10
                // gives IsLastPage true.
                ret.setAttribute("IsLastPage", recordCount < pageSize);
                ret.setAttribute("IsFirstPage", isFirstPage);
                if(isFirstPage) {
                    ret.setAttribute("PageNumber", 1L);
                } else {
                    ret.setAttribute("PageNumber", pageNumber);
                }
            }
            YFCNode apiRoot = youtDoc.removeChild(youtDoc.getDocumentElement());
            ret.createChild("Output").appendChild(apiRoot);
            youtDoc.appendChild(ret);

        } else {
            // No shard had records, so the result is an invalid page with no Output.
            youtDoc = YFCDocument.createDocument("Page");
            youtDoc.getDocumentElement().setAttribute("IsValidPage", false);
        }
        return youtDoc;
    }
}
