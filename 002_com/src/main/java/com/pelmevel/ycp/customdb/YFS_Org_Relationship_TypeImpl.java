/*
 * Extends YFS_Org_Relationship_Type without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Org_Relationship_Type;

public  class YFS_Org_Relationship_TypeImpl extends YFS_Org_Relationship_Type { 

}
