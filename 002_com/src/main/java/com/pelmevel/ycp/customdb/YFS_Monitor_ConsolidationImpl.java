/*
 * Extends YFS_Monitor_Consolidation without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Monitor_Consolidation;

public  class YFS_Monitor_ConsolidationImpl extends YFS_Monitor_Consolidation { 

}
