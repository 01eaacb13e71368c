/*
 * Extends YFS_Node_Type without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Node_Type;

public  class YFS_Node_TypeImpl extends YFS_Node_Type { 

}
