package com.obbenor.activity;

import org.w3c.dom.Document;

/**
 * What is done with the raised events of one event id (written to a log, sent on, ...).
 */
public interface ISCActivityConfig {

    /** Handles one raised event with its data. */
    void process(String eventId, Document eventData);
}
