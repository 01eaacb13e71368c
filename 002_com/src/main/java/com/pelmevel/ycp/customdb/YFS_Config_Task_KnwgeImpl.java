/*
 * Extends YFS_Config_Task_Knwge without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Config_Task_Knwge;

public  class YFS_Config_Task_KnwgeImpl extends YFS_Config_Task_Knwge { 

}
