/*
 * Checks before an install that the configured database vendor is one the matrix lists for the
 * application server, then opens a connection from the install properties and runs the
 * connection-level check. Each check leaves its result text through setMessage, and validate
 * prints it with getMessage. The steps run in order: vendor check, building the connection
 * properties, opening the connection, the connection check, then closing the connection.
 */
package com.obbenor.woodstock.install.validate;

import com.obbenor.woodstock.install.utils.DBMatrixUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

public class SCPreInstallServiceDBVersionValidaor extends DatabaseVersionValidator implements ISCInstallValidator {

    public SCPreInstallServiceDBVersionValidaor() {
        super();
    }

    public SCPreInstallServiceDBVersionValidaor(Properties installProperties) {
        super(installProperties);
    }

    /**
     * Matrix properties come from the shared SCInstallValidationUtils singleton, not from the
     * properties passed to the constructor.
     */
    protected Properties getAllMatrixProperties() {
        return SCInstallValidationUtils.getInstance().getMatrixProperties();
    }
    
    /**
     * Any failure is printed and turned into a null return, so callers must null-check. For an
     * InvocationTargetException the wrapped cause replaces the generic driver hint.
     */
    private Connection getConnection(Properties p) {
    try {
            return DBConnectionUtils.getConnection(p);
        } catch (Exception e) {
            String msg = (e.getMessage() != null) ? e.getMessage() : "";
            String error = "Please check your database version and JDBC driver versions. " + msg;
			if (e instanceof InvocationTargetException) {
				error = "Database Connection failed : \n" + ((InvocationTargetException)e).getTargetException().toString();
			}
            System.err.println(error);
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns true only when both the vendor check and the connection check pass; a false from
     * either prints the current message as an error.
     */
    public boolean validate(HashMap<String, String> matrixProperties) {
        System.out.println("");
        String vendor = getVendor();
        if (!validateVendor(vendor)) {
        	System.err.println("Error: " + getMessage());
            return false;
        }
        System.out.println("Success -- " + getMessage());
        
        // Only install values that are present are copied, because Properties, being a Hashtable,
        // throws NullPointerException on a null value.
        Properties p = new Properties();
        SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
        p.put("DB_VENDOR", vendor);
        putIfSet(p, "DB_USER", utils.getInstallProperty("DB_USER"));
        putIfSet(p, "DB_PASS", utils.getInstallProperty("DB_PASS"));
        putIfSet(p, "DB_DATA", utils.getInstallProperty("DB_DATA"));
        putIfSet(p, "DB_HOST", utils.getInstallProperty("DB_HOST"));
        putIfSet(p, "DB_PORT", utils.getInstallProperty("DB_PORT"));
        putIfSet(p, "DB_DRIVERS", utils.getInstallProperty("DB_DRIVERS"));
        setInstallProperties(p);
        System.out.println("");
        // A null connection ends validation here, so the connection check never runs without one.
        Connection conn = getConnection(p);
        if (conn == null) {
            System.err.println("Error: Could not get the connection to the DB.");
            return false;
        }
        // The finally block closes the connection whether validate(conn) returns true, returns
        // false or throws. A close failure is only printed and does not change the result.
        try {
            if (validate(conn)) {
                System.out.println("Success -- " + getMessage());
                return true;
            }
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                String error = e.getMessage();
                System.err.println(error);
                e.printStackTrace();
            }
        }
        // Reached only when validate(conn) returned false; the message is whatever that check
        // left.
        System.err.println("Error: " + getMessage() + "\n");
        return false;
    }

    /**
     * Scans the supported vendors with an exact, case-sensitive match and stops at the first hit.
     * With supported {A, B}: vendor B returns true; vendor C fails with "Supported Vendors: A,B".
     * A null vendor never matches.
     */
    private boolean validateVendor(String installVendor) {
        SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
        DBMatrixUtil dbMatrixUtil = new DBMatrixUtil(utils.getMatrixProperties());
        String[] supportedVendors = dbMatrixUtil.getSupportedDBs(utils.getAppServer());
        if (supportedVendors == null) {
            setMessage("Could not find matrix property for supported database vendors.");
            return false;
        }
        StringBuffer buff = new StringBuffer();
        for (int i=0; i<supportedVendors.length; i++) {
            if (i > 0) {
                buff.append(",");
            }
            buff.append(supportedVendors[i]);
            if ((installVendor != null) && (installVendor.equals(supportedVendors[i]))) {
                setMessage("Database vendor " + getMSSQLVendorDisplay(installVendor) + " is supported.\n");
                return true;
            }
        }
        String str = "Database vendor " + getMSSQLVendorDisplay(installVendor) + " is not supported.";
        str = str + "\nSupported Vendors: " + buff.toString() + "\n";
        setMessage(str);
        return false;
    }
    
    private static void putIfSet(Properties p, String key, String value) {
        if (value != null) {
            p.put(key, value);
        }
    }

    /**
     * Reads DB_VENDOR from the install properties; getMSSQLVendor returns it unchanged.
     */
    private String getVendor() {
        SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
        String installVendor = utils.getInstallProperty("DB_VENDOR");
        return getMSSQLVendor(installVendor);
    }

    private String getMSSQLVendor(String vendor) {
        return vendor;
    }
    
    private String getMSSQLVendorDisplay(String vendor) {
        return vendor;
    }
}
