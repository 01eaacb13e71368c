/*
 * Extends YFS_Inbox_References without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Inbox_References;

public  class YFS_Inbox_ReferencesImpl extends YFS_Inbox_References { 

}
