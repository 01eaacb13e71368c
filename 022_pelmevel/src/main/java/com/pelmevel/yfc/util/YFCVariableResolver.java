/*
 * Replaces placeholders made of a prefix string plus "{name}" with values from a lookup chain. The
 * default prefix is "$". Every getResolvedString overload ends in the three-argument form with a
 * DefaultPropertyLookup. That lookup asks an optional extra lookup first and then the
 * configurator's properties. When strict mode is on and a name has no value, it throws a
 * YFCException.
 */
package com.pelmevel.yfc.util;

import java.util.Iterator;
import java.util.Properties;

public class YFCVariableResolver {
	
	public static interface PropertyLookup {
		public String resolveVariable(String var);
	}
	
	private static class SimplePropertyLookup implements PropertyLookup {
		private final Properties p;
		
		SimplePropertyLookup(Properties p) {
			this.p = p;
		}

		@Override
		public String resolveVariable(String var) {
			// Null Properties give no values, so the chain falls through to the configurator.
			return (p == null) ?  null : p.getProperty(var);
		}
		
	}
	
	private static class DefaultPropertyLookup implements PropertyLookup {
		private final PropertyLookup extraProps;
		private final boolean throwErrorIfNotFound;
		DefaultPropertyLookup(PropertyLookup extraProps, boolean throwErrorIfNotFound) {
			this.extraProps = extraProps;
			this.throwErrorIfNotFound = throwErrorIfNotFound;
		}
		@Override
		public String resolveVariable(String var) {
			String ret = lookupVariable(var);
			if(ret == null && throwErrorIfNotFound) {
				YFCException ex = new YFCException("YCP75_00014");
				ex.setAttribute("Variable", var);
				throw ex;
			}
			return ret;
		}
		/**
		 * Tries the extra lookup, then the exact key, the lower-case key, the upper-case key, and
		 * last a case-insensitive scan of every configured key.
		 */
		private final String lookupVariable(String var) {
			String ret = null;
			if(extraProps != null) {
				ret = extraProps.resolveVariable(var);
			}
			if(ret == null) {
				ret = YFCConfigurator.getInstance().getProperty(var, null);
			}
			if(ret == null) {
				ret = YFCConfigurator.getInstance().getProperty(var.toLowerCase(), null);
			}
			if(ret == null) {
				ret = YFCConfigurator.getInstance().getProperty(var.toUpperCase(), null);
			}
			if(ret == null) {
				Properties props = YFCConfigurator.getInstance().getProperties();
				Iterator<Object> i = props.keySet().iterator();
				while(i.hasNext()) {
					String key = (String)i.next();
					// The loop has no break, so with several case-variant keys the last match in
					// iteration order wins.
					if(key.equalsIgnoreCase(var)) {
						ret = props.getProperty(key);
					}
				}
			}
			return ret;
		}
	}
	public static String getResolvedString(String instr) {
		return getResolvedString(instr, true);
	}

	public static String getResolvedString(String instr, boolean bThrowErrorIfNotFound) throws YFCException {
		return getResolvedString(instr, bThrowErrorIfNotFound, null);
	}

	public static String getResolvedString(String instr, boolean bThrowErrorIfNotFound, Properties aProps) throws YFCException {
		return getResolvedString(instr, bThrowErrorIfNotFound, aProps, "$");
	}

	public static String getResolvedString(String instr, boolean bThrowErrorIfNotFound, Properties aProps, String searchChar) throws YFCException {
		return getResolvedString(instr, searchChar, new DefaultPropertyLookup(new SimplePropertyLookup(aProps), bThrowErrorIfNotFound));
	}
	/* Resolves variables, consulting extraLookup for overriding values before the configured properties */
	public static String resolveWithOverride(String instr, String searchChar, boolean bThrowErrorIfNotFound, PropertyLookup extraLookup) throws YFCException {
		return getResolvedString(instr, searchChar, new DefaultPropertyLookup(extraLookup, bThrowErrorIfNotFound));
	}

	

	public static String getResolvedString(String instr, String searchChar, PropertyLookup lookup) throws YFCException {
		if (instr == null) return null;

		StringBuilder buff = new StringBuilder(instr);
		String strChars = searchChar + "{";
		String endChars = "}";

		int start = 0;
		int end = 0;
		String val = null;
		for(int pos = 0; pos < buff.length(); pos++) {
			start = indexOf(buff, strChars, pos);
			if(start < 0)
				break;
			// The closing brace is the first "}" after the prefix, so braces cannot nest.
			end = indexOf(buff, endChars, start + 1);
			if(end < 0)
				break;

			// With the default "$" prefix, start + 2 skips past "${".
			String prop = buff.substring(start + 2, end);
			// An empty "${}" stays unchanged.
			if(prop.length() > 0) {
				val = lookup.resolveVariable(prop);
				// In non-strict mode an unresolved placeholder stays in the output as written.
				if(val != null) {
					buff.replace(start, end + 1, val); 
					// Resumes just past the inserted value, so the replacement text is not scanned
					// again. For "a${x}b" with x = "12": start = 1, end = 4, the buffer becomes
					// "a12b", pos = 2, and the loop's ++ continues at index 3.
					pos = start + val.length() - 1;
				}
			}
		}
		return buff.toString();
	}

	private static int indexOf(StringBuilder buff, String s, int startpos) {
		return buff.indexOf(s, startpos);
	}

}
