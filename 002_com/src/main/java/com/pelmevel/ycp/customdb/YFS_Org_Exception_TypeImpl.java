/*
 * Extends YFS_Org_Exception_Type without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Org_Exception_Type;

public  class YFS_Org_Exception_TypeImpl extends YFS_Org_Exception_Type { 

}
