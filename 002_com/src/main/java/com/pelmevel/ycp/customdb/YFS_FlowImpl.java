/*
 * Extends YFS_Flow without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Flow;

public  class YFS_FlowImpl extends YFS_Flow { 

}
