/*
 * Extends YFS_User_Exit without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_User_Exit;

public  class YFS_User_ExitImpl extends YFS_User_Exit { 

}
