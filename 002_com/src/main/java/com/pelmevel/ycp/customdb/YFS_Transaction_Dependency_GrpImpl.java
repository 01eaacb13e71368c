/*
 * Extends YFS_Transaction_Dependency_Grp without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Transaction_Dependency_Grp;

public  class YFS_Transaction_Dependency_GrpImpl extends YFS_Transaction_Dependency_Grp { 

}
