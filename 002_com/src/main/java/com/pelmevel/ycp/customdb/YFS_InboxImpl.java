/*
 * Extends YFS_Inbox without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Inbox;

public  class YFS_InboxImpl extends YFS_Inbox { 

}
