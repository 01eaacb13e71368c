package com.pelmevel.yfc.dblayer;

/**
 * Represents the various types of databases supported by the framework.
 */
public interface YFCDatabaseTypes {
    /**
     * These codes are consecutive from 0, so ENUM_SIZE can size arrays indexed by database type.
     */
    int NO_DB = 0;
    int ORACLE = 1;
    int SQL_SERVER = 2;
    int DB2 = 3;
    int MYSQL = 4;
    int INFORMIX = 5;
    int DB2_ISERIES = 6;
    int SOLIDDB = 7;
    int DERBY = 8;
    int CASSANDRA = 9;
    int MONGODB = 10;

    // Always increase this by 1 if above is changed
    int ENUM_SIZE = 11;
}
