/*
 * Extends YFS_Base_Config_Task_Status without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Base_Config_Task_Status;

public  class YFS_Base_Config_Task_StatusImpl extends YFS_Base_Config_Task_Status { 

}
