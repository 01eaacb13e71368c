package com.pelmevel.integration.adapter;

import com.pelmevel.interop.services.ServiceMessage;

/**
 * The message an adapter builds around a document it is given, to run it through a flow
 * component outside a flow.
 */
public class AdapterServiceMessage extends ServiceMessage {
}
