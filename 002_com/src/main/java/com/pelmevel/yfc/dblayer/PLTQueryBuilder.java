package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.date.YDate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the WHERE (and ORDER BY) part of an entity query with its values kept apart: each
 * appendString, appendYDate or appendStringForIN writes "column op ?" and adds the value to
 * getColumnValues(), in the order of the placeholders. getWhereClause() gives the text with the
 * placeholders, getReadableWhereClause() the same text with the values written in (for logs).
 * A builder made with a WHERE starts the text with "WHERE " once something is added.
 */
public class PLTQueryBuilder {

	private final boolean withWhere;
	private final StringBuilder text = new StringBuilder();
	private final List<Object> values = new ArrayList<Object>();

	public PLTQueryBuilder() {
		this(true);
	}

	public PLTQueryBuilder(boolean withWhere) {
		this.withWhere = withWhere;
	}

	/** A copy of the other builder's text and values. */
	public PLTQueryBuilder(PLTQueryBuilder other) {
		this.withWhere = other.withWhere;
		text.append(other.text);
		values.addAll(other.values);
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
		return appendValue(column, op, value);
	}

	public PLTQueryBuilder appendString(String column, String op, long value) {
		return appendValue(column, op, Long.valueOf(value));
	}

	/** " column op ? " with the date bound as a timestamp. */
	public PLTQueryBuilder appendYDate(String column, String op, YDate value) {
		return appendValue(column, op, value == null ? null : new java.sql.Timestamp(value.getTime()));
	}

	private PLTQueryBuilder appendValue(String column, String op, Object value) {
		text.append(' ').append(column).append(' ').append(op).append(" ? ");
		values.add(value);
		return this;
	}

	/** " column IN (?, ?, ...) " with one placeholder a value. */
	public PLTQueryBuilder appendStringForIN(String column, String[] inValues) {
		text.append(' ').append(column).append(" IN (");
		for (int i = 0; i < inValues.length; i++) {
			text.append(i == 0 ? "?" : ", ?");
			values.add(inValues[i]);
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

	public String getWhereClause() {
		if (withWhere && hasQueryAdded()) {
			return "WHERE " + text;
		}
		return text.toString();
	}

	public List<Object> getColumnValues() {
		return values;
	}

	/** The where clause with each placeholder replaced by its value, quoted like SQL text. */
	public String getReadableWhereClause() {
		String where = getWhereClause();
		StringBuilder out = new StringBuilder();
		int v = 0;
		for (int i = 0; i < where.length(); i++) {
			char c = where.charAt(i);
			if (c == '?' && v < values.size()) {
				Object value = values.get(v++);
				if (value == null) {
					out.append("NULL");
				} else if (value instanceof Number) {
					out.append(value);
				} else {
					out.append('\'').append(YFCEntityDBHome.fixDBString(value.toString())).append('\'');
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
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
