/*
 * Extends YFS_Process_Type without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Process_Type;

public  class YFS_Process_TypeImpl extends YFS_Process_Type { 

}
