/*
 * Extends YFS_Line_Relationship_Type without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Line_Relationship_Type;

public  class YFS_Line_Relationship_TypeImpl extends YFS_Line_Relationship_Type { 

}
