package com.pelmevel.yfc.dblayer;

import java.sql.SQLException;

/**
 * Listener registered on a YFCDBContext (addListener), run before the context commits.
 */
public interface YFCDBContextListener {
	/**
	 * ctx is the context about to commit. The method may throw SQLException.
	 */
	void beforeCommit(YFCDBContext ctx) throws SQLException;
}
