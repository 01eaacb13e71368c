package com.pelmevel.yfc.dblayer;

/**
 * Builds a query builder from a where clause written whole with "?" placeholders and their values
 * in order.
 */
public class AQB {

	/**
	 * The values are bound in the order the placeholders appear. The builder adds no WHERE.
	 */
	public static PLTQueryBuilder parseWithList(String sql, Object... values) {
		return new PLTQueryBuilder(sql, values);
	}
}
