package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCLocale;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Converts values between their XML form, the form shown to the user and Java objects, by data
 * type. Numbers are kept in XML as plain decimals ("1234.5") and shown in the user's locale;
 * all other types are text.
 */
public class YFCDataTypeConvertor {

	public static class Convertor {
		private boolean numeric;

		Convertor(boolean numeric) {
			this.numeric = numeric;
		}

		private static Locale toLocale(YFCLocale locale) {
			// The YFCLocale passed in is not read: conversions use the JVM default locale.
			return Locale.getDefault();
		}

		/**
		 * The XML form of a value the user typed, or null when it is not of the type.
		 */
		public String convertToXML(String ui, YFCLocale locale) {
			// Text types, null and blank input come back unchanged; blanks are not trimmed.
			if (!numeric || ui == null || ui.trim().length() == 0)
				return ui;
			Number n = parse(ui.trim(), toLocale(locale));
			// In an English default locale "1,234.50" becomes "1234.5" and "100" stays "100".
			// Input that does not parse whole gives null.
			return n == null ? null : new BigDecimal(n.toString()).stripTrailingZeros().toPlainString();
		}

		public Object getNativeFromXML(String xml, YFCLocale locale) {
			if (!numeric)
				return xml;
			if (xml == null || xml.trim().length() == 0)
				return null;
			try {
				// Malformed XML gives null rather than an exception.
				return new BigDecimal(xml.trim());
			} catch (NumberFormatException ex) {
				return null;
			}
		}

		public String getXMLFromNative(Object value, YFCLocale locale) {
			if (value == null)
				return null;
			if (value instanceof BigDecimal)
				return ((BigDecimal) value).toPlainString();
			return value.toString();
		}

		public String getLocalizedFromNative(Object value, YFCLocale locale) {
			if (value == null)
				return "";
			if (numeric && value instanceof Number) {
				NumberFormat nf = NumberFormat.getInstance(toLocale(locale));
				if (value instanceof BigDecimal)
					nf.setMaximumFractionDigits(Math.max(nf.getMaximumFractionDigits(), ((BigDecimal) value).scale()));
				return nf.format(value);
			}
			return value.toString();
		}

		private static Number parse(String s, Locale l) {
			ParsePosition pos = new ParsePosition(0);
			Number n = NumberFormat.getInstance(l).parse(s, pos);
			// The whole string must parse: "12abc" stops at index 2 and gives null.
			return pos.getIndex() == s.length() ? n : null;
		}
	}

	private static final YFCDataTypeConvertor instance = new YFCDataTypeConvertor();
	private static final Convertor NUMBER = new Convertor(true);
	private static final Convertor TEXT = new Convertor(false);

	public static YFCDataTypeConvertor getInstance() {
		return instance;
	}

	public Convertor getConvertor(YFCDataTypeRepository.DataType dt) {
		// A null or non-numeric type is text.
		return dt != null && dt.isNumeric() ? NUMBER : TEXT;
	}

	public Convertor getConvertor(String dataType) {
		return dataType == null ? TEXT : getConvertor(YFCDataTypeRepository.getInstance().getDBDataType(dataType));
	}

	/**
	 * The value of a cell or field shown to the user.
	 */
	public Object convertFromXML(String xml, String dataType, YFCLocale locale) {
		Convertor c = getConvertor(dataType);
		// A numeric value whose XML does not parse is shown as "".
		return c.numeric ? c.getLocalizedFromNative(c.getNativeFromXML(xml, locale), locale) : xml;
	}

	public String convertToXML(String ui, String dataType, YFCLocale locale) {
		return getConvertor(dataType).convertToXML(ui, locale);
	}

	public Object getNativeFromXML(String xml, String dataType, YFCLocale locale) {
		return getConvertor(dataType).getNativeFromXML(xml, locale);
	}

	public String getXMLFromNative(Object value, String dataType, YFCLocale locale) {
		return getConvertor(dataType).getXMLFromNative(value, locale);
	}
}
