/*
 * Extends YFS_Snapshot without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Snapshot;

public  class YFS_SnapshotImpl extends YFS_Snapshot { 

}
