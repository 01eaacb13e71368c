/*
 * Extends YFS_Trace_Component without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Trace_Component;

public  class YFS_Trace_ComponentImpl extends YFS_Trace_Component { 

}
