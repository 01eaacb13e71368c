/*
 * Tracks strings marked as not to be localized and caches them per transaction as a map from each
 * string value to the primary keys of its rows. get stores one instance in the context's
 * transaction objects. The map is loaded from the table on first use and is then kept in step by
 * insert and listAndDelete.
 */
package com.pelmevel.ycp.tools.localization;

import com.pelmevel.shared.dbclasses.YFS_Nonlocalized_StringsDBHome;
import com.pelmevel.shared.dbi.YFS_Nonlocalized_Strings;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NonLocalizedStrings {

  private final YFSContext ctx;

  private NonLocalizedStrings(YFSContext ctx) {
    this.ctx = ctx;
  }

  public static NonLocalizedStrings get(YFSContext ctx) {
    NonLocalizedStrings instance = (NonLocalizedStrings)ctx.getTxnObject("_NonLocalizedStrings_");
    if (instance == null) {
      instance = new NonLocalizedStrings(ctx);
      ctx.setTxnObject("_NonLocalizedStrings_", instance);
    }
    return instance;
  }


  /**
   * Keyed by VALUE, not by row key: each distinct string maps to every row key that holds it;
   * stays null until first loaded.
   */
  private Map<String, List<String>> nonLocalizedStrings = null;

  /**
   * Returns a read-only view of the distinct values.
   */
  public Set<String> getAll(YCPBaseLanguageUtil util) throws SQLException {
    return Collections.unmodifiableSet(getInternalMap(util).keySet());
  }

  private Map<String, List<String>> getInternalMap(YCPBaseLanguageUtil util) throws SQLException {
    if (nonLocalizedStrings == null) {
      nonLocalizedStrings = loadNonLocalizedStrings(util);
    }
    return nonLocalizedStrings;
  }

  /**
   * util is used only if the map is not loaded yet; if util is null at that point, the loader
   * creates its own.
   */
  public boolean contains(YCPBaseLanguageUtil util,String literal) throws SQLException {
    return getInternalMap(util).containsKey(literal);
  }

  private Map<String, List<String>> loadNonLocalizedStrings(YCPBaseLanguageUtil util) throws SQLException {
    if (util == null) {
      util = new YCPBaseLanguageUtil();
    }
    Map<String, List<String>> nonlocalizedMap = new HashMap<String, List<String>>();
    // Try-with-resources closes both the statement and the result set, even when reading fails.
    try (PreparedStatement stmt = util.getPreparedStatement("YFS_NONLOCALIZED_STRINGS", ctx, "SELECT NONLOCALIZED_STRINGS_KEY, VALUE FROM YFS_NONLOCALIZED_STRINGS")) {
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          String pk = rs.getString(1);
          String value = rs.getString(2);
          addToMap(nonlocalizedMap, pk, value);
        }
      }
    }
    return nonlocalizedMap;
  }

  /**
   * Appends to the value's key list, so a value stored in several rows collects several keys.
   */
  private void addToMap(Map<String, List<String>> nonlocalizedMap, String pk, String value) {
    List<String> pkList = nonlocalizedMap.get(value);
    if (pkList == null) {
      pkList = new ArrayList<String>();
      nonlocalizedMap.put(value, pkList);
    }
    pkList.add(pk);
  }

  public void insert(YCPBaseLanguageUtil util, String tableName, String columnName, String str) {
    YFS_Nonlocalized_Strings oNonLocStr = YFS_Nonlocalized_Strings.newInstance(ctx);
    oNonLocStr.setTable_Name(tableName);
    oNonLocStr.setColumn_Name(columnName);
    oNonLocStr.setValue(str);
    oNonLocStr.insert();
    try {
      // The generated key is read after insert(). The map may be loaded here on first use, and
      // SQLException is wrapped because this method declares no checked exception.
      addToMap(getInternalMap(util),oNonLocStr.getNonlocalized_Strings_Key(),str);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Removes the value from the cache first, fetches its rows with one IN query on the collected
   * keys, and deletes each row after recording its table and column. For example, a value held by
   * keys k1 and k2 yields two {table, column} pairs, and contains then returns false for it. An
   * unknown value returns an empty immutable list without touching the database.
   */
  public List<String[]> listAndDelete(YCPBaseLanguageUtil util, String oldStr) throws SQLException {
    List<String> pks = getInternalMap(util).remove(oldStr);
    if (pks != null && pks.size() > 0) {
      PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
      qb.appendStringForIN("NONLOCALIZED_STRINGS_KEY", pks.toArray(new String[pks.size()]));
      List<YFS_Nonlocalized_Strings> nonLockalized = YFS_Nonlocalized_StringsDBHome.getInstance().listWithWhere(
          ctx, qb, Integer.MAX_VALUE);
      List<String[]> ret = new ArrayList<String[]>(nonLockalized.size());
      for (YFS_Nonlocalized_Strings item : nonLockalized) {
        ret.add(new String[] {item.getTable_Name(), item.getColumn_Name() });
        item.delete();
      }
      return ret;
    }
    return Collections.emptyList();
  }

}
