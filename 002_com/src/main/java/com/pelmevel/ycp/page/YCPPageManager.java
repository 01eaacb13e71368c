package com.pelmevel.ycp.page;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.dbwrap.DatabasePaginator;
import com.pelmevel.ycp.page.generic.AdvGenericPaginator;
import com.pelmevel.ycp.page.generic.GenericPaginator;
import com.pelmevel.ycp.page.generic.LocalePageCacheImpl;
import com.pelmevel.ycp.page.generic.NonCachedPage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

public class YCPPageManager {

    /**
     * Entry point to fetch a page from such and such API.
     * <p>
     * Invokes a caching wrapper on behalf of the expected class
     *
     * @param ctx the active <code>YFSContext</code>
     * @param inDoc  the input document indicating what to paginate
     * @param template  the template (if any) being used to filter output
     * @return apiPaged output for such and such API
     */
    public YFCDocument getPage(YFSContext ctx, YFCDocument inDoc, YFCDocument template) {
        /*
         * Step 1: Validate doc.
         */
        YFCElement rootElem = inDoc.getDocumentElement();
        // Validation runs before any paginator is built, so a bad root or API element fails before
        // anything is configured or invoked.
        validateGetPageInput(rootElem);
        /*
         * Step 2: Creation of appropriate Paginator - based on the strategy in the input XML
         */
        String strategy = rootElem.getAttribute("PaginationStrategy");
        Paginator p = getPaginator(strategy);
        //Step 3: For now, we potentially wrap this all with the umbrella class.
        p = wrapForSharding(strategy, p, rootElem);
        p.configure(ctx, inDoc.getDocumentElement());
        YFCElement eTemplate = template == null ? null : template.getDocumentElement();
        YFCDocument ret = p.paginate(ctx, inDoc.getDocumentElement(), eTemplate);
        return ret;
    }

    private void validateGetPageInput(YFCElement rootElem) {
        // Verify input root name
        if (!YFCCommon.equals("Page", rootElem.getTagName())) {
            // The exception carries the actual tag name and an Expected attribute of "Page".
            YFCException ex = new YFCException("PLT3001", rootElem.getTagName());
            ex.setAttribute("Expected", "Page");
            throw ex;
        }

        // Verify input Page/API
        YFCElement eAPI = rootElem.getChildElement("API");

        // The API element is optional
        if (eAPI != null) {
            // If there's an API, it needs to have a name
            if (YFCCommon.isVoid(eAPI.getAttribute("Name"))) {
                // An API element is optional, but once present it must carry a Name and an Input
                // child.
                throw new YFCException("PLT3004", "API/Name");
            }

            // The API needs an Input child
            YFCElement eInput = eAPI.getChildElement("Input");
            if (eInput == null) {
                throw new YFCException("PLT3002", "Input");
            }

            // The API's input needs something nested in it
            if (eInput.getFirstChildElement() == null
                    && YFCCommon.isVoid(eInput.getDOMNode().getTextContent())) {
                throw new YFCException("PLT3003");
            }
        }
    }

    /**
     * Deletes the cached page set identified by the PageSetToken of the input.
     *
     * @param ctx the context to use for making this call
     * @param inDoc  the input holding the PageSetToken that identifies the page set
     * @return a Page element carrying the Result of the deletion
     */
    public YFCDocument deletePageCache(YFSContext ctx, YFCDocument inDoc) {
        YFCElement rootElem = inDoc.getDocumentElement();
        String strategy = rootElem.getAttribute("PaginationStrategy");
        Paginator p = getPaginator(strategy);
        String pageSetToken = rootElem.getAttribute("PageSetToken");
        // The token is checked before wrapping or configure, so a missing token fails without
        // touching any paginator.
        if(YFCCommon.isVoid(pageSetToken)) {
            throw new YFCException("PLT3004", "PageSetToken");
        }
        p = wrapForSharding(strategy, p, rootElem);
        p.configure(ctx, rootElem);
        return p.deletePageCache(ctx, pageSetToken);
    }

    /**
     * Read once per manager instance; sharding wrap is on unless the property is explicitly false.
     */
    private final boolean implicitAdvSharding = YFCConfigurator.getInstance().getBooleanProperty("yfs.page.shard.enabled", true);
    /**
     * Method to determine whether an implicit AdvGeneric paginator is needed to support cross-shard pagination.
     *
     * @param strategy   The strategy indicated by the user in the input document
     * @param p         The paginator that was selected based on the user's strategy
     * @param ePage     The user supplied XML for the page.
     * @return  AdvGeneric() if needed.
     */
    private Paginator wrapForSharding(String strategy, Paginator p, YFCElement ePage) {
        if (implicitAdvSharding && ColonyUtil.isEnabled()) {
            // Generic paginators already span shards, so only database-style paginators are
            // wrapped.
            if (!((p instanceof AdvGenericPaginator) || (p instanceof GenericPaginator))) {
                // An explicit ColonyId or ForcePaginationStrategy keeps the requested paginator;
                // the nested call in AdvNextPageUtil relies on this to avoid recursing.
                if ((!ePage.hasAttribute("ColonyId")) && (!ePage.getBooleanAttribute("ForcePaginationStrategy"))) {
                    // No colony id on the page, and strategy not requested.  AdvGeneric it is
                    return new AdvGenericPaginator(p);
                }
            }
        }
        return p;
    }

    /**
     * Returns a paginator that is useful for the purpose of the call.
     *
     * @param strategy   The strategy to be used
     * @return   a concrete paginator to be used for this operation.
     */
    private Paginator getPaginator(String strategy) {
        Paginator p;
        // ROWNUM, RESULTSET and NEXTPAGE all share DatabasePaginator.
        if ("ROWNUM".equals(strategy) || "RESULTSET".equals(strategy) || ("NEXTPAGE".equals(strategy))) {
            p = new DatabasePaginator();
        } else if ("ADVGENERIC".equals(strategy)) {
            p = new AdvGenericPaginator(null);
        } else if ("GENERIC".equals(strategy) || YFCCommon.isVoid(strategy)) {
            p = new GenericPaginator(new LocalePageCacheImpl());
        } else if ("GENERIC_NOCACHE".equals(strategy)) {
            p = new GenericPaginator(new NonCachedPage());
        } else {
            // Any other strategy value, including lowercase forms of these names, is rejected.
            throw new YFCException("PLT3005", strategy);
        }
        return p;
    }
}
