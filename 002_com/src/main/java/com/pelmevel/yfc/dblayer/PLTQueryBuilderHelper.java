package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Makes query builders and logs the readable form of a query.
 */
public class PLTQueryBuilderHelper {

	private static YFCLogCategory cat = YFCLogCategory.instance(PLTQueryBuilderHelper.class);

	/** A builder whose text starts with "WHERE ". */
	public static PLTQueryBuilder createPLTQueryBuilder() {
		return new PLTQueryBuilder(true);
	}

	/** A builder for text that brings its own WHERE (or joins more tables first). */
	public static PLTQueryBuilder createPLTQueryBuilderWithoutWhere() {
		return new PLTQueryBuilder(false);
	}

	public static void log(String query) {
		if (cat.isDebugEnabled()) {
			cat.debug("Query: " + query);
		}
	}

	/**
	 * Puts the conditions so far in parentheses, so conditions a paginator adds with AND apply to
	 * all of them.
	 */
	public static void wrapInParenthesesForPagination(PLTQueryBuilder qb) {
		// Only qb's text is replaced; its values stay as they are. The text only gains
		// parentheses, so the placeholder order is kept.
		PLTQueryBuilder inner = new PLTQueryBuilder(qb);
		String query = inner.getQuery();
		String lead = "";
		String trimmed = query.trim();
		if (trimmed.equalsIgnoreCase("WHERE")) {
			// no conditions yet: an always-true one gives the paginator's AND a left operand
			trimmed = "WHERE 1 = 1";
		}
		// A leading WHERE stays outside the parentheses: "WHERE a = ?" becomes "WHERE  ( a = ? )
		// ". substring(6) drops "WHERE ".
		if (trimmed.toUpperCase().startsWith("WHERE ")) {
			lead = "WHERE ";
			query = trimmed.substring(6);
		}
		PLTQueryBuilder wrapped = new PLTQueryBuilder(false);
		wrapped.append(lead).appendOpenParenthesis().append(query).appendCloseParenthesis();
		qb.reset(wrapped.getQuery());
	}
}
