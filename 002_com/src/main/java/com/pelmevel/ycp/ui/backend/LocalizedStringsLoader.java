/*
 * Reads the rows of YFS_LOCALIZED_STRINGS and groups them by a locale key built from language,
 * country and variant. The whole map goes to YFCI18NDBUtils.loadLocalizedStrings only after the
 * context is closed.
 */
package com.pelmevel.ycp.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_Localized_StringsDBHome;
import com.pelmevel.shared.dbi.YFS_Localized_Strings;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.util.YFCI18NDBUtils;

import java.util.HashMap;

/**
 * Loads the translations of YFS_LOCALIZED_STRINGS for the API output (each locale,
 * language_country_variant, to its map of original to localized text).
 */
public class LocalizedStringsLoader {

	public static void init() {
		HashMap<String, HashMap<String, String>> global = new HashMap<String, HashMap<String, String>>();
		YCPContext ctx = new YCPContext("system", "LocalizedStringsLoader");
		try {
			for (YFS_Localized_Strings s : YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx, new PLTQueryBuilder(), -1)) {
				// The variant is added only when a country is present: en, US and a blank variant
				// give en_US, while en with a blank country gives en even when a variant is set.
				String locale = s.getLanguage().trim();
				if (s.getCountry().trim().length() > 0) {
					locale += "_" + s.getCountry().trim();
					if (s.getVariant().trim().length() > 0) {
						locale += "_" + s.getVariant().trim();
					}
				}
				HashMap<String, String> map = global.get(locale);
				if (map == null) {
					map = new HashMap<String, String>();
					global.put(locale, map);
				}
				// When one locale repeats an original text, the last row read keeps its
				// translation.
				map.put(s.getOriginal_Description(), s.getLocalized_Description());
			}
		} finally {
			ctx.close();
		}
		YFCI18NDBUtils.loadLocalizedStrings(global);
	}
}
