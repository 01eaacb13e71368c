/*
 * Extends YFS_Event_Condition without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Event_Condition;

public  class YFS_Event_ConditionImpl extends YFS_Event_Condition { 

}
