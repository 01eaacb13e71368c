/*
 * Extends YFS_Resource_Permission without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Resource_Permission;

public  class YFS_Resource_PermissionImpl extends YFS_Resource_Permission { 

}
