/*
 * Extends YFS_Purge_Criteria_Addnl without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Purge_Criteria_Addnl;

public  class YFS_Purge_Criteria_AddnlImpl extends YFS_Purge_Criteria_Addnl { 

}
