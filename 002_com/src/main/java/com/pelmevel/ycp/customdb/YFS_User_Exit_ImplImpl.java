/*
 * Extends YFS_User_Exit_Impl without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_User_Exit_Impl;

public  class YFS_User_Exit_ImplImpl extends YFS_User_Exit_Impl { 

}
