package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.date.YDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Builds the WHERE (and ORDER BY) part of an entity query with its values kept apart: each
 * appendString, appendYDate, appendDatatype or appendStringForIN writes "column op ?" and adds
 * the value (a YFCAttrType: value and data type) to getColumnValues(), in the order of the
 * placeholders. getWhereClause() gives the text with the
 * placeholders, getReadableWhereClause() the same text with the values written in (for logs).
 * A builder made with a WHERE starts the text with "WHERE " once something is added (unless the
 * text appended starts with its own).
 */
public class PLTQueryBuilder {

	private final boolean withWhere;
	private final YFCEntityDBHome dbHome;
	private final StringBuilder text = new StringBuilder();
	private final List<YFCAttrType> values = new ArrayList<YFCAttrType>();

	public PLTQueryBuilder() {
		this(true);
	}

	public PLTQueryBuilder(boolean withWhere) {
		this(null, withWhere);
	}

	/** A builder for the table of the home given. */
	public PLTQueryBuilder(YFCEntityDBHome dbHome) {
		this(dbHome, true);
	}

	public PLTQueryBuilder(YFCEntityDBHome dbHome, boolean withWhere) {
		this.dbHome = dbHome;
		this.withWhere = withWhere;
	}

	/** A copy of the other builder's text and values. */
	public PLTQueryBuilder(PLTQueryBuilder other) {
		this.withWhere = other.withWhere;
		this.dbHome = other.dbHome;
		text.append(other.text);
		values.addAll(other.values);
	}

	/** A statement given whole: its text and the values of its placeholders. */
	public PLTQueryBuilder(String sql, Object[] sqlValues) {
		this.withWhere = false;
		this.dbHome = null;
		text.append(sql);
		if (sqlValues != null) {
			for (Object v : sqlValues) {
				values.add(v instanceof YFCAttrType ? (YFCAttrType) v : new YFCAttrType(v, typeOf(v)));
			}
		}
	}

	public YFCEntityDBHome getDBHome() {
		return dbHome;
	}

	private static String typeOf(Object v) {
		return v == null ? "String" : v.getClass().getSimpleName();
	}

	public PLTQueryBuilder append(String sql) {
		text.append(sql);
		return this;
	}

	public PLTQueryBuilder append(StringBuffer sql) {
		text.append(sql);
		return this;
	}

	/** " column op ? " with the value bound as a string. */
	public PLTQueryBuilder appendString(String column, String op, String value) {
		return appendDatatype(column, op, value, "String");
	}

	public PLTQueryBuilder appendString(String column, String op, long value) {
		return appendDatatype(column, op, Long.valueOf(value), "Long");
	}

	public PLTQueryBuilder appendInteger(String column, String op, int value) {
		return appendDatatype(column, op, Long.valueOf(value), "Long");
	}

	/** " column op ? " with the date bound as a timestamp. */
	public PLTQueryBuilder appendYDate(String column, String op, YDate value) {
		return appendDatatype(column, op, value == null ? null : new java.sql.Timestamp(value.getTime()), "Timestamp");
	}

	/** " column op ? " with the value bound as the data type given. */
	public PLTQueryBuilder appendDatatype(String column, String op, Object value, String datatype) {
		text.append(' ').append(column).append(' ').append(op).append(" ? ");
		values.add(new YFCAttrType(value, datatype));
		return this;
	}

	/**
	 * " column <> ? " with a blank: the column holds a value. Written here rather than through
	 * appendDatatype, which subclasses extend (PLTCassandraQueryBuilder records each call).
	 */
	public PLTQueryBuilder appendNotVoid(String column) {
		text.append(' ').append(column).append(" <> ? ");
		values.add(new YFCAttrType(" ", "String"));
		return this;
	}

	/** " column IN (?, ?, ...) " with one placeholder a value. */
	public PLTQueryBuilder appendStringForIN(String column, String[] inValues) {
		return appendDatatypeForIN(dbHome, column, inValues, "String", false);
	}

