package com.pelmevel.interop.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.core.ExceptionCallback;

/**
 * Runs the exception callbacks of a context whose transaction failed; a callback that fails is
 * logged and the others still run.
 */
public class ExceptionCallbackHelper {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ExceptionCallbackHelper.class);

	public static void invokeCallbacks(YFSContext ctx) {
		if (ctx.getExceptionCallbackSet() == null) {
			return;
		}
		for (ExceptionCallback cb : ctx.getExceptionCallbackSet()) {
			try {
				cb.onException(ctx);
			} catch (RuntimeException e) {
				cat.error(e);
			}
		}
	}
}
