package com.pelmevel.shared.ycp.em;

/** The inbox (exception) utility service that YCPFactory loads by name (com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl). */
public interface YCPInboxUtilManager {
}
