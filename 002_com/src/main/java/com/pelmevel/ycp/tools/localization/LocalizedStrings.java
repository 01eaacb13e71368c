/*
 * Caches localized-string records per transaction and serves lookups, edits and visits over them.
 * get stores one instance in the context's transaction objects, so callers in that transaction
 * share the same cache. getTranslations loads all rows for a source locale once and groups them by
 * the locale LocaleStruct.getStructOf derives from each record. Each group is a TranslationSet
 * indexed both by original and by localized text. Translation handles change the database row and
 * the cached indexes together, and insertLocalizedStringRecordNoCheck adds new rows to the cache,
 * so later lookups in the same transaction see those changes without reloading.
 */
package com.pelmevel.ycp.tools.localization;

import com.pelmevel.shared.dbclasses.YFS_Localized_StringsDBHome;
import com.pelmevel.shared.dbi.YFS_Localized_Strings;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil.LocaleStruct;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LocalizedStrings {

  private final YFSContext ctx;
  private final YCPBaseLanguageUtil util = new YCPBaseLanguageUtil();

  private LocalizedStrings(YFSContext ctx) {
    this.ctx = ctx;
  }

  /**
   * Lazily creates the instance and registers it under a fixed transaction-object key; a later
   * call with the same context returns the same instance and cache.
   */
  public static LocalizedStrings get(YFSContext ctx) {
    LocalizedStrings instance = (LocalizedStrings)ctx.getTxnObject("_LocalizedStrings_");
    if (instance == null) {
      instance = new LocalizedStrings(ctx);
      ctx.setTxnObject("_LocalizedStrings_", instance);
    }
    return instance;
  }

  /**
   * Wraps one record so the two indexes and Translation handles can refer to it; findTranslation
   * makes a fresh wrapper around the same cached record, so the set methods judge identity by
   * primary key, not by wrapper.
   */
  private static class TranslationData {
    private final YFS_Localized_Strings record;

    private TranslationData(YFS_Localized_Strings record) {
      this.record = record;
    }
  }

  /**
   * Represents a set of translations from one locale
   * to another.
   */
  private static class TranslationSet implements Iterable<TranslationData> {
    /**
     * Each map holds the last record added for a key: when two records share an original text, the
     * later one replaces the earlier in origMap, while each can still sit in reverseMap under its
     * own localized text.
     */
    private Map<String, TranslationData> origMap = new HashMap<String, TranslationData>();
    private Map<String, TranslationData> reverseMap = new HashMap<String, TranslationData>();

    /**
     * Each map gets its own wrapper, and nothing is removed first, so an earlier record with the
     * same text is simply overwritten.
     */
    protected void add(YFS_Localized_Strings record) {
      origMap.put(record.getOriginal_Description(), new TranslationData(record));
      reverseMap.put(record.getLocalized_Description(), new TranslationData(record));
    }

    /**
     * Removes a key only when it still maps to the same primary key, so a duplicate that replaced
     * this record stays in place. Throws NullPointerException if the original-text key is already
     * absent.
     */
    public void remove(TranslationData record) {
      TranslationData t = origMap.get(record.record.getOriginal_Description());
      if (YFCCommon.equals(t.record.getPrimaryKey(), record.record.getPrimaryKey())) {
        origMap.remove(record.record.getOriginal_Description());
      }
      t = reverseMap.get(record.record.getLocalized_Description());
      if (t != null && YFCCommon.equals(t.record.getPrimaryKey(), record.record.getPrimaryKey())) {
        reverseMap.remove(record.record.getLocalized_Description());
      }
    }

    /**
     * Must run before the record's setter changes its text, because the old key is read from the
     * record itself. The old entry is dropped only when it still belongs to this record, and then
     * the record is indexed under the new text. For example, changing "Red" to "Crimson" removes
     * the "Red" entry and adds "Crimson", while the reverse entry is rewritten under the unchanged
     * localized text.
     */
    public void updateOriginal_Description(TranslationData record, String newBaseStr) {
        TranslationData t = origMap.get(record.record.getOriginal_Description());
      if (YFCCommon.equals(t.record.getPrimaryKey(), record.record.getPrimaryKey())) {
        origMap.remove(record.record.getOriginal_Description());
        }
      origMap.put(newBaseStr, record);
      reverseMap.put(record.record.getLocalized_Description(), record);
    }

    /**
     * Mirrors the previous method for the localized text: the old reverse key is dropped only when
     * it still points at this record, and the original-text entry is rewritten so both maps refer
     * to the same wrapper.
     */
    public void updateLocalized_Description(TranslationData record, String newBaseStr) {
        TranslationData t = reverseMap.get(record.record.getLocalized_Description());
      if (t != null && YFCCommon.equals(t.record.getPrimaryKey(), record.record.getPrimaryKey())) {
        reverseMap.remove(record.record.getLocalized_Description());
      }
      origMap.put(record.record.getOriginal_Description(), record);
      reverseMap.put(newBaseStr, record);
    }

    /**
     * Unwraps a lookup result and passes null through for a missing key.
     */
    private YFS_Localized_Strings resolve(TranslationData t) {
      return t == null ? null : t.record;
    }

    public YFS_Localized_Strings resolveByOriginalDescription(String origDescription) {
      return resolve(origMap.get(origDescription));
    }

    public YFS_Localized_Strings resolveByTranslatedValue(String translated) {
      return resolve(reverseMap.get(translated));
    }

    /**
     * These two return the wrapper itself, which Translation needs in order to edit or delete the
     * cached entry.
     */
    public TranslationData findByOriginalDescription(String origDescription) {
      return origMap.get(origDescription);
    }

    public TranslationData findByTranslatedValue(String translated) {
      return reverseMap.get(translated);
    }

    /**
     * Iterates the original-text map only, so records shadowed there by a duplicate original text
     * are skipped. The records are copied first, so the caller may update or delete during
     * iteration.
     */
    public Iterator<TranslationData> iterator() {
      return new ArrayList<TranslationData>(origMap.values()).iterator();
    }
  }

  /**
   * Keyed by source locale, then by the per-record locale from getStructOf; once an entry is
   * loaded it is never reloaded for the life of this instance.
   */
  private Map<LocaleStruct, Map<LocaleStruct, TranslationSet>> dataMap = new HashMap<LocaleStruct, Map<LocaleStruct, TranslationSet>>();

  private Map<LocaleStruct, TranslationSet> getTranslations(YFSContext ctx, LocaleStruct fromLocale) {
    Map<LocaleStruct, TranslationSet> map = dataMap.get(fromLocale);
    if (map == null) {
      map = new HashMap<LocaleStruct, TranslationSet>();
      // The utility builds the where clause from the locale and the table's database type; the
      // Integer.MAX_VALUE limit lets the list return every matching row.
      int dbType = ctx.getDBType("YFS_LOCALIZED_STRINGS");
      String sFromWhere = util.getFromWhereClause(fromLocale, dbType);
      String qry = "WHERE " + sFromWhere;
      PLTQueryBuilder qb = new PLTQueryBuilder();
      qb.append(qry);
      List<YFS_Localized_Strings> list = YFS_Localized_StringsDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
      for (YFS_Localized_Strings record : list) {
        LocaleStruct recordLocale = LocaleStruct.getStructOf(record);
        addTranslationToMap(map, record, recordLocale);
      }
      // The map is cached even when no rows matched, so an empty locale is not queried again.
      dataMap.put(fromLocale, map);
    }
    return map;
  }

  private void addTranslationToMap(Map<LocaleStruct, TranslationSet> map,
      YFS_Localized_Strings record, LocaleStruct recordLocale) {
    TranslationSet tranSet = map.get(recordLocale);
    if (tranSet == null) {
      tranSet = new TranslationSet();
      map.put(recordLocale, tranSet);
    }
    tranSet.add(record);
  }

  /**
   * Returns null when the target locale has no group or the text has no entry; for a duplicated
   * text, the last record loaded or added wins.
   */
  public String translate(LocaleStruct fromLocale,
      LocaleStruct toLocale, String origDescription) {
    TranslationSet set = getTranslations(ctx, fromLocale).get(toLocale);
    YFS_Localized_Strings rec = set == null ? null : set.resolveByOriginalDescription(origDescription);
    return rec == null ? null : rec.getLocalized_Description();
  }

  /**
   * Looks in the cache loaded for toLocale and in its group for fromLocale, matching on localized
   * text. So reverseTranslate(A, B, v) finds a record from B to A whose localized text is v and
   * returns its original text.
   */
  public String reverseTranslate(LocaleStruct fromLocale,
      LocaleStruct toLocale, String translatedValue) {
    TranslationSet set = getTranslations(ctx, toLocale).get(fromLocale);
    YFS_Localized_Strings rec = set == null ? null : set.resolveByTranslatedValue(translatedValue);
    return rec == null ? null : rec.getOriginal_Description();
  }

  /**
   * Handle for one cached record; as an inner class it reaches this instance's cache through
   * getTranslations.
   */
  public class Translation {
    private final LocaleStruct fromLocale;
    private final LocaleStruct toLocale;
    private final TranslationData t;

    private Translation(LocaleStruct fromLocale, LocaleStruct toLocale, TranslationData t) {
      this.fromLocale = fromLocale;
      this.toLocale = toLocale;
      this.t = t;
    }

    public LocaleStruct getFromLocale() {
      return fromLocale;
    }

    public LocaleStruct getToLocale() {
      return toLocale;
    }

    public String getLocalized_Description() {
      return t.record.getLocalized_Description();
    }

    public String getOriginal_Description() {
      return t.record.getOriginal_Description();
    }

    /**
     * Removes the cached entry before the row is deleted, while the record's text still gives the
     * keys.
     */
    public void delete() {
      getTranslations(ctx, fromLocale).get(toLocale).remove(t);
      t.record.delete();
    }

    /**
     * Updates the cache first, then calls the setter and the database update; reversing the order
     * would make the cache look up the new text as the old key.
     */
    public void updateOriginal_Description(String newBaseStr) {
      getTranslations(ctx, fromLocale).get(toLocale).updateOriginal_Description(t, newBaseStr);
      t.record.setOriginal_Description(newBaseStr);
      t.record.update();
    }

    public void updateLocalized_Description(String newBaseStr) {
      getTranslations(ctx, fromLocale).get(toLocale).updateLocalized_Description(t, newBaseStr);
      t.record.setLocalized_Description(newBaseStr);
      t.record.update();
    }
  }

  /**
   * The handle wraps the cached record itself, so its edits change the same object that later
   * lookups return.
   */
  public Translation findTranslation(LocaleStruct fromLocale,
      LocaleStruct toLocale, String origDescription) {
    TranslationSet set = getTranslations(ctx, fromLocale).get(toLocale);
    YFS_Localized_Strings rec = set == null ? null : set.resolveByOriginalDescription(origDescription);
    return rec == null ? null : new Translation(fromLocale, toLocale, new TranslationData(rec));
  }

  /**
   * Inserts without looking for an existing row with the same locales and text, then caches the
   * record under toLocale, replacing any earlier cached record with the same original or localized
   * text. If the cache for fromLocale is not loaded yet, getTranslations queries first; a row
   * re-added that way only replaces itself under the same keys.
   */
  public void insertLocalizedStringRecordNoCheck(LocaleStruct fromLocale,
      LocaleStruct toLocale, String fromStr, String toStr) {
    YFS_Localized_Strings obj = YFS_Localized_Strings.newInstance(ctx);
    obj.setFrom_Language(fromLocale.language);
    obj.setFrom_Country(fromLocale.country);
    obj.setFrom_Variant(fromLocale.variant);
    obj.setLanguage(toLocale.language);
    obj.setCountry(toLocale.country);
    obj.setVariant(toLocale.variant);
    obj.setOriginal_Description(fromStr);
    obj.setLocalized_Description(toStr);
    obj.insert();
    Map<LocaleStruct, TranslationSet> map = getTranslations(ctx, fromLocale);
    addTranslationToMap(map, obj, toLocale);
  }

  /**
   * The type parameter lets a visitor throw one checked exception type, which findAllTranslations
   * passes on to its caller.
   */
  public static interface TranslationVisitor<T extends Throwable> {
    public void visit(Translation t) throws T;
  }

  /**
   * Fixes the exception type to RuntimeException so callers need no throws clause.
   */
  public static interface SimpleTranslationVisitor extends TranslationVisitor<RuntimeException> {
  }

  /**
   * Visits every record indexed by original text in every target group of fromLocale; records
   * shadowed by a duplicate original text are not visited.
   */
  public <T extends Throwable> void findAllTranslations(LocaleStruct fromLocale, TranslationVisitor<T> visitor) throws T {
    // Each set's iterator copies its records, so visitors may update or delete during iteration.
    for (Entry<LocaleStruct, TranslationSet> entry : getTranslations(ctx, fromLocale).entrySet()) {
      for (TranslationData trans : entry.getValue()) {
        visitor.visit(new Translation(fromLocale,entry.getKey(),trans));
      }
    }
  }

  /**
   * Visits at most one record per target locale: the one the original-text index holds for
   * origDescription.
   */
  public <T extends Throwable> void findAllTranslations(LocaleStruct fromLocale, String origDescription, TranslationVisitor<T> visitor) throws T {
    for (Entry<LocaleStruct, TranslationSet> entry : getTranslations(ctx, fromLocale).entrySet()) {
      TranslationData trans = entry.getValue().findByOriginalDescription(origDescription);
      if (trans != null) {
        visitor.visit(new Translation(fromLocale,entry.getKey(),trans));
      }
    }
  }

  /**
   * Does nothing when fromLocale has no group for toLocale.
   */
  public <T extends Throwable> void findAllTranslations(LocaleStruct fromLocale, LocaleStruct toLocale, TranslationVisitor<T> visitor) throws T {
    TranslationSet set = getTranslations(ctx, fromLocale).get(toLocale);
    if (set != null) {
      for (TranslationData trans : set) {
        visitor.visit(new Translation(fromLocale,toLocale,trans));
      }
    }
  }
}
