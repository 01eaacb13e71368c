/*
 * Holds one frame of a linked chain of isolation settings: the requested level, the database types
 * it applies to, and one saved state slot per database type. previous links to the enclosing
 * frame.
 */
package com.pelmevel.ycp.core;

import java.util.Arrays;

/**
 * This class represents the isolation level state that is shared between
 * sub transactions.
 */
final class IsolationLevelMultiState {
    private final IsolationLevelMultiState previous;
    private final Object[] state;
    private final int level;
    private final int[] dbTypes;
    
    public IsolationLevelMultiState(IsolationLevelMultiState previous, 
            int level, int[] dbTypes){
        this.previous = previous;
        this.level = level;
        // A copy, so later changes to the caller's array do not alter this frame.
        this.dbTypes = dbTypes == null ? null : Arrays.copyOf(dbTypes, dbTypes.length);
        // Slots are indexed directly by database type, so a type outside 0 to 10 throws
        // ArrayIndexOutOfBoundsException.
        this.state = new Object[11];
    }
    
    void setState(int dbType, Object levelState){
        this.state[dbType] = levelState;
    }
    
    Object getState(int dbType){
        return this.state[dbType];
    }
    
    IsolationLevelMultiState getPrevious(){
        return previous;
    }
    
    void applyDefaultLevel(IYCPConnHolder ch){
        // -1 means the isolation level is to be ignored
        if(this.level != -1 && this.dbTypes != null){
            ch.setIsolationLevel(this.level, this.dbTypes);
            // Only the first state recorded for a database type is kept; a later call does not
            // overwrite it.
            if(this.state[ch.getDBType()] == null){
                this.state[ch.getDBType()] = ch.getIsolationLevelState();
            }
        }
    }
}
