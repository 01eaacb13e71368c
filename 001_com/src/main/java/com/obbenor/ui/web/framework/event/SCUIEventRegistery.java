/*
 * Keeps a process-wide static registry that maps event names to lists of listeners. A name must go
 * through registerEvent before addListener accepts listeners for it; otherwise addListener logs an
 * error and throws SCUIException. notifyEvent then calls each listener's handleEvent on the
 * caller's thread, in the order the listeners were added. clear empties both the name list and the
 * map, so listeners must be added again after a name is registered again.
 */
package com.obbenor.ui.web.framework.event;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.extensions.ISCEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;

public class SCUIEventRegistery {

    /**
     * Keys are registered event names and values are ArrayLists of ISCEventListener, held in the
     * order they were added.
     */
    private static HashMap eventListenerMap = new HashMap();
    /**
     * Names in registration order; registerEvent keeps it holding the same names as the map's
     * keys.
     */
    private static ArrayList events = new ArrayList();

    public static void registerEvent(String event) {
        if (eventListenerMap.containsKey(event)) {
            return;
        }
        // Registering an event that already exists keeps its listener list and adds no second
        // entry to events.
        eventListenerMap.put(event, new ArrayList());
        events.add(event);
    }
    
    /**
     * Returns the internal list itself, so later registerEvent and clear calls change what the
     * caller holds.
     */
    public static ArrayList getRegisterdEvents() {
        return events;
    }
    
    public static void clear() {
        eventListenerMap.clear();
        events.clear();
    }

    public static boolean isEventRegistered(String event) {
        // Checks the events list, which holds the same names as the map's keys.
        return events.contains(event);
    }

    public static void addListener(String event, ISCEventListener listener) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIEventRegistery.class);
        if (eventListenerMap.containsKey(event)) {
            ArrayList list = (ArrayList) eventListenerMap.get(event);
            // Adding the same listener twice stores it twice, and it is then called twice per
            // notification.
            list.add(listener);
            return;
        }
        if(logger.isErrorEnabled()) 
            logger.error(G11N.getString("resources/afc", "SCUIEventRegistery: No event registerd for event : {1}",new String[]{event}));
        throw new SCUIException("No event registerd for event : " + event);
    }

    /**
     * An exception thrown by a listener stops the loop, so later listeners are not called for that
     * event.
     */
    public static void notifyEvent(String event, Object data) {
        ArrayList list = (ArrayList) eventListenerMap.get(event);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ISCEventListener listener = (ISCEventListener) iterator.next();
            listener.handleEvent(event, data);
        }
    }

    /**
     * Shows the required order: register the name, add a listener, then notify, which prints once.
     */
    public static void main(String[] args) {
        final String EVENT = "x";
        SCUIEventRegistery.registerEvent(EVENT);

        SCUIEventRegistery.addListener(EVENT, new ISCEventListener() {

            public void handleEvent(String event, Object data) {
                System.out.println(".handleEvent()");
            }
        });

        SCUIEventRegistery.notifyEvent(EVENT, null);

    }
}
