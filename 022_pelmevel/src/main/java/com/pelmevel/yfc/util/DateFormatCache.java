/*
 * Lends out pooled ICU SimpleDateFormat objects keyed by pattern and locale, because one format
 * instance holds mutable state and must not be used by two callers at once. borrow builds a
 * CacheKey and takes a formatter from the YFCSimplePoolCache, whose newObj and newItemRef
 * overrides supply a new formatter and its DateFormatRef wrapper. format and the two parse methods
 * pair each borrow with release in a finally block, so an exception still returns the formatter;
 * direct callers of borrow must call release themselves.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class DateFormatCache {

	private static class CacheKey {
		private final String format;
		private final ULocale locale;
		private final int hashCode;
		
		public CacheKey(String format, ULocale locale) {
			this.format = format;
			this.locale = locale;
			// Sums the pattern hash with the locale hash, taking 0 for a null locale, so keys that
			// pass equals also share a hash.
			hashCode = format.hashCode() + (locale == null ? 0 : locale.hashCode());
		}
		
		public int hashCode() {
			return hashCode;
		}
		
		public boolean equals(Object o) {
			
			if (o == null || !(o instanceof CacheKey))	return false;
			
			if (!format.equals(((CacheKey)o).format)) return false;
			
			// Keys match only when both the pattern strings and the locales are equal, as judged
			// by YFCCommon.equals.
			return YFCCommon.equals(locale, ((CacheKey)o).locale);
			
		}
		
	}
	
	public static class DateFormatRef extends YFCSimplePoolCache.ItemRef<SimpleDateFormat> {

		protected DateFormatRef(YFCSimplePool<SimpleDateFormat> pool, SimpleDateFormat data) {
			super(pool, data);
		}
		
		public SimpleDateFormat getFormat() {
			return getItem();
		}
		
	}
	
	private static final YFCSimplePoolCache<CacheKey, SimpleDateFormat> cache =
		new YFCSimplePoolCache<CacheKey, SimpleDateFormat>("date.format") {

			protected SimpleDateFormat newObj(CacheKey key) {
				
				// A key with no locale gets a formatter built from the pattern alone, which uses
				// the default locale.
				if (key.locale == null) {
					return new SimpleDateFormat(key.format);
				} else {
					return new SimpleDateFormat(key.format, key.locale);
				}
			}

			protected YFCSimplePoolCache.ItemRef<SimpleDateFormat> newItemRef(
				YFCSimplePool<SimpleDateFormat> pool, SimpleDateFormat data) {
				return new DateFormatRef(pool, data);
			}
			
		};
	
	public static DateFormatRef borrow(String pattern, ULocale locale, boolean lenient) {
		
		CacheKey key = new CacheKey(pattern, locale);
		
		DateFormatRef ref = (DateFormatRef) cache.borrow(key);
		
		// Leniency is set again on every borrow because a pooled formatter keeps whatever setting
		// its last borrower left.
		ref.getItem().setLenient(lenient);
		
		return ref;
	}
	
	public static void release(YFCSimplePoolCache.ItemRef<SimpleDateFormat> fmtRef) {
		cache.release(fmtRef);
	}
	
	public static String format(String pattern, ULocale locale, boolean lenient, Date date) {
		
		DateFormatRef fmtRef = borrow(pattern, locale, lenient);
		
		try {
			return fmtRef.getFormat().format(date);
		} finally {
			release(fmtRef);
		}
	}
	
	public static Date parse(String pattern, ULocale locale, String aStrDate, ParsePosition pos) {
		
		// Parsing always borrows a strict, non-lenient formatter.
		DateFormatRef fmtRef = borrow(pattern, locale, false);
		
		try {
			return fmtRef.getFormat().parse(aStrDate, pos);
		} finally {
			release(fmtRef);
		}
	}
	
	public static Date parse(String pattern, ULocale locale, String aStrDate)
		throws ParseException {
		
		DateFormatRef fmtRef = borrow(pattern, locale, false);
		
		try {
			return fmtRef.getFormat().parse(aStrDate);
		} finally {
			release(fmtRef);
		}
	}
	
	public static void clear() {
		
		synchronized(cache) {
			
			cache.clear();
		}
	}
}
