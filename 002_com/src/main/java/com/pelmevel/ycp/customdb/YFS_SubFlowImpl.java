/*
 * Extends YFS_SubFlow without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_SubFlow;

public  class YFS_SubFlowImpl extends YFS_SubFlow { 

}
