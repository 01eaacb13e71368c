/*
 * Wraps a JDBC SQLException in the YFCException hierarchy. The driver's numeric vendor error code
 * becomes the exception message, and the code, SQL state and message text are copied into the
 * attribute map through setAttribute. setSqlStatement can then add the text of the failing
 * statement as one more attribute. The string constants are error-code identifiers kept beside the
 * class.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;

public class YFCDBException extends YFCException {

    private static final long serialVersionUID = 1L;
    public static final String YFC_DB_RECORD_ALREADY_EXISTS = "YFC0001";
    public static final String YFC_DB_RECORD_NOT_FOUND = "YFC0002";
    public static final String YFC_ERR_CODE_NOTSETUP = "YFC0003";

    public static final String YFC_DB_SQL_OPERATION_CANCELED = "YFC0006";

    public static final String YFC_DB_UPDATE_OPERATION_FAILED = "YFC0009";
    public static final String YFC_DB_DELETE_OPERATION_FAILED = "YFC0010";
    public static final String YFC_DB_INSERT_OPERATION_FAILED = "YFC0011";

    public static final String YFC_DB_DEADLOCK = "YFC0100";
    public static final String YFC_DB_LOCK_TIMEOUT = "YFC0101";
    public static final String YFC_DATA_TOO_LONG="YDB92_001";
    
    @Override
	public Exception getContainedException(){
    	return sqlException;
    }

    /**
     * Transient, so default serialization drops it: after deserialization getSqlException and
     * getContainedException return null, while the attributes built from it remain.
     */
    private transient SQLException sqlException;
    private String sqlStatement;

    public YFCDBException(SQLException ex) {
        // The message is the vendor code in decimal, so error code 1062 gives the message "1062".
        super(String.valueOf(ex.getErrorCode()));
        setSqlException(ex);
    }

    public SQLException getSqlException() {
        return sqlException;
    }

    void setSqlException(SQLException sqlException) {
        this.sqlException = sqlException;
        // The same decimal string is stored as DBErrorCode and used below as the prefix to strip
        // from the message.
        String sErrorCode = String.valueOf(sqlException.getErrorCode());
        setAttribute("DBErrorCode", sErrorCode);
        setAttribute("SQLState", sqlException.getSQLState());
        String sErrorDesc = sqlException.getMessage();
        // Strip a leading error code from the driver's message
        if (!YFCCommon.isVoid(sErrorDesc) && sErrorDesc.startsWith(sErrorCode))
        	sErrorDesc=sErrorDesc.substring(sErrorCode.length());
        // With code 942 and message "942 table missing", the stored description is " table
        // missing", keeping the leading space.
        setAttribute("ErrorDescription", sErrorDesc);
    }

    @Override
    public void setAttribute(String name, String value) {
        // Writes straight into the inherited attributes map, so setting the same name again
        // replaces the earlier value.
        attributes.put(name, value);

    }

    public String getSqlStatement() {
        return sqlStatement;
    }

    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
        setAttribute("SQLStatement", sqlStatement);
    }

    public static int getYFCErrCode(int Code) {
        return -1;
    }
    
    public void setYFCErrCode(int yfcCode) {}
}
