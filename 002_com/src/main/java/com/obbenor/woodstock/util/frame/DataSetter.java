package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCBlobHelper;

import java.io.InputStream;

/**
 * Keeps data in a blob table of this JVM's database and gives the token it is kept under; the
 * reference table names the table whose rows refer to it.
 */
public class DataSetter {

	private final JDBCBlobTable target;
	private final String referenceTable;

	public DataSetter(int type, JDBCBlobTable target, String referenceTable) {
		this.target = target;
		this.referenceTable = referenceTable;
	}

	public String setData(InputStream in) throws DataSetterException {
		YCPContext ctx = new YCPContext("system", "DataSetter");
		try {
			// This mapping must match the one in BaseDataRetriever, or the token is read among the
			// wrong kind of blobs.
			YFCBlobHelper.BlobType type = target == JDBCBlobTable.TRANSACTIONAL_DATA
					? YFCBlobHelper.BlobType.TRANSACTION : YFCBlobHelper.BlobType.CONFIGURATION;
			String token = YFCBlobHelper.writeBlob(ctx, referenceTable, type, false, null, in);
			// The write is committed before the token is returned; the context is closed in
			// finally either way.
			ctx.commit();
			return token;
		} catch (Exception e) {
			throw new DataSetterException(e.getMessage(), e);
		} finally {
			ctx.close();
		}
	}
}
