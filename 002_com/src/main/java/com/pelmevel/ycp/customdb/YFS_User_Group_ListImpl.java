/*
 * Extends YFS_User_Group_List without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_User_Group_List;

public  class YFS_User_Group_ListImpl extends YFS_User_Group_List { 

}
