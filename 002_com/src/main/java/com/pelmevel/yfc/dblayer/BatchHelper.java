package com.pelmevel.yfc.dblayer;

import java.sql.PreparedStatement;

/**
 * A statement whose rows are collected for one batched insert or update of a transaction
 * (YFCDBContext.getMapForBatchInsert/getMapForBatchUpdate).
 */
public class BatchHelper {

	/**
	 * The statement is held as given. This class never closes it.
	 */
	private final PreparedStatement statement;

	public BatchHelper(PreparedStatement statement) {
		this.statement = statement;
	}

	public PreparedStatement getPreparedStatement() {
		return statement;
	}
}
