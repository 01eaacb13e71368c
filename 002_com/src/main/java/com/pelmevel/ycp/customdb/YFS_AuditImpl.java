/*
 * Extends YFS_Audit without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Audit;

public  class YFS_AuditImpl extends YFS_Audit { 

}
