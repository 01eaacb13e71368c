/*
 * Extends YFS_Org_Relationship without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Org_Relationship;

public  class YFS_Org_RelationshipImpl extends YFS_Org_Relationship { 

}
