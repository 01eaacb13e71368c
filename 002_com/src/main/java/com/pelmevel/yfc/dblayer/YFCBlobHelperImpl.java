/*
 * Stores blobs through JDBCService and converts between blobs and element node values. On the
 * write side, _elementToBlob decodes the element text according to DataEncoding. It then streams
 * the data either through a custom handler or through _writeBlob, which opens a stream with
 * _getBlobWritingStream and returns that stream's token. On the read side, _blobToElement picks an
 * output type from the template, opens _readBlob, and writes either encoded text or the guid back
 * into the element. The useSeparateConnections flag selects between JDBCService's
 * separate-connection and single-connection stream variants. SQLExceptions become YFCExceptions
 * through YFCEntityDBHome, using the DB type of the blob table.
 */
package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCOutputStreamWrapper;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.ycp.japi.YCPCustomBlobHandler;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Element;

/* package */class YFCBlobHelperImpl extends YFCBlobHelper {
    /**
     * Size in bytes of the copy buffer in _writeBlob, so each read moves at most 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8192;

    /*
     * (non-Javadoc)
     *
     * @see com.pelmevel.yfc.dblayer.YFCBlobHelper#_getBlobWritingStream(com.pelmevel.yfc.dblayer.YFCDBContext,
     * java.lang.String, com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType, boolean, java.lang.String)
     */
    // Write Methods
    @Override
    protected JDBCOutputStreamWrapper _getBlobWritingStream(YFCDBContext ctx, final String tableName,
            final BlobType type, boolean useSeparateConnections, final String guid) throws SQLException {
        // The connection is looked up by the owning table name, whereas _deleteBlob and _readBlob
        // look it up by the blob table's own name.
        Connection conn = ctx.getConnectionForTable(tableName);

        if (useSeparateConnections) {
            // With separate connections, the blob already stored under guid is deleted only just
            // before the context commits, through a listener that fetches its connection at that
            // moment.
            if (!YFCCommon.isVoid(guid)) {
                ctx.addListener(new YFCDBContextListener() {
                    @Override
                    public void beforeCommit(YFCDBContext ctx) throws SQLException {
                        JDBCService.deleteBlob(ctx.getConnectionForTable(tableName), guid, type.getBlobTable());
                    }
                });
            }

            return JDBCService.getOutputStream(conn, type.getBlobTable(), tableName);
        } else {
            // On a single connection the old blob is removed at once, before the new stream opens;
            // a void guid means there is nothing to delete.
            if (!YFCCommon.isVoid(guid)) {
                JDBCService.deleteBlob(conn, guid, type.getBlobTable());
            }
            return JDBCService.getOutputStreamForSingleConnection(conn, type.getBlobTable(), tableName);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelmevel.yfc.dblayer.YFCBlobHelper#_deleteBlob(com.pelmevel.yfc.dblayer.YFCDBContext,
     * com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType, java.lang.String)
     */
    @Override
    protected void _deleteBlob(YFCDBContext ctx, BlobType type, String guid) {
        try {
            JDBCService.deleteBlob(ctx.getConnectionForTable(type.getBlobTable().getTableName()), guid,
                    type.getBlobTable());
        } catch (SQLException e) {
            // SQLException is converted to an unchecked YFCException carrying the blob table's DB
            // type, so this method declares no checked exceptions.
            throw YFCEntityDBHome.getYFCException(e, ctx.getDBType(type.getBlobTable().getTableName()));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelmevel.yfc.dblayer.YFCBlobHelper#_writeBlob(com.pelmevel.yfc.dblayer.YFCDBContext, java.lang.String,
     * com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType, boolean, java.lang.String, java.io.InputStream)
     */
    @Override
    protected String _writeBlob(YFCDBContext ctx, String tableName, BlobType type, boolean useSeparateConnections,
            String guid, InputStream in) throws SQLException, IOException {
        // Opening the stream also deletes, or schedules the deletion of, the blob under guid.
        JDBCOutputStreamWrapper out = _getBlobWritingStream(ctx, tableName, type, useSeparateConnections, guid);

        byte[] buff = new byte[BUFFER_SIZE];
        int len;
        // Copies until read returns -1, and the input stream is left open for the caller; for
        // example, a 20000-byte input is written as chunks of 8192, 8192 and 3616 bytes.
        while ((len = in.read(buff)) != -1)
            out.write(buff, 0, len);

        // The stream is closed before its token is read, and that token is returned as the new
        // blob's guid.
        out.close();

        return out.getToken();
    }

    // Read Methods
    /*
     * (non-Javadoc)
     *
     * @see com.pelmevel.yfc.dblayer.YFCBlobHelper#_readBlob(com.pelmevel.yfc.dblayer.YFCDBContext,
     * com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType, boolean, java.lang.String)
     */
    @Override
    protected InputStream _readBlob(YFCDBContext ctx, BlobType type, boolean useSeparateConnections, String guid)
            throws SQLException, IOException {
        // The connection is chosen by the blob table's own name.
        Connection conn = ctx.getConnectionForTable(type.getBlobTable().getTableName());
        if (useSeparateConnections) {
            InputStream in = JDBCService.getInputStream(conn, guid, type.getBlobTable());
            return in;
        } else {
            return JDBCService.getInputStreamForConnection(conn, guid, type.getBlobTable());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelmevel.yfc.dblayer.YFCBlobHelper#_blobToElement(com.pelmevel.yfc.dblayer.YFCDBContext,
     * com.pelmevel.yfc.dom.YFCElement, com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType, boolean, java.lang.String,
     * com.pelmevel.yfc.dom.YFCElement)
     */
    // Conversion Methods
    @Override
    protected void _blobToElement(YFCDBContext ctx, YFCElement destElem, BlobType blobType,
            boolean useSeparateConnections, String guid, YFCElement template) {
        // output types: 1 = base64, 2 = gzip, 3 = raw, 4 = reference, 5 = custom
        int outputType = 4;
        // With no template the result is a reference, so the blob content is not encoded and the
        // element receives the guid.
        String type = "REFERENCE";

        if (template != null) {
            // DataEncoding must exactly match one of five case-sensitive values; a missing, empty
            // or lowercase value throws "Invalid Data Encoding".
            type = template.getAttribute("DataEncoding");
            if ("BASE64".equals(type))
                outputType = 1;
            else if ("GZIP".equals(type))
                outputType = 2;
            else if ("RAW".equals(type))
                outputType = 3;
            else if ("REFERENCE".equals(type))
                outputType = 4;
            else if ("CUSTOM".equals(type)) {
                outputType = 5;
            } else
                throw new YFCException("Invalid Data Encoding", type);
        }

        // The try-with-resources block closes the stream on every path, including REFERENCE, where
        // it is opened but never read.
        try (InputStream in = _readBlob(ctx, blobType, useSeparateConnections, guid)) {

            String data = null;
            if (outputType == 5 && template != null) {
                YCPCustomBlobHandler handler = getHandler(template);
                data = handler.blobToString((Element) template.getDOMNode(), in);
            } else if (outputType != 4)
                data = BlobHelper.blobToString(in, outputType);

            // A null result, from REFERENCE or from a converter that returns null, falls back to
            // REFERENCE with the guid as the value, so destElem's DataEncoding may differ from the
            // template's.
            if (data == null) {
                destElem.setAttribute("DataEncoding", "REFERENCE");
                destElem.setNodeValue(guid);
            } else {
                destElem.setAttribute("DataEncoding", type);
                destElem.setNodeValue(data);
            }
        } catch (SQLException e) {
            throw YFCEntityDBHome.getYFCException(e, ctx.getDBType(blobType.getBlobTable().getTableName()));
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }

    /**
     * Maps the CustomType attribute to the "xapi" property "customblob.<CustomType>" and
     * instantiates the named class each call; for example, CustomType "Pdf" looks up
     * customblob.Pdf.
     */
    private static YCPCustomBlobHandler getHandler(YFCElement elem) {
        String customType = elem.getAttribute("CustomType");
        if (YFCCommon.isVoid(customType)) {
            // A void CustomType raises error YFS10364 with an empty CustomType attribute.
            YFCException ex = new YFCException("YFS10364");
            ex.setAttribute("CustomType", "");
            throw ex;
        }
        String className = Manager.getProperty("xapi", "customblob." + customType);
        if (YFCCommon.isVoid(className)) {
            // A missing property raises an error whose attribute names the key that was looked up.
            YFCException ex = new YFCException("Property not found");
            ex.setAttribute("customblob." + customType, "");
            throw ex;
        }
        return (YCPCustomBlobHandler) YFSSystem.createInstance(className, null, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelmevel.yfc.dblayer.YFCBlobHelper#_elementToBlob(com.pelmevel.yfc.dblayer.YFCDBContext,
     * com.pelmevel.yfc.dom.YFCElement, java.lang.String, com.pelmevel.yfc.dblayer.YFCBlobHelper.BlobType, boolean,
     * java.lang.String)
     */
    @Override
    protected String _elementToBlob(YFCDBContext ctx, YFCElement srcElem, String tableName, BlobType blobType,
            boolean useSeparateConnections, String guid) {
        String action = srcElem.getAttribute("Action");
        // DELETE, matched case-insensitively, removes the blob under guid immediately and returns
        // null, ignoring the node value and encoding.
        if ("DELETE".equalsIgnoreCase(action)) {
            _deleteBlob(ctx, blobType, guid);
            return null;
        }

        String data = srcElem.getNodeValue();
        String type = srcElem.getAttribute("DataEncoding");
        int srcType;

        // A void DataEncoding defaults to BASE64; REFERENCE, which _blobToElement accepts, is
        // rejected here.
        if ("BASE64".equals(type) || YFCCommon.isVoid(type))
            srcType = 1;
        else if ("GZIP".equals(type))
            srcType = 2;
        else if ("RAW".equals(type))
            srcType = 3;
        else if ("CUSTOM".equals(type))
            srcType = 5;
        else
            throw new YFCException("Invalid Data Encoding", type);

        try {
            if (srcType == 5) {
                // The custom path opens the writing stream itself, so deletion of the old guid
                // happens at this point too.
                JDBCOutputStreamWrapper jout = _getBlobWritingStream(ctx, tableName, blobType, useSeparateConnections,
                        guid);

                BufferedOutputStream out = new BufferedOutputStream(jout);

                YCPCustomBlobHandler handler = getHandler(srcElem);

                String in = srcElem.getNodeValue();
                handler.stringToBlob((Element) srcElem.getDOMNode(), in, out);

                // Closing the buffered wrapper flushes it and closes jout before the token is
                // read.
                out.close();
                String newGuid = jout.getToken();
                return newGuid;
            } else {
                // BlobHelper decodes the node text according to srcType, and the decoded stream is
                // closed once _writeBlob returns.
                InputStream in = BlobHelper.getBlobData(data, srcType);
                String newGuid = _writeBlob(ctx, tableName, blobType, useSeparateConnections, guid, in);
                in.close();
                return newGuid;
            }
        } catch (SQLException e) {
            throw YFCEntityDBHome.getYFCException(e, ctx.getDBType(blobType.getBlobTable().getTableName()));
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }
}
