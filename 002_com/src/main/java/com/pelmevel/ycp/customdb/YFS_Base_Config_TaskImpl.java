/*
 * Extends YFS_Base_Config_Task without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Base_Config_Task;

public  class YFS_Base_Config_TaskImpl extends YFS_Base_Config_Task { 

}
