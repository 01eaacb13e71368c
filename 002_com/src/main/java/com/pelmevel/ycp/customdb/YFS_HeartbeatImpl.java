/*
 * Extends YFS_Heartbeat without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Heartbeat;

public  class YFS_HeartbeatImpl extends YFS_Heartbeat { 

}
