/*
 * Extends YFS_Condition without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Condition;

public  class YFS_ConditionImpl extends YFS_Condition { 

}
