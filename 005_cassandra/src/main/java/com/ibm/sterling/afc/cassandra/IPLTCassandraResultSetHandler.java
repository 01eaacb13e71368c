package com.ibm.sterling.afc.cassandra;

import com.datastax.driver.core.ResultSet;

/* 
 * 
 * Components should implement this interface for result processing
 * in case of external callbacks.
 * 
 */

public interface IPLTCassandraResultSetHandler {
    
    /**
     * Called with the result set of an operation that completed; an exception thrown here is the
     * implementor's to report.
     */
    abstract void handleResultSet(ResultSet rs)  throws Exception;
    /**
     * Called instead of handleResultSet when the operation fails.
     */
    abstract void handleException(Throwable t);
}
