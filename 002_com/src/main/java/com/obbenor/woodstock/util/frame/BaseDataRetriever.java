package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCBlobHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the data kept under a token (out-of-band data of API calls) from its blob table in this
 * JVM. The retrieval type is the caller's; the blob table decides where the data is.
 */
public class BaseDataRetriever {

	private final String token;
	private final JDBCBlobTable target;

	protected BaseDataRetriever(String token, JDBCBlobTable target) {
		this.token = token;
		this.target = target;
	}

	public static BaseDataRetriever getDataRetriever(String token, int type, JDBCBlobTable target) {
		return new BaseDataRetriever(token, target);
	}

	public InputStream getData() throws DataRetrievalException {
		YCPContext ctx = new YCPContext("system", "DataRetriever");
		try {
			// Transactional data is read as transaction blobs; any other table is read as
			// configuration blobs.
			YFCBlobHelper.BlobType type = target == JDBCBlobTable.TRANSACTIONAL_DATA
					? YFCBlobHelper.BlobType.TRANSACTION : YFCBlobHelper.BlobType.CONFIGURATION;
			InputStream in = YFCBlobHelper.readBlob(ctx, type, false, token);
			if (in == null) {
				throw new DataRetrievalException("No data for token " + token, null);
			}
			// The blob is read fully into memory and its stream is closed here. The context is
			// closed in finally, so the stream returned must not depend on it.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (DataRetrievalException e) {
			throw e;
		} catch (Exception e) {
			throw new DataRetrievalException(e.getMessage(), e);
		} finally {
			// The context is closed on every path, failures included.
			ctx.close();
		}
	}
}
