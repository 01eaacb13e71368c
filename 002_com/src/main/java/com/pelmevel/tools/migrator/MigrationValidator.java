package com.pelmevel.tools.migrator;

import com.pelmevel.shared.ycp.YFSContext;

/**
 * A check run before any migration task (MigratorMain -validator &lt;class&gt;): when it returns
 * false, the migration does not start.
 */
public interface MigrationValidator {

	/**
	 * Returning false stops the migration before any task runs.
	 */
	public boolean doValidate(YFSContext oEnv) throws Exception;
}
