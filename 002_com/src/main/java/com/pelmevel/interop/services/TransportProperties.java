package com.pelmevel.interop.services;

/**
 * The settings of a transport (JMS, FTP, ...) of a service flow.
 */
public abstract class TransportProperties {
}
