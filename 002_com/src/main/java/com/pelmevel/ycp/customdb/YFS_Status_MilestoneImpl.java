/*
 * Extends YFS_Status_Milestone without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Status_Milestone;

public  class YFS_Status_MilestoneImpl extends YFS_Status_Milestone { 

}
