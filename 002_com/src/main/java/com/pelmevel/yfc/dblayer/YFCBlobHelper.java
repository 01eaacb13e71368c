/*
 * Offers static operations for reading, writing and deleting blobs and for converting between
 * blobs and YFCElement trees, each forwarding to a protected abstract method on one shared
 * instance. The instance is created by reflection from YFCBlobHelperImpl when the class
 * initializes, so callers never construct a subclass themselves. BlobType picks the JDBC blob
 * table, configuration or transactional, that an operation uses.
 */
package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCOutputStreamWrapper;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public abstract class YFCBlobHelper {

    /**
     * If the implementation class cannot be loaded, instantiated or cast, YFCException is thrown
     * from the static initializer and initialization of this class fails, so none of its methods
     * can be used.
     */
    private static final YFCBlobHelper instance;
    static {
        try {
            instance = (YFCBlobHelper) Class.forName("com.pelmevel.yfc.dblayer.YFCBlobHelperImpl").newInstance();
        } catch( Exception e ) {
            throw new YFCException(e);
        }
    }

    /**
     * Protected so that only subclasses, such as the one loaded by reflection, can be created.
     */
    protected YFCBlobHelper() {}

    /**
     * Each constant carries the JDBCBlobTable that subclasses obtain through getBlobTable.
     */
    public enum BlobType {
        CONFIGURATION(JDBCBlobTable.CONFIGURATION_DATA),
        TRANSACTION(JDBCBlobTable.TRANSACTIONAL_DATA);
        
        private final JDBCBlobTable tableType;
        BlobType( JDBCBlobTable tableType ) {
            this.tableType=tableType;
        }
        protected JDBCBlobTable getBlobTable() {
            return tableType;
        }
    }

    /**
     * SQLException and IOException from the implementation propagate unchanged to the caller.
     */
    public static InputStream readBlob( YFCDBContext ctx, BlobType type, boolean useSeparateConnections, String guid ) throws SQLException, IOException {
        return instance._readBlob(ctx, type, useSeparateConnections, guid);
    }

    public static String writeBlob( YFCDBContext ctx, String tableName, BlobType type, boolean useSeparateConnections, String guid, InputStream in ) throws SQLException, IOException {
        return instance._writeBlob( ctx, tableName, type, useSeparateConnections, guid, in );
    }

    public static void deleteBlob( YFCDBContext ctx, BlobType type, String guid ) {
        instance._deleteBlob( ctx, type, guid );
    }

    /**
     * Returns a stream for writing the blob with the given guid, instead of copying from an
     * InputStream as writeBlob does.
     */
    public static JDBCOutputStreamWrapper getBlobWritingStream( YFCDBContext ctx, String tableName, BlobType type, boolean useSeparateConnections, String guid ) throws SQLException {
        return instance._getBlobWritingStream( ctx, tableName, type, useSeparateConnections, guid );
    }

    
    /**
     * Each static method calls the matching abstract method with the same arguments in the same
     * order.
     */
    protected abstract InputStream _readBlob( YFCDBContext ctx, BlobType type, boolean useSeparateConnections, String guid ) throws SQLException, IOException;
    protected abstract String _writeBlob( YFCDBContext ctx, String tableName, BlobType type, boolean useSeparateConnections, String guid, InputStream in ) throws SQLException, IOException;
    protected abstract void _deleteBlob( YFCDBContext ctx, BlobType type, String guid );
    protected abstract JDBCOutputStreamWrapper _getBlobWritingStream( YFCDBContext ctx, String tableName, BlobType type, boolean useSeparateConnections, String guid ) throws SQLException;
    
    public static void blobToElement( YFCDBContext ctx, YFCElement destElem, BlobType blobType, boolean useSeparateConnections, String guid, YFCElement template ) {
        instance._blobToElement( ctx, destElem, blobType, useSeparateConnections, guid, template );
        
    }
    
    protected abstract void _blobToElement(YFCDBContext ctx, YFCElement destElem, BlobType blobType, boolean useSeparateConnections, String guid, YFCElement template);
    

    public static String elementToBlob(YFCDBContext ctx, YFCElement srcElem, String tableName, BlobType blobType, boolean useSeparateConnections, String guid) {
        return instance._elementToBlob( ctx, srcElem, tableName, blobType, useSeparateConnections, guid );
    }

    protected abstract String _elementToBlob(YFCDBContext ctx, YFCElement srcElem, String tableName, BlobType blobType, boolean useSeparateConnections, String guid);
}
