/*
 * Extends YFS_Ent_Node_Type without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Ent_Node_Type;

public  class YFS_Ent_Node_TypeImpl extends YFS_Ent_Node_Type { 

}
