/*
 * Parses Accept-style request headers into weighted media types and picks among them.
 * getAcceptHeaders reads every value of the named header, splits each value on commas, and parses
 * each piece into a name plus ';'-separated parameters. It then sorts the pieces by descending q.
 * The resulting AcceptValues reports which of several candidate names the client ranks highest,
 * and whether a q of 0 rules a name out.
 */
package com.ibm.sterling.afc.restx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class HeaderUtil {

	/**
	 * An unparseable q falls back to this tiny value, so such entries rank last without being
	 * forbidden.
	 */
	private static final Float MIN_Q = .00001f;

	/**
	 * Splits one entry such as "text/html; q=0.5; level=1" into the name "text/html" and the map
	 * {q=0.5, level=1}. A parameter without '=' or with an empty name is dropped, and a repeated
	 * name keeps its last value. A ';' in first position leaves the whole trimmed entry as the
	 * name.
	 */
	private static MediaType parseMediaType(String header) {
		String key;
		Map<String,String> optMap;
		int semi = header.indexOf(';');
		if(semi > 0) {
			key = header.substring(0, semi).trim();
			String opts = header.substring(semi+1);
			optMap = new HashMap<String,String>();
			StringTokenizer tkr = new StringTokenizer(opts, ";");
			while(tkr.hasMoreTokens()) {
				String item = tkr.nextToken().trim();
				int p = item.indexOf('=');
				if(p > 0) {
					optMap.put(item.substring(0,p).trim(),item.substring(p+1).trim());
				}
			}
		} else {
			key = header.trim();
			optMap = Collections.emptyMap();
		}
		
		return new MediaType(key, optMap);
	}

	public static class MediaType {
		private final String name;
		private final Map<String,String> extMap;
		private final float q;

		private MediaType(String name, Map<String,String> extMap) {
			this.name = name;
			this.extMap = extMap;
			// A missing q is 1; an unparseable q falls back to MIN_Q, never to 0, so bad input never
			// forbids a type.
			q = getExt("q", 1f, MIN_Q);
		}

		public String getName() {
			return name;
		}

		public float getQ() {
			return q;
		}

		public boolean matches(String name) {
			if(this.name.equals(name) || this.name.equals("*")) return true;
			if(this.name.endsWith("/*")) {
				if("*/*".equals(this.name)) return true;
				String expect = this.name.substring(0, this.name.indexOf("/")+1);
				return name.startsWith(expect);
			}
			return false;
		}

		/**
		 * Yields defVal when the parameter is absent and invalidVal when parsing throws, so
		 * callers choose separately how missing and malformed values behave.
		 */
		private <T extends Number> T getNumber(String key, T defVal, T invalidVal, Parser<T> parser) {
			String val = extMap.get(key);
			if(val == null) return defVal;
			try {
				return parser.parse(val);
			} catch(Exception e) {
				return invalidVal;
			}
		}

		private static interface Parser<T extends Number> {
			public T parse(String input) throws NumberFormatException;
		}

		private static final Parser<Float> FLOAT_PARSER = new Parser<Float>() {
			@Override
			public Float parse(String input) throws NumberFormatException {
				return Float.valueOf(input);
			}
		};

		private static final Parser<Integer> INT_PARSER = new Parser<Integer>() {
			@Override
			public Integer parse(String input) throws NumberFormatException {
				return Integer.valueOf(input);
			}
		};

		public final int getExt(String key, int defVal, int invalidVal) {
			return getNumber(key, defVal, invalidVal, INT_PARSER);
		}

		public final float getExt(String key, float defVal, float invalidVal) {
			return getNumber(key, defVal, invalidVal, FLOAT_PARSER);
		}
	}


	/**
	 * The sort is stable, so entries with equal q keep their header order; "a/b;q=0.5, c/d"
	 * becomes c/d (q 1) followed by a/b.
	 */
	public static AcceptValues getAcceptHeaders(HttpServletRequest req, String headerName) {
		List<MediaType> typeList = new ArrayList<MediaType>();

		populateTypeList(req, headerName, typeList);

		Collections.sort(typeList, new Comparator<MediaType>() {
			@Override
			public int compare(MediaType t1, MediaType t2) {
				Float f1 = t1.getQ();
				Float f2 = t2.getQ();
				return f2.compareTo(f1);
			}
		});
		return new AcceptValues(typeList);
	}

	/**
	 * The header may occur several times and each occurrence may hold several comma-separated
	 * entries; all of them are appended in order.
	 */
	private static void populateTypeList(HttpServletRequest req, String headerName, List<MediaType> typeList) {
		Enumeration<String> e = req.getHeaders(headerName);
		while(e.hasMoreElements()) {
			String val = e.nextElement();
			StringTokenizer tkr = new StringTokenizer(val, ",");
			while(tkr.hasMoreTokens()) {
				String header = tkr.nextToken();
				MediaType type = parseMediaType(header);
				typeList.add(type);
			}
		}
	}

	public static class AcceptValues implements Iterable<MediaType> {
		private final List<MediaType> list;

		AcceptValues(List<MediaType> list) {
			this.list = list;
		}

		private static int getMinVal(int[] search) {
			int val = search[0];
			for(int i=1;i<search.length;i++) {
				if(search[i] < val) val = search[i];
			}
			return val;
		}

		public MediaType findBest(String... searchFor) {
			int[] val = new int[searchFor.length];
			for(int i=0;i<val.length;i++) {
				val[i] = find(searchFor[i]);
			}
			int p = getMinVal(val);
			if(p < list.size()) {
				return list.get(p);
			}
			return null;
		}

		/**
		 * Entries with q 0 are skipped, and Integer.MAX_VALUE signals no match so that findBest's
		 * minimum passes over it.
		 */
		public int find(String searchFor) {
			for(int i=0;i<list.size();i++) {
				MediaType t = list.get(i);
				if(t.matches(searchFor) && t.getQ() != 0) {
					return i;
				}
			}
			return Integer.MAX_VALUE;
		}

		/**
		 * Any matching entry with q 0 forbids the type, even when a wildcard with a positive q
		 * ranks above it.
		 */
		public boolean isForbidden(String searchFor) {
			for(int i=0;i<list.size();i++) {
				MediaType t = list.get(i);
				if(t.getQ() == 0 && t.matches(searchFor)) {
					return true;
				}
			}
			return false;
		}

		public boolean isValid(int i) {
			return i >= 0 && i < list.size();
		}

		public MediaType get(int i) {
			return list.get(i);
		}

		public boolean isEmpty() {
			return list.isEmpty();
		}
		@Override
		public Iterator<MediaType> iterator() {
			return list.iterator();
		}
	}
}
