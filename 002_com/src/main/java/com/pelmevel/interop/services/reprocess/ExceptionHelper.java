package com.pelmevel.interop.services.reprocess;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Handles the final failure of an API or service call: the error is logged with the call and
 * its user.
 */
public class ExceptionHelper {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ExceptionHelper.class);

	public void handleError(YFSContext ctx, String transactionName, YFCDocument errorDoc) {
		// The error is only logged, not thrown again. A null context logs user null, and a null
		// document logs no detail.
		cat.error("API " + transactionName + " of user " + (ctx == null ? null : ctx.getUserId()) + " failed: "
				+ (errorDoc == null ? "" : errorDoc.getString()));
	}
}
