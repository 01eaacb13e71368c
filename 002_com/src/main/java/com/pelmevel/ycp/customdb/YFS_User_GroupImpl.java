/*
 * Extends YFS_User_Group without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_User_Group;

public  class YFS_User_GroupImpl extends YFS_User_Group { 

}
