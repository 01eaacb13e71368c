/*
 * Extends YFS_Base_Config_Task_Dep without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Base_Config_Task_Dep;

public  class YFS_Base_Config_Task_DepImpl extends YFS_Base_Config_Task_Dep { 

}
