/*
 * Extends YFS_Inbox_Audit without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Inbox_Audit;

public  class YFS_Inbox_AuditImpl extends YFS_Inbox_Audit { 

}
