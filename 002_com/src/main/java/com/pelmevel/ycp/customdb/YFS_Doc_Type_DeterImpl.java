/*
 * Extends YFS_Doc_Type_Deter without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Doc_Type_Deter;

public  class YFS_Doc_Type_DeterImpl extends YFS_Doc_Type_Deter { 

}
