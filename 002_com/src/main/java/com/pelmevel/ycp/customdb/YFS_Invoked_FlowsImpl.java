/*
 * Extends YFS_Invoked_Flows without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Invoked_Flows;

public  class YFS_Invoked_FlowsImpl extends YFS_Invoked_Flows { 

}
