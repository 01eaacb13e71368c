package com.pelmevel.shared.ycp.trandep;

/** The work flow graph service that YCPFactory loads by name (com.pelmevel.ycp.trandep.YCPWorkFlowGraphImpl). */
public interface YCPWorkFlowGraphManager {
}
