package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Utility for page set token related actions.
 */
public class SCUIPageUtil {
    // Constants.
    private static final String SCUI_PAGE_SET_TOKEN_LIST = "SCUI_PAGE_SET_TOKEN_LIST";
    
    /**
     * There is one shared, stateless instance; the token lists are stored per local session, not
     * in this object.
     */
    private static final SCUIPageUtil instance = new SCUIPageUtil();
    
    public static SCUIPageUtil getInstance() { return instance; }
    
    
    public void addPageSetToken(SCUIContext uiContext, String pageSetToken) {
        SCUILocalSession localSession = uiContext.getLocalSession();
        Collection<String> list = getTokenList(localSession,true);
        //If they already exist, no need to add again
        if (!list.contains(pageSetToken)) {
            list.add(pageSetToken);
        }
    }

   
    public boolean isValidPageSetToken(SCUIContext uiContext, String pageSetToken) {
        if (SCUIUtils.isVoid(pageSetToken)) {
            return false;
        }
        
        SCUILocalSession localSession = uiContext.getLocalSession();
        Collection<String> list = getTokenList(localSession,false);
        // A session that has never stored a token has no list, which counts as no valid token.
        if (list == null) {
            return false;
        }

        return list.contains(pageSetToken);
    }

    
    public Collection<String> getPageSetTokens(HttpSession session) {
        //This allows this to be called from the session listener directly.
        SCUILocalSession localSession = SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(session)).getLocalSession(session);
        Collection<String> list = getTokenList(localSession,false);
        if (list == null) {
            return Collections.emptyList();
        } else {
            // The view is read-only, but it is backed by the live list, so it reflects later adds.
            return Collections.unmodifiableCollection(list);
        }
    }

    
    void clear(HttpSession session) {
        //This allows this to be called from the session listener directly.
        SCUILocalSession localSession = SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(session)).getLocalSession(session);
        Collection<String> list = getTokenList(localSession,false);
        if (list != null) {
            // Clearing the list first also empties any view handed out earlier by
            // getPageSetTokens.
            list.clear();
        }
        localSession.removeAttribute(SCUI_PAGE_SET_TOKEN_LIST);
    }
    
    
    /**
     * Deletes the page set of the Page input's PageSetToken through the deletePageCache API. No
     * request is left when the session listeners call it, so the API runs in a system login, as
     * the console's session listener makes its calls.
     */
    void deletePageCache(Element inputEl) {
        Object env = APIManager.getInstance().login("system", "system", true);
        try {
            APIManager.getInstance().invokeAPI(env, YFCDocument.getDocumentFor("<API Name=\"deletePageCache\"/>").getDocumentElement(),
                    SCUIPlatformUtils.getYFCElementFor(inputEl), null);
        } finally {
            APIManager.getInstance().logout(env, null);
        }
    }
    
    
    @SuppressWarnings("unchecked")
    private final Collection<String> getTokenList(SCUILocalSession localSession, boolean create) {
        Object list = localSession.getAttribute(SCUI_PAGE_SET_TOKEN_LIST);
        if (list == null && create) {
            list = new ArrayList<String>();
            localSession.setAttribute(SCUI_PAGE_SET_TOKEN_LIST,list);
        }
        // The attribute is assumed to hold a Collection of strings; any other type would throw
        // ClassCastException here or when used.
        return (Collection<String>) list;
    }
}