	/** " column [NOT] IN (?, ?, ...) " with the values bound as the data type given. */
	public PLTQueryBuilder appendDatatypeForIN(YFCEntityDBHome home, String column, Object[] inValues, String datatype,
			boolean isNot) {
		text.append(' ').append(column).append(isNot ? " NOT IN (" : " IN (");
		for (int i = 0; i < inValues.length; i++) {
			text.append(i == 0 ? "?" : ", ?");
			values.add(new YFCAttrType(inValues[i], datatype));
		}
		text.append(") ");
		return this;
	}

	public PLTQueryBuilder appendStringForIN(String column, Collection<String> inValues) {
		return appendStringForIN(column, inValues.toArray(new String[inValues.size()]));
	}

	public PLTQueryBuilder appendAND() {
		text.append(" AND ");
		return this;
	}

	public PLTQueryBuilder appendOR() {
		text.append(" OR ");
		return this;
	}

	public PLTQueryBuilder appendOpenParenthesis() {
		text.append(" ( ");
		return this;
	}

	public PLTQueryBuilder appendCloseParenthesis() {
		text.append(" ) ");
		return this;
	}

	/** " ORDER BY columns"; a text that starts with ORDER BY itself is appended as it is. */
	public PLTQueryBuilder appendOrderBy(String orderBy) {
		if (orderBy.trim().toUpperCase().startsWith("ORDER BY")) {
			text.append(' ').append(orderBy.trim());
		} else {
			text.append(" ORDER BY ").append(orderBy);
		}
		return this;
	}

	/** Appends the other builder's text (without its WHERE) and values. */
	public PLTQueryBuilder appendQueryBuilder(PLTQueryBuilder other) {
		text.append(other.text);
		values.addAll(other.values);
		return this;
	}

	public boolean hasQueryAdded() {
		return text.toString().trim().length() > 0;
	}

	/** The text after the WHERE, as appended. */
	public String getQuery() {
		return text.toString();
	}

	/** The text, after "WHERE " when the builder adds it and the text does not start with one. */
	public String getWhereClause() {
		String t = text.toString().trim().toUpperCase();
		// a builder holding only an ORDER BY (a list of all rows) gets no WHERE
		if (withWhere && hasQueryAdded() && !t.startsWith("WHERE ") && !t.startsWith("ORDER BY")) {
			return "WHERE " + text;
		}
		return text.toString();
	}

	/** The bound values (YFCAttrType), in placeholder order. */
	public Object[] getColumnValues() {
		return values.toArray();
	}

	/** The where clause with each placeholder replaced by its value, quoted like SQL text. */
	public String getReadableWhereClause() {
		String where = getWhereClause();
		StringBuilder out = new StringBuilder();
		int v = 0;
		for (int i = 0; i < where.length(); i++) {
			char c = where.charAt(i);
			if (c == '?' && v < values.size()) {
				Object value = values.get(v++).value;
				if (value == null) {
					out.append("NULL");
				} else if (value instanceof Number) {
					out.append(value);
				} else if (value instanceof java.sql.Timestamp) {
					out.append(getTimeStamp((Date) value));
				} else if (value instanceof Date) {
					out.append(getDate((Date) value));
				} else {
					out.append('\'').append(YFCEntityDBHome.fixDBString(value.toString())).append('\'');
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** A timestamp written into SQL text. */
	protected String getTimeStamp(Date ts) {
		return "{ts '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(ts) + "'}";
	}

	/** A date written into SQL text. */
	protected String getDate(Date ts) {
		return "{d '" + new SimpleDateFormat("yyyy-MM-dd").format(ts) + "'}";
	}

	/** Replaces the text, keeping the values (the placeholders must stay in order). */
	void reset(String newText) {
		text.setLength(0);
		text.append(newText);
	}

	public String toString() {
		return getReadableWhereClause();
	}
}
