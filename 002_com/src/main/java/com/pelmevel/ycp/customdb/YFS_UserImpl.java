/*
 * Extends YFS_User without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_User;

public  class YFS_UserImpl extends YFS_User { 

}
