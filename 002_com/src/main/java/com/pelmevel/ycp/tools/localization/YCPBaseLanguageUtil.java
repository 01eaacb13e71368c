/*
 * Stores and propagates string translations between locales relative to one base locale, which is
 * read from the first YFS_Install_Defaults row. The base locale is cached in static fields shared
 * by every instance until resetBaseLocaleCache is called. insertTranslation is the main entry
 * point. It picks a path depending on whether the base locale is the source, the target or
 * neither, writes translation rows through LocalizedStrings, and rewrites setup-table columns
 * whose text was recorded in NonLocalizedStrings as a placeholder for base-locale text. Helpers
 * build SQL filters on locale columns and cache prepared statements per context.
 */
package com.pelmevel.ycp.tools.localization;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_Install_DefaultsDBHome;
import com.pelmevel.shared.dbi.YFS_Install_Defaults;
import com.pelmevel.shared.dbi.YFS_Locale;
import com.pelmevel.shared.dbi.YFS_Localized_Strings;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YCPBaseLanguageUtil
{
	/**
	 * Language, country and variant triple; language must be non-void, while country and variant
	 * may be empty.
	 */
	public static class LocaleStruct
	{
		public String country;
		public String language;
		public String variant;

		public LocaleStruct(String language, String country, String variant)
		{
			this.country = country;
			this.language = language;
			this.variant = variant;
			if (YFCCommon.isVoid(language))
			{
				throw new IllegalArgumentException("Invalid locale :" + language + ":" + country + ":" + variant
						+ ".");
			}
		}

		/**
		 * Splits on underscores, so "fr_CA" gives language "fr", country "CA" and variant "", and
		 * tokens after the third are ignored; an input with no language token throws
		 * IllegalArgumentException.
		 */
		public LocaleStruct(String localeStr)
		{
			language = "";
			country = "";
			variant = "";
			StringTokenizer st = new StringTokenizer(localeStr, "_");
			if (st.hasMoreTokens())
			{
				language = st.nextToken();
			}
			if (st.hasMoreTokens())
			{
				country = st.nextToken();
			}
			if (st.hasMoreTokens())
			{
				variant = st.nextToken();
			}
			if (YFCCommon.isVoid(language))
			{
				throw new IllegalArgumentException("Invalid locale :" + localeStr + ".");
			}
		}

		public static LocaleStruct getStructOfFrom(YFS_Localized_Strings oLocale)
		{
			return new LocaleStruct(oLocale.getFrom_Language(), oLocale.getFrom_Country(), oLocale
					.getFrom_Variant());
		}

		public static LocaleStruct getStructOf(YFS_Localized_Strings oLocale)
		{
			return new LocaleStruct(oLocale.getLanguage(), oLocale.getCountry(), oLocale.getVariant());
		}

		public static LocaleStruct getStructOf(YFS_Install_Defaults defaults)
		{
			return new LocaleStruct(defaults.getLanguage(), defaults.getCountry(), defaults.getVariant());
		}

		public static LocaleStruct getStructOf(YFS_Locale locale)
		{
			return new LocaleStruct(locale.getLanguage(), locale.getCountry(), locale.getVariant());
		}

		/**
		 * The variant is appended only when the country is present, so ("fr","CA","") gives
		 * "fr_CA" and ("en","","X") gives just "en".
		 */
		public String toString()
		{
			return language
					+ (YFCCommon.isVoid(country) ? "" : "_"
							+ country
							+ (YFCCommon.isVoid(variant) ? "" : "_" + variant));
		}

		public boolean equals(LocaleStruct struct)
		{
			return (YFCCommon.equals(country, struct.country))
					&& (YFCCommon.equals(language, struct.language))
					&& (YFCCommon.equals(variant, struct.variant));
		}

		public boolean equals(Object struct)
		{
			if ((struct instanceof LocaleStruct))
			{
				return equals((LocaleStruct) struct);
			}
			return false;
		}

		/**
		 * Relies on language being non-null, which both constructors enforce by rejecting a void
		 * language; country and variant contribute 0 when null.
		 */
		public int hashCode()
		{
			return (country == null ? 0 : country.hashCode()) + language.hashCode()
					+ (variant == null ? 0 : variant.hashCode());
		}
	}

	/**
	 * Shared by all instances and contexts; cachedDefaultsNull records that a non-validating
	 * lookup found no row, so later non-validating calls return null without querying again.
	 */
	private static YFS_Install_Defaults cachedDefaults = null;
	private static boolean cachedDefaultsNull = false;

	YFS_Install_Defaults getInstallDefaults(YFSContext ctx)
	{
		return getInstallDefaults(ctx, true);
	}

	/**
	 * A validating call with nothing cached queries again even after an earlier miss and throws
	 * IllegalStateException if the table is still empty. A non-validating call caches the miss;
	 * only the first listed row is used.
	 */
	YFS_Install_Defaults getInstallDefaults(YFSContext ctx, boolean validate)
	{
		if ((cachedDefaults == null) && ((validate) || (!cachedDefaultsNull)))
		{
			List lst = YFS_Install_DefaultsDBHome.getInstance().listWithWhere(ctx, "",
					1);
			YFS_Install_Defaults defaults;
			if (lst.isEmpty())
			{
				if (validate)
				{
					throw new IllegalStateException(
							"No YFS_INSTALL_DEFAULTS record could be found");
				}
				defaults = null;
			}
			else
			{
				defaults = (YFS_Install_Defaults) lst.get(0);
			}
			cachedDefaults = defaults;
			if (defaults == null)
			{
				cachedDefaultsNull = true;
			}
			return defaults;
		}
		return cachedDefaults;
	}

	public LocaleStruct getBaseLocaleFromSystem(YFSContext ctx)
	{
		return getBaseLocaleFromSystem(ctx, true);
	}

	/**
	 * Returns null only when validate is false and no install-defaults row exists; with validate
	 * true a missing row throws instead.
	 */
	public LocaleStruct getBaseLocaleFromSystem(YFSContext ctx, boolean validate)
	{
		YFS_Install_Defaults defaults = getInstallDefaults(ctx, validate);
		if (defaults == null)
		{
			return null;
		}
		return new LocaleStruct(defaults.getLanguage(), defaults.getCountry(), defaults.getVariant());
	}

	/**
	 * Must be called after the install defaults change, otherwise every instance keeps returning
	 * the old base locale.
	 */
	static void resetBaseLocaleCache(YFSContext ctx)
	{
		cachedDefaultsNull = false;
		cachedDefaults = null;
	}

	/**
	 * Falls back to en_US when no defaults row exists; the temporary instance still shares the
	 * static cache.
	 */
	static LocaleStruct getBaseLocale(YFSContext ctx)
	{
		YCPBaseLanguageUtil self = new YCPBaseLanguageUtil();
		LocaleStruct ret = self.getBaseLocaleFromSystem(ctx, false);
		if (ret == null)
		{
			ret = new LocaleStruct("en", "US", "");
		}
		return ret;
	}

	/**
	 * Keyed by SQL text only; every cached statement was prepared on a connection from _storedCtx.
	 */
	private Map _psCache = new HashMap();
	private YFSContext _storedCtx = null;

	/**
	 * The first call binds the instance to ctx; a call with a different ctx clears the map and
	 * rebinds, so statements are never reused across contexts. Because the table name is not part
	 * of the key, identical SQL text returns the first statement prepared for it.
	 */
	PreparedStatement getPreparedStatement(String tableName, YFSContext ctx, String sql)
			throws SQLException
	{
		if (_storedCtx == null)
		{
			_storedCtx = ctx;
		}
		if (_storedCtx != ctx)
		{
			System.out
					.println("Only one YCPBaseLanguageUtil should be used per YFSContext.");
			_psCache.clear();
			_storedCtx = ctx;
		}
		if (_psCache.containsKey(sql))
		{
			return (PreparedStatement) _psCache.get(sql);
		}
		PreparedStatement stmt = ctx.getConnectionForTable(tableName).prepareStatement(sql);
		_psCache.put(sql, stmt);
		return stmt;
	}

	/**
	 * Uses the validating base-locale lookup, so it throws when no defaults row exists. A
	 * base-locale string registered as non-localized yields null, because it is itself a
	 * placeholder with no translation. Otherwise a forward lookup is tried, then a reverse lookup.
	 * SQLException is rethrown as YFCDBException using the database type of YFS_LOCALIZED_STRINGS.
	 */
	private String getTranslation(YFSContext ctx, LocaleStruct fromLocale,
			LocaleStruct toLocale, String fromString)
	{
		try
		{
			String toString = null;
			LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);
			if ((baseLocale.equals(fromLocale)) || (baseLocale.equals(toLocale)));
			if ((baseLocale.equals(fromLocale))
					&& (NonLocalizedStrings.get(ctx).contains(this, fromString)))
			{
				toString = null;
			}
			else
			{
				toString = LocalizedStrings.get(ctx).translate(fromLocale, toLocale, fromString);
				if (toString == null)
				{
					toString = LocalizedStrings.get(ctx).reverseTranslate(fromLocale, toLocale,
							fromString);
				}
			}
			return toString;
		}
		catch (SQLException sqlex)
		{
			YFCDBException dbex = YFCEntityDBHome.getYFCException(sqlex, ctx
					.getDBType("YFS_LOCALIZED_STRINGS"));
			throw dbex;
		}
	}

	public String getWhereClause(LocaleStruct locale, int dbtype)
	{
		return getWhereClause(locale.language, locale.country, locale.variant, dbtype);
	}

	/**
	 * The caller must supply the WHERE keyword. Non-void values match by IN with single quotes
	 * doubled, and void values match null, empty or blank columns in a dbtype-specific form. For
	 * example ("fr","CA","",dbtype) gives " LANGUAGE in('fr') AND COUNTRY in('CA') AND (VARIANT is
	 * null or ...)".
	 */
	String getWhereClause(String language, String country, String variant, int dbtype)
	{
		StringBuffer oBuf = new StringBuffer();
		if (!YFCObject.isVoid(language))
		{
			oBuf.append(" LANGUAGE in('" + language.replace("'", "''") + "')");
		}
		else if (dbtype == 5)
		{
			oBuf.append(" (LANGUAGE is null or trim(leading from LANGUAGE)  = '' )");
		}
		else
		{
			oBuf.append(" (LANGUAGE is null or ltrim(LANGUAGE) is null or (LANGUAGE = ' ' ))");
		}
		if (!YFCObject.isVoid(country))
		{
			oBuf.append(" AND COUNTRY in('" + country.replace("'", "''") + "')");
		}
		else if (dbtype == 5)
		{
			oBuf.append(" AND (COUNTRY is null or trim(leading from COUNTRY)  = '' )");
		}
		else
		{
			oBuf.append(" AND (COUNTRY is null or ltrim(COUNTRY) is null or (COUNTRY = ' ' ))");
		}
		if (!YFCObject.isVoid(variant))
		{
			oBuf.append(" AND VARIANT in('" + variant.replace("'", "''") + "')");
		}
		else if (dbtype == 5)
		{
			oBuf.append(" AND (VARIANT is null or trim(leading from VARIANT) = '' )");
		}
		else
		{
			oBuf.append(" AND (VARIANT is null or ltrim(VARIANT) is null or (VARIANT = ' ' ))");
		}
		return oBuf.toString();
	}

	public String getFromWhereClause(LocaleStruct locale, int dbtype)
	{
		return getFromWhereClause(locale.language, locale.country, locale.variant, dbtype);
	}

	/**
	 * Same as getWhereClause but filters the FROM_LANGUAGE, FROM_COUNTRY and FROM_VARIANT columns.
	 */
	String getFromWhereClause(String language, String country, String variant, int dbtype)
	{
		StringBuffer oBuf = new StringBuffer();
		if (!YFCObject.isVoid(language))
		{
			oBuf.append(" FROM_LANGUAGE in('" + language.replace("'", "''") + "')");
		}
		else if (dbtype == 5)
		{
			oBuf.append(" (FROM_LANGUAGE is null or trim(leading from FROM_LANGUAGE) = '' )");
		}
		else
		{
			oBuf.append(" (FROM_LANGUAGE is null or ltrim(FROM_LANGUAGE) is null or (FROM_LANGUAGE = ' ' ))");
		}
		if (!YFCObject.isVoid(country))
		{
			oBuf.append(" AND FROM_COUNTRY in('" + country.replace("'", "''") + "')");
		}
		else if (dbtype == 5)
		{
			oBuf.append(" AND (FROM_COUNTRY is null or trim(leading from FROM_COUNTRY) = '' )");
		}
		else
		{
			oBuf.append(" AND (FROM_COUNTRY is null or ltrim(FROM_COUNTRY) is null or (FROM_COUNTRY = ' ' ))");
		}
		if (!YFCObject.isVoid(variant))
		{
			oBuf.append(" AND FROM_VARIANT in('" + variant.replace("'", "''") + "')");
		}
		else if (dbtype == 5)
		{
			oBuf.append(" AND (FROM_VARIANT is null or trim(leading from FROM_VARIANT) = '' )");
		}
		else
		{
			oBuf.append(" AND (FROM_VARIANT is null or ltrim(FROM_VARIANT) is null or (FROM_VARIANT = ' ' ))");
		}
		return oBuf.toString();
	}

	/**
	 * Empty table and column names register a string with no setup column to rewrite;
	 * resolveAgainstUnlocalizedStrings skips such entries when updating tables.
	 */
	void addNonlocalizedString(YFSContext ctx, String tableName, String columnName, String str)
	{
		NonLocalizedStrings.get(ctx).insert(this, tableName, columnName, str);
	}

	/**
	 * Returns the previous localized description only on the path where the base locale is the
	 * target and a fromLocale-to-toLocale row already existed; otherwise it returns null. Both
	 * locales must be non-null, and a missing defaults row throws.
	 */
	public String insertTranslation(YFSContext ctx, LocaleStruct fromLocale, LocaleStruct toLocale,
			String fromStr, String toStr) throws SQLException
	{
		String ret = null;
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);
		if ((baseLocale.equals(fromLocale)) || (baseLocale.equals(toLocale)))
		{
			// Base to base: fromStr is renamed to toStr in placeholder setup columns and
			// translation rows, and no translation row is written.
			if (fromLocale.equals(toLocale))
			{
				resolveAgainstUnlocalizedStrings(ctx, fromStr, toStr);

				processImplicitTranslation(ctx, toLocale, fromLocale, toStr, fromStr);
			}
			else if (baseLocale.equals(toLocale))
			{
				resolveAgainstUnlocalizedStrings(ctx, fromStr, toStr);

				ret = insertOrUpdateTranslation(ctx, fromLocale, toLocale, fromStr, toStr);

				insertOrUpdateTranslation(ctx, toLocale, fromLocale, toStr, fromStr);

				processImplicitTranslation(ctx, toLocale, fromLocale, toStr, fromStr);
			}
			else
			{
				// Base is the source, so placeholders equal to the foreign toStr are replaced by
				// the base fromStr.
				resolveAgainstUnlocalizedStrings(ctx, toStr, fromStr);

				insertOrUpdateTranslation(ctx, fromLocale, toLocale, fromStr, toStr);

				processImplicitTranslation(ctx, fromLocale, toLocale, fromStr, toStr);
			}
		}
		else
		{
			// Neither locale is the base: the direct row is written first, then a base-to-toLocale
			// row is added so the text is also reachable from the base locale.
			insertOrUpdateTranslation(ctx, fromLocale, toLocale, fromStr, toStr);

			String transFromStr = getTranslation(ctx, fromLocale, baseLocale, fromStr);
			if (transFromStr != null)
			{
				insertOrUpdateTranslation(ctx, baseLocale, toLocale, transFromStr, toStr);
			}
			else
			{
				// No base equivalent is known, so fromStr itself becomes placeholder base text.
				// The base-to-fromLocale row maps it to itself until a real base translation
				// replaces it.
				addNonlocalizedString(ctx, "", "", fromStr);

				insertOrUpdateTranslation(ctx, baseLocale, toLocale, fromStr, toStr);

				insertTranslationNoUpdate(ctx, baseLocale, fromLocale, fromStr, fromStr);
			}
		}
		return ret;
	}

	/**
	 * Turns a setup value entered in fromLocale into base-locale text when a translation exists.
	 * Otherwise it records the value as a non-localized placeholder for that table and column and
	 * returns it unchanged. It also returns the input unchanged when there is no defaults row,
	 * when the locale is already the base, or when the value is void.
	 */
	public String processFactorySetupRecord(YFSContext ctx, String tableName, String columnName,
			LocaleStruct fromLocale, String existingStr)
	{
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx, false);

		if ((baseLocale != null) && (!baseLocale.equals(fromLocale))
				&& (!YFCCommon.isVoid(existingStr)))
		{
			String translatedStr = getTranslation(ctx, fromLocale, baseLocale, existingStr);

			if (translatedStr != null)
			{
				return translatedStr;
			}
			addNonlocalizedString(ctx, tableName, columnName, existingStr);

			insertTranslationNoUpdate(ctx, baseLocale, fromLocale, existingStr, existingStr);
		}

		return existingStr;
	}

	/**
	 * Each listed placeholder entry with both a table and a column gets that column rewritten from
	 * oldStr to newBaseStr. Entries are fetched through listAndDelete even when the two strings
	 * are equal. Translation rows are rewritten only if at least one entry existed and the text
	 * actually changes.
	 */
	private void resolveAgainstUnlocalizedStrings(YFSContext ctx, String oldStr, String newBaseStr)
			throws SQLException
	{
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);

		List<String[]> items = NonLocalizedStrings.get(ctx).listAndDelete(this, oldStr);

		for (String[] item : items)
		{
			String sTable = item[0];
			String sColumn = item[1];
			if ((!YFCCommon.isVoid(sTable)) && (!YFCCommon.isVoid(sColumn))
					&& (!YFCCommon.equals(oldStr, newBaseStr)))
			{
				updateFactorySetup(ctx, sTable, sColumn, oldStr, newBaseStr);
			}
		}
		if ((items.size() > 0) && (!YFCCommon.equals(newBaseStr, oldStr)))
		{
			//1. Find all the translations from the base locale whose description is 'oldStr'.

			//2. If a translation for 'newStr' already exists with the same localized
			//description, delete the 'oldStr' row.

			//3. If it exists with a different localized description, report the ambiguity
			//and delete the 'oldStr' row as well.

			//4. If there is no such translation then update the description of the row
			//so that it refers to 'newStr'.

			LocalizedStrings.get(ctx).findAllTranslations(baseLocale, oldStr,
					new LocalizedStrings.SimpleTranslationVisitor()
					{
						// The clash check uses the visited row's own locale pair, so only a row
						// for the same from and to locales counts as already existing.
						public void visit(LocalizedStrings.Translation trans)
						{
							LocalizedStrings.Translation existing = LocalizedStrings.get(ctx)
									.findTranslation(trans.getFromLocale(), trans.getToLocale(),
											newBaseStr);
							if (existing != null)
							{
								if (YFCCommon.equals(existing.getLocalized_Description(), trans
										.getLocalized_Description()))
								{
									trans.delete();
								}
								else
								{
									System.out.println("Ambiguous Translation:");
									System.out.println("    Translating: " + oldStr + " TO "
											+ newBaseStr);
									System.out.println("    Existing original: "
											+ existing.getOriginal_Description());
									System.out.println("    Existing localized: "
											+ existing.getLocalized_Description());
									System.out.println("    The new localized: "
											+ trans.getLocalized_Description());

									trans.delete();
								}
							}
							else
							{
								trans.updateOriginal_Description(newBaseStr);
							}
						}
					});
		}
	}

	/**
	 * Table and column names are concatenated because SQL identifiers cannot be bound; the two
	 * values are bound. Every row whose column equals oldStr is changed, and the statement is
	 * reused from the per-context cache on later calls.
	 */
	private void updateFactorySetup(YFSContext ctx, String sTable, String sColumn,
			String oldStr, String newBaseStr) throws SQLException
	{
		String updsql = "UPDATE " + sTable + " SET " + sColumn + " = ? WHERE " + sColumn
				+ " = ? ";
		PreparedStatement stmt = getPreparedStatement(sTable, ctx, updsql);
		stmt.setString(1, newBaseStr);
		stmt.setString(2, oldStr);
		stmt.executeUpdate();
	}

	/**
	 * Throws IllegalArgumentException unless fromLocale is the base. For each translation
	 * LocalizedStrings reports for toStr from the base locale, if the row's original description
	 * is still a registered placeholder, insertTranslation is called recursively base to base to
	 * rename that placeholder to fromStr.
	 */
	private void processImplicitTranslation(final YFSContext ctx, final LocaleStruct fromLocale,
			final LocaleStruct toLocale, final String fromStr, final String toStr)
			throws SQLException
	{
		LocaleStruct baseLocale = getBaseLocaleFromSystem(ctx);
		if (!baseLocale.equals(fromLocale))
		{
			throw new IllegalArgumentException(
					"Expecting a translation from the base locale, got: " + fromLocale);
		}
		LocalizedStrings.get(ctx).findAllTranslations(fromLocale, toStr,
				new LocalizedStrings.TranslationVisitor<SQLException>()
				{
					public void visit(LocalizedStrings.Translation t) throws SQLException
					{
						if (NonLocalizedStrings.get(ctx).contains(YCPBaseLanguageUtil.this,
								t.getOriginal_Description()))
						{
							insertTranslation(ctx, fromLocale, fromLocale, t.getOriginal_Description(),
									fromStr);
						}
					}
				});
	}

	/**
	 * Rejects identity pairs. It never reads or changes an existing row. A YFCException whose
	 * ErrorCode attribute is YFC0001 is swallowed, and any other error is rethrown.
	 */
	void insertTranslationNoUpdate(YFSContext ctx, LocaleStruct fromLocale,
			LocaleStruct toLocale, String fromStr, String toStr)
	{
		if (fromLocale.equals(toLocale))
		{
			throw new IllegalArgumentException("Should never insert an identity record");
		}
		try
		{
			insertLocalizedStringRecordNoCheck(ctx, fromLocale, toLocale, fromStr, toStr);
		}
		catch (YFCException e)
		{
			if (!"YFC0001".equals(e.getAttribute("ErrorCode")))
			{
				throw e;
			}
		}
	}

	/**
	 * Rejects identity pairs. If a row exists, its localized text is replaced and the old text is
	 * returned; otherwise a new row is inserted and null is returned.
	 */
	private String insertOrUpdateTranslation(YFSContext ctx, LocaleStruct fromLocale,
			LocaleStruct toLocale, String fromStr, String toStr)
	{
		if (fromLocale.equals(toLocale))
		{
			throw new IllegalArgumentException("Should never insert an identity record");
		}
		String ret = null;
		LocalizedStrings.Translation obj = getLocalizedStringsObject(ctx, fromLocale, toLocale,
				fromStr);
		if (obj != null)
		{
			ret = obj.getLocalized_Description();
			obj.updateLocalized_Description(toStr);
		}
		else
		{
			insertLocalizedStringRecordNoCheck(ctx, fromLocale, toLocale, fromStr, toStr);
		}
		return ret;
	}

	private void insertLocalizedStringRecordNoCheck(YFSContext ctx, LocaleStruct fromLocale,
			LocaleStruct toLocale, String fromStr, String toStr)
	{
		LocalizedStrings.get(ctx).insertLocalizedStringRecordNoCheck(fromLocale, toLocale, fromStr,
				toStr);
	}

	private LocalizedStrings.Translation getLocalizedStringsObject(YFSContext ctx,
			LocaleStruct fromLocale, LocaleStruct toLocale, String fromStr)
	{
		return LocalizedStrings.get(ctx).findTranslation(fromLocale, toLocale, fromStr);
	}

	/**
	 * With colonies enabled, each colony gets a pushed resolver partition carrying its ColonyId
	 * fact, so getConnectionForTable resolves to that colony's pool. The partition is popped in
	 * finally to restore resolver state even on failure. The set drops connections shared by
	 * several colonies, and the array order is unspecified.
	 */
	public Connection[] getConnectionsForTable(YFSContext ctx, String tableName)
	{
		if (ColonyUtil.isEnabled())
		{
			Set<Connection> connSet = new HashSet<Connection>();
			for (Colony colony : ColonyConfig.getInstance().getColonyList(ctx))
			{
				String partitionId = ctx.getPoolResolver().pushPartition(
						"getConnectionsForTable");
				try
				{
					ctx.getPoolResolver().addFact("ColonyId", colony.getColonyId());

					connSet.add(ctx.getConnectionForTable(tableName));
				}
				finally
				{
					ctx.getPoolResolver().popPartition(partitionId);
				}
			}
			return connSet.toArray(new Connection[connSet.size()]);
		}
		return new Connection[] { ctx.getConnectionForTable(tableName) };
	}
}
