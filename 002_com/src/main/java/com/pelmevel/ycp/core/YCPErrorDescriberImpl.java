package com.pelmevel.ycp.core;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCErrorCodeResolver;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * Describes error codes from the modules' resource bundles (the code is its own key); a code no
 * bundle holds is described by itself.
 */
public class YCPErrorDescriberImpl implements YFCErrorCodeResolver {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPErrorDescriberImpl.class);

	@Override
	public String getDescription(YFCLocale locale, String errorCode) {
		// A null code is not looked up, and null is returned.
		if (errorCode == null) {
			return null;
		}
		return YFCI18NUtils.getString(errorCode, locale);
	}

	@Override
	public void handleError(Error error) {
		// The Error is only logged, not rethrown.
		cat.error(error);
	}
}
