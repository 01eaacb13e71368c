/*
 * Holds one API output split into a shared shell and a list of record elements, and cuts pages
 * from it on demand. The constructor detaches each child of the element picked by the XML path (or
 * of the root) into items, leaving commonRoot as an emptied template. Each page request clones
 * that template into the caller's document, copies in a slice of items, and wraps it in a Page
 * element whose attributes fillPageDetails sets. Pages are chosen by number, by matching a
 * reference record, by following a previous record, or by start index.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PageSetImpl implements PageSet {
    private static final YFCLogCategory cat = YFCLogCategory.instance(PageSetImpl.class);
    /**
     * API output root after its records were detached; every page starts as a deep clone of it,
     * taken while holding its monitor.
     */
    private final YFCElement commonRoot;
    /**
     * Null when no XML path was given; otherwise it finds the record container both in the
     * original output and again in each clone.
     */
    private final XMLPeon pageSelector;
    private final List<YFCElement> items = new ArrayList<YFCElement>();
    private final YTimestamp generatedOn;
    private final String pageSetId;
    /**
     * False when the XML path matched no element; then every page request returns null.
     */
    private final boolean isValid;

    /**
     *
     * @param pageSetId the local page set id to use.  Passed as is.
     * @param doc   the "apiOutput" document.
     * @param generatedOn
     */
    public PageSetImpl(String pageSetId, YFCDocument doc, YTimestamp generatedOn, String xmlPath) {
        YFCElement sortRoot;
        if(YFCCommon.isVoid(xmlPath)) {
            sortRoot = doc.getDocumentElement();
            pageSelector = null;
        } else {
            pageSelector = new XMLPeon(xmlPath);
            pageSelector.setCreateNodes(false);
            sortRoot = pageSelector.getTargetElement(doc.getDocumentElement());
            if(sortRoot == null) {
                cat.debug("Pagination XMLPath of " + xmlPath + " did not match an element");
            }
        }
        if(sortRoot == null) {
            isValid = false;
        } else {
            isValid = true;
            // Detaching moves the records out of the passed document into items, so that document
            // no longer holds them.
            for(YFCElement child : sortRoot.getChildren()) {
                items.add((YFCElement)sortRoot.removeChild(child));
            }
        }
        this.commonRoot = doc.getDocumentElement();
        this.generatedOn = generatedOn;
        this.pageSetId = pageSetId;
    }

    public YFCElement getPage(YFSContext ctx, YFCDocument doc, int pageNumber, int pageSize) {
        // Page numbers are 1-based: page 3 of size 10 starts at index 20.
        int startPos = pageSize * (pageNumber - 1);
        YFCElement ePage = getPageByRecordIndex(ctx, doc, startPos, pageSize);
        if(ePage != null) {
            fillPageDetails(ePage, pageNumber, startPos, pageSize);
        }
        return ePage;
    }

    private void fillPageDetails(YFCElement ePage, int pageNumber, int startRowNum, int pageSize) {
        // getPageByRecordIndex passes -1 here, which skips the number-based attributes.
        if(pageNumber > 0) {
            ePage.setAttribute("PageNumber", pageNumber);
            // Last page once the page's exclusive end reaches the record count: 25 items, size 10,
            // page 3 gives 30 >= 25.
            int endPos = pageSize * pageNumber;
            if(endPos >= items.size()) {
                ePage.setAttribute("IsLastPage", true);
            }
            if(pageNumber == 1) {
                ePage.setAttribute("IsFirstPage", true);
            }
            // Rounds up: 25 items at size 10 give 3 pages; an empty set still reports 1 page.
            int numPages = (int)Math.ceil(((double)items.size() / (double)pageSize));
            if(numPages == 0) {
                numPages = 1;
            }
            ePage.setAttribute("TotalNumberOfPages", numPages);
            if(startRowNum < 0) {
                startRowNum = pageSize * (pageNumber - 1);
            }
        }
        if (startRowNum >= 0) {
            ePage.setAttribute("StartRowNumber", startRowNum);
        }
        ePage.setAttribute("IsValidPage", true);
        ePage.setAttribute("GeneratedOn", generatedOn);
        if(pageSize >= 0) {
            ePage.setAttribute("PageSize", pageSize);
        }
        if(pageSetId != null) {
            ePage.setAttribute("PageSetToken", pageSetId);
        }
    }

    public YFCElement getPage(YFSContext ctx, YFCDocument doc, YFCElement refData, int pageSize) {
        Map<String, String> attrs = refData.getAttributes();
        int foundPos = -1;
        for(int i = 0; i < items.size(); i++) {
            if(matches(items.get(i), attrs)) {
                foundPos = i;
                break;
            }
        }
        if(foundPos >= 0) {
            // Picks the page holding the first matching record: index 23 with size 10 gives page
            // 3, which starts at index 20, before the record.
            int pageNumber = (int)Math.floor(((double)foundPos / (double)pageSize)) + 1;
            return getPage(ctx, doc, pageNumber, pageSize);
        }
         return null;
    }

    /**
     * Every attribute of the reference must equal the item's; a reference with no attributes
     * matches the first item.
     */
    private boolean matches(YFCElement element, Map<String, String> refData) {
        for(Map.Entry<String, String> ref : refData.entrySet()) {
            String elemVal = element.getAttribute(ref.getKey());
            if(!YFCCommon.equals(ref.getValue(), elemVal)) {
              return false;
            }
        }
        return true;
    }

    public String getPageSetId() {
        return pageSetId;
    }

    public YFCElement getNextPage(YFSContext ctx, YFCDocument doc, YFCElement prevPage, int pageSize) {
        Map<String, String> attrs = prevPage.getAttributes();
        int foundPos = -1;
        for(int i = 0; i < items.size(); i++) {
            if(matches(items.get(i), attrs)) {
                foundPos = i;
                break;
            }
        }
        // Starts right after the matched record rather than on a page boundary, so no page number
        // is set; a match on the last record yields null.
        if((foundPos >= 0) && (foundPos + 1 < items.size())) {
            return getPageByRecordIndex(ctx, doc, foundPos + 1, pageSize);
        } else {
            return null;
        }
    }

    public YFCElement getPageByRecordIndex(YFSContext ctx, YFCDocument doc, int startIndex, int pageSize) {
        // Index 0 passes even on an empty set, so an empty output still yields a valid first page
        // numbered 1.
        if(startIndex >= items.size() && startIndex > 0) {
            return null;
        }
        if(!isValid) {
            return null;
        }
        // Clamps the slice end: start 20, size 10, with 25 items copies indexes 20 to 24.
        int endPos = startIndex + pageSize;
        if(endPos > items.size()) {
            endPos = items.size();
        }
        YFCElement apiRoot;
        synchronized(commonRoot) {
            apiRoot = doc.importNode(commonRoot, true);
            YFCElement pageRoot = apiRoot;
            if(pageSelector != null) {
                pageRoot = pageSelector.getTargetElement(apiRoot);
            }
            if(pageRoot == null) {
                cat.debug("Selection of output failed against cloned element");
            } else {
                for(int i = startIndex; i < endPos; i++) {
                    pageRoot.importNode(items.get(i));
                }
            }
        }
        YFCElement ePage = doc.createElement("Page");
        ePage.createChild("Output").appendChild(apiRoot);
        // With -1 as page number only row, validity, timestamp, size and token are set; getPage
        // adds the numbered attributes afterwards.
        fillPageDetails(ePage, -1, startIndex, pageSize);
        if(endPos >= items.size()) {
                ePage.setAttribute("IsLastPage", true);
        }
        if(startIndex == 0) {
            ePage.setAttribute("IsFirstPage", true);
            ePage.setAttribute("PageNumber", 1L);
        }
        else if(startIndex >= items.size()) {
            ePage.setAttribute("IsValidPage", false);
            ePage.setAttribute("IsLastPage", false);
        }
        // A page marked invalid carries no Output element.
        if(!ePage.getBooleanAttribute("IsValidPage")) {
            ePage.removeChild(ePage.getChildElement("Output"));
        }
        return ePage;
    }

    public boolean isValid() {
        return isValid;
    }
}
