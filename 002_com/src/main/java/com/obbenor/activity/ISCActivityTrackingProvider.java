package com.obbenor.activity;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Says which events are tracked and how: the configs of an event id, the data added to each
 * event, the batch size and the longest delay before waiting events are handled, and what the
 * worker thread that handles them needs set up and cleaned.
 */
public interface ISCActivityTrackingProvider {

    /**
     * SCActivity.raiseEvent asks only the request forms of these checks; the forms without a
     * request serve other callers.
     */
    boolean isActivityTrackingEnabled();

    boolean isActivityTrackingEnabled(String eventId);

    boolean isActivityTrackingEnabled(String eventId, HttpServletRequest request);

    ArrayList<ISCActivityConfig> getConfigs(String eventId, Document eventData, HttpServletRequest request);

    ArrayList<ISCActivityConfig> getConfigs(String eventId, Document eventData);

    /**
     * Called in the raising thread before getConfigs, so getConfigs sees the data as changed here.
     */
    void modifyEventData(String eventName, Document eventData, HttpServletRequest request);

    void modifyEventData(String eventName, Document eventData);

    /**
     * Once this many events wait, they are handled at once instead of after getMaxDelay.
     */
    int getBatchSize();

    /** Milliseconds an event may wait before it is handled. */
    int getMaxDelay();

    /** The number of waiting events above which a warning is written (0: never). */
    int getWarningTriggerCount();

    /**
     * Called in the timer thread before each job's configs run; cleanWorkerThreadLocal follows in
     * a finally, even when a config throws.
     */
    void processWorkerThreadLocal();

    void cleanWorkerThreadLocal();
}
