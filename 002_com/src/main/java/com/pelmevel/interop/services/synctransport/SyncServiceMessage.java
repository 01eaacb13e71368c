package com.pelmevel.interop.services.synctransport;

import com.pelmevel.interop.services.ServiceMessage;

/**
 * The message a synchronous service flow carries when none of its transports makes one: the
 * caller's input, handed from component to component and given back as the flow's output.
 */
public class SyncServiceMessage extends ServiceMessage {
}
