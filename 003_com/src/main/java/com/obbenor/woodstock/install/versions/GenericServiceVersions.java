/*
 * Writes the package's app.versions values into one SI_VERSION row once the sandbox.cfg step is
 * done. The table's columns are read from JDBC metadata, and only those that are also keys of the
 * returned properties are kept. Any row with the same label is deleted, then a new one is inserted
 * with each kept column bound as a string. Failures surface as ServiceInstallException, and the
 * connection is closed whether or not the write succeeded.
 */
package com.obbenor.woodstock.install.versions;

import com.ibm.sterling.Utils;
import com.obbenor.db.DBUtil;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Adds the version information of a service package to the sandbox.cfg, as
 * BaseServiceVersions does, and to the SI_VERSION table of the database: the row
 * of the package's PRODUCT_LABEL gets every app.versions entry whose name is a
 * column of SI_VERSION. Without a database (NODB) only the sandbox.cfg is written.
 */
public class GenericServiceVersions extends BaseServiceVersions {

    private static final String VERSION_TABLE = "SI_VERSION";

    private static final String PRODUCT_LABEL = "PRODUCT_LABEL";

    public void addVersions(Properties si_config, String subdir) throws ServiceInstallException {
        Properties appVersions = addAppVersions(si_config, subdir);
        // The sandbox.cfg has already been written by this point, so NODB skips only the database.
        if (Utils.isTrue(si_config.getProperty("NODB"))) {
            return;
        }
        // a package without app.versions, or without a product label, has no row of its own
        String label = appVersions.getProperty(PRODUCT_LABEL);
        if (label == null) {
            return;
        }
        Connection con = null;
        try {
            con = new DBUtil(si_config).returnConnection();
            List<String> columns = new ArrayList<String>();
            DatabaseMetaData md = con.getMetaData();
            // Metadata lookups match the stored identifier case, so a database that keeps unquoted
            // names in lower case needs "si_version" here.
            String table = md.storesLowerCaseIdentifiers() ? VERSION_TABLE.toLowerCase() : VERSION_TABLE;
            ResultSet rs = md.getColumns(con.getCatalog(), null, table, null);
            while (rs.next()) {
                // The name is upper-cased to compare with the upper-case app.versions keys; a key
                // with no matching column is dropped silently.
                String column = rs.getString("COLUMN_NAME").toUpperCase();
                if (appVersions.containsKey(column)) {
                    columns.add(column);
                }
            }
            rs.close();
            // The delete below filters on this column, so the table must have it.
            if (!columns.contains(PRODUCT_LABEL)) {
                throw new ServiceInstallException("Table " + VERSION_TABLE + " has no column " + PRODUCT_LABEL);
            }

            StringBuffer names = new StringBuffer();
            StringBuffer marks = new StringBuffer();
            // For example, columns PRODUCT_LABEL and VERSION give names "PRODUCT_LABEL,VERSION"
            // and marks "?,?".
            for (int i = 0; i < columns.size(); i++) {
                names.append(i == 0 ? "" : ",").append(columns.get(i));
                marks.append(i == 0 ? "?" : ",?");
            }
            // Deleting first leaves a single row per label when a package is installed again.
            PreparedStatement del = con.prepareStatement("delete from " + VERSION_TABLE + " where " + PRODUCT_LABEL + "=?");
            del.setString(1, label);
            del.executeUpdate();
            del.close();
            PreparedStatement ins = con.prepareStatement("insert into " + VERSION_TABLE + " (" + names + ") values (" + marks + ")");
            for (int i = 0; i < columns.size(); i++) {
                ins.setString(i + 1, appVersions.getProperty(columns.get(i)));
            }
            ins.executeUpdate();
            ins.close();
            // With auto-commit on, each statement commits by itself, so the delete and the insert
            // are not one unit.
            if (!con.getAutoCommit()) {
                con.commit();
            }
            System.out.println("  version of " + label + " added to " + VERSION_TABLE);
        } catch (ServiceInstallException sie) {
            throw sie;
        } catch (Exception e) {
            throw new ServiceInstallException("Unable to add the version of " + label + " to " + VERSION_TABLE, e);
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
