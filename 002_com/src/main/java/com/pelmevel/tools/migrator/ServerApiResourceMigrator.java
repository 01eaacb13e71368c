/*
 * Limits an API resource migrator to migration only: extraction is logged and rejected with an
 * exception, while restart-info dumping, commit and rollback do nothing, so this class writes no
 * restart file and ends no transaction.
 */
package com.pelmevel.tools.migrator;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

public class ServerApiResourceMigrator extends ApiResourceMigrator {

    private static final YFCLogCategory cat = YFCLogCategory.instance(ServerApiResourceMigrator.class);

    @Override
    public void extract(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {

        // Logged and thrown as a YFCException, so callMigrator in extraction mode stops with this
        // error.
        YFCException yex = new YFCException(new Exception("Extraction Operation is not supported"));
        cat.error(yex);
        throw yex;
    }

    @Override
    public void dumpRestartInfo() throws Exception {}

    @Override
    public void commit(YFSContext oEnv) throws Exception {}

    @Override
    public void rollback(YFSContext oEnv) throws Exception {}
}
