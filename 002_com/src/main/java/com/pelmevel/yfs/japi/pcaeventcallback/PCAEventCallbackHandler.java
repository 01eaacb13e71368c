/*
 * Keeps process-wide registries of callback objects for pre-event and post-event hooks, keyed by
 * transaction id and event id joined with a dot. Registering creates an instance of the named
 * class and appends it to the list for that key, creating the list on first use. Lookups return
 * the stored list itself, or null when the key was never registered. Unregistering removes
 * matching pre-event instances and drops the key once its list is empty.
 */
package com.pelmevel.yfs.japi.pcaeventcallback;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PCAEventCallbackHandler: Singleton which handles the PCA callback
 * registration and instantiating the pca callback objects.
 */


public class PCAEventCallbackHandler {

    /**
     * Maps a key such as "T1.E1" (transaction "T1", event "E1") to a List of callback instances in
     * registration order.
     */
    Map _preEventCallbackMap = new HashMap();

    Map _postEventCallbackMap = new HashMap();

    static PCAEventCallbackHandler _callbackHandler = null;

    /**
     * Get the singleton instance of PCAEventCallbackHandler.
     */

    public static PCAEventCallbackHandler getInstance() {

        // Created on the first call; later calls return the same instance.
        if (_callbackHandler == null) {
            _callbackHandler = new PCAEventCallbackHandler();
        }

        return _callbackHandler;

    }

    public void registerPreEventCallback(String eventid, String transactionid,
            String callbackClassName) throws Exception {

        List callbackList = (List) _preEventCallbackMap.get(transactionid + "."
                + eventid);

        if (callbackList == null) {
            callbackList = new ArrayList();
            _preEventCallbackMap.put(transactionid + "." + eventid,
                    callbackList);
        }

        // The key is stored before instantiation, so a failed first registration leaves an empty
        // list under it.
        callbackList.add(getClassForName(callbackClassName));
    }

    public void registerPostEventCallback(String eventid, String transactionid,
            String callbackClassName) throws Exception {

        List callbackList = (List) _postEventCallbackMap.get(transactionid
                + "." + eventid);
        if (callbackList == null) {
            callbackList = new ArrayList();
            _postEventCallbackMap.put(transactionid + "." + eventid,
                    callbackList);
        }

        callbackList.add(getClassForName(callbackClassName));
    }

    /**
     * Returns the live list, so changes made by the caller affect later lookups.
     */
    public List getPreEventCallbacks(String eventid, String transactionid) {
        return (List) _preEventCallbackMap.get(transactionid + "." + eventid);
    }

    public List getPostEventCallbacks(String eventid, String transactionid) {
        return (List) _postEventCallbackMap.get(transactionid + "." + eventid);
    }

    public boolean hasCallbacks(String eventid, String transactionid) {
        String key = transactionid + "." + eventid;
        // Checks only whether a key exists, so an empty list still counts as having callbacks.
        return _preEventCallbackMap.containsKey(key)
                || _postEventCallbackMap.containsKey(key);
    }

    private Object getClassForName(String delegateClassName) {
        Object oDelegate = null;

        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as a
            // YFCException carrying the class name.
            oDelegate = Class.forName(delegateClassName).newInstance();
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YCP0091");
            yex.setAttribute("ClassName", delegateClassName);
            throw yex;
        }

        return oDelegate;
    }

    public void unregisterPreEventCallback(String eventid,
            String transactionid, String callbackClassName) {
        List callbackList = (List) _preEventCallbackMap.get(transactionid + "."
                + eventid);
        if (callbackList != null) {
            Iterator iter = callbackList.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                // Matches on the fully qualified runtime class name and removes every instance
                // with that name, including duplicates.
                if (YFCCommon.equals(obj.getClass().getName(), callbackClassName)) {
                    iter.remove();
                }
            }
            // Removing the emptied key makes hasCallbacks false for it, unless the post-event map
            // still holds the key.
            if (callbackList.isEmpty()) {
                _preEventCallbackMap.remove(transactionid + "." + eventid);
            }
        }
    }
}
