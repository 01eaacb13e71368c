/*
 * Extends YFS_Transaction_Dependency without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Transaction_Dependency;

public  class YFS_Transaction_DependencyImpl extends YFS_Transaction_Dependency { 

}
