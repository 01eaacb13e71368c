/*
 * Extends YFS_Install_Defaults without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Install_Defaults;

public  class YFS_Install_DefaultsImpl extends YFS_Install_Defaults { 

}
