/*
 * Extends YFS_Base_Config_Tables without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Base_Config_Tables;

public  class YFS_Base_Config_TablesImpl extends YFS_Base_Config_Tables { 

}
