/*
 * Extends YFS_Status_Mod_Group without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Status_Mod_Group;

public  class YFS_Status_Mod_GroupImpl extends YFS_Status_Mod_Group { 

}
