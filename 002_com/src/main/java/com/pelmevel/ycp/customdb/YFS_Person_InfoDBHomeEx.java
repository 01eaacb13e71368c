package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;

/**
 * The person-info home the server uses: loaded by name when the connection layer starts, it
 * takes the place of the generated home under the entity and table name (lookupDBHome).
 */
public class YFS_Person_InfoDBHomeEx extends YFS_Person_InfoDBHome {

	static {
		// Loading the class by name runs this, and that is all it takes to put this home in place.
		new YFS_Person_InfoDBHomeEx();
	}
}
